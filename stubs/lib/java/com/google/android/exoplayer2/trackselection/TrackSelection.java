// Stand-in for ExoPlayer 2's TrackSelection (the API the code uses is not served).
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {
    interface Factory {
    }
}
