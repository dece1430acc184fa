/*
 * Shows a picked image file in a square cropping frame and, on confirm, scales the crop to at most
 * 768 pixels wide, writes it as a JPEG to a fixed file on external storage, and passes that file's
 * path to the listener. If saving fails, or the user presses the negative or back button, the
 * listener gets onCancel instead. The scaled bitmap is also stored on the given upload item.
 */
package ir.velsavan.iptv.cropImage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.theartofdev.edmodo.cropper.CropImageView;

import ir.velsavan.iptv.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ImageCroperDialog extends Dialog {
    public Activity mActivity;
    CropImageView cropImageView;
    Button positiveButton, negativeButton;
    public String path;
    ImageView imageView;
    /**
     * Every save writes to this same path, replacing whatever an earlier crop left there.
     */
    String tempImagePath = Environment.getExternalStorageDirectory() + File.separator + "tmp.jpg";
    ImageUploadItem imageUploadItem;
    OnStringSelectedListener onFileSelectedListener;
    private boolean imageSaved;

    public ImageCroperDialog(Context context, int themeResId, String path, ImageUploadItem imageUploadItem, OnStringSelectedListener onFileSelectedListener) {
        super(context, themeResId);
        // The context must be an Activity, or this cast throws a ClassCastException.
        this.mActivity = (Activity) context;
        this.path = path;
        this.imageUploadItem = imageUploadItem;
        this.onFileSelectedListener = onFileSelectedListener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.crop_dialog);
        cropImageView = (CropImageView) findViewById(R.id.cropImageView);

        positiveButton = (Button) findViewById(R.id.positiveButton);
        negativeButton = (Button) findViewById(R.id.negativeButton);
        // Equal ratio values with a fixed ratio keep the crop frame square.
        cropImageView.setAspectRatio(5, 5);
        cropImageView.setFixedAspectRatio(true);
        cropImageView.setImageUriAsync(Uri.fromFile(new File(path)));
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save runs before the check below, so imageSaved reflects this crop when the
                // listener is chosen.
                setImageView(cropImageView.getCroppedImage());
                dismiss();
                if (imageSaved) {
                    onFileSelectedListener.onStringSelect(tempImagePath);
                } else {
                    onFileSelectedListener.onCancel();
                }

            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onFileSelectedListener.onCancel();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The listener hears of the cancel before the dialog closes.
        onFileSelectedListener.onCancel();
        super.onBackPressed();
    }

    /**
     * Any failure is printed and leaves imageSaved false, so the listener is told of cancellation
     * instead of receiving the path.
     */
    public void setImageView(Bitmap myBitmap) {
        // The flag is reset first so that an earlier success cannot hide a failure in this call.
        imageSaved = false;
        try {
            float width = 768;
            float orgW = myBitmap.getWidth();
            float orgH = myBitmap.getHeight();

            // Crops narrower than 768 keep their own width, so they are never enlarged.
            if (width > orgW) {
                width = orgW;
            }


            //resize

            Log.e("before resize", "setImageView: " + orgW + " " + orgH);
            float ratio = orgW / width;
            // The height keeps the aspect. For example, a 1536 by 1536 crop gives a ratio of 2 and
            // a 768 by 768 result.
            float height = Math.round(orgH / ratio);
            myBitmap = Bitmap.createScaledBitmap(myBitmap, (int) width, (int) height, false);
            Log.e("after resize", "setImageView: " + myBitmap.getWidth() + " " + myBitmap.getHeight());

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The image is encoded into memory at quality 100, so the file is opened only after
            // encoding has worked.
            myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            if (imageView != null) {
                imageView.setImageBitmap(myBitmap);
            }
            if (imageUploadItem != null) {
                // This lets the presenter show the new crop the next time it binds this item.
                imageUploadItem.bitmap = myBitmap;
            }

            File f = new File(tempImagePath);
            Log.e("path ", "setImageView: " + Environment.getExternalStorageDirectory().toString());
            Log.e("resize", "setImageView: " + orgW);
            // createNewFile leaves an existing file as it is. The stream below then truncates and
            // rewrites it.
            f.createNewFile();

            FileOutputStream fo = new FileOutputStream(f);
            fo.write(bytes.toByteArray());
            fo.close();
            // This is set only after close, so any write error leaves the flag false.
            imageSaved = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
