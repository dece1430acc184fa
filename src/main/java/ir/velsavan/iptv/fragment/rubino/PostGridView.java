/*
 * Lays out one horizontal row of up to six square post thumbnails and reports taps on them. The
 * constructor creates all six cells up front, and the row then reuses them. setItemsCount decides
 * how many cells are shown and measured, and setPostAt binds a post to each slot or hides that
 * slot. onMeasure sizes the cells from the screen width, or from a fixed width on tablets. Taps go
 * from a cell's slot tag to the delegate, together with the stored post and its list position.
 */
package ir.velsavan.iptv.fragment.rubino;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.helper.ImageLoaderHelper;
import ir.velsavan.iptv.model.Rubino;
import ir.velsavan.iptv.model.RubinoPostObject;

public class PostGridView extends FrameLayout
{

    private Paint paint = new Paint();
    private boolean isMeasuring;
    /**
     * posts and positions are indexed by slot (0 to 5), parallel to cells. positions keeps the
     * caller's list position so the click callback can report it.
     */
    private RubinoPostObject[] posts = new RubinoPostObject[6];
    private PostCell[] cells = new PostCell[6];
    private int[] positions = new int[6];
    private static int MAX_PER_ROW = 6;
    private int itemsCount;
    /**
     * When set, the row drops the 2dp top gap from both the cell margins and the measured height.
     */
    private boolean isFirst;
    private PostGridView.OnItemClickListener delegate;

    public PostGridView(Context context)
    {
        super(context);
        // Each cell starts invisible and is tagged with its slot index, which onCellClick reads
        // back to find its post.
        for (int a = 0; a < MAX_PER_ROW; a++) {
            cells[a] = new PostGridView.PostCell(context);
            addView(cells[a]);
            cells[a].setVisibility(INVISIBLE);
            cells[a].setTag(a);
            cells[a].setOnClickListener(view->{
                onCellClick(view);
            });

        }
    }

    /**
     * Splits the available width into equal cells with 2dp gaps between them, using integer
     * division. For example, with 1081px, three cells and dp(2)=6: (1081-12)/3 = 356, leaving one
     * pixel over for onMeasure to give to the last cell.
     */
    public static int computeCellWidth(int cellsCount){
        int cellWidth;
        if (AndroidUtilities.isTablet()) {
            cellWidth = (AndroidUtilities.dp(490)  - (cellsCount - 1) * AndroidUtilities.dp(2)) / cellsCount;
        } else {
            cellWidth = (AndroidUtilities.displaySize.x  - (cellsCount - 1) * AndroidUtilities.dp(2)) / cellsCount;
        }
        return cellWidth;
    }


    /**
     * Does nothing without a delegate. It passes the stored list position, the bound post and the
     * slot index.
     */
    private void onCellClick(View view) {
        if (delegate != null) {
            Integer position = (Integer)view.getTag();
            delegate.onItemClick(this, positions[position], posts[position], position);
        }
    }

    /**
     * cellType is the slot index. A null post clears the slot and hides its cell, so slots should
     * be bound after setItemsCount, which makes every slot below the count visible.
     */
    public void setPostAt(int cellType, int position, RubinoPostObject postObject) {
        this.posts[cellType] = postObject;
        this.positions[cellType] = position;
        if (postObject != null)
        {
            cells[cellType].setVisibility(VISIBLE);
            cells[cellType].bind(postObject);
        }
        else
        {
            cells[cellType].clearAnimation();
            cells[cellType].setVisibility(INVISIBLE);
            posts[cellType] = null;
        }
    }

    /**
     * Forwards the invalidation to all six cells, so their backdrop drawing is refreshed along
     * with the row.
     */
    @Override
    public void invalidate() {
        for (int a = 0; a < MAX_PER_ROW; a++)
        {
            cells[a].invalidate();
        }
        super.invalidate();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Only the first itemsCount cells are laid out. Each cell sits at (width + 2dp) times its
     * index.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {

        int photoCellWidth = computeCellWidth(itemsCount);


        // setLayoutParams below calls requestLayout; while this flag is set, the override drops
        // those calls and so avoids a new layout pass during measuring.
        isMeasuring = true;
        for (int a = 0; a < itemsCount; a++)
        {
            LayoutParams layoutParams = (LayoutParams) cells[a].getLayoutParams();

            layoutParams.topMargin = (isFirst ? 0 : AndroidUtilities.dp(2));
            layoutParams.leftMargin = (photoCellWidth + AndroidUtilities.dp(2))*a;
            // The last cell takes whatever width is left. In the example above, 1081 - 2*(356+6) =
            // 357, so the spare pixel lands here and the row fills the width exactly.
            if (a == itemsCount - 1) {
                if (AndroidUtilities.isTablet()) {
                    layoutParams.width = AndroidUtilities.dp(490) - (itemsCount-1)*(photoCellWidth+AndroidUtilities.dp(2));
                } else {
                    layoutParams.width = AndroidUtilities.displaySize.x - (itemsCount-1)*(photoCellWidth+AndroidUtilities.dp(2));
                }
            } else {
                layoutParams.width = photoCellWidth;
            }
            layoutParams.height = photoCellWidth;
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            cells[a].setLayoutParams(layoutParams);
        }
        isMeasuring = false;

        // Forces the row height to one cell height, plus the top gap unless this is the first row.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(photoCellWidth + (isFirst ? 0 : AndroidUtilities.dp(2)), MeasureSpec.EXACTLY));
    }

    @Override
    public void requestLayout() {
        if (isMeasuring) {
            return;
        }
        super.requestLayout();
    }

    public void setDelegate(PostGridView.OnItemClickListener delegate) {
        this.delegate = delegate;
    }

    public void setIsFirst(boolean first) {
        isFirst = first;
    }

    /**
     * Cancels any running animations and shows or hides each cell by slot. The cells array has six
     * entries, so the count must stay within six.
     */
    public void setItemsCount(int value) {
        for (int a = 0; a < cells.length; a++) {
            cells[a].clearAnimation();
            cells[a].setVisibility(a < value ? VISIBLE : INVISIBLE);
        }
        itemsCount = value;
    }

    public interface OnItemClickListener {
        void onItemClick(PostGridView parent, int position, RubinoPostObject postObject, int index);
    }


    /**
     * A single grid tile: a full-size thumbnail with a 32dp type badge in the top-right corner.
     */
    private class PostCell extends FrameLayout {

        private FrameLayout container;

        private ImageView thumbnail;
        private ImageView badge;

        private RubinoPostObject post;
        private Context context;

        private AnimatorSet animator;

        public PostCell(Context context) {
            super(context);
            this.context = context;
            // Needed so that onDraw runs and can paint the backdrop.
            setWillNotDraw(false);

            container = new FrameLayout(context);
            addView(container, LayoutHelper.createFrame(-1, -1));

            thumbnail = new ImageView(context);
            thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
            container.addView(thumbnail, LayoutHelper.createFrame(-1, -1));

            badge = new ImageView(context);
            container.addView(badge, LayoutHelper.createFrame(32, 32, Gravity.TOP | Gravity.RIGHT, 0, 0, 0, 0));

        }

        public void bind(RubinoPostObject parentObject) {
            this.post = parentObject;

            thumbnail.setVisibility(View.VISIBLE);

            // No badge when there is no post data, or when the post is a single-file, not-for-sale
            // non-video. Otherwise the badge icon is chosen in priority order: album first, then
            // sale, then video.
            if(this.post.post==null || this.post.post.file_type != Rubino.FileTypeEnum.Video && !this.post.post.is_multi_file && !this.post.post.is_for_sale)
            {
                badge.setVisibility(GONE);
            }
            else
            {
                badge.setVisibility(VISIBLE);
                if (this.post.post.is_multi_file)
                {
                    badge.setImageDrawable(context.getResources().getDrawable(R.drawable.rubino_multi_grid_album_icon));
                }
                else if (this.post.post.is_for_sale)
                {
                    badge.setImageDrawable(context.getResources().getDrawable(R.drawable.rubino_grid_shopping_icon));
                }
                else if (this.post.post.file_type == Rubino.FileTypeEnum.Video)
                {
                    badge.setImageDrawable(context.getResources().getDrawable(R.drawable.rubino_play_filled_32));
                }
            }

            String url;
            // Reached even when post.post is null, which leaves the url null.
            url = this.post.post != null ? this.post.post.full_thumbnail_url : null;

            // The thumbnail URL and the action bar theme colour are both handed to the shared
            // image loader.
            ImageLoaderHelper.loadImage(context, thumbnail,url,Theme.getColor("actionBarDefault"));
        }

        @Override
        public void clearAnimation() {
            // Also cancels and drops any stored AnimatorSet, so a reused cell does not keep
            // running an animation from its earlier binding.
            super.clearAnimation();
            if (animator != null) {
                animator.cancel();
                animator = null;
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Fills the cell with the row's paint only while the thumbnail is partly transparent.
            if (thumbnail.getAlpha() != 1.0f) {
                canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {

            return super.onTouchEvent(event);
        }

        @Override
        public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
            super.onInitializeAccessibilityNodeInfo(info);
            // Reads the post set by bind. It reports "Video" only for video file types, and
            // "Photo" in every other case, including when the post data is missing.
            if (post.post != null && post.post.file_type == Rubino.FileTypeEnum.Video) {
                info.setText("Video");
            } else {
                info.setText("Photo");
            }
        }
    }

}
