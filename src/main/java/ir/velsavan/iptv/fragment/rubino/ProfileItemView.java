/*
 * Builds a fixed-height list row laid out from the right: a 44dp avatar, a column with the
 * username over the name, and an optional state button at the left edge. setProfile fills the row
 * from a RubinoProfileObject and then calls refreshState, which asks RubinoRepository for the
 * block, follow and request state on every call. bindHashtag reuses the same views for a hashtag
 * and clears profile, so a later refreshState hides the button. The needDivider flag drives both
 * the measured height and the line drawn in onDraw.
 */
package ir.velsavan.iptv.fragment.rubino;

import android.content.Context;
import android.graphics.Canvas;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.messenger.LocaleHelper;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.helper.ImageLoaderHelper;
import ir.velsavan.iptv.model.RubinoProfileObject;
import ir.velsavan.iptv.useractions.LinkOpener;

/**
 * A page in a list: avatar, username and name; a tap opens the page. With a button it also
 * shows where the user stands with the page (follow, following, requested, blocked), and a tap on
 * the button acts on that.
 */
public class ProfileItemView extends FrameLayout {
    /**
     * Null after bindHashtag. The click listener set in setProfile reads this field when the row
     * is tapped, so it opens whatever profile is bound at that moment.
     */
    public RubinoProfileObject profile;
    private final boolean showButton;
    public boolean needDivider;
    private final ImageView avatarView;
    private final TextView usernameView;
    private final TextView nameView;
    private final TextView button;

    public ProfileItemView(Context context, boolean showButton, boolean needDivider) {
        super(context);
        this.showButton = showButton;
        this.needDivider = needDivider;
        // A view skips onDraw when setWillNotDraw is true, and a row without a divider has nothing
        // to draw. The flag is set only here, so changing needDivider later leaves it as it was.
        setWillNotDraw(!needDivider);

        avatarView = new ImageView(context);
        // The 16dp right margin plus the 44dp avatar comes to 60dp. The text column's 72dp right
        // margin therefore leaves a 12dp gap beside the avatar.
        addView(avatarView, LayoutHelper.createFrame(44, 44, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0, 16, 0));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        usernameView = new TextView(context);
        usernameView.setTextColor(Theme.getColor("rubinoBlackColor"));
        usernameView.setTypeface(Theme.getBoldTypeface());
        usernameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        texts.addView(usernameView);
        nameView = new TextView(context);
        nameView.setTextColor(Theme.getColor("rubinoGrayColor"));
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        texts.addView(nameView);
        // The left margin is 124dp with a button: its 12dp margin, its 100dp width and a 12dp gap.
        // This keeps the text from running under the button; without a button the margin is 16dp.
        addView(texts, LayoutHelper.createFrame(-1, -2, Gravity.RIGHT | Gravity.CENTER_VERTICAL, showButton ? 124 : 16, 0, 72, 0));

        button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        button.setVisibility(GONE);
        addView(button, LayoutHelper.createFrame(100, 30, Gravity.LEFT | Gravity.CENTER_VERTICAL, 12, 0, 0, 0));

    }

    public void setProfile(RubinoProfileObject profile, int account) {
        this.profile = profile;
        setOnClickListener(v -> new LinkOpener().openProfile(this.profile));
        usernameView.setText(profile.getUsername());
        nameView.setText(profile.getName());
        ImageLoaderHelper.loadImage(getContext(), avatarView, profile.full_thumbnail_url, R.drawable.placeholder_avatar_man);
        // Runs last, after the field is set, because refreshState reads profile.
        refreshState();
    }

    /** Shows a hashtag: "#tag" and how many posts carry it; a tap opens its posts. */
    public void bindHashtag(ir.velsavan.iptv.model.Rubino.HashtagObject hashtag, int account) {
        // Cleared so that a later refreshState call hides the button instead of showing the state
        // of the previously bound page.
        profile = null;
        usernameView.setText("#" + hashtag.content);
        nameView.setText(hashtag.postCountString);
        avatarView.setImageResource(R.drawable.rubino_hashtag_icon);
        button.setVisibility(GONE);
        setOnClickListener(v -> new LinkOpener().openHashTag(hashtag.content));
    }

    /** Shows the button for where the user stands with the page now. */
    public void refreshState() {
        // There is no button when the row was built without one, when it holds a hashtag, or when
        // it shows the user's own current profile.
        if (!showButton || profile == null || profile.isMyCurrentProfile()) {
            button.setVisibility(GONE);
            return;
        }
        RubinoRepository repository = RubinoRepository.getInstance();
        button.setVisibility(VISIBLE);
        // Only the follow-back case ends up filled, with white text on the blue shape. Blocked,
        // following and requested pages all get black text on the white bordered shape.
        boolean filled = false;
        // Blocked is checked first, so a blocked page shows unblock whatever its follow state. Its
        // tap opens the block dialog rather than the profile options.
        if (repository.isBlocked(profile)) {
            button.setText(LocaleHelper.getString(R.string.rubinoUnBlock));
            button.setOnClickListener(v -> repository.showBlockDialog(profile, null));
        } else {
            if (repository.isFollowing(profile)) {
                button.setText(LocaleHelper.getString(R.string.rubinoIsFollowed));
            } else if (repository.isRequested(profile)) {
                button.setText(LocaleHelper.getString(R.string.rubinoIsRequested));
            } else {
                button.setText(LocaleHelper.getString(R.string.rubinoFollowBack));
                filled = true;
            }
            button.setOnClickListener(v -> repository.showProfileOptions(profile));
        }
        button.setTextColor(filled ? 0xffffffff : Theme.getColor("rubinoBlackColor"));
        button.setBackgroundResource(filled ? R.drawable.rubino_follow_background_shape_blue : R.drawable.rubino_shape_white_border);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always 64dp, plus one pixel when a divider is drawn. For example, at a
        // density of 2 the row is 128px, or 129px with a divider.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(64) + (needDivider ? 1 : 0), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needDivider) {
            // Drawn in that extra bottom pixel. The line runs from the left edge to 72dp short of
            // the right edge, so it ends where the text column's right margin begins.
            canvas.drawLine(0, getMeasuredHeight() - 1, getMeasuredWidth() - AndroidUtilities.dp(72), getMeasuredHeight() - 1, Theme.dividerPaint);
        }
    }
}
