package ir.velsavan.iptv.barcode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.journeyapps.barcodescanner.BarcodeCallback;

/**
 * Stands in for the camera scanner view (a zxing DecoratedBarcodeView over the device's camera;
 * there is no camera here). It keeps the callback the screen decodes into, shows the status text,
 * and keeps the torch and camera state it is asked for; no frames come, so nothing is decoded.
 */
public class RGHDecorateBarcodeView extends FrameLayout {
    private final TextView statusView;
    private BarcodeCallback callback;
    private boolean torchOn;
    private boolean previewing;

    public RGHDecorateBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        statusView = new TextView(context);
        addView(statusView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    public void decodeContinuous(BarcodeCallback callback) {
        this.callback = callback;
    }

    public void setStatusText(String text) {
        statusView.setText(text);
    }

    public void setTorchOn() {
        torchOn = true;
    }

    public void setTorchOff() {
        torchOn = false;
    }

    public void resume() {
        previewing = true;
    }

    public void pause() {
        previewing = false;
    }
}
