/*
 * A fixed-height list row that shows one member: a round avatar, a single-line name with an
 * optional verified checkmark, a status line, and either a menu button or a pending label chosen
 * at construction. One of three bind methods stores the caller's name, status and extra text
 * together with a chat member, a user or a chat result, then calls updateMember, which draws
 * whichever source is set. Caller-given name and status take precedence over values read from the
 * source. Start and end sides swap when LocaleHelper.enabled is set.
 */
package ir.velsavan.iptv.fragment.messanger;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.observers.DisposableObserver;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.messenger.LocaleHelper;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.rghapp.components.AvatarDrawable;
import ir.jallavan.rghapp.components.AvatarImageView;
import ir.jallavan.rghapp.components.VerifiedDrawable;
import ir.jallavan.ui.ActionBar.SimpleTextView;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.model.AvatarFileInline;
import ir.velsavan.iptv.model.FileInlineObject;
import ir.velsavan.iptv.model.messenger.InChatMember;
import ir.velsavan.iptv.model.messenger.UserObject2;
import ir.ralbefen.messenger.manager.ChatManager;

public class MemberCell extends FrameLayout {

    private ImageView menuButton;
    private AvatarImageView avatarView;
    private TextView nameView;
    private TextView pendingView;
    private SimpleTextView statusView;
    private AvatarDrawable avatarDrawer;

    /**
     * Sources of the row's data; updateMember draws chatMember when it is set and otherwise falls
     * back to memberItem, then user.
     */
    private UserObject2 user;
    private InChatMember chatMember;
    private ChatManager.ChatResult memberItem;

    /**
     * Holds the name read from the source, and is reset to null whenever a caller-given nameText
     * is shown instead.
     */
    private String nameString;
    /**
     * Filled from the source's last-online string by updateMember and updateUser; shown as status
     * only when statusText is null.
     */
    private String lastOnlineText;
    private int grayTextColor = Theme.getColor("windowBackgroundWhiteGrayText");
    private int blueTextColor;

    private MenuClickDelegate delegate;

    /**
     * Caller-given overrides stored by the bind methods: a null statusText or nameText means the
     * value comes from the source, and a null extraText hides the pending label.
     */
    private CharSequence statusText;
    private CharSequence extraText;
    private CharSequence nameText;

    public DisposableObserver disposable;

    /**
     * Called by the menu button's default click listener, which always passes true for isCreator
     * and ignores the returned value.
     */
    public interface MenuClickDelegate {
        boolean onMenuClick(MemberCell memberCell, boolean isCreator);
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    /**
     * leftPadding pushes the avatar and text inward on the start side. For example, with
     * leftPadding 10 in left-to-right mode the avatar sits 17dp from the left and the name 78dp,
     * with 46dp kept free on the right for the menu. needMenu takes precedence over pending, so
     * pendingView exists only when needMenu is false and pending is true.
     */
    public MemberCell(Context context, int leftPadding, boolean needMenu, boolean pending) {
        super(context);

        this.avatarDrawer = new AvatarDrawable();
        this.blueTextColor = Theme.getColor("windowBackgroundWhiteBlueText");

        avatarView = new AvatarImageView(context);
        avatarView.setRoundRadius(AndroidUtilities.dp(24));
        // 48dp avatar, 8dp from the top; its leftPadding + 7 margin moves to the right side when
        // LocaleHelper.enabled is set.
        addView(avatarView, LayoutHelper.createFrame(48, 48, (LocaleHelper.enabled ? Gravity.RIGHT : Gravity.LEFT) | Gravity.TOP, LocaleHelper.enabled ? 0 : leftPadding + 7, 8, LocaleHelper.enabled ? leftPadding + 7 : 0, 0));

        nameView = new TextView(context);
        nameView.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        nameView.setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
        nameView.setGravity((LocaleHelper.enabled ? Gravity.RIGHT : Gravity.LEFT) | Gravity.TOP);
        nameView.setSingleLine(true);
        nameView.setEllipsize(TextUtils.TruncateAt.END);

        addView(nameView, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, (LocaleHelper.enabled ? Gravity.RIGHT : Gravity.LEFT) | Gravity.TOP, LocaleHelper.enabled ? 46 : leftPadding + 68, 6.5f, LocaleHelper.enabled ? leftPadding + 68 : 46, 0));

        statusView = new SimpleTextView(context);
        statusView.setTextSize(14);
        statusView.setGravity((LocaleHelper.enabled ? Gravity.RIGHT : Gravity.LEFT) | Gravity.TOP);

        // In right-to-left mode with a pending label, the left margin grows from 28dp to 128dp so
        // the status text stays clear of that label.
        addView(statusView, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, 20, (LocaleHelper.enabled ? Gravity.RIGHT : Gravity.LEFT) | Gravity.TOP, LocaleHelper.enabled ? pending ? 128 : 28 : leftPadding + 68, 34.5f, LocaleHelper.enabled ? leftPadding + 68 : 28, 0));

        if (needMenu) {
            menuButton = new ImageView(context);
            menuButton.setFocusable(false);
            menuButton.setBackgroundDrawable(Theme.getSelectorDrawable(Theme.getColor("stickers_menuSelector")));
            menuButton.setImageResource(R.drawable.ic_ab_other);
            menuButton.setColorFilter(new PorterDuffColorFilter(Theme.getColor("stickers_menu"), PorterDuff.Mode.MULTIPLY));
            menuButton.setScaleType(ImageView.ScaleType.CENTER);
            // The button spans the full 64dp row height on the end side, opposite the avatar.
            addView(menuButton, LayoutHelper.createFrame(48, 64, (LocaleHelper.enabled ? Gravity.LEFT : Gravity.RIGHT) | Gravity.TOP));
            menuButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (delegate != null) {
                        // The delegate is optional; without one, taps on the menu do nothing.
                        delegate.onMenuClick(MemberCell.this, true);
                    }
                }
            });
        } else if (pending) {

            pendingView = new TextView(context);
            pendingView.setGravity(Gravity.CENTER);
            pendingView.setTextColor(grayTextColor);
            pendingView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            pendingView.setText(LocaleHelper.getString(R.string.pendingCreator));
            pendingView.setPadding(AndroidUtilities.dp(8), 0, AndroidUtilities.dp(8), 0);
            addView(pendingView, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, 22, (LocaleHelper.enabled ? Gravity.LEFT : Gravity.RIGHT) | Gravity.TOP, LocaleHelper.enabled ? AndroidUtilities.dp(4) : 0, 21, LocaleHelper.enabled ? 0 : AndroidUtilities.dp(4), 0));
        }
    }

    /**
     * Clears whatever the avatar's image receiver holds, for example before the row is reused.
     */
    public void clearAvatar() {
        avatarView.getImageReceiver().clear();
    }

    /**
     * Passes an empty, non-null extraText, so a pending label, if present, is made visible with
     * empty text rather than hidden.
     */
    public void setMember(InChatMember chatMember, CharSequence name, CharSequence status) {
        bindMember(chatMember, name, status, "");
    }

    public void bindMember(InChatMember chatMember, CharSequence name, CharSequence status, CharSequence extraText) {
        // With a null member the shown texts and avatar are blanked and updateMember is not run.
        if (chatMember == null) {
            statusText = null;
            this.extraText = null;
            nameText = null;
            this.chatMember = null;
            nameView.setText("");
            statusView.setText("");
            avatarView.setImageDrawable(null);
            return;
        }
        // The bound object is kept as a view tag under R.id.viewTag2 on the row and on the menu
        // button, so click handlers can read it back from the view they receive.
        setTag(R.id.viewTag2, chatMember);
        this.statusText = status;
        this.extraText = extraText;
        this.nameText = name;
        this.chatMember = chatMember;
        if (menuButton != null) {
            menuButton.setTag(R.id.viewTag2, chatMember);
        }
        // The checkmark is set before updateMember, which only sets the name text and leaves the
        // compound drawable in place.
        setIsVerified(chatMember.is_verified);
        updateMember(0);
    }

    public void bindUser(UserObject2 user, CharSequence name, CharSequence status, CharSequence extraText) {
        if (user == null) {
            statusText = null;
            this.extraText = null;
            nameText = null;
            this.chatMember = null;
            nameView.setText("");
            statusView.setText("");
            avatarView.setImageDrawable(null);
            return;
        }
        setTag(R.id.viewTag2, user);
        this.statusText = status;
        this.extraText = extraText;
        this.nameText = name;
        // chatMember is cleared here so that updateMember draws this user.
        this.chatMember = null;
        this.user = user;
        if (menuButton != null) {
            menuButton.setTag(R.id.viewTag2, user);
        }
        setIsVerified(user.is_verified);
        updateMember(0);
    }

    public void bindMemberItem(ChatManager.ChatResult item, CharSequence name, CharSequence status, CharSequence extraText) {
        if (item == null) {
            statusText = null;
            this.extraText = null;
            nameText = null;
            this.chatMember = null;
            nameView.setText("");
            statusView.setText("");
            avatarView.setImageDrawable(null);
            return;
        }
        setTag(R.id.viewTag2, item);
        // A null status becomes an empty string, so updateMemberItem shows empty gray text instead
        // of falling back to lastOnlineText; a null name falls back to the item's title.
        this.statusText = (status != null) ? status : "";
        this.extraText = extraText;
        this.nameText = (name != null) ? name : item.getTitle();
        this.memberItem = item;
        // Clearing chatMember and user makes updateMember take only the memberItem path.
        this.chatMember = null;
        this.user = null;
        if (menuButton != null) {
            menuButton.setTag(R.id.viewTag2, item);
        }
        setIsVerified(item.isVerified());
        updateMember(0);
    }

    /**
     * Replaces the constructor's click listener, so after this call the delegate is no longer
     * invoked; a null listener leaves the button with no click action. Has no effect on rows built
     * without a menu.
     */
    public void setMenuVisible(boolean value, OnClickListener listener) {
        if (menuButton != null) {
            if (value) {
                menuButton.setVisibility(View.VISIBLE);
                if (listener != null)
                    menuButton.setOnClickListener(listener);
                else
                    menuButton.setOnClickListener(null);
            } else {
                menuButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Draws a bound chat member. The avatar placeholder comes from avatarDrawer, and the name,
     * pending label and status are each chosen from the override fields before falling back to
     * member data.
     */
    public void updateMember(int mask) {
        // Without a chat member, refresh whichever other binding is present
        if (chatMember == null) {
            if (memberItem != null) {
                updateMemberItem();
            }
            if (user != null) {
                updateUser();
            }
            return;
        }
        AvatarFileInline avatar_thumbnail = chatMember.avatar_thumbnail;

        if (avatar_thumbnail == null) {
            avatar_thumbnail = null;
        }

        // avatarDrawer is given the member before setImage so it can stand in as the placeholder.
        avatarDrawer.setChatMember(chatMember);

        if (this.chatMember != null)
            lastOnlineText = this.chatMember.getLastOnlineString();
        else
            lastOnlineText = "";

        if (nameText != null) {
            nameString = null;
            nameView.setText(nameText);
        } else {
            nameString = this.chatMember.getName();
            nameView.setText(nameString);
        }

        // pendingView exists only in pending rows without a menu, so this step is skipped in every
        // other row.
        if (pendingView != null) {
            if (extraText != null) {
                pendingView.setVisibility(VISIBLE);
                pendingView.setText(extraText);
            } else {
                pendingView.setVisibility(GONE);
            }
        }

        // Status order: caller text in gray; otherwise the last-online string, blue when the
        // member is online and gray when not.
        if (statusText != null) {
            statusView.setTextColor(this.grayTextColor);
            statusView.setText(statusText);
        } else if (this.chatMember != null) {
            if (this.chatMember.isOnline()) {
                statusView.setTextColor(blueTextColor);
                statusView.setText(lastOnlineText);
            } else {
                statusView.setTextColor(this.grayTextColor);
                statusView.setText(lastOnlineText);
            }
        } else if (this.chatMember != null) {
            statusView.setTextColor(this.grayTextColor);
            statusView.setText(lastOnlineText);
        }

        avatarView.setImage(avatar_thumbnail, "50_50", avatarDrawer);
    }

    /**
     * Draws a bound chat result. The avatar comes from getAvatar, which may be null, and the
     * placeholder is keyed by the dialog's object guid when a dialog is present.
     */
    public void updateMemberItem() {
        if (memberItem == null)
            return;
        FileInlineObject avatar_thumbnail = null;

        if (memberItem.getAvatar() != null)
            avatar_thumbnail = memberItem.getAvatar();

        if (memberItem.dialog != null)
            avatarDrawer.setInfo(memberItem.dialog.getObjectGuid());

        if (nameText != null) {
            nameString = null;
            nameView.setText(nameText);
        } else {
            nameString = memberItem.getTitle();
            nameView.setText(nameString);
        }

        if (pendingView != null) {
            if (extraText != null) {
                pendingView.setVisibility(VISIBLE);
                pendingView.setText(extraText);
            } else {
                pendingView.setVisibility(GONE);
            }
        }

        // bindMemberItem never leaves statusText null, so when reached through it this branch
        // always shows the caller text in gray.
        if (statusText != null) {
            statusView.setTextColor(this.grayTextColor);
            statusView.setText(statusText);
        } else if (memberItem != null) {
            statusView.setText(lastOnlineText);
        } else if (memberItem != null) {
            statusView.setTextColor(this.grayTextColor);
            statusView.setText(lastOnlineText);
        }

        avatarView.setImage(avatar_thumbnail, "50_50", avatarDrawer);
    }

    /**
     * Reads user without a null check; updateMember calls it only after checking that user is set.
     */
    public void updateUser() {
        AvatarFileInline avatar_thumbnail = user.avatar_thumbnail;

        if (avatar_thumbnail == null) {
            avatar_thumbnail = null;
        }

        avatarDrawer.setUser(user);

        if (this.user != null)
            lastOnlineText = this.user.getLastOnlineString();
        else
            lastOnlineText = "";

        if (nameText != null) {
            nameString = null;
            nameView.setText(nameText);
        } else {
            nameString = this.user.getName();
            nameView.setText(nameString);
        }

        if (pendingView != null) {
            if (extraText != null) {
                pendingView.setVisibility(VISIBLE);
                pendingView.setText(extraText);
            } else {
                pendingView.setVisibility(GONE);
            }
        }

        if (statusText != null) {
            statusView.setTextColor(this.grayTextColor);
            statusView.setText(statusText);
        } else if (this.user != null) {
            if (this.user.isOnline()) {
                statusView.setTextColor(blueTextColor);
                statusView.setText(lastOnlineText);
            } else {
                statusView.setTextColor(this.grayTextColor);
                statusView.setText(lastOnlineText);
            }
        }

        avatarView.setImage(avatar_thumbnail, "50_50", avatarDrawer);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the full width offered by the parent but forces an exact 64dp height; on a
        // density-2 screen that is 128 pixels.
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(64), MeasureSpec.EXACTLY));
    }

    public void setDelegate(MenuClickDelegate onClickListener) {
        delegate = onClickListener;
    }

    public void setIsAdmin(boolean value) {
    }

    /**
     * true puts a 13dp-square gradient checkmark on the left of the name with 4dp padding; false
     * removes all compound drawables from the name.
     */
    public void setIsVerified(boolean value) {
        if (value) {
            Drawable checkmarkDrawable = new VerifiedDrawable(Theme.verifiedStartColor, Theme.verifiedEndColor);
            checkmarkDrawable.setBounds(0, 0, AndroidUtilities.dp(13), AndroidUtilities.dp(13));

            nameView.setCompoundDrawables(checkmarkDrawable, null, null, null);
            nameView.setCompoundDrawablePadding(AndroidUtilities.dp(4));
        } else {
            nameView.setCompoundDrawables(null, null, null, null);
        }
    }
}
