/*
 * Shows a virtual channel's details as a header above a paged list of the channel's items, drawn
 * either as a grid of tiles or as a vertical list of posts that can play inline. init creates both
 * presenters, picks grid or list from the channel's default view, builds the layout and starts one
 * item load, then requests the channel details. The details response fills virtualChannelDet, adds
 * the header, and after 200 ms loads items again with the channel's items tag. The header's toggle
 * button flips isGrid and rebuilds the adapter through setLayout. Player state is shared through
 * static fields of PlayerPresenter and PostPresenter, and the player is destroyed on every layout
 * rebuild, when the playing post scrolls away, and on destroy.
 */
package ir.velsavan.iptv.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import androidx.transition.TransitionManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.helper.ApiRequest;
import ir.velsavan.iptv.helper.DimensionHelper;
import ir.velsavan.iptv.helper.ItemListRequest;
import ir.velsavan.iptv.helper.NumberFormatHelper;
import ir.velsavan.iptv.model.GetListOutput;
import ir.velsavan.iptv.model.iptv.input.GetObjectInput;
import ir.velsavan.iptv.model.GetObjectOutput;
import ir.velsavan.iptv.model.ListInput;
import ir.velsavan.iptv.model.TagObject;
import ir.velsavan.iptv.model.VChannelItemAbs;
import ir.velsavan.iptv.model.VirtualChannelAbs;
import ir.velsavan.iptv.model.VirtualChannelDet;
import ir.velsavan.iptv.presenter.abstracts.AbstractPresenter;
import ir.velsavan.iptv.presenter.abstracts.OnLoadMoreListener;
import ir.velsavan.iptv.presenter.abstracts.OnPresenterItemClickListener;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;
import ir.velsavan.iptv.presenter.abstracts.PresenterSelector;
import ir.velsavan.iptv.presenter.adapter.MainAdapter;
import ir.velsavan.iptv.presenters.PlayerPresenter;
import ir.velsavan.iptv.presenters.PostAbsHeaderPresenter;
import ir.velsavan.iptv.presenters.PostPresenter;
import ir.velsavan.iptv.presenters.VChannelItemPresenter;
import ir.velsavan.iptv.presenters.VirtualChannelDetailsHeaderPresenter;

import java.util.ArrayList;

import ir.jallavan.messenger.AndroidUtilities;

import retrofit2.Call;
import retrofit2.Response;

public class VirtualChannelDetailsFragment extends PresenterFragment {
    /**
     * True shows tiles through vChannelItemPresenter; false shows posts through postPresenter.
     * Flipped by the header's toggle button.
     */
    public boolean isGrid;
    /**
     * columns and width are recomputed by setSizeOfCells each time the grid is built; spaceDp is
     * the gap between cells in dp.
     */
    public int columns = 1;
    public int spaceDp = 4;
    public int width = 100;
    /**
     * Lets the first onResume skip the orientation check, because onPause has not yet recorded
     * isLastPortrait.
     */
    public boolean isFirstTime = true;
    public boolean isLastPortrait = true;
    /**
     * Only read here: when true, every resume redraws all rows.
     */
    public boolean isRefreshAfterResume = false;
    VirtualChannelAbs virtualChannelAbs;
    PostPresenter postPresenter;
    /**
     * Starts as an empty object so getItemList can read it before the details response arrives;
     * the response then replaces it.
     */
    VirtualChannelDet virtualChannelDet = new VirtualChannelDet();
    VChannelItemPresenter vChannelItemPresenter;
    VirtualChannelDetailsHeaderPresenter.MyViewHolder headerHolder;
    /**
     * Handler for the post's more button in list mode. The clicked view's tag must be a
     * PostAbsHeaderPresenter holder. It stops the player, hides the close button, and copies the
     * channel image into the item before opening the item's detail page.
     */
    View.OnClickListener onMoreClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PlayerPresenter.destroyPlayer(mContext);
            PostAbsHeaderPresenter.MyViewHolder holder = (PostAbsHeaderPresenter.MyViewHolder) v.getTag();
            holder.closePlayerImageView.setVisibility(View.INVISIBLE);
            holder.item.image_url_Channel = virtualChannelDet.object_abs.image_url;
            VChannelItemDetailPostFragment fragment = new VChannelItemDetailPostFragment(holder.item);
            presentFragment(fragment);
        }
    };
    // Destroys the player once the playing post has scrolled out of view.
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {

        // Scroll distance summed since the last check. The visibility scan runs only once 56 dp is
        // reached in either direction, for example dy of 20, 20, 20 px at density 1 triggers it on
        // the third call and resets y to 0.
        int y = 0;
        int maxDy = AndroidUtilities.dp(56);

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            y += dy;
            if (Math.abs(y) >= maxDy) {
                y = 0;
                boolean isPlayerVisible = false;
                // Each attached child's tag is compared by identity with the playing post's
                // holder; the tag must be a PostPresenter.ViewHolder.
                for (int i = 0; i < postPresenter.layoutManager.getChildCount(); i++) {
                    if (postPresenter.layoutManager.getChildAt(i) != null) {
                        PostPresenter.ViewHolder postHolder = (PostPresenter.ViewHolder) postPresenter.layoutManager.getChildAt(i).getTag();
                        if (postHolder != null && PostPresenter.lastPlayingPostHolder != null) {
                            if (postHolder == PostPresenter.lastPlayingPostHolder)
                                isPlayerVisible = true;
                        }
                    }
                }
                // Also true when nothing is playing, in which case only destroyPlayer runs.
                if (!isPlayerVisible) {
                    if (PostPresenter.lastPlayingPostHolder != null)
                        PostPresenter.lastPlayingPostHolder.postHeaderHolder.closePlayerImageView.setVisibility(View.GONE);
                    PlayerPresenter.destroyPlayer(mContext);
                }
            }
        }
    };

    public VirtualChannelDetailsFragment(VirtualChannelAbs virtualChannelAbs) {
        this.virtualChannelAbs = virtualChannelAbs;
    }

    /**
     * Builds a channel holding only the id, so the grid-or-list choice in init comes from
     * VirtualChannelAbs's default default_view.
     */
    public VirtualChannelDetailsFragment(String vchannel_id) {
        this.virtualChannelAbs = new VirtualChannelAbs();
        this.virtualChannelAbs.vchannel_id = vchannel_id;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_presenter_recycler_with_header;
    }

    @Override
    protected void findView() {
        super.findView();
    }

    @Override
    protected void init() {
        super.init();

        vChannelItemPresenter = new VChannelItemPresenter(mContext);
        postPresenter = new PostPresenter(mContext);

        if (virtualChannelAbs.default_view == VirtualChannelAbs.EnumViewType.tile) {
            isGrid = true;
        } else isGrid = false;
        setLayout();
        progressBar.setVisibility(View.VISIBLE);
        // Runs after each page loads. Only when the header exists and the output is non-null does
        // it show the total count, rebind the toggle, and mark each item liked if its id is in
        // liked_posts. Every item must be a VChannelItemAbs or the cast fails.
        onItemLoadedListener = new ItemListRequest.Listener() {
            @Override
            public void onResponse(ArrayList<? extends PresenterItem> mainArrayList, GetListOutput getListOutput) {

                if (headerHolder != null && getListOutput != null) {
                    headerHolder.postCountTextView.setText(NumberFormatHelper.format(getListOutput.total_count));
                    headerHolder.shareImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The new adapter reuses mainArrayList, so the items already loaded
                            // stay on screen in the other mode.
                            isGrid = !isGrid;
                            setLayout();
                            mainAdapter.notifyDataSetChanged();
                        }
                    });

                    for (PresenterItem vchItem : mainArrayList) {
                        VChannelItemAbs vChannelItemAbs = (VChannelItemAbs) vchItem;
                        if (virtualChannelDet.liked_posts.contains(vChannelItemAbs.item_id)) {
                            vChannelItemAbs.post.is_liked = true;
                        } else vChannelItemAbs.post.is_liked = false;
                    }
                }
            }
        };


        final ApiRequest apiRequest = ApiRequest.getInstance(mContext);
        apiRequest.getVirtualChannelDet(new GetObjectInput(TagObject.TagType.virtual_channel.name(), virtualChannelAbs.vchannel_id), new ApiRequest.Listener<GetObjectOutput<VirtualChannelDet>>() {
            @Override
            public void onResponse(Call<GetObjectOutput<VirtualChannelDet>> call, Response<GetObjectOutput<VirtualChannelDet>> response) {
                GetObjectOutput<VirtualChannelDet> getVCDet = response.body();
                // A null body leaves the empty details in place and no header is added; the
                // earlier item load stands.
                if (getVCDet == null) {
                    return;
                }
                virtualChannelDet = getVCDet.object;
                // From here the title and image come from the server's copy of the channel.
                virtualChannelAbs = virtualChannelDet.object_abs;

                VirtualChannelDetailsHeaderPresenter presenterHeader = new VirtualChannelDetailsHeaderPresenter(mContext);

                // Without a container headerHolder stays null, so the load listener skips its
                // updates and setLayout's icon calls fail inside their try blocks.
                if (headerContainer != null) {
                    headerHolder = presenterHeader.createViewHolderAndBind(virtualChannelDet);
                    TransitionManager.beginDelayedTransition(headerContainer);
                    headerContainer.addView(headerHolder.itemView);
                    if (isGrid)
                        headerHolder.shareImageView.setImageResource(R.drawable.ic_grid);
                    else
                        headerHolder.shareImageView.setImageResource(R.drawable.ic_list);
                }

                // The bar color changes only when the details carry a back color.
                actionBarHelper.setTitle((Activity) mContext, virtualChannelAbs.title); if (virtualChannelDet.back_color != null) actionBar.setBackgroundColor(virtualChannelDet.back_color.getColor());

                // Loads again once virtualChannelDet holds its items tag, so getItemList can
                // switch listInput to it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getItemList();
                    }
                }, 200);
            }

            // Failures are ignored: the header is never added and no reload is scheduled.
            @Override
            public void onFailure(Call<GetObjectOutput<VirtualChannelDet>> call, Throwable t) {

            }
        });

        // This first load runs before the details arrive, with whatever listInput is already set.
        getItemList();
    }

    /**
     * Also the adapters' load-more callback. listInput is replaced only when the items tag is
     * known; otherwise the previous listInput is kept, then loadItems fetches the next page.
     */
    private void getItemList() {
        if (virtualChannelDet != null && virtualChannelDet.itemsTag != null) {
            listInput = new ListInput(virtualChannelDet.itemsTag);
        }
        loadItems();
    }

    /**
     * Sizes grid cells to fit the screen. The image ratio keeps tiles proportional, for example an
     * item image of 200 by 400 gives 0.5, so a 300 px cell gets 150 px height; the float cast
     * avoids integer division giving 0.
     */
    private void setSizeOfCells() {
        TagObject tagObject = new TagObject();
        tagObject.type = TagObject.TagType.vchannel_item;
        ListInput listInput1 = new ListInput(tagObject);
        listInput1.itemType = ListInput.ItemType.tag;
        // Adding the gap to the item width makes the column count leave room for spacing.
        int maxItemWidth = DimensionHelper.getItemWidth(getContext(), listInput1) + AndroidUtilities.dp(spaceDp);
        columns = DimensionHelper.calculateNoOfColumns(mContext, maxItemWidth);
        width = DimensionHelper.calculateItemWidthBasedOnColumns(mContext, columns, AndroidUtilities.dp(spaceDp));
        float ration = (float) DimensionHelper.getItemImageHeight(mContext, listInput1) /
                DimensionHelper.getItemImageWidth(mContext, listInput1);
        vChannelItemPresenter.width = width;
        vChannelItemPresenter.height = (int) (width * ration);
    }

    /**
     * Only the grid depends on screen width, so the list is not rebuilt.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isGrid)
            setLayout();
    }

    /**
     * The player is destroyed first because the adapter and its holders are replaced. Grid mode
     * removes decorations from the last index down so the indices still to remove stay valid. The
     * try blocks absorb the failure when headerHolder is still null before the header is built.
     */
    public void setLayout() {
        PlayerPresenter.destroyPlayer(mContext);
        if (isGrid) {
            for (int i = mainRecyclerView.getItemDecorationCount() - 1; i >= 0; i--) {
                mainRecyclerView.removeItemDecorationAt(i);
            }
            try {
                headerHolder.shareImageView.setImageResource(R.drawable.ic_grid);
            } catch (Exception e) {
            }

            setGridLayout();

        } else {
            setPostListLayout();

            try {
                headerHolder.shareImageView.setImageResource(R.drawable.ic_list);
            } catch (Exception e) {
            }
        }
    }

    /**
     * mContext must be an Activity or the cast fails.
     */
    public boolean isPortrait() {
        Configuration configuration = ((Activity) mContext).getResources().getConfiguration();
        return configuration.orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Recorded so onResume can tell whether the orientation changed while paused.
        isLastPortrait = isPortrait();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isFirstTime) {
            // A rotation while paused is handled by rebuilding the layout in both modes.
            if (isLastPortrait != isPortrait()) {
                Log.e("ListFragment", "onResume: config change");
                setLayout();
            }
        } else
            isFirstTime = false;
        if (isRefreshAfterResume) {
            mainAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Cells are sized before the grid layout is built because it needs the computed width.
     */
    public void setGridLayout() {
        setSizeOfCells();
        initWithRtlGridLayout(width, spaceDp);

        Log.e("VirtualChannelDetail", "setPostListLayout: " + mainArrayList.size());

        PresenterSelector presenterSelector = new PresenterSelector() {
            @Override
            public AbstractPresenter getPresenter(PresenterItemType itemType) {
                // Only channel items get a presenter; any other item type gets null.
                AbstractPresenter presenter = null;
                if (itemType == PresenterItemType.VChannelItemAbs) {
                    presenter = vChannelItemPresenter;
                }
                return presenter;
            }
        };


        OnPresenterItemClickListener presenterItemClickListener = new OnPresenterItemClickListener() {
            @Override
            public void onClick(AbstractPresenter.AbstractViewHolder viewHolder) {
                // The channel image is copied into the item before opening its detail page, as
                // onMoreClick does in list mode.
                if (viewHolder.item.getPresenterType() == PresenterItemType.VChannelItemAbs) {
                    ((VChannelItemAbs) viewHolder.item).image_url_Channel = virtualChannelDet.object_abs.image_url;
                    presentFragment(new VChannelItemDetailPostFragment((VChannelItemAbs) viewHolder.item));
                }

            }
        };
        // A new adapter is made on each rebuild over the same mainArrayList.
        mainAdapter = new MainAdapter(mContext, mainArrayList, presenterSelector, presenterItemClickListener, new OnLoadMoreListener() {
            @Override
            public void loadMore(int maxItemsCount) {
                VirtualChannelDetailsFragment.this.getItemList();
            }
        });
        mainRecyclerView.setAdapter(mainAdapter);
        // The grid has no inline player, so the scroll watcher is detached.
        mainRecyclerView.removeOnScrollListener(onScrollListener);
    }

    public void setPostListLayout() {

        initWithVerticalLinearLayoutManager();

        PresenterSelector presenterSelector = new PresenterSelector() {
            @Override
            public AbstractPresenter getPresenter(PresenterItemType itemType) {
                AbstractPresenter presenter = null;
                if (itemType == PresenterItemType.VChannelItemAbs) {
                    // postPresenter's fields are filled when it is first asked for, so they use
                    // the current layout manager and channel image. The cast needs a
                    // LinearLayoutManager, which initWithVerticalLinearLayoutManager provides.
                    postPresenter.layoutManager = (LinearLayoutManager) mainRecyclerView.getLayoutManager();
                    postPresenter.ownerImageUrl = virtualChannelDet.object_abs.image_url;
                    postPresenter.onMoreClick = onMoreClick;
                    presenter = postPresenter;
                }
                return presenter;
            }
        };

        // Row clicks do nothing in list mode; the detail page opens through onMoreClick.
        OnPresenterItemClickListener onPresenterItemClickListener = new OnPresenterItemClickListener() {
            @Override
            public void onClick(AbstractPresenter.AbstractViewHolder viewHolder) {

            }
        };
        mainAdapter = new MainAdapter(mContext, mainArrayList, presenterSelector, onPresenterItemClickListener, new OnLoadMoreListener() {
            @Override
            public void loadMore(int maxItemsCount) {
                VirtualChannelDetailsFragment.this.getItemList();
            }
        });
        mainRecyclerView.setAdapter(mainAdapter);

        // Lets the scroll listener destroy the player once its post leaves the screen.
        mainRecyclerView.addOnScrollListener(onScrollListener);
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        PlayerPresenter.destroyPlayer(mContext);
    }

    @Override
    public boolean onBackPressed() {

        boolean flag = true;
        if (PlayerPresenter.lastPlayerHolder != null && PlayerPresenter.lastPlayerHolder.playerFragment != null) {
            if (PlayerPresenter.lastPlayerHolder != null && PlayerPresenter.lastPlayerHolder.playerFragment != null) {
                if (PlayerPresenter.lastPlayerHolder.playerFragment.handleBackPressed()) {
                    flag = false;
                }
            }
        }

        return flag && super.onBackPressed();
    }
}
