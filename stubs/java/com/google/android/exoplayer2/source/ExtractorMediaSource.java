// Stand-in for ExoPlayer 2's ExtractorMediaSource: holds the media Uri (and what the caller passes
// along with it) for SimpleExoPlayer, which hands the Uri to android.media.MediaPlayer.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Media read from a file or stream at a Uri.
 */
public final class ExtractorMediaSource implements MediaSource {

    /**
     * Hears about loading of the source. MediaPlayer does the loading here, so nothing is reported
     * through it; failures reach the player's listeners instead.
     */
    public interface EventListener {
    }

    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;
    private final ExtractorsFactory extractorsFactory;
    private final Handler eventHandler;
    private final EventListener eventListener;

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory,
                                ExtractorsFactory extractorsFactory, Handler eventHandler,
                                EventListener eventListener) {
        this.uri = uri;
        // The factories, handler and listener are only kept; ExoPlayer reads the media through
        // them, while here MediaPlayer opens the Uri itself.
        this.dataSourceFactory = dataSourceFactory;
        this.extractorsFactory = extractorsFactory;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    @Override
    public Uri getUri() {
        return uri;
    }
}
