/*
 * Builds and runs an edit screen for a group or channel: title, avatar, description and, depending
 * on the access set on the chat, invite link, public/private switch with username, history
 * visibility for new members, message signing and deletion. createView lays out only the sections
 * the access flags allow and prefills them from the ChatResult given to the constructor. Text
 * watchers and click handlers then set change flags such as titleChanged, descriptionChanged,
 * historyChanged, signMessagesChanged, channelTypeChanged and usernameAvailable. The done item
 * reads those flags and calls saveGroupChanges or saveChannelChanges, whose replies update the
 * database and ChatManager on an io thread before switching to the main thread to close the
 * screen. Info-change, leave and delete notifications are registered in onFragmentCreate and
 * removed in onFragmentDestroy, and may defer a reload to onResume while the screen is paused.
 */
package ir.velsavan.iptv.fragment.messanger;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.messenger.LocaleHelper;
import ir.jallavan.messenger.NotificationCenter;
import ir.jallavan.rghapp.HeaderCell;
import ir.jallavan.rghapp.ProfilePhotoUploader;
import ir.jallavan.rghapp.ShadowCell;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.rghapp.components.AvatarDrawable;
import ir.jallavan.rghapp.components.AvatarImageView;
import ir.jallavan.rghapp.components.EditTextBoldCursor;
import ir.jallavan.rghapp.components.ProgressView;
import ir.jallavan.ui.Components.RadialProgressView;
import ir.jallavan.rghapp.messenger.objects.ObjectUtils;
import ir.jallavan.ui.ActionBar.ActionBar;
import ir.jallavan.ui.ActionBar.ActionBarMenuItem;
import ir.jallavan.ui.ActionBar.AlertDialog;
import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.jallavan.ui.Cells.TextCell;
import ir.jallavan.ui.Cells.TextInfoCell;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.helper.InputFilterHelper;
import ir.velsavan.iptv.helper.ToastHelper;
import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;
import ir.velsavan.iptv.model.AvatarFileInline;
import ir.velsavan.iptv.model.AvatarObject;
import ir.velsavan.iptv.model.ChatObject;
import ir.velsavan.iptv.model.CheckUsernameInput;
import ir.velsavan.iptv.model.CheckUsernameOutput;
import ir.velsavan.iptv.model.FileInlineObject;
import ir.velsavan.iptv.model.FragmentType;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.messenger.ChannelInfoObject;
import ir.velsavan.iptv.model.messenger.EditChannelInfoInput2;
import ir.velsavan.iptv.model.messenger.EditChannelInfoOutput2;
import ir.velsavan.iptv.model.messenger.EditGroupInfoInput2;
import ir.velsavan.iptv.model.messenger.EditGroupInfoOutput2;
import ir.velsavan.iptv.model.messenger.GetChannelLinkInput;
import ir.velsavan.iptv.model.messenger.GetChannelLinkOutput;
import ir.velsavan.iptv.model.messenger.GetGroupLinkInput;
import ir.velsavan.iptv.model.messenger.GetGroupLinkOutput;
import ir.velsavan.iptv.model.messenger.GroupInfoObject;
import ir.velsavan.iptv.model.messenger.RemoveChannelInput;
import ir.velsavan.iptv.model.messenger.RemoveGroupInput;
import ir.velsavan.iptv.model.messenger.RemoveGroupOrChannelOutput;
import ir.velsavan.iptv.model.messenger.UpdateChannelUsernameInput;
import ir.velsavan.iptv.model.messenger.UpdateChannelUsernameOutput;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.logging.AppLogger;
import ir.ralbefen.messenger.manager.ChatManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Implements the avatar-upload callbacks of ProfilePhotoUploader and the NotificationCenter
 * observer. Both are wired in onFragmentCreate, which must run before the picker or any
 * notification can reach this screen.
 */
public class ChatInfoEditFragment extends BaseFragment implements ProfilePhotoUploader.AvatarUploadListener, NotificationCenter.NotificationObserver {
    /**
     * Chat data the screen was opened with. reloadChatInfo replaces it, while chat below keeps the
     * object taken in the constructor. Description prefill, the group's history setting and
     * closeIfNoAccess all read from it.
     */
    ChatManager.ChatResult chatResult;
    
    /**
     * Taken from chatResult.dialog in the constructor, and null if the dialog was null. Its access
     * set decides which sections createView builds and whether the title, description and avatar
     * can be edited.
     */
    ChatObject chat;
    /**
     * True when the channel type is Private. The privacy radio cells flip it, updatePrivacyViews
     * reads it to pick the link layout, and saveChannelChanges maps it back to Private or Public.
     */
    private boolean isPrivateChannel;
    /**
     * Current sign-messages choice, seeded from the channel info and flipped by
     * toggleSignMessages.
     */
    boolean signMessages;
    /**
     * Set on every toggle and not cleared by any method of this class, so toggling twice still
     * sends the current value.
     */
    private boolean signMessagesChanged;
    /**
     * Done action in the action bar, id 1. The IME Done key on the description and applyAvatar
     * reach the save logic by clicking it, and setDoneButtonBusy swaps its icon for doneProgress.
     */
    ActionBarMenuItem doneItem;

    AvatarDrawable avatarDrawable;
    AvatarImageView avatarImageView;
    RadialProgressView avatarProgress;
    LinearLayout avatarContainer;
    FrameLayout deleteContainer;
    /**
     * Delete row; its click opens confirmDeleteChat.
     */
    TextDetailCell deleteButton;
    LinearLayout privacyContainer;

    ProgressView doneProgress;
    View signDivider;
    View topDivider;
    LinearLayout contentLayout;
    /**
     * Camera and gallery picker bound to the chat's guid; it reports back through the
     * AvatarUploadListener methods of this class.
     */
    ProfilePhotoUploader imagePicker;
    /**
     * Dialog that applyAvatar closes before re-running the save when isActive is set.
     */
    AlertDialog currentDialog;
    private HeaderCell chatHistoryLabel;
    LinearLayout chatHistoryContainer;
    boolean isActive;

    EditTextBoldCursor titleEdit;
    EditTextBoldCursor descriptionEdit;
    LinearLayout descriptionContainer;

    HeaderCell linkTitleView ;
    TextInfoCell historyDivider,groupLinkDivider,privacyDivider,publicDivider;
    FrameLayout signContainer;
    SwitchRowView signMessagesToggle;
    TextCell signMessagesInfo,publicHelpView;
    LinearLayout privacyOptionsContainer;
    ShadowCell publicLinkSection;
    LinearLayout linkContainer;
    LinkCell groupLinkView;
    private LinkCell linkView;
    EditText atPrefixEdit;
    /**
     * Username input; its text changes feed watchUsernameInput, and saveChannelChanges sends its
     * text.
     */
    EditTextBoldCursor usernameEdit;
    /**
     * Status line under the username, showing length, validity, pending, taken or free messages.
     */
    TextView usernameStatus;
    LinearLayout usernameRow;
    /**
     * Avatar currently shown: the chat's stored thumbnail at first, then the thumbnail delivered
     * by the picker.
     */
    FileInlineObject pendingAvatar;

    private boolean historyChanged;

    TextCell deleteInfo;

    /**
     * Set when a chatInfoChanged notification names this chat. onResume then reloads the group or
     * channel link once and clears it.
     */
    boolean needsReload;
    /**
     * Channel join link shown in linkView. It stays null until loadChannelLink answers, and while
     * null updatePrivacyViews shows the Loading text.
     */
    private String joinLink;
    /**
     * Current resolveChatInfo subscription, kept so reloadChatInfo can dispose an earlier one
     * before starting another.
     */
    DisposableObserver<ChatManager.ChatResult> infoDisposable;

    /**
     * Public/private radio pair, built only for channels with SuperAdmin access;
     * updatePrivacyViews checks them to match isPrivateChannel.
     */
    PrivacyRadioCell publicOption;
    PrivacyRadioCell privateOption;
    /**
     * History radio pair for groups. Their clicks keep them mutually exclusive by hand and set
     * historyHidden.
     */
    PrivacyRadioCell historyVisibleOption;
    PrivacyRadioCell historyHiddenOption;

    /**
     * Fade of avatarProgress. It is null whenever no fade is running, which onAnimationEnd uses to
     * tell a finished fade from a cancelled one.
     */
    AnimatorSet progressAnimator;
    /**
     * Icon and spinner swap on the done item. Its listener compares against this field, so
     * callbacks of a replaced set are ignored.
     */
    AnimatorSet doneAnimator;


    // a chat update arrived while paused; reload on resume
    boolean isResumed;

    /**
     * Guards the done action: while a save request is in flight, further clicks return at once. It
     * is reset on success, on error and on validation failure.
     */
    boolean isSaving=false;
    /**
     * True when the typed username passed the checks and the server reported it free, or when the
     * field was cleared. saveChannelChanges sends a username update whenever it is true, so a
     * cleared field sends the empty text.
     */
    boolean usernameAvailable;

    /**
     * Computed by the text watchers against the stored title and description; the channel reply
     * handler clears both once the server returns data.
     */
    boolean titleChanged,descriptionChanged;
    /**
     * Set only when a radio click actually switches type. Switching back does not clear it, so
     * private to public to private still sends channel_type Private.
     */
    private boolean channelTypeChanged = false;
    /**
     * True when new members cannot see earlier messages. Read from the group info, changed by the
     * history radio cells and sent by saveGroupChanges.
     */
    boolean historyHidden;
    /**
     * When false while the channel is public, updatePrivacyViews hides the link area and shows the
     * limit-reached text instead.
     */
    boolean canCreatePublicLink = true;

    /**
     * Running availability check. It is disposed at the start of each checkUsername, so a slow
     * reply for older text cannot overwrite the status for newer text.
     */
    Disposable usernameCheckDisposable;
    /**
     * Picks which view carries the bottom shadow in the limit-reached layout of
     * updatePrivacyViews.
     */
    boolean useBottomDivider;

    public ChatInfoEditFragment(ChatManager.ChatResult chatResult) {
        super();
        fragmentType = FragmentType.Messenger;
        fragmentName = "ChannelEditInfoActivity";
        // With a null dialog chat stays null, so the isChannel call below throws; the catch logs
        // it and construction goes on with default values.
        if (chatResult.dialog!=null){
            chat = chatResult.dialog.chat;
        }
        try {
            // Only channels carry sign_messages and channel_type; for a group these fields keep
            // their defaults.
            if (chat.isChannel()) {
                ChannelInfoObject channel = chatResult.channel;
                signMessages = channel.sign_messages;
                isPrivateChannel = channel.channel_type == ChannelInfoObject.ChannelTypeEnum.Private;
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        // Stored after the try, so it is set even when reading the channel fields failed.
        this.chatResult = chatResult;
        avatarDrawable = new AvatarDrawable();
        // The picker is bound to the chat's guid here; its listener and fragment are attached in
        // onFragmentCreate.
        imagePicker = new ProfilePhotoUploader(chatResult.objectGuid);
    }

    /**
     * Opened by tapping the avatar. Does nothing when there is no activity or when the chat lacks
     * ChangeInfo access.
     */
    private void showAvatarPicker(View view) {
        if (getParentActivity() == null) {
            return;
        }
        if (!canChangeInfo()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
        // Item order matters: onAvatarSourceSelected maps index 0 to the camera and index 1 to the
        // gallery.
        builder.setItems(new CharSequence[]{LocaleHelper.getString(R.string.FromCamera), LocaleHelper.getString(R.string.FromGalley)}, (dialog, which) -> onAvatarSourceSelected(dialog, which));
        showDialog(builder.create());
    }

    /**
     * Editor-action handler of the description field. IME Done runs the same path as tapping the
     * done item, so it saves or closes, and returning true consumes the action; any other action
     * returns false and keeps the default handling.
     */
    private boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if (i == EditorInfo.IME_ACTION_DONE && doneItem != null) {
            doneItem.performClick();
            return true;
        }
        return false;
    }

    /**
     * Flips the sign-messages flag, marks it changed and mirrors the new state on the switch row
     * passed in as view.
     */
    private void toggleSignMessages(View view) {
        signMessagesChanged = true;
        signMessages = !signMessages;
        ((SwitchRowView) view).setChecked(signMessages);
    }

    /**
     * Reached on the UI thread through onThumbnailReady. Hides the upload spinner, then stores and
     * shows the new thumbnail at the 50_50 size.
     */
    private void applyAvatar(FileInlineObject avatar) {
        setAvatarProgressVisible(false, true);
        pendingAvatar = avatar;
        avatarImageView.setImage(avatar, "50_50", avatarDrawable);
        // When isActive is set, a showing dialog is closed and the done action is run again with
        // the save guard reset, so saving proceeds once the avatar is in place.
        if (isActive) {
            try {
                if (currentDialog != null && currentDialog.isShowing()) {
                    currentDialog.dismiss();
                    currentDialog = null;
                }
            } catch (Exception e) {
                AppLogger.logException(e);
            }
            isSaving = false;
            doneItem.performClick();
        }
    }

    /**
     * Index 0 opens the camera and 1 the gallery; the picker then reports back through the upload
     * callbacks of this class.
     */
    private void onAvatarSourceSelected(DialogInterface dialog, int which) {
        if (which == 0) {
            imagePicker.takePhoto();
        } else if (which == 1) {
            imagePicker.pickFromGallery();
        } else if (which == 2) {
            pendingAvatar = null;
            avatarImageView.setImage((FileInlineObject) null, "50_50", (Drawable) avatarDrawable);
        }
    }

    /**
     * Validates the text from watchUsernameInput and, if it passes, asks the server whether the
     * name is taken, writing the outcome to usernameStatus and usernameAvailable. Rules run in
     * order: blank text counts as available and hides the status; fewer than 5 characters shows a
     * length message; then underscore at either end, a leading digit, or any character outside
     * ASCII letters, digits and underscore each mark it invalid. Only text that triggers none of
     * these reaches the network call.
     */
    private void checkUsername(Object username) throws Exception {
        // Cancels the previous check so its reply cannot land after this one.
        if (usernameCheckDisposable != null)
            usernameCheckDisposable.dispose();

        String errorText = null;
        // Whitespace-only text is treated as blank: "   " hides the status and counts as
        // available.
        if (username.toString().trim().length() == 0) {
            usernameStatus.setVisibility(View.GONE);
            usernameAvailable = true;
        } else {
            usernameAvailable = false;

            // Anything under 5 characters returns here with usernameAvailable false. The
            // length is measured on the untrimmed text, so "ab" gives 2 and "abcde" gives 5.
            if (username.toString().length()<5){
                usernameStatus.setVisibility(View.VISIBLE);
                usernameStatus.setText("حداقل طول مجاز ۵ کاراکتر است");
                usernameStatus.setTextColor(ApplicationLoader.applicationContext.getResources().getColor(R.color.red_600));
                return;
            }

            // A leading or trailing underscore marks the name invalid, for example "abcd_"; the
            // loop below still runs and may replace the message.
            if (username.toString().length() == 0 || username.toString().trim().length() == 0 || (username.toString().startsWith("_") || username.toString().endsWith("_"))) {
                usernameStatus.setText(LocaleHelper.getStringFor("UsernameInvalid", R.string.UsernameInvalid));
                usernameStatus.setTag("windowBackgroundWhiteRedText4");
                usernameStatus.setTextColor(Theme.getColor("windowBackgroundWhiteRedText4"));
                errorText = "windowBackgroundWhiteRedText4";
            }

            // Scans each character; the first offending one sets the message and stops the scan.
            // "1abcd" stops at index 0 with the start-number message, "ab-cd" stops at index 2
            // with the general invalid message, and any non-ASCII letter fails the range test too.
            for (int a = 0; a < username.toString().length(); a++) {
                char ch = username.toString().charAt(a);
                if (a == 0 && ch >= '0' && ch <= '9') {
                    usernameStatus.setText(LocaleHelper.getStringFor("UsernameInvalidStartNumber", R.string.UsernameInvalidStartNumber));
                    usernameStatus.setTag("windowBackgroundWhiteRedText4");
                    usernameStatus.setTextColor(Theme.getColor("windowBackgroundWhiteRedText4"));
                    errorText = "windowBackgroundWhiteRedText4";
                    break;
                }
                if (!(ch >= '0' && ch <= '9' || ch >= 'a' && ch <= 'z' || ch >= 'A' && ch <= 'Z' || ch == '_')) {
                    usernameStatus.setText(LocaleHelper.getStringFor("UsernameInvalid", R.string.UsernameInvalid));
                    usernameStatus.setTag("windowBackgroundWhiteRedText4");
                    usernameStatus.setTextColor(Theme.getColor("windowBackgroundWhiteRedText4"));
                    errorText = "windowBackgroundWhiteRedText4";
                    break;
                }
            }
            // errorText stays null only when no rule fired, so only valid names reach the server;
            // after an error usernameAvailable keeps the false set above.
            if (errorText == null) {
                usernameAvailable = false;

                // Grey pending text stays until the reply arrives.
                usernameStatus.setVisibility(View.VISIBLE);
                usernameStatus.setText("در حال بررسی نام ...");
                usernameStatus.setTextColor(ApplicationLoader.applicationContext.getResources().getColor(R.color.grey_500));

                CheckUsernameInput input = new CheckUsernameInput(username.toString());
                // The returned Disposable is kept so the next call can cancel this request.
                usernameCheckDisposable=(MessengerApi.getInstance().checkUsername(input))
                        .subscribeWith(new DisposableObserver<MessangerOutput<CheckUsernameOutput>>() {
                            // A failed check blanks the status and leaves usernameAvailable false,
                            // so the username is not sent on save.
                            @Override
                            public void onError(Throwable e) {
                                usernameStatus.setVisibility(View.VISIBLE);
                                usernameStatus.setText("");
                                usernameStatus.setTextColor(ApplicationLoader.applicationContext.getResources().getColor(R.color.grey_500));

                            }

                            @Override
                            public void onNext(MessangerOutput<CheckUsernameOutput> output) {
                                // exist true means taken. Any other reply, including a null output
                                // or null data, is treated as free and sets usernameAvailable.
                                if (output!=null&&output.data!=null&&output.data.exist){
                                    usernameStatus.setVisibility(View.VISIBLE);
                                    usernameStatus.setText("این نام قبلا استفاده شده است");
                                    usernameStatus.setTextColor(ApplicationLoader.applicationContext.getResources().getColor(R.color.red_600));
                                    usernameAvailable = false;

                                }else {
                                    usernameStatus.setVisibility(View.VISIBLE);
                                    usernameStatus.setText("این نام قابل استفاده است");
                                    usernameStatus.setTextColor(ApplicationLoader.applicationContext.getResources().getColor(R.color.green_400));
                                    usernameAvailable = true;

                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        });


                return;
            }
        }
    }

    /**
     * Positive-button handler of the dialog built in confirmDeleteChat.
     */
    private void onDeleteConfirmed(DialogInterface dialog, int i) {
        deleteChat();
    }

    /**
     * Lays out the channel link area from isPrivateChannel, canCreatePublicLink and joinLink.
     * Private channels show the invite link row and hide the username row, public ones the
     * reverse. When the channel is public and canCreatePublicLink is false, the link area is
     * hidden and a red limit-reached text is shown, with useBottomDivider choosing which view gets
     * the bottom shadow. Called at build time, after each radio switch and when the join link
     * arrives.
     */
    private void updatePrivacyViews() {
        // privacyDivider exists only when the privacy section was built, that is for a channel
        // with SuperAdmin access, so other screens skip all of this.
        if (privacyDivider == null)
            return;

        if (isPrivateChannel || canCreatePublicLink) {
            publicHelpView.setTag("windowBackgroundWhiteGrayText4");
            publicHelpView.setTextColor(Theme.getColor("windowBackgroundWhiteGrayText4"));

            privacyDivider.setVisibility(View.VISIBLE);
            publicDivider.setVisibility(View.GONE);

            publicHelpView.setBackgroundDrawable(Theme.getThemedDrawable(publicHelpView.getContext(), R.drawable.greydivider, "windowBackgroundGrayShadow"));
            privacyOptionsContainer.setVisibility(View.GONE);
            linkContainer.setVisibility(View.VISIBLE);
            publicLinkSection.setVisibility(View.GONE);

            publicHelpView.setText(isPrivateChannel ? LocaleHelper.getStringFor("ChannelPrivateLinkHelp", R.string.ChannelPrivateLinkHelp) : LocaleHelper.getStringFor("ChannelUsernameHelp", R.string.ChannelUsernameHelp));
            linkTitleView.setText(isPrivateChannel ? LocaleHelper.getStringFor("ChannelInviteLinkTitle", R.string.ChannelInviteLinkTitle) : LocaleHelper.getStringFor("ChannelLinkTitle", R.string.ChannelLinkTitle));
            usernameRow.setVisibility(isPrivateChannel ? View.GONE : View.VISIBLE);
            linkView.setVisibility(isPrivateChannel ? View.VISIBLE : View.GONE);
            // The public layout gets 7dp of bottom padding under the username row; the private
            // layout gets none.
            linkContainer.setPadding(0, 0, 0, isPrivateChannel ? 0 : AndroidUtilities.dp(7));
            // Before loadChannelLink answers joinLink is null and the Loading text is shown.
            linkView.setLinkText(joinLink != null ? "" + joinLink : LocaleHelper.getStringFor("Loading", R.string.Loading), false);

            // The username status is shown only for public channels and only when it already holds
            // text, so an empty status leaves no gap.
            usernameStatus.setVisibility(isPrivateChannel || usernameStatus.length() == 0 ? View.GONE : View.VISIBLE);
            // The history section is built only for groups, so this guard leaves channel screens
            // untouched.
            if (chatHistoryLabel!=null){
                chatHistoryLabel.setVisibility(isPrivateChannel ? View.VISIBLE : View.GONE);
                chatHistoryContainer.setVisibility(isPrivateChannel ? View.VISIBLE : View.GONE);
                historyDivider.setVisibility(isPrivateChannel ? View.VISIBLE : View.GONE);
            }
        } else {
            publicHelpView.setText(LocaleHelper.getStringFor("ChangePublicLimitReached", R.string.ChangePublicLimitReached));
            publicHelpView.setTag("windowBackgroundWhiteRedText4");
            publicHelpView.setTextColor(Theme.getColor("windowBackgroundWhiteRedText4"));

            linkContainer.setVisibility(View.GONE);
            privacyDivider.setVisibility(View.GONE);
            publicDivider.setVisibility(View.VISIBLE);

            if (useBottomDivider) {
                publicLinkSection.setVisibility(View.VISIBLE);
                privacyOptionsContainer.setVisibility(View.GONE);

                publicHelpView.setBackgroundDrawable(Theme.getThemedDrawable(publicHelpView.getContext(), R.drawable.greydivider_bottom, "windowBackgroundGrayShadow"));
                publicDivider.setBackgroundDrawable(null);
            } else {
                publicDivider.setBackgroundDrawable(Theme.getThemedDrawable(publicDivider.getContext(), R.drawable.greydivider_bottom, "windowBackgroundGrayShadow"));
                publicHelpView.setBackgroundDrawable(Theme.getThemedDrawable(publicHelpView.getContext(), R.drawable.greydivider, "windowBackgroundGrayShadow"));
                publicLinkSection.setVisibility(View.GONE);
                privacyOptionsContainer.setVisibility(View.VISIBLE);
            }
            if (chatHistoryLabel!=null){
                chatHistoryLabel.setVisibility(View.GONE);
                chatHistoryContainer.setVisibility(View.GONE);
                historyDivider.setVisibility(View.GONE);
            }
        }
        // Both radio cells are set on every call so they match isPrivateChannel after any switch;
        // focus and keyboard are dropped as well.
        publicOption.setChecked(!isPrivateChannel,true);
        privateOption.setChecked(isPrivateChannel,true);
        usernameEdit.clearFocus();
        AndroidUtilities.hideKeyboard(titleEdit);
    }

    /**
     * Builds the whole view tree in this order: avatar and title, description, group link, channel
     * privacy and username, group history, sign messages, delete. Each optional section is gated
     * on chat's access set. Title text and avatar are filled at the end, after the watchers are
     * attached, so the watchers compute the starting change flags.
     */
    @Override
    public View createView(Context context) {

        actionBar.setBackButtonImage(R.drawable.ic_arrow_back_white);
        actionBar.setAllowOverlayTitle(true);

        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuItemListener() {
            @Override
            public void onItemClick(int id) {
                // -1 is the back button; 1 is the done item added below with the same id.
                if (id == -1) {
                    finishFragment();
                } else if (id == 1) {
                    if (isSaving)
                    {
                        return;
                    }

                    // An empty title blocks saving: the device vibrates for 200 ms and the title
                    // field shakes.
                    if (titleEdit.length() == 0) {
                        Vibrator v = (Vibrator) getParentActivity().getSystemService(Context.VIBRATOR_SERVICE);
                        if (v != null) {
                            v.vibrate(200);
                        }
                        AndroidUtilities.shakeView(titleEdit, 2, 0);
                        return;
                    }
                    final TextView usernameTextView = usernameEdit;
                    // A group is saved only when the title, description or history changed.
                    if (chat.isGroup()) {
                        if (titleChanged || descriptionChanged || historyChanged) {
                            isSaving=true;
                            saveGroupChanges();
                            return;
                        }
                    }
                    if (chat.isChannel()) {
                        // For channels an available username also counts as a change, so a valid
                        // new username alone triggers saving.
                        if (titleChanged || descriptionChanged||usernameAvailable||signMessagesChanged||channelTypeChanged) {
                            isSaving=true;
                            saveChannelChanges();
                            return;
                        }
                    }
                    // Nothing to save, or a chat that is neither group nor channel: the screen
                    // just closes.
                    finishFragment();
                }
            }
        });

        // Done item with id 1 and 56dp wide; the progress view is stacked inside it and stays
        // invisible until a save starts.
        doneItem = actionBar.createMenu().addItemWithWidth(1, R.drawable.ic_done, AndroidUtilities.dp(56));
        doneProgress = new ProgressView(context, 1);
        doneItem.addView(doneProgress, LayoutHelper.createFrame(-1, -1));
        doneProgress.setVisibility(View.INVISIBLE);
        // Content sits in a vertical LinearLayout inside a ScrollView; fillViewport lets the
        // column stretch to the screen height.
        fragmentView = new ScrollView(context);
        fragmentView.setBackgroundColor(Theme.getColor("windowBackgroundGray"));
        ScrollView scrollView = (ScrollView) fragmentView;
        scrollView.setFillViewport(true);
        contentLayout = new LinearLayout(context);
        scrollView.addView(contentLayout, new FrameLayout.LayoutParams(-1, -2));
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        actionBar.setTitle(LocaleHelper.getString(R.string.ChannelEdit));
        actionBar.getTitleTextView().setPadding(0,0,0,0);
        
        avatarContainer = new LinearLayout(context);
        avatarContainer.setOrientation(LinearLayout.VERTICAL);
        avatarContainer.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
        contentLayout.addView(avatarContainer, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        FrameLayout frameLayout = new FrameLayout(context);
        avatarContainer.addView(frameLayout, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        avatarImageView = new AvatarImageView(context);
        avatarImageView.setRoundRadius(AndroidUtilities.dp(32));
        // The placeholder starts without a name; the title watcher feeds it the text as the user
        // types.
        avatarDrawable.setInfo(5, null, null, false);
        avatarDrawable.setSmall(true);
        // With LocaleHelper.enabled the 64dp avatar sits top-right with a 16dp right margin,
        // otherwise top-left with a 16dp left margin.
        frameLayout.addView(avatarImageView, LayoutHelper.createFrame(64,  64, (LocaleHelper.enabled?Gravity.RIGHT:Gravity.LEFT) | Gravity.TOP, LocaleHelper.enabled?0:16, 12, LocaleHelper.enabled?16:0, 12));

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0x55000000);
        // Spinner drawn over the avatar. When the avatar holds a bitmap, a dark circle of the
        // avatar's 32dp radius is drawn first, its alpha following the image fade: 85 at full
        // opacity, about 42 at half.
        avatarProgress = new RadialProgressView(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                if (avatarImageView != null && avatarImageView.getImageReceiver().hasBitmapImage()) {
                    paint.setAlpha((int) (85.0f * avatarImageView.getImageReceiver().getCurrentAlpha()));
                    canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, AndroidUtilities.dp(32), paint);
                }
                super.onDraw(canvas);
            }
        };
        avatarProgress.setSize(AndroidUtilities.dp(32));
        avatarProgress.setProgressColor(0xffffffff);
        frameLayout.addView(avatarProgress, LayoutHelper.createFrame(64,  64, (LocaleHelper.enabled?Gravity.RIGHT:Gravity.LEFT) | Gravity.TOP, LocaleHelper.enabled?0:16, 12, LocaleHelper.enabled?16:0, 12));
        // Starts hidden without animation; the upload callbacks show and hide it.
        setAvatarProgressVisible(false, false);
        avatarImageView.setOnClickListener(v -> showAvatarPicker(v));



        titleEdit = new EditTextBoldCursor(context);
        // The hint depends on group or channel; a null chat gets the channel hint.
        if (chat != null && chat.isGroup()) {
            titleEdit.setHint(LocaleHelper.getString(R.string.GroupName));
        } else {
            titleEdit.setHint(LocaleHelper.getString(R.string.EnterChannelName));
        }
        titleEdit.setMaxLines(4);
        titleEdit.setGravity((LocaleHelper.enabled?Gravity.RIGHT:Gravity.LEFT) | Gravity.CENTER_VERTICAL);
        titleEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleEdit.setHintTextColor(Theme.getColor("windowBackgroundWhiteHintText"));
        titleEdit.setBackgroundDrawable(Theme.createEditTextDrawable(context, false));
        titleEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        titleEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        titleEdit.setPadding(0, 0, 0, AndroidUtilities.dp(8));
        // The field is read-only without ChangeInfo access, and focusable follows enabled so a
        // disabled field cannot take focus.
        titleEdit.setEnabled(canChangeInfo());
        titleEdit.setFocusable(titleEdit.isEnabled());
        titleEdit.setFilters(InputFilterHelper.createFilters(60, 1, titleEdit));
        titleEdit.setSingleLine(true);
        titleEdit.setCursorColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        titleEdit.setCursorSize(AndroidUtilities.dp(20));
        titleEdit.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        titleEdit.setCursorWidth(1.5f);
        // The side next to the avatar gets a 96dp margin, which is the avatar's 16dp offset plus
        // its 64dp width plus a 16dp gap; the other side gets 16dp.
        frameLayout.addView(titleEdit, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,Gravity.CENTER_VERTICAL,LocaleHelper.enabled?16:96,0,LocaleHelper.enabled?96:16,0));
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Redraws the placeholder so it follows the typed title; an empty title passes
                // null.
                avatarDrawable.setInfo(5, titleEdit.length() > 0 ? titleEdit.getText().toString() : null, null, false);
                avatarImageView.invalidate();


                // Compares the trimmed text with the stored title, so "News " against "News" is
                // not a change. Without chat or its abs_object every edit counts as a change.
                String str = titleEdit.getText().toString().trim();
                if (chat != null && chat.abs_object != null &&! ObjectUtils.areEqual(str,chat.abs_object.title)) {
                    titleChanged = true;
                } else {
                    titleChanged = chat == null || chat.abs_object ==null;
                }
            }
        });

        // Thin divider under the avatar row, added only for channels.
        topDivider =new View(context);
        topDivider.setBackgroundColor(Theme.getColor("divider"));
        // chat may be null here, so each use below checks it first.
        if (chat != null && chat.isChannel())contentLayout.addView(topDivider, new LinearLayout.LayoutParams(-1, 1));

        descriptionContainer = new LinearLayout(context);
        descriptionContainer.setOrientation(LinearLayout.VERTICAL);
        descriptionContainer.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
        // The description section is added only for channels and groups, though descriptionEdit is
        // created either way.
        if (chat != null && (chat.isChannel() || chat.isGroup())) contentLayout.addView(descriptionContainer, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        descriptionEdit = new EditTextBoldCursor(context);
        descriptionEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        descriptionEdit.setHintTextColor(Theme.getColor("windowBackgroundWhiteHintText"));
        descriptionEdit.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        descriptionEdit.setPadding(0, 0, 0, AndroidUtilities.dp(6));
        descriptionEdit.setBackgroundDrawable(null);
        descriptionEdit.setGravity(LocaleHelper.enabled ? Gravity.RIGHT : Gravity.LEFT);
        descriptionEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        descriptionEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        descriptionEdit.setEnabled(canChangeInfo());
        descriptionEdit.setFocusable(descriptionEdit.isEnabled());
        descriptionEdit.setFilters(InputFilterHelper.createFilters(300, 15, descriptionEdit));
        descriptionEdit.setHint(LocaleHelper.getString(R.string.DescriptionOptionalPlaceholder));
        descriptionEdit.setCursorColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        descriptionEdit.setCursorSize(AndroidUtilities.dp(20));
        descriptionEdit.setCursorWidth(1.5f);
        descriptionContainer.addView(descriptionEdit, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 17, 12, 17, 6));

        // IME Done on the description clicks the done item through onEditorAction.
        descriptionEdit.setOnEditorActionListener((textView, i, keyEvent) -> onEditorAction(textView, i, keyEvent));
        descriptionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Compares the raw, untrimmed text with the description stored for the chat type.
                // With no chatResult every edit counts as a change; with no stored channel or
                // group info none does; for any other type the flag is left as it was.
                String str= descriptionEdit.getText().toString();
                if (chatResult==null)
                {
                    descriptionChanged=true;
                }
                else if(chatResult.type== ChatObject.ChatType.Channel){
                    if ( chatResult.channel==null||ObjectUtils.areEqual(str,chatResult.channel.description)){
                        descriptionChanged=false;
                    }
                    else {
                        descriptionChanged=true;
                    }
                }
                else if(chatResult.type== ChatObject.ChatType.Group){
                    if ( chatResult.group==null||ObjectUtils.areEqual(str,chatResult.group.description)){
                        descriptionChanged=false;
                    }
                    else {
                        descriptionChanged=true;
                    }
                }


            }
        });
        // Prefill runs after the watcher is attached, so it recomputes descriptionChanged. When
        // both channel and group info carry a description, the group one is set last and wins.
        if (chatResult!=null&&chatResult.channel!=null&&chatResult.channel.description!=null)
            descriptionEdit.setText(chatResult.channel.description);
        if (chatResult!=null&&chatResult.group!=null&&chatResult.group.description!=null)
            descriptionEdit.setText(chatResult.group.description);

        // Divider after the description; for groups historyDivider is later reassigned to the
        // divider under the history options.
        historyDivider = new TextInfoCell(context);
        contentLayout.addView(historyDivider, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // The link, privacy and history sections need SetJoinLink on a group or ChangeInfo on a
        // channel.
        if (chat != null && chat.access != null && ((chat.isGroup() && chat.access.contains(ChatObject.ChatAccessEnum.SetJoinLink)) || (chat.isChannel() && chat.access.contains(ChatObject.ChatAccessEnum.ChangeInfo)))) {
            if (chat.isGroup()) {
                linkContainer = new LinearLayout(context);
                linkContainer.setOrientation(LinearLayout.VERTICAL);
                linkContainer.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
                contentLayout.addView(linkContainer, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

                linkTitleView = new HeaderCell(context);
                linkContainer.addView(linkTitleView);

                linkTitleView.setText(LocaleHelper.getString(R.string.ChannelInviteLinkTitle).toString());

                groupLinkView = new LinkCell(context);
                groupLinkView.setBackgroundDrawable(Theme.createSelectorDrawable(false));
                groupLinkView.setLinkText(LocaleHelper.getString(R.string.Loading).toString(), false);
                // The request starts at once; the row shows the Loading text until loadGroupLink
                // fills it.
                loadGroupLink();

                linkContainer.addView(groupLinkView);
                groupLinkDivider = new TextInfoCell(context);
                contentLayout.addView(groupLinkDivider, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            } else if (chat.isChannel()) {
                
            }

            // The public/private choice and username editing also need SuperAdmin access.
            if (chat.isChannel() && chat.access.contains(ChatObject.ChatAccessEnum.SuperAdmin)) {
                privacyContainer = new LinearLayout(context);
                privacyContainer.setOrientation(LinearLayout.VERTICAL);
                privacyContainer.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
                contentLayout.addView(privacyContainer, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

                // Both radio cells start checked from isPrivateChannel as read in the constructor.
                publicOption = new PrivacyRadioCell(context);
                publicOption.setBackgroundDrawable(Theme.createSelectorDrawable(false));
                publicOption.setTextAndInfo(LocaleHelper.getStringFor("ChannelPublic", R.string.ChannelPublic), LocaleHelper.getStringFor("ChannelPublicInfo", R.string.ChannelPublicInfo), !isPrivateChannel);
                privacyContainer.addView(publicOption, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                publicOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the option already selected does nothing, so channelTypeChanged
                        // is set only on a real switch.
                        if (!isPrivateChannel) return;
                        channelTypeChanged = true;
                        isPrivateChannel = false;
                        updatePrivacyViews();
                    }
                });

                privateOption = new PrivacyRadioCell(context);
                privateOption.setBackgroundDrawable(Theme.createSelectorDrawable(false));
                privateOption.setTextAndInfo(LocaleHelper.getStringFor("ChannelPrivate", R.string.ChannelPrivate), LocaleHelper.getStringFor("ChannelPrivateInfo", R.string.ChannelPrivateInfo), isPrivateChannel);
                privacyContainer.addView(privateOption, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                privateOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isPrivateChannel) return;
                        channelTypeChanged = true;
                        isPrivateChannel = true;
                        updatePrivacyViews();
                    }
                });

                privacyDivider = new TextInfoCell(context);
                contentLayout.addView(privacyDivider, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

                linkContainer = new LinearLayout(context);
                linkContainer.setOrientation(LinearLayout.VERTICAL);
                linkContainer.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
                contentLayout.addView(linkContainer, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

                linkTitleView = new HeaderCell(context);
                linkContainer.addView(linkTitleView);

                usernameRow = new LinearLayout(context);
                // The username row is forced left-to-right on API 17 and later, so the "@" stays
                // left of the name in RTL layouts.
                if(Build.VERSION.SDK_INT>=17) {
                    usernameRow.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                }
                usernameRow.setOrientation(LinearLayout.HORIZONTAL);
                linkContainer.addView(usernameRow, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, 36, 17, 7, 17, 0));

                // Disabled single-line field that only displays the "@" prefix.
                atPrefixEdit = new EditText(context);
                atPrefixEdit.setText("@");
                atPrefixEdit.setGravity(Gravity.LEFT);
                atPrefixEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                atPrefixEdit.setHintTextColor(Theme.getColor("windowBackgroundWhiteHintText"));
                atPrefixEdit.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
                atPrefixEdit.setMaxLines(1);
                atPrefixEdit.setLines(1);
                atPrefixEdit.setEnabled(false);
                atPrefixEdit.setBackgroundDrawable(null);
                atPrefixEdit.setPadding(0, 0, 0, 0);
                atPrefixEdit.setSingleLine(true);
                atPrefixEdit.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
                atPrefixEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
                usernameRow.addView(atPrefixEdit, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, 36));

                usernameEdit = new EditTextBoldCursor(context);
                usernameEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                // Prefilled only for a public channel that has a username; a private channel
                // starts with an empty field.
                if (!isPrivateChannel&&chatResult.channel!=null&&chatResult.channel.username!=null)
                    usernameEdit.setText(chatResult.channel.username);
                usernameEdit.setHintTextColor(Theme.getColor("windowBackgroundWhiteHintText"));
                usernameEdit.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
                usernameEdit.setMaxLines(1);
                usernameEdit.setLines(1);
                usernameEdit.setBackgroundDrawable(null);
                usernameEdit.setPadding(0, 0, 0, 0);
                usernameEdit.setSingleLine(true);
                usernameEdit.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                usernameEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
                usernameEdit.setGravity(Gravity.LEFT);
                usernameEdit.setHint(LocaleHelper.getStringFor("ChannelUsernamePlaceholder", R.string.ChannelUsernamePlaceholder));
                usernameEdit.setCursorColor(Theme.getColor("windowBackgroundWhiteBlackText"));
                usernameEdit.setCursorSize(AndroidUtilities.dp(20));
                usernameEdit.setCursorWidth(1.5f);
                usernameRow.addView(usernameEdit, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, 36));
                // Debounced availability check 400 ms after the last keystroke. The first emission
                // is skipped, so the prefilled username is not checked when the screen opens.
                watchUsernameInput(usernameEdit,400);
                linkView = new LinkCell(context);
                linkView.setBackgroundDrawable(Theme.createSelectorDrawable(false));
                linkContainer.addView(linkView);
                linkView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The invite link screen opens only with SetJoinLink access; otherwise the
                        // tap does nothing.
                        if (chat!=null&&chat.access !=null&&chat.access.contains(ChatObject.ChatAccessEnum.SetJoinLink))
                            presentFragment(new InviteLinkFragment(chat));
                    }
                });

                // Built after the watcher starts; since the check fires only after an edit plus
                // the debounce delay, the view exists before checkUsername writes to it.
                usernameStatus = new TextView(context);
                usernameStatus.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
                usernameStatus.setGravity(LocaleHelper.enabled ? Gravity.RIGHT : Gravity.LEFT );
                usernameStatus.setVisibility(View.GONE);
                
                linkContainer.addView(usernameStatus, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, LocaleHelper.enabled ? Gravity.RIGHT : Gravity.LEFT , 17, 3, 17, 7));

                // Help text under the link area; updatePrivacyViews sets its text, color and
                // shadow.
                publicHelpView = new TextCell(context);
                publicHelpView.setBackgroundDrawable(Theme.getThemedDrawable(context, R.drawable.greydivider_bottom, "windowBackgroundGrayShadow"));
                contentLayout.addView(publicHelpView, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

                publicLinkSection =new ShadowCell(context);
                contentLayout.addView(publicLinkSection, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

                // Shown only in the limit-reached layout when useBottomDivider is false.
                privacyOptionsContainer = new LinearLayout(context);
                privacyOptionsContainer.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
                privacyOptionsContainer.setOrientation(LinearLayout.VERTICAL);
                contentLayout.addView(privacyOptionsContainer, LayoutHelper.createLinear(-1, -2));


                publicDivider = new TextInfoCell(context);
                contentLayout.addView(publicDivider, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

                // The first layout shows the Loading text; loadChannelLink calls
                // updatePrivacyViews again when the link arrives.
                updatePrivacyViews();
                loadChannelLink();
            }

            // History options are built only for groups, inside the access gate above.
            if (chat.isGroup()) {
                GroupInfoObject groupInfo = chatResult.group;
                // Hidden only when the group info says so; missing info defaults to visible.
                historyHidden = groupInfo != null && groupInfo.chat_history_for_new_members == GroupInfoObject.ChatHistoryForNewMembers.Hidden;
                chatHistoryLabel = new HeaderCell(context);
                chatHistoryLabel.setText(LocaleHelper.getStringFor("ChatHistory", R.string.ChatHistory));
                chatHistoryLabel.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
                contentLayout.addView(chatHistoryLabel);

                chatHistoryContainer = new LinearLayout(context);
                chatHistoryContainer.setOrientation(LinearLayout.VERTICAL);
                chatHistoryContainer.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
                contentLayout.addView(chatHistoryContainer, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

                historyVisibleOption = new PrivacyRadioCell(context);
                historyVisibleOption.setBackgroundDrawable(Theme.createSelectorDrawable(false));
                historyVisibleOption.setTextAndInfo(LocaleHelper.getStringFor("ChatHistoryVisible", R.string.ChatHistoryVisible), LocaleHelper.getStringFor("ChatHistoryVisibleInfo", R.string.ChatHistoryVisibleInfo), !historyHidden);
                chatHistoryContainer.addView(historyVisibleOption, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                historyVisibleOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The two cells are set by hand to stay exclusive, and historyChanged is
                        // set even when the selected option is tapped again.
                        historyVisibleOption.setChecked(true, true);
                        historyHiddenOption.setChecked(false, true);
                        historyChanged = true;
                        historyHidden = false;
                    }
                });

                historyHiddenOption = new PrivacyRadioCell(context);
                historyHiddenOption.setBackgroundDrawable(Theme.createSelectorDrawable(false));
                historyHiddenOption.setTextAndInfo(LocaleHelper.getStringFor("ChatHistoryHidden", R.string.ChatHistoryHidden), LocaleHelper.getStringFor("ChatHistoryHiddenInfo", R.string.ChatHistoryHiddenInfo), historyHidden);
                chatHistoryContainer.addView(historyHiddenOption, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                historyHiddenOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        historyVisibleOption.setChecked(false, true);
                        historyHiddenOption.setChecked(true, true);
                        historyHidden = true;
                        historyChanged = true;
                    }
                });
                // Reassigns historyDivider, so later visibility changes act on this divider, not
                // the one added after the description.
                historyDivider = new TextInfoCell(context);
                contentLayout.addView(historyDivider, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            }
        }

        // The sign-messages switch is built only for channels with ChangeInfo access.
        if (chat != null && chat.access != null&&chat.access.contains(ChatObject.ChatAccessEnum.ChangeInfo)&&chat.isChannel()) {


            signDivider = new View(context);
            signDivider.setBackgroundColor(Theme.getColor("divider"));
            contentLayout.addView(signDivider, new LinearLayout.LayoutParams(-1, 1));

            signContainer = new FrameLayout(context);
            signContainer.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
            contentLayout.addView(signContainer, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            signMessagesToggle = new SwitchRowView(context);
            signMessagesToggle.setBackgroundDrawable(Theme.createSelectorDrawable(false));
            signMessagesToggle.setTextAndCheck(LocaleHelper.getStringFor("ChannelSignMessages", R.string.ChannelSignMessages), signMessages, false);
            signContainer.addView(signMessagesToggle, LayoutHelper.createFrame(-1, -2));
            signMessagesToggle.setOnClickListener(view -> toggleSignMessages(view));

            signMessagesInfo=new TextCell(context);
            signMessagesInfo.setBackgroundDrawable(Theme.getThemedDrawable(context, R.drawable.greydivider, "windowBackgroundGrayShadow"));
            signMessagesInfo.setText(LocaleHelper.getStringFor("ChannelSignMessagesInfo", R.string.ChannelSignMessagesInfo));
            contentLayout.addView(signMessagesInfo, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        }

        // Delete needs RemoveObject access; the label and note text depend on group or channel.
        if ( chat != null && chat.access != null&&chat.access.contains(ChatObject.ChatAccessEnum.RemoveObject)) {
            deleteContainer = new FrameLayout(context);
            deleteContainer.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
            contentLayout.addView(deleteContainer, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            deleteButton = new TextDetailCell(context);
            deleteButton.setTextColor(Theme.getColor("windowBackgroundWhiteRedText5"));
            deleteButton.setBackgroundDrawable(Theme.createSelectorDrawable(false));
            if (chat.isGroup()) {
                deleteButton.setText(LocaleHelper.getString(R.string.DeleteMega).toString(), false);
            } else {
                deleteButton.setText(LocaleHelper.getString(R.string.ChannelDelete).toString(), false);
            }
            deleteContainer.addView(deleteButton, LayoutHelper.createFrame(-1, -2));
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks for confirmation, and only for a group or channel whose abs_object is
                    // loaded.
                    if (chat!=null&&chat.abs_object!=null&&(chat.isGroup() || chat.isChannel())){
                        confirmDeleteChat();

                    }
                }
            });

            deleteInfo = new TextCell(context);
            deleteInfo.setBackgroundDrawable(Theme.getThemedDrawable(context, R.drawable.greydivider_bottom, "windowBackgroundGrayShadow"));
            if (chat.isGroup()) {
                deleteInfo.setText(LocaleHelper.getString(R.string.MegaDeleteInfo));
            } else {
                deleteInfo.setText(LocaleHelper.getString(R.string.ChannelDeleteInfo));
            }
            contentLayout.addView(deleteInfo, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        // Setting the title fires the watcher, which sets titleChanged from its comparison; the
        // cursor is then placed at the end.
        titleEdit.setText(chat != null ? chat.getTitle() : null);
        titleEdit.setSelection(titleEdit.length());
        // Starts from the chat's stored thumbnail; without abs_object only the placeholder
        // drawable is shown.
        if (chat!=null&&chat.abs_object!=null) {
            pendingAvatar  = chat.abs_object.avatar_thumbnail;
            avatarImageView.setImage((AvatarFileInline) pendingAvatar, "50_50", avatarDrawable);
        }else {
            avatarImageView.setImageDrawable(avatarDrawable);
        }

        return fragmentView;
    }

    /**
     * Sends the channel edits as up to two requests in sequence: first the info edit, listing each
     * changed field in updated_parameters, then the username update when usernameAvailable is
     * true. A step with nothing to send becomes Observable.just(0), so the chain still emits once.
     * The username request starts only after the info step emits, so a failed info request means
     * the username is not sent. On success chatInfoChanged is posted and the screen closes; on
     * error the spinner goes away and the edits stay.
     */
    void saveChannelChanges() {
        String newName = titleEdit.getText().toString().trim();

        // A title changed to blank text stops the save with a toast, and the guard is reset so the
        // user can retry.
        if (titleChanged&&newName.length() == 0) {
            ToastHelper.show(getParentActivity(), LocaleHelper.getString(R.string.invalidName).toString());
            isSaving = false;
            return;
        }

        isSaving = true;
        setDoneButtonBusy(true);

        Observable<Integer> nameDescRequest;
        if (titleChanged||descriptionChanged||signMessagesChanged||channelTypeChanged) {
            EditChannelInfoInput2 nameRequest = new EditChannelInfoInput2();
            nameRequest.channel_guid = chat.object_guid;
            nameRequest.updated_parameters = new ArrayList<>();

            if (titleChanged&&newName.length() > 0) {
                nameRequest.title = newName;
                nameRequest.updated_parameters.add("title");
            }

            if (signMessagesChanged) {
                nameRequest.sign_messages = signMessages;
                nameRequest.updated_parameters.add("sign_messages");
            }
            if (descriptionChanged) {
                String descr = descriptionEdit.getText().toString().trim();
                // Text that is empty after trimming leaves description unset, while "description"
                // is still listed in updated_parameters.
                if (descr.length() > 0 && !descr.replace("\n", "").isEmpty()) {
                    nameRequest.description = descr;
                }
                nameRequest.updated_parameters.add("description");
            }
            // The type sent is the final state of isPrivateChannel, not the direction of the last
            // click.
            if (channelTypeChanged) {
                if (isPrivateChannel) {
                    nameRequest.channel_type = ChannelInfoObject.ChannelTypeEnum.Private;
                }else {
                    nameRequest.channel_type = ChannelInfoObject.ChannelTypeEnum.Public;
                }
                nameRequest.updated_parameters.add("channel_type");
            }

            // Reply handling runs on an io thread: the saved channel goes to the database, chat
            // and message updates go to ChatManager, then the title and description flags are
            // cleared. Only after that does it switch to the main thread.
            nameDescRequest = MessengerApi.getInstance().editChannelInfo(nameRequest)
                    .observeOn(Schedulers.io())
                    .doOnNext(new Consumer<MessangerOutput<EditChannelInfoOutput2>>() {
                        @Override
                        public void accept(MessangerOutput<EditChannelInfoOutput2> editChannelInfoOutput2MessangerOutput) throws Exception {
                            if (editChannelInfoOutput2MessangerOutput!=null&&editChannelInfoOutput2MessangerOutput.data!=null){
                                if (editChannelInfoOutput2MessangerOutput.data.channel!=null){
                                    DatabaseHelper.getInstance().saveChannel(editChannelInfoOutput2MessangerOutput.data.channel);
                                }
                                if (editChannelInfoOutput2MessangerOutput.data.chat_update!=null) {
                                    ChatManager.getInstance().onChatUpdate(editChannelInfoOutput2MessangerOutput.data.chat_update);
                                }
                                if (editChannelInfoOutput2MessangerOutput!=null&&editChannelInfoOutput2MessangerOutput.data!=null&&editChannelInfoOutput2MessangerOutput.data.message_update!=null) {
                                    ChatManager.getInstance().updateMessage(editChannelInfoOutput2MessangerOutput.data.message_update,false);
                                }
                                titleChanged = false;
                                descriptionChanged = false;
                            }
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(new Function<MessangerOutput<EditChannelInfoOutput2>, Observable<Integer>>() {
                        @Override
                        public Observable<Integer> apply(MessangerOutput<EditChannelInfoOutput2> editChannelInfoOutput2MessangerOutput) throws Exception {
                            // Maps any reply to 1 so both steps share one element type for the
                            // chain.
                            return Observable.just(1);
                        }
                    });
        } else {
            nameDescRequest = Observable.just(0);
        }

        Observable<Integer> usernameRequest;
        // True either for a free name confirmed by the server or for a cleared field. The field
        // text is sent as typed, while the availability check saw its lowercase form.
        if (usernameAvailable) {
            UpdateChannelUsernameInput usernameUpdateInput = new UpdateChannelUsernameInput(chat.object_guid, usernameEdit.getText().toString());

            usernameRequest = MessengerApi.getInstance().updateChannelUsername(usernameUpdateInput)
                    .observeOn(Schedulers.io())
                    .doOnNext(new Consumer<MessangerOutput<UpdateChannelUsernameOutput>>() {
                        @Override
                        public void accept(MessangerOutput<UpdateChannelUsernameOutput> updateChannelUsernameOutputMessangerOutput) throws Exception {
                            // Only a reply with status OK and a channel is saved, and only then is
                            // usernameAvailable cleared.
                            if (updateChannelUsernameOutputMessangerOutput!=null&&updateChannelUsernameOutputMessangerOutput.data!=null&&updateChannelUsernameOutputMessangerOutput.data.status == UpdateChannelUsernameOutput.StatusEnum.OK&&updateChannelUsernameOutputMessangerOutput.data.channel!=null){
                                DatabaseHelper.getInstance().saveChannel(updateChannelUsernameOutputMessangerOutput.data.channel);
                                usernameAvailable=false;
                            }
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(new Function<MessangerOutput<UpdateChannelUsernameOutput>, Observable<Integer>>() {
                        @Override
                        public Observable<Integer> apply(MessangerOutput<UpdateChannelUsernameOutput> editChannelInfoOutput2MessangerOutput) throws Exception {
                            return Observable.just(1);
                        }
                    });
        } else {
            usernameRequest = Observable.just(0);
        }

        // Chains the username step after the info step; onNext fires once for each emission of the
        // username step, normally once.
        Disposable disposable = nameDescRequest.flatMap(response -> 
                usernameRequest).subscribeWith(new DisposableObserver<Integer>() {
            @Override
            public void onNext(Integer resp) {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatInfoChanged, chat.object_guid);
                isSaving = false;
                setDoneButtonBusy(false);
                finishFragment();
            }

            @Override
            public void onError(Throwable e) {
                isSaving = false;
                setDoneButtonBusy(false);
            }

            @Override
            public void onComplete() {

            }
        });

        // Kept in compositeDisposable together with the other requests of this screen.
        compositeDisposable.add(disposable);
    }

    /**
     * Sends one edit request for the group. Unlike the channel path it always sends the title,
     * description and history choice and lists all three in updated_parameters, whatever actually
     * changed; an empty description is sent as null. The reply is stored on an io thread, then on
     * the main thread chatInfoChanged is posted and the screen closes; on error the spinner goes
     * away and the screen stays open.
     */
    void saveGroupChanges() {
        // Returns without a request when nothing changed.
        if (!titleChanged&&!descriptionChanged&&!historyChanged) return;

        String newName = titleEdit.getText().toString().trim();
        String description = descriptionEdit.getText().toString().trim();

        // The trimmed title must not be empty even when only the description or history changed: "
        // " shows a toast and resets the save guard.
        if (newName.length() == 0) {
            ToastHelper.show(getParentActivity(), LocaleHelper.getString(R.string.invalidName).toString());
            isSaving = false;
            return;
        }

        EditGroupInfoInput2 nameRequest = new EditGroupInfoInput2();
        nameRequest.group_guid = chat.object_guid;
        nameRequest.title = newName;
        nameRequest.description = description.isEmpty()?null: description;
        // The current history choice is sent even when only the title changed.
        nameRequest.chat_history_for_new_members = historyHidden? GroupInfoObject.ChatHistoryForNewMembers.Hidden: GroupInfoObject.ChatHistoryForNewMembers.Visible;

        if (nameRequest.updated_parameters==null)
            nameRequest.updated_parameters=new ArrayList<>();
        nameRequest.updated_parameters.add("title");
        nameRequest.updated_parameters.add("description");
        nameRequest.updated_parameters.add("chat_history_for_new_members");

        setDoneButtonBusy(true);
        isSaving = true;

        Disposable disposable=MessengerApi.getInstance().editGroupInfo(nameRequest)
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<MessangerOutput<EditGroupInfoOutput2>>() {
                    @Override
                    public void accept(MessangerOutput<EditGroupInfoOutput2> editGroupInfoOutputMessangerOutput) throws Exception {
                        if (editGroupInfoOutputMessangerOutput!=null&&editGroupInfoOutputMessangerOutput.data!=null){
                            if (editGroupInfoOutputMessangerOutput.data.group!=null){
                                DatabaseHelper.getInstance().saveGroup(editGroupInfoOutputMessangerOutput.data.group);
                            }
                            if (editGroupInfoOutputMessangerOutput.data.chat_update!=null) {
                                ChatManager.getInstance().onChatUpdate(editGroupInfoOutputMessangerOutput.data.chat_update);
                            }
                            if (editGroupInfoOutputMessangerOutput.data.message_update!=null) {
                                ChatManager.getInstance().updateMessage(editGroupInfoOutputMessangerOutput.data.message_update,false);
                            }
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<MessangerOutput<EditGroupInfoOutput2>>() {
                    @Override
                    public void onNext(MessangerOutput<EditGroupInfoOutput2> genericDataOutputMessangerOutput) {

                        Set<NotificationCenter.ObjectInfoChangeEnum> changes=new HashSet<>();
                        changes.add(NotificationCenter.ObjectInfoChangeEnum.name);

                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatInfoChanged, chat.object_guid );
                        isSaving = false;
                        setDoneButtonBusy(false);
                        finishFragment();
                    }

                    @Override
                    public void onError(Throwable e) {
                        isSaving = false;
                        setDoneButtonBusy(false);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        compositeDisposable.add(disposable);

    }

    /**
     * Fetches the channel's join link and redraws the privacy area with it. A null or empty link
     * is replaced by a fixed label. Errors are ignored, so the row keeps the Loading text.
     */
    void loadChannelLink()
    {
        Disposable disposable=MessengerApi.getInstance().getChannelLink(new GetChannelLinkInput(chat.object_guid))
                .subscribeWith(new DisposableObserver<MessangerOutput<GetChannelLinkOutput>>() {
                    @Override
                    public void onNext(MessangerOutput<GetChannelLinkOutput> getChannelLinkOutputMessangerOutput) {
                        if (getChannelLinkOutputMessangerOutput.data.join_link==null|| getChannelLinkOutputMessangerOutput.data.join_link.isEmpty()){
                            joinLink="ایجاد لینک دعوت";
                        }else {
                            joinLink=getChannelLinkOutputMessangerOutput.data.join_link;
                        }
                        updatePrivacyViews();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }


                });
        compositeDisposable.add(disposable);
    }

    /**
     * Fetches the group's join link into groupLinkView, replacing a missing link with a fixed
     * label. With SetJoinLink access the row shows it and opens InviteLinkFragment on tap;
     * otherwise it shows a different fixed text and gets no click handler. Errors are ignored,
     * leaving the Loading text.
     */
    void loadGroupLink() {
        Disposable disposable=MessengerApi.getInstance().getGroupLink(new GetGroupLinkInput(chat.object_guid))
                .subscribeWith(new DisposableObserver<MessangerOutput<GetGroupLinkOutput>>() {
                    @Override
                    public void onNext(MessangerOutput<GetGroupLinkOutput> getGroupLinkOutputMessangerOutput) {
                        String joinlink="ایجاد لینک دعوت";
                        if (getGroupLinkOutputMessangerOutput!=null&& getGroupLinkOutputMessangerOutput.data!=null&&getGroupLinkOutputMessangerOutput.data.join_link!=null)
                            joinlink= getGroupLinkOutputMessangerOutput.data.join_link;
                        final String finalJointlink=joinlink;
                        // groupLinkView exists only when the group link section was built, and the
                        // access set is checked again at reply time.
                        if (groupLinkView!=null){
                            if (chat!=null && chat.access !=null && chat.access.contains(ChatObject.ChatAccessEnum.SetJoinLink)) {
                                groupLinkView.setLinkText(finalJointlink, false);
                                groupLinkView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        presentFragment(new InviteLinkFragment(chat));
                                    }
                                });
                            }else {
                                groupLinkView.setLinkText("هنوز ایجاد نشده", false);
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
        compositeDisposable.add(disposable);
    }

    /**
     * Fetches fresh chat info for chatResult's guid and type, replaces chatResult, then on the
     * main thread closes the screen if the new data no longer grants the settings page. Only one
     * fetch is kept: an earlier one is disposed first. Errors are ignored.
     */
    void reloadChatInfo() {
       if (chatResult==null)return;
        if (infoDisposable != null) {
            infoDisposable.dispose();
        }

        infoDisposable=ChatManager.getInstance().resolveChatInfo(chatResult.objectGuid, chatResult.type, null ,null,null,null,null ,null)
                .observeOn(Schedulers.computation())
                .doOnNext(new Consumer<ChatManager.ChatResult>() {
                    @Override
                    public void accept(ChatManager.ChatResult chatResult) throws Exception {
                        // Replaces the field on the computation thread before the main-thread
                        // handler reads it in closeIfNoAccess.
                        ChatInfoEditFragment.this.chatResult = chatResult;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<ChatManager.ChatResult>() {
                    @Override
                    public void onNext(ChatManager.ChatResult chatResult) {
                        closeIfNoAccess();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

        compositeDisposable.add(infoDisposable);
    }

    /**
     * Deletes the group or channel after confirmation. Other chat types send nothing. On success,
     * chatDeleted is posted with the same guid and this screen closes. On error it stays open.
     */
    void deleteChat() {
        Observable<MessangerOutput<RemoveGroupOrChannelOutput>> request=null;

        // The guid is captured before the request so the notification posted on success carries
        // it.
        String guid=chat.object_guid;
        if (chat.isGroup()) {
            RemoveGroupInput removeGroupInput=new RemoveGroupInput(guid);
            request = MessengerApi.getInstance().removeGroup(removeGroupInput);
        }else if (chat.isChannel())
        {
            RemoveChannelInput removeChannelInput=new RemoveChannelInput(guid);
            request = MessengerApi.getInstance().removeChannel(removeChannelInput);
        }

        if (request==null)return;


        // The reply's chat update goes to ChatManager on an io thread before the main-thread
        // handler runs.
        Disposable uploadDisposable=request
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<MessangerOutput<RemoveGroupOrChannelOutput>>() {
                    @Override
                    public void accept(MessangerOutput<RemoveGroupOrChannelOutput> removeGroupOutputMessangerOutput) throws Exception {
                        if (removeGroupOutputMessangerOutput!=null&&removeGroupOutputMessangerOutput.data!=null) {
                            if (removeGroupOutputMessangerOutput.data.chat_update!=null)
                                ChatManager.getInstance().onChatUpdate(removeGroupOutputMessangerOutput.data.chat_update);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<MessangerOutput<RemoveGroupOrChannelOutput>>() {
                    @Override
                    public void onNext(MessangerOutput<RemoveGroupOrChannelOutput> removeGroupOutputMessangerOutput) {
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatDeleted, guid);
                        finishFragment();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
        compositeDisposable.add(uploadDisposable);

    }

    /**
     * True only for a chat whose access set contains ChangeInfo; gates the avatar picker and the
     * title and description fields.
     */
    boolean canChangeInfo() {
        return (chat != null && chat.access != null &&chat.access.contains(ChatObject.ChatAccessEnum.ChangeInfo));
    }

    /**
     * Closes the screen unless the latest chatResult has a dialog chat with an access set and
     * hasAccessToViewSettingPage. When this is the top fragment of the main activity it finishes
     * normally; otherwise it is removed from the stack.
     */
    void closeIfNoAccess() {
        boolean shouldClose = true;
        if (chatResult!=null&&chatResult.dialog!=null) {
            if (chatResult.dialog.chat != null && chatResult.dialog.chat.access != null && chatResult.dialog.chat.hasAccessToViewSettingPage()) {
                shouldClose = false;
            }
        }
        if (shouldClose){
            if (ApplicationLoader.mainActivity != null && this == ApplicationLoader.mainActivity.getLastFragment()) {
                finishFragment();
            }else {
                removeSelfFromStack();
            }
        }
    }

    /**
     * Upload callbacks from the picker drive the spinner over the avatar.
     */
    @Override
    public void onUploadStarted() {
        setAvatarProgressVisible(true, true);
    }

    @Override
    public void onUploadFailed() {
        setAvatarProgressVisible(false, true);
    }

    /**
     * Keys differ: chatInfoChanged, chatLeft and chatDeleted are matched against chat.object_guid,
     * and chatInfoChanged's info reload against chatResult.username. args[0] must be a String for
     * all of them.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Without a chat there is nothing to match, so every notification is ignored.
        if (chat==null)return;
        if (id == NotificationCenter.chatInfoChanged) {
            String guid = (String) args[0];
            // Marks the links for reload in onResume.
            if (guid.equals(chat.object_guid)) {
                needsReload = true;
            }
            // The info reload is keyed on chatResult.objectGuid: while paused it is deferred
            // through isResumed, otherwise it runs now.
            if (ObjectUtils.areEqual(chatResult.objectGuid,guid)) {
                if (isPaused){
                    isResumed=true;
                }else {
                    reloadChatInfo();
                }
            }
        }else if (id == NotificationCenter.chatLeft || id == NotificationCenter.chatDeleted) {
            String guid = (String) args[0];
            if (guid.equals(chat.object_guid)) {
                // A chat that was left or deleted closes this screen, finishing it when on top and
                // removing it from the stack otherwise.
                if (ApplicationLoader.mainActivity != null && this == ApplicationLoader.mainActivity.getLastFragment()) {
                    finishFragment();
                }else {
                    removeSelfFromStack();
                }
            }
        }
    }

    /**
     * applyAvatar touches views, so it is posted to the UI thread.
     */
    @Override
    public void onThumbnailReady(FileInlineObject img) {
        AndroidUtilities.runOnUIThread(() -> applyAvatar(img));
    }

    @Override
    public void onAvatarUploaded(AvatarObject avatarObject) {

    }

    @Override
    public void onPhotoPathSet(String img) {
    }

    /**
     * Camera and gallery results are handed to the picker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        imagePicker.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Feeds username edits into checkUsername. RxTextView emits the current text on subscribe and
     * skip(1) drops it; each later edit is lowercased and debounced, so typing "abcdef" quickly
     * yields one check of the final text. debounce emits on a background scheduler, hence
     * observeOn before touching views.
     */
    void watchUsernameInput(EditText editText,int timeoutMillese){
        Disposable disposable=(RxTextView.textChanges(editText)).skip(1)
                .map(new Function<CharSequence, Object>() {
                    @Override
                    public Object apply(CharSequence charSequence) throws Exception {
                        // The check sees "AbCde" as "abcde".
                        return charSequence.toString().toLowerCase();
                    }
                })
                .debounce(timeoutMillese, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object s) throws Exception {
                        checkUsername(s);
                    }
                });
        compositeDisposable.add(disposable);

    }

    /**
     * Shows or hides the avatar spinner, with a 180 ms alpha fade when animated or at once
     * otherwise. A running fade is cancelled first; its cancel callback nulls progressAnimator, so
     * the end callback of the cancelled fade skips the hide and cannot hide a spinner the new call
     * shows.
     */
    void setAvatarProgressVisible(boolean visible, boolean animated) {
        if (avatarProgress == null) {
            return;
        }
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
        if (animated) {
            progressAnimator = new AnimatorSet();
            if (visible) {
                // Made visible before the fade-in so the alpha change can be seen; on hide,
                // INVISIBLE is set only after the fade-out ends.
                avatarProgress.setVisibility(View.VISIBLE);
                progressAnimator.playTogether(ObjectAnimator.ofFloat(avatarProgress, View.ALPHA, 1.0f));
            } else {
                progressAnimator.playTogether(ObjectAnimator.ofFloat(avatarProgress, View.ALPHA, 0.0f));
            }
            progressAnimator.setDuration(180);
            progressAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    progressAnimator = null;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (progressAnimator != null && avatarProgress!=null) {
                        if (!visible) {
                            avatarProgress.setVisibility(View.INVISIBLE);
                        }
                        progressAnimator = null;
                    }
                }
            });
            progressAnimator.start();
        } else {
            if (visible) {
                avatarProgress.setAlpha(1.0f);
                avatarProgress.setVisibility(View.VISIBLE);
            } else {
                avatarProgress.setAlpha(0.0f);
                avatarProgress.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Attaches the picker callbacks and subscribes to the info-change, delete and leave
     * notifications; onFragmentDestroy removes the same three.
     */
    @Override
    public boolean onFragmentCreate() {
        imagePicker.listener = this;
        imagePicker.fragment = this;

        NotificationCenter.getInstance().addObserver(this, NotificationCenter.chatInfoChanged);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.chatDeleted);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.chatLeft);

        return super.onFragmentCreate();
    }

    /**
     * Swaps the done icon and the spinner with a 150 ms scale-and-fade: busy shrinks the icon to
     * 0.1 and fades it out while the spinner grows to full size and fades in, and not busy does
     * the reverse. The item is disabled while busy. The view being shown is made visible first,
     * and the one being hidden is set INVISIBLE only when the set ends.
     */
    void setDoneButtonBusy(boolean isBusy) {
        if (doneItem == null) {
            return;
        }
        // Cancelling fires the old set's cancel callback, which nulls doneAnimator while it still
        // points at that set; its end callback then finds no match and skips the visibility
        // change.
        if (doneAnimator != null) {
            doneAnimator.cancel();
        }

        doneAnimator = new AnimatorSet();

        if (isBusy) {
            doneProgress.setVisibility(View.VISIBLE);
            doneItem.setEnabled(false);
            doneAnimator.playTogether(
                    ObjectAnimator.ofFloat(doneItem.getImageView(), "scaleX", 0.1f),
                    ObjectAnimator.ofFloat(doneItem.getImageView(), "scaleY", 0.1f),
                    ObjectAnimator.ofFloat(doneItem.getImageView(), "alpha", 0.0f),
                    ObjectAnimator.ofFloat(doneProgress, "scaleX", 1.0f),
                    ObjectAnimator.ofFloat(doneProgress, "scaleY", 1.0f),
                    ObjectAnimator.ofFloat(doneProgress, "alpha", 1.0f));
        } else {
            doneItem.getImageView().setVisibility(View.VISIBLE);
            doneItem.setEnabled(true);
            doneAnimator.playTogether(
                    ObjectAnimator.ofFloat(doneProgress, "scaleX", 0.1f),
                    ObjectAnimator.ofFloat(doneProgress, "scaleY", 0.1f),
                    ObjectAnimator.ofFloat(doneProgress, "alpha", 0.0f),
                    ObjectAnimator.ofFloat(doneItem.getImageView(), "scaleX", 1.0f),
                    ObjectAnimator.ofFloat(doneItem.getImageView(), "scaleY", 1.0f),
                    ObjectAnimator.ofFloat(doneItem.getImageView(), "alpha", 1.0f));
        }

        doneAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                if (doneAnimator != null && doneAnimator.equals(animation)) {
                    doneAnimator = null;
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Ignores the end of any set other than the current one.
                if (doneAnimator == null || !doneAnimator.equals(animation)) {
                    return;
                }
                if (!isBusy) {
                    doneProgress.setVisibility(View.INVISIBLE);
                } else {
                    doneItem.getImageView().setVisibility(View.INVISIBLE);
                }
            }
        });
        doneAnimator.setDuration(150);
        doneAnimator.start();
    }


    /**
     * Releases the picker, unregisters the three notifications added in onFragmentCreate and
     * restores the window adjust mode set in onResume.
     */
    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        if (imagePicker != null) {
            imagePicker.release();
        }
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.chatInfoChanged);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.chatDeleted);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.chatLeft);

        AndroidUtilities.restoreAdjustMode(getParentActivity(),fragmentView);

    }
    /**
     * Alert with group or channel text; OK runs deleteChat through onDeleteConfirmed, Cancel only
     * closes the dialog.
     */
    void confirmDeleteChat(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
        if (chat.isGroup()) {
            builder.setMessage(LocaleHelper.getString(R.string.MegaDeleteAlert));
        } else {
            builder.setMessage(LocaleHelper.getString(R.string.ChannelDeleteAlert));
        }
        builder.setTitle(LocaleHelper.getString(R.string.AppName));
        builder.setPositiveButton(LocaleHelper.getString(R.string.OK), (dialog, which) -> onDeleteConfirmed(dialog, which));
        builder.setNegativeButton(LocaleHelper.getString(R.string.Cancel), null);
        showDialog(builder.create());
    }

    /**
     * Applies the window adjust mode for this view, then runs the reloads deferred while the
     * screen was paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        AndroidUtilities.setAdjustMode(getParentActivity(),fragmentView);
        // Link reloads requested by chatInfoChanged are done once here, and the flag is cleared
        // afterwards.
        if (needsReload) {
            if (chat.isGroup()) {
                loadGroupLink();
            } else {
                loadChannelLink();
            }
            needsReload = false;
        }
        // isResumed was set by didReceivedNotification during the pause; the info reload runs once
        // here and the flag is cleared.
        if(isResumed){
            reloadChatInfo();
            isResumed=false;
        }

    }
}
