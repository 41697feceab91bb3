// Stand-in for ExoPlayer 2's BandwidthMeter: a type handed to the track selection and data source
// factories; android.media.MediaPlayer does the loading in the stand-in player.
package com.google.android.exoplayer2.upstream;

/**
 * Estimates the bandwidth available for loading media.
 */
public interface BandwidthMeter {
}
