/*
 * Shows a horizontal strip of profile story entries and opens the matching viewer when one is
 * tapped. Callers push data through appendStories, which also tracks myStoryCount; the click
 * listener uses that count to cut the list and turn an adapter position into a viewer index, and
 * the pager callback adds it back. Live entries open a broadcast screen at once, while other
 * entries go through openStories, which loads stories via StoryController before showStoryViewer
 * presents a fragment.
 */
package ir.velsavan.iptv.fragment.rubino;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.rghapp.components.RecyclerBase;
import ir.jallavan.rghapp.components.CustomLinearLayoutManager;
import ir.jallavan.rghapp.components.RecyclerListView;
import ir.jallavan.rghapp.components.ScrollOffset;
import ir.jallavan.ui.ActionBar.ActionBar;
import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.fragment.MyStoryFragment;
import ir.velsavan.iptv.fragment.ProfileFragment;
import ir.velsavan.iptv.fragment.StoryFragment;
import ir.velsavan.iptv.fragment.messanger.LiveBroadCastActivity;
import ir.velsavan.iptv.helper.InstaAppPreferences;
import ir.velsavan.iptv.helper.ScreenHelper;
import ir.velsavan.iptv.helper.StoryController;
import ir.velsavan.iptv.model.RubinoProfileObject;
import ir.velsavan.iptv.model.StoryListOfAProfileObject;
import ir.velsavan.iptv.presenters.StoryHorizontalPresenter;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class StoryListView extends RecyclerListView {

    /**
     * Backing list for the adapter; it changes only through appendStories, which notifies the
     * adapter after every change.
     */
    ArrayList<StoryListOfAProfileObject> stories;
    /**
     * Running total of allStoryCount values since the last clearing append; click and pager code
     * use it as the offset between adapter positions and indices in the viewer's list.
     */
    public int myStoryCount;
    Context context;

    public StoryListView(Context context, CompositeDisposable disposables) {
        super(context);
        // RecyclerView is a ViewGroup, which skips onDraw by default; without this the bottom
        // divider would never be drawn.
        setWillNotDraw(false);
        this.disposables = disposables;
        this.context = context;
        stories = new ArrayList<>();
        setPadding(AndroidUtilities.dp(2), 0, AndroidUtilities.dp(2), 0);
        // With no item animator, notifyDataSetChanged swaps items instantly instead of animating
        // them.
        setItemAnimator(null);
        setLayoutAnimation(null);
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(context) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        };
        // Forcing left-to-right keeps the first entry at the left edge even under a right-to-left
        // locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        // horizontal orientation
        layoutManager.setOrientation(0);
        setLayoutManager(layoutManager);
        setAdapter(new StoryAdapter());
        setOnItemClickListener(itemClickListener);
    }

    class StoryAdapter extends RecyclerListView.RecyclerAdapter {

        @Override
        public int getItemCount() {
            return stories.size();
        }

        @Override
        public void onBindViewHolder(RecyclerBase.ItemViewHolder itemViewHolder, int i) {
            if (i < stories.size()) {
                ((StoryItemView) itemViewHolder.itemView).setProfile(stories.get(i));
            }
        }

        @Override
        public RecyclerBase.ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            StoryItemView storyItemView = new StoryItemView(context);
            return new RecyclerListView.ItemHolder(storyItemView);
        }

        @Override
        public boolean isEnabled(RecyclerBase.ItemViewHolder holder) {
            return true;
        }
    }

    /**
     * isClear drops old entries and the count before appending; otherwise both accumulate. For
     * example, appendStories(a, true, 2) gives myStoryCount 2, and a later appendStories(b, false,
     * 3) makes it 5, with b added after a.
     */
    public void appendStories(ArrayList<StoryListOfAProfileObject> newStories, boolean isClear, int allStoryCount) {
        if (isClear) {
            stories.clear();
            this.myStoryCount = 0;
        }
        this.myStoryCount += allStoryCount;
        stories.addAll(newStories);
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws a one-pixel divider along the bottom row; getHeight() - 1 keeps it inside the view
        // bounds.
        canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1, Theme.getDividerPaint());
    }

    OnItemClickListener itemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(View view, int position) {

            // The animation point is the item's horizontal center and, vertically, halfway between
            // its top and center, shifted down by the action bar height. For an item at y 0 and
            // 100 pixels tall, mY goes 50, then 25, then 25 plus the bar height.
            float mX = view.getX() + view.getMeasuredWidth() / 2f;
            float mY = view.getY() + view.getMeasuredHeight() / 2f;
            mY = (mY + view.getY()) / 2;
            mY += (ActionBar.getCurrentActionBarHeight());
            float x = mX;
            float y = mY;

            final StoryItemView storyItemView = (StoryItemView) view;
            // Every branch below presents a fragment on the main activity, so nothing happens
            // without it.
            if (ApplicationLoader.mainActivity == null)
                return;
            if (storyItemView.storyListObject.isLive) {

                LiveBroadCastActivity liveBroadCastActivity = new LiveBroadCastActivity(storyItemView.storyListObject.profileObject) {
                    // point the open/close animation starts from
                    @Override
                    public ScrollOffset getAnimationPoint() {
                        try {
                            // If a live entry of the same profile is still a visible child, the
                            // tap point is reused; otherwise the animation runs from the screen
                            // center, and any exception falls back to the default point.
                            for (int j = 0; j < StoryListView.this.getChildCount(); j++) {
                                View child = StoryListView.this.getChildAt(j);
                                if (child instanceof StoryItemView) {
                                    if (storyItemView.storyListObject.profileObject.id.equals(((StoryItemView) child).storyListObject.profileObject.id) && ((StoryItemView) child).storyListObject.isLive) {
                                        return new ScrollOffset(x, y);
                                    }
                                }
                            }
                            ScrollOffset scrollOffset = new ScrollOffset(ScreenHelper.getScreenWidth(ApplicationLoader.mainActivity) / 2, ScreenHelper.getScreenHeight(ApplicationLoader.mainActivity) / 2);
                            return scrollOffset;
                        } catch (Exception e) {
                            return super.getAnimationPoint();
                        }
                    }
                };
                liveBroadCastActivity.animationX = x;
                liveBroadCastActivity.animationY = y;
                liveBroadCastActivity.setOpenAnimated(true);
                ApplicationLoader.mainActivity.presentFragment(liveBroadCastActivity);
            } else {
                if (stories != null && stories.size() > 0) {
                    // Sets the isNeedToSetCurrentBasedOnSeen flag on every entry, not just the
                    // tapped one, before any viewer opens.
                    for (StoryListOfAProfileObject storyListOfAProfileObject : stories) storyListOfAProfileObject.isNeedToSetCurrentBasedOnSeen = true;
                    if (stories.get(0).isMyStory()){
                        if (position == 0){
                            // Position 0 is the user's own entry. It opens as a one-item list when
                            // the controller reports a seen or unseen story for the current
                            // profile; any other status opens the profile screen instead.
                            StoryController.ProfileStoryStatusEnum storyStatus = StoryController.getInstance().getProfileStoryStatus(InstaAppPreferences.getInstance().getCurrentProfile().id);
                            if (storyStatus == StoryController.ProfileStoryStatusEnum.SeenStory || storyStatus == StoryController.ProfileStoryStatusEnum.NotSeenStory){
                                ArrayList<StoryListOfAProfileObject> myStories = new ArrayList<>();
                                myStories.add(stories.get(0));
                                openStories(true , storyItemView, myStories, 0, x, y);
                            }else{
                                ProfileFragment profileFragment = new ProfileFragment();
                                ApplicationLoader.mainActivity.presentFragment(profileFragment);
                            }
                        }else{
                            ArrayList<StoryListOfAProfileObject> otherStories = new ArrayList<>();
                            // Skips index 0 and the next myStoryCount entries, then maps the
                            // position into that sub-list. With myStoryCount 2, the sub-list
                            // starts at index 3 and a tap at position 4 becomes index 1, the same
                            // entry; taps at positions 1 to 2 give negative indices, which
                            // openStories ignores.
                            for (int i = myStoryCount + 1; i < stories.size(); i++) {
                                otherStories.add(stories.get(i));
                            }
                            openStories(false , storyItemView, otherStories, position - 1 - myStoryCount, x, y);
                        }
                    }
                    else {
                        openStories(false , storyItemView, stories, position, x, y);
                    }
                }

            }
        }
    };

    private void openStories(boolean isProfile , final StoryItemView storyItemView, ArrayList<StoryListOfAProfileObject> stories, int position, float x, float y) {
        if (stories == null)
            return;
        if (position < 0 || position >= stories.size())
            return;
        final RubinoProfileObject profile = stories.get(position).profileObject;
        if (profile == null)
            return;

        // stories of this profile are already loaded
        if (StoryController.getInstance().getStoriesOfProfile(profile, false) != null) {
            StoryController.getInstance().resetLoading();
            showStoryViewer(isProfile, stories, position, x, y);
        }
        // load the profile's stories first, then open the viewer
        else {
            // A second tap on a profile whose load is still pending returns here, so one profile
            // never starts two loads; a tap on another profile replaces the loading id.
            if (profile.id.equals(StoryController.getInstance().loadingProfileId))
                return;
            StoryController.getInstance().setLoadingProfileId(profile.id);

            // A one-element array lets the anonymous classes below share a flag, since captured
            // locals must be effectively final.
            final boolean[] isStoryFounded = {false};
            // doOnNext, on a computation thread, claims the result only if this profile is still
            // the one loading. After the 10 ms delay, onNext on the main thread opens the viewer
            // only if that claim succeeded, so a result for a profile that has since been replaced
            // is dropped.
            storyDisposable = StoryController.getInstance().loadStories(profile, storyItemView.storyListObject.current, 10, false).observeOn(Schedulers.computation()).doOnNext(new Consumer<Integer>() {
                @Override
                public void accept(Integer loadResult) throws Exception {
                    if (profile.id.equals(StoryController.getInstance().loadingProfileId)) {
                        StoryController.getInstance().resetLoading();
                        isStoryFounded[0] = true;
                    }
                }
            }).delay(10, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<Integer>() {

                @Override
                public void onError(Throwable e) {
                    // Clears the loading marker only if no other profile has taken it over, so a
                    // failed old load cannot cancel a newer one.
                    if (profile.id.equals(StoryController.getInstance().loadingProfileId)) {
                        StoryController.getInstance().resetLoading();
                    }
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onNext(Integer value) {
                    if (isStoryFounded[0]) {
                        showStoryViewer(isProfile, stories, position, x, y);
                    }

                }
            });
            // Adding to the shared CompositeDisposable lets whoever owns that container cancel
            // pending loads together.
            disposables.add(storyDisposable);
        }

    }

    private void showStoryViewer(boolean isProfile , final ArrayList<StoryListOfAProfileObject> stories, int position, float x, float y) {
        if (isProfile){
            // Own stories ignore the list and position and open MyStoryFragment at the tap point.
            BaseFragment profileFragment = new MyStoryFragment(true);
            profileFragment.animationX = x;
            profileFragment.animationY = y;
            ApplicationLoader.mainActivity.presentFragment(profileFragment);
        }else{
            StoryFragment storyViewerFragment = new StoryFragment(stories, position) {
                // animate towards the item of the currently shown profile
                @Override
                public ScrollOffset getAnimationPoint() {
                    try {
                        float mX = x;
                        float mY = y;
                        // Follows the page shown in the viewer: X moves to the center of the
                        // visible item whose profile matches currentPosition, while Y keeps the
                        // tap height; if that item is scrolled off, the tap point is used.
                        for (int j = 0; j < StoryListView.this.getChildCount(); j++) {
                            View child = StoryListView.this.getChildAt(j);
                            if (child instanceof StoryItemView) {
                                if (stories.get(currentPosition).profileObject.id.equals(((StoryItemView) child).storyListObject.profileObject.id)) {
                                    mX = child.getX() + child.getMeasuredWidth() / 2f;
                                    break;
                                }
                            }
                        }


                        ScrollOffset scrollOffset = new ScrollOffset(mX, mY);
                        return scrollOffset;
                    } catch (Exception e) {
                        return super.getAnimationPoint();
                    }
                }
            };

            storyViewerFragment.setPagerCallback(new StoryHorizontalPresenter.PagerCallback() {
                @Override
                public void onProgressChanged(float positionOffset) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Converts the viewer's page index back to an adapter position by adding the
                    // own-story offset, the inverse of the click mapping; with myStoryCount 2,
                    // page 1 scrolls to position 4.
                    scrollToPosition(position + 1 + myStoryCount);
                }

                @Override
                public void onOffsetChanged(float positionOffset) {

                }
            });
            storyViewerFragment.animationX = x;
            storyViewerFragment.animationY = y;
            ApplicationLoader.mainActivity.presentFragment(storyViewerFragment);
        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Asks the grandparent not to intercept on every touch so an enclosing scroll container
        // does not take over horizontal swipes on the strip.
        if (getParent() != null && getParent().getParent() != null)
            getParent().getParent().requestDisallowInterceptTouchEvent(true);
        return super.onInterceptTouchEvent(e);
    }

    CompositeDisposable disposables;
    /**
     * Holds the most recent story load; each new load overwrites it, while the shared container
     * keeps all of them.
     */
    private DisposableObserver storyDisposable;

}
