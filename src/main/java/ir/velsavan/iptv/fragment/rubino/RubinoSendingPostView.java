/*
 * Shows an empty frame whose background is the grey_150 colour resource, read from the context's
 * resources when the view is built.
 */
package ir.velsavan.iptv.fragment.rubino;

import android.content.Context;
import android.widget.FrameLayout;

import ir.velsavan.iptv.R;
import ir.velsavan.iptv.insta.RubinoDraftManager;

public class RubinoSendingPostView extends FrameLayout {

    public RubinoSendingPostView(Context context) {
        super(context);
        setBackgroundColor(context.getResources().getColor(R.color.grey_150));

    }

    public void setPost(RubinoDraftManager.RubinoSendingPost p) {

    }
}
