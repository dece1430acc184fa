/*
 * Builds the two filters for a text field, a length limit and a line limit, each shaking the given
 * view when it cuts input. Android runs a field's filters in array order, each on what the one
 * before let through, so the line filter sees text already cut to length.
 */
package ir.velsavan.iptv.helper;

import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;

import ir.jallavan.messenger.AndroidUtilities;

/**
 * Limits of a text field: at most so many characters and so many lines. Input past a limit is
 * cut, and the view shakes to tell the user.
 */
public class InputFilterHelper {

    public static InputFilter[] createFilters(int maxLength, int maxLines, View view) {
        return new InputFilter[]{
                new InputFilter.LengthFilter(maxLength) {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // LengthFilter gives null when all of the input fits and otherwise the
                        // part that fits, so non-null means input was cut.
                        CharSequence result = super.filter(source, start, end, dest, dstart, dend);
                        if (result != null && view != null) {
                            AndroidUtilities.shakeView(view, 2, 0);
                        }
                        return result;
                    }
                },
                (source, start, end, dest, dstart, dend) -> {
                    // Lines the field would have without the range being replaced; newlines inside
                    // [dstart, dend) are about to be removed and don't count.
                    int lines = 1;
                    for (int i = 0; i < dest.length(); i++) {
                        if ((i < dstart || i >= dend) && dest.charAt(i) == '\n') {
                            lines++;
                        }
                    }
                    StringBuilder kept = new StringBuilder();
                    boolean cut = false;
                    for (int i = start; i < end; i++) {
                        char c = source.charAt(i);
                        if (c == '\n') {
                            // With maxLines 2 and "a", newline, "b" already there, typing a
                            // newline and "c" at the end keeps only "c".
                            if (lines >= maxLines) {
                                cut = true;
                                continue;
                            }
                            lines++;
                        }
                        kept.append(c);
                    }
                    // null keeps the input as typed, spans included.
                    if (!cut) {
                        return null;
                    }
                    if (view != null) {
                        AndroidUtilities.shakeView(view, 2, 0);
                    }
                    // The kept characters, with the newlines past the limit dropped.
                    return kept;
                }
        };
    }
}
