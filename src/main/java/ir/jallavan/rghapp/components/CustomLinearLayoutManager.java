/*
 * A LinearLayoutManager that adds nothing: both constructors pass straight through, the second
 * also setting orientation and whether items are laid out from the end.
 */
package ir.jallavan.rghapp.components;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The linear layout of the app's lists, which screens may tune by overriding.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {
    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
