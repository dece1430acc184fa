/*
 * This stub shows only the username on black; revealX, revealY and openFromProfile are stored but
 * never read here.
 */
package ir.velsavan.iptv.fragment.messanger;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.velsavan.iptv.model.RubinoProfileObject;

/**
 * Stand-in for the live broadcast screen of a Rubino page (its stream player and camera are not
 * in the first commit): a black screen with the page's username; it plays nothing.
 */
public class LiveBroadCastActivity extends BaseFragment {
    public float revealX;
    public float revealY;
    private final RubinoProfileObject profile;
    private boolean openFromProfile;

    public LiveBroadCastActivity(RubinoProfileObject profile) {
        this.profile = profile;
    }

    public void setOpenFromProfile(boolean openFromProfile) {
        this.openFromProfile = openFromProfile;
    }

    @Override
    public View createView(Context context) {
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setBackgroundColor(Color.BLACK);
        TextView name = new TextView(context);
        name.setTextColor(Color.WHITE);
        name.setText(profile.getUsername());
        frameLayout.addView(name, LayoutHelper.createFrame(-2, -2, Gravity.CENTER));
        fragmentView = frameLayout;
        return fragmentView;
    }
}
