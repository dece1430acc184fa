/*
 * A URLSpan that holds a guid as its URL, with no styling or tap handling of its own.
 */
package ir.jallavan.rghapp.components;

import android.text.style.URLSpan;

/**
 * A mention in the text being typed; its URL is the guid of whoever is mentioned.
 */
public class MentionSpan extends URLSpan {
    public MentionSpan(String objectGuid) {
        super(objectGuid);
    }
}
