/*
 * Drives ActivityMain under Robolectric against the saved playlist and the service that AppFixture
 * starts. It checks the song text, that the button label follows play and pause, including a pause
 * from the notification receiver, and the disabled button when no playlist is saved.
 */
package com.caltedex.songshiphop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.caltedex.songshiphop.extras.Config;
import com.caltedex.songshiphop.receiver.NotificationButtonsReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Static state would otherwise carry over from earlier tests.
        AppFixture.resetApp();
    }

    @Test
    public void showsTheSavedSongAndPlaysAndPausesIt() {
        AppFixture.savePlaylist(AppFixture.PLAYLIST);
        // setup runs create, start and resume, so the receiver is registered and the first refresh
        // has run.
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        TextView song = (TextView) activity.findViewById(R.id.main_song);
        Button button = (Button) activity.findViewById(R.id.main_play_pause);
        assertEquals("One - Ann", song.getText().toString());
        assertEquals("Play", button.getText().toString());

        button.performClick();
        // The click only asks the system to start the service, and Robolectric does not create it,
        // so the fixture creates it from the recorded intent.
        AppFixture.startRequestedService();
        // 200 ms of looper time covers the 100 ms preparation delay that savePlaylist gives each
        // song, so onPrepared starts playback and broadcasts the refresh.
        AppFixture.idle(200);
        assertEquals("Pause", button.getText().toString());

        // An explicit intent for the receiver class, as the notification's pause button sends.
        app.sendBroadcast(new Intent(app, NotificationButtonsReceiver.class).setAction(Config.NOTIFICATION_PAUSE));
        AppFixture.idle(200);
        assertEquals("Play", button.getText().toString());
    }

    @Test
    public void saysSoWhenThereIsNoSavedPlaylist() {
        // After resetApp no playlist is saved, so the screen must take its empty branch.
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        assertEquals(activity.getString(R.string.no_playlist),
                ((TextView) activity.findViewById(R.id.main_song)).getText().toString());
        assertFalse(activity.findViewById(R.id.main_play_pause).isEnabled());
    }
}
