// Stand-in for ExoPlayer 2's TrackSelector (the API the code uses is not served).
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
