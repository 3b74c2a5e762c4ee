/*
 * Drives PlayerService through its static entry points, using the shadow media player and audio
 * manager. It covers play, pause, resume on the same player, wrapping skips with the saved
 * position, moving on when a song ends, ducking and pausing on focus loss, resuming only what a
 * focus loss paused, and the release on shutdown.
 */
package com.caltedex.songshiphop.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.caltedex.songshiphop.AppFixture;
import com.caltedex.songshiphop.extras.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppFixture.resetApp();
        AppFixture.savePlaylist(AppFixture.PLAYLIST);
    }

    /**
     * Checks the service flag and the real player together, then the position and the player's
     * data source, so a stale player shows up as a mismatch.
     */
    private static void assertPlaying(PlayerService service, int position, String url) {
        assertTrue(PlayerService.isPlaying);
        assertTrue(service.mMediaPlayer.isPlaying());
        assertEquals(position, Config.getCurrentPosition());
        assertEquals(DataSource.toDataSource(url), shadowOf(service.mMediaPlayer).getDataSource());
    }

    private int savedPosition() {
        // Read from preferences, which shows that skip saved the position and did not only change
        // it in memory.
        return Config.getPreference().getInt(Config.PLAYER_CURRENT_POSITION, -1);
    }

    @Test
    public void playsPausesResumesWrapsAndGoesOnAtTheEndOfASong() {
        PlayerService service = AppFixture.play();
        assertPlaying(service, 0, "http://songs.example/1.mp3");

        // Kept to check that pause and resume use the same player and do not load it again.
        MediaPlayer first = service.mMediaPlayer;
        PlayerService.pause();
        assertFalse(PlayerService.isPlaying);
        assertFalse(first.isPlaying());
        PlayerService.playSong();
        // play takes its prepared branch and calls start, so the player object is unchanged.
        assertSame(first, service.mMediaPlayer);
        assertTrue(first.isPlaying());

        // From the first of three songs, previous wraps to the last: (0-1+3)%3 = 2.
        PlayerService.previous();
        AppFixture.idle(200);
        assertPlaying(service, 2, "http://songs.example/3.mp3");
        assertEquals(2, savedPosition());

        // From the last song, next wraps back to the first: (2+1+3)%3 = 0.
        PlayerService.next();
        AppFixture.idle(200);
        assertPlaying(service, 0, "http://songs.example/1.mp3");
        assertEquals(0, savedPosition());

        // Past the song's duration the player completes, and onCompletion moves on to position 1,
        // which then prepares within the extra 200 ms.
        AppFixture.idle(AppFixture.SONG_MILLIS + 200);
        assertPlaying(service, 1, "http://songs.example/2.mp3");
    }

    @Test
    public void focusLossPausesOrDucksAndGainResumesOnlyWhatTheLossPaused() {
        PlayerService service = AppFixture.play();
        ShadowAudioManager audio = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE));
        // The listener from the last focus request, so the test can report focus changes as the
        // system would.
        AudioManager.OnAudioFocusChangeListener focus = audio.getLastAudioFocusRequest().listener;

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertTrue(PlayerService.isPlaying);
        // A ducking loss keeps playing at DUCK_VOLUME, 0.1.
        assertEquals(0.1f, shadowOf(service.mMediaPlayer).getLeftVolume(), 0.001f);

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(PlayerService.isPlaying);
        // A transient loss pauses without counting as a user pause.
        assertFalse(PlayerService.pausedByUser);

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(PlayerService.isPlaying);
        // The regain restores full volume and resumes, because the loss caused the pause.
        assertEquals(1.0f, shadowOf(service.mMediaPlayer).getLeftVolume(), 0.001f);

        PlayerService.pause();
        PlayerService.pausedByUser = true;
        // A user pause abandons focus with the same listener that requested it.
        assertSame(focus, audio.getLastAbandonedAudioFocusListener());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        // The later gain does nothing, because pause cleared mPausedByFocusLoss.
        assertFalse(PlayerService.isPlaying);
    }

    @Test
    public void shutdownReleasesThePlayerAndRemovesTheNotification() {
        PlayerService service = AppFixture.play();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // While playing, the service keeps exactly one notification.
        assertEquals(1, shadowOf(notifications).size());

        // The system shutdown broadcast goes to the app's handling of it, which releases the
        // service.
        app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        AppFixture.idle(200);

        assertFalse(PlayerService.isPlaying);
        // The player is released and its field set to null, the notification is gone, and the
        // service stopped itself.
        assertEquals(null, service.mMediaPlayer);
        assertEquals(0, shadowOf(notifications).size());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
