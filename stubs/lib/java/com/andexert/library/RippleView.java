// Stand-in for RippleView (com.github.traex.rippleeffect, not served): a layout that runs its
// completion listener after a click, as the real one does when its ripple has played; it draws no
// ripple.
package com.andexert.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RippleView extends RelativeLayout {

    public interface OnRippleCompleteListener {
        void onComplete(RippleView rippleView);
    }

    private OnRippleCompleteListener onCompletionListener;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
        this.onCompletionListener = listener;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (onCompletionListener != null) {
            post(() -> {
                if (onCompletionListener != null) {
                    onCompletionListener.onComplete(this);
                }
            });
        }
        return handled;
    }
}
