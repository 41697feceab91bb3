// Stand-in for ExoPlayer 2's AudioRendererEventListener: the audio debug listener that
// SimpleExoPlayer (backed by android.media.MediaPlayer) tells the audio session id.
package com.google.android.exoplayer2.audio;

/**
 * Hears about the audio output of a player.
 */
public interface AudioRendererEventListener {

    /** The audio session of the prepared media is known. */
    void onAudioSessionId(int audioSessionId);
}
