package ir.jallavan.ui.Components;

import android.view.animation.Interpolator;

import androidx.core.view.animation.PathInterpolatorCompat;

/**
 * The app's animation curves.
 */
public class Interpolators {
    /** Eases in and out: the cubic curve (0.25, 0.1, 0.25, 1). */
    public static final Interpolator DEFAULT = PathInterpolatorCompat.create(0.25f, 0.1f, 0.25f, 1f);
}
