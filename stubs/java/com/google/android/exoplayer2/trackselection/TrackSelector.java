// Stand-in for ExoPlayer 2's TrackSelector: the type ExoPlayerFactory takes; the stand-in player
// lets android.media.MediaPlayer pick the tracks.
package com.google.android.exoplayer2.trackselection;

/**
 * Chooses the tracks a player renders.
 */
public abstract class TrackSelector {
}
