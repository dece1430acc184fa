// Stand-in for ExoPlayer 2's AdaptiveTrackSelection (the API the code uses is not served): the
// stand-in player has a single track, so nothing adapts.
package com.google.android.exoplayer2.trackselection;

public final class AdaptiveTrackSelection implements TrackSelection {
    public static final class Factory implements TrackSelection.Factory {
    }
}
