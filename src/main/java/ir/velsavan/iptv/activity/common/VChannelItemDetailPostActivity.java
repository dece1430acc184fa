/*
 * Reuses MainActivity's stack host for a single item page. onSignedInStart is overridden to push
 * only that page, with no chat list and no contact import, and the activity finishes when its
 * stack empties. It takes over ApplicationLoader.mainActivity through super.onCreate and hands it
 * back when destroyed.
 */
package ir.velsavan.iptv.activity.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;

import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.activity.MainActivity;
import ir.velsavan.iptv.fragment.VChannelItemDetailPostFragment;
import ir.velsavan.iptv.model.VChannelItemAbs;

/**
 * The page of one virtual channel item, whatever its kind (post, survey, forecast, call for photos
 * and videos): VChannelItemDetailPostFragment on a screen stack of its own; the screen closes with
 * its page. While it shows, it is the app's screen host; the host before it is again after it.
 */
public class VChannelItemDetailPostActivity extends MainActivity {
    private MainActivity previousHost;

    /** The item goes as JSON under "arg". */
    public static Intent newIntent(Context context, VChannelItemAbs item) {
        Intent intent = new Intent(context, VChannelItemDetailPostActivity.class);
        intent.putExtra("arg", new Gson().toJson(item));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, because that call replaces mainActivity with this activity.
        previousHost = ApplicationLoader.mainActivity;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSignedInStart() {
        // The JSON under "arg" is parsed back into the declared VChannelItemAbs class.
        VChannelItemAbs item = new Gson().fromJson(getIntent().getStringExtra("arg"), VChannelItemAbs.class);
        presentFragment(new VChannelItemDetailPostFragment(item));
    }

    @Override
    public void finishFragment(BaseFragment fragment) {
        super.finishFragment(fragment);
        if (getLastFragment() == null) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // super has already cleared mainActivity if it pointed here. The earlier host is restored
        // only in that case, so a host that registered in the meantime is kept.
        if (ApplicationLoader.mainActivity == null) {
            ApplicationLoader.mainActivity = previousHost;
        }
    }
}
