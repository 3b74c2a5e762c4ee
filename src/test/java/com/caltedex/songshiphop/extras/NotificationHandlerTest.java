package com.caltedex.songshiphop.extras;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.caltedex.songshiphop.AppFixture;
import com.caltedex.songshiphop.R;
import com.caltedex.songshiphop.services.PlayerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationHandlerTest {

    @Before
    public void setUp() throws Exception {
        AppFixture.resetApp();
        AppFixture.savePlaylist(AppFixture.PLAYLIST);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int visibility(View view, int id) {
        return view.findViewById(id).getVisibility();
    }

    @Test
    public void followsThePlayerAndShowsTheSongWithTheDefaultCover() throws InterruptedException {
        final PlayerService service = AppFixture.play();
        View view = AppFixture.shownNotification(service);
        assertEquals("One", text(view, R.id.not_song));
        assertEquals("Ann", text(view, R.id.not_artist));
        assertEquals("First", text(view, R.id.not_album));
        assertEquals(View.VISIBLE, visibility(view, R.id.not_pause));
        assertEquals(View.GONE, visibility(view, R.id.not_play));
        assertEquals(View.GONE, visibility(view, R.id.not_loading_song));

        PlayerService.pause();
        view = AppFixture.shownNotification(service);
        assertEquals(View.VISIBLE, visibility(view, R.id.not_play));
        assertEquals(View.GONE, visibility(view, R.id.not_pause));

        // The cover is a missing file, so Picasso shows the default image.
        AppFixture.idleUntil(() -> AppFixture.imageResource(AppFixture.shownNotification(service).findViewById(R.id.not_image)) != 0);
        assertEquals(R.drawable.ic_default_img_1, AppFixture.imageResource(AppFixture.shownNotification(service).findViewById(R.id.not_image)));
    }

    @Test
    public void hidesAnEmptyAlbumAndShowsLoadingWhileASongLoads() {
        PlayerService service = AppFixture.play();
        PlayerService.next();
        View view = AppFixture.shownNotification(service);
        assertEquals("Two", text(view, R.id.not_song));
        assertEquals(View.GONE, visibility(view, R.id.not_album));
        assertEquals(View.VISIBLE, visibility(view, R.id.not_loading_song));
        assertEquals(View.GONE, visibility(view, R.id.not_pause));
    }
}
