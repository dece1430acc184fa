/*
 * Builds one row of story entities as columnCount equal square cells, creating the views in code
 * instead of inflating a layout. The constructor works out the cell width from the screen width,
 * the side padding and the margins. createViewHolder adds columnCount StoryEntityView children
 * that share one set of layout params. bindViewHolder hides every cell, then shows one per list
 * entry, caps oversized entries and scales each preview to the cell width. A click reads the
 * entity from the cell's tag and passes it to the listener given to the constructor.
 */
package ir.velsavan.iptv.presenters;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import ir.jallavan.messenger.AndroidUtilities;
import ir.velsavan.iptv.helper.ScreenUtils;
import ir.velsavan.iptv.helper.StoryEntityView;
import ir.velsavan.iptv.model.StoryEntityItem;
import ir.velsavan.iptv.model.StoryEntityItemArray;
import ir.velsavan.iptv.presenter.abstracts.BaseItemPresenter;

public class StoryEntityArrayPresenter extends BaseItemPresenter<StoryEntityItemArray, StoryEntityArrayPresenter.StoryRowViewHolder> {
    public interface OnStoryEntityClickListener {
        void onEntityClick(StoryEntityItem storyGiftItem);
    }

    private OnStoryEntityClickListener entityClickListener;
    int columnCount;
    Context context;
    float itemWidth;
    private int itemMargin;
    /**
     * Padding of dp(8) goes on both sides of the row and is subtracted twice from the screen width
     * when sizing cells.
     */
    private int padding = AndroidUtilities.dp(8);
    private float itemHeight;

    public StoryEntityArrayPresenter(Context context, int itemMargin, int columnCount, OnStoryEntityClickListener entityClickListener) {
        super(context);
        this.context = context;
        this.itemMargin = itemMargin;
        this.columnCount = columnCount;
        this.entityClickListener = entityClickListener;
        // Width is (screenWidth - 2 * padding) / columnCount - 2 * itemMargin. With a 1080 px
        // screen, 24 px padding, 4 columns and a 6 px margin, that is 1032 / 4 - 12 = 246. The
        // context must be an Activity, and columnCount must be positive.
        itemWidth = (float) (ScreenUtils.getScreenWidth((Activity) context) - padding * 2) * 1.0f / (float) columnCount - itemMargin * 2;
        // Cells are square, so the height equals the width.
        itemHeight = itemWidth;
    }

    @Override
    public StoryRowViewHolder createViewHolder(ViewGroup parent) {

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        linearLayout.setClipToPadding(false);
        linearLayout.setClipChildren(false);
        linearLayout.setPadding(padding, 0, padding, 0);
        StoryRowViewHolder rowViewHolder = new StoryRowViewHolder(linearLayout);

        // Both sizes are truncated to int. Every cell shares this one params object, so all cells
        // get the same size and margins.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) itemWidth, (int) itemHeight);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.topMargin = itemMargin;
        layoutParams.bottomMargin = itemMargin;
        layoutParams.leftMargin = itemMargin;
        layoutParams.rightMargin = itemMargin;
        // entityViews holds 6 slots, so columnCount must not exceed 6.
        for (int i = 0; i < columnCount; i++) {
            rowViewHolder.entityViews[i] = new StoryEntityView(context);
            // The click listener is attached only if one was given at construction. Cells built
            // without one never respond to clicks.
            if (entityClickListener != null) {
                rowViewHolder.entityViews[i].setOnClickListener(itemClickListener);
            }
            linearLayout.addView(rowViewHolder.entityViews[i], layoutParams);
        }
        return rowViewHolder;
    }

    /**
     * The tag read here is the entity set in bindViewHolder, so a click before the first bind
     * passes null.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(entityClickListener!= null){
                StoryEntityItem storyGiftItem = (StoryEntityItem) v.getTag();
                entityClickListener.onEntityClick(storyGiftItem);
            }
        }
    };

    @Override
    public void bindViewHolder(StoryRowViewHolder rowViewHolder, StoryEntityItemArray item) {
        super.bindViewHolder(rowViewHolder, item);

        // Hiding every cell first means that cells past the end of a shorter list stay empty on a
        // recycled row. INVISIBLE keeps their space, so the row stays centred the same way.
        for (int i = 0; i < columnCount; i++) {
            rowViewHolder.entityViews[i].setVisibility(View.INVISIBLE);
        }
        // A null list leaves the whole row blank.
        if (item.array == null) {
            return;
        }
        for (int i = 0; i < columnCount; i++) {
            if (i < item.array.size()) {
                rowViewHolder.entityViews[i].setVisibility(View.VISIBLE);
                rowViewHolder.entityViews[i].setTag(item.array.get(i));
                // The entity's size is converted from dp to px and compared with the cell width.
                // If it is larger, maxWidthInArray is set to the cell width; otherwise it is reset
                // to 0. This writes into the model object, and it happens before
                // setOrEditEntityItem, so the view sees the value.
                if (AndroidUtilities.dp(item.array.get(i).getSizeDp()) > itemWidth && itemWidth > 0) {
                    item.array.get(i).maxWidthInArray = itemWidth;
                } else {
                    item.array.get(i).maxWidthInArray = 0;
                }
                StoryEntityItem entityItem = item.array.get(i);
                rowViewHolder.entityViews[i].setOrEditEntityItem(entityItem);
                // The preview width includes padding on both sides. With a real width of 200 and
                // padding of 0.1, it is 200 + 0.1 * 200 * 2 = 240. With itemWidth 246, the scale
                // is 246 / 240 = 1.025.
                float width = entityItem.getPreviewRealWidth() + entityItem.getPreviewPaddingPercentage() * entityItem.getPreviewRealWidth() * 2;
                float scale = 1.0f * itemWidth / width;
                rowViewHolder.entityViews[i].setScale(scale);
            }
        }
    }

    public class StoryRowViewHolder extends BaseViewHolder<StoryEntityItemArray> {
        /**
         * Fixed capacity of 6 cells. createViewHolder fills only the first columnCount slots.
         */
        private StoryEntityView[] entityViews = new StoryEntityView[6];

        public StoryRowViewHolder(View itemView) {
            super(itemView);

        }

    }

}
