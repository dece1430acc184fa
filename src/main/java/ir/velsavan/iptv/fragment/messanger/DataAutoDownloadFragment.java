/*
 * Lets the user edit, for one media type chosen at construction, whether automatic download is on
 * for contacts, other users, groups and channels, separately over mobile data and over Wi-Fi, plus
 * a per-network maximum size for every type except photos. onFragmentCreate assigns each list row
 * an index, and the adapter uses those indexes to pick cell types and bind values read from
 * MessengerPreferences through getAutoDownloadSetting. Switch taps and size changes are collected
 * as AutoDownloadSettingObject values in pendingSettings, keyed by
 * DataSettingObject.ParameterNameEnum names. Tapping the done button sends that map through
 * MessengerApi.setSetting while a progress view replaces the button's icon. Only after the server
 * replies are the edits merged into the stored DataSettingObject, written back to preferences, and
 * the screen closed.
 */
package ir.velsavan.iptv.fragment.messanger;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.observers.DisposableObserver;

import ir.jallavan.messenger.AndroidUtilities;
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
import ir.jallavan.ui.Cells.TextInfoCell;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.model.FragmentType;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.messenger.AutoDownloadSettingObject;
import ir.velsavan.iptv.model.messenger.DataSettingObject;
import ir.velsavan.iptv.model.messenger.SetSettingInput;
import ir.velsavan.iptv.model.messenger.SetSettingOutput;
import ir.ralbefen.messenger.manager.MessengerPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * A settings screen for one media type, with a header, four switch rows, an optional max size row
 * and a divider for mobile data, then the same block for Wi-Fi.
 */
public class DataAutoDownloadFragment extends BaseFragment {

    /**
     * One of the TYPE_ constants. It sets the title, whether max size rows exist (not for photos),
     * which DataSettingObject fields are read and which pendingSettings keys are written.
     */
    private int mediaType;
    /**
     * The done item in the action bar, menu id 1. It stays null until createView runs, and
     * animateProgress does nothing before then.
     */
    private ActionBarMenuItem doneButton;
    /**
     * The running swap between the done icon and the progress view. It is null when none has been
     * started, and onAnimationCancel sets it back to null.
     */
    private AnimatorSet animatorSet;
    /**
     * Added inside doneButton to cover it while a save request is running. It is INVISIBLE at
     * rest.
     */
    private ProgressView progressView;
    private AutoDownloadAdapter adapter;
    private RecyclerListView recyclerView;

    /**
     * List positions assigned by onFragmentCreate in display order. The adapter and click handler
     * compare positions against these fields, and a max size field holds -1 when that row is left
     * out.
     */
    private int cellularHeaderRow;
    private int cellularContactsRow;
    private int cellularOtherUsersRow;
    private int cellularGroupsRow;
    private int cellularChannelsRow;
    private int cellularMaxSizeRow;
    private int cellularDividerRow;
    private int wifiHeaderRow;
    private int wifiContactsRow;
    private int wifiOtherUsersRow;
    private int wifiGroupsRow;
    private int wifiChannelsRow;
    private int wifiMaxSizeRow;
    private int bottomDividerRow;
    private int roamingHeaderRow;
    private int roamingContactsRow;
    private int roamingOtherUsersRow;
    private int roamingGroupsRow;
    private int roamingChannelsRow;
    private int roamingMaxSizeRow;
    private int roamingDividerRow;
    private int rowCount;
    /**
     * Edits not yet saved, keyed by a ParameterNameEnum name such as wifi_video_auto_download,
     * with an AutoDownloadSettingObject as value. It is null until the first edit and is cleared
     * after a successful save.
     */
    private Map<String, Object> pendingSettings;
    /**
     * Set when the done tap starts a save and cleared when the request fails or succeeds. While it
     * is set, further done taps are ignored.
     */
    private boolean isSaving;
    /**
     * Media type codes passed to the constructor and compared against mediaType throughout. A
     * value outside 2 to 6 gives no title, and edits are not recorded.
     */
    public static int TYPE_PHOTO = 2;
    public static int TYPE_VIDEO = 3;
    public static int TYPE_FILE = 4;
    public static int TYPE_GIF = 5;
    public static int TYPE_MUSIC = 6;
    /**
     * Upper limit handed to every MaxSizeCell together with the current value.
     */
    private long defaultMaxSize;

    public DataAutoDownloadFragment(int mediaType) {
        super();
        this.mediaType = mediaType;
        // 50 * 1024 * 1024 = 52,428,800 bytes, which is 50 MiB and fits in an int before widening
        // to long.
        defaultMaxSize = 50 * 1024 * 1024;
        fragmentType = FragmentType.Messenger;
        fragmentName = "DataAutoDownloadActivity";

    }

    /**
     * Sends pendingSettings to the server when it holds edits, otherwise closes the screen
     * straight away. The result callbacks reset isSaving and the progress animation, so this must
     * only be called after the done handler has set isSaving.
     */
    private void saveSettings() {
        // With nothing edited there is nothing to send, so the screen closes without a request.
        if (pendingSettings != null && !pendingSettings.isEmpty()) {
            // The icon changes to the progress view before the request starts, and the done item
            // is disabled so it cannot be tapped again.
            animateProgress(true);
            // Adding the observer to compositeDisposable keeps the request among the fragment's
            // other subscriptions.
            compositeDisposable.add(MessengerApi.getInstance().setSetting(new SetSettingInput(pendingSettings))
                    .subscribeWith(new DisposableObserver<MessangerOutput<SetSettingOutput>>() {
                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure the done icon returns and isSaving is cleared, so another
                            // tap retries. pendingSettings is left as it was, so the same edits
                            // are sent again.
                            animateProgress(false);
                            isSaving = false;
                        }

                        @Override
                        public void onNext(MessangerOutput<SetSettingOutput> setSettingOutput) {
                            // Local preferences change only here, after the server has answered,
                            // by merging pendingSettings over the stored DataSettingObject.
                            DataSettingObject dataSettingObject = buildSettingObject();
                            MessengerPreferences.getInstance().setDataSettings(dataSettingObject);
                            // Clears the edits once they are stored. A later done tap on this
                            // instance then finds an empty map and simply closes.
                            pendingSettings.clear();
                            animateProgress(false);
                            isSaving = false;
                            finishFragment();

                        }
                    }));

        } else {
            finishFragment();
        }

    }

    /**
     * Fetches the stored DataSettingObject and overwrites each field whose ParameterNameEnum name
     * matches a pendingSettings key with the edited AutoDownloadSettingObject. Keys that match no
     * name are skipped, and fields without a pending key keep their stored values.
     */
    private DataSettingObject buildSettingObject() {
        DataSettingObject dataSettingObject = MessengerPreferences.getInstance().getDataSettings();
        // Any exception in the copy loop is caught and ignored. The object is then returned with
        // whatever fields were assigned before the exception.
        try {
            if (pendingSettings != null)
                for (String key : pendingSettings.keySet()) {
                    // Each branch ties one enum name to the field of the same name. A new media
                    // and network pair needs both a branch here and a key in the write paths.
                    if (key.equals(DataSettingObject.ParameterNameEnum.cellular_file_auto_download.name())) {
                        dataSettingObject.cellular_file_auto_download = (AutoDownloadSettingObject) pendingSettings.get(key);
                    } else if (key.equals(DataSettingObject.ParameterNameEnum.cellular_photo_auto_download.name())) {
                        dataSettingObject.cellular_photo_auto_download = (AutoDownloadSettingObject) pendingSettings.get(key);
                    } else if (key.equals(DataSettingObject.ParameterNameEnum.cellular_video_auto_download.name())) {
                        dataSettingObject.cellular_video_auto_download = (AutoDownloadSettingObject) pendingSettings.get(key);
                    } else if (key.equals(DataSettingObject.ParameterNameEnum.wifi_file_auto_download.name())) {
                        dataSettingObject.wifi_file_auto_download = (AutoDownloadSettingObject) pendingSettings.get(key);
                    } else if (key.equals(DataSettingObject.ParameterNameEnum.wifi_video_auto_download.name())) {
                        dataSettingObject.wifi_video_auto_download = (AutoDownloadSettingObject) pendingSettings.get(key);
                    } else if (key.equals(DataSettingObject.ParameterNameEnum.wifi_photo_auto_download.name())) {
                        dataSettingObject.wifi_photo_auto_download = (AutoDownloadSettingObject) pendingSettings.get(key);
                    } else if (key.equals(DataSettingObject.ParameterNameEnum.wifi_gif_auto_download.name())) {
                        dataSettingObject.wifi_gif_auto_download = (AutoDownloadSettingObject) pendingSettings.get(key);
                    } else if (key.equals(DataSettingObject.ParameterNameEnum.cellular_gif_auto_download.name())) {
                        dataSettingObject.cellular_gif_auto_download = (AutoDownloadSettingObject) pendingSettings.get(key);
                    } else if (key.equals(DataSettingObject.ParameterNameEnum.wifi_music_auto_download.name())) {
                        dataSettingObject.wifi_music_auto_download = (AutoDownloadSettingObject) pendingSettings.get(key);
                    } else if (key.equals(DataSettingObject.ParameterNameEnum.cellular_music_auto_download.name())) {
                        dataSettingObject.cellular_music_auto_download = (AutoDownloadSettingObject) pendingSettings.get(key);
                    }
                }
        } catch (Exception e) {
        }

        return dataSettingObject;
    }

    /**
     * Returns the entry already edited on this screen for the given network, or the stored one.
     */
    private AutoDownloadSettingObject getEditedSetting(boolean isCellular) {
        // Returns the first pending entry whose key starts with the network prefix. Only keys for
        // this screen's mediaType are ever written, so there is at most one cellular and one Wi-Fi
        // entry. Example: after a tap on a video cellular row, a cellular lookup returns the
        // object stored under cellular_video_auto_download.
        if (pendingSettings != null) {
            String prefix = isCellular ? "cellular_" : "wifi_";
            for (Map.Entry<String, Object> entry : pendingSettings.entrySet()) {
                if (entry.getKey().startsWith(prefix) && entry.getValue() instanceof AutoDownloadSettingObject) {
                    return (AutoDownloadSettingObject) entry.getValue();
                }
            }
        }
        // With no pending edit for that network, the stored or newly created setting from
        // getAutoDownloadSetting is returned. Later edits then start from the values currently
        // shown.
        return getAutoDownloadSetting(isCellular);
    }

    /**
     * Turns a switch row's position into 1 or 0 by reading the matching boolean of the stored
     * setting for its network. Any other position gives 0, and settings are read from preferences
     * again on every call.
     */
    private int getCheckState(int pos) {

        AutoDownloadSettingObject wifi = getAutoDownloadSetting(false);
        AutoDownloadSettingObject cellular = getAutoDownloadSetting(true);
        if (pos == cellularContactsRow) {
            return cellular.contacts ? 1 : 0;
        } else if (pos == cellularOtherUsersRow) {
            return cellular.other_users ? 1 : 0;
        } else if (pos == cellularGroupsRow) {
            return cellular.groups ? 1 : 0;
        } else if (pos == cellularChannelsRow) {
            return cellular.channels ? 1 : 0;
        } else if (pos == wifiContactsRow) {
            return wifi.contacts ? 1 : 0;
        } else if (pos == wifiOtherUsersRow) {
            return wifi.other_users ? 1 : 0;
        } else if (pos == wifiGroupsRow) {
            return wifi.groups ? 1 : 0;
        } else if (pos == wifiChannelsRow) {
            return wifi.channels ? 1 : 0;
        }
        return 0;


    }

    /**
     * The reverse of getCheckState. A value of exactly 1 sets the matching boolean to true, and
     * any other value sets it to false. It writes to the objects returned by
     * getAutoDownloadSetting, not to pendingSettings.
     */
    private void setCheckState(int pos, int value) {

        AutoDownloadSettingObject wifi = getAutoDownloadSetting(false);
        AutoDownloadSettingObject cellular = getAutoDownloadSetting(true);
        if (pos == cellularContactsRow) {
            cellular.contacts = value == 1;
        } else if (pos == cellularOtherUsersRow) {
            cellular.other_users = value == 1;
        } else if (pos == cellularGroupsRow) {
            cellular.groups = value == 1;
        } else if (pos == cellularChannelsRow) {
            cellular.channels = value == 1;
        } else if (pos == wifiContactsRow) {
            wifi.contacts = value == 1;
        } else if (pos == wifiOtherUsersRow) {
            wifi.other_users = value == 1;
        } else if (pos == wifiGroupsRow) {
            wifi.groups = value == 1;
        } else if (pos == wifiChannelsRow) {
            wifi.channels = value == 1;
        }

    }

    /**
     * Swaps the done icon and the progress view over 150 ms. A true argument shrinks the icon to
     * 0.1 scale and alpha 0 while the progress view grows to full size, and false does the
     * reverse. The view that ends faded out is then made INVISIBLE.
     */
    private void animateProgress(final boolean isProgress) {

        // Before createView there is no button or progress view to animate.
        if (doneButton == null) {
            return;
        }
        // Cancelling fires onAnimationCancel on the old set, which sets animatorSet to null while
        // the old set is still current. The old set's end callback then fails its equality check
        // and does not hide a view that the new animation is about to show.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();
        if (isProgress) {
            // The progress view has to be VISIBLE before it fades in, because the end of an
            // earlier reverse animation set it to INVISIBLE.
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
            // The icon was made INVISIBLE at the end of the progress animation, so it is shown
            // again before it fades back in.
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
            public void onAnimationEnd(Animator animation) {
                // Only the set still held in animatorSet may hide a view. This keeps a cancelled
                // or replaced set from hiding what the current one shows.
                if (animatorSet != null && animatorSet.equals(animation)) {
                    if (!isProgress) {
                        progressView.setVisibility(View.INVISIBLE);
                    } else {
                        doneButton.getImageView().setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Clearing the field here is what makes the cancelled set's onAnimationEnd skip
                // its hide step.
                if (animatorSet != null && animatorSet.equals(animation)) {
                    animatorSet = null;
                }
            }
        });
        animatorSet.setDuration(150);
        animatorSet.start();
    }

    /**
     * Builds the action bar, with its title, back handling, and done item with a progress overlay,
     * then a full-size list fed by AutoDownloadAdapter. The list's click handler is where switch
     * edits go into pendingSettings.
     */
    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_arrow_back_white);
        // Each media type has its own title. A mediaType outside the five constants leaves the
        // title unset.
        if (mediaType == TYPE_PHOTO) {
            actionBar.setTitle("تصاویر");
        } else if (mediaType == TYPE_VIDEO) {
            actionBar.setTitle("فیلم");
        } else if (mediaType == TYPE_FILE) {
            actionBar.setTitle("فایل");
        } else if (mediaType == TYPE_GIF) {
            actionBar.setTitle("گیف");
        } else if (mediaType == TYPE_MUSIC) {
            actionBar.setTitle("موسیقی");
        }
        actionBar.getTitleTextView().setPadding(0, 0, 0, 0);

        if (AndroidUtilities.isTablet()) {
            actionBar.setOccupyStatusBar(false);
        }
        actionBar.setAllowOverlayTitle(true);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuItemListener() {
            @Override
            public void onItemClick(int id) {
                // Id -1 is the back button and closes the screen without saving. Id 1 is the done
                // item created below.
                if (id == -1) {
                    finishFragment();
                } else if (id == 1) {
                    // Ignores done taps while a save is already running.
                    if (isSaving)
                        return;
                    // When nothing has been edited yet, the screen closes without a request.
                    if (pendingSettings == null)
                        finishFragment();
                    else {
                        isSaving = true;
                        saveSettings();
                    }

                }
            }
        });

        // The id 1 given here is what the menu listener above checks for. The item is 56 dp wide.
        doneButton = actionBar.createMenu().addItemWithWidth(1, R.drawable.ic_done, AndroidUtilities.dp(56));
        progressView = new ProgressView(context, 1);
        // The progress view fills the done item and sits over its icon. animateProgress swaps the
        // two.
        doneButton.addView(progressView, LayoutHelper.createFrame(-1, -1));
        progressView.setVisibility(View.INVISIBLE);


        adapter = new AutoDownloadAdapter(context);

        fragmentView = new FrameLayout(context);
        fragmentView.setBackgroundColor(Theme.getColor("windowBackgroundGray"));

        FrameLayout frameLayout = (FrameLayout) fragmentView;

        recyclerView = new RecyclerListView(context);
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.setLayoutManager(new CustomLinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // -1 is MATCH_PARENT.
        frameLayout.addView(recyclerView, LayoutHelper.createFrame(-1, -1, Gravity.TOP | Gravity.LEFT));
        recyclerView.setAdapter(adapter);
        // Handles taps on switch rows only. It flips the switch and records the change in
        // pendingSettings under the key for this mediaType and the tapped network.
        recyclerView.setOnItemClickListener(new RecyclerListView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Headers, dividers and max size rows are not SwitchRowView instances and are
                // ignored.
                if (!(view instanceof SwitchRowView)) {
                    return;
                }

                int checkState = getCheckState(position);
                SwitchRowView checkCell = (SwitchRowView) view;
                // The new value is the opposite of what the switch shows now.
                boolean enabled = !checkCell.isChecked();


                if (enabled) {
                    checkState = checkState | mediaType;
                } else {
                    checkState = checkState & ~mediaType;
                }

                setCheckState(position, checkState);
                // The switch is updated straight away, because the list is not rebound after an
                // edit.
                checkCell.setChecked(enabled);

                String key = null;
                AutoDownloadSettingObject autoDownloadSettingObject = null;

                // The map is created on the first edit. The done handler uses a null map to mean
                // that nothing was edited.
                if (pendingSettings == null)
                    pendingSettings = new HashMap<>();

                DataSettingObject dataSettingObject = MessengerPreferences.getInstance().getDataSettings();
                // The range test depends on the four switch rows being next to each other, from
                // contacts to channels. For video, positions 1 to 4 are cellular and 8 to 11 are
                // Wi-Fi.
                if (position >= cellularContactsRow && position <= cellularChannelsRow) {
                    if (mediaType == TYPE_PHOTO) {
                        // getEditedSetting returns any object already edited for this network.
                        // Taps on different rows of one network therefore build up on the same
                        // object instead of starting from stored values each time.
                        autoDownloadSettingObject = getEditedSetting(true);
                        key = DataSettingObject.ParameterNameEnum.cellular_photo_auto_download.name();
                        if (autoDownloadSettingObject == null) {
                            autoDownloadSettingObject = new AutoDownloadSettingObject();
                        }
                        // The tapped position picks which one of the four booleans gets the new
                        // value.
                        if (position == cellularContactsRow) {
                            autoDownloadSettingObject.contacts = enabled;
                        } else if (position == cellularGroupsRow) {
                            autoDownloadSettingObject.groups = enabled;
                        } else if (position == cellularChannelsRow) {
                            autoDownloadSettingObject.channels = enabled;
                        } else if (position == cellularOtherUsersRow) {
                            autoDownloadSettingObject.other_users = enabled;
                        }

                    } else if (mediaType == TYPE_VIDEO) {
                        autoDownloadSettingObject = getEditedSetting(true);
                        key = DataSettingObject.ParameterNameEnum.cellular_video_auto_download.name();
                        if (autoDownloadSettingObject == null) {
                            autoDownloadSettingObject = new AutoDownloadSettingObject();
                        }
                        if (position == cellularContactsRow) {
                            autoDownloadSettingObject.contacts = enabled;
                        } else if (position == cellularGroupsRow) {
                            autoDownloadSettingObject.groups = enabled;
                        } else if (position == cellularChannelsRow) {
                            autoDownloadSettingObject.channels = enabled;
                        } else if (position == cellularOtherUsersRow) {
                            autoDownloadSettingObject.other_users = enabled;
                        }

                    } else if (mediaType == TYPE_FILE) {
                        autoDownloadSettingObject = getEditedSetting(true);
                        key = DataSettingObject.ParameterNameEnum.cellular_file_auto_download.name();
                        if (autoDownloadSettingObject == null) {
                            autoDownloadSettingObject = new AutoDownloadSettingObject();
                        }
                        if (position == cellularContactsRow) {
                            autoDownloadSettingObject.contacts = enabled;
                        } else if (position == cellularGroupsRow) {
                            autoDownloadSettingObject.groups = enabled;
                        } else if (position == cellularChannelsRow) {
                            autoDownloadSettingObject.channels = enabled;
                        } else if (position == cellularOtherUsersRow) {
                            autoDownloadSettingObject.other_users = enabled;
                        }

                    } else if (mediaType == TYPE_GIF) {
                        autoDownloadSettingObject = getEditedSetting(true);
                        key = DataSettingObject.ParameterNameEnum.cellular_gif_auto_download.name();
                        if (autoDownloadSettingObject == null) {
                            autoDownloadSettingObject = new AutoDownloadSettingObject();
                        }
                        if (position == cellularContactsRow) {
                            autoDownloadSettingObject.contacts = enabled;
                        } else if (position == cellularGroupsRow) {
                            autoDownloadSettingObject.groups = enabled;
                        } else if (position == cellularChannelsRow) {
                            autoDownloadSettingObject.channels = enabled;
                        } else if (position == cellularOtherUsersRow) {
                            autoDownloadSettingObject.other_users = enabled;
                        }

                    } else if (mediaType == TYPE_MUSIC) {
                        autoDownloadSettingObject = getEditedSetting(true);
                        key = DataSettingObject.ParameterNameEnum.cellular_music_auto_download.name();
                        if (autoDownloadSettingObject == null) {
                            autoDownloadSettingObject = new AutoDownloadSettingObject();
                        }
                        if (position == cellularContactsRow) {
                            autoDownloadSettingObject.contacts = enabled;
                        } else if (position == cellularGroupsRow) {
                            autoDownloadSettingObject.groups = enabled;
                        } else if (position == cellularChannelsRow) {
                            autoDownloadSettingObject.channels = enabled;
                        } else if (position == cellularOtherUsersRow) {
                            autoDownloadSettingObject.other_users = enabled;
                        }
                    }


                } else if (position >= wifiContactsRow && position <= wifiChannelsRow) {
                    if (mediaType == TYPE_PHOTO) {
                        autoDownloadSettingObject = getEditedSetting(false);
                        key = DataSettingObject.ParameterNameEnum.wifi_photo_auto_download.name();
                        if (autoDownloadSettingObject == null) {
                            autoDownloadSettingObject = new AutoDownloadSettingObject();
                        }
                        if (position == wifiContactsRow) {
                            autoDownloadSettingObject.contacts = enabled;
                        } else if (position == wifiGroupsRow) {
                            autoDownloadSettingObject.groups = enabled;
                        } else if (position == wifiChannelsRow) {
                            autoDownloadSettingObject.channels = enabled;
                        } else if (position == wifiOtherUsersRow) {
                            autoDownloadSettingObject.other_users = enabled;
                        }

                    } else if (mediaType == TYPE_VIDEO) {
                        autoDownloadSettingObject = getEditedSetting(false);
                        key = DataSettingObject.ParameterNameEnum.wifi_video_auto_download.name();
                        if (autoDownloadSettingObject == null) {
                            autoDownloadSettingObject = new AutoDownloadSettingObject();
                        }
                        if (position == wifiContactsRow) {
                            autoDownloadSettingObject.contacts = enabled;
                        } else if (position == wifiGroupsRow) {
                            autoDownloadSettingObject.groups = enabled;
                        } else if (position == wifiChannelsRow) {
                            autoDownloadSettingObject.channels = enabled;
                        } else if (position == wifiOtherUsersRow) {
                            autoDownloadSettingObject.other_users = enabled;
                        }

                    } else if (mediaType == TYPE_FILE) {
                        autoDownloadSettingObject = getEditedSetting(false);
                        key = DataSettingObject.ParameterNameEnum.wifi_file_auto_download.name();
                        if (autoDownloadSettingObject == null) {
                            autoDownloadSettingObject = new AutoDownloadSettingObject();
                        }
                        if (position == wifiContactsRow) {
                            autoDownloadSettingObject.contacts = enabled;
                        } else if (position == wifiGroupsRow) {
                            autoDownloadSettingObject.groups = enabled;
                        } else if (position == wifiChannelsRow) {
                            autoDownloadSettingObject.channels = enabled;
                        } else if (position == wifiOtherUsersRow) {
                            autoDownloadSettingObject.other_users = enabled;
                        }

                    } else if (mediaType == TYPE_GIF) {
                        autoDownloadSettingObject = getEditedSetting(false);
                        key = DataSettingObject.ParameterNameEnum.wifi_gif_auto_download.name();
                        if (autoDownloadSettingObject == null) {
                            autoDownloadSettingObject = new AutoDownloadSettingObject();
                        }
                        if (position == wifiContactsRow) {
                            autoDownloadSettingObject.contacts = enabled;
                        } else if (position == wifiGroupsRow) {
                            autoDownloadSettingObject.groups = enabled;
                        } else if (position == wifiChannelsRow) {
                            autoDownloadSettingObject.channels = enabled;
                        } else if (position == wifiOtherUsersRow) {
                            autoDownloadSettingObject.other_users = enabled;
                        }

                    } else if (mediaType == TYPE_MUSIC) {
                        autoDownloadSettingObject = getEditedSetting(false);
                        key = DataSettingObject.ParameterNameEnum.wifi_music_auto_download.name();
                        if (autoDownloadSettingObject == null) {
                            autoDownloadSettingObject = new AutoDownloadSettingObject();
                        }
                        if (position == wifiContactsRow) {
                            autoDownloadSettingObject.contacts = enabled;
                        } else if (position == wifiGroupsRow) {
                            autoDownloadSettingObject.groups = enabled;
                        } else if (position == wifiChannelsRow) {
                            autoDownloadSettingObject.channels = enabled;
                        } else if (position == wifiOtherUsersRow) {
                            autoDownloadSettingObject.other_users = enabled;
                        }
                    }
                }

                // The key stays null when mediaType is none of the five constants. Otherwise put
                // replaces any earlier entry under that key, so the map holds at most one object
                // per network.
                if (key != null && autoDownloadSettingObject != null) {
                    pendingSettings.put(key, autoDownloadSettingObject);
                }
            }
        });


        // The action bar is added after the list, so FrameLayout draws it on top.
        frameLayout.addView(actionBar);

        return fragmentView;
    }

    /**
     * Gives each row its list position and sets rowCount to the total, before the adapter is used.
     * Example for video: cellular header 0, switches 1 to 4, max size 5, divider 6, Wi-Fi header
     * 7, switches 8 to 11, max size 12, bottom divider 13, rowCount 14. For photos the two max
     * size rows are dropped and rowCount is 12.
     */
    @Override
    public boolean onFragmentCreate() {
        super.onFragmentCreate();

        rowCount = 0;
        cellularHeaderRow = rowCount++;
        cellularContactsRow = rowCount++;
        cellularOtherUsersRow = rowCount++;
        cellularGroupsRow = rowCount++;
        cellularChannelsRow = rowCount++;
        // Photos have no max size row
        if (mediaType != TYPE_PHOTO)
            cellularMaxSizeRow = rowCount++;
        else
            cellularMaxSizeRow = -1;
        cellularDividerRow = rowCount++;
        wifiHeaderRow = rowCount++;
        wifiContactsRow = rowCount++;
        wifiOtherUsersRow = rowCount++;
        wifiGroupsRow = rowCount++;
        wifiChannelsRow = rowCount++;
        if (mediaType != TYPE_PHOTO)
            wifiMaxSizeRow = rowCount++;
        else
            wifiMaxSizeRow = -1;
        // Each rowCount++ hands out the next position, so rowCount ends up equal to the number of
        // rows the adapter reports.
        bottomDividerRow = rowCount++;

        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Maps each position to one of four cell types through the row index fields. It binds values
     * from stored settings and gives max size cells a callback that writes into pendingSettings.
     */
    private class AutoDownloadAdapter extends RecyclerListView.RecyclerAdapter {

        private Context context;

        public AutoDownloadAdapter(Context ctx) {
            context = ctx;
        }

        /**
         * Returns true for toggle rows, the rows that take taps. Headers, dividers and max size
         * rows return false.
         */
        @Override
        public boolean isEnabled(RecyclerBase.ItemViewHolder holder) {
            int position = holder.getAdapterPosition();
            return position != cellularMaxSizeRow && position != roamingMaxSizeRow && position != wifiMaxSizeRow && position != cellularHeaderRow && position != wifiHeaderRow
                    && position != roamingHeaderRow && position != cellularDividerRow && position != bottomDividerRow && position != roamingDividerRow;
        }

        @Override
        public int getItemCount() {
            // Equal to the rowCount set by onFragmentCreate.
            return rowCount;
        }

        /**
         * The viewType codes come from getItemViewType: 0 for dividers, 1 for switch rows, 2 for
         * headers and 3 for max size rows.
         */
        @Override
        public RecyclerListView.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            switch (viewType) {
                case 0:
                    view = new TextInfoCell(context);
                    break;
                case 1:
                    view = new SwitchRowView(context);
                    view.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
                    break;
                case 2:
                    view = new HeaderCell(context);
                    view.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
                    break;
                case 3:
                    // The size cell's callback stores the new limit in the edited setting for its
                    // network and puts that setting in pendingSettings under this mediaType's key.
                    view = new MaxSizeCell(context) {
                        @Override
                        protected void onValueChanged(int value) {

                            // Using getEditedSetting means a size change and switch edits on the
                            // same network land in one object, so neither overwrites the other in
                            // pendingSettings. Only one of the two objects is used on each call.
                            AutoDownloadSettingObject wifi = getEditedSetting(false);
                            AutoDownloadSettingObject cellular = getEditedSetting(true);

                            if (pendingSettings == null)
                                pendingSettings = new HashMap<>();
                            // Tag 0 marks the cellular row, 1 the wifi row
                            Integer tag = (Integer) getTag();
                            // Depends on onBindViewHolder having set the tag before any value
                            // change, since unboxing a null tag would throw. Photos have no branch
                            // here because they have no max size rows.
                            if (tag == 0) {
                                cellular.setMaxDownloadSize(value);
                                if (mediaType == TYPE_FILE) {
                                    pendingSettings.put(DataSettingObject.ParameterNameEnum.cellular_file_auto_download.name(), cellular);
                                } else if (mediaType == TYPE_VIDEO) {
                                    pendingSettings.put(DataSettingObject.ParameterNameEnum.cellular_video_auto_download.name(), cellular);
                                } else if (mediaType == TYPE_GIF) {
                                    pendingSettings.put(DataSettingObject.ParameterNameEnum.cellular_gif_auto_download.name(), cellular);
                                } else if (mediaType == TYPE_MUSIC) {
                                    pendingSettings.put(DataSettingObject.ParameterNameEnum.cellular_music_auto_download.name(), cellular);
                                }
                            } else if (tag == 1) {
                                wifi.setMaxDownloadSize(value);
                                if (mediaType == TYPE_FILE) {
                                    pendingSettings.put(DataSettingObject.ParameterNameEnum.wifi_file_auto_download.name(), wifi);
                                } else if (mediaType == TYPE_VIDEO) {
                                    pendingSettings.put(DataSettingObject.ParameterNameEnum.wifi_video_auto_download.name(), wifi);
                                } else if (mediaType == TYPE_GIF) {
                                    pendingSettings.put(DataSettingObject.ParameterNameEnum.wifi_gif_auto_download.name(), wifi);
                                } else if (mediaType == TYPE_MUSIC) {
                                    pendingSettings.put(DataSettingObject.ParameterNameEnum.wifi_music_auto_download.name(), wifi);
                                }
                            }

                        }
                    };
                    view.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
                    break;
            }
            // A width of -1 fills the parent and a height of -2 wraps the content.
            view.setLayoutParams(new RecyclerBase.MarginLayoutParams(-1, -2));
            return new RecyclerListView.ItemHolder(view);
        }

        /**
         * Fills each cell for its position. Switch and size values come from
         * getAutoDownloadSetting, that is from preferences, and headers get their text based on
         * which network block they open.
         */
        @Override
        public void onBindViewHolder(RecyclerBase.ItemViewHolder holder, int position) {
            switch (holder.getItemViewType()) {
                case 3: {
                    AutoDownloadSettingObject wifi = getAutoDownloadSetting(false);
                    AutoDownloadSettingObject cellular = getAutoDownloadSetting(true);
                    MaxSizeCell maxSizeCell = (MaxSizeCell) holder.itemView;
                    if (position == cellularMaxSizeRow) {
                        long max = cellular.getMaxDownloadSize_in_B();
                        maxSizeCell.setSizes(max, defaultMaxSize);
                        // This tag is what onValueChanged reads to tell the cellular row (0) from
                        // the Wi-Fi row (1).
                        maxSizeCell.setTag(0);
                    } else if (position == wifiMaxSizeRow) {
                        long max = wifi.getMaxDownloadSize_in_B();
                        maxSizeCell.setSizes(max, defaultMaxSize);
                        maxSizeCell.setTag(1);
                    }
                    break;
                }
                case 2: {
                    HeaderCell headerCell = (HeaderCell) holder.itemView;
                    if (position == cellularHeaderRow) {
                        headerCell.setText("هنگام استفاده از داده تلفن همراه");
                    } else if (position == wifiHeaderRow) {
                        headerCell.setText("هنگام اتصال به وای فای");
                    } else if (position == roamingHeaderRow) {
                        headerCell.setText("WhenRoaming");
                    }
                    break;
                }
                case 1: {
                    SwitchRowView textCell = (SwitchRowView) holder.itemView;

                    if (position == cellularContactsRow || position == wifiContactsRow || position == roamingContactsRow) {
                        // Contacts compare with == 1 and the other rows with != 0. For the 0 or 1
                        // values that getCheckState returns, both mean the same thing.
                        textCell.setTextAndCheck("مخاطبین", getCheckState(position) == 1, true);
                    } else if (position == cellularOtherUsersRow || position == wifiOtherUsersRow || position == roamingOtherUsersRow) {
                        textCell.setTextAndCheck("گفتگوهای خصوصی", getCheckState(position) != 0, true);
                    } else if (position == cellularChannelsRow || position == wifiChannelsRow || position == roamingChannelsRow) {
                        // The third argument is false only for photos, where the channels row is
                        // followed directly by the divider and not by a max size row.
                        textCell.setTextAndCheck("کانال ها", getCheckState(position) != 0, cellularMaxSizeRow != -1);
                    } else if (position == cellularGroupsRow || position == wifiGroupsRow || position == roamingGroupsRow) {
                        textCell.setTextAndCheck("گفتگوهای گروهی", getCheckState(position) != 0, true);
                    }
                    break;
                }
                case 0: {
                    if (position == cellularDividerRow || position == bottomDividerRow) {
                        // Both divider rows use the bottom-shadow divider, tinted with the
                        // windowBackgroundGrayShadow theme colour.
                        holder.itemView.setBackgroundDrawable(Theme.getThemedDrawable(context, R.drawable.greydivider_bottom, "windowBackgroundGrayShadow"));
                    } else {
                        holder.itemView.setBackgroundDrawable(Theme.getThemedDrawable(context, R.drawable.greydivider, "windowBackgroundGrayShadow"));
                    }
                    break;
                }
            }
        }

        /**
         * Dividers give 0, headers 2, max size rows 3, and every other position counts as a switch
         * row and gives 1.
         */
        @Override
        public int getItemViewType(int i) {
            if (i == cellularDividerRow || i == bottomDividerRow) {
                return 0;
            } else if (i == cellularHeaderRow || i == wifiHeaderRow || i == roamingHeaderRow) {
                return 2;
            } else if (i == wifiMaxSizeRow || i == cellularMaxSizeRow || i == roamingMaxSizeRow) {
                return 3;
            }
            return 1;
        }



    }

    /**
     * Returns the stored setting for this screen's mediaType and the given network. If preferences
     * hold nothing, or mediaType is unknown, a new AutoDownloadSettingObject is returned, so
     * callers never get null.
     */
    public AutoDownloadSettingObject getAutoDownloadSetting(boolean isCellular) {
        AutoDownloadSettingObject autoDownloadSettingObject = null;
        // Preferences are read on every call, so the value returned always reflects the latest
        // stored settings.
        DataSettingObject dataSettingObject = MessengerPreferences.getInstance().getDataSettings();
        if (dataSettingObject != null) {
            if (mediaType == TYPE_PHOTO) {
                if (isCellular) {
                    autoDownloadSettingObject = dataSettingObject.cellular_photo_auto_download;
                } else {
                    autoDownloadSettingObject = dataSettingObject.wifi_photo_auto_download;
                }
            } else if (mediaType == TYPE_VIDEO) {
                if (isCellular) {
                    autoDownloadSettingObject = dataSettingObject.cellular_video_auto_download;
                } else {
                    autoDownloadSettingObject = dataSettingObject.wifi_video_auto_download;
                }
            } else if (mediaType == TYPE_FILE) {
                if (isCellular) {
                    autoDownloadSettingObject = dataSettingObject.cellular_file_auto_download;
                } else {
                    autoDownloadSettingObject = dataSettingObject.wifi_file_auto_download;
                }
            } else if (mediaType == TYPE_GIF) {
                if (isCellular) {
                    autoDownloadSettingObject = dataSettingObject.cellular_gif_auto_download;
                } else {
                    autoDownloadSettingObject = dataSettingObject.wifi_gif_auto_download;
                }
            } else if (mediaType == TYPE_MUSIC) {
                if (isCellular) {
                    autoDownloadSettingObject = dataSettingObject.cellular_music_auto_download;
                } else {
                    autoDownloadSettingObject = dataSettingObject.wifi_music_auto_download;
                }
            }
        }

        // A null stored field, or an unknown mediaType, gives a default object. That object is not
        // written back to preferences here.
        if (autoDownloadSettingObject == null)
            autoDownloadSettingObject = new AutoDownloadSettingObject();

        return autoDownloadSettingObject;

    }

}
