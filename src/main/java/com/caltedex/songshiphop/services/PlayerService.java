/*
 * Owns the one MediaPlayer that plays the song at Config's current position. Static entry points
 * (playSong, pause, next, previous, externalRelease) act on the running instance kept in
 * mPlayerService. playSong starts the service first if there is no instance, and onStartCommand
 * then plays. Loading is asynchronous: load prepares the player, and onPrepared starts it only if
 * mPlayWhenPrepared still holds. Every state change updates the notification and the widget, and
 * broadcasts a refresh to ActivityMain while it is visible. Audio focus loss ducks the volume or
 * pauses, and a regain resumes only a pause that the loss caused.
 */
package com.caltedex.songshiphop.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import com.caltedex.songshiphop.MainApplication;
import com.caltedex.songshiphop.extras.AudioFocusHelper;
import com.caltedex.songshiphop.extras.Config;
import com.caltedex.songshiphop.extras.MusicFocusable;
import com.caltedex.songshiphop.extras.NotificationHandler;
import com.caltedex.songshiphop.pojo.Song;
import com.caltedex.songshiphop.widget.WDGMusicWidget;

import java.io.IOException;

/**
 * Plays Config's current playlist. The receivers and the activity drive it through the static
 * methods; the notification, the widget and the activity follow its state.
 */
public class PlayerService extends Service implements MusicFocusable,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    private static final String TAG = "PlayerService";
    private static final float DUCK_VOLUME = 0.1f;

    /**
     * The running service: set in onCreate, null after onDestroy.
     */
    public static PlayerService mPlayerService;
    /**
     * Shared with ActivityMain and the tests. True only between start and the next pause or
     * release.
     */
    public static boolean isPlaying = false;
    /**
     * Set by callers after a user pause; cleared on every playSong.
     */
    public static boolean pausedByUser = false;

    /**
     * Package-private so tests can inspect it. Null until the first load and after releasePlayer.
     */
    MediaPlayer mMediaPlayer;
    /**
     * True once onPrepared has run for the current player. Until then, start must wait.
     */
    private boolean mPrepared = false;
    /**
     * Whether onPrepared should start playback. Cleared by pausePlayer, so a pause during
     * preparation keeps the song stopped when it becomes ready.
     */
    private boolean mPlayWhenPrepared = false;
    /**
     * Set only when a non-ducking focus loss pauses. It decides whether onGainedAudioFocus
     * resumes.
     */
    private boolean mPausedByFocusLoss = false;
    private AudioFocusHelper mAudioFocusHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        mPlayerService = this;
        mAudioFocusHelper = new AudioFocusHelper(this, this);
    }

    /**
     * Only playSong starts the service, so starting it plays.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        playSong();
        // START_NOT_STICKY: if the system kills the process, it does not recreate the service.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        release();
        mPlayerService = null;
        Config.playerServiceStarted = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Resumes the paused song, or plays the current one. When the service is not running it is
     * started, and plays once it is up. An empty playlist plays nothing.
     */
    public static void playSong() {
        pausedByUser = false;
        // Returns before any service is started, so an empty playlist never brings the service up.
        if (Config.dataIsEmpty()) {
            return;
        }
        // Three cases: a running instance plays at once; a start already requested but not yet
        // created does nothing, because its onStartCommand will play; otherwise a start is
        // requested.
        if (mPlayerService != null) {
            mPlayerService.play();
        } else if (!Config.playerServiceStarted) {
            Context context = MainApplication.getAppContext();
            Config.serviceIntent = new Intent(context, PlayerService.class);
            // The flag is set before startService, so a second call before onCreate does not
            // request another start. onDestroy resets it.
            Config.playerServiceStarted = true;
            context.startService(Config.serviceIntent);
        }
    }

    public static void pause() {
        if (mPlayerService != null) {
            // Cleared so that a focus regain after a user pause does not resume, and focus is
            // given up before pausing.
            mPlayerService.mPausedByFocusLoss = false;
            mPlayerService.mAudioFocusHelper.abandonFocus();
            mPlayerService.pausePlayer();
        }
    }

    public static void next() {
        skip(1);
    }

    public static void previous() {
        skip(-1);
    }

    /**
     * Moves by step, wrapping at the ends, saves the new position and plays that song.
     */
    private static void skip(int step) {
        if (Config.dataIsEmpty()) return;
        int size = Config.getCurrentData().size();
        // Adding size keeps the sum non-negative, because Java's % keeps the dividend's sign. With
        // three songs: 0 with step -1 gives (0-1+3)%3 = 2, and 2 with step +1 gives 3%3 = 0.
        Config.mCurrentPosition = (Config.getCurrentPosition() + step + size) % size;
        // The position is saved, so later reads from preferences agree with the in-memory value.
        Config.getPreference().putInt(Config.PLAYER_CURRENT_POSITION, Config.mCurrentPosition);
        if (mPlayerService != null) {
            // Releasing sets mMediaPlayer to null, so the play reached through playSong loads the
            // new position instead of resuming the old song.
            mPlayerService.releasePlayer();
            mPlayerService.refresh(Config.PLAYER_SERVICE_REFRESH_REPRO);
        }
        // Also starts the service when it is not running, so skipping always ends in playback of
        // the new song.
        playSong();
    }

    public static void externalRelease() {
        if (mPlayerService != null) {
            mPlayerService.release();
            mPlayerService.stopSelf();
        }
    }

    private void play() {
        // Focus is requested on every play, including a resume after a focus-loss pause.
        mAudioFocusHelper.requestFocus();
        mPausedByFocusLoss = false;
        // No player means load the current song; a prepared player resumes; a player still
        // preparing only gets its pending start turned back on.
        if (mMediaPlayer == null) {
            load();
        } else if (mPrepared) {
            start();
        } else {
            mPlayWhenPrepared = true;
        }
    }

    private void load() {
        Song song = Config.getCurrentData().get(Config.getCurrentPosition());
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        // Every load ends with a start pending, so the song plays as soon as it is prepared unless
        // a pause comes first.
        mPrepared = false;
        mPlayWhenPrepared = true;
        // The notification and the widget are updated before preparing, so they show the new song
        // while it loads.
        NotificationHandler.create();
        WDGMusicWidget.updateWidget(this);
        try {
            mMediaPlayer.setDataSource(song.getUrl());
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            Log.e(TAG, "Cannot play " + song.getUrl(), e);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mPrepared = true;
        // A pause during preparation cleared the flag, so the player stays prepared but silent
        // until play calls start.
        if (mPlayWhenPrepared) {
            start();
        }
    }

    private void start() {
        mMediaPlayer.start();
        isPlaying = true;
        NotificationHandler.setPlay();
        WDGMusicWidget.setPlay(this);
        refresh(Config.PLAYER_SERVICE_REFRESH_PLAY_PAUSE);
    }

    private void pausePlayer() {
        mPlayWhenPrepared = false;
        // pause is called only on a started player, because MediaPlayer does not allow pause in
        // the prepared state. The flags and the displays are updated either way.
        if (isPlaying) {
            mMediaPlayer.pause();
        }
        isPlaying = false;
        NotificationHandler.setPause();
        WDGMusicWidget.setPause(this);
        refresh(Config.PLAYER_SERVICE_REFRESH_PLAY_PAUSE);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Goes to the next song, wrapping after the last one, so the playlist repeats.
        next();
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // Resets both flags, so a later play loads afresh and nothing reports a song as playing.
        mPrepared = false;
        isPlaying = false;
    }

    private void release() {
        // Releases the player first, then gives up focus, removes the notification and clears the
        // widget. Both onDestroy and externalRelease use this order.
        releasePlayer();
        mAudioFocusHelper.abandonFocus();
        NotificationHandler.delete();
        WDGMusicWidget.clear(this);
    }

    /**
     * The activity is told to refresh only while it is visible, as the receivers do.
     */
    private void refresh(String action) {
        if (MainApplication.isActivityVisible()) {
            sendBroadcast(new Intent(action));
        }
    }

    @Override
    public void onGainedAudioFocus() {
        if (mMediaPlayer != null) {
            // Restores full volume after a duck, even when nothing was paused.
            mMediaPlayer.setVolume(1.0f, 1.0f);
        }
        // Resumes only a pause caused by focus loss; after a user pause the flag is false.
        if (mPausedByFocusLoss) {
            play();
        }
    }

    /**
     * A loss that may duck lowers the volume; any other loss pauses, and only such a pause is
     * resumed when focus comes back.
     */
    @Override
    public void onLostAudioFocus(boolean canDuck) {
        if (canDuck) {
            if (mMediaPlayer != null) {
                mMediaPlayer.setVolume(DUCK_VOLUME, DUCK_VOLUME);
            }
        } else if (isPlaying || mPlayWhenPrepared) {
            mPausedByFocusLoss = true;
            pausePlayer();
        }
    }
}
