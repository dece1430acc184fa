/*
 * Builds a square media tile: a full-size AvatarImageView, an empty 42 by 42 badge container at
 * the top left, a bottom strip with a video icon and duration text, and a CheckBox at the top
 * left. The large flag is fixed at construction. It sets the checkbox size (30 or 26), and only
 * when it is true does selection change the tile itself, shrinking the image to 0.85 over a
 * near-black background. setChecked and animateContent each keep their one running AnimatorSet in
 * a field and cancel it before starting another. The size field must be set before layout because
 * onMeasure uses it for both sides.
 */
package ir.jallavan.rghapp.imageeditor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.rghapp.components.AvatarImageView;
import ir.jallavan.rghapp.components.CheckBox;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.velsavan.iptv.R;

public class MediaCheckView extends FrameLayout {

    public AvatarImageView image;
    public FrameLayout durationLayout;
    public FrameLayout badgeContainer;
    public TextView durationText;
    public CheckBox checkBox;

    /**
     * Set once from the constructor argument; setChecked reads it to decide whether selection also
     * changes scale and background.
     */
    private boolean large;

    /**
     * Each animator field holds only the set that is currently running. Listeners null the field
     * only when the finishing set is that same object, so an older set's callback never clears a
     * newer one.
     */
    private AnimatorSet selectAnimator;
    private AnimatorSet fadeAnimator;

    /**
     * Width and height in pixels used by onMeasure; if it stays at 0, the view measures as 0 by 0.
     */
    public int size;

    public MediaCheckView(Context context, boolean imageSize) {
        super(context);
        large = imageSize;

        // Added first so that every later child draws above the image.
        addView(image = new AvatarImageView(context), LayoutHelper.createFrame(-1, -1));

        addView(badgeContainer = new FrameLayout(context), LayoutHelper.createFrame(42, 42, Gravity.TOP | Gravity.LEFT));

        durationLayout = new FrameLayout(context);
        durationLayout.setBackgroundResource(R.drawable.phototime);
        durationLayout.setPadding(AndroidUtilities.dp(3), 0, AndroidUtilities.dp(3), 0);
        addView(durationLayout, LayoutHelper.createFrame(-1, 16, Gravity.BOTTOM | Gravity.LEFT));

        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.ic_video);
        durationLayout.addView(imageView, LayoutHelper.createFrame(-2, -2, Gravity.LEFT | Gravity.CENTER_VERTICAL));

        durationText = new TextView(context);
        durationText.setTextColor(Color.WHITE);
        durationText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        // Both children sit at the strip's left edge; the 18 left margin is what places the text
        // after the icon.
        durationLayout.addView(durationText, LayoutHelper.createFrame(-2, -2, Gravity.LEFT | Gravity.CENTER_VERTICAL, 18, -0.7f, 0, 0));

        checkBox = new CheckBox(context, R.drawable.checkbig);
        checkBox.setSize(large ? 30 : 26);
        checkBox.setCheckOffset(AndroidUtilities.dp(1));
        checkBox.setDrawBackground(true);
        checkBox.setColor(0xff66bffa, Color.WHITE);
        // The frame matches the checkbox's own size, 30 or 26, and the checkbox is added last so
        // it draws on top.
        addView(checkBox, LayoutHelper.createFrame(large ? 30 : 26, large ? 30 : 26, Gravity.TOP | Gravity.LEFT, 4, 4, 4, 0));
    }

    /**
     * Always forwards num and checked to the checkbox, but changes the tile's scale and background
     * only in large mode.
     */
    public void setChecked(int num, boolean checked, boolean animated) {
        checkBox.setChecked(num, checked, animated);
        // Canceling runs the old set's cancel callback, which nulls the field. Its end callback
        // then skips the background reset, and this call decides the background instead.
        if (selectAnimator != null) {
            selectAnimator.cancel();
            selectAnimator = null;
        }
        if (large) {
            if (animated) {
                // Darkening before the shrink starts lets the background show around the image as
                // it scales. When unchecking, the dark color stays until the grow-back ends.
                if (checked) {
                    setBackgroundColor(0xff0a0a0a);
                }
                selectAnimator = new AnimatorSet();
                selectAnimator.playTogether(ObjectAnimator.ofFloat(image, "scaleX", checked ? 0.85f : 1.0f), ObjectAnimator.ofFloat(image, "scaleY", checked ? 0.85f : 1.0f));
                selectAnimator.setDuration(200);
                final boolean fChecked = checked;
                selectAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        if (selectAnimator != null && selectAnimator.equals(animation)) {
                            selectAnimator = null;
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The identity check stops a canceled or replaced set from clearing the
                        // field or the background.
                        if (selectAnimator != null && selectAnimator.equals(animation)) {
                            selectAnimator = null;
                            if (!fChecked) {
                                setBackgroundColor(0x00000000);
                            }
                        }
                    }
                });
                selectAnimator.start();
            } else {
                // Without animation, background and scale jump straight to their final values.
                setBackgroundColor(checked ? 0xff0a0a0a : 0x00000000);
                image.setScaleX(checked ? 0.85f : 1.0f);
                image.setScaleY(checked ? 0.85f : 1.0f);
            }
        }
    }

    /**
     * Fades the duration strip and the checkbox together to alpha 1 or 0 over 180 ms with
     * deceleration. Only alpha changes, not visibility. A call made during a running fade cancels
     * it, and the new animators start from the current alpha.
     */
    public void animateContent(boolean display) {
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
            fadeAnimator = null;
        }
        fadeAnimator = new AnimatorSet();
        fadeAnimator.setInterpolator(new DecelerateInterpolator());
        fadeAnimator.setDuration(180);
        fadeAnimator.playTogether(ObjectAnimator.ofFloat(durationLayout, "alpha", display ? 1.0f : 0.0f), ObjectAnimator.ofFloat(checkBox, "alpha", display ? 1.0f : 0.0f));
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animation.equals(fadeAnimator)) {
                    fadeAnimator = null;
                }
            }
        });
        fadeAnimator.start();
    }

    // always measured as a square of the given size
    @Override
    protected void onMeasure(int measuredWidth, int measuredHeight) {
        // Parent constraints are discarded, so every child is measured against the same exact
        // size.
        super.onMeasure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
    }

    /**
     * Passes the number straight to the checkbox and leaves the checked state and the tile
     * untouched.
     */
    public void setNum(int i) {
        checkBox.setNum(i);
    }
}
