/*
 * Shows a placeholder for an empty list inside a frame: a centered line of text that can sit below
 * an image and a title, plus a spinner that can take the text's place while loading. The
 * two-argument constructor runs the one-argument one first and then moves that same text view into
 * a vertical column. Measuring fills the width offered and lets the height follow the content.
 */
package ir.velsavan.iptv.fragment.messanger;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.R;

public class EmptyStateView extends FrameLayout {

    private TextView textView;
    /**
     * Stays null unless the two-argument constructor ran, which is why setContent checks it before
     * use; titleView works the same way.
     */
    private ImageView imageView;
    private TextView titleView;
    /**
     * Created on the first showLoading call and reused after that.
     */
    private ir.jallavan.rghapp.components.ProgressView progressView;

    public EmptyStateView(Context context) {
        super(context);

        textView = new TextView(context);
        textView.setTextColor(ApplicationLoader.applicationContext.getResources().getColor(R.color.grey_900));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        textView.setGravity(Gravity.CENTER);
        // Adds 19dp of padding above and below the text, and the frame params add 17dp margins at
        // each side.
        textView.setPadding(0, AndroidUtilities.dp(19), 0, AndroidUtilities.dp(19));
        addView(textView, LayoutHelper.createFrame(-2, -2, Gravity.CENTER, 17, 0, 17, 0));
    }

    /** An empty state with an image and a title above the text, all at the gravity given. */
    public EmptyStateView(Context context, int gravity) {
        this(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        imageView = new ImageView(context);
        column.addView(imageView, new LinearLayout.LayoutParams(-2, -2));
        titleView = new TextView(context);
        titleView.setTextColor(ApplicationLoader.applicationContext.getResources().getColor(R.color.grey_900));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setGravity(Gravity.CENTER);
        column.addView(titleView, new LinearLayout.LayoutParams(-2, -2));
        // A view can have only one parent, so the text has to leave the frame before the column
        // takes it; addView would throw if it still had a parent.
        removeView(textView);
        column.addView(textView, new LinearLayout.LayoutParams(-2, -2));
        addView(column, LayoutHelper.createFrame(-2, -2, gravity, 17, 0, 17, 0));
    }

    /** The image (0 for none), the title and the text; an empty one is not shown. */
    public void setContent(int imageId, String title, String text) {
        if (imageView != null) {
            // Uses GONE rather than INVISIBLE, so a missing image or title takes no space in the
            // column.
            imageView.setVisibility(imageId != 0 ? VISIBLE : GONE);
            if (imageId != 0) {
                imageView.setImageResource(imageId);
            }
        }
        if (titleView != null) {
            titleView.setVisibility(title != null && !title.isEmpty() ? VISIBLE : GONE);
            titleView.setText(title);
        }
        textView.setVisibility(text != null && !text.isEmpty() ? VISIBLE : GONE);
        textView.setText(text);
    }

    @Override
    protected void onMeasure(int i, int i1) {
        int width = MeasureSpec.getSize(i);
        // The width becomes exact at whatever size the parent offered, so AT_MOST 1080 turns into
        // EXACTLY 1080. The height is unspecified, so the view is as tall as its content.
        i = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        i1 = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        super.onMeasure(i, i1);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /** Puts the text in the middle of the view, or else at its top. */
    public void setShowAtCenter(boolean value) {
        // Only FrameLayout params carry this gravity. After the two-argument constructor the text
        // sits in a LinearLayout, so its params fail this test and only requestLayout runs.
        if (textView.getLayoutParams() instanceof LayoutParams) {
            ((LayoutParams) textView.getLayoutParams()).gravity = value ? Gravity.CENTER : Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        }
        textView.requestLayout();
    }

    /** Shows a spinner in place of the text while a list loads. */
    public void showLoading() {
        if (progressView == null) {
            progressView = new ir.jallavan.rghapp.components.ProgressView(getContext(), 0);
            addView(progressView, LayoutHelper.createFrame(-2, -2, Gravity.CENTER));
        }
        progressView.setVisibility(VISIBLE);
        // INVISIBLE keeps the text's space reserved, so the view's size doesn't jump when loading
        // starts or ends.
        textView.setVisibility(INVISIBLE);
    }

    public void hideLoading() {
        if (progressView != null) {
            progressView.setVisibility(GONE);
        }
        // Shows the text in every case, even if setContent had hidden it for being empty.
        textView.setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
