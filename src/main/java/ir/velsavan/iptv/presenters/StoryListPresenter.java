/*
 * Each page is a frame built in code: the image, two tap halves, a row of progress bars, the name,
 * a menu button and an upload percentage. Binding gets the page's story info and current story,
 * redraws the bars and, for the page at the viewer's position, reports the story seen and starts
 * playing. A single interval timer for the whole presenter adds 50 ms per tick to the playing
 * holder's elapsed time and calls next once the story's duration is reached. next and previous
 * either change the index and rebind or ask storyFragment to scroll. Lifecycle states and the
 * story menu stop and resume that timer.
 */
package ir.velsavan.iptv.presenters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.subjects.PublishSubject;
import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.fragment.StoryFragment;
import ir.velsavan.iptv.helper.ImageLoaderHelper;
import ir.velsavan.iptv.helper.InstaAppPreferences;
import ir.velsavan.iptv.helper.StoryUtils;
import ir.velsavan.iptv.model.AddViewStoryInput;
import ir.velsavan.iptv.model.AddViewStoryOutput;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.StoryListOfAProfileObject;
import ir.velsavan.iptv.model.StoryObject;
import ir.velsavan.iptv.presenter.abstracts.AbstractPresenter;
import ir.velsavan.iptv.presenter.adapter.MainAdapter;

/**
 * One page of the story viewer: a Rubino page's stories played one after another, with a bar per
 * story showing how far it has played. A tap on the right goes to the next story, on the left to
 * the one before; after the page's last story the viewer moves to the next page. Each story shown
 * is marked seen on the server. The local presenter shows the user's own stories still being sent.
 */
public class StoryListPresenter extends AbstractPresenter<StoryListOfAProfileObject, StoryListPresenter.StoryViewHolder> {
    /** How long a picture story shows. */
    static final long PICTURE_MILLIS = 5000;
    /**
     * Each tick adds this many milliseconds to elapsed, so a picture story runs for 100 ticks.
     */
    static final long TICK_MILLIS = 50;
    /**
     * Bars count to 1000 rather than 100 so that 50 ms steps move smoothly; for a picture each
     * tick adds 10.
     */
    static final int BAR_MAX = 1000;

    /**
     * Optional. When set, it decides which page may play, receives the scroll requests, and holds
     * the timer and the lifecycle observer in its compositeDisposable.
     */
    public StoryFragment storyFragment;
    public PublishSubject<StoryFragment.SystemUiVisibilityEnum> systemUiSubject;
    /** The context the story menu opens in. */
    public Context activityContext;
    /** Set while the report dialog of the story menu is open. */
    public boolean reportDialogShowing;
    private final boolean isLocal;
    private HolderCallback holderCallback;
    /**
     * The holder the timer advances; the lifecycle observer pauses and resumes this one.
     */
    private StoryViewHolder playing;
    /**
     * The one running interval for the whole presenter; it is null while nothing plays.
     */
    private DisposableObserver<Long> timer;
    /**
     * Makes the lifecycle subscription happen once per presenter rather than once per created
     * page.
     */
    private boolean lifeCycleObserved;
    /**
     * Story ids already reported by this presenter, so that each is sent at most once.
     */
    private final HashSet<String> seen = new HashSet<>();

    /** Told of the viewer's pages. */
    public interface HolderCallback {
    }

    public StoryListPresenter(Context context, boolean isLocal) {
        super(context);
        this.isLocal = isLocal;
        activityContext = context;
    }

    public void setHolderCallback(HolderCallback holderCallback) {
        this.holderCallback = holderCallback;
    }

    @Override
    public StoryViewHolder onCreateViewHolder(ViewGroup parent) {
        observeLifeCycle(parent);
        FrameLayout root = new FrameLayout(context);
        root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final StoryViewHolder holder = new StoryViewHolder(root);
        // The holder is kept as the root's tag so that code holding only the page view can reach
        // it.
        root.setTag(holder);

        holder.image = new ImageView(context);
        holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        root.addView(holder.image, LayoutHelper.createFrame(-1, -1));

        LinearLayout taps = new LinearLayout(context);
        taps.setOrientation(LinearLayout.HORIZONTAL);
        View previousArea = new View(context);
        View nextArea = new View(context);
        // Zero width with weight 1 each splits the page into two equal halves that cover its full
        // height.
        taps.addView(previousArea, new LinearLayout.LayoutParams(0, -1, 1));
        taps.addView(nextArea, new LinearLayout.LayoutParams(0, -1, 1));
        root.addView(taps, LayoutHelper.createFrame(-1, -1));
        previousArea.setOnClickListener(v -> previous(holder));
        nextArea.setOnClickListener(v -> next(holder));

        holder.bars = new LinearLayout(context);
        holder.bars.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(holder.bars, LayoutHelper.createFrame(-1, 4, Gravity.TOP, 8, 8, 8, 0));

        holder.nameText = new TextView(context);
        holder.nameText.setTextColor(Color.WHITE);
        holder.nameText.setTextSize(15);
        root.addView(holder.nameText, LayoutHelper.createFrame(-2, -2, Gravity.TOP | Gravity.LEFT, 12, 20, 12, 0));

        ImageView menuButton = new ImageView(context);
        menuButton.setImageResource(R.drawable.ic_ab_other);
        menuButton.setScaleType(ImageView.ScaleType.CENTER);
        // A click listener receives the clicked view, so the holder in the button's tag tells the
        // listener which page's menu was opened.
        menuButton.setTag(holder);
        menuButton.setOnClickListener(new StoryMenuClickListener(this));
        // Added after the tap halves, so in the frame the button is on top and a tap on it opens
        // the menu instead of moving to the next story.
        root.addView(menuButton, LayoutHelper.createFrame(48, 48, Gravity.TOP | Gravity.RIGHT, 0, 12, 4, 0));

        holder.uploadText = new TextView(context);
        holder.uploadText.setTextColor(Color.WHITE);
        holder.uploadText.setVisibility(View.GONE);
        root.addView(holder.uploadText, LayoutHelper.createFrame(-2, -2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0, 0, 24));
        return holder;
    }

    /** Playing pauses while the pages are dragged and resumes when they settle. */
    private void observeLifeCycle(ViewGroup parent) {
        // Needs a RecyclerView parent whose adapter is a MainAdapter, which supplies the lifecycle
        // states. Otherwise nothing is subscribed and the flag stays false, so a later create
        // tries again.
        if (lifeCycleObserved || !(parent instanceof RecyclerView) || !(((RecyclerView) parent).getAdapter() instanceof MainAdapter)) {
            return;
        }
        lifeCycleObserved = true;
        DisposableObserver<PresenterFragment.LifeCycleState> observer = new DisposableObserver<PresenterFragment.LifeCycleState>() {
            @Override
            public void onNext(PresenterFragment.LifeCycleState state) {
                if (playing == null) {
                    return;
                }
                if (state == PresenterFragment.LifeCycleState.pause) {
                    stopProgress(playing);
                } else if (state == PresenterFragment.LifeCycleState.resume && timer == null) {
                    // Resumes only when no timer runs, so a resume while already playing does not
                    // start a second timer; false continues from the kept elapsed time.
                    startProgress(playing, false);
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };
        ((MainAdapter) ((RecyclerView) parent).getAdapter()).getLifeCycleSubject().subscribe(observer);
        // The subscription is disposed with storyFragment only if storyFragment is already set at
        // the first create.
        if (storyFragment != null) {
            storyFragment.compositeDisposable.add(observer);
        }
    }

    @Override
    public void onBindViewHolder(StoryViewHolder holder, StoryListOfAProfileObject item) {
        // Compared before the super call. A holder bound to a different page starts timing at
        // zero, while rebinding the same object, for example once story info arrives, keeps its
        // elapsed time.
        if (holder.item != item) {
            holder.elapsed = 0;
        }
        super.onBindViewHolder(holder, item);
        holder.nameText.setText(item.profileObject != null ? item.profileObject.username : "");
        // A remote page without story info takes it from StoryUtils.getStoryInfo. When that gives
        // null, requestStoryInfo is called and the blank grey state below is shown in the
        // meantime.
        if ((item.info == null || item.info.stories == null) && item.profileObject != null && !isLocal) {
            item.info = StoryUtils.getInstance().getStoryInfo(item.profileObject);
            if (item.info == null) {
                StoryUtils.getInstance().requestStoryInfo(item.profileObject);
            }
        }
        if (item.info == null || item.info.stories == null) {
            holder.bars.removeAllViews();
            holder.image.setImageResource(R.color.grey_900);
            return;
        }
        // Info with an empty story list leaves the views as they are and starts nothing.
        if (item.info.stories.isEmpty()) {
            return;
        }
        // Clamps the index into range: with 5 stories, a current of 7 becomes 4 and -2 becomes 0.
        item.current = Math.max(0, Math.min(item.current, item.info.stories.size() - 1));
        showBars(holder);
        StoryObject story = item.getCurrentStoryObject();
        // The story's details are not loaded yet. The timer stops if this page was playing, a
        // blank colour is shown, and the story is requested from StoryUtils.
        if (story == null) {
            if (playing == holder) {
                stopProgress(holder);
            }
            holder.image.setImageResource(R.color.grey_900);
            StoryUtils.getInstance().requestStory(item.info, item.info.stories.get(item.current));
            return;
        }
        // Pictures use the full file; videos use their thumbnail when one exists and otherwise the
        // full file.
        String url = story.story_type == StoryObject.StoryTypeEnum.Picture || story.full_thumbnail_url == null ? story.full_file_url : story.full_thumbnail_url;
        ImageLoaderHelper.loadImage(context, holder.image, url, R.color.grey_900);
        // Only the page at the viewer's current position plays and is reported, so pages bound off
        // screen stay still; with no storyFragment, every bind plays.
        if (storyFragment == null || holder.getAdapterPosition() == storyFragment.currentPosition) {
            markSeen(item, story);
            startProgress(holder, false);
        }
    }

    /** One bar per story: those before the current one full, those after it empty. */
    private void showBars(StoryViewHolder holder) {
        // Reads holder.item; onBindViewHolder calls this only after checking that info and stories
        // are present.
        ArrayList<StoryUtils.StoryInfoItem> stories = holder.item.info.stories;
        // Bars are rebuilt only when the story count changes; otherwise the existing bars are
        // reused and only their progress is set again.
        if (holder.bars.getChildCount() != stories.size()) {
            holder.bars.removeAllViews();
            for (int i = 0; i < stories.size(); i++) {
                ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
                bar.setMax(BAR_MAX);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -1, 1);
                params.leftMargin = params.rightMargin = AndroidUtilities.dp(2);
                holder.bars.addView(bar, params);
            }
        }
        // The current bar shows elapsed time over duration on the 0..1000 scale: 2500 ms into a
        // 5000 ms picture gives 500, half full.
        for (int i = 0; i < stories.size(); i++) {
            ((ProgressBar) holder.bars.getChildAt(i)).setProgress(i < holder.item.current ? BAR_MAX : i > holder.item.current ? 0 : (int) (holder.elapsed * BAR_MAX / duration(holder)));
        }
    }

    private long duration(StoryViewHolder holder) {
        StoryObject story = holder.item.getCurrentStoryObject();
        // A video uses its own duration in seconds, so 12 gives 12000 ms. A picture, a video
        // without a positive duration, or a story not yet loaded gets 5000 ms.
        if (story != null && story.story_type == StoryObject.StoryTypeEnum.Video && story.duration > 0) {
            return story.duration * 1000L;
        }
        return PICTURE_MILLIS;
    }

    /** Tells the server the user saw the story, once per story; the user's own are not counted. */
    private void markSeen(StoryListOfAProfileObject item, StoryObject story) {
        // Skipped for the local presenter, for stories without an id, for the user's own page and
        // for ids already in seen; the add both checks for a duplicate and records the id.
        if (isLocal || story.id == null || item.isMyStory() || !seen.add(story.id)) {
            return;
        }
        AddViewStoryInput input = new AddViewStoryInput();
        input.profile_id = InstaAppPreferences.getInstance().getMyProfile().id;
        input.story_id = story.id;
        input.story_profile_id = item.profileObject.id;
        MessengerApi.getInstance().addViewStory(input).subscribe(new DisposableObserver<MessangerOutput<AddViewStoryOutput>>() {
            @Override
            public void onNext(MessangerOutput<AddViewStoryOutput> output) {
            }

            @Override
            public void onError(Throwable e) {
                // A failed report forgets the id, so a later showing of the story reports it
                // again.
                seen.remove(story.id);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /** Plays the current story of the holder, from its start with restart, else from where it stopped. */
    public void startProgress(final StoryViewHolder holder, boolean restart) {
        // Any running timer is stopped first, so two intervals never advance stories at once.
        stopProgress(holder);
        if (holder == null || holder.item == null || holder.item.getCurrentStoryObject() == null) {
            return;
        }
        if (restart) {
            holder.elapsed = 0;
        }
        playing = holder;
        timer = Observable.interval(TICK_MILLIS, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<Long>() {
            @Override
            public void onNext(Long tick) {
                holder.elapsed += TICK_MILLIS;
                // At the end of the duration, next moves on. next rebinds, and for the current
                // page that starts a fresh timer in place of this one.
                if (holder.elapsed >= duration(holder)) {
                    next(holder);
                } else {
                    showBars(holder);
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
        // Added so that the timer is disposed together with the fragment's other subscriptions.
        if (storyFragment != null) {
            storyFragment.compositeDisposable.add(timer);
        }
    }

    public void stopProgress(StoryViewHolder holder) {
        // Stops the one timer whatever holder is passed, since only one story plays at a time.
        // playing is left as it is, so a lifecycle resume can pick it up.
        if (timer != null) {
            if (storyFragment != null) {
                // Taken out of the fragment's composite, which would otherwise keep holding it.
                storyFragment.compositeDisposable.remove(timer);
            }
            timer.dispose();
            timer = null;
        }
    }

    /** The next story of the page, or after its last the next page (the viewer closes after the last page). */
    void next(StoryViewHolder holder) {
        StoryListOfAProfileObject item = holder.item;
        if (item == null || item.info == null || item.info.stories == null) {
            return;
        }
        holder.elapsed = 0;
        // With 3 stories and current 1, current becomes 2 and the page is rebound. At current 2,
        // the timer stops and the viewer is asked to scroll one page forward from this position.
        if (item.current < item.info.stories.size() - 1) {
            item.current++;
            onBindViewHolder(holder, item);
        } else {
            // Without storyFragment, the page simply stays stopped on its last story.
            stopProgress(holder);
            if (storyFragment != null) {
                storyFragment.scrollToStory(holder.getAdapterPosition(), 1);
            }
        }
    }

    /** The story before, or before the page's first the page before. */
    void previous(StoryViewHolder holder) {
        StoryListOfAProfileObject item = holder.item;
        if (item == null || item.info == null || item.info.stories == null) {
            return;
        }
        holder.elapsed = 0;
        if (item.current > 0) {
            item.current--;
            onBindViewHolder(holder, item);
        } else if (storyFragment != null && holder.getAdapterPosition() > 0) {
            // Goes to the page before only when there is a storyFragment and this page is not the
            // first.
            stopProgress(holder);
            storyFragment.scrollToStory(holder.getAdapterPosition(), -1);
        } else {
            // On the first story of the first page, or with no storyFragment, the story restarts
            // from zero.
            startProgress(holder, true);
        }
    }

    /** How much of the user's story is sent; -1 when it is stored or failed. */
    public void updateUploadProgress(StoryViewHolder holder, double percentProgress) {
        // Any negative value hides the text. Otherwise the cast drops the fraction, so 42.7 shows
        // as "42%".
        if (percentProgress < 0) {
            holder.uploadText.setVisibility(View.GONE);
        } else {
            holder.uploadText.setVisibility(View.VISIBLE);
            holder.uploadText.setText((int) percentProgress + "%");
        }
    }

    /** The story menu is open: the story waits. */
    void onMenuShown(StoryViewHolder holder) {
        stopProgress(holder);
    }

    /**
     * Continues the story from where the menu stopped it, since elapsed was kept.
     */
    void onMenuDismissed(StoryViewHolder holder) {
        startProgress(holder, false);
    }

    public static class StoryViewHolder extends AbstractPresenter.AbstractViewHolder<StoryListOfAProfileObject> {
        /**
         * These views are created and assigned by the presenter; the holder's constructor does not
         * look them up.
         */
        ImageView image;
        LinearLayout bars;
        TextView nameText;
        TextView uploadText;
        /** How long the current story has played. */
        long elapsed;

        public StoryViewHolder(View itemView) {
            super(itemView);
        }
    }
}
