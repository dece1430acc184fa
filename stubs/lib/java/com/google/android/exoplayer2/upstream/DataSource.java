// Stand-in for ExoPlayer 2's DataSource (not served in the version the code uses): only the
// factory type the app passes around. Nothing is read from it.
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
    }
}
