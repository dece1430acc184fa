/*
 * A presenter activity shown as a dialog. Its base context is wrapped for Calligraphy fonts, and
 * onCreate inflates base_dialog before running initViews and then init. init sets dialog type 1
 * after the base init has run. onPause and onResume add nothing to the base behaviour.
 */
package ir.velsavan.iptv.activity.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import ir.velsavan.iptv.R;
import ir.velsavan.iptv.presenter.base.BasePresenterActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class DialogActivity extends BasePresenterActivity {

    Activity hostActivity;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void init() {
        super.init();
        setDialogType(1);
        Log.e("Dialogactivity", "init: ");
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        hostActivity = this;

        // The layout must be set before initViews, since the views it looks up come from
        // base_dialog.
        setContentView(R.layout.base_dialog);
        initViews();
        init();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
