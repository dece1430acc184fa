package ir.velsavan.iptv.fragment.messanger;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.R;

public class EmptyStateView extends FrameLayout {

    private TextView textView;

    public EmptyStateView(Context context) {
        super(context);

        textView = new TextView(context);
        textView.setTextColor(ApplicationLoader.applicationContext.getResources().getColor(R.color.grey_900));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        textView.setGravity(Gravity.CENTER);
        // The padding is 19dp above and below the text, and the margins are 17dp on each side, so
        // wrapped text stays clear of the edges.
        textView.setPadding(0, AndroidUtilities.dp(19), 0, AndroidUtilities.dp(19));
        addView(textView, LayoutHelper.createFrame(-2, -2, Gravity.CENTER, 17, 0, 17, 0));
    }

    /**
     * Width is forced to EXACTLY the parent width, and height is left UNSPECIFIED, so the view
     * takes the height its centered text needs even inside a bounded parent.
     */
    @Override
    protected void onMeasure(int i, int i1) {
        int width = MeasureSpec.getSize(i);
        i = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        i1 = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        super.onMeasure(i, i1);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /** Puts the text in the middle of the view, or else at its top. */
    public void setShowAtCenter(boolean value) {
        ((LayoutParams) textView.getLayoutParams()).gravity = value ? Gravity.CENTER : Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        textView.requestLayout();
    }

    public void hide() {
        setVisibility(GONE);
    }
}
