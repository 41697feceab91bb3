// Stand-in for ExoPlayer 2's DefaultBandwidthMeter: the default meter handed to the factories;
// android.media.MediaPlayer does the loading in the stand-in player.
package com.google.android.exoplayer2.upstream;

/**
 * The default bandwidth meter.
 */
public final class DefaultBandwidthMeter implements BandwidthMeter {
}
