// Stand-in for ExoPlayer 2's DataSource: only its Factory type, handed to ExtractorMediaSource;
// android.media.MediaPlayer reads the media in the stand-in player.
package com.google.android.exoplayer2.upstream;

/**
 * Reads media data.
 */
public interface DataSource {

    /**
     * Makes data sources.
     */
    interface Factory {
    }
}
