/*
 * Wraps a view built by the caller in a dialog with no title and a transparent window, so only the
 * view's own shape shows.
 */
package ir.velsavan.iptv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

/**
 * A dialog that shows the given view on a see-through window.
 */
public class CustomDialog extends Dialog {
    public CustomDialog(Context context, View view) {
        super(context);
        // Window features must be requested before content is set, which is why this call comes
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
