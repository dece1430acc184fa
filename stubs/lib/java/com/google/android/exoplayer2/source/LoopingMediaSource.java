// Stand-in for ExoPlayer 2's LoopingMediaSource (the API the code uses is not served): the source
// it repeats; nothing is read.
package com.google.android.exoplayer2.source;

public final class LoopingMediaSource implements MediaSource {
    public final MediaSource childSource;

    public LoopingMediaSource(MediaSource childSource) {
        this.childSource = childSource;
    }
}
