/*
 * Checks the collapsed notification that the service shows as it follows the player. It covers the
 * song, artist and album texts, which of play, pause and loading is visible, the default cover
 * when the image is missing, and a parcel size that stays the same as the playlist comes round.
 */
package com.caltedex.songshiphop.extras;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Parcel;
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

    /** The collapsed view's parcel size once its cover has come. */
    private static int contentSize(final PlayerService service) throws InterruptedException {
        // Waits until the cover has been set, since the parcel size depends on whether the image
        // is there yet.
        AppFixture.idleUntil(() -> AppFixture.imageResource(AppFixture.shownNotification(service).findViewById(R.id.not_image)) != 0);
        Parcel parcel = Parcel.obtain();
        // The RemoteViews parcel size measures everything the view holds, including queued
        // actions.
        shadowOf(service).getLastForegroundNotification().contentView.writeToParcel(parcel, 0);
        int size = parcel.dataSize();
        parcel.recycle();
        return size;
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
        // After AppFixture.play has idled past preparation, the loading view is gone.
        assertEquals(View.GONE, visibility(view, R.id.not_loading_song));

        // The pause updates the notification at once, with no idling before the check.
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
        // No idle after next, so the new song is still preparing. Its empty album is hidden,
        // loading is shown and pause is hidden.
        PlayerService.next();
        View view = AppFixture.shownNotification(service);
        assertEquals("Two", text(view, R.id.not_song));
        assertEquals(View.GONE, visibility(view, R.id.not_album));
        assertEquals(View.VISIBLE, visibility(view, R.id.not_loading_song));
        assertEquals(View.GONE, visibility(view, R.id.not_pause));
    }

    @Test
    public void keepsItsSizeWhenTheSongsComeRound() throws InterruptedException {
        PlayerService service = AppFixture.play();
        // The size is measured once the first song plays with its cover.
        int size = contentSize(service);
        // Three songs: the third next is back at One, in the same state.
        PlayerService.next();
        PlayerService.next();
        PlayerService.next();
        AppFixture.idle(200);
        // The same size after a full round shows that repeated updates do not keep adding to the
        // notification's view.
        assertEquals(size, contentSize(service));
    }
}
