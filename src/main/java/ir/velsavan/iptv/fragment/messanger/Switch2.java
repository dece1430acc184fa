/*
 * A SwitchCompat that ignores taps and focus so the enclosing row handles them; with animated
 * false, setChecked jumps straight to the new position without sliding.
 */
package ir.velsavan.iptv.fragment.messanger;

import android.content.Context;

import androidx.appcompat.widget.SwitchCompat;

/**
 * The on/off toggle of a settings row. The row takes the taps; the toggle shows the state.
 */
public class Switch2 extends SwitchCompat {
    public Switch2(Context context) {
        super(context);
        setClickable(false);
        setFocusable(false);
    }

    public void setChecked(boolean checked, boolean animated) {
        setChecked(checked);
        if (!animated) {
            jumpDrawablesToCurrentState();
        }
    }
}
