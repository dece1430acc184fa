/*
 * Builds a single row for tagging one more person: a blue-tinted 24dp add icon and a blue 15sp
 * label. Both are pinned to the right edge and vertically centered in one FrameLayout, and the
 * constructor fills them in once.
 */
package ir.velsavan.iptv.fragment.rubino;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ir.jallavan.messenger.LocaleHelper;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.velsavan.iptv.R;

public class AddPersonTagView extends FrameLayout {

    public Context context;
    public TextView label;
    public ImageView icon;

    public AddPersonTagView(Context context) {
        super(context);
        this.context = context;

        icon = new ImageView(this.context);
        icon.setColorFilter(this.context.getResources().getColor(R.color.rubino_blue), PorterDuff.Mode.SRC_ATOP);
        addView(icon, LayoutHelper.createFrame(24, 24, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 8, 12, 24 + 10, 12));
        label = new TextView(this.context);
        label.setTextColor(this.context.getResources().getColor(R.color.rubino_blue));
        label.setTypeface(Theme.getTypeface());
        label.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // The label spans the full width but aligns its text right, and FrameLayout stacks
        // children in one spot; its 92 in the slot where the icon has 24 + 10 keeps the text clear
        // of the icon instead of overlapping it.
        addView(label, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 8, 0, 92, 0));

        icon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.rubino_add_outline_16));
        label.setText(LocaleHelper.getString(R.string.rubinoTagAnotherPerson));
    }

}
