package ir.jallavan.rghapp.rubinoPostSlider;

/**
 * A post's video player, queued for release when its post leaves the screen.
 */
public class VideoPlayerWrapper {
    private boolean released;

    public void release() {
        released = true;
    }
}
