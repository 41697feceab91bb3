// Stand-in for ExoPlayer 2's ExtractorsFactory: a type handed to ExtractorMediaSource; the
// stand-in player leaves parsing the media to android.media.MediaPlayer.
package com.google.android.exoplayer2.extractor;

/**
 * Makes the parsers for a media source's container formats.
 */
public interface ExtractorsFactory {
}
