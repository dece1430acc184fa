/*
 * Turns HTML text into styled text in a TextView with tappable links.
 */
package ir.velsavan.iptv.helper;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

/**
 * Shows the panel's rich text (HTML) in a text view, its links clickable.
 */
public class SpanHelper {
    public static void parseRichText(Context context, TextView textView, String richText) {
        // This two-argument Html.fromHtml exists from API 24.
        textView.setText(Html.fromHtml(richText, Html.FROM_HTML_MODE_COMPACT));
        // Without LinkMovementMethod the link spans would show but not react to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
