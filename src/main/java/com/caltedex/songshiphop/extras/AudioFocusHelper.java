/*
 * Requests and releases music-stream audio focus through the system AudioManager, registering this
 * object as the focus listener. Each focus change the system reports is turned into a call on the
 * MusicFocusable given to the constructor.
 */
package com.caltedex.songshiphop.extras;

import android.content.Context;
import android.media.AudioManager;

/* wraps android.media.AudioManager (audio focus stuff) and forwards
 * focus changes to a MusicFocusable.
 */
public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener  {

	AudioManager mAM;
	MusicFocusable mFocusable;

	public AudioFocusHelper(Context ctx, MusicFocusable focusable) {
		mAM = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		mFocusable = focusable;
	}

	/** Requests audio focus. Returns whether request was successful or not. */
	public boolean requestFocus() {
		// Asks for lasting focus (AUDIOFOCUS_GAIN) on the music stream; any result other than
		// GRANTED gives false.
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
                mAM.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
	}

	public boolean abandonFocus() {
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAM.abandonAudioFocus(this);

	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		// With no focusable to notify, every change is dropped.
		if (this.mFocusable == null) return;
		switch (focusChange) {
			case AudioManager.AUDIOFOCUS_GAIN:
				this.mFocusable.onGainedAudioFocus();
				break;
			// Only the can-duck loss passes true; transient and permanent losses both pass false,
			// and other values are ignored.
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                this.mFocusable.onLostAudioFocus(true);
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			case AudioManager.AUDIOFOCUS_LOSS:
                this.mFocusable.onLostAudioFocus(false);
				break;
			default:
				break;
		}
	}

}
