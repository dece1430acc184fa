/*
 * Shows an avatar clipped to a rounded rectangle through the view outline. setImage shows the
 * placeholder at once, then the picture: decoded from the kept file if there is one, else
 * requested from FileLoader. While attached, the view hears FileLoader's FILE_LOADED notifications
 * and matches them by file_id against the last file set. The ImageReceiver is only created and
 * handed out here; on attach, its bitmap state decides whether the kept file is read again.
 */
package ir.jallavan.rghapp.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import java.io.File;

import ir.jallavan.messenger.NotificationCenter;
import ir.jallavan.rghapp.ImageReceiver;
import ir.velsavan.iptv.model.FileInlineObject;

/**
 * An avatar: a picture clipped to a rounded shape.
 */
public class AvatarImageView extends ImageView implements NotificationCenter.NotificationObserver {
    private final ImageReceiver imageReceiver = new ImageReceiver(this);
    /**
     * The corner radius in pixels, read each time the outline is computed; 0 gives square corners.
     */
    private int roundRadius;
    /** The file of the last setImage, whose picture this view waits for or shows. */
    private FileInlineObject file;

    public AvatarImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline follows the current size and radius; setRoundRadius invalidates it
                // so that a change shows.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), roundRadius);
            }
        });
        // Without clipping, the outline would only shape shadows, and the picture would keep
        // square corners.
        setClipToOutline(true);
    }

    public void setRoundRadius(int value) {
        roundRadius = value;
        invalidateOutline();
    }

    /**
     * Shows the placeholder, then the file's picture: at once when the file is kept on the device,
     * else once FileLoader has fetched it. A file the server refuses keeps the placeholder.
     */
    public void setImage(FileInlineObject file, String filter, Drawable placeholder) {
        this.file = file;
        // The placeholder goes up first, so an earlier picture does not stay while the new file is
        // fetched.
        setImageDrawable(placeholder);
        // A file without an id only ever shows the placeholder, and a fetch is asked for only when
        // the file is not already on the device.
        if (file != null && file.file_id != null && !showDownloaded()) {
            FileLoader.getInstance().loadFile(file);
        }
    }

    /** Shows the file's picture if the file is kept; tells whether it is. */
    private boolean showDownloaded() {
        File downloaded = file.getDownloadedFile();
        if (!downloaded.exists()) {
            return false;
        }
        // A file that exists but does not decode still counts as kept, so no fetch starts and the
        // placeholder stays.
        Bitmap bitmap = BitmapFactory.decodeFile(downloaded.getPath());
        if (bitmap != null) {
            setImageBitmap(bitmap);
        }
        return true;
    }

    /** Only the file of the last setImage is shown: a late one for an earlier file is not. */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        // The poster passes the fetched file as the first argument, and only its id is compared.
        if (file != null && file.file_id != null && file.file_id.equals(((FileInlineObject) args[0]).file_id)) {
            showDownloaded();
        }
    }

    /** Files are listened for while the view is shown; one fetched meanwhile shows now. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the removal on detach, so only views on screen react to fetched files.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.FILE_LOADED);
        // A file fetched while the view was detached was announced to nobody, so the device is
        // checked again here.
        if (file != null && file.file_id != null && !imageReceiver.hasBitmapImage()) {
            showDownloaded();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.FILE_LOADED);
    }

    public ImageReceiver getImageReceiver() {
        return imageReceiver;
    }
}
