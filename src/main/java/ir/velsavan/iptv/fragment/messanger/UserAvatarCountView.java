/*
 * Draws a fixed-size tile with a round avatar above a one-line name. setUser shows a real user,
 * and setCount shows a "+N" badge with an empty name in place of a user. The same tile can switch
 * between the two modes, because both calls overwrite the text and the image.
 */
package ir.velsavan.iptv.fragment.messanger;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.rghapp.CountFormatter;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.rghapp.components.AvatarDrawable;
import ir.jallavan.rghapp.components.AvatarImageView;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.velsavan.iptv.model.FileInlineObject;
import ir.velsavan.iptv.model.messenger.UserObject2;

public class UserAvatarCountView extends FrameLayout {
    private AvatarDrawable avatarDrawable = new AvatarDrawable();

    private AvatarImageView avatarView;
    private TextView nameView;

    public UserAvatarCountView(Context context) {
        super(context);

        avatarView = new AvatarImageView(context);
        avatarView.setRoundRadius(AndroidUtilities.dp(54 / 2));
        addView(avatarView, LayoutHelper.createFrame(54, 54, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 7, 0, 0));

        nameView = new TextView(context);
        nameView.setTextColor(Theme.getColor("dialogTextBlack"));
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        nameView.setMaxLines(1);
        nameView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        nameView.setLines(1);
        nameView.setSingleLine(true);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        addView(nameView, LayoutHelper.createFrame(-1, -2, Gravity.TOP | Gravity.LEFT, 6, 100 - 36, 6, 0));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's constraints and always measures to 100 by 90 dp.
        super.onMeasure(MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(100), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(90), MeasureSpec.EXACTLY));
    }

    /**
     * Passed to each CountFormatter.format call in setCount, so the view reuses the same array
     * instead of allocating a new one.
     */
    private int[] countBuffer = new int[1];

    public void setCount(int count) {
        nameView.setText("");
        // Reuses the shared drawable as the badge. The casts choose the setImage overload, and the
        // null image leaves only the drawable's "+N" text.
        avatarDrawable.setInfo(0, "+" + CountFormatter.format(count, countBuffer), "", false);
        avatarView.setImage((FileInlineObject) null, "50_50", (Drawable) avatarDrawable);
    }

    public void setUser(UserObject2 user) {
        nameView.setText(user.getName());
        avatarDrawable.setUser(user);
        avatarView.setImage(user.avatar_thumbnail, "50_50", avatarDrawable);
    }

}
