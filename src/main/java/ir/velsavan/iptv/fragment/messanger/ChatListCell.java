/*
 * Draws one chat-list row in a view fixed at 72dp high: a 52dp avatar, a one-line title, an
 * optional one-line subtitle, a divider, one status icon, a sent mark and a badge. bindData picks
 * the avatar and its placeholder from the bound chat or user. It then either rebuilds the text
 * layouts at once or, if the view has no size yet, requests a layout so that onLayout rebuilds
 * them. rebuildLayout stores the text offsets and StaticLayouts in fields that onDraw only reads,
 * so it has to run after measuring and before drawing. When LocaleHelper.enabled is set the row is
 * mirrored: the avatar goes to the right edge and text is pushed toward the right.
 */
package ir.velsavan.iptv.fragment.messanger;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.messenger.LocaleHelper;
import ir.jallavan.rghapp.ImageReceiver;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.rghapp.cells.BaseCell;
import ir.jallavan.rghapp.components.AvatarDrawable;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.model.AvatarFileInline;
import ir.velsavan.iptv.model.ChatAbsObject;
import ir.velsavan.iptv.model.messenger.UserObject2;

/**
 * Holds a chat, a user or both; a non-null chat wins over the user for the default title and for
 * the avatar.
 */
public class ChatListCell extends BaseCell {

    private ImageReceiver avatarImage;
    private AvatarDrawable avatarDrawable;
    /**
     * Pixels taken off both text widths; setPaddingRight only stores it, so it takes effect at the
     * next rebuild.
     */
    private int paddingRight;
    private UserObject2 user;
    private ChatAbsObject chat;
    /**
     * Baseline offset for the title: 13dp when a subtitle sits under it, 25dp when the title is
     * alone in the row.
     */
    private int titleY;
    private CharSequence title;
    private StaticLayout titleLayout;
    private int titleWidth;
    private CharSequence subtitle;
    private StaticLayout subtitleLayout;
    private RectF badgeRect;
    /**
     * Top edge used for the status icon and the sent icon in onDraw.
     */
    private int statusY;

    private boolean hideSubtitle;
    private boolean hideEmptyBadge;
    private boolean showLockIcon;
    private boolean showGroupIcon;
    private boolean showBroadcastIcon;
    private boolean showBotIcon;
    private int titleX;
    private boolean showSentIcon;
    private int subtitleX;
    private int badgeX;
    private int badgeTextWidth;
    private int badgeY;
    private int iconX;
    /**
     * Read only by onDraw, so changing it needs a redraw but no rebuild.
     */
    public boolean showDivider;
    private StaticLayout badgeLayout;


    /**
     * Must run once the view has a measured width, because every width and the mirrored avatar
     * position are derived from getMeasuredWidth().
     */
    public void rebuildLayout() {
        showGroupIcon = false;
        showBroadcastIcon = false;
        showLockIcon = false;
        showBotIcon = false;
        showSentIcon = false;

        // An explicit title wins; otherwise the chat title or user name is used, with line breaks
        // flattened so the title stays on one line.
        CharSequence tempTitle = title;
        if (tempTitle == null) {
            String name = chat != null ? chat.getTitle() : (user != null ? user.getName() : "");
            tempTitle = name.replace('\n', ' ');
        }
        // An empty name falls back to the user's phone number, then to the localized hidden-name
        // string.
        if (tempTitle.length() == 0) {
            if (user != null && user.phone != null && user.phone.length() != 0) {
                tempTitle = user.phone;
            } else {
                tempTitle = LocaleHelper.getString(R.string.HiddenName);
            }
        }

        if (!LocaleHelper.enabled)
            titleX = AndroidUtilities.dp(AndroidUtilities.leftPadding);
        else
            titleX = AndroidUtilities.dp(11);
        int maxWidth = 0;
        TextPaint currentTitlePaint = Theme.titlePaint;


        // For example, with a measured width of 360 at density 1 and a leftPadding of 72, the
        // non-mirrored width is 360 - 72 - 14 = 274.
        if (!LocaleHelper.enabled) {
            maxWidth = getMeasuredWidth() - titleX - AndroidUtilities.dp(14);
            titleWidth = maxWidth;
        } else {
            maxWidth = getMeasuredWidth() - titleX - AndroidUtilities.dp(AndroidUtilities.leftPadding);
            titleWidth = maxWidth;
        }

        if (showLockIcon) {
            titleWidth -= AndroidUtilities.dp(6) + Theme.lockDrawable.getIntrinsicWidth();
        } else if (showGroupIcon) {
            titleWidth -= AndroidUtilities.dp(6) + Theme.groupDrawable.getIntrinsicWidth();
        } else if (showBroadcastIcon) {
            titleWidth -= AndroidUtilities.dp(6) + Theme.broadcastDrawable.getIntrinsicWidth();
        } else if (showBotIcon) {
            titleWidth -= AndroidUtilities.dp(6) + Theme.botDrawable.getIntrinsicWidth();
        }
        // The title width loses paddingRight here; maxWidth, which the subtitle uses, loses it
        // just below.
        titleWidth -= paddingRight;
        maxWidth -= paddingRight;
        {
            // Unless hideEmptyBadge is set, the badge is dropped, and onDraw skips it while
            // badgeLayout is null.
            if (!hideEmptyBadge) {
                badgeLayout = null;
            }
        }


        // Ellipsizing to 12dp less than the layout width leaves slack, so the truncated text
        // always fits on the single line of the StaticLayout.
        tempTitle = TextUtils.ellipsize(tempTitle, currentTitlePaint, titleWidth - AndroidUtilities.dp(12), TextUtils.TruncateAt.END);
        titleLayout = new StaticLayout(tempTitle, currentTitlePaint, titleWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);

        // A subtitle row is built when there is no chat or when a subtitle was given; a chat with
        // no subtitle falls through to the title-only case below.
        if (chat == null || subtitle != null) {
            if (!LocaleHelper.enabled)
                subtitleX = AndroidUtilities.dp(AndroidUtilities.leftPadding);
            else
                subtitleX = AndroidUtilities.dp(11);
            TextPaint currentMessagePaint = Theme.subtitlePaint;
            {
                CharSequence currentSubtitle = (subtitle != null) ? subtitle : "";
                // With hideSubtitle the title is moved down to 25dp so it stays vertically centred
                // without a second line.
                if (hideSubtitle) {
                    subtitleLayout = null;
                    titleY = AndroidUtilities.dp(25);
                } else {
                    CharSequence tempSubtitle;
                    tempSubtitle = TextUtils.ellipsize(currentSubtitle, currentMessagePaint, maxWidth - AndroidUtilities.dp(12), TextUtils.TruncateAt.END);

                    subtitleLayout = new StaticLayout(tempSubtitle, currentMessagePaint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
                    titleY = AndroidUtilities.dp(13);
                    // statusY is changed relative to its current value, so each rebuild that takes
                    // this path moves it up by another 12dp.
                    if (subtitle != null && chat != null) {
                        statusY -= AndroidUtilities.dp(12);
                    }
                }
            }

        } else {
            subtitleLayout = null;
            titleY = AndroidUtilities.dp(25);
        }
        int avatarLeft;
        // Avatar left edge, e.g. at width 360 on a small screen: 9 normally, or 360 - 61 = 299
        // when mirrored.
        if (!LocaleHelper.enabled) {
            avatarLeft = AndroidUtilities.dp((AndroidUtilities.isLargeScreen() ? 13 : 9));
        } else {
            avatarLeft = getMeasuredWidth() - AndroidUtilities.dp(AndroidUtilities.isLargeScreen() ? 52 + 13 : 52 + 9);
        }
        avatarImage.setImageCoords(avatarLeft, AndroidUtilities.dp(10), AndroidUtilities.dp(52), AndroidUtilities.dp(52));

        { // shift text so that a short first line sits against its alignment edge
            int textWidth;
            // titleX and subtitleX are adjusted in place, starting from the base offsets set
            // earlier in this rebuild.
            if (LocaleHelper.enabled) {
                // In mirrored mode text that starts at the layout's left edge is pushed right by
                // the unused width; a title 100 wide in a 274-wide layout moves right by 174, so
                // it ends at the right edge.
                if (titleLayout.getLineCount() > 0) {
                    if (titleLayout.getLineLeft(0) == 0.0f) {

                        textWidth = (int) Math.ceil(titleLayout.getLineWidth(0));
                        if (textWidth < titleWidth) {
                            titleX += titleWidth - textWidth;
                        }
                    }
                }

                if (subtitleLayout != null && subtitleLayout.getLineCount() > 0) {
                    if (subtitleLayout.getLineLeft(0) == 0.0f) {

                        textWidth = (int) Math.ceil(subtitleLayout.getLineWidth(0));
                        if (textWidth < maxWidth) {
                            subtitleX += maxWidth - textWidth;
                        }
                    }
                }
            } else {
                // Otherwise, a line that ends at the layout's right edge is pulled left by the
                // same slack, so it begins at the base offset again.
                if (titleLayout.getLineCount() > 0) {
                    if (titleLayout.getLineRight(0) == titleWidth) {
                        textWidth = (int) Math.ceil(titleLayout.getLineWidth(0));
                        if (textWidth < titleWidth) {
                            titleX -= titleWidth - textWidth;
                        }
                    }
                }

                if (subtitleLayout != null && subtitleLayout.getLineCount() > 0) {
                    if (subtitleLayout.getLineRight(0) == maxWidth) {
                        textWidth = (int) Math.ceil(subtitleLayout.getLineWidth(0));
                        if (textWidth < maxWidth) {
                            subtitleX -= maxWidth - textWidth;
                        }
                    }
                }
            }

            // Both widths were reduced by paddingRight, so this shift keeps the right end of the
            // text at width minus leftPadding and leaves the reserved gap on the left.
            if (LocaleHelper.enabled) {
                titleX += paddingRight;
                subtitleX += paddingRight;
            }
        }


    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The avatar's ImageReceiver is told about attach and detach so that it follows this
        // view's window lifecycle.
        avatarImage.onAttachedToWindow();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        avatarImage.onDetachedFromWindow();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With nothing bound there is nothing to draw, not even the divider.
        if (user == null && chat == null) {
            return;
        }

        // The divider runs along the bottom pixel row and leaves out the avatar column, on the
        // side that depends on mirroring.
        if (showDivider) {
            if (LocaleHelper.enabled)
                canvas.drawLine(0, getMeasuredHeight() - 1, getMeasuredWidth() - AndroidUtilities.dp(AndroidUtilities.leftPadding), getMeasuredHeight() - 1, Theme.dividerPaint);
            else
                canvas.drawLine(AndroidUtilities.dp(AndroidUtilities.leftPadding), getMeasuredHeight() - 1, getMeasuredWidth(), getMeasuredHeight() - 1, Theme.dividerPaint);

        }


        // At most one status icon is drawn, chosen in the order lock, broadcast, group, bot.
        if (showLockIcon) {
            setDrawableBounds(Theme.lockDrawable, iconX, statusY);
            Theme.lockDrawable.draw(canvas);
        } else if (showBroadcastIcon) {
            setDrawableBounds(Theme.broadcastDrawable, iconX, statusY);
            Theme.broadcastDrawable.draw(canvas);
        } else if (showGroupIcon) {
            setDrawableBounds(Theme.groupDrawable, iconX, statusY);
            Theme.groupDrawable.draw(canvas);
        } else if (showBotIcon) {
            setDrawableBounds(Theme.botDrawable, iconX, statusY);
            Theme.botDrawable.draw(canvas);
        }

        if (titleLayout != null) {
            canvas.save();
            canvas.translate(titleX, titleY);
            titleLayout.draw(canvas);
            canvas.restore();
            if (showSentIcon) {
                int sentIconX;
                // In mirrored mode the sent icon sits 6dp before where the first title line
                // begins: at titleX when the line starts at the layout's left edge, or after the
                // layout's free space otherwise.
                if (LocaleHelper.enabled) {
                    if (titleLayout.getLineLeft(0) == 0.0f) {
                        sentIconX = (int) (titleX - AndroidUtilities.dp(6) - Theme.sentIconDrawable.getIntrinsicWidth());
                    } else {
                        sentIconX = (int) (titleX + titleWidth - Math.ceil(titleLayout.getLineWidth(0)) - AndroidUtilities.dp(6) - Theme.sentIconDrawable.getIntrinsicWidth());
                    }
                } else {
                    // Otherwise it sits 6dp after the right end of the first title line.
                    sentIconX = (int) (titleX + titleLayout.getLineRight(0) + AndroidUtilities.dp(6));
                }
                setDrawableBounds(Theme.sentIconDrawable, sentIconX, statusY);
                // The overlay gets the same bounds and is drawn second, so it lies on top of the
                // icon.
                setDrawableBounds(Theme.sentIconOverlayDrawable, sentIconX, statusY);
                Theme.sentIconDrawable.draw(canvas);
                Theme.sentIconOverlayDrawable.draw(canvas);
            }
        }

        if (subtitleLayout != null) {
            canvas.save();
            // The subtitle is always drawn at a fixed 40dp, whatever titleY is.
            canvas.translate(subtitleX, AndroidUtilities.dp(40));
            subtitleLayout.draw(canvas);
            canvas.restore();
        }


        // draw badge.
        if (badgeLayout != null) {
            // The pill spans the text plus 5.5dp on each side and is 23dp high, so an 11.5dp
            // corner radius rounds its ends fully.
            int left = badgeX - AndroidUtilities.dp(5.5f);
            badgeRect.set(left, badgeY, left + badgeTextWidth + AndroidUtilities.dp(11), badgeY + AndroidUtilities.dp(23));
            canvas.drawRoundRect(badgeRect, 11.5f * AndroidUtilities.density, 11.5f * AndroidUtilities.density, Theme.badgePaint);
            canvas.save();
            canvas.translate(badgeX, badgeY + AndroidUtilities.dp(4));
            badgeLayout.draw(canvas);
            canvas.restore();
        }

        // The avatar is drawn last, so it covers anything that overlaps its square.
        avatarImage.draw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Layouts are rebuilt only when the bounds change; bindData rebuilds on its own when data
        // changes.
        if (changed) {
            rebuildLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always 72dp and the width is the spec size, whatever the spec mode is.
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), AndroidUtilities.dp(72));
    }

    public void bindData(int position) {

        // The avatar thumbnail comes from the chat when one is bound, otherwise from the user; the
        // placeholder drawable is filled from the same object.
        AvatarFileInline avatar = null;
        if (chat != null) {
            avatar = chat.avatar_thumbnail != null ? chat.avatar_thumbnail : null;
            avatarDrawable.setChatInfo(chat);
        } else if (user != null) {
            avatarDrawable.setUserInfo(user);
            avatar = user.avatar_thumbnail != null ? user.avatar_thumbnail : null;
        }


        String newName = null;
        if (chat != null) {
            newName = chat.title;
        }
        if (user != null) {
            newName = user.getName();
        }


        avatarImage.setImage(avatar, "50_50", avatarDrawable, null, 0);

        // A view that has not been measured yet cannot compute widths, so the rebuild waits for
        // the onLayout call that requestLayout triggers.
        if (getMeasuredWidth() == 0 && getMeasuredHeight() == 0) {
            requestLayout();
        } else {
            rebuildLayout();
        }
        // postInvalidate schedules the redraw and can be called from a thread other than the UI
        // thread.
        postInvalidate();
    }

    public void setPaddingRight(int i) {
        paddingRight = i;
    }

    /**
     * Passes a null Context to the View superclass, and makes the avatar's image and placeholder and
     * the badge's bounds.
     */
    protected ChatListCell() {
        super(null);
        // The ImageReceiver is given this view, and its attach and detach calls are forwarded from
        // the overrides above.
        avatarImage = new ImageReceiver(this);
        avatarDrawable = new AvatarDrawable();
        badgeRect = new RectF();
    }

}
