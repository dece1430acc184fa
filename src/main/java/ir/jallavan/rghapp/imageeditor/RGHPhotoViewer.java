/*
 * Keeps one instance with the activity it opens dialogs on; openPhotoForSelect loads the chosen
 * entry's bitmap, turns it by the entry's orientation, and shows it in a full-screen dialog with a
 * send button. setParentActivity has to come first; without an activity nothing is shown. The send
 * button closes the dialog and then passes the entry's index to the listener.
 */
package ir.jallavan.rghapp.imageeditor;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

import ir.jallavan.messenger.VideoEditedInfo;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.velsavan.iptv.helper.ImageUtils;

import org.jallavan.messenger.RGHMediaHelper;

/**
 * Shows photos full screen to choose one: the photo, turned as it was taken, and a send button
 * that hands it to the listener.
 */
public class RGHPhotoViewer {
    /**
     * Shared by every caller; the activity last given to setParentActivity is the one used.
     */
    private static final RGHPhotoViewer instance = new RGHPhotoViewer();
    private Activity parentActivity;

    public interface PhotoViewerListener {
        void sendButtonPressed(int index, VideoEditedInfo videoEditedInfo);

        boolean allowCaption();

        boolean canScrollAway();
    }

    /** Tells a screen that shows pictures in the viewer where each sits, and when the viewer hides. */
    public interface PhotoViewerProvider {
        void willHidePhotoViewer();

        PlaceProviderObject getPlaceForPhoto(ir.cytatra.rghapp.messenger.objects.PhotoMessageObject messageObject, int index);
    }

    /** A provider that places nothing and does nothing on hide. */
    public static class EmptyPhotoViewerProvider implements PhotoViewerProvider {
        @Override
        public void willHidePhotoViewer() {
        }

        @Override
        public PlaceProviderObject getPlaceForPhoto(ir.cytatra.rghapp.messenger.objects.PhotoMessageObject messageObject, int index) {
            return null;
        }
    }

    /** Where a shown picture sits on its screen. */
    public static class PlaceProviderObject {
    }

    public static RGHPhotoViewer getInstance() {
        return instance;
    }

    public void setParentActivity(Activity activity) {
        parentActivity = activity;
    }

    /**
     * Shows the photo at index of the entries; type and chat are for viewers that send to a chat,
     * which this one does not.
     */
    public void openPhotoForSelect(ArrayList<RGHMediaHelper.PhotoEntry> entries, int index, int type, PhotoViewerListener listener, Object chat) {
        // Bad input or no activity returns without showing anything or telling the listener.
        if (parentActivity == null || entries == null || index < 0 || index >= entries.size()) {
            return;
        }
        RGHMediaHelper.PhotoEntry entry = entries.get(index);
        // A null bitmap skips the rotation and leaves the image view blank.
        Bitmap bitmap = ImageUtils.loadBitmap(entry.path, 1280, 1280, true);
        // Orientation is in degrees; 90 turns a 1280 × 960 bitmap into a 960 × 1280 one.
        if (bitmap != null && entry.orientation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(entry.orientation);
            // Filtering smooths the pixels of the turned copy.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        Dialog dialog = new Dialog(parentActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout layout = new FrameLayout(parentActivity);
        ImageView imageView = new ImageView(parentActivity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        layout.addView(imageView, LayoutHelper.createFrame(-1, -1));
        Button send = new Button(parentActivity);
        send.setText("ارسال");
        // The dialog goes away before the listener runs; no edited-video info is ever passed.
        send.setOnClickListener(v -> {
            dialog.dismiss();
            listener.sendButtonPressed(index, null);
        });
        // The button sits in the bottom-right corner above the photo, which was added first.
        layout.addView(send, LayoutHelper.createFrame(-2, -2, Gravity.BOTTOM | Gravity.RIGHT, 16, 16, 16, 16));
        dialog.setContentView(layout);
        dialog.show();
    }
}
