/*
 * An image view that, after drawing its image, adds a stroked ring whose colour depends on status.
 * setStatus stores the status, pads all sides equally so the image shrinks inside the ring, and
 * redraws. onDraw maps each status to a colour, with several statuses sharing one, and draws
 * nothing extra for NONE.
 */
package ir.velsavan.iptv.UIView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import ir.jallavan.messenger.AndroidUtilities;

/**
 * A page's avatar, where a ring tells about the page's stories.
 */
public class InsStoryAvatarView extends AppCompatImageView {
    /** What the ring shows: a live broadcast, stories loading, seen or not, or the own page's. */
    public enum Status {LIVE, LOADING, CLICKED, UNCLICKED, ADDSTORY, NONE, SENDINGSTORY, ERRORSENDING}

    /**
     * Starts at NONE, with no ring and no padding until setStatus is first called.
     */
    private Status status = Status.NONE;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public InsStoryAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(AndroidUtilities.dp(2));
    }

    public void setStatus(Status status) {
        this.status = status;
        int ring = AndroidUtilities.dp(4);
        // Padding is set for every status, NONE included, so once setStatus has run, the image
        // keeps its inset.
        setPadding(ring, ring, ring, ring);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int color;
        switch (status) {
            case LIVE:
            case ERRORSENDING:
                color = 0xffe53935;
                break;
            case UNCLICKED:
            case SENDINGSTORY:
            case LOADING:
                color = 0xffd6249f;
                break;
            case CLICKED:
                color = 0xffc7c7c7;
                break;
            case ADDSTORY:
                color = 0xff0494f5;
                break;
            default:
                // Only NONE reaches this case; returning here skips the ring.
                return;
        }
        ringPaint.setColor(color);
        // Half the smaller side minus one stroke width. For a 100 px square and a 4 px stroke the
        // radius is 46, and the stroke, centred on it, spans 44 to 48, so it stays inside the
        // view's edge.
        float radius = Math.min(getWidth(), getHeight()) / 2f - ringPaint.getStrokeWidth();
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, ringPaint);
    }
}
