// Stand-in for ExoPlayer 2's DefaultHttpDataSourceFactory: keeps the user agent it is built with.
package com.google.android.exoplayer2.upstream;

public class DefaultHttpDataSourceFactory implements HttpDataSource.Factory {
    public final String userAgent;

    /**
     * The bandwidth meter is ignored, unlike in ExoPlayer.
     */
    public DefaultHttpDataSourceFactory(String userAgent, DefaultBandwidthMeter bandwidthMeter) {
        this.userAgent = userAgent;
    }
}
