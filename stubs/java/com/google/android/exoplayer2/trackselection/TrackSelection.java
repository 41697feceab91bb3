// Stand-in for ExoPlayer 2's TrackSelection: only its Factory type, handed to DefaultTrackSelector;
// the stand-in player lets android.media.MediaPlayer pick the tracks.
package com.google.android.exoplayer2.trackselection;

/**
 * A choice of tracks from a media's track group.
 */
public interface TrackSelection {

    /**
     * Makes track selections.
     */
    interface Factory {
    }
}
