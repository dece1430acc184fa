/*
 * Shows stories as a full-screen horizontal pager with one page per profile, using a
 * CubeLayoutManager plus a PagerSnapHelper so each scroll comes to rest on a single page. init
 * builds two StoryListPresenter instances that share this fragment and its system-UI subject,
 * fills mainArrayList from the constructor's list, jumps to the start page and loads story info
 * for that page and its neighbours. NotificationCenter events, registered in onFragmentCreate and
 * removed in onFragmentDestroy, carry loaded info, story updates and upload progress, and these
 * are applied only to the page the snap helper currently rests on. Scroll-state changes pause or
 * resume the adapter and rebind or restart the settled page, and the fragment finishes when the
 * user drags past the last story of the last profile or scrollToStory steps beyond the end.
 */
package ir.velsavan.iptv.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.subjects.PublishSubject;

import ir.jallavan.messenger.NotificationCenter;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.helper.CubeLayoutManager;
import ir.velsavan.iptv.helper.ScreenUtils;
import ir.velsavan.iptv.helper.StoryUtils;
import ir.velsavan.iptv.helper.StoryUtils.StoryInfo;
import ir.velsavan.iptv.helper.StoryUtils.StoryInfoItem;
import ir.velsavan.iptv.helper.StoryUtils.StoryUpdateEvent;
import ir.velsavan.iptv.model.StoryListOfAProfileObject;
import ir.velsavan.iptv.model.StoryObject;
import ir.velsavan.iptv.presenter.abstracts.AbstractPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;
import ir.velsavan.iptv.presenter.abstracts.PresenterSelector;
import ir.velsavan.iptv.presenter.MainPresenterSelector;
import ir.velsavan.iptv.presenter.adapter.MainAdapter;
import ir.velsavan.iptv.presenters.StoryListPresenter;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import androidx.recyclerview.widget.PagerSnapHelper;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

public class StoryFragment extends PresenterFragment implements NotificationCenter.NotificationObserver {
    /**
     * Adapter position of the page that last settled. The scroll listener compares against it to
     * choose between rebinding a new page and restarting progress on the same one.
     */
    public int currentPosition;
    /** The point the viewer grows from as it opens (the avatar tapped); none when both are 0. */
    public float revealX, revealY;
    /**
     * Must be a valid index into storyList. The scroll call in init is guarded, but
     * storyList.get(currentPosition) is not and throws for an out-of-range value.
     */
    private int startPosition = 0;
    private ArrayList<StoryListOfAProfileObject> storyList;
    private StoryListPresenter storyPresenter;
    private StoryListPresenter localStoryPresenter;
    /**
     * Created on first use by getSystemUiSubject, so the presenters and the system-UI listener all
     * share one stream.
     */
    private PublishSubject<SystemUiVisibilityEnum> systemUiSubject;
    private PagerSnapHelper snapHelper;
    private StoryListPresenter.HolderCallback holderCallback;
    private MainAdapter adapter;

    public StoryFragment(ArrayList<StoryListOfAProfileObject> storyList, int startPosition) {
        this.storyList = storyList;
        this.startPosition = startPosition;

    }

    @Override
    protected void findView() {
        super.findView();
        FrameLayout frameLayoutLeft = (FrameLayout) fragmentView.findViewById(R.id.frameLayoutLeft);
        FrameLayout frameLayoutRight = (FrameLayout) fragmentView.findViewById(R.id.frameLayoutRight);
        FrameLayout frameLayout = (FrameLayout) fragmentView.findViewById(R.id.frameLayout);
    }

    @Override
    protected void init() {
        super.init();
        // Hides the status and navigation bars and the action bar so story pages fill the screen.
        setFullScreen(true);
        hideNavigationBar();
        actionBar.setVisibility(View.GONE);
        fragmentView.setBackgroundColor(mContext.getResources().getColor(R.color.grey_800));

        // Both presenters must exist before the adapter first binds, because the selector in
        // setUpAdapter returns these fields at bind time. The boolean argument is the only
        // difference between the two.
        storyPresenter = new StoryListPresenter(mContext, false);
        storyPresenter.storyFragment = this;
        storyPresenter.systemUiSubject = getSystemUiSubject();
        storyPresenter.setHolderCallback(holderCallback);
        localStoryPresenter = new StoryListPresenter(mContext, true);
        localStoryPresenter.storyFragment = this;
        localStoryPresenter.systemUiSubject = getSystemUiSubject();
        localStoryPresenter.setHolderCallback(holderCallback);
        setUpAdapter();

        mainArrayList.addAll(storyList);
        adapter.notifyDataSetChanged();
        // Any failure to scroll is ignored, and currentPosition is still set to startPosition
        // below.
        try {
            mainRecyclerView.scrollToPosition(startPosition);
        } catch (Exception e) {

        }
        currentPosition = startPosition;
        // Loads info for the start page and for the pages on either side, so a one-page swipe
        // finds info already cached or requested. For example, startPosition 0 in a list of 3
        // loads pages 0 and 1 and skips -1.
        loadStoryInfo(storyList.get(currentPosition));
        if (startPosition +1 <  storyList.size()){
            loadStoryInfo(storyList.get(startPosition+1));
        }
        if (startPosition -1 >= 0 ){
            loadStoryInfo(storyList.get(startPosition-1));
        }
    }

    public PublishSubject<StoryFragment.SystemUiVisibilityEnum> getSystemUiSubject() {
        if (systemUiSubject == null) {
            systemUiSubject = PublishSubject.create();
        }
        return systemUiSubject;
    }

    public void setUpAdapter() {
        // True only below API level 17. The value is passed unchanged as CubeLayoutManager's third
        // argument.
        boolean isScrollVertical = android.os.Build.VERSION.SDK_INT < 17;
        CubeLayoutManager layoutManager = new CubeLayoutManager(mContext, androidx.recyclerview.widget.RecyclerView.HORIZONTAL, isScrollVertical);
        mainRecyclerView.setLayoutManager(layoutManager);
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(mainRecyclerView);
        // Fixes the RecyclerView's width to the screen width in pixels. The cast means mContext
        // must be an Activity here.
        mainRecyclerView.getLayoutParams().width = ScreenUtils.getScreenWidth((Activity) mContext);
        // Routes the two story item types to this fragment's own presenters and sends every other
        // type to the shared MainPresenterSelector.
        PresenterSelector presenterSource = new PresenterSelector() {
            PresenterSelector presenterProvider = MainPresenterSelector.getInstance(StoryFragment.this.mContext);

            @Override
            public AbstractPresenter getPresenter(PresenterItemType presenterItemType) {
                if (presenterItemType == PresenterItemType.storyListOfProfileObject) return storyPresenter;
                else if (presenterItemType == PresenterItemType.localStoryListOfProfileObject) return localStoryPresenter;

                return presenterProvider.getPresenter(presenterItemType);
            }
        };
        // The adapter is given mainArrayList itself, so items added to it later appear after
        // notifyDataSetChanged.
        adapter = new MainAdapter(mContext, mainArrayList, presenterSource, null, null);
        mainRecyclerView.addOnScrollListener(new androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(androidx.recyclerview.widget.RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops, a new page is rebound through storyPresenter, while the
                // same page has its progress stopped and started again. If the holder is not
                // attached yet the cast or call fails and the exception is swallowed; by then
                // currentPosition may already hold the new position.
                if (newState == androidx.recyclerview.widget.RecyclerView.SCROLL_STATE_IDLE) {
                    try {
                        int position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                        StoryListPresenter.StoryViewHolder newHolder = (StoryListPresenter.StoryViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
                        if (position != currentPosition) {
                            currentPosition = position;
                            storyPresenter.onBindViewHolder(newHolder, newHolder.item);
                        } else {
                            storyPresenter.stopProgress(newHolder);
                            storyPresenter.startProgress(newHolder, true);
                        }
                    } catch (Exception e) {

                    }
                }
                if (newState != androidx.recyclerview.widget.RecyclerView.SCROLL_STATE_IDLE) {
                    // True only while the user is dragging and the last page is fully visible.
                    boolean isTheLastPositionIsReached = newState == androidx.recyclerview.widget.RecyclerView.SCROLL_STATE_DRAGGING && ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition() == mainArrayList.size() - 1;

                    if (isTheLastPositionIsReached) {
                        //last item is reached
                        StoryListOfAProfileObject lastItem = (StoryListOfAProfileObject) mainArrayList.get(mainArrayList.size() - 1);
                        if (lastItem.info != null && lastItem.info.stories != null && lastItem.current == lastItem.info.stories.size() -1 ) {
                            finishFragment();
                        }
                    } else {
                        // Any other non-idle state pauses the adapter, and idle resumes it. When
                        // the last page is being dragged but is not on its final story, neither
                        // event is sent.
                        adapter.getLifeCycleSubject().onNext(LifeCycleState.pause);
                    }
                } else {
                    adapter.getLifeCycleSubject().onNext(LifeCycleState.resume);
                }
            }

            @Override
            public void onScrolled(androidx.recyclerview.widget.RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        mainRecyclerView.setAdapter(adapter);
    }

    /**
     * Handles the events registered in onFragmentCreate. Upload events carry the story's rnd as an
     * int in args[0]; only progress events also carry a double percentage in args[1].
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.storyListChanged) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if (id == NotificationCenter.storyUploadProgress  || id == NotificationCenter.storyUploadFailed || id == NotificationCenter.storyUploadCompleted) {
            // Failed and completed uploads pass -1 instead of a percentage.
            double percentProgress = -1;
            if (id == NotificationCenter.storyUploadProgress) {
                percentProgress = (double) args[1];
            }
            int rnd = (int) args[0];
            updateLocalStoryProgress(rnd, percentProgress);
        }
        else if (id == NotificationCenter.storyInfoLoaded) {
            onStoryInfoUpdated((StoryInfo) args[0]);
        }
        else if (id == NotificationCenter.storyUpdated) {
            StoryUpdateEvent storyUpdateEvent = (StoryUpdateEvent) args[0];
            if (storyUpdateEvent != null) {
                updateStoryView(storyUpdateEvent.storyObject);
            }
        }
    }

    /**
     * Every observer added here must be removed in onFragmentDestroy, or NotificationCenter keeps
     * calling a destroyed fragment.
     */
    @Override
    public boolean onFragmentCreate() {
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.storyListChanged);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.storyUploadProgress);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.storyUploadCompleted);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.storyUploadFailed);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.storyInfoLoaded);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.storyUpdated);
        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy() {
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.storyListChanged);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.storyUploadCompleted);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.storyUploadFailed);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.storyUploadProgress);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.storyInfoLoaded);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.storyUpdated);
        // Removes the window-level listener set in createView, which would otherwise outlive this
        // fragment.
        if (mContext instanceof Activity) {
            ((Activity) mContext).getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
        }
        super.onFragmentDestroy();
    }

    @Override
    public void onTransitionAnimationStart(boolean isOpen, boolean backward) {
        super.onTransitionAnimationStart(isOpen, backward);
        // Opening animation: the view grows from scale 0 to 1 over 200 ms around the reveal point.
        // It is skipped only when both coordinates are 0, so revealX 120 with revealY 0 still
        // animates.
        if (isOpen && fragmentView != null && (revealX != 0 || revealY != 0)) {
            fragmentView.setPivotX(revealX);
            fragmentView.setPivotY(revealY);
            fragmentView.setScaleX(0);
            fragmentView.setScaleY(0);
            fragmentView.animate().scaleX(1).scaleY(1).setDuration(200).start();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.story_fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Puts the full-screen state back and rebinds every page.
     */
    public void onFragmentRefresh() {
        setFullScreen(true);
        hideNavigationBar();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Loaded info is applied only when the settled page's profile id matches. Pages that are not
     * settled are left as they are here. This relies on each page view's tag holding its
     * StoryViewHolder.
     */
    private void onStoryInfoUpdated(StoryInfo storyInfo) {
        if (storyInfo == null || storyInfo.profileObject == null) {
            return;
        }
        View view = snapHelper.findSnapView(mainRecyclerView.getLayoutManager());
        if (view != null) {
            StoryListPresenter.StoryViewHolder viewHolder = (StoryListPresenter.StoryViewHolder) view.getTag();
            if (viewHolder.item.profileObject != null && viewHolder.item.profileObject.id.equals(storyInfo.profileObject.id)) {
                viewHolder.item.info = storyInfo;
                storyPresenter.onBindViewHolder(viewHolder, viewHolder.item);
            }
        }
    }

    /**
     * Sets the window's soft-input mode to pan on every system-UI change. When the full-screen
     * flag is set, it emits keyBoardClosed. When the flag is cleared while this fragment is the
     * top fragment, it waits 200 ms on the main thread and then restores full screen. That timer
     * is tracked in compositeDisposable and skipped if it is null.
     */
    @Override
    public View createView(Context context) {
        ((Activity) context).getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                ((Activity) StoryFragment.this.mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0)  {
                    getSystemUiSubject().onNext(SystemUiVisibilityEnum.keyBoardClosed);
                }else {
                    if (ApplicationLoader.mainActivity.getLastFragment() instanceof StoryFragment){
                        if (compositeDisposable != null){
                            compositeDisposable.add(Observable.timer(200,TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<Long>() {
                                @Override
                                public void onNext(Long aLong) {
                                    setFullScreen(true);
                                    ((Activity) StoryFragment.this.mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                                    hideNavigationBar();
                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onComplete() {

                                }
                            }));
                        }
                    }

                }
            }
        });
        return super.createView(context);
    }

    /**
     * Moves by diff pages from position. An in-range target smooth-scrolls, a target past the end
     * finishes the fragment, and a negative target does nothing. With 3 pages: position 2 and diff
     * 1 gives 3, which finishes; position 0 and diff -1 gives -1, which is ignored.
     */
    public void scrollToStory(int position, int diff) {
        int newPosition = position + diff;
        if (newPosition >= 0 && newPosition < mainArrayList.size()) {
            ((LinearLayoutManager) mainRecyclerView.getLayoutManager()).smoothScrollToPosition(mainRecyclerView, new RecyclerView.State(), newPosition);
        } else  if (newPosition >= mainArrayList.size()){
            finishFragment();
        }
    }

    /**
     * Rebinds only when the updated story is the one currently shown on the settled page, that is
     * info.stories at index current.
     */
    private void updateStoryView(StoryObject storyObject) {
        if (storyObject == null) return;
        View view = snapHelper.findSnapView(mainRecyclerView.getLayoutManager());
        if (view != null) {
            StoryListPresenter.StoryViewHolder viewHolder = (StoryListPresenter.StoryViewHolder) view.getTag();
            if (viewHolder.item.info != null && viewHolder.item.info.stories != null) {
                StoryInfoItem currentStory = viewHolder.item.info.stories.get(viewHolder.item.current);
                if (storyObject.id.equals(currentStory.getId())) {
                    storyPresenter.onBindViewHolder(viewHolder, viewHolder.item);
                }
            }

        }
    }

    /**
     * Matches the upload to the settled page's current story by rnd and forwards the percentage,
     * or -1 for a finished or failed upload.
     */
    private void updateLocalStoryProgress(int rnd, double percentProgress) {
        View view = snapHelper.findSnapView(mainRecyclerView.getLayoutManager());
        if (view != null) {
            StoryListPresenter.StoryViewHolder viewHolder = (StoryListPresenter.StoryViewHolder) view.getTag();
            if (viewHolder.item.getCurrentStoryObject() != null && viewHolder.item.getCurrentStoryObject().rnd == rnd) {
                localStoryPresenter.updateUploadProgress(viewHolder, percentProgress);
            }
        }
    }

    /**
     * Replaces item.info with whatever StoryUtils has cached for the profile. When that is null or
     * has no stories, it requests the info instead, and the result comes back as storyInfoLoaded.
     * It needs adapter, so it may only be called after setUpAdapter.
     */
    public void loadStoryInfo(StoryListOfAProfileObject item) {
        if (item != null && item.profileObject != null) {
            item.info = StoryUtils.getInstance().getStoryInfo(item.profileObject);
            if (item.info == null || item.info.stories == null) {
                StoryUtils.getInstance().requestStoryInfo(item.profileObject);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

        /**
         * Values published through systemUiSubject to the story presenters.
         */
        public enum SystemUiVisibilityEnum {
        keyBoardVisible,
        keyBoardClosed
    }

}
