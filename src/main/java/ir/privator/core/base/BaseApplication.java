/*
 * Declares the hooks a concrete application must supply for playback: a general data source
 * factory and an HTTP one, each built around the given bandwidth meter, plus the hasExtensions
 * flag.
 */
package ir.privator.core.base;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import ir.velsavan.iptv.ApplicationLoader;

/**
 * The application base of the IPTV part: one Application with the messenger's ApplicationLoader,
 * adding the player's data source factories that the application class supplies.
 */
public abstract class BaseApplication extends ApplicationLoader {

    public abstract DataSource.Factory createDataSourceFactory(DefaultBandwidthMeter bandwidthMeter);

    public abstract HttpDataSource.Factory createHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter);

    public abstract boolean hasExtensions();
}
