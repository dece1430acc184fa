/*
 * One page of the story editor's sticker sheet. stickers() builds eight preview items in a fixed
 * order: hashtag, mention, poll, question, quiz, emoji slider, clock and date. createView splits
 * them into rows of COLUMNS and lays the rows out through StoryEntityArrayPresenter in a
 * ScrollView, and a tap goes to the listener. The clock and date previews use the time from
 * setModifiedTime, or the current time when none was set. dismiss and getFragmentView are how the
 * caller handles the page.
 */
package ir.velsavan.iptv.fragment;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.model.EmojiSliderObject;
import ir.velsavan.iptv.model.RubinoClockObject;
import ir.velsavan.iptv.model.RubinoDateObject;
import ir.velsavan.iptv.model.StoryEntityItem;
import ir.velsavan.iptv.model.StoryEntityItemArray;
import ir.velsavan.iptv.model.StoryPollObject;
import ir.velsavan.iptv.model.StoryQuestionObject;
import ir.velsavan.iptv.model.StoryQuizObject;
import ir.velsavan.iptv.presenters.StoryEntityArrayPresenter;
import ir.velsavan.iptv.story.ClockSticker;
import ir.velsavan.iptv.story.DateSticker;

/**
 * A page of the story editor's sticker sheet: the stickers it offers (hashtag, mention, poll,
 * question, quiz, emoji slider, clock, date) in rows, a tap telling the listener. The clock and
 * the date show the media's time (setModifiedTime).
 */
public class StoryLayerView extends PresenterFragment {
    /**
     * Used both by the presenter and for splitting the items: 8 stickers in rows of 3 give rows of
     * 3, 3 and 2.
     */
    private static final int COLUMNS = 3;
    /**
     * The size given to the clock and date preview objects.
     */
    private static final int PREVIEW_SIZE_DP = 100;

    private final StoryEntityArrayPresenter.OnStoryEntityClickListener listener;
    /**
     * Zero until setModifiedTime is called, and stickers() reads zero or less as "use the current
     * time".
     */
    private long modifiedTime;

    public StoryLayerView(StoryEntityArrayPresenter.OnStoryEntityClickListener listener) {
        this.listener = listener;
    }

    /**
     * Must be called before createView, since the stickers are built there; a later call does not
     * change previews already made.
     */
    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    @Override
    public View createView(Context context) {
        // mContext is set from the given context before the presenter and rows are created with
        // it.
        mContext = context;
        StoryEntityArrayPresenter presenter = new StoryEntityArrayPresenter(context, 0, COLUMNS, listener);
        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        ArrayList<StoryEntityItem> items = stickers();
        for (int i = 0; i < items.size(); i += COLUMNS) {
            // Each row copies its slice of items, so rows do not share a view of the list. For i =
            // 6 with 8 items the slice is subList(6, 8), two stickers.
            StoryEntityItemArray row = new StoryEntityItemArray(new ArrayList<>(items.subList(i, Math.min(items.size(), i + COLUMNS))));
            rows.addView(presenter.createHolder(row).itemView);
        }
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(rows);
        fragmentView = scrollView;
        return fragmentView;
    }

    private ArrayList<StoryEntityItem> stickers() {
        // E.g. a modifiedTime of 0 falls back to System.currentTimeMillis(), so the clock and date
        // then show the moment the sheet is built.
        long time = modifiedTime > 0 ? modifiedTime : System.currentTimeMillis();
        ArrayList<StoryEntityItem> items = new ArrayList<>();
        // This order fixes where each sticker sits in the grid: hashtag, mention and poll form the
        // first row, and the date is last.
        for (StoryEntityItem.StoryEntityTypeEnum type : new StoryEntityItem.StoryEntityTypeEnum[]{
                StoryEntityItem.StoryEntityTypeEnum.hashtagPreview, StoryEntityItem.StoryEntityTypeEnum.mentionPreview,
                StoryEntityItem.StoryEntityTypeEnum.pollPreview, StoryEntityItem.StoryEntityTypeEnum.questionPreview,
                StoryEntityItem.StoryEntityTypeEnum.quizPreview, StoryEntityItem.StoryEntityTypeEnum.emojiSliderPreview,
                StoryEntityItem.StoryEntityTypeEnum.clockPreview, StoryEntityItem.StoryEntityTypeEnum.datePreview}) {
            StoryEntityItem item = new StoryEntityItem();
            item.storyEntityType = type;
            // Each item gets only the object of its own type; all its other sticker objects stay
            // null.
            item.pollObject = type == StoryEntityItem.StoryEntityTypeEnum.pollPreview ? new StoryPollObject() : null;
            item.questionObject = type == StoryEntityItem.StoryEntityTypeEnum.questionPreview ? new StoryQuestionObject() : null;
            item.quizObject = type == StoryEntityItem.StoryEntityTypeEnum.quizPreview ? new StoryQuizObject() : null;
            item.emojiSliderObject = type == StoryEntityItem.StoryEntityTypeEnum.emojiSliderPreview ? new EmojiSliderObject() : null;
            // The clock preview is circular and the date preview uses the white theme, and both
            // use the same time and size.
            item.clockObject = type == StoryEntityItem.StoryEntityTypeEnum.clockPreview ? new RubinoClockObject(ClockSticker.ClockMode.CIRCULAR, time, PREVIEW_SIZE_DP) : null;
            item.dateObject = type == StoryEntityItem.StoryEntityTypeEnum.datePreview ? new RubinoDateObject(DateSticker.DateTheme.WHITE, time, PREVIEW_SIZE_DP) : null;
            items.add(item);
        }
        return items;
    }

    /**
     * Null until createView has run.
     */
    public View getFragmentView() {
        return fragmentView;
    }

    /** Closes what the page has open over it. */
    public void dismiss() {
        // Only closes the dialog currently shown over the page; the page itself stays.
        dismissCurrentDialog();
    }

    /** The page plays no media of its own: nothing to pause. */
    public void onPauseMedia() {
    }
}
