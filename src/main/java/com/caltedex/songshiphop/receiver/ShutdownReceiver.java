/*
 * Releases the player through PlayerService.externalRelease when a broadcast arrives, after
 * logging its action at verbose level under the tag "Shutdown".
 */
package com.caltedex.songshiphop.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.caltedex.songshiphop.services.PlayerService;

public class ShutdownReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.v("Shutdown",intent.getAction());
        PlayerService.externalRelease();
    }
}
