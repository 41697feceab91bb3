// Stand-in for ExoPlayer 2's MediaSource: what SimpleExoPlayer is prepared with; the stand-in
// player (backed by android.media.MediaPlayer) reads the media's Uri from it.
package com.google.android.exoplayer2.source;

import android.net.Uri;

/**
 * A piece of media a player can be prepared with.
 */
public interface MediaSource {

    /** Where the media is, for the player to open. */
    Uri getUri();
}
