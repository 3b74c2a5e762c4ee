/*
 * Shows the current song of Config's playlist and a button that toggles PlayerService between
 * playing and paused. While resumed, the screen marks itself visible in MainApplication and
 * registers a receiver for the service's two refresh actions. The service only broadcasts while
 * the screen is visible. Each broadcast, and each resume, re-reads the playlist, the position and
 * the static isPlaying flag and redraws. onPause unregisters the receiver before it clears
 * visibility.
 */
package com.caltedex.songshiphop;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.caltedex.songshiphop.extras.Config;
import com.caltedex.songshiphop.pojo.Song;
import com.caltedex.songshiphop.services.PlayerService;

/**
 * The player screen: the current song and a play/pause button.
 */
public class ActivityMain extends Activity {

    private TextView mSongText;
    private Button mPlayPauseButton;

    /**
     * Every registered action leads to the same full redraw, so the intent's action is never read.
     */
    private final BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mSongText = findViewById(R.id.main_song);
        mPlayPauseButton = findViewById(R.id.main_play_pause);
        mPlayPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes by the service's static flag. A tap while a song is still preparing
                // (isPlaying false) calls playSong again, which only makes the pending start go
                // ahead.
                if (PlayerService.isPlaying) {
                    PlayerService.pause();
                    // Set after pause, because pause itself leaves pausedByUser alone; playSong
                    // clears it again.
                    PlayerService.pausedByUser = true;
                } else {
                    PlayerService.playSong();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marked visible before registering, so the service's refresh broadcasts are sent from
        // here on.
        MainApplication.activityResumed();
        IntentFilter filter = new IntentFilter(Config.PLAYER_SERVICE_REFRESH_PLAY_PAUSE);
        filter.addAction(Config.PLAYER_SERVICE_REFRESH_REPRO);
        registerReceiver(mRefreshReceiver, filter);
        // Redraws at once, because the service sends nothing while the screen is paused, so
        // changes made meanwhile arrive through no broadcast.
        refresh();
    }

    @Override
    protected void onPause() {
        unregisterReceiver(mRefreshReceiver);
        MainApplication.activityPaused();
        super.onPause();
    }

    private void refresh() {
        // With no playlist the button is disabled, which keeps the click handler away from an
        // empty list.
        if (Config.dataIsEmpty()) {
            mSongText.setText(R.string.no_playlist);
            mPlayPauseButton.setEnabled(false);
            return;
        }
        Song song = Config.getCurrentData().get(Config.getCurrentPosition());
        // Shows "song - artist", for example "One - Ann" for the test playlist's first entry.
        mSongText.setText(song.getSong() + " - " + song.getArtist());
        mPlayPauseButton.setEnabled(true);
        mPlayPauseButton.setText(PlayerService.isPlaying ? R.string.pause : R.string.play);
    }
}
