/*
 * Shows a small modal loading indicator on a transparent background. The constructor shows the
 * dialog immediately, but only while the main activity exists. onCreate makes the dialog
 * non-cancelable and schedules the progress frame, which becomes visible and cancelable after 300
 * ms. dismiss only acts while the main activity exists, and exceptions from showing, dismissing or
 * the delayed step are ignored.
 */
package ir.velsavan.iptv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import ir.jallavan.messenger.AndroidUtilities;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.ProgressViews;
import ir.velsavan.iptv.R;

public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context, R.style.DialogLoading);
        if (ApplicationLoader.mainActivity != null) {
            try {
                show();
            } catch (Exception e) {
            }

        }
    }

    private void showProgressDelayed() {
        final FrameLayout progressBarFrame = findViewById(R.id.progressBarFrame);
        if (ApplicationLoader.mainActivity != null)
            ProgressViews.showDefaultProgress(ApplicationLoader.mainActivity, progressBarFrame);

        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Until this runnable runs, back press cannot cancel the dialog because of
                    // setCancelable(false) in onCreate.
                    setCancelable(true);
                    progressBarFrame.setVisibility(View.VISIBLE);
                } catch (Exception ex) {

                }
            }
        }, 300);
    }

    private void initialize() {

    }

    @Override
    public void dismiss() {
        try {
            if (ApplicationLoader.mainActivity != null) {
                super.dismiss();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        setContentView(R.layout.loading_dialog);
        getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // Set before showProgressDelayed so the dialog stays non-cancelable until the delayed
        // runnable re-enables cancelling.
        setCancelable(false);
        showProgressDelayed();
        initialize();
    }

}
