/*
 * A single deferred action to run on a view later.
 */
package ir.jallavan.rghapp.rubinoPostSlider;

/**
 * A view change held back while a list scrolls, applied once it rests.
 */
public interface PendingViewUpdate {
    void apply();
}
