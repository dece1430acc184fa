/*
 * Shows a camera screen that decodes barcodes continuously, hands the first decoded text to the
 * ScanListener once, and then goes back. init wires the action bar title, an optional torch
 * toggle, the scan view and its callback, a manual code entry option that opens CodeEntryFragment
 * with the same listener, and an optional link taken from scanData. onPause stops the camera at
 * once, while onResume restarts it after 270 ms through resumeRunnable, so a pause that comes
 * first cancels the pending restart. The button container sits at the right in landscape and at
 * the bottom otherwise.
 */
package ir.velsavan.iptv.barcode;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.rghapp.Theme;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.toolbar.IconButtonHolder;
import ir.velsavan.iptv.fragment.CodeEntryFragment;
import ir.velsavan.iptv.model.BarcodescanData;
import ir.velsavan.iptv.useractions.LinkOpener;

import java.util.List;

public class BarcodeFragment extends PresenterFragment {
    private RGHDecorateBarcodeView barcodeView;
    private RGHViewfinderView viewfinderView;
    LinearLayout container;
    /**
     * Null until the first decode. Once set, later results are ignored, so the listener fires at
     * most once for each fragment instance.
     */
    String scannedCode = null;
    private BarcodeCallback barcodeCallback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            // Any exception in this block is caught and dropped. If it happens after scannedCode
            // is set, later scans are still ignored.
            try {
                // Continuous decoding can deliver the same code many times in a row, and this
                // check makes only the first result count.
                if (scannedCode == null) {
                    scannedCode = result.getText();
                    barcodeView.setStatusText(result.getText());
                    Vibrator v = (Vibrator) getParentActivity().getSystemService(Context.VIBRATOR_SERVICE);
                    if (v != null)
                        v.vibrate(10);
                    // The listener gets the code before the screen closes, so it runs while the
                    // fragment is still presented.
                    listener.onCodeScanned(scannedCode);
                    ApplicationLoader.mainActivity.onBackPressed();
                }
            } catch (Exception e) {
            }
        }

        // Candidate points are not used, so the viewfinder draws none of them.
        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {

        }
    };
    String title;
    BarcodeLauncher.ScanListener listener;
    private final BarcodescanData scanData;

    /**
     * The title is used for the action bar and as the fallback prompt for manual entry. scanData
     * may be null, and every use of it checks for that.
     */
    public BarcodeFragment(BarcodeLauncher.ScanListener listener, String title, BarcodescanData scanData) {
        this.listener = listener;
        this.title = title;
        this.scanData = scanData;
    }


    /**
     * The torch button is added only when the device declares a camera flash.
     */
    private boolean hasFlashlight() {
        return ApplicationLoader.applicationContext.getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    @Override
    protected void init() {
        super.init();
        // mContext is cast to Activity here and below, so the fragment needs an Activity context.
        actionBarHelper.setTitle((Activity) mContext, title);
        if (hasFlashlight()) {
            final IconButtonHolder holder = new IconButtonHolder();
            holder.createTintedIconButton((Activity) mContext, R.drawable.ic_flashlight_off, Theme.getColor("actionBarDefaultIcon"));
            holder.rootView.setOnClickListener(new View.OnClickListener() {

                // Starts false to match the ic_flashlight_off icon. Each click switches the torch
                // and icon first and then flips the flag.
                boolean flashOn = false;

                @Override
                public void onClick(View v) {
                    if (!flashOn) {
                        barcodeView.setTorchOn();
                        holder.imageView.setImageResource(R.drawable.ic_flashlight_on);
                    } else {
                        barcodeView.setTorchOff();
                        holder.imageView.setImageResource(R.drawable.ic_flashlight_off);
                    }
                    flashOn = !flashOn;
                }
            });
            holder.imageView.setPadding(AndroidUtilities.dp(8), AndroidUtilities.dp(4), AndroidUtilities.dp(0), AndroidUtilities.dp(4));
            actionBarHelper.addActionView(holder.rootView);

        }
        // These lookups must come before decodeContinuous and the later view setup, because those
        // steps use these fields.
        barcodeView = (RGHDecorateBarcodeView) findView(R.id.zxing_barcode_scanner);
        viewfinderView = (RGHViewfinderView) findView(R.id.zxing_viewfinder_view);
        container = (LinearLayout) findView(R.id.linearLayout);
        // Decoded results arrive at barcodeCallback until the view is paused.
        barcodeView.decodeContinuous(barcodeCallback);

        viewfinderView.setScannerBorder(new ScannerBorder(11, R.color.yellow_500));

        findView(R.id.textViewEnterCode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The manual entry prompt is code_entry_message when it is non-empty, and the
                // title otherwise.
                if (scanData != null && scanData.code_entry_message != null && !scanData.code_entry_message.isEmpty())
                    presentFragment(new CodeEntryFragment(scanData.code_entry_message,"", listener));
                else
                    presentFragment(new CodeEntryFragment(title,"", listener));
            }
        });

        if (scanData != null) {
            if (scanData.code_entry_message != null && !scanData.code_entry_message.isEmpty()) {
                ((TextView) findView(R.id.textViewEnterCode)).setText(scanData.code_entry_message);
            }
            // The link row stays hidden unless has_link is true and link is non-null.
            if (scanData.has_link && scanData.link != null) {
                TextView textViewLink = ((TextView) findView(R.id.textViewLink));
                textViewLink.setText(""+scanData.link_title);
                textViewLink.setVisibility(View.VISIBLE);
                textViewLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new LinkOpener().openLink(parentLayout, scanData.link);

                    }
                });
            }
        }
    }

    /**
     * Orientation 1 is Configuration.ORIENTATION_PORTRAIT. If reading the configuration throws,
     * the method reports portrait.
     */
    public boolean isPortrait() {
        boolean vertical = true;
        try {
            vertical = mContext.getResources().getConfiguration().orientation == 1;
        } catch (Exception ignore) {
        }
        return vertical;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE, which puts the container on the
        // right. Portrait and undefined put it at the bottom.
        if (newConfig.orientation == 2) {
            ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity = Gravity.RIGHT | Gravity.CENTER;
        } else {
            ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity = Gravity.BOTTOM | Gravity.CENTER;
        }
    }

    /**
     * Holds the latest scheduled camera restart. It is cleared by onPause or by the run itself, so
     * at most one restart is live.
     */
    private Runnable resumeRunnable;

    @Override
    public void onPause() {
        super.onPause();
        // Clearing this makes a restart still queued from onResume do nothing if it fires after
        // the pause.
        resumeRunnable = null;
        barcodeView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The assignment happens inside the call, so the runnable can compare itself with the
        // field when it runs 270 ms later.
        AndroidUtilities.runOnUIThread(resumeRunnable = new Runnable() {
            @Override
            public void run() {
                // Skips the restart if onPause cleared the field or a newer onResume replaced it.
                if (resumeRunnable != this)
                    return;
                resumeRunnable = null;
                barcodeView.resume();
                fragmentView.requestLayout();
                fragmentView.invalidate();
            }
        }, 270);
        // Repeats the onConfigurationChanged gravity rule, because the orientation may have
        // changed while the fragment was not resumed.
        if (!isPortrait())
            ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity = Gravity.RIGHT | Gravity.CENTER;
        else
            ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity = Gravity.BOTTOM | Gravity.CENTER;
    }

    @Override
    public int getLayoutId() {
        return R.layout.barcode_fragment;
    }
}
