/*
 * Shows a list of alert items in a bottom sheet that opens partly filled and can be scrolled up
 * until it covers the screen. At that point a fading action bar replaces the rounded sheet top.
 * The container's onMeasure gives the RecyclerListView a large top padding. Each scroll calls
 * updateLayout, which stores the sheet's top edge in scrollOffset, and the container's onDraw
 * paints the background, drag handle and status bar strip from that shared value. ItemAdapter
 * supplies a title row followed by one row per alert item. A shimmer gradient, advanced on every
 * recycler frame, paints placeholder shapes in rows that have no item.
 */
package ir.velsavan.iptv.fragment.rubino;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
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
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.messenger.LocaleHelper;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.rghapp.components.AvatarDrawable;
import ir.jallavan.rghapp.components.CustomLinearLayoutManager;
import ir.jallavan.rghapp.components.RecyclerBase;
import ir.jallavan.rghapp.components.RecyclerListView;
import ir.jallavan.ui.ActionBar.ActionBar;
import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.jallavan.ui.ActionBar.BottomSheet;
import ir.jallavan.ui.ActionBar.SimpleTextView;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.model.Rubino;

import java.util.ArrayList;

import org.jallavan.messenger.Emoji;

public class RubinoBottomUpAlert extends BottomSheet {
    private ActionBar actionBar;
    private RecyclerListView recyclerView;
    private TextView titleView;
    private View separatorView;
    /**
     * Y of the sheet's top edge, before the status bar shift. updateLayout writes it, and onDraw,
     * onInterceptTouchEvent, canInterceptTouch and the idle-scroll snap read it. While the
     * recycler has no children it equals the recycler's top padding.
     */
    private int scrollOffset;
    private Drawable shadowDrawable;
    /**
     * The action bar and separator fade that is running now. It is cancelled and replaced whenever
     * the shown state flips, so at most one fade runs at a time.
     */
    private AnimatorSet visibilityAnimator;
    /**
     * Repeating horizontal shader set on gradientPaint. Its local matrix translation moves by
     * gradientOffset on every recycler frame.
     */
    private LinearGradient gradient;
    private Paint gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public ItemAdapter adapter;

    /**
     * Current shimmer translation in pixels, kept in the range 0 to 2 * gradientWidth by
     * dispatchDraw.
     */
    private float gradientOffset;
    /**
     * Starts true, so the recycler begins redrawing every frame to move the shimmer as soon as it
     * first draws.
     */
    private boolean animating = true;
    private float gradientWidth;
    /**
     * Reused by TextAndIconCell.onDraw for the placeholder bars, so drawing a frame allocates no
     * RectF.
     */
    private RectF rect = new RectF();
    private Matrix gradientMatrix;
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Rows of the second adapter section, looked up by position. When null, that section has zero
     * rows.
     */
    private ArrayList<Rubino.AlertItem> alertItems;
    private ArrayList<Disposable> items = new ArrayList<>();
    private Context context;

    /**
     * Returns null instead of throwing when the fragment is null or has no activity, because the
     * constructor dereferences getParentActivity(). Callers must check the result before showing
     * it.
     */
    public static RubinoBottomUpAlert create(BaseFragment fragment, String header, ArrayList<Rubino.AlertItem> items) {
        if (fragment == null || fragment.getParentActivity() == null) {
            return null;
        }
        return new RubinoBottomUpAlert(fragment, header, items);
    }

    /**
     * The recycler's click listener calls this with the clicked row. It returns early when the
     * fragment has no activity or the items list is empty. Per-item actions are set on each cell
     * in onBindViewHolder.
     */
    private void onItemClicked(BaseFragment fragment, View view, int position) {
        if (fragment == null || fragment.getParentActivity() == null) {
            return;
        }
        if (items == null || items.isEmpty()) {
            return;
        }
    }

    /**
     * Builds the views in this order: gradient and shadow, container, recycler and adapter, title,
     * action bar, separator. The container's onMeasure and onDraw read recyclerView, adapter,
     * titleView, separatorView and actionBar, which are assigned after containerView is created.
     * So no measure or draw pass may run before the constructor returns.
     */
    public RubinoBottomUpAlert(final BaseFragment parentFragment, String title, ArrayList<Rubino.AlertItem> alertItems) {
        super(parentFragment.getParentActivity(), true);
        this.alertItems = alertItems;
        this.context = parentFragment.getParentActivity();
        // Must run before the recycler draws, because dispatchDraw and the placeholder cells use
        // gradient, gradientMatrix and gradientPaint.
        initGradient();
        // mutate() gives this sheet its own drawable state, so the MULTIPLY tint does not change
        // other users of the same shadow resource.
        shadowDrawable = context.getResources().getDrawable(R.drawable.sheet_shadow_round).mutate();
        shadowDrawable.setColorFilter(new PorterDuffColorFilter(Theme.getColor("dialogBackground"), PorterDuff.Mode.MULTIPLY));

        containerView = new FrameLayout(context) {

            // Reused by onDraw for the corner strip and the drag handle, so drawing allocates
            // nothing.
            private RectF bounds = new RectF();
            // True while this code changes its own padding or the recycler's padding inside
            // measure. requestLayout then ignores the layout requests those changes would trigger.
            private boolean updatingPadding = false;

            @Override
            protected void onDraw(Canvas canvas) {
                // Adding the recycler's vertical translation keeps the drawn background aligned
                // with the list whenever the list is shifted.
                float currentTranslation = recyclerView.getTranslationY();

                int offset = AndroidUtilities.dp(13);
                // Worked example at density 1: scrollOffset 400, backgroundPaddingTop 20 and no
                // translation give top = 400 - 20 - 13 = 367, so handleTop = 387.
                int top = (int) (scrollOffset - backgroundPaddingTop - offset + currentTranslation);
                // top of the drag handle, moved together with the sheet
                int handleTop = AndroidUtilities.dp(20) + top;
                int height = getMeasuredHeight() + AndroidUtilities.dp(15) + backgroundPaddingTop;
                float radProgress = 1.0f;
                // Once the sheet top enters the action bar height, top is pulled further up and
                // the corners and handle fade over outerRad pixels. Example at density 1 with a
                // 56px bar, padding 20 and top 30: outerRad = 17, progress = 6/17 ≈ 0.35, diff =
                // (int)(39 * 0.35) = 13. That gives top 17 and radProgress ≈ 0.65.
                if (backgroundPaddingTop + top < ActionBar.getCurrentActionBarHeight()) {
                    float outerRad = offset + AndroidUtilities.dp(4);
                    float progress = Math.min(1.0f, (ActionBar.getCurrentActionBarHeight() - top - backgroundPaddingTop) / outerRad);
                    int diff = (int) ((ActionBar.getCurrentActionBarHeight() - outerRad) * progress);
                    top -= diff;
                    handleTop -= diff;
                    height += diff;
                    radProgress = 1.0f - progress;
                }
                // From API 21 onMeasure gives the container a top padding equal to the status bar
                // height, and onDraw's canvas is not offset by padding. The drawn shapes therefore
                // move down by the same amount.
                if (Build.VERSION.SDK_INT >= 21) {
                    top += AndroidUtilities.statusBarHeight;
                    handleTop += AndroidUtilities.statusBarHeight;
                }
                shadowDrawable.setBounds(0, top, getMeasuredWidth(), height);
                shadowDrawable.draw(canvas);
                // While merging into the bar, a 24dp strip in the background color is drawn over
                // the shadow's rounded top. Its corner radius shrinks with radProgress until the
                // corners are square at 0.
                if (radProgress != 1.0f) {
                    Theme.paint.setColor(Theme.getColor("dialogBackground"));
                    bounds.set(backgroundPaddingLeft, backgroundPaddingTop + top, getMeasuredWidth() - backgroundPaddingLeft, backgroundPaddingTop + top + AndroidUtilities.dp(24));
                    canvas.drawRoundRect(bounds, AndroidUtilities.dp(12) * radProgress, AndroidUtilities.dp(12) * radProgress, Theme.paint);
                }
                // A 36dp by 4dp handle centred horizontally. Its alpha is the theme color's own
                // alpha scaled by radProgress, so it disappears once the sheet reaches the bar.
                if (radProgress != 0) {
                    int w = AndroidUtilities.dp(36);
                    bounds.set((getMeasuredWidth() - w) / 2, handleTop, (getMeasuredWidth() + w) / 2, handleTop + AndroidUtilities.dp(4));
                    int color1 = Theme.getColor("key_sheet_scrollUp");
                    int a1 = Color.alpha(color1);
                    Theme.paint.setColor(color1);
                    Theme.paint.setAlpha((int) (a1 * 1.0f * radProgress));
                    canvas.drawRoundRect(bounds, AndroidUtilities.dp(2), AndroidUtilities.dp(2), Theme.paint);
                }

                // Status bar strip in the background color darkened to 80% per channel. Its alpha
                // tracks the action bar, so an action bar alpha of 0.5 gives 127.
                int topBar = Theme.getColor("dialogBackground");
                int color = Color.argb((int) (255 * actionBar.getAlpha()), (int) (Color.red(topBar) * 0.8f), (int) (Color.green(topBar) * 0.8f), (int) (Color.blue(topBar) * 0.8f));
                Theme.paint.setColor(color);
                canvas.drawRect(backgroundPaddingLeft, 0, getMeasuredWidth() - backgroundPaddingLeft, AndroidUtilities.statusBarHeight, Theme.paint);
            }

            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                // A press above the sheet's top edge, allowing 12dp of slack, dismisses the sheet.
                // This happens only after scrollOffset is set and while the action bar is fully
                // hidden. Once the sheet fills the screen, presses pass through to the children.
                if (ev.getAction() == MotionEvent.ACTION_DOWN && scrollOffset != 0 && ev.getY() < scrollOffset + AndroidUtilities.dp(12) && actionBar.getAlpha() == 0.0f) {
                    dismiss();
                    return true;
                }
                return super.onInterceptTouchEvent(ev);
            }

            @Override
            protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
                super.onLayout(changed, left, top, right, bottom);
                // Runs after super so the first row's top reflects the new layout when
                // scrollOffset is recomputed.
                updateLayout(false);
            }

            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int totalHeight = MeasureSpec.getSize(heightMeasureSpec);
                // setPadding would normally request a layout from inside measure. The flag makes
                // requestLayout ignore that re-entry.
                if (Build.VERSION.SDK_INT >= 21) {
                    updatingPadding = true;
                    setPadding(backgroundPaddingLeft, AndroidUtilities.statusBarHeight, backgroundPaddingLeft, 0);
                    updatingPadding = false;
                }
                int availableHeight = totalHeight - getPaddingTop();
                ((LayoutParams) recyclerView.getLayoutParams()).topMargin = ActionBar.getCurrentActionBarHeight();
                ((LayoutParams) separatorView.getLayoutParams()).topMargin = ActionBar.getCurrentActionBarHeight();

                int padding;
                // Start of an estimate of the full content height, beginning below the sheet
                // padding, 15dp and the status bar.
                int top = (backgroundPaddingTop + AndroidUtilities.dp(15) + (+AndroidUtilities.statusBarHeight));
                int sectionCount = adapter.getSectionCount();
                // Section 0 adds the measured title height. Each later section adds 16dp plus 56dp
                // per row, so three items add 16 + 168 = 184dp at density 1.
                for (int s = 0; s < sectionCount; s++) {
                    if (s == 0) {
                        titleView.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec - backgroundPaddingLeft * 2), MeasureSpec.EXACTLY), heightMeasureSpec);
                        top += titleView.getMeasuredHeight();

                    } else {
                        int count = adapter.getCountForSection(s);
                        top += AndroidUtilities.dp(16) + AndroidUtilities.dp(56) * count;
                    }
                }
                // If the content fits, the padding pushes it to the bottom so the sheet opens
                // exactly as tall as its rows. Otherwise it opens at three fifths of the height.
                // Example: available 1000 and content 1400 give padding 1000 - 600 = 400, then
                // plus 8dp.
                if (top < availableHeight) {
                    padding = availableHeight - top;
                } else {
                    padding = availableHeight - (availableHeight / 5 * 3);
                }
                padding += AndroidUtilities.dp(8);
                // Padding is only touched when it changes, since setting it starts a new layout
                // pass. The pinned section offset is kept at minus the padding, in step with it.
                if (recyclerView.getPaddingTop() != padding) {
                    updatingPadding = true;
                    recyclerView.setPinnedSectionOffsetY(-padding);
                    recyclerView.setPadding(0, padding, 0, AndroidUtilities.dp(16));
                    updatingPadding = false;
                }

                // The height is forced to exactly the given size whatever mode the parent passed,
                // so the sheet always spans the full window height.
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(totalHeight, MeasureSpec.EXACTLY));
            }

            @Override
            public boolean onTouchEvent(MotionEvent e) {
                // Once dismissal has started, touches are no longer consumed.
                return !isDismissed() && super.onTouchEvent(e);
            }

            @Override
            public void requestLayout() {
                // Layout requests caused by this view's own padding changes are ignored. Every
                // other request goes through normally.
                if (updatingPadding) {
                    return;
                }
                super.requestLayout();
            }
        };
        // A ViewGroup skips onDraw by default. Clearing this flag lets the background above run.
        containerView.setWillNotDraw(false);
        // Only side padding here. onMeasure adds the status bar top padding on API 21 and later.
        containerView.setPadding(backgroundPaddingLeft, 0, backgroundPaddingLeft, 0);

        recyclerView = new RecyclerListView(context) {
            long lastFrameTime;
            @Override
            protected boolean canInterceptTouch(float x, float y) {
                // Accepts only points at or below the sheet's top edge, shifted for the status bar
                // exactly as onDraw shifts it.
                return y >= scrollOffset + (Build.VERSION.SDK_INT >= 21 ? AndroidUtilities.statusBarHeight : 0);
            }

            @Override
            protected void dispatchDraw(Canvas canvas) {
                // The shimmer moves by gradientWidth/1800 pixels per millisecond, which is one
                // width every 1.8 seconds. dt above 17 is clamped to 16, so the first frame
                // (lastFrameTime 0) or a long pause causes no jump. Example: width 500 and dt 16
                // add about 4.44px.
                if (animating) {
                    long newTime = SystemClock.elapsedRealtime();
                    long dt = Math.abs(lastFrameTime - newTime);
                    if (dt > 17) {
                        dt = 16;
                    }
                    lastFrameTime = newTime;
                    gradientOffset += (dt * gradientWidth / 1800.0f);
                    // The shader repeats every gradientWidth, so subtracting whole periods keeps
                    // the offset bounded without a visible jump.
                    while (gradientOffset >= gradientWidth * 2) {
                        gradientOffset -= gradientWidth * 2;
                    }

                    gradientMatrix.setTranslate(gradientOffset, 0);
                    gradient.setLocalMatrix(gradientMatrix);
                    invalidateGradient();
                    // Invalidating the recycler from its own draw schedules the next frame, which
                    // keeps the shimmer moving continuously.
                    invalidate();
                }
                super.dispatchDraw(canvas);
            }
        };
        // Rows stay visible inside the large top padding, so the list appears to slide up over the
        // empty area.
        recyclerView.setClipToPadding(false);
        recyclerView.setLayoutManager(new CustomLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setHorizontalScrollBarEnabled(false);
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.setSectionsType(2);
        containerView.addView(recyclerView, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT | Gravity.TOP));
        // adapter is assigned here, before the container can be measured, because onMeasure reads
        // its section counts.
        recyclerView.setAdapter(adapter = new ItemAdapter((context)));
        recyclerView.setGlowColor(Theme.getColor("dialogScrollGlow"));
        recyclerView.setOnItemClickListener((view, position) -> {
            onItemClicked(parentFragment, view, position);
        });
        recyclerView.setOnScrollListener(new RecyclerBase.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull androidx.recyclerview.widget.RecyclerView recyclerView, int newState) {
                // When scrolling stops with the sheet top above the action bar height and more
                // content below, the first row is scrolled so its top sits at 7dp. That is the
                // same floor updateLayout uses, so the sheet does not rest half-merged with the
                // bar.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int offset = AndroidUtilities.dp(13);
                    int top = scrollOffset - backgroundPaddingTop - offset + backgroundPaddingTop;
                    if (top < ActionBar.getCurrentActionBarHeight() && RubinoBottomUpAlert.this.recyclerView.canScrollVertically(1)) {
                        RubinoBottomUpAlert.this.recyclerView.getChildAt(0);
                        RecyclerListView.ItemHolder holder = (RecyclerListView.ItemHolder) RubinoBottomUpAlert.this.recyclerView.findViewHolderForPosition(0);
                        if (holder != null && holder.itemView.getTop() > AndroidUtilities.dp(7)) {
                            RubinoBottomUpAlert.this.recyclerView.scrollToPositionWithOffset(0, holder.itemView.getTop() - AndroidUtilities.dp(7));
                        }
                    }

                }
            }

            @Override
            public void onScrolled(@NonNull androidx.recyclerview.widget.RecyclerView recyclerView, int dx, int dy) {
                // Without children there is no first row to measure, so the scroll is ignored.
                if (RubinoBottomUpAlert.this.recyclerView.getChildCount() <= 0) {
                    return;
                }
                updateLayout(true);
            }
        });
        // One TextView instance is returned by the adapter as the section 0 row, not a new view
        // per holder.
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleView.setTypeface(Theme.getTypeface(), Typeface.BOLD);
        titleView.setPadding(AndroidUtilities.dp(21), AndroidUtilities.dp(5), AndroidUtilities.dp(14), AndroidUtilities.dp(21));
        titleView.setTextColor(Theme.getColor("dialogTextBlack"));
        // The recycler's layout params are used because this view is attached to the recycler as a
        // row.
        titleView.setLayoutParams(new RecyclerBase.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Emoji are scaled to 18dp to match the 18dp text size.
        titleView.setText(Emoji.replaceEmoji(title, titleView.getPaint().getFontMetricsInt(), AndroidUtilities.dp(18), false));

        //actionbar
        actionBar = new ActionBar(context) {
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
        actionBar.setOccupyStatusBar(false);
        // Starts hidden. updateLayout fades it in once the sheet top reaches 12dp or less.
        actionBar.setAlpha(0.0f);
        actionBar.setTitle(title);
        containerView.addView(actionBar, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuItemListener() {
            @Override
            public void onItemClick(int id) {
                // An id of -1 dismisses the sheet. Every other id is ignored.
                if (id == -1) {
                    dismiss();
                }
            }
        });


        // A 1px line. onMeasure gives it the action bar height as top margin, so it sits under the
        // bar and fades along with it.
        separatorView = new View(context);
        separatorView.setAlpha(0.0f);
        separatorView.setBackgroundColor(Theme.getColor("dialogShadowLine"));
        containerView.addView(separatorView, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    /**
     * Derives scrollOffset from the first visible row. If that row is adapter position 0 with a
     * top of at least 7dp, its top is used; otherwise the sheet counts as fully up, at 7dp. At
     * 12dp or less the action bar shows. The recycler's top margin minus 11dp is then added.
     * Example at density 1 with a 56px bar and first row top 200: scrollOffset = 200 + 56 - 11 =
     * 245.
     */
    @SuppressLint("NewApi")
    private void updateLayout(boolean animated) {
        if (recyclerView.getChildCount() <= 0) {
            scrollOffset = recyclerView.getPaddingTop();
            recyclerView.setTopGlowOffset(scrollOffset);
            containerView.invalidate();
            return;
        }
        View child = recyclerView.getChildAt(0);
        RecyclerListView.ItemHolder holder = (RecyclerListView.ItemHolder) recyclerView.getChildViewHolder(child);
        int newOffset = AndroidUtilities.dp(7);
        int top = child.getTop();
        if (top >= AndroidUtilities.dp(7) && holder != null && holder.getAdapterPosition() == 0) {
            newOffset = top;
        }
        boolean show = newOffset <= AndroidUtilities.dp(12);
        // The tag serves as a shown flag. The fade starts only when the state flips, not on every
        // scroll event.
        if (show && actionBar.getTag() == null || !show && actionBar.getTag() != null) {
            actionBar.setTag(show ? 1 : null);
            // Cancelling fires onAnimationCancel, which also clears the field, before the new set
            // is assigned.
            if (visibilityAnimator != null) {
                visibilityAnimator.cancel();
                visibilityAnimator = null;
            }
            visibilityAnimator = new AnimatorSet();
            visibilityAnimator.setDuration(180);
            visibilityAnimator.playTogether(
                    ObjectAnimator.ofFloat(actionBar, View.ALPHA, show ? 1.0f : 0.0f),
                    ObjectAnimator.ofFloat(separatorView, View.ALPHA, show ? 1.0f : 0.0f)
            );
            visibilityAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    visibilityAnimator = null;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }
            });
            visibilityAnimator.start();
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        // The offset becomes container coordinates: the recycler sits topMargin below the
        // container top, less 11dp for the background's rounded lip.
        newOffset += layoutParams.topMargin - AndroidUtilities.dp(11);
        if (scrollOffset != newOffset) {
            scrollOffset = newOffset;
            // The glow offset is given relative to the recycler's top, so the top margin is
            // removed again.
            recyclerView.setTopGlowOffset(scrollOffset - layoutParams.topMargin);
            containerView.invalidate();
        }
    }

    /** Redraws the placeholder rows, which paint with the moving gradient. */
    private void invalidateGradient() {
        // Each row is invalidated on its own, because a cell's onDraw, which reads gradientPaint,
        // is not rerun just because its parent redraws.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            recyclerView.getChildAt(i).invalidate();
        }
    }

    /**
     * Colors are read from the theme once. The shader runs from color2 through a blend and back to
     * color2 across the first 36% of each 500dp period, then stays color2. A narrow lighter band
     * therefore travels across the placeholders.
     */
    private void initGradient() {
        if (gradientPaint == null) return;

        int color1 = Theme.getColor("dialogBackground");
        int color2 = Theme.getColor("dialogBackgroundGray");
        int halfColor = AndroidUtilities.blendColors(color2, color1);
        gradientPaint.setColor(color2);
        gradientWidth = AndroidUtilities.dp(500);
        gradient = new LinearGradient(0, 0, gradientWidth, 0, new int[]{color2, halfColor, color2}, new float[]{0.0f, 0.18f, 0.36f}, Shader.TileMode.REPEAT);

        gradientPaint.setShader(gradient);
        gradientMatrix = new Matrix();
        gradient.setLocalMatrix(gradientMatrix);
    }

    /**
     * Fixed two sections. Section 0 holds one disabled title row of type 1. Section 1 holds one
     * row per alert item: type 3 for text-value items, type 2 for everything else, including
     * out-of-range positions.
     */
    public class ItemAdapter extends RecyclerListView.SectionsAdapter {
        private Context context;

        public ItemAdapter(Context context) {
            this.context = context;
        }

        @Override
        public void onViewRecycled(@NonNull RecyclerBase.ItemViewHolder holder) {
        }

        @Override
        public int getItemViewType(int section, int position) {
            if (section == 0) {
                return 1;
            }
            if (alertItems != null) {
                if (position < alertItems.size()) {
                    Rubino.AlertItem item = alertItems.get(position);
                    if (item != null && item instanceof Rubino.AlertTextValueItem) {
                        return 3;
                    }
                }
            }
            return 2;
        }

        @Override
        public View getSectionHeaderView(int section, View view) {
            if (view == null) {
                // Header views are created lazily and reused when passed back in. The section 0
                // header is made invisible through alpha.
                view = new SectionHeaderCell(context);
            }
            SectionHeaderCell cell = (SectionHeaderCell) view;
            if (section == 0) {
                cell.setAlpha(0.0f);
            }
            return view;
        }

        @Override
        public boolean isEnabled(int section, int position) {
            if (section == 0) {
                return false;
            }
            // A row is clickable only when it is within range and its item has a click listener.
            return !(position >= alertItems.size() || alertItems.get(position).getOnClickListener() == null);
        }

        @Override
        public int getCountForSection(int section) {
            if (section == 0) {
                return 1;
            }
            return alertItems != null ? alertItems.size() : 0;
        }

        @Override
        public void onBindViewHolder(int section, int position, RecyclerBase.ItemViewHolder holder) {
            int viewType = holder.getItemViewType();
            switch (viewType) {
                case 2: {
                    TextAndIconCell cell = (TextAndIconCell) holder.itemView;
                    Rubino.AlertItem item = alertItems.get(position);
                    // Only the first item row gets a divider, drawn along its top to separate it
                    // from the title.
                    cell.bind(item, 0, position == 0);
                    // The listener is set or cleared on every bind, because recycled cells would
                    // otherwise keep the previous item's action.
                    if (item.getOnClickListener() != null) {
                        cell.setOnClickListener(item.getOnClickListener());
                    } else {
                        cell.setOnClickListener(null);
                    }
                    break;
                }
                case 3: { //TextValue
                    TextValueCell cell = (TextValueCell) holder.itemView;
                    Rubino.AlertTextValueItem item = (Rubino.AlertTextValueItem) alertItems.get(position);
                    cell.bind(item, position == 0);
                    if (item.getOnClickListener() != null) {
                        cell.setOnClickListener(item.getOnClickListener());
                    } else {
                        cell.setOnClickListener(null);
                    }
                    break;
                }
            }
        }

        @Override
        public RecyclerBase.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case 3:
                    return new RecyclerListView.ItemHolder(new TextValueCell(context));
                case 2:
                    return new RecyclerListView.ItemHolder(new TextAndIconCell(context));
                case 1:
                    // The shared title view may still be attached from an earlier holder. Android
                    // throws if a view with a parent is added again, so it is detached first.
                    if (titleView.getParent() != null) {
                        ((ViewGroup) titleView.getParent()).removeView(titleView);
                    }
                    titleView.setGravity(Gravity.CENTER);
                    return new RecyclerListView.ItemHolder(titleView);
            }
            // Unknown view types fall back to an icon cell.
            return new RecyclerListView.ItemHolder(new TextAndIconCell(context));
        }

        @Override
        public int getSectionCount() {
            return 2;
        }
    }

    /**
     * A 32dp gray bar. The title sits on one side, a detail text sits flush against the title, and
     * an action text sits on the opposite side. All positions mirror when LocaleHelper.enabled is
     * set.
     */
    public class SectionHeaderCell extends FrameLayout {

        public SectionHeaderCell(Context context) {
            super(context);

            setBackgroundColor(Theme.getColor("graySection"));

            // Runnables posted to this view, or posted with a delay, are forwarded to
            // containerView's queue.
            titleView = new TextView(getContext()) {
                @Override
                public boolean post(Runnable action) {
                    return containerView.post(action);
                }

                @Override
                public boolean postDelayed(Runnable action, long delayMillis) {
                    return containerView.postDelayed(action, delayMillis);
                }
            };
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            titleView.setTypeface(Theme.getTypeface());
            titleView.setLines(1);
            titleView.setTextColor(Theme.getColor("key_graySectionText"));
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setGravity((LocaleHelper.enabled ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);

            detailView = new TextView(getContext());
            detailView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            detailView.setTextColor(Theme.getColor("key_graySectionText"));
            detailView.setGravity((LocaleHelper.enabled ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);

            actionView = new TextView(getContext()) {
                @Override
                public boolean post(Runnable action) {
                    return containerView.post(action);
                }

                @Override
                public boolean postDelayed(Runnable action, long delayMillis) {
                    return containerView.postDelayed(action, delayMillis);
                }
            };
            actionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            actionView.setTextColor(Theme.getColor("key_graySectionText"));
            actionView.setGravity((LocaleHelper.enabled ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL);
            // A tap calls performAction. It is empty in this class, and because it is protected a
            // subclass can supply the action.
            actionView.setOnClickListener(this::onActionClick);

            addView(titleView, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, (LocaleHelper.enabled ? Gravity.RIGHT : Gravity.LEFT) | Gravity.TOP, LocaleHelper.enabled ? 0 : 16, 0, LocaleHelper.enabled ? 16 : 0, 0));
            addView(detailView, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, (LocaleHelper.enabled ? Gravity.RIGHT : Gravity.LEFT) | Gravity.TOP, 0, 0, 0, 0));
            addView(actionView, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, (LocaleHelper.enabled ? Gravity.LEFT : Gravity.RIGHT) | Gravity.TOP, 16, 0, 16, 0));
        }

        protected void performAction() {
        }

        private TextView titleView;
        private TextView detailView;
        private TextView actionView;

        private void onActionClick(View view) {
            performAction();
        }

        /**
         * After the default layout, detailView is moved flush against the title's trailing edge:
         * left of the title when LocaleHelper.enabled is set, right of it otherwise.
         */
        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            if (LocaleHelper.enabled) {
                int x = titleView.getLeft() - detailView.getMeasuredWidth();
                detailView.layout(x, detailView.getTop(), x + detailView.getMeasuredWidth(), detailView.getBottom());
            } else {
                int x = titleView.getRight();
                detailView.layout(x, detailView.getTop(), x + detailView.getMeasuredWidth(), detailView.getBottom());
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Detail and action are measured first, so the title gets the width left over after
            // both plus 32dp and ellipsizes beyond that. Example: width 360, action 60 and detail
            // 40 leave the title 228px at density 1.
            int heightSpec = MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(32), MeasureSpec.EXACTLY);
            measureChildWithMargins(detailView, widthMeasureSpec, 0, heightSpec, 0);
            measureChildWithMargins(actionView, widthMeasureSpec, 0, heightSpec, 0);
            measureChildWithMargins(titleView, widthMeasureSpec, actionView.getMeasuredWidth() + detailView.getMeasuredWidth() + AndroidUtilities.dp(32), heightSpec, 0);
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), AndroidUtilities.dp(32));
        }
    }

    /**
     * A 56dp row with a bold title and a gray value line below it. The value line is hidden when
     * the item has no value.
     */
    public class TextValueCell extends FrameLayout {
        public TextValueCell(Context context) {
            super(context);

            setWillNotDraw(false);

            titleView = new SimpleTextView(context);
            titleView.setTextColor(context.getResources().getColor(R.color.grey_900));
            titleView.setTypeface(Theme.getBoldTypeface());
            titleView.setTextSize(16);
            titleView.setGravity(Gravity.LEFT | Gravity.TOP);
            // Start and end margins of 65 and 28 swap when LocaleHelper.enabled is set, so the
            // text stays on the reading side.
            addView(titleView, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, 20, Gravity.LEFT | Gravity.TOP, LocaleHelper.enabled ? 28 : 65, 14, LocaleHelper.enabled ? 65 : 28, 0));


            valueView = new SimpleTextView(context);
            valueView.setTextColor(context.getResources().getColor(R.color.grey_600));
            valueView.setTypeface(Theme.getTypeface());
            valueView.setTextSize(16);
            valueView.setGravity(Gravity.LEFT | Gravity.TOP);
            addView(valueView, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, 20, Gravity.LEFT | Gravity.TOP, LocaleHelper.enabled ? 28 : 65, 34, LocaleHelper.enabled ? 65 : 28, 0));


            // Resolving selectableItemBackground from the theme gives the row the platform's
            // standard press feedback.
            TypedValue outValue = new TypedValue();
            context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            setBackgroundResource(outValue.resourceId);
        }

        private SimpleTextView valueView;
        private ArrayList<Animator> animators;
        private boolean divider;
        private Rubino.AlertTextValueItem item;
        private SimpleTextView titleView;
        private String text;
        private String value;

        /**
         * A null item clears the title and hides the value. Otherwise updateTexts fills both from
         * the item.
         */
        public void bind(Rubino.AlertTextValueItem item, boolean divider) {
            this.item = item;
            this.divider = divider;
            if (item == null) {
                titleView.setText("");
                valueView.setVisibility(View.GONE);
            } else {
                this.updateTexts(0);
            }
            if (animators != null) {
                animators.add(ObjectAnimator.ofFloat(valueView, View.ALPHA, 0, 1));
                animators.add(ObjectAnimator.ofFloat(titleView, View.ALPHA, 0, 1));
            }
        }

        public void updateTexts(int animatedType) {
            // The text and value are read from the current item on each call, so calling again
            // after the item changes refreshes the row.
            if (item != null) {
                this.text = item.getText();
                value = item.value;
                if (value != null) {
                    valueView.setVisibility(View.VISIBLE);
                    valueView.setText(value);
                } else {
                    valueView.setVisibility(View.GONE);
                }
            } else {
                text = "";
                valueView.setVisibility(View.GONE);
            }
            {
                titleView.setText(this.text);
            }

        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The divider is drawn 1px below the top and inset 5px from each side.
            if (divider) {
                canvas.drawLine(5, 1, getMeasuredWidth() - 5, 1, Theme.dividerPaint);
            }
        }

        /**
         * Returning false lets alpha be applied directly while drawing, without an offscreen
         * layer.
         */
        @Override
        public boolean hasOverlappingRendering() {
            return false;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The height is fixed at 56dp, plus 1px when a divider is drawn; the parent's height
            // is ignored.
            super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(56) + (divider ? 1 : 0), MeasureSpec.EXACTLY));
        }
    }

    /**
     * A 48dp row with a 24dp icon and a title. When bound to a null item, it draws a shimmering
     * circle and two bars in place of its content.
     */
    public class TextAndIconCell extends FrameLayout {

        public TextAndIconCell(Context context) {
            super(context);

            setWillNotDraw(false);

            new AvatarDrawable();

            iconView = new ImageView(context);
            // The icon uses right gravity with 8dp margins in both text directions.
            addView(iconView, LayoutHelper.createFrame(24, 24, Gravity.RIGHT | Gravity.TOP, 8, 8, 8, 0));

            titleView = new SimpleTextView(context);
            titleView.setTextColor(Theme.getColor("dialogTextBlack"));
            titleView.setTypeface(Theme.getTypeface());
            titleView.setTextSize(16);
            titleView.setGravity(Gravity.LEFT | Gravity.TOP);
            addView(titleView, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, 20, (LocaleHelper.enabled ? Gravity.RIGHT : Gravity.LEFT) | Gravity.TOP, LocaleHelper.enabled ? 28 : 65, 14, LocaleHelper.enabled ? 65 : 28, 0));


            TypedValue outValue = new TypedValue();
            context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            setBackgroundResource(outValue.resourceId);
        }

        private ImageView iconView;
        private ArrayList<Animator> animators;
        private boolean divider;
        private Rubino.AlertItem item;
        private SimpleTextView titleView;
        private String text;
        private int iconId;
        private boolean placeholder;
        private int position;
        private float placeholderAlpha = 1.0f;

        /**
         * A null item marks the cell as a placeholder. With a real item and no pending animators,
         * placeholderAlpha is dropped to 0, so the shimmer shapes stop drawing.
         */
        public void bind(Rubino.AlertItem item, int position, boolean divider) {
            this.item = item;
            this.divider = divider;
            this.placeholder = item == null;
            this.position = position;
            if (item == null) {
                titleView.setText("");
                iconView.setVisibility(View.GONE);
            } else {
                this.updateText(0);
            }
            if (animators != null) {
                animators.add(ObjectAnimator.ofFloat(iconView, View.ALPHA, 0, 1));
                animators.add(ObjectAnimator.ofFloat(titleView, View.ALPHA, 0, 1));
            } else {
                if (!placeholder) {
                    this.placeholderAlpha = 0.0f;
                }
            }
        }

        /**
         * An icon id of 0 hides the icon with INVISIBLE. The typeface is chosen on every call,
         * because a recycled cell may have shown a bold item before.
         */
        public void updateText(int animatedType) {
            if (item != null) {
                text = item.getText();
                iconId = item.getIconId();
                if (iconId != 0) {
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setImageDrawable(getResources().getDrawable(iconId));
                } else {
                    iconView.setVisibility(View.INVISIBLE);
                }
            } else {
                text = "";
                iconView.setVisibility(View.INVISIBLE);
            }
            {
                titleView.setText(this.text);
                if (item instanceof Rubino.AlertBoldItem) {
                    titleView.setTypeface(Theme.getBoldTypeface());
                } else {
                    titleView.setTypeface(Theme.getTypeface());
                }
            }

        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Shapes are drawn while the cell is a placeholder or its placeholder alpha is
            // non-zero. A circle fills the icon's area, and two 8dp-tall bars sit at the icon's
            // centre height. Even positions use bars 48 and 60dp wide, starting at 65 and 119dp.
            // Odd positions use 60 and 80dp, starting at 65 and 131dp.
            if (placeholder || placeholderAlpha != 0.0f) {
                // Maps the 0 to 1 alpha onto 0 to 255. It is set on the shared gradientPaint
                // before each placeholder draw.
                int color = (int) (placeholderAlpha * 255);
                gradientPaint.setAlpha(color);
                int x = iconView.getLeft() + iconView.getMeasuredWidth() / 2;
                int y = iconView.getTop() + iconView.getMeasuredHeight() / 2;
                canvas.drawCircle(x, y, iconView.getMeasuredWidth() / 2, gradientPaint);


                int w;
                x = AndroidUtilities.dp((position % 2 == 0) ? 65 : 65);
                w = (position % 2 == 0) ? AndroidUtilities.dp(48) : AndroidUtilities.dp(60);
                if (LocaleHelper.enabled) {
                    // Mirrors the bar from the right edge. Example: a 360px width, x = 65 and w =
                    // 48 give x = 247.
                    x = getMeasuredWidth() - x - w;
                }
                rect.set(x, y - AndroidUtilities.dp(4), x + w, y + AndroidUtilities.dp(4));
                canvas.drawRoundRect(rect, AndroidUtilities.dp(4), AndroidUtilities.dp(4), gradientPaint);

                x = AndroidUtilities.dp((position % 2 == 0) ? 119 : 131);
                w = (position % 2 == 0) ? AndroidUtilities.dp(60) : AndroidUtilities.dp(80);
                if (LocaleHelper.enabled) {
                    x = getMeasuredWidth() - x - w;
                }
                rect.set(x, y - AndroidUtilities.dp(4), x + w, y + AndroidUtilities.dp(4));
                canvas.drawRoundRect(rect, AndroidUtilities.dp(4), AndroidUtilities.dp(4), gradientPaint);
            }
            if (divider) {
                canvas.drawLine(5, 1, getMeasuredWidth() - 5, 1, Theme.dividerPaint);
            }
        }

        @Override
        public boolean hasOverlappingRendering() {
            return false;
        }

        @Keep
        public float getPlaceholderAlpha() {
            return placeholderAlpha;
        }

        @Keep
        public void setPlaceholderAlpha(float value) {
            // The value is only read in onDraw, so the cell must redraw for a change to show.
            placeholderAlpha = value;
            invalidate();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The height is fixed at 48dp, plus 1px when a divider is drawn.
            super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(48) + (divider ? 1 : 0), MeasureSpec.EXACTLY));
        }
    }

    @Override
    public void dismissInternal() {
        // Disposed before the sheet's own teardown. In RxJava, a disposable added to a disposed
        // CompositeDisposable is disposed immediately.
        disposables.dispose();
        super.dismissInternal();
    }

    @Override
    protected boolean canDismissWithSwipe() {
        return false;
    }
}
