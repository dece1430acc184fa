/*
 * Inflates a key and value text row, picking the layout by platform level, writing the key with a
 * ": " suffix and the value beside it, and keeping both views in fields.
 */
package ir.velsavan.iptv;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

public class KeyValueRowView {
    public TextView keyView, valueView;

    public View inflateKeyValue(Activity context, String key, String value) {
        int id;
        // API 17 and above get key_value_text_view, and 16 or below get a separate layout with the
        // same two ids.
        if (Build.VERSION.SDK_INT >= 17) {
            id = R.layout.key_value_text_view;
        } else {
            id = R.layout.key_value_text_view_for_android_16;
        }

        View view = context.getLayoutInflater().inflate(id, null);

        TextView textView1 = view.findViewById(R.id.textView1);
        // The fields may be null if the chosen layout lacks a view, so each write is guarded. For
        // example, key "Size" and value "2 GB" show "Size: " and "2 GB".
        keyView = textView1;
        if (textView1 != null) {
            textView1.setText(key + ": ");
        }

        TextView textView2 = view.findViewById(R.id.textView2);
        valueView = textView2;
        if (textView2 != null) {
            textView2.setText(value);
        }

        return view;
    }
}
