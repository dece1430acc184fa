/*
 * A plain View with no children or drawing of its own, for rows that need a view but show nothing.
 */
package ir.velsavan.iptv.fragment.messanger;

import android.content.Context;
import android.view.View;

/**
 * An empty row, for list positions that show nothing.
 */
public class DefaultItemView extends View {
    public DefaultItemView(Context context) {
        super(context);
    }
}
