// Stand-in for ExoPlayer 2's DefaultDataSourceFactory: keeps the context, user agent and meter it
// is given; android.media.MediaPlayer reads the media in the stand-in player.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

/**
 * Makes data sources for local files, content URIs and http(s).
 */
public final class DefaultDataSourceFactory implements DataSource.Factory {

    private final Context context;
    private final String userAgent;
    private final BandwidthMeter bandwidthMeter;

    /**
     * The stub only stores these, whereas ExoPlayer's factory creates data sources from them.
     */
    public DefaultDataSourceFactory(Context context, String userAgent, BandwidthMeter bandwidthMeter) {
        this.context = context.getApplicationContext();
        this.userAgent = userAgent;
        this.bandwidthMeter = bandwidthMeter;
    }
}
