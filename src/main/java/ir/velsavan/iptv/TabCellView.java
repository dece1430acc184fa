/*
 * Builds and updates tab cells that hold a title, an icon tinted to the text colour and a number
 * badge. inflateTab inflates cell_tab, while bindTab refills a root the caller passes in. Both
 * hide the badge and store the found views in fields, so a badge has to be set after inflating or
 * binding. The static badge methods work on any view that contains textViewNumber.
 */
package ir.velsavan.iptv;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.messenger.LocaleHelper;
import ir.jallavan.rghapp.Theme;
import ir.velsavan.iptv.helper.NumberFormatHelper;

public class TabCellView {

    public View rootView;
    public TextView textView;
    public ImageView imageView;
    public TextView numberView;

    public TabCellView() {
    }

    public static View setBadgeCount(View inflatedView, int count) {

        // Counts up to 99 go through NumberFormatHelper and anything larger shows the
        // plusNightyNine string. For example, 42 is shown formatted and 150 shows that string.
        if (count <= 99) {
            return setBadgeText(inflatedView, "" + NumberFormatHelper.formatNumber(count));
        } else {
            return setBadgeText(inflatedView, "" + LocaleHelper.getString(R.string.plusNightyNine));
        }
    }

    public static View setBadgeText(View inflatedView, String text) {

        TextView numberView = inflatedView.findViewById(R.id.textViewNumber);
        GradientDrawable shape;
        // The badge background must be a GradientDrawable or the cast throws; it gets a 1.5dp
        // stroke in the theme's mainTabBackground colour.
        shape = (GradientDrawable) numberView.getBackground();
        shape.setStroke(AndroidUtilities.dp(1.5f), Theme.getColor("mainTabBackground"));

        // Checks both the Latin zero and the Extended Arabic-Indic zero, so a zero count hides the
        // badge whichever digits it carries. INVISIBLE keeps the badge's space in the layout.
        if (text.equals("0") || text.equals("۰")) {
            numberView.setVisibility(View.INVISIBLE);
        } else {
            // Visibility and text are only written when they differ, which skips needless view
            // updates when the same count is set again.
            if (numberView.getVisibility() != View.VISIBLE) {
                numberView.setVisibility(View.VISIBLE);
            }
            if (!numberView.getText().toString().equals(text)) {
                numberView.setText(text);
            }
        }

        return inflatedView;
    }

    public View inflateTab(Activity context, String title, int textColor, int iconResId) {

        View root = context.getLayoutInflater().inflate(R.layout.cell_tab, null);
        TextView textView = root.findViewById(R.id.textView);
        if (textView != null) {
            textView.setText(title);
            textView.setTextColor(textColor);
        }

        ImageView imageView = root.findViewById(R.id.imageView);
        if (imageView != null) {
            imageView.setImageResource(iconResId);
            // The SRC_ATOP filter paints the icon in the text colour while keeping its shape, so
            // icon and title always match.
            final PorterDuffColorFilter textFilter = new PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
            imageView.setColorFilter(textFilter);
        }

        // Unlike the title and icon, the badge view is not null-checked, so the layout must
        // contain textViewNumber.
        this.numberView = root.findViewById(R.id.textViewNumber);
        this.numberView.setVisibility(View.INVISIBLE);

        this.rootView = root;
        this.textView = textView;
        this.imageView = imageView;

        return root;
    }

    /**
     * root is used without a null check, so it must not be null here, unlike in
     * MatchTabCellView.bindMatchCell.
     */
    public View bindTab(View root, String title, int textColor, int iconResId) {

        TextView textView = root.findViewById(R.id.textView);
        if (textView != null) {
            textView.setText(title);
            textView.setTextColor(textColor);
        }

        ImageView imageView = root.findViewById(R.id.imageView);
        if (imageView != null) {
            imageView.setImageResource(iconResId);
            final PorterDuffColorFilter textFilter = new PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
            imageView.setColorFilter(textFilter);
        }

        this.numberView = root.findViewById(R.id.textViewNumber);
        this.numberView.setVisibility(View.INVISIBLE);

        this.rootView = root;
        this.textView = textView;
        this.imageView = imageView;

        return root;
    }
}
