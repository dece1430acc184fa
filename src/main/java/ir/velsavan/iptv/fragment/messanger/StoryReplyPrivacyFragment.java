/*
 * Shows a radio list for who may reply to the user's stories and saves the choice to the server.
 * The list has a header row and three option rows. A tap records the new option in pendingChanges
 * under the story_allow_reply name. The done item then sends it through setStorySetting while a
 * spinner replaces the done icon. A successful reply stores the returned profile setting in
 * InstaAppPreferences and closes the screen. Only mode 0 sets a title, reads the current setting
 * or records changes.
 */
package ir.velsavan.iptv.fragment.messanger;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.messenger.LocaleHelper;
import ir.jallavan.messenger.NotificationCenter;
import ir.jallavan.rghapp.HeaderCell;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.rghapp.components.CustomLinearLayoutManager;
import ir.jallavan.rghapp.components.ProgressView;
import ir.jallavan.rghapp.components.RecyclerBase;
import ir.jallavan.rghapp.components.RecyclerListView;
import ir.jallavan.ui.ActionBar.ActionBar;
import ir.jallavan.ui.ActionBar.ActionBarMenuItem;
import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.jallavan.ui.Cells.TextCell;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.helper.InstaAppPreferences;
import ir.velsavan.iptv.model.FragmentType;
import ir.velsavan.iptv.model.InstaProfileSettingObject;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.SetStorySettingInput;
import ir.velsavan.iptv.model.StorySettingOutput;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class StoryReplyPrivacyFragment extends BaseFragment implements NotificationCenter.NotificationObserver {

    private RecyclerListView recyclerView;
    private ReplyOptionsAdapter adapter;

    private InstaProfileSettingObject profileSetting;
    private String profileId;
    /**
     * Only 0 is handled; any other value leaves the title unset, and taps then record nothing in
     * pendingChanges.
     */
    private int mode;
    /**
     * Maps an UpdatedParameterEnum name to its new value. It stays null until a tap records a
     * change, and while it is null the done item simply closes the screen.
     */
    private Map<String, Object> pendingChanges;
    private Disposable subscription;
    /**
     * Set by the done handler and cleared only by a failed save, so repeated done taps are ignored
     * while a request is pending.
     */
    private boolean saving;
    private ActionBarMenuItem doneItem;
    private ProgressView progressView;
    private AnimatorSet animator;

    /**
     * Option currently checked. previousOption holds the one just unchecked (-1 before any
     * change), and optionChanged makes checks animate once a change has happened.
     */
    private int selectedOption;
    private int previousOption = -1;
    private boolean optionChanged;

    /**
     * Row positions, all reassigned by updateRowIndexes.
     */
    private int itemCount;
    private int infoRow;
    private int allFollowersRow;
    private int followBackRow;
    private int offRow;

    public StoryReplyPrivacyFragment(int mode, InstaProfileSettingObject profileSetting, String profileId) {
        this.mode = mode;
        this.profileSetting = profileSetting;
        this.fragmentType = FragmentType.Messenger;
        this.profileId = profileId;
        fragmentName = "PrivacyControlActivity";
    }

    /**
     * Translates the stored enum into an option code. A null setting or an unmatched value leaves
     * selectedOption at its default 0, which checks the all-followers row.
     */
    private void loadSettingFromProfile() {
        if (profileSetting == null) {
            return;
        }
        if (mode == 0) {
            if (profileSetting.story_allow_reply == SetStorySettingInput.StoryAllowReplyEnum.AllFollowers) {
                selectedOption = 0;
            } else if (profileSetting.story_allow_reply == SetStorySettingInput.StoryAllowReplyEnum.Off) {
                selectedOption = 1;
            } else if (profileSetting.story_allow_reply == SetStorySettingInput.StoryAllowReplyEnum.FollowersFollowBack) {
                selectedOption = 2;
            }
        }
    }

    /**
     * Sends the recorded story_allow_reply value with only that parameter flagged. The spinner is
     * shown first; when there is no pending change or the value is null, the method returns before
     * any request is made.
     */
    private void saveSettings() {
        setProgressVisible(true);
        if (subscription != null) {
            subscription.dispose();
        }

        if (pendingChanges == null || pendingChanges.isEmpty()) {
            return;
        }

        SetStorySettingInput input = new SetStorySettingInput();
        input.profile_id = profileId;
        // The map holds plain Objects, so the value is cast back to the enum that onOptionClicked
        // stored.
        input.story_allow_reply = (SetStorySettingInput.StoryAllowReplyEnum) pendingChanges.get(InstaProfileSettingObject.UpdatedParameterEnum.story_allow_reply.name());
        if (input.story_allow_reply == null) {
            return;
        }

        input.updated_parameters = new HashSet<>();
        input.updated_parameters.add(InstaProfileSettingObject.UpdatedParameterEnum.story_allow_reply);

        // On success, the returned setting replaces the local one and is persisted before the
        // screen closes. On failure, the spinner goes away and saving is cleared so done can be
        // tapped again, and the screen stays open.
        compositeDisposable.add(MessengerApi.getInstance().setStorySetting(input).subscribeWith(new DisposableObserver<MessangerOutput<StorySettingOutput>>() {
            @Override
            public void onNext(MessangerOutput<StorySettingOutput> output) {
                setProgressVisible(false);
                if (output.data != null && output.data.profile_setting != null) {
                    profileSetting = output.data.profile_setting;
                    InstaAppPreferences.getInstance().setProfileSetting(profileSetting);
                }
                finishFragment();
            }

            @Override
            public void onError(Throwable e) {
                setProgressVisible(false);
                saving = false;
            }

            @Override
            public void onComplete() {
            }
        }));
    }

    /**
     * Turns a row tap into an option code. For example, with selectedOption 0, tapping row 3
     * (offRow) gives newOption 1, sets previousOption to 0 and records Off. Tapping the row that
     * is already checked changes nothing.
     */
    private void onOptionClicked(View view, int position) {
        if (position != allFollowersRow && position != followBackRow && position != offRow) {
            return;
        }

        // Options: 0 = all followers, 1 = off, 2 = followers followed back
        int currentOption = selectedOption;
        int newOption = currentOption;
        if (position == offRow) {
            newOption = 1;
        } else if (position == allFollowersRow) {
            newOption = 0;
        } else if (position == followBackRow) {
            newOption = 2;
        }

        if (newOption == currentOption) {
            return;
        }

        optionChanged = true;
        previousOption = currentOption;
        selectedOption = newOption;

        String key = null;
        Object value = null;
        if (mode == 0) {
            key = InstaProfileSettingObject.UpdatedParameterEnum.story_allow_reply.name();
            if (selectedOption == 0) {
                value = SetStorySettingInput.StoryAllowReplyEnum.AllFollowers;
            } else if (selectedOption == 1) {
                value = SetStorySettingInput.StoryAllowReplyEnum.Off;
            } else if (selectedOption == 2) {
                value = SetStorySettingInput.StoryAllowReplyEnum.FollowersFollowBack;
            }
        }

        // In a mode other than 0 no key is set, so the checked row moves but nothing is queued for
        // saving.
        if (key != null && value != null) {
            if (pendingChanges == null) {
                pendingChanges = new HashMap<>();
            }
            pendingChanges.put(key, value);
        }

        // Rebuilds the rows and notifies the adapter, so the bind unchecks previousOption and
        // checks selectedOption.
        updateRowIndexes();
    }

    /**
     * Cross-fades the done icon and the progress view over 150 ms, scaling the outgoing one to 0.1
     * and fading it. Before createView there is no done item, and the call does nothing.
     */
    private void setProgressVisible(final boolean visible) {
        if (doneItem == null) {
            return;
        }
        // Cancel a running swap first. Its cancel callback clears the field, so its end callback,
        // which follows the cancel, no longer matches and does not hide a view the new swap is
        // showing.
        if (animator != null) {
            animator.cancel();
        }
        animator = new AnimatorSet();
        // The incoming view is made visible before it animates. The done item is disabled only
        // while the spinner is showing.
        if (visible) {
            progressView.setVisibility(View.VISIBLE);
            doneItem.setEnabled(false);
            animator.playTogether(
                    ObjectAnimator.ofFloat(doneItem.getImageView(), "scaleX", 0.1f),
                    ObjectAnimator.ofFloat(doneItem.getImageView(), "scaleY", 0.1f),
                    ObjectAnimator.ofFloat(doneItem.getImageView(), "alpha", 0.0f),
                    ObjectAnimator.ofFloat(progressView, "scaleX", 1.0f),
                    ObjectAnimator.ofFloat(progressView, "scaleY", 1.0f),
                    ObjectAnimator.ofFloat(progressView, "alpha", 1.0f));
        } else {
            doneItem.getImageView().setVisibility(View.VISIBLE);
            doneItem.setEnabled(true);
            animator.playTogether(
                    ObjectAnimator.ofFloat(progressView, "scaleX", 0.1f),
                    ObjectAnimator.ofFloat(progressView, "scaleY", 0.1f),
                    ObjectAnimator.ofFloat(progressView, "alpha", 0.0f),
                    ObjectAnimator.ofFloat(doneItem.getImageView(), "scaleX", 1.0f),
                    ObjectAnimator.ofFloat(doneItem.getImageView(), "scaleY", 1.0f),
                    ObjectAnimator.ofFloat(doneItem.getImageView(), "alpha", 1.0f));
        }

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                if (animator != null && animator.equals(animation)) {
                    animator = null;
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hides the faded-out view only if this set is still the current one.
                if (animator != null && animator.equals(animation)) {
                    if (!visible) {
                        progressView.setVisibility(View.INVISIBLE);
                    } else {
                        doneItem.getImageView().setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        animator.setDuration(150);
        animator.start();
    }

    /**
     * Positions are fixed: info 0, all followers 1, follow back 2 and off 3, so itemCount is 4.
     * Option codes differ from positions; for example, offRow 3 maps to option 1.
     */
    private void updateRowIndexes() {
        itemCount = 0;
        infoRow = itemCount++;
        allFollowersRow = itemCount++;
        followBackRow = itemCount++;
        offRow = itemCount++;

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.arrow_back_grey);
        actionBar.setAllowOverlayTitle(true);
        if (mode == 0) {
            actionBar.setTitle(LocaleHelper.getString(R.string.storyAllowReply));
        }
        actionBar.getTitleTextView().setPadding(0, 0, 0, 0);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuItemListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                } else if (id == 1) {
                    // Ignored without a host activity or while a save is running; with nothing
                    // recorded, the screen just closes.
                    if (getParentActivity() == null) {
                        return;
                    }
                    if (saving) {
                        return;
                    }
                    if (pendingChanges == null) {
                        finishFragment();
                        return;
                    }
                    saving = true;
                    saveSettings();
                }
            }
        });
        doneItem = actionBar.createMenu().addItemWithWidth(1, R.drawable.ic_done, AndroidUtilities.dp(56));
        doneItem.setVisibility(View.VISIBLE);
        // The spinner sits inside the done item and stays hidden until setProgressVisible(true)
        // fades it in.
        progressView = new ProgressView(context, 1);
        doneItem.addView(progressView, LayoutHelper.createFrame(-1, -1));
        progressView.setVisibility(View.INVISIBLE);

        adapter = new ReplyOptionsAdapter(context);

        fragmentView = new FrameLayout(context);
        FrameLayout fl = (FrameLayout) fragmentView;
        fl.setBackgroundColor(Theme.getColor("windowBackgroundGray"));

        recyclerView = new RecyclerListView(context);
        recyclerView.setLayoutManager(new CustomLinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recyclerView.setVerticalScrollBarEnabled(false);
        fl.addView(recyclerView, LayoutHelper.createFrame(-1, -1));
        recyclerView.setAdapter(adapter);
        recyclerView.setOnItemClickListener((view, position) -> {
            onOptionClicked(view, position);
        });

        // The setting is read before the first row build so that the initial bind checks the
        // stored option.
        loadSettingFromProfile();
        updateRowIndexes();

        return fragmentView;
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Row indexes are rebuilt and the whole list rebound each time the screen resumes.
        updateRowIndexes();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // Clears the change tracking so no row counts as just unchecked and binds stop animating.
        previousOption = -1;
        optionChanged = false;
    }

    /**
     * Binds rows from the fragment's row positions and option state: view type 2 is the header and
     * 3 a radio option.
     */
    private class ReplyOptionsAdapter extends RecyclerListView.RecyclerAdapter {

        private Context context;

        public ReplyOptionsAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return itemCount;
        }

        @Override
        public int getItemViewType(int i) {
            // Any position that is not a known row falls to type 0.
            if (i == infoRow) {
                return 2;  // HeaderCell
            } else if (i == allFollowersRow || i == followBackRow || i == offRow) {
                return 3;  // PrivacyRadioCell
            } else {
                return 0;
            }
        }

        /**
         * Only the three option rows respond to taps.
         */
        @Override
        public boolean isEnabled(RecyclerBase.ItemViewHolder holder) {
            int position = holder.getAdapterPosition();
            return position == offRow || position == allFollowersRow || position == followBackRow;
        }

        @Override
        public void onBindViewHolder(RecyclerBase.ItemViewHolder holder, int position) {
            switch (holder.getItemViewType()) {
                case 0: {
                    TextDetailCell textCell = (TextDetailCell) holder.itemView;
                    break;
                }
                case 1:
                    TextCell textCell = (TextCell) holder.itemView;
                    textCell.setText("");
                    break;
                // The info text is set only in mode 0.
                case 2: {
                    HeaderCell headerCell = (HeaderCell) holder.itemView;
                    if (position == infoRow && mode == 0) {
                        headerCell.setText(LocaleHelper.getString(R.string.storyAllowReplyInfo));
                    }
                    break;
                }
                // Each option row is bound with its option code. The row just left is unchecked
                // and the newly selected one checked, with animation only after a change. For
                // example, after moving from 0 to 1, row 1 is unchecked and row 3 checked. Other
                // rows get no setChecked call.
                case 3: {
                    PrivacyRadioCell cell = (PrivacyRadioCell) holder.itemView;
                    int option = 0;
                    if (position == allFollowersRow) {
                        cell.setOption("همه", previousOption == 0, true);
                        option = 0;
                    } else if (position == followBackRow) {
                        cell.setOption(LocaleHelper.getString(R.string.followBack), previousOption == 2, offRow != -1);
                        option = 2;
                    } else if (position == offRow) {
                        cell.setOption("هیچ کس", previousOption == 1, false);
                        option = 1;
                    }

                    if (previousOption == option) {
                        cell.setChecked(false, optionChanged);
                    } else if (selectedOption == option) {
                        cell.setChecked(true, optionChanged);
                    }
                    break;
                }
            }
        }

        @Override
        public RecyclerBase.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            switch (viewType) {
                case 0:
                    view = new TextDetailCell(context);
                    view.setBackgroundColor(ir.jallavan.rghapp.Theme.getColor("windowBackgroundWhite"));
                    break;
                case 1:
                    view = new TextCell(context);
                    break;
                case 2:
                    view = new HeaderCell(context);
                    view.setBackgroundColor(ir.jallavan.rghapp.Theme.getColor("windowBackgroundWhite"));
                    break;
                default:
                    view = new PrivacyRadioCell(context);
                    view.setBackgroundColor(ir.jallavan.rghapp.Theme.getColor("windowBackgroundWhite"));
                    break;
            }
            return new RecyclerListView.ItemHolder(view);
        }
    }
}
