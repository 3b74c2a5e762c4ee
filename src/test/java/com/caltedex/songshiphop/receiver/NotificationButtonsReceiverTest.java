package com.caltedex.songshiphop.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.caltedex.songshiphop.AppFixture;
import com.caltedex.songshiphop.extras.Config;
import com.caltedex.songshiphop.services.PlayerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationButtonsReceiverTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppFixture.resetApp();
        AppFixture.savePlaylist(AppFixture.PLAYLIST);
    }

    /** Sends what a tap on the notification's button sends. */
    private void tap(String action) {
        app.sendBroadcast(new Intent(app, NotificationButtonsReceiver.class).setAction(action));
        AppFixture.idle(200);
    }

    @Test
    public void buttonsActOnThePlayer() {
        PlayerService service = AppFixture.play();

        tap(Config.NOTIFICATION_NEXT);
        assertTrue(PlayerService.isPlaying);
        assertEquals(1, Config.getCurrentPosition());
        tap(Config.NOTIFICATION_PREVIOUS);
        assertTrue(PlayerService.isPlaying);
        assertEquals(0, Config.getCurrentPosition());

        tap(Config.NOTIFICATION_PAUSE);
        assertFalse(PlayerService.isPlaying);
        assertTrue(PlayerService.pausedByUser);
        tap(Config.NOTIFICATION_PLAY);
        assertTrue(PlayerService.isPlaying);
        assertFalse(PlayerService.pausedByUser);

        tap(Config.NOTIFICATION_CLOSE);
        assertFalse(PlayerService.isPlaying);
        assertTrue(PlayerService.pausedByUser);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notifications).size());
        assertTrue(shadowOf(service).isForegroundStopped());
    }
}
