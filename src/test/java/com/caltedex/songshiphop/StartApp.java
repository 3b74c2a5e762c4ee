/*
 * A test that runs the app once and prints what a user would see. It saves a playlist read from
 * the file named by the "playlist" system property, opens ActivityMain, taps play, starts any
 * service that was requested and lets 3 seconds of looper time pass. It prints the screen text and
 * button label before and after, and the title of the service's last foreground notification. It
 * asserts nothing.
 */
package com.caltedex.songshiphop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.widget.Button;
import android.widget.TextView;

import com.caltedex.songshiphop.services.PlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Runs the app in its host, Robolectric, as the README's start command:
 * {@code mvn -B -ntp test -Dtest=StartApp -Dplaylist=<file>}. The playlist file is a JSON array
 * of songs, as the app saves it. The default test run leaves this class out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        String playlist = System.getProperty("playlist");
        // Without the property no playlist is saved, and the screen shows the no-playlist text.
        if (playlist != null) {
            AppFixture.savePlaylist(new String(Files.readAllBytes(Paths.get(playlist)), StandardCharsets.UTF_8));
        }
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        TextView song = (TextView) activity.findViewById(R.id.main_song);
        Button button = (Button) activity.findViewById(R.id.main_play_pause);
        print("screen", song.getText() + " [" + button.getText() + "]");

        button.performClick();
        // peek leaves the intent in place, and startRequestedService takes it. With an empty
        // playlist, playSong requests no start and this branch is skipped.
        if (shadowOf(activity.getApplication()).peekNextStartedService() != null) {
            AppFixture.startRequestedService();
        }
        // Three seconds cover the preparation delay, but stay well under SONG_MILLIS for the
        // playlists savePlaylist registers.
        AppFixture.idle(3000);
        print("screen", song.getText() + " [" + button.getText() + "]");
        // mPlayerService is null when no service was created, and then "none" is printed.
        Notification notification = PlayerService.mPlayerService == null ? null
                : shadowOf(PlayerService.mPlayerService).getLastForegroundNotification();
        print("notification", notification == null ? "none"
                : String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
    }

    private static void print(String what, String text) {
        System.out.println("StartApp: " + what + ": " + text);
    }
}
