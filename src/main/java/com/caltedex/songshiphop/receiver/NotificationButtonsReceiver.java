/*
 * Handles taps on the playback notification's buttons by mapping each Config action string to a
 * static PlayerService call. After the call it broadcasts one of its two refresh actions, but only
 * while MainApplication reports the activity as visible, so a hidden screen is not sent a refresh.
 * Play, pause and close send the play/pause refresh, while next and previous send the REPRO
 * refresh.
 */
package com.caltedex.songshiphop.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.caltedex.songshiphop.MainApplication;
import com.caltedex.songshiphop.extras.Config;
import com.caltedex.songshiphop.extras.NotificationHandler;
import com.caltedex.songshiphop.services.PlayerService;

public class NotificationButtonsReceiver extends BroadcastReceiver {

    public static final String BROADCAST_ACTION_REFRESH_REPRO = "com.caltedex.songshiphop.action.UPDATE_REPRO";
    public static final String BROADCAST_ACTION_REFRESH_PLAY_PAUSE = "com.caltedex.songshiphop.action.UPDATE_PLAY_PAUSE";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // An action that matches no case reaches the end of the switch and is ignored, with no
        // player call and no broadcast.
        switch (intent.getAction())
        {
            case Config.NOTIFICATION_PLAY:
                PlayerService.playSong();
                if (MainApplication.isActivityVisible()) {
                    context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_PLAY_PAUSE));
                }
                break;
            case Config.NOTIFICATION_PAUSE:
                PlayerService.pause();
                // Set only after pause() returns, and only by the pause and close buttons, never
                // by play.
                PlayerService.pausedByUser = true;
                if (MainApplication.isActivityVisible()) {
                    context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_PLAY_PAUSE));
                }
                break;
            case Config.NOTIFICATION_NEXT:
                // The notification buttons are disabled before the track change is started, not
                // after it.
                NotificationHandler.disableButtons();
                PlayerService.next();
                if (MainApplication.isActivityVisible()) {
                    context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_REPRO));
                }
                break;
            case Config.NOTIFICATION_PREVIOUS:
                NotificationHandler.disableButtons();
                PlayerService.previous();
                if (MainApplication.isActivityVisible()) {
                    context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_REPRO));
                }
                break;
            // Close does the same as pause and then also deletes the notification, so the activity
            // gets the same play/pause refresh as after a pause.
            case Config.NOTIFICATION_CLOSE:
                PlayerService.pause();
                PlayerService.pausedByUser = true;
                NotificationHandler.delete();
                if (MainApplication.isActivityVisible()) {
                    context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_PLAY_PAUSE));
                }
                break;
        }
    }
}
