/*
 * Fetches the news categories, sorts them by order and lays them out as absolutely positioned
 * cells in a grid three cells wide. placeCategory and findFreeSlot pack each category first-fit
 * into the shared occupancy array and store its bounds as percentages of the grid width.
 * rebuildLayout turns those percentages into pixels for the current screen width. It runs again
 * after a reload, on resume and on configuration changes.
 */
package ir.velsavan.iptv.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.widget.FrameLayout;

import ir.jallavan.messenger.AndroidUtilities;
import ir.velsavan.iptv.NewsCategoryCell;
import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.helper.EventLogger;
import ir.velsavan.iptv.helper.ScreenUtils;
import ir.velsavan.iptv.model.GetNewsCategoryListOutput;
import ir.velsavan.iptv.model.NewsCategoryObject;
import ir.velsavan.iptv.model.Position;
import ir.velsavan.iptv.network.ApiClient;

import java.util.ArrayList;
import java.util.Collections;

import retrofit2.Call;
import retrofit2.Response;

public class NewsCategoryFragment extends PresenterFragment {
    public boolean showActionBar = true;
    public ArrayList<NewsCategoryObject> categories;
    public ArrayList<NewsCategoryObject> visibleCategories;
    /**
     * The first occupancy index is the horizontal cell (three across); the second is the vertical
     * cell (up to 100 down).
     */
    int rowCount = 3;
    int columnCount = 100;
    public int gridPadding = 2;
    int[][] occupancy = new int[rowCount][columnCount];

    /**
     * The tag set in rebuildLayout carries the category; a click is always logged, but a category
     * with listType 0 opens no detail screen.
     */
    View.OnClickListener categoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NewsCategoryObject newsCategoryObject = (NewsCategoryObject) v.getTag();
            EventLogger.logEvent(mContext, "news_category_" + newsCategoryObject.title, "");
            if (newsCategoryObject.listType != 0) {
                NewsCategoryDetailFragment fragment = new NewsCategoryDetailFragment(newsCategoryObject);
                presentFragment(fragment);
            }

        }
    };

    @Override
    protected void init() {
        super.init();


        fragmentView.setBackgroundColor(mContext.getResources().getColor(R.color.backgroundColorGrey));
        actionBarHelper.setActionBarVisible(showActionBar);

        loadCategories();

    }

    /**
     * On failure it shows the retry view; on success it keeps only listType 0 to 4, places each
     * category and rebuilds the grid. Categories that do not fit are dropped.
     */
    private void loadCategories() {
        progressBar.setVisibility(View.VISIBLE);
        ApiClient.getInstance().getNewsCategories(new ApiClient.ApiCallback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                progressBar.setVisibility(View.INVISIBLE);
                showRetry();
            }

            @Override
            public void onResponse(Call call, Response response) {
                GetNewsCategoryListOutput getNewsCategoryListOutput = (GetNewsCategoryListOutput) response.body();
                progressBar.setVisibility(View.INVISIBLE);
                categories = getNewsCategoryListOutput.result.categoryList;
                // Sorting before placement gives lower order values the earlier free slots, which
                // is top-left first.
                Collections.sort(categories, new CategoryOrderComparator());

                visibleCategories = new ArrayList<>();
                for (NewsCategoryObject newsCategoryObject : categories) {
                    if (newsCategoryObject.listType >= 0 && newsCategoryObject.listType <= 4) {
                        newsCategoryObject = placeCategory(newsCategoryObject);
                        if (newsCategoryObject != null) {
                            visibleCategories.add(newsCategoryObject);
                        }
                    }
                }

                rebuildLayout();
            }
        });

    }

    /**
     * Ascending by order; equal orders compare as 0, and Collections.sort keeps their incoming
     * order.
     */
    public class CategoryOrderComparator implements java.util.Comparator<NewsCategoryObject> {
        @Override
        public int compare(NewsCategoryObject o1, NewsCategoryObject o2) {
            if (o1.order < o2.order)
                return -1;
            if (o1.order > o2.order)
                return 1;
            return 0;
        }
    }

    // Coordinates are stored as percentages of the grid width.
    public NewsCategoryObject placeCategory(NewsCategoryObject newsCategoryObject) {
        Position position = findFreeSlot(newsCategoryObject.xAxis, newsCategoryObject.yAxis);
        if (position.i >= 0) {
            newsCategoryObject.X1 = position.i * (100 / 3f);
            newsCategoryObject.Y1 = position.j * (100 / 3f);

            newsCategoryObject.X2 = newsCategoryObject.X1 + newsCategoryObject.xAxis * (100 / 3f);
            newsCategoryObject.Y2 = newsCategoryObject.Y1 + newsCategoryObject.yAxis * (100 / 3f);

            return newsCategoryObject;
        }
        return null;
    }

    // Finds the first free block of the given size and marks it as occupied.
    public Position findFreeSlot(int row, int column) {
        // i=-1 signals that no free block was found.
        Position resultPoint = new Position(-1, -1);

        // Scanning moves across each vertical level before the next, so cells fill left to right,
        // then downward. Example: after a 2-wide block at the top-left, a 1 by 1 block lands at
        // i=2, j=0.
        for (int startColumn = 0; startColumn < columnCount; startColumn++) {
            for (int startRow = 0; startRow < rowCount; startRow++) {
                boolean isFree = true;
                for (int ir = 0; ir < row; ir++) {
                    for (int ic = 0; ic < column; ic++) {
                        // Out-of-range cells count as occupied, so a block never extends past
                        // three across or 100 down.
                        if (startRow + ir >= rowCount || startColumn + ic >= columnCount || occupancy[startRow + ir][startColumn + ic] != 0)
                            isFree = false;
                    }
                }
                if (isFree) {
                    resultPoint.i = startRow;
                    resultPoint.j = startColumn;
                    for (int ir = 0; ir < row; ir++) {
                        for (int ic = 0; ic < column; ic++) {
                            occupancy[startRow + ir][startColumn + ic] = 1;
                        }
                    }
                    return resultPoint;
                }
            }
        }

        return resultPoint;
    }

    /**
     * Builds nothing until both the content frame and the placed categories exist. Positions
     * already stored on the categories are reused; only occupancy is cleared.
     */
    void rebuildLayout() {
        if (contentFrame != null && visibleCategories != null) {
            for (int row = 0; row < rowCount; row++)
                for (int column = 0; column < columnCount; column++) {
                    // Clearing occupancy lets a later loadCategories, for example after retry,
                    // pack the grid from empty again.
                    occupancy[row][column] = 0;
                }
            contentFrame.removeAllViews();
            // LTR is forced so the left margins place cells from the left edge even in a
            // right-to-left locale.
            contentFrame.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            contentFrame.setPadding(0, 0, 0, AndroidUtilities.dp(gridPadding));

            float gridWith;
            gridWith = ScreenUtils.getScreenWidth((Activity) mContext) - AndroidUtilities.dp(gridPadding);

            Activity activity = (Activity) mContext;
            ScreenUtils.getStatusBarHeight(activity);

            for (NewsCategoryObject newsCategoryObject : visibleCategories) {
                View cellView = new NewsCategoryCell().buildView(getParentActivity(), newsCategoryObject);
                cellView.setTag(newsCategoryObject);
                cellView.setOnClickListener(categoryClickListener);

                // Width and height are both scaled by the grid width, so a 1 by 1 cell is square.
                // Example: with gridWith 900, 33.33 percent gives 300 px, and X1≈66.67 gives a 600
                // px left margin.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        (int) ((newsCategoryObject.X2 - newsCategoryObject.X1) * gridWith / 100),
                        (int) ((newsCategoryObject.Y2 - newsCategoryObject.Y1) * gridWith / 100));
                layoutParams.setMargins((int) (newsCategoryObject.X1 * gridWith) / 100, (int) (newsCategoryObject.Y1 * gridWith) / 100, 0, 0);
                cellView.setLayoutParams(layoutParams);
                contentFrame.addView(cellView);
            }
        }
    }

    @Override
    public void hideRetry() {
        super.hideRetry();
        // Retrying means loading again, so hiding the retry view also restarts the request.
        loadCategories();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The screen width may change with the configuration, so pixel sizes are recomputed from
        // the stored percentages.
        rebuildLayout();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        rebuildLayout();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_presenter_base_with_just_framelayout;
    }
}
