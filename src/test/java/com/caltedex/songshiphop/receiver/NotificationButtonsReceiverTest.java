/*
 * Taps the buttons of the service's laid-out notification and checks the player's reaction. Next
 * and previous move the position, pause and play set and clear pausedByUser, and close stops
 * playback, removes the notification and ends the foreground state.
 */
package com.caltedex.songshiphop.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.caltedex.songshiphop.AppFixture;
import com.caltedex.songshiphop.R;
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

    /** Taps a button of the collapsed notification that the service shows. */
    private void tap(PlayerService service, int button) {
        // Clicking a button of the inflated view sends that button's intent to the app's receiver;
        // idling lets it run and lets a new song prepare.
        AppFixture.shownNotification(service).findViewById(button).performClick();
        AppFixture.idle(200);
    }

    @Test
    public void buttonsActOnThePlayer() {
        PlayerService service = AppFixture.play();

        tap(service, R.id.not_next);
        // After next, the second song has prepared within the idle and plays.
        assertTrue(PlayerService.isPlaying);
        assertEquals(1, Config.getCurrentPosition());
        tap(service, R.id.not_prev);
        assertTrue(PlayerService.isPlaying);
        // Previous from position 1 goes back to 0.
        assertEquals(0, Config.getCurrentPosition());

        tap(service, R.id.not_pause);
        assertFalse(PlayerService.isPlaying);
        // The pause button marks the pause as the user's own.
        assertTrue(PlayerService.pausedByUser);
        tap(service, R.id.not_play);
        assertTrue(PlayerService.isPlaying);
        // Play goes through playSong, which clears the flag.
        assertFalse(PlayerService.pausedByUser);

        tap(service, R.id.not_close);
        assertFalse(PlayerService.isPlaying);
        // Close leaves the player stopped and the pause counted as the user's.
        assertTrue(PlayerService.pausedByUser);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // No notification is left in the notification manager.
        assertEquals(0, shadowOf(notifications).size());
        assertTrue(shadowOf(service).isForegroundStopped());
    }
}
