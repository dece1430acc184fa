/*
 * Shows a list of on/off notification switches grouped under message, group, channel, in-app and
 * event headers, backed by a server setting and a local copy in MessengerPreferences. createView
 * builds the action bar and list, assigns fixed row positions, then fetches the current settings
 * from the messenger API, stores them in preferences and redraws. Each switch tap flips the cell
 * and records the new value in pendingSettings under the parameter's enum name. Binding prefers
 * that map over stored values, so flipped switches survive a rebind. The done item sends the map
 * to the server; on success the values are copied into the stored settings object, written to
 * preferences and the screen closes, while a progress view cross-fades with the done icon during
 * the request.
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

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.messenger.LocaleHelper;
import ir.jallavan.messenger.NotificationCenter;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.rghapp.components.CustomLinearLayoutManager;
import ir.jallavan.rghapp.components.ProgressView;
import ir.jallavan.rghapp.components.RecyclerBase;
import ir.jallavan.rghapp.components.RecyclerListView;
import ir.jallavan.rghapp.HeaderCell;
import ir.jallavan.ui.ActionBar.ActionBar;
import ir.jallavan.ui.ActionBar.ActionBarMenuItem;
import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.jallavan.ui.Cells.TextInfoCell;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.model.FragmentType;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.messenger.GetNotificationSettingOutput;
import ir.velsavan.iptv.model.messenger.GetSettingInput;
import ir.velsavan.iptv.model.messenger.NotificationSettingObject;
import ir.velsavan.iptv.model.messenger.SetSettingInput;
import ir.velsavan.iptv.model.messenger.SetSettingOutput;
import ir.ralbefen.messenger.manager.MessengerPreferences;

import java.util.HashMap;
import java.util.Map;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

/**
 * The int row fields below are filled by initRowIndexes in createView, and the adapter compares
 * every position against them, so they must be set before the list is laid out; until then all of
 * them are 0.
 */
public class NotificationsSettingsFragment extends BaseFragment implements NotificationCenter.NotificationObserver {

    private ActionBarMenuItem doneButton;
    private RecyclerListView recyclerView;
    private NotificationsSettingsAdapter adapter;
    private ProgressView progressView;
    private AnimatorSet animatorSet;

    /**
     * Set to true by the done click just before saveSettings and reset only by a failed save; on
     * success the fragment closes instead.
     */
    private boolean isSaving;

    /**
     * Null until the first switch tap; keys are ParameterNameEnum names and values are Boolean.
     * Tapping a row twice overwrites its entry, so a stored true tapped off and on again leaves
     * "user_notification" -> true in the map, and that entry is still sent.
     */
    private Map<String,Object> pendingSettings;

    private int messagesHeaderRow;
    private int userNotificationRow;
    private int userMessagePreviewRow;
    private int groupHeaderRow;
    private int groupNotificationRow;
    private int groupMessagePreviewRow;
    private int channelHeaderRow;
    private int channelNotificationRow;
    private int channelMessagePreviewRow;
    private int inAppHeaderRow;
    private int inAppSoundRow;
    private int inAppPreviewRow;
    private int eventsHeaderRow;
    private int newContactsRow;
    private int userDividerRow;
    private int groupDividerRow;
    private int channelDividerRow;
    private int inAppDividerRow;
    private int eventsDividerRow;
    /**
     * Stays 0 until initRowIndexes runs, so the adapter reports an empty list before then.
     */
    private int itemCount = 0;

    private Disposable saveSubscription;
    /**
     * Replaced by the server data in loadSettings and re-read from preferences on each switch
     * bind; applySettingsToPreferences changes this same object in place before writing it back.
     */
    private NotificationSettingObject notificationSettings;

    public NotificationsSettingsFragment() {
        super();
        this.fragmentType = FragmentType.Messenger;
        this.fragmentName = "NotificationsSettingsActivity";
    }


    /**
     * Maps view types to cells: 0 is a header, 1 is a switch row, 2 is a divider info cell, and
     * any other type gets a detail cell.
     */
    private class NotificationsSettingsAdapter extends RecyclerListView.RecyclerAdapter {

        private Context context;

        public NotificationsSettingsAdapter(Context context) {
            this.context = context;
        }

        @Override
        public boolean isEnabled(RecyclerBase.ItemViewHolder holder) {
            // the first four header rows are not clickable
            int position = holder.getAdapterPosition();
            // Position 16 (the events header) and the divider rows, such as 3, are not listed, so
            // they count as enabled; a tap on them still reaches onSettingClicked, which ignores
            // any view that is not a SwitchRowView.
            return position != 0 && position != 4 && position != 8 && position != 12;
        }

        @Override
        public int getItemCount() {
            // After initRowIndexes this is 19.
            return itemCount;
        }

        @Override
        public RecyclerBase.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            switch (viewType) {
                case 0:
                    view = new HeaderCell(context);
                    // Headers, switches and detail cells get a white background against the gray
                    // frame set in createView; the divider cell in case 2 keeps its own look.
                    view.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
                    break;
                case 1:
                    view = new SwitchRowView(context);
                    view.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
                    break;
                case 2:
                    view = new TextInfoCell(context);
                    break;
                default:
                    view = new TextDetailCell(context);
                    view.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
                    break;
            }
            return new RecyclerListView.ItemHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerBase.ItemViewHolder holder, int position) {
            // Only header and switch types are bound here; type 2 divider rows get no binding.
            switch (holder.getItemViewType()) {
                case 0:
                    HeaderCell headerCell = (HeaderCell) holder.itemView;
                    // The header text is chosen by matching the position against the header row
                    // fields.
                    if (position == messagesHeaderRow) {
                        headerCell.setText("اعلان های پیام");
                    } else if (position == groupHeaderRow) {
                        headerCell.setText("اعلان های گروه");
                    } else if (position == channelHeaderRow) {
                        headerCell.setText("اعلان های کانال");
                    } else if (position == inAppHeaderRow) {
                        headerCell.setText("اعلان های درون برنامه ای");
                    } else if (position == eventsHeaderRow) {
                        headerCell.setText("رویدادها");
                    }
                    break;
                case 1:
                    SwitchRowView switchCell = (SwitchRowView) holder.itemView;
                    // Settings are read from preferences on every bind. The switches therefore
                    // show whatever was last stored there, by loadSettings or by a save, unless a
                    // pending toggle exists for the row, and this also keeps notificationSettings
                    // filled before applySettingsToPreferences uses it.
                    notificationSettings= MessengerPreferences.getInstance().getNotificationSettings();
                    // Each switch shows pendingOr's result, and the third argument to
                    // setTextAndCheck is false only for inAppPreviewRow.
                    if (position == userNotificationRow) {
                        switchCell.setTextAndCheck("نمایش اعلان ها",
                                pendingOr(NotificationSettingObject.ParameterNameEnum.user_notification, notificationSettings.user_notification), true);
                    } else if (position == userMessagePreviewRow) {
                        switchCell.setTextAndCheck("پیش نمایش پیام",
                                pendingOr(NotificationSettingObject.ParameterNameEnum.user_message_preview, notificationSettings.user_message_preview), true);
                    } else if (position == groupNotificationRow) {
                        switchCell.setTextAndCheck("نمایش اعلان ها",
                                pendingOr(NotificationSettingObject.ParameterNameEnum.group_notification, notificationSettings.group_notification), true);
                    } else if (position == groupMessagePreviewRow) {
                        switchCell.setTextAndCheck("پیش نمایش پیام",
                                pendingOr(NotificationSettingObject.ParameterNameEnum.group_message_preview, notificationSettings.group_message_preview), true);
                    } else if (position == channelNotificationRow) {
                        switchCell.setTextAndCheck("نمایش اعلان ها",
                                pendingOr(NotificationSettingObject.ParameterNameEnum.channel_notification, notificationSettings.channel_notification), true);
                    } else if (position == channelMessagePreviewRow) {
                        switchCell.setTextAndCheck("پیش نمایش پیام",
                                pendingOr(NotificationSettingObject.ParameterNameEnum.channel_message_preview, notificationSettings.channel_message_preview), true);
                    } else if (position == inAppSoundRow) {
                        switchCell.setTextAndCheck("صداهای درون برنامه",
                                pendingOr(NotificationSettingObject.ParameterNameEnum.in_app_sound, notificationSettings.in_app_sound), true);
                    } else if (position == inAppPreviewRow) {
                        switchCell.setTextAndCheck("پیش نمایش درون برنامه",
                                pendingOr(NotificationSettingObject.ParameterNameEnum.in_app_preview, notificationSettings.in_app_preview), false);
                    } else if (position == newContactsRow) {
                        // The label for this row joins fixed text with the localized app name read
                        // from resources.
                        switchCell.setTextAndCheck("مخاطب به "+LocaleHelper.getString(R.string.AppNameFarsi)+" پیوست",
                                pendingOr(NotificationSettingObject.ParameterNameEnum.new_contacts, notificationSettings.new_contacts), true);
                    }
                    break;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // With the 19 rows from initRowIndexes, the 5 headers give 0, the 9 switches give 1
            // and the 5 dividers give 2; an unmatched position falls back to 0, a header.
            if (position == messagesHeaderRow || position == groupHeaderRow || position == channelHeaderRow || position == inAppHeaderRow || position == eventsHeaderRow) {
                return 0;
            } else if (position == userNotificationRow || position == userMessagePreviewRow || position == groupNotificationRow || position == groupMessagePreviewRow || position == channelNotificationRow || position == channelMessagePreviewRow || position == inAppSoundRow || position == inAppPreviewRow || position == newContactsRow) {
                return 1;
            } else if (position == userDividerRow || position == groupDividerRow || position == channelDividerRow || position == inAppDividerRow || position == eventsDividerRow) {
                return 2;
            }
            return 0;
        }
    }

    /**
     * Returns the pending value when this parameter was tapped, otherwise the stored one. For
     * example, a stored user_notification of true with a pending entry of false yields false. The
     * cast is valid because onSettingClicked stores only Boolean values.
     */
    private boolean pendingOr(NotificationSettingObject.ParameterNameEnum parameter, boolean stored) {
        if (pendingSettings != null && pendingSettings.containsKey(parameter.name())) {
            return (Boolean) pendingSettings.get(parameter.name());
        }
        return stored;
    }

    /**
     * Sends every pending change in one request; the success path ends the fragment, so this runs
     * at most once per successful save.
     */
    private void saveSettings() {
        setProgressVisible(true);
        if (saveSubscription != null) {
            saveSubscription.dispose();
        }
        // Through the done button the map is never null here, and each switch tap adds a key, so
        // this early return is only a guard.
        if (pendingSettings==null || pendingSettings.isEmpty()){
            return;
        }
        // The subscription is added to the fragment's compositeDisposable, and the map is passed
        // to SetSettingInput as it is.
        compositeDisposable.add(MessengerApi.getInstance().setSetting(new SetSettingInput(pendingSettings)).subscribeWith(new DisposableObserver<MessangerOutput<SetSettingOutput>>() {
            @Override
            public void onNext(MessangerOutput<SetSettingOutput> output) {
                setProgressVisible(false);
                // Pending values are applied locally only after the server accepts them, and
                // before finishFragment, so the next screen reading preferences sees them.
                applySettingsToPreferences();
                finishFragment();
            }

            @Override
            public void onError(Throwable e) {
                setProgressVisible(false);
                // Clearing the flag lets the done item start a new save; pendingSettings is kept,
                // so a retry sends the same values.
                isSaving = false;
            }

            @Override
            public void onComplete() {

            }
        }));
    }

    private void onSettingClicked(View view, int position) {
        // Without a parent activity the click is ignored and nothing is recorded.
        if (getParentActivity() == null) {
            return;
        }
        if (view instanceof SwitchRowView) {
            SwitchRowView cell = (SwitchRowView) view;
            // The cell is flipped first and its new state is then read back, so the recorded value
            // always matches what the switch shows: a switch showing true is tapped and false is
            // stored.
            cell.setChecked(!cell.isChecked());
            if(pendingSettings==null){
                pendingSettings=new HashMap<>();
            }
            String key=null;
            if (position == userNotificationRow) {
                key=NotificationSettingObject.ParameterNameEnum.user_notification.name();
            } else if (position == userMessagePreviewRow) {
                key=NotificationSettingObject.ParameterNameEnum.user_message_preview.name();
            } else if (position == groupNotificationRow) {
                key=NotificationSettingObject.ParameterNameEnum.group_notification.name();
            } else if (position == groupMessagePreviewRow) {
                key=NotificationSettingObject.ParameterNameEnum.group_message_preview.name();
            } else if (position == channelNotificationRow) {
                key=NotificationSettingObject.ParameterNameEnum.channel_notification.name();
            } else if (position == channelMessagePreviewRow) {
                key=NotificationSettingObject.ParameterNameEnum.channel_message_preview.name();
            } else if (position == inAppSoundRow) {
                key=NotificationSettingObject.ParameterNameEnum.in_app_sound.name();
            } else if (position == inAppPreviewRow) {
                key=NotificationSettingObject.ParameterNameEnum.in_app_preview.name();
            } else if (position == newContactsRow) {
                key=NotificationSettingObject.ParameterNameEnum.new_contacts.name();
            }
            // key stays null only for positions that are not switch rows; those add nothing to the
            // map.
            if(key!=null){
                pendingSettings.put(key, cell.isChecked());
            }
        }
    }

    /**
     * This relies on notificationSettings being non-null, which binding a switch or loadSettings
     * ensures before any save can succeed.
     */
    private void applySettingsToPreferences(){
        for(String key:pendingSettings.keySet()){

            try {
                // valueOf throws for a name outside the enum, and the catch skips that key; keys
                // written by onSettingClicked come from name(), so they convert back unchanged.
                NotificationSettingObject.ParameterNameEnum notificationSettingSite = NotificationSettingObject.ParameterNameEnum.valueOf(key);
                if(notificationSettingSite== NotificationSettingObject.ParameterNameEnum.user_notification){
                    notificationSettings.user_notification=(Boolean) pendingSettings.get(key);
                }else if(notificationSettingSite== NotificationSettingObject.ParameterNameEnum.user_message_preview){
                    notificationSettings.user_message_preview=(Boolean) pendingSettings.get(key);
                }else if(notificationSettingSite== NotificationSettingObject.ParameterNameEnum.group_notification){
                    notificationSettings.group_notification=(Boolean) pendingSettings.get(key);
                }else if(notificationSettingSite== NotificationSettingObject.ParameterNameEnum.group_message_preview){
                    notificationSettings.group_message_preview=(Boolean) pendingSettings.get(key);
                }else if(notificationSettingSite== NotificationSettingObject.ParameterNameEnum.channel_notification){
                    notificationSettings.channel_notification=(Boolean) pendingSettings.get(key);
                }else if(notificationSettingSite== NotificationSettingObject.ParameterNameEnum.channel_message_preview){
                    notificationSettings.channel_message_preview=(Boolean) pendingSettings.get(key);
                }else if(notificationSettingSite== NotificationSettingObject.ParameterNameEnum.in_app_sound){
                    notificationSettings.in_app_sound=(Boolean) pendingSettings.get(key);
                }else if(notificationSettingSite== NotificationSettingObject.ParameterNameEnum.in_app_preview){
                    notificationSettings.in_app_preview=(Boolean) pendingSettings.get(key);
                }else if(notificationSettingSite== NotificationSettingObject.ParameterNameEnum.new_contacts){
                    notificationSettings.new_contacts=(Boolean) pendingSettings.get(key);
                }

            }catch (Exception ex){
                continue;
            }


        }
        // The whole object is written, so fields without a pending entry keep the values last read
        // from preferences.
        MessengerPreferences.getInstance().setNotificationSettings(notificationSettings);
    }
    /**
     * Cross-fades the done icon and the progress view over 150 ms; before createView doneButton is
     * null and the call does nothing.
     */
    private void setProgressVisible(boolean progressVisible) {
        if (doneButton == null) {
            return;
        }
        if (animatorSet != null) {
            // Cancelling the previous set runs its cancel handler, which nulls animatorSet because
            // the field still points at it. Its end handler then sees null and leaves visibility
            // alone, so a stale animation cannot hide a view the new one is showing.
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();
        if (progressVisible) {
            // The progress view is made visible before it fades in, while the done icon is hidden
            // only when the animation ends, at the line in onAnimationEnd.
            progressView.setVisibility(View.VISIBLE);
            doneButton.setEnabled(false);
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(doneButton.getImageView(), "scaleX", 0.1f),
                    ObjectAnimator.ofFloat(doneButton.getImageView(), "scaleY", 0.1f),
                    ObjectAnimator.ofFloat(doneButton.getImageView(), "alpha", 0.0f),
                    ObjectAnimator.ofFloat(progressView, "scaleX", 1.0f),
                    ObjectAnimator.ofFloat(progressView, "scaleY", 1.0f),
                    ObjectAnimator.ofFloat(progressView, "alpha", 1.0f));
        } else {
            // The icon is made visible before it fades back in; the progress view is hidden only
            // at the end of the animation.
            doneButton.getImageView().setVisibility(View.VISIBLE);
            doneButton.setEnabled(true);
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(progressView, "scaleX", 0.1f),
                    ObjectAnimator.ofFloat(progressView, "scaleY", 0.1f),
                    ObjectAnimator.ofFloat(progressView, "alpha", 0.0f),
                    ObjectAnimator.ofFloat(doneButton.getImageView(), "scaleX", 1.0f),
                    ObjectAnimator.ofFloat(doneButton.getImageView(), "scaleY", 1.0f),
                    ObjectAnimator.ofFloat(doneButton.getImageView(), "alpha", 1.0f));
        }
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                if (animatorSet != null && animatorSet.equals(animation)) {
                    animatorSet = null;
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The equality check makes only the current set change visibility at its end.
                if (animatorSet != null && animatorSet.equals(animation)) {
                    if (!progressVisible) {
                        progressView.setVisibility(View.INVISIBLE);
                    } else {
                        doneButton.getImageView().setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        animatorSet.setDuration(150);
        animatorSet.start();
    }

    private void initRowIndexes(){
        // Resetting first means a repeated call assigns the same positions instead of continuing
        // the count.
        itemCount = 0;

        // Each row takes the next index in order, and itemCount ends as the total: 19 rows, 0 to
        // 18. Headers land on 0, 4, 8, 12 and 16, and dividers on 3, 7, 11, 15 and 18.
        messagesHeaderRow = itemCount++;
        userNotificationRow = itemCount++;
        userMessagePreviewRow = itemCount++;
        userDividerRow = itemCount++;
        groupHeaderRow = itemCount++;
        groupNotificationRow = itemCount++;
        groupMessagePreviewRow = itemCount++;
        groupDividerRow = itemCount++;
        channelHeaderRow = itemCount++;
        channelNotificationRow = itemCount++;
        channelMessagePreviewRow = itemCount++;
        channelDividerRow = itemCount++;
        inAppHeaderRow = itemCount++;
        inAppSoundRow = itemCount++;
        inAppPreviewRow = itemCount++;
        inAppDividerRow = itemCount++;
        eventsHeaderRow = itemCount++;
        newContactsRow = itemCount++;
        eventsDividerRow = itemCount++;
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_arrow_back_white);
        actionBar.setAllowOverlayTitle(true);
        actionBar.setTitle("اعلان ها");
        actionBar.getTitleTextView().setPadding(0,0,0,0);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuItemListener(){

            @Override
            public void onItemClick(int id) {
                // -1 closes the screen without saving anything.
                if (id == -1) {
                    finishFragment();
                }
                // 1 is the id given to doneButton when it is created below.
                if (id == 1) {
                    // Ignores repeated taps while a request is running.
                    if (isSaving) {
                        return;
                    }
                    // No switch was tapped, so there is nothing to send and the screen just
                    // closes.
                    if (pendingSettings == null) {
                        finishFragment();
                        return;
                    }
                    isSaving = true;
                    saveSettings();
                }
            }
        });

        doneButton = actionBar.createMenu().addItemWithWidth(1, R.drawable.ic_done, AndroidUtilities.dp(56));
        progressView = new ProgressView(context, 1);
        // The progress view is stacked inside the done item, so the two can cross-fade in the same
        // place.
        doneButton.addView(progressView, LayoutHelper.createFrame(-1, -1));
        // Hidden until setProgressVisible(true) shows it.
        progressView.setVisibility(View.INVISIBLE);


        FrameLayout frameLayout = (FrameLayout) (fragmentView = new FrameLayout(context));
        frameLayout.setBackgroundColor(Theme.getColor("windowBackgroundGray"));

        recyclerView = new RecyclerListView(context);
        // Without an item animator, the notifyDataSetChanged calls after loading and on resume
        // redraw rows without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutAnimation(null);
        recyclerView.setLayoutManager(new CustomLinearLayoutManager(context, RecyclerView.VERTICAL, false) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        });
        recyclerView.setVerticalScrollBarEnabled(false);
        frameLayout.addView(recyclerView, LayoutHelper.createFrame(-1, -1));
        recyclerView.setAdapter(adapter = new NotificationsSettingsAdapter(context));
        // Every row tap goes to onSettingClicked with its adapter position.
        recyclerView.setOnItemClickListener((view, position) -> onSettingClicked(view, position));

        // Row positions are assigned after the adapter is attached but before the view is returned
        // and laid out. loadSettings comes after the adapter is set, so its callback finds a
        // non-null adapter.
        initRowIndexes();
        loadSettings();
        return fragmentView;
    }

    @Override
    public boolean onFragmentCreate() {
        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The adapter is null before createView. A full rebind makes each switch re-read
        // preferences, while pending taps still win through pendingOr.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
    }


    /**
     * The server result overwrites both the field and the stored preferences; switches the user
     * already tapped keep their pending values because pendingOr checks the map first.
     */
    public void loadSettings() {
        compositeDisposable.add(MessengerApi.getInstance().getNotificationSetting(new GetSettingInput()).subscribeWith(new DisposableObserver<MessangerOutput<GetNotificationSettingOutput>>() {
            @Override
            public void onNext(MessangerOutput<GetNotificationSettingOutput> output) {
                // A null output or null data leaves the previous settings and the list unchanged.
                if(output!=null) {
                    if (output.data != null) {
                        notificationSettings=output.data.notification_setting;
                        MessengerPreferences.getInstance().setNotificationSettings(notificationSettings);
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                    }
                }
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
