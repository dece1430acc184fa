/*
 * A fixed-height frame that stacks a progress spinner and a "no result" text at its center.
 * setLoading makes one visible and the other invisible. Until setLoading is first called, both
 * views keep their default visibility.
 */
package ir.velsavan.iptv.fragment.messanger;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.messenger.LocaleHelper;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.ui.Components.RadialProgressView;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.velsavan.iptv.R;

public class LoadingView extends FrameLayout {

    private RadialProgressView progressView;
    private TextView emptyText;

    public LoadingView(Context context) {
        super(context);

        progressView = new RadialProgressView(context);
        addView(progressView, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        emptyText = new TextView(context);
        emptyText.setTextColor(Theme.getColor("windowBackgroundWhiteGrayText3"));
        emptyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        emptyText.setText(LocaleHelper.getStringFor("NoResult", R.string.NoResult));
        addView(emptyText, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fills the given width but forces the height to 2.5 times 56dp, which is 140dp, whatever
        // the parent offers.
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int) (AndroidUtilities.dp(56f) * 2.5f), MeasureSpec.EXACTLY));
    }

    public void setLoading(boolean loading) {
        // INVISIBLE rather than GONE keeps both children in the layout, so switching does not
        // re-center the other.
        progressView.setVisibility(loading ? VISIBLE : INVISIBLE);
        emptyText.setVisibility(loading ? INVISIBLE : VISIBLE);
    }
}
