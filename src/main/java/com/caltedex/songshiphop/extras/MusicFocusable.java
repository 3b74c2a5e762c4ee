package com.caltedex.songshiphop.extras;

/**
 * Call <code>onLostAudioFocus(boolean)</code> if audiofocus is lossed, <code>onGainedAudioFocus()</code> if gained.
 * The paramater of <code>onLostAudioFocus()</code> is true if playback may continue at a lowered volume
 * (ducking).
 *
 */
public interface MusicFocusable {
	
	/**
	 * AudioFocusHelper calls this only for AUDIOFOCUS_GAIN, never for other focus changes.
	 */
	public abstract void onGainedAudioFocus();
	public abstract void onLostAudioFocus(boolean canDuck);
}
