/*
 * Starts the system camera or a content chooser for images, then turns the result into a JPEG file
 * in the app cache plus a bitmap loaded from that file. openPicker sends the request through the
 * activity, so the screen must pass its onActivityResult calls to this object's onActivityResult.
 * The request code tells which source was used, and the file is made from either the camera's
 * bitmap extra or the chosen item's bytes. Every path ends in exactly one callback call, either
 * onImagePicked or onCancel. After onDestroy, no callback is made at all.
 */
package ir.jallavan.rghapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.velsavan.iptv.helper.ImageUtils;
import ir.velsavan.iptv.logging.AppLogger;

/**
 * Lets a screen take a picture from the gallery or the camera: the picture is copied into the
 * app's cache and handed, with a bitmap of it, to the callback. The screen forwards its activity
 * results here.
 */
public class ImagePicker {
    /**
     * These two codes separate this picker's results from any other result the screen forwards. A
     * code that matches neither is ignored without a callback.
     */
    private static final int REQUEST_GALLERY = 21;
    private static final int REQUEST_CAMERA = 22;
    /** The largest side of the bitmap handed over. */
    private static final int MAX_SIDE = 1280;

    private final Activity activity;
    private final BaseFragment fragment;
    private PickerCallback callback;

    public interface PickerCallback {
        void onImagePicked(File file, Bitmap bitmap, boolean isCamera);

        void onCancel();
    }

    public ImagePicker(Activity activity, BaseFragment fragment, PickerCallback callback) {
        this.activity = activity;
        this.fragment = fragment;
        this.callback = callback;
    }

    /** Opens the camera, or else the gallery. */
    public void openPicker(boolean camera) {
        if (camera) {
            activity.startActivityForResult(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            activity.startActivityForResult(intent, REQUEST_GALLERY);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Once onDestroy has cleared the callback, even a cancelled result is dropped silently.
        if (callback == null || (requestCode != REQUEST_GALLERY && requestCode != REQUEST_CAMERA)) {
            return;
        }
        // A cancelled request and a result without an Intent are both reported as onCancel.
        if (resultCode != Activity.RESULT_OK || data == null) {
            callback.onCancel();
            return;
        }
        // A random name means each pick gets a new cache file, so a later pick never overwrites an
        // earlier one. Nothing here deletes the file after it is handed over.
        File file = new File(activity.getCacheDir(), "picked_" + UUID.randomUUID() + ".jpg");
        try {
            if (requestCode == REQUEST_CAMERA) {
                // For a camera result, the only source used is the Bitmap stored under the "data"
                // extra. It is written out as a JPEG at quality 90.
                Bitmap photo = (Bitmap) data.getExtras().get("data");
                try (OutputStream out = new FileOutputStream(file)) {
                    photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
            } else {
                Uri uri = data.getData();
                // The gallery item is copied byte for byte from the content resolver's stream into
                // the cache file, 8192 bytes at a time, until read reports no more bytes.
                try (InputStream in = activity.getContentResolver().openInputStream(uri);
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            // The bitmap comes from the saved file rather than the source, with MAX_SIDE passed as
            // both bounds to ImageUtils.loadBitmap.
            Bitmap bitmap = ImageUtils.loadBitmap(file.getPath(), MAX_SIDE, MAX_SIDE, true);
            // A file that cannot be loaded as a bitmap counts as a cancel rather than a pick.
            if (bitmap == null) {
                callback.onCancel();
                return;
            }
            // The flag tells the receiver whether the picture came from the camera or the gallery.
            callback.onImagePicked(file, bitmap, requestCode == REQUEST_CAMERA);
        } catch (Exception e) {
            // Any failure while copying or loading is logged and then turned into onCancel, so the
            // screen always hears back.
            AppLogger.logException(e);
            callback.onCancel();
        }
    }

    /** The screen is gone: nothing more is handed over. */
    public void onDestroy() {
        callback = null;
    }
}
