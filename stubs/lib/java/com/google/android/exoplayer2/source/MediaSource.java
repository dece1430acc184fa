// Stand-in for ExoPlayer 2's MediaSource (the API the code uses is not served): what to play.
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
