// Stand-in for ExoPlayer 2's DefaultTrackSelector (the API the code uses is not served).
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends TrackSelector {
    /**
     * The factory is ignored, unlike in ExoPlayer, where the selector uses it to make adaptive
     * selections.
     */
    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
    }
}
