/*
 * Loads the picture once in onFragmentCreate, from a path through ImageUtils or from a uri by
 * sampled decoding, and refuses to open if no bitmap results. createView shows it fitted and
 * centred, with a white frame over the square that cropped() will cut. The Done item cuts that
 * square and hands it to the listener after closing the fragment.
 */
package ir.velsavan.iptv.fragment.messanger;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.InputStream;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.ui.ActionBar.ActionBar;
import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.helper.ImageUtils;
import ir.velsavan.iptv.logging.AppLogger;
import ir.velsavan.iptv.model.FragmentType;

/**
 * Crops a picture (arguments: "photoPath" or "photoUri") to the square an avatar is: the square
 * in the middle of the picture, framed on screen. Done hands the square to the listener.
 */
public class AvatarCropFragment extends BaseFragment {
    /** The largest side the picture is read at. */
    private static final int MAX_SIDE = 1280;
    private final Bundle arguments;
    /**
     * Optional; with none set, Done only closes the fragment.
     */
    private AvatarCropListener listener;
    /**
     * Non-null from a successful onFragmentCreate onward; createView and cropped() read it without
     * checks.
     */
    private Bitmap bitmap;

    public interface AvatarCropListener {
        void onPhotoReady(Bitmap bitmap);
    }

    public AvatarCropFragment(Bundle arguments) {
        this.arguments = arguments;
        fragmentType = FragmentType.Messenger;
        fragmentName = "AvatarCropActivity";
    }

    public void setListener(AvatarCropListener listener) {
        this.listener = listener;
    }

    /** Refuses to open on a picture that cannot be read. */
    @Override
    public boolean onFragmentCreate() {
        String path = arguments.getString("photoPath");
        Uri uri = arguments.getParcelable("photoUri");
        // photoPath wins when both arguments are given.
        if (path != null) {
            bitmap = ImageUtils.loadBitmap(path, MAX_SIDE, MAX_SIDE, true);
        } else if (uri != null) {
            try (InputStream in = parentLayout.getContentResolver().openInputStream(uri)) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass reads only the size, so the sample factor can be chosen before
                // any pixels are decoded.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(in, null, options);
                options.inJustDecodeBounds = false;
                options.inSampleSize = 1;
                // inSampleSize doubles until the longer side divided by it is at most MAX_SIDE;
                // for example 4000 x 3000 gives 4000, then 2000, then 1000, so the factor is 4 and
                // the bitmap about 1000 x 750.
                while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                    options.inSampleSize *= 2;
                }
                // A second stream is opened because the bounds pass has already read through the
                // first.
                try (InputStream data = parentLayout.getContentResolver().openInputStream(uri)) {
                    bitmap = BitmapFactory.decodeStream(data, null, options);
                }
            } catch (Exception e) {
                // Any failure is logged and leaves bitmap null, so the fragment does not open.
                AppLogger.logException(e);
            }
        }
        // The && skips super.onFragmentCreate() when no bitmap was read.
        return bitmap != null && super.onFragmentCreate();
    }

    private Bitmap cropped() {
        // Cuts the largest centred square: for 1000 x 600, side is 600 and the cut starts at x
        // 200, y 0.
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_arrow_back_white);
        actionBar.setTitle("برش تصویر");
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuItemListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                } else if (id == 1) {
                    // The square is cut before the fragment closes and is handed over after it.
                    Bitmap square = cropped();
                    finishFragment();
                    if (listener != null) {
                        listener.onPhotoReady(square);
                    }
                }
            }
        });
        // Id 1 is the Done item the click listener checks for.
        actionBar.createMenu().addItemWithWidth(1, R.drawable.ic_done, AndroidUtilities.dp(56));

        FrameLayout frameLayout = new FrameLayout(context) {
            private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

            @Override
            protected void dispatchDraw(Canvas canvas) {
                super.dispatchDraw(canvas);
                // The square of the picture that is kept, as the picture is shown (fit, centred).
                float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
                // Example: a 1080 x 1920 view showing a 1000 x 600 bitmap has scale 1.08, so the
                // frame is 648 px wide at left 216, top 636, matching where FIT_CENTER places the
                // picture's middle square.
                float side = Math.min(bitmap.getWidth(), bitmap.getHeight()) * scale;
                float left = (getWidth() - side) / 2;
                float top = (getHeight() - side) / 2;
                framePaint.setStyle(Paint.Style.STROKE);
                framePaint.setStrokeWidth(AndroidUtilities.dp(2));
                framePaint.setColor(0xffffffff);
                canvas.drawRect(left, top, left + side, top + side, framePaint);
            }
        };
        frameLayout.setBackgroundColor(0xff000000);
        frameLayout.setWillNotDraw(false);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        frameLayout.addView(imageView, LayoutHelper.createFrame(-1, -1));
        fragmentView = frameLayout;
        return fragmentView;
    }
}
