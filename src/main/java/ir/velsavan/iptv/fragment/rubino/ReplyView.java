/*
 * A text row tied to one comment. The two setters bind the comment and choose the "view" or "hide"
 * wording. setLoading disables the row and swaps in a loading text, but ending the loading state
 * does not bring the old wording back, so a setter must be called again afterwards.
 */
package ir.velsavan.iptv.fragment.rubino;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.messenger.LocaleHelper;
import ir.jallavan.rghapp.Theme;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.model.RubinoCommentObject;

/**
 * The row under a comment's replies: "view replies" (more to load, or hidden ones to show) or
 * "hide replies".
 */
public class ReplyView extends TextView {
    /**
     * Holds the comment last bound by either setter; setLoading leaves it unchanged.
     */
    public RubinoCommentObject commentObject;

    public ReplyView(Context context) {
        super(context);
        setTextColor(Theme.getColor("rubinoGrayColor"));
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        // The padding is uneven on purpose of the layout here: 16dp on the left and 96dp on the
        // right, with 8dp above and below.
        setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(8), AndroidUtilities.dp(96), AndroidUtilities.dp(8));
    }

    public void setLoadingCommentReplies(RubinoCommentObject comment) {
        commentObject = comment;
        setText(LocaleHelper.getString(R.string.rubinoViewReplies));
    }

    public void setHideCommentReplies(RubinoCommentObject comment) {
        commentObject = comment;
        setText(LocaleHelper.getString(R.string.rubinoHideReplies));
    }

    /** While replies load the row says so and takes no taps. */
    public void setLoading(boolean loading) {
        setEnabled(!loading);
        if (loading) {
            setText(LocaleHelper.getString(R.string.rubinoLoadingReplies));
        }
    }
}
