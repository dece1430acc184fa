/*
 * A padded single line of text that reads "title count". Its type, bold or regular, is chosen once
 * at construction and does not change.
 */
package ir.velsavan.iptv.fragment.rubino;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.rghapp.Theme;

/**
 * A line that heads a likers list: a title and the post's like count.
 */
public class RubinoLikeCountView extends TextView {
    public RubinoLikeCountView(Context context, boolean bold) {
        super(context);
        setTextColor(Theme.getColor("rubinoBlackColor"));
        setTypeface(bold ? Theme.getBoldTypeface() : Theme.getTypeface());
        setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(12), AndroidUtilities.dp(16), AndroidUtilities.dp(12));
    }

    public void setLikeCount(String title, CharSequence count) {
        SpannableStringBuilder text = new SpannableStringBuilder(title);
        // A null count leaves only the title. Otherwise a single space joins the two, so title
        // "Likes" and count "12" give "Likes 12", and any spans on the count are kept.
        if (count != null) {
            text.append(" ").append(count);
        }
        setText(text);
    }
}
