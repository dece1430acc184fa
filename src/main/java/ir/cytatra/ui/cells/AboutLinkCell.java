/*
 * A FrameLayout with one right-aligned TextView for a longer text and an optional icon at its
 * right side. When asked to, setTextAndIcon turns each match of LINKS into a ClickableSpan that
 * passes the matched text, prefix included, to the delegate; LinkMovementMethod makes those spans
 * take taps.
 */
package ir.cytatra.ui.cells;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.ui.Components.LayoutHelper;

/**
 * A text of several lines (a bio, a description) with an icon; its @usernames, #hashtags and
 * /commands are links that go to the delegate.
 */
public class AboutLinkCell extends FrameLayout {
    public interface AboutLinkCellDelegate {
        void didPressUrl(String url);
    }

    private static final Pattern LINKS = Pattern.compile("[@#/][\\w]+");
    private final TextView textView;
    /**
     * Read at tap time, so a delegate set after the text still gets the taps.
     */
    private AboutLinkCellDelegate delegate;

    public AboutLinkCell(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        textView.setGravity(Gravity.RIGHT);
        // Without a movement method the spans would not receive clicks.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setCompoundDrawablePadding(AndroidUtilities.dp(16));
        addView(textView, LayoutHelper.createFrame(-1, -2, Gravity.TOP, 16, 10, 16, 10));
    }

    public void setDelegate(AboutLinkCellDelegate delegate) {
        this.delegate = delegate;
    }

    /** Shows the text of the object with the guid, and the icon when resId is not 0. */
    public void setTextAndIcon(String guid, String text, int resId, boolean parseLinks) {
        // Null text shows as empty.
        SpannableString spannable = new SpannableString(text != null ? text : "");
        if (parseLinks) {
            Matcher matcher = LINKS.matcher(spannable);
            while (matcher.find()) {
                String link = matcher.group();
                spannable.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (delegate != null) {
                            delegate.didPressUrl(link);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // super is not called, so links get the link colour but no underline.
                        ds.setColor(Theme.getColor("windowBackgroundWhiteLinkText"));
                    }
                }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(spannable);
        // The icon goes in the right-hand slot; a resId of 0 leaves no icon.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
    }
}
