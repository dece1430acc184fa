// Stand-in for ExoPlayer 2's DefaultDataSourceFactory: keeps what it is built from; the stand-in
// player opens no source.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public class DefaultDataSourceFactory implements DataSource.Factory {
    public final DataSource.Factory baseFactory;

    public final String userAgent;

    /**
     * The context and bandwidth meter are ignored, unlike in ExoPlayer's factory.
     */
    public DefaultDataSourceFactory(Context context, DefaultBandwidthMeter bandwidthMeter, DataSource.Factory baseFactory) {
        this.baseFactory = baseFactory;
        this.userAgent = null;
    }

    public DefaultDataSourceFactory(Context context, String userAgent) {
        this.baseFactory = null;
        this.userAgent = userAgent;
    }
}
