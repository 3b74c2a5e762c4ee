/*
 * Test helpers that stand in for the device. They clear the app's static state between tests and
 * save a playlist where Config reads it. They give the shadow media player an entry for each song,
 * start the service that the app requested, and advance the main looper. They also lay out the
 * service's notification so tests can read and click it.
 */
package com.caltedex.songshiphop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.caltedex.songshiphop.extras.Config;
import com.caltedex.songshiphop.extras.NotificationHandler;
import com.caltedex.songshiphop.pojo.Song;
import com.caltedex.songshiphop.services.PlayerService;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * The host's part for the tests and the start: the saved playlist, the media decoder and the
 * service that the app asks the system to start.
 */
public final class AppFixture {

    /**
     * The duration given to each song's media info: a song completes after this much looper time,
     * and completion moves on to the next song.
     */
    public static final int SONG_MILLIS = 10000;

    /** Three songs, saved as the app saves a playlist; the covers are missing files. */
    public static final String PLAYLIST = "["
            + "{\"song\":\"One\",\"artist\":\"Ann\",\"album\":\"First\",\"image\":\"file:///missing/1.png\",\"url\":\"http://songs.example/1.mp3\"},"
            + "{\"song\":\"Two\",\"artist\":\"Bob\",\"album\":\"\",\"image\":\"file:///missing/2.png\",\"url\":\"http://songs.example/2.mp3\"},"
            + "{\"song\":\"Three\",\"artist\":\"Cid\",\"album\":\"Third\",\"image\":\"file:///missing/3.png\",\"url\":\"http://songs.example/3.mp3\"}]";

    private AppFixture() {
    }

    /**
     * Robolectric keeps static fields from one test to the next, while it gives each test a new
     * application; the app's static state is cleared so that each test starts as a new process.
     */
    public static void resetApp() throws Exception {
        // Config's list is emptied and its position set to -1, so both are read again from the new
        // application's preferences.
        Config.mCurrentData = new ArrayList<Song>();
        Config.mCurrentPosition = -1;
        Config.playerServiceStarted = false;
        // Config's private Preference field is cleared through reflection, so it is rebuilt
        // against this test's application.
        setStatic(Config.class, "Preference", null);
        PlayerService.mPlayerService = null;
        PlayerService.isPlaying = false;
        PlayerService.pausedByUser = false;
        NotificationHandler.mNotificationManager = null;
        // Picasso's singleton also holds the previous application's context, so it is dropped the
        // same way.
        setStatic(Picasso.class, "singleton", null);
        // The activity is marked not visible, so the service sends no refresh broadcasts until an
        // activity resumes.
        MainApplication.activityPaused();
    }

    /**
     * Reads a declared field by name and writes a static value, bypassing private access.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Saves the playlist under Config.PLAYER_CURRENT_DATA and registers each song's address with
     * the media decoder.
     */
    public static void savePlaylist(String json) {
        Application app = RuntimeEnvironment.getApplication();
        // commit rather than apply, so the playlist is on disk before the next read.
        app.getSharedPreferences(Config.BASE_PREFERENCE, Context.MODE_PRIVATE).edit()
                .putString(Config.PLAYER_CURRENT_DATA, json).commit();
        for (Song song : new Gson().fromJson(json, Song[].class)) {
            // Each song gets media info with duration SONG_MILLIS and a 100 ms preparation delay,
            // which lets the shadow player prepare these addresses.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getUrl()),
                    new ShadowMediaPlayer.MediaInfo(SONG_MILLIS, 100));
        }
    }

    /**
     * Creates and starts the service that the app last asked the system to start.
     */
    public static PlayerService startRequestedService() {
        // getNextStartedService takes the intent off the recorded list, so each start request is
        // used once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // startCommand runs onStartCommand, which calls playSong on the new instance.
        return Robolectric.buildService(PlayerService.class, intent).create().startCommand(0, 1).get();
    }

    public static void idle(long millis) {
        // Runs main-looper tasks and moves the shadow clock on by millis, so prepare delays and
        // song ends fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Picasso's results come through its own threads and then the main looper: both are given
     * time until done holds, for ten seconds at most.
     */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of 100 ms of looper time, ten seconds in all. The 20 ms real sleep
        // gives Picasso's background threads time to finish.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            idle(100);
            Thread.sleep(20);
        }
    }

    /** The collapsed notification that the service shows, as the system lays it out. */
    public static View shownNotification(PlayerService service) {
        Context app = RuntimeEnvironment.getApplication();
        // The notification's collapsed RemoteViews is inflated into a fresh FrameLayout, so its
        // views can be read and clicked like real ones.
        return shadowOf(service).getLastForegroundNotification().contentView.apply(app, new FrameLayout(app));
    }

    /** The drawable resource that an ImageView shows, 0 for none. */
    public static int imageResource(View image) {
        Drawable drawable = ((ImageView) image).getDrawable();
        // getCreatedFromResId tells which resource a shadowed drawable was made from.
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    /** Plays the saved playlist's current song as the app does: the service starts, then plays. */
    public static PlayerService play() {
        // playSong only requests the start; the service plays when startCommand runs, and 200 ms
        // covers the preparation delay.
        PlayerService.playSong();
        PlayerService service = startRequestedService();
        idle(200);
        return service;
    }
}
