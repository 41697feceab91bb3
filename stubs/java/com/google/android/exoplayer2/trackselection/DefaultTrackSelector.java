// Stand-in for ExoPlayer 2's DefaultTrackSelector: keeps the selection factory it is given;
// android.media.MediaPlayer picks the tracks in the stand-in player.
package com.google.android.exoplayer2.trackselection;

/**
 * The default track selector.
 */
public final class DefaultTrackSelector extends TrackSelector {

    private final TrackSelection.Factory trackSelectionFactory;

    /**
     * The factory is only stored; ExoPlayer selects tracks with it.
     */
    public DefaultTrackSelector(TrackSelection.Factory trackSelectionFactory) {
        this.trackSelectionFactory = trackSelectionFactory;
    }
}
