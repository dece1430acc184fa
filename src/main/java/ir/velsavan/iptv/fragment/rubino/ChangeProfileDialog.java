/*
 * Shows a bottom sheet that lists the user's profiles, with one extra last row for adding a
 * profile. Tapping a profile opens it through LinkOpener; tapping the add row presents
 * ChannelUsernameReceiver; either way the sheet is then dismissed. The list starts as a sorted
 * copy of the constructor argument, with default profiles first. The constructor also asks the
 * repository to reload and listens for profileListLoaded, which swaps in the stored profile list.
 * updateLayout derives scrollOffset from the first row's position. The container uses scrollOffset
 * to draw the rounded background, to dismiss on taps above the sheet, and to fade in the action
 * bar near the top.
 */
package ir.velsavan.iptv.fragment.rubino;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.messenger.LocaleHelper;
import ir.jallavan.messenger.NotificationCenter;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.rghapp.components.CustomLinearLayoutManager;
import ir.jallavan.rghapp.components.RecyclerBase;
import ir.jallavan.rghapp.components.RecyclerListView;
import ir.jallavan.ui.ActionBar.ActionBar;
import ir.jallavan.ui.ActionBar.BottomSheet;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.fragment.ChannelUsernameReceiver;
import ir.velsavan.iptv.helper.ImageLoaderHelper;
import ir.velsavan.iptv.helper.InstaAppPreferences;
import ir.velsavan.iptv.model.RubinoProfileObject;
import ir.velsavan.iptv.useractions.LinkOpener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.jallavan.messenger.Emoji;
import io.reactivex.disposables.CompositeDisposable;

public class ChangeProfileDialog extends BottomSheet implements NotificationCenter.NotificationObserver {
    /**
     * Fixed height of every row, used both by ProfileRowView.onMeasure and by the container's
     * estimate of the total list height, so the two stay in step.
     */
    private static final int rowHeight = AndroidUtilities.dp(72);
    /**
     * Backing list for the adapter: adapter position n maps to profiles.get(n), and the position
     * equal to its size is the add row.
     */
    private ArrayList<RubinoProfileObject> profiles = new ArrayList<>();
    public ProfileListAdapter adapter;

    private Context context;
    private View shadowLine;
    private ir.jallavan.ui.ActionBar.ActionBar actionBar;
    private Drawable shadowDrawable;
    private TextView titleView;
    private AnimatorSet layoutAnimator;
    private RecyclerListView listView;
    /**
     * Y coordinate of the sheet's top edge inside containerView, written by updateLayout; it
     * drives background drawing, outside-tap dismissal and the snap on scroll stop.
     */
    private int scrollOffset;
    private String title;
    private Paint gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LinearGradient gradient;
    private Matrix gradientMatrix;
    /**
     * Horizontal shift of the shimmer gradient, advanced per frame in listView.dispatchDraw and
     * wrapped to the range 0 up to twice gradientWidth.
     */
    private float gradientOffset;
    /**
     * Set to 500dp as a side effect of updateGradient.
     */
    private float gradientWidth;
    /**
     * While true, listView's dispatchDraw moves the gradient and invalidates on every frame.
     */
    private boolean animating = true;
    private RectF rect = new RectF();
    /**
     * Disposed in dismissInternal before the sheet is torn down.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Every position uses a ProfileRowView; the view type only decides whether the row is bound as
     * a profile or as the add row.
     */
    public class ProfileListAdapter extends RecyclerListView.RecyclerAdapter {
        private Context context;

        public ProfileListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            // The extra item is the trailing add row, so an empty profile list still shows one
            // row.
            return profiles.size() + 1;
        }

        @Override
        public boolean isEnabled(RecyclerBase.ItemViewHolder holder) {
            return true;
        }

        @Override
        public int getItemViewType(int i) {
            // With three profiles, positions 0 to 2 get type 2 (profile rows) and position 3 gets
            // type 1 (the add row).
            if (i == profiles.size())
                return 1;
            else
                return 2;
        }

        @Override
        public void onBindViewHolder(RecyclerBase.ItemViewHolder h, int index) {
            switch (h.getItemViewType()) {
                case 1:
                    ProfileRowView view = (ProfileRowView) h.itemView;
                    // setAddProfile always switches the row to add mode; its argument only sets
                    // showDivider, which is false here.
                    view.setAddProfile(false);
                    break;
                case 2:
                    view = (ProfileRowView) h.itemView;
                    RubinoProfileObject profile = profiles.get(index);
                    // Passing false keeps the divider hidden, so the row measures exactly
                    // rowHeight.
                    view.bindProfile(profile, false);
                    break;
            }
        }

        @Override
        public RecyclerBase.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = new ProfileRowView(this.context);

            return new RecyclerListView.ItemHolder(view);
        }
    }

    /**
     * Recycled row view wrapping an inflated layout; bindProfile or setAddProfile configure it,
     * and addProfile tells rowClickListener which action a tap performs.
     */
    public class ProfileRowView extends FrameLayout {
        private ImageView avatarView;
        private TextView nameView;
        private ImageView radioView;
        private RubinoProfileObject profile;
        private String username;
        private boolean showDivider;
        public boolean addProfile;
        private ArrayList<Animator> animators;

        public ProfileRowView(Context context) {
            super(context);
            // Stroke width of the ring drawn around the avatar.
            int tp = AndroidUtilities.dp(0.6f);
            View view = LayoutInflater.from(context).inflate(R.layout.rubino_in_change_profile_row, null, false);
            // Needed so FrameLayout actually calls onDraw, where the optional divider is painted.
            setWillNotDraw(false);
            addView(view);
            nameView = view.findViewById(R.id.textView);
            avatarView = (ImageView) view.findViewById(R.id.imageViewUser);
            View circle = view.findViewById(R.id.borderCircle);
            // The cast requires the layout to give borderCircle a shape background; any other
            // drawable type throws ClassCastException here.
            GradientDrawable drawable = (GradientDrawable) circle.getBackground();
            drawable.setStroke(tp, Theme.getColor("rubinoFollowingBorderColor"));

            radioView = view.findViewById(R.id.imageViewRadioButton);

            nameView.setTextColor(Theme.getColor("rubinoBlackColor"));
            nameView.setTypeface(Theme.getTypeface());


        }


        /**
         * Resets addProfile, radio visibility and avatar padding that a previous add-row binding
         * may have changed, because RecyclerView reuses the same row instances.
         */
        public void bindProfile(RubinoProfileObject profile, boolean divider) {
            this.profile = profile;
            addProfile = false;
            showDivider = divider;

            radioView.setVisibility(View.VISIBLE);

            // set avatar

            avatarView.setPadding(0, 0, 0, 0);


            // A null profile yields a blank row with both the avatar and the radio hidden.
            if (profile == null) {
                nameView.setText("");
                avatarView.setVisibility(View.GONE);
                radioView.setVisibility(View.GONE);
            } else {
                bindViews(0);
            }


            // Fade-in animators from alpha 0 to 1 are appended only when a caller has supplied a
            // list; nothing here starts them.
            if (null != animators) {
                animators.add(ObjectAnimator.ofFloat(avatarView, ALPHA, 0f, 1f));
                animators.add(ObjectAnimator.ofFloat(nameView, ALPHA, 0f, 1f));
                animators.add(ObjectAnimator.ofFloat(radioView, ALPHA, 0f, 1f));
            }
        }

        /**
         * The name comes from getUsername. The avatar loads full_thumbnail_url with a grey
         * placeholder when hasThumbnail is true, and falls back to a static placeholder otherwise.
         * The radio turns blue for the current profile and grey for all others.
         */
        public void bindViews(int position) {
            if (profile != null) {
                username = profile.getUsername();

                // set avatar
                if (profile.hasThumbnail()) {
                    ImageLoaderHelper.loadImage(context, avatarView, profile.full_thumbnail_url, R.drawable.rubino_grey_avatar_placeholder);
                } else {
                    avatarView.setImageDrawable(getResources().getDrawable(R.drawable.placeholder_avatar_man));
                }

                // set radio
                if (profile.isMyCurrentProfile()) {
                    radioView.setImageDrawable(context.getResources().getDrawable(R.drawable.rubino_radio_button_blue));
                } else {
                    radioView.setImageDrawable(context.getResources().getDrawable(R.drawable.rubino_radio_button_gray));
                }

            } else {
                username = "";
                avatarView.setVisibility(View.INVISIBLE);
            }
            nameView.setText(username);

        }


        @Override
        protected void onDraw(Canvas canvas) {
            if (showDivider) {
                canvas.drawLine(5, 1, getMeasuredWidth() - 5, 1, Theme.dividerPaint);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Width takes the parent's size exactly, and height is fixed at rowHeight plus 1px
            // when a divider is shown, so wrap_content from the inflated layout cannot change the
            // row height.
            super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(rowHeight + (showDivider ? 1 : 0), MeasureSpec.EXACTLY));
        }

        /**
         * Marks the row as the add row so a tap presents the username screen rather than opening a
         * profile.
         */
        public void setAddProfile(boolean b) {

            addProfile = true;
            showDivider = b;
            nameView.setText(LocaleHelper.getString(R.string.rubinoAddProfile));
            Drawable drawable = context.getResources().getDrawable(R.drawable.rubino_add_outline_24);

            // The 12dp inset shrinks the outline icon inside the avatar frame.
            avatarView.setPadding(AndroidUtilities.dp(12), AndroidUtilities.dp(12), AndroidUtilities.dp(12), AndroidUtilities.dp(12));
            avatarView.setImageDrawable(drawable);
            // Tints the icon with the theme's black color.
            avatarView.setColorFilter(Theme.getColor("rubinoBlackColor"));

            radioView.setVisibility(View.GONE);


            if (null != animators) {
                animators.add(ObjectAnimator.ofFloat(avatarView, ALPHA, 0f, 1f));
                animators.add(ObjectAnimator.ofFloat(nameView, ALPHA, 0f, 1f));
                animators.add(ObjectAnimator.ofFloat(radioView, ALPHA, 0f, 1f));
            }

        }

        @Override
        public boolean hasOverlappingRendering() {
            // Returning false lets alpha fades draw children directly instead of through an
            // offscreen layer.
            return false;
        }
    }

    /**
     * Returns null without an activity; otherwise it only constructs the sheet, and nothing in
     * this method displays it.
     */
    public static ChangeProfileDialog show(Activity parentActivity, ArrayList<RubinoProfileObject> p_profiles) {
        if (parentActivity == null) {
            return null;
        }

        return new ChangeProfileDialog(parentActivity, p_profiles);
    }

    // the default profile is placed first
    Comparator<RubinoProfileObject> comparator = new Comparator<RubinoProfileObject>() {
        @Override
        public int compare(RubinoProfileObject o1, RubinoProfileObject o2) {

            // Returns -1 whenever o1 is default, 1 when only o2 is, and 0 otherwise.
            // Collections.sort is stable, so non-default profiles keep their incoming order.
            if (o1.isDefault())
                return -1;
            else if (o2.isDefault())
                return 1;
            else
                return 0;
        }
    };

    /**
     * updateGradient must run before listView is created, because listView's dispatchDraw
     * dereferences gradient and gradientMatrix on its first frame.
     */
    public ChangeProfileDialog(final Activity context1, ArrayList<RubinoProfileObject> p_profiles) {
        super(context1, true);

        title = LocaleHelper.getString(R.string.rubinoChangeProfileDialogTitle);
        // A null p_profiles throws NullPointerException here.
        profiles.addAll(p_profiles);
        Collections.sort(profiles, comparator);
        context = context1;

        // Requests a fresh profile list; the observer registered next picks up the
        // profileListLoaded result in didReceivedNotification.
        RubinoRepository.getInstance().reloadMyProfiles();

        NotificationCenter.getInstance().addObserver(this, NotificationCenter.profileListLoaded);
        updateGradient();


        // mutate() gives this sheet its own drawable state, so the color filter does not tint
        // other users of the same resource.
        shadowDrawable = context1.getResources().getDrawable(R.drawable.sheet_shadow_round).mutate();
        shadowDrawable.setColorFilter(new PorterDuffColorFilter(Theme.getColor("dialogBackground"), PorterDuff.Mode.MULTIPLY));

        // Container that paints the sheet background under the list, intercepts taps above the
        // sheet, and sizes the list's top padding so short lists sit at the bottom.
        containerView = new FrameLayout(context1) {
            private boolean settingPadding = false;
            private RectF rect = new RectF();

            @SuppressLint("DrawAllocation")
            @Override
            protected void onDraw(Canvas canvas) {
                int rad = AndroidUtilities.dp(13);
                // The background starts one corner radius above the sheet top, and it follows any
                // translation applied to the list.
                int top = (int) (scrollOffset - backgroundPaddingTop - rad + listView.getTranslationY());
                int top2 = top + AndroidUtilities.dp(20);

                int bottom = getMeasuredHeight() + AndroidUtilities.dp(15) + backgroundPaddingTop;

                float rad1 = 1.0f;

                // Once the sheet top reaches the action bar, the corners morph. The distance grows
                // to 17dp and progress runs 0 to 1 over it. rad1 = 1 - progress flattens the
                // corners and fades the handle, and sub lifts the top. For example, when
                // backgroundPaddingTop + top is 8.5dp below the action bar height H, progress is
                // 0.5, rad1 is 0.5, and the top moves up by (H - 17dp) / 2.
                if (backgroundPaddingTop + top < ActionBar.getCurrentActionBarHeight()) {
                    rad = rad + AndroidUtilities.dp(4);
                    float toMove = rad;
                    float progress = Math.min(1.0f, (ActionBar.getCurrentActionBarHeight() - top - backgroundPaddingTop) / toMove);
                    rad1 = 1.0f - progress;
                    int sub = (int) ((ActionBar.getCurrentActionBarHeight() - toMove) * progress);
                    top -= sub;
                    top2 -= sub;
                    bottom += sub;
                }
                // On API 21+ onMeasure gives the container a status-bar-high top padding, so
                // drawing coordinates shift down by the same amount.
                if (Build.VERSION.SDK_INT >= 21) {
                    top += AndroidUtilities.statusBarHeight;
                    top2 += AndroidUtilities.statusBarHeight;
                }

                shadowDrawable.setBounds(0, top, getMeasuredWidth(), bottom);
                shadowDrawable.draw(canvas);

                // Paints a 24dp strip over the shadow's top with corners of 12dp times rad1, so
                // the rounding shrinks as the sheet meets the action bar.
                if (rad1 != 1.0f) {
                    Theme.paint.setColor(Theme.getColor("dialogBackground"));
                    rect.set(backgroundPaddingLeft, top + backgroundPaddingTop, getMeasuredWidth() - backgroundPaddingLeft, top + backgroundPaddingTop + AndroidUtilities.dp(24));
                    canvas.drawRoundRect(rect, AndroidUtilities.dp(12) * rad1, AndroidUtilities.dp(12) * rad1, Theme.paint);
                }

                // Draws a 36 by 4dp drag handle centred at top2, with alpha scaled by rad1; it is
                // skipped once rad1 reaches 0.
                if (rad1 != 0) {
                    int w = AndroidUtilities.dp(36);
                    rect.set((getMeasuredWidth() - w) / 2, top2, (getMeasuredWidth() + w) / 2, top2 + AndroidUtilities.dp(4));
                    int color = Theme.getColor("key_sheet_scrollUp");
                    int alpha = Color.alpha(color);
                    Theme.paint.setColor(color);
                    Theme.paint.setAlpha((int) (alpha * 1.0f * rad1));
                    canvas.drawRoundRect(rect, AndroidUtilities.dp(2), AndroidUtilities.dp(2), Theme.paint);
                }

                // Status bar strip in the background color darkened to 80% per channel, with alpha
                // following the action bar. For example, action bar alpha 0.5 gives alpha 127, so
                // the strip appears only with the action bar.
                int color = Theme.getColor("dialogBackground");

                int finalColor = Color.argb((int) (actionBar.getAlpha() * 255), (int) (Color.red(color) * 0.8f), (int) (Color.green(color) * 0.8f), (int) (Color.blue(color) * 0.8f));
                Theme.paint.setColor(finalColor);
                canvas.drawRect(backgroundPaddingLeft, 0, getMeasuredWidth() - backgroundPaddingLeft, AndroidUtilities.statusBarHeight, Theme.paint);
            }

            @Override
            public boolean onInterceptTouchEvent(MotionEvent event) {
                // A down event above the sheet top plus 12dp dismisses and is consumed, but only
                // while the action bar is hidden. scrollOffset 0 means no layout has set it yet.
                if (event.getAction() == MotionEvent.ACTION_DOWN && scrollOffset != 0 && event.getY() < scrollOffset + AndroidUtilities.dp(12) && actionBar.getAlpha() == 0.0f) {
                    dismiss();
                    return true;
                }
                return super.onInterceptTouchEvent(event);
            }

            @Override
            public boolean onTouchEvent(MotionEvent e) {
                // After dismissal, touches fall through unconsumed.
                return !isDismissed() && super.onTouchEvent(e);
            }

            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
                super.onLayout(changed, l, t, r, b);
                // Recomputes scrollOffset after every layout, so the background follows the list
                // even when no scroll event fires.
                updateLayout(false);
            }

            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int totalHeight = MeasureSpec.getSize(heightMeasureSpec);
                if (Build.VERSION.SDK_INT >= 21) {
                    // settingPadding makes the overridden requestLayout a no-op, so setPadding
                    // during measure cannot schedule another layout pass.
                    settingPadding = true;
                    setPadding(backgroundPaddingLeft, AndroidUtilities.statusBarHeight, backgroundPaddingLeft, 0);
                    settingPadding = false;
                }
                // Height available to the list below the status bar padding.
                int padding = totalHeight - getPaddingTop();
                ((FrameLayout.LayoutParams) listView.getLayoutParams()).topMargin = ActionBar.getCurrentActionBarHeight();
                ((FrameLayout.LayoutParams) shadowLine.getLayoutParams()).topMargin = ActionBar.getCurrentActionBarHeight();

                // Estimated sheet height: fixed paddings plus one rowHeight per adapter item plus
                // 16dp.
                int rawHeight = backgroundPaddingTop + AndroidUtilities.dp(15) + AndroidUtilities.statusBarHeight; // list content height
                int itemCount = adapter.getItemCount();
                rawHeight += (rowHeight * itemCount + AndroidUtilities.dp(16));
                // A fitting list gets enough top padding to sit at the bottom; a longer one starts
                // about 2/5 down. For example, with padding 1000px, rawHeight 400 gives 600px +
                // 8dp and rawHeight 1200 gives 1000 - 600 = 400px + 8dp. The 1000 / 5 * 3 is
                // integer math.
                int padHeight = padding - (rawHeight >= padding ? padding / 5 * 3 : rawHeight) + AndroidUtilities.dp(8);
                // Padding is only touched when it changes; the pinned section offset mirrors it
                // negatively.
                if (padHeight != listView.getPaddingTop()) {
                    settingPadding = true;
                    listView.setPinnedSectionOffsetY(-padHeight);
                    listView.setPadding(0, padHeight, 0, AndroidUtilities.dp(16));
                    settingPadding = false;
                }

                // The container always takes the full height it is offered.
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(totalHeight, MeasureSpec.EXACTLY));
            }

            @Override
            public void requestLayout() {
                if (settingPadding) {
                    return;
                }
                super.requestLayout();
            }
        };
        containerView.setWillNotDraw(false);
        containerView.setPadding(backgroundPaddingLeft, 0, backgroundPaddingLeft, 0);

        listView = new RecyclerListView(context1) {
            long lastDrawTime = 0;

            @Override
            protected boolean canInterceptTouch(float x, float y) {
                return true;
            }

            @Override
            protected void dispatchDraw(Canvas canvas) {
                // Each frame moves the gradient by gradientWidth / 1800 per elapsed millisecond.
                // Gaps over 17ms count as 16ms, so 500dp over 16ms moves about 4.4dp. Wrapping at
                // twice the width keeps the offset bounded.
                if (animating) {
                    long dt = SystemClock.elapsedRealtime();
                    // On the first frame lastDrawTime is 0, so the gap is huge and gets capped to
                    // 16ms.
                    long dt2 = Math.abs(lastDrawTime - dt);
                    if (dt2 > 17) {
                        dt2 = 16;
                    }
                    lastDrawTime = dt;
                    gradientOffset += dt2 * gradientWidth / 1800.0f;
                    while (gradientOffset >= gradientWidth * 2) {
                        gradientOffset -= gradientWidth * 2;
                    }
                    gradientMatrix.setTranslate(gradientOffset, 0);
                    gradient.setLocalMatrix(gradientMatrix);
                    invalidateViews();
                    invalidate();
                }
                super.dispatchDraw(canvas);
            }


        };
        // Without clipping, rows keep drawing inside the large top padding as the list scrolls up
        // over the sheet area.
        listView.setClipToPadding(false);
        listView.setLayoutManager(new CustomLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        listView.setHorizontalScrollBarEnabled(false);
        listView.setVerticalScrollBarEnabled(false);
        listView.setSectionsType(2);
        containerView.addView(listView, LayoutHelper.createFrame(-1, -1, Gravity.TOP | Gravity.LEFT));
        listView.setAdapter(adapter = new ProfileListAdapter(context1));
        listView.setGlowColor(Theme.getColor("dialogScrollGlow"));
        // Every row tap goes through onProfileItemClick, which reuses rowClickListener.
        listView.setOnItemClickListener((view, i) -> {
            onProfileItemClick(context1, view, i);
        });
        listView.setOnScrollListener(new RecyclerBase.OnScrollListener() {
            @Override
            public void onScrollStateChanged(androidx.recyclerview.widget.RecyclerView recyclerView, int newState) {
                // When scrolling stops with the sheet top under the action bar and more
                // content below, the first row is snapped so its top sits at 7dp. The padding
                // terms cancel, so top is scrollOffset minus 13dp.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int rad = AndroidUtilities.dp(13);
                    int top = scrollOffset - backgroundPaddingTop - rad + backgroundPaddingTop;
                    if (top < ActionBar.getCurrentActionBarHeight() && listView.canScrollVertically(1)) {
                        View child = listView.getChildAt(0);
                        RecyclerListView.ItemHolder holder = (RecyclerListView.ItemHolder) listView.findViewHolderForAdapterPosition(0);
                        if (holder != null && holder.itemView.getTop() > AndroidUtilities.dp(7)) {
                            listView.smoothScrollBy(0, holder.itemView.getTop() - AndroidUtilities.dp(7));
                        }
                    }
                }
            }

            @Override
            public void onScrolled(androidx.recyclerview.widget.RecyclerView recyclerView, int dx, int dy) {
                // With no children there is no first row to measure the offset from.
                if (listView.getChildCount() <= 0) {
                    return;
                }
                updateLayout(true);
            }
        });

        titleView = new TextView(context1);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleView.setTypeface(Theme.getBoldTypeface(), Typeface.BOLD);
        titleView.setPadding(AndroidUtilities.dp(21), AndroidUtilities.dp(5), AndroidUtilities.dp(14), AndroidUtilities.dp(21));
        titleView.setTextColor(Theme.getColor("dialogTextBlack"));
        titleView.setLayoutParams(new RecyclerBase.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The title passes through Emoji.replaceEmoji at an 18dp size to match the text size set
        // above.
        titleView.setText(Emoji.replaceEmoji(title, titleView.getPaint().getFontMetricsInt(), AndroidUtilities.dp(18), false));

        // Invalidating the container on every alpha change redraws the status bar strip, whose
        // alpha copies this action bar's alpha.
        actionBar = new ActionBar(context1) {
            @Override
            public void setAlpha(float alpha) {
                super.setAlpha(alpha);
                containerView.invalidate();
            }
        };
        actionBar.setBackgroundColor(Theme.getColor("dialogBackground"));
        actionBar.setBackButtonImage(R.drawable.ic_arrow_back_white);
        actionBar.setItemsColor(Theme.getColor("dialogTextBlack"), false);
        actionBar.setItemsBackgroundColor(Theme.getColor("dialogButtonSelector"), false);
        actionBar.setTitleColor(Theme.getColor("dialogTextBlack"));
        actionBar.setSubtitleColor(Theme.getColor("player_actionBarSubtitle"));
        // The container's own status bar padding already keeps the bar below the status bar.
        actionBar.setOccupyStatusBar(false);
        // Starts hidden; updateLayout fades it in when the list nears the top.
        actionBar.setAlpha(0.0f);
        actionBar.setTitle(title);
        actionBar.getTitleTextView().setTypeface(Theme.getTypeface());

        containerView.addView(actionBar, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuItemListener() {
            @Override
            public void onItemClick(int id) {
                // Item id -1 dismisses the sheet; all other ids are ignored.
                if (id == -1) {
                    dismiss();
                }
            }


        });

        // A 1px separator under the action bar; onMeasure sets its top margin and it fades in step
        // with the bar.
        shadowLine = new View(context1);
        shadowLine.setAlpha(0.0f);
        shadowLine.setBackgroundColor(Theme.getColor("dialogShadowLine"));
        containerView.addView(shadowLine, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    /**
     * The add row presents ChannelUsernameReceiver when a main activity exists, and a profile row
     * with a profile opens it through LinkOpener. Any ProfileRowView tap then dismisses the sheet;
     * other views are ignored.
     */
    private View.OnClickListener rowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof ProfileRowView) {

                ProfileRowView rowView = (ProfileRowView) v;
                if (rowView.addProfile) {
                    if (ApplicationLoader.mainActivity != null) {
                        ApplicationLoader.mainActivity.presentFragment(new ChannelUsernameReceiver());
                    }
                } else {

                    if (rowView.profile != null) {
                        LinkOpener linkOpener = new LinkOpener();
                        linkOpener.openProfile(rowView.profile);
                    }
                }

                dismiss();
            }
        }
    };

    /**
     * Without an activity the tap is dropped and the sheet stays open.
     */
    private void onProfileItemClick(Activity context, View view, int position) {
        if (context == null) {
            return;
        }

        rowClickListener.onClick(view);

    }

    /**
     * Builds a repeating 500dp gradient running grey, then a blend of grey and background at 18%,
     * then grey again at 36%. Past 36% the last color extends to the tile end. A fresh identity
     * matrix resets any previous offset.
     */
    private void updateGradient() {
        if (gradientPaint == null) {
            return;
        }
        int color1 = Theme.getColor("dialogBackground");
        int color2 = Theme.getColor("dialogBackgroundGray");
        int color3 = AndroidUtilities.blendColors(color2, color1);
        gradientPaint.setColor(color2);

        gradient = new LinearGradient(0, 0, gradientWidth = AndroidUtilities.dp(500), 0, new int[]{color2, color3, color2}, new float[]{0.0f, 0.18f, 0.36f}, Shader.TileMode.REPEAT);
        gradientPaint.setShader(gradient);
        gradientMatrix = new Matrix();
        gradient.setLocalMatrix(gradientMatrix);
    }

    @SuppressLint("NewApi")
    private void updateLayout(boolean finish) {
        if (listView.getChildCount() <= 0) {
            listView.setTopGlowOffset(scrollOffset = listView.getPaddingTop());
            containerView.invalidate();
            return;
        }
        View child = listView.getChildAt(0);
        RecyclerListView.ItemHolder holder = (RecyclerListView.ItemHolder) listView.findContainingViewHolder(child);
        int top = child.getTop();
        int newOffset = AndroidUtilities.dp(7);
        if (top >= AndroidUtilities.dp(7) && holder != null && holder.getAdapterPosition() == 0) {
            newOffset = top;
        }

        // For example, a first row at 10dp shows the action bar, while one at 100dp keeps it
        // hidden.
        boolean show = newOffset <= AndroidUtilities.dp(12);
        // The action bar's tag records whether it is shown, so a fade starts only when the state
        // flips, not on every scroll.
        if (show && actionBar.getTag() == null || !show && actionBar.getTag() != null) {
            actionBar.setTag(show ? 1 : null);
            // Cancels a fade still running so two animations do not fight over the same alpha.
            if (layoutAnimator != null) {
                layoutAnimator.cancel();
                layoutAnimator = null;
            }
            layoutAnimator = new AnimatorSet();
            layoutAnimator.setDuration(180);
            layoutAnimator.playTogether(ObjectAnimator.ofFloat(actionBar, View.ALPHA, show ? 1.0f : 0.0f), ObjectAnimator.ofFloat(shadowLine, View.ALPHA, show ? 1.0f : 0.0f));
            layoutAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    // Only a cancel clears the reference; a finished animator stays referenced
                    // until the next flip replaces it.
                    layoutAnimator = null;
                }
            });
            layoutAnimator.start();
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) listView.getLayoutParams();
        // With topMargin equal to the action bar height H and newOffset at 7dp, the sheet top
        // lands at H - 4dp.
        int newTop = newOffset + (params.topMargin - AndroidUtilities.dp(11));
        if (scrollOffset != newTop) {
            // The glow offset is relative to the list, so the top margin is subtracted back out.
            listView.setTopGlowOffset((scrollOffset = newTop) - params.topMargin);
            containerView.invalidate();
        }
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Replaces the whole list with the stored profiles, re-sorts so default profiles come
        // first, and refreshes every row, including the trailing add row.
        if (id == NotificationCenter.profileListLoaded) {
            profiles.clear();
            profiles.addAll(InstaAppPreferences.getInstance().getProfileList().profiles);
            Collections.sort(profiles, comparator);
            adapter.notifyDataSetChanged();

        }
    }



    @Override
    public void dismissInternal() {


        disposables.dispose();

        super.dismissInternal();
    }


    /**
     * The container slides up from its measured height over 300ms after 20ms, decelerating, while
     * backDrawable fades to alpha 51. Listeners act only while this set is still
     * currentSheetAnimation, so a replaced animation cannot clear the newer one. Returning true
     * marks the opening as handled.
     */
    @Override
    protected boolean onCustomOpenAnimation() {
        // On API 20+ with useHardwareLayer, the sheet renders through a hardware layer only while
        // it slides; the end listener removes it.
        if (Build.VERSION.SDK_INT >= 20) {
            if (useHardwareLayer) {
                container.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        }

        containerView.setTranslationY(containerView.getMeasuredHeight());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(containerView, View.TRANSLATION_Y, 0),
                ObjectAnimator.ofInt(backDrawable, "alpha", 51));
        animatorSet.setDuration(300);
        animatorSet.setStartDelay(20);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                if (currentSheetAnimation != null && currentSheetAnimation.equals(animation)) {
                    currentSheetAnimation = null;
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (currentSheetAnimation != null && currentSheetAnimation.equals(animation)) {
                    currentSheetAnimation = null;
                    BottomSheet.BottomSheetDelegate delegate1 = delegate;
                    if (delegate1 != null) {
                        delegate1.onOpenAnimationEnd();
                    }
                    if (useHardwareLayer) {
                        container.setLayerType(View.LAYER_TYPE_NONE, null);
                    }
                }
            }
        });
        animatorSet.start();
        currentSheetAnimation = animatorSet;
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Matches the addObserver call in the constructor, so no notification reaches the sheet
        // after it stops.
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.profileListLoaded);
    }


    @Override
    protected boolean canDismissWithSwipe() {
        // Swipe dismissal is off; the sheet closes through an outside tap, the back item or a row
        // tap.
        return false;
    }
}
