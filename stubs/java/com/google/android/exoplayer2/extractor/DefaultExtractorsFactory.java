// Stand-in for ExoPlayer 2's DefaultExtractorsFactory: the default container formats, which
// android.media.MediaPlayer parses in the stand-in player.
package com.google.android.exoplayer2.extractor;

/**
 * The default set of container formats.
 */
public final class DefaultExtractorsFactory implements ExtractorsFactory {
}
