/*
 * A URLSpan whose URL is the link text; tapping and styling come from URLSpan itself.
 */
package ir.jallavan.rghapp.components;

import android.text.style.URLSpan;

/**
 * A link found in a message's text (a mention, hashtag or cashtag); a tap opens it.
 */
public class LinkSpan extends URLSpan {
    public LinkSpan(String url) {
        super(url);
    }
}
