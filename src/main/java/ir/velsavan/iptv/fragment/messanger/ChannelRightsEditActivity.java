/*
 * Lets the user grant or edit the admin rights of one member of a group or channel, shown as a
 * list with a member row, a divider, a header and one switch for each right. createView builds the
 * views and then does one of two things: in edit mode it fetches the member's current rights from
 * MessengerApi, and otherwise it prefills them from the current user's own rights through
 * initAccessSets, which also assigns the row positions and itemCount. Tapping a switch adds or
 * removes an enum value in groupAccessSet or channelAccessSet, and the adapter binds each switch
 * from those same sets. The done button sends the chosen set with a SetAdmin action. On success a
 * chatAdminUpdated notification is posted and the screen closes, while setSaving swaps the done
 * icon for a progress view during the request.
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

import io.reactivex.Observable;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.messenger.LocaleHelper;
import ir.jallavan.messenger.NotificationCenter;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.rghapp.HeaderCell;
import ir.jallavan.rghapp.components.CustomLinearLayoutManager;
import ir.jallavan.rghapp.components.EmptyTextView;
import ir.jallavan.rghapp.components.ProgressView;
import ir.jallavan.rghapp.components.RecyclerBase;
import ir.jallavan.rghapp.components.RecyclerListView;
import ir.jallavan.ui.ActionBar.ActionBar;
import ir.jallavan.ui.ActionBar.ActionBarMenuItem;
import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.jallavan.ui.Cells.TextCell;
import ir.jallavan.ui.Cells.TextInfoCell;
import ir.jallavan.ui.Cells.UserCell;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.model.ChatObject;
import ir.velsavan.iptv.model.FragmentType;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.messenger.GetChannelAdminAccessInput;
import ir.velsavan.iptv.model.messenger.GetChannelAdminAccessOutput;
import ir.velsavan.iptv.model.messenger.GetGroupAdminAccessListInput;
import ir.velsavan.iptv.model.messenger.GetGroupAdminAccessListOutput;
import ir.velsavan.iptv.model.messenger.InChatMember;
import ir.velsavan.iptv.model.messenger.SetChannelAdminInput;
import ir.velsavan.iptv.model.messenger.SetGroupAdminInput;
import ir.velsavan.iptv.model.messenger.SetGroupAndChannelAdminOutput;
import ir.ralbefen.messenger.manager.ChatManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

//admin access
public class ChannelRightsEditActivity extends BaseFragment {

    private AdminAccessAdapter adapter;
    private RecyclerListView recyclerView;
    private EmptyTextView loadingView;
    /**
     * Row count reported by the adapter. It stays 0 until initAccessSets runs, so before that the
     * list has no rows and the recycler shows loadingView as its empty view.
     */
    private int itemCount;

    /**
     * Adapter positions of the group switch rows, assigned by initAccessSets. For a channel these
     * keep the default 0, the position of the member row, which every consumer handles before
     * comparing against these fields.
     */
    private int changeInfoRow;
    private int deleteMessagesRow;
    private int setAdminRow;
    private int banMembersRow;
    private int pinMessagesRow;
    private int joinLinkRow;
    private int memberAccessRow;

    /**
     * Adapter positions of the channel switch rows. For a group they stay 0, so in the click
     * handler and in getItemViewType they can only match position 0, which both handle first.
     */
    private int channelChangeInfoRow;
    private int channelViewMembersRow;
    private int channelViewAdminsRow;
    private int channelPinMessagesRow;
    private int channelSendMessagesRow;
    private int channelEditMessagesRow;
    private int channelDeleteMessagesRow;
    private int channelAddMemberRow;
    private int channelJoinLinkRow;
    private int channelSetAdminRow;
    private int unusedRow = -1;

    /**
     * Rights chosen for the edited member; only the set that matches the chat type is shown and
     * sent. Both are null until initAccessSets or a loader fills them, which is why
     * saveAdminAccess sends nothing while the relevant one is null.
     */
    private Set<ChatObject.EnumSetGroupAdminAccess> groupAccessSet;
    private Set<ChatObject.EnumSetChannelAdminAccess> channelAccessSet;
    private ActionBarMenuItem doneButton;
    private ProgressView doneProgress;
    /**
     * The done-button animation currently running, if any. setSaving cancels it before starting
     * the next one, and the listeners compare against it so that only the newest animation changes
     * visibility.
     */
    private AnimatorSet animatorSet;
    private InChatMember chatMember;
    private ChatObject chatObject;
    /**
     * Replaced with a fresh set on each initAccessSets call. isEnabled reads it together with the
     * edited set, so a right the current user lacks can still be switched off if the member
     * already has it.
     */
    private Set<String> originalAccessNames;
    /**
     * Chat id sent in both the load and the save requests. It is an empty string when no
     * chatObject was given.
     */
    private String objectGuid;
    /**
     * Chooses the title, and chooses between loading the member's rights from the server and
     * prefilling them from the current user's rights.
     */
    private boolean isEditMode;

    /**
     * Only stores the arguments; no views exist until createView. Later code dereferences
     * chatObject and chatMember without checks, so both must be non-null by the time createView
     * runs, even though a null chatObject is accepted here.
     */
    public ChannelRightsEditActivity(boolean isEditMode, InChatMember chatMember, ChatObject chatObject) {
        super();
        if (chatObject != null)
            objectGuid = chatObject.object_guid;
        else
            objectGuid = "";
        this.chatObject = chatObject;
        this.chatMember = chatMember;
        this.isEditMode = isEditMode;
        fragmentType = FragmentType.Messenger;

        fragmentName = "ChannelRightsEditActivity";

    }

    /**
     * Fetches the rights the member already holds in the channel. It needs createView to have run
     * first because it uses loadingView and doneButton. Hiding the done button while the request
     * is in flight keeps the user from saving before the sets and rows exist.
     */
    private void loadChannelAdminAccess() {
        loadingView.showProgress();
        doneButton.setVisibility(View.INVISIBLE);
        String user_guid = chatMember.member_guid;
        GetChannelAdminAccessInput input = new GetChannelAdminAccessInput(this.objectGuid, user_guid);

        Disposable disposable = MessengerApi.getInstance().getChannelAdminAccess(input)
                .subscribeWith(new DisposableObserver<MessangerOutput<GetChannelAdminAccessOutput>>() {
                    @Override
                    public void onNext(MessangerOutput<GetChannelAdminAccessOutput> result) {

                        if (result != null && result.data != null && result.data.access_list != null) {
                            // initAccessSets must run first so the row positions and itemCount
                            // exist. The server list then replaces the prefilled channel set, so
                            // the switches show the member's real rights rather than the current
                            // user's.
                            initAccessSets();
                            channelAccessSet = result.data.access_list;
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                        }
                        // This also runs when the response carried no list. If no earlier call
                        // built the rows, itemCount is then still 0 and channelAccessSet null: the
                        // list stays empty and a later save returns without sending.
                        loadingView.showEmptyText();
                        doneButton.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Throwable error) {
                        // On failure the rows are still built, with the current user's rights as
                        // defaults. The done button is not made visible again on this path.
                        loadingView.showEmptyText();
                        initAccessSets();
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        compositeDisposable.add(disposable);
    }

    /**
     * Same flow as loadChannelAdminAccess, for groups: the getGroupAdminAccessList result replaces
     * the prefilled groupAccessSet, and a failure falls back to initAccessSets defaults.
     */
    private void loadGroupAdminAccess() {
        loadingView.showProgress();
        doneButton.setVisibility(View.INVISIBLE);
        String user_guid = chatMember.member_guid;
        GetGroupAdminAccessListInput input = new GetGroupAdminAccessListInput(this.objectGuid, user_guid);
        Disposable disposable = MessengerApi.getInstance().getGroupAdminAccessList(input).subscribeWith(new DisposableObserver<MessangerOutput<GetGroupAdminAccessListOutput>>() {
            @Override
            public void onNext(MessangerOutput<GetGroupAdminAccessListOutput> result) {
                if (result != null && result.data != null && result.data.access_list != null) {

                    initAccessSets();
                    groupAccessSet = result.data.access_list;
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                }
                loadingView.showEmptyText();
                doneButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Throwable error) {
                loadingView.showEmptyText();
                initAccessSets();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }

            @Override
            public void onComplete() {

            }
        });
        compositeDisposable.add(disposable);
    }

    /**
     * Sends the edited set for the member, choosing the group or channel request from chatObject.
     * The done button shows progress until the request answers. Success closes the screen; failure
     * leaves it open with the switches as they were.
     */
    private void saveAdminAccess() {
        Observable<MessangerOutput<SetGroupAndChannelAdminOutput>> observable = null;

        if (chatObject.isGroup()) {
            // A null set means initAccessSets never ran (for example, a load response without a
            // list), so there is nothing to send.
            if (groupAccessSet == null)
                return;
            SetGroupAdminInput input = new SetGroupAdminInput();
            input.access_list = new ArrayList<>();
            // The set is copied into a new list, dropping any null entry, so the request carries
            // only concrete rights in the set's iteration order.
            for (ChatObject.EnumSetGroupAdminAccess accessType : groupAccessSet) {
                if (accessType != null)
                    input.access_list.add(accessType);
            }
            input.group_guid = objectGuid;
            input.action = SetGroupAdminInput.AdminActionEnum.SetAdmin;
            input.member_guid = chatMember.member_guid;
            observable = MessengerApi.getInstance().setGroupAdmin(input);
        } else if (chatObject.isChannel()) {
            if (channelAccessSet == null)
                return;
            SetChannelAdminInput input = new SetChannelAdminInput();
            input.access_list = new ArrayList<>();
            for (ChatObject.EnumSetChannelAdminAccess accessType : channelAccessSet) {
                if (accessType != null)
                    input.access_list.add(accessType);
            }
            input.channel_guid = objectGuid;
            input.action = SetGroupAdminInput.AdminActionEnum.SetAdmin;
            input.member_guid = chatMember.member_guid;
            observable = MessengerApi.getInstance().setChannelAdmin(input);
        }

        // The observable stays null when the chat is neither a group nor a channel; then no
        // request is made and the button state is left untouched.
        if (observable != null) {
            // setSaving(true) disables the done button, so repeated taps cannot start a second
            // request while one is in flight.
            setSaving(true);
            Disposable disposable = observable.subscribeWith(new DisposableObserver<MessangerOutput<SetGroupAndChannelAdminOutput>>() {
                @Override
                public void onNext(MessangerOutput<SetGroupAndChannelAdminOutput> result) {
                    // Listeners get the chat guid plus the updated member when the server returned
                    // one, and only the guid otherwise, so they must handle both argument counts.
                    if (result != null && result.data != null && result.data.in_chat_member != null) {
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatAdminUpdated, objectGuid, result.data.in_chat_member);
                    } else {
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatAdminUpdated, objectGuid);
                    }
                    // Whatever voice chat participation update came back is handed to ChatManager
                    // whenever the response has data, even when in_chat_member was missing.
                    if (result != null && result.data != null)
                        ChatManager.getInstance().updateGroupVoiceChatParticipate(result.data.group_voice_chat_participate_update);
                    // The button is restored before closing so no animation is left pointing at
                    // the button when the fragment finishes.
                    setSaving(false);
                    finishFragment();
                }

                @Override
                public void onError(Throwable error) {
                    // Only the button is restored. The fragment stays open with the user's choices
                    // intact, so tapping done again retries the same request.
                    setSaving(false);
                }

                @Override
                public void onComplete() {

                }
            });
            compositeDisposable.add(disposable);
        }
    }

    /**
     * Resets both edit sets, records the current user's rights by name, prefills the set for the
     * chat type with those rights, and assigns the row positions. The loaders call it before
     * applying server data, and createView calls it directly for a new admin.
     */
    private void initAccessSets() {
        groupAccessSet = new HashSet<>();
        channelAccessSet = new HashSet<>();

        originalAccessNames = new HashSet<>();

        // The rights of the current user in this chat are kept as strings so that both the group
        // enum and the channel enum can be matched by name. isEnabled uses this set to decide
        // which toggles the user may change.
        HashSet<ChatObject.ChatAccessEnum> access = chatObject.access;
        if (access != null)
            for (ChatObject.ChatAccessEnum chatAccessEnum : access) {
                originalAccessNames.add("" + chatAccessEnum);
            }

        // SetAdmin and SetMemberAccess are never prefilled for a group, so a new admin starts
        // without them even when the current user holds them. For example, if the user holds
        // ChangeInfo and SetAdmin, the set becomes just ChangeInfo.
        if (chatObject.isGroup()) {
            ChatObject.EnumSetGroupAdminAccess[] values = ChatObject.EnumSetGroupAdminAccess.values();
            for (int i = 0; i < values.length; i++) {
                if (values[i] == ChatObject.EnumSetGroupAdminAccess.SetAdmin
                        || values[i] == ChatObject.EnumSetGroupAdminAccess.SetMemberAccess)
                    continue;
                // Matching is by string form, because chatObject.access uses a different enum type
                // from EnumSetGroupAdminAccess.
                if (originalAccessNames.contains("" + values[i]))
                    groupAccessSet.add(values[i]);
            }
        }
        // Channel prefill follows the same rule but skips only SetAdmin, comparing with name()
        // against the recorded strings.
        if (chatObject.isChannel()) {
            ChatObject.EnumSetChannelAdminAccess[] values = ChatObject.EnumSetChannelAdminAccess.values();
            for (int i = 0; i < values.length; i++) {
                if (values[i] == ChatObject.EnumSetChannelAdminAccess.SetAdmin)
                    continue;
                if (originalAccessNames.contains(values[i].name()))
                    channelAccessSet.add(values[i]);
            }
        }
        // The first three positions are the member row, the divider and the header. With itemCount
        // at 0 on entry, a group gets switch rows 3 to 9 in the order below and itemCount ends at
        // 10. A channel gets rows 3 to 12 and itemCount ends at 13.
        itemCount += 3;
        if (chatObject.isGroup()) {
            changeInfoRow = itemCount++;
            pinMessagesRow = itemCount++;
            deleteMessagesRow = itemCount++;

            banMembersRow = itemCount++;
            setAdminRow = itemCount++;

            joinLinkRow = itemCount++;
            memberAccessRow = itemCount++;
        } else if (chatObject.isChannel()) {
            channelChangeInfoRow = itemCount++;
            channelViewMembersRow = itemCount++;
            channelViewAdminsRow = itemCount++;
            channelPinMessagesRow = itemCount++;
            channelSendMessagesRow = itemCount++;
            channelEditMessagesRow = itemCount++;
            channelDeleteMessagesRow = itemCount++;
            channelAddMemberRow = itemCount++;
            channelJoinLinkRow = itemCount++;
            channelSetAdminRow = itemCount++;
        }
    }

    /**
     * Cross-fades the done icon and doneProgress over 150 ms: true shrinks and fades the icon
     * while the progress grows in, false does the reverse. It also enables or disables the done
     * button to match. It does nothing before createView has built doneButton.
     */
    private void setSaving(final boolean value) {
        if (doneButton == null) {
            return;
        }
        // Cancelling the running set first stops two opposite fades from fighting over the same
        // scale and alpha properties.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();
        if (value) {
            // The progress view must be visible before its fade-in starts, otherwise the animation
            // runs on a hidden view.
            doneProgress.setVisibility(View.VISIBLE);
            doneButton.setEnabled(false);
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(doneButton.getImageView(), "scaleX", 0.1f),
                    ObjectAnimator.ofFloat(doneButton.getImageView(), "scaleY", 0.1f),
                    ObjectAnimator.ofFloat(doneButton.getImageView(), "alpha", 0.0f),
                    ObjectAnimator.ofFloat(doneProgress, "scaleX", 1.0f),
                    ObjectAnimator.ofFloat(doneProgress, "scaleY", 1.0f),
                    ObjectAnimator.ofFloat(doneProgress, "alpha", 1.0f));
        } else {
            // The icon is made visible before fading in, since an earlier true call may have
            // hidden it when its animation ended.
            doneButton.getImageView().setVisibility(View.VISIBLE);
            doneButton.setEnabled(true);
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(doneProgress, "scaleX", 0.1f),
                    ObjectAnimator.ofFloat(doneProgress, "scaleY", 0.1f),
                    ObjectAnimator.ofFloat(doneProgress, "alpha", 0.0f),
                    ObjectAnimator.ofFloat(doneButton.getImageView(), "scaleX", 1.0f),
                    ObjectAnimator.ofFloat(doneButton.getImageView(), "scaleY", 1.0f),
                    ObjectAnimator.ofFloat(doneButton.getImageView(), "alpha", 1.0f));
        }
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                // Android calls onAnimationCancel and then onAnimationEnd for a cancelled set.
                // Clearing the field here makes the later end callback of a cancelled set skip the
                // hiding below, so it cannot hide a view that the next animation is about to show.
                if (animatorSet != null && animatorSet.equals(animation)) {
                    animatorSet = null;
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the newest animation hides the view it faded out: the progress view after
                // false, and the icon after true.
                if (animatorSet != null && animatorSet.equals(animation)) {
                    if (!value) {
                        doneProgress.setVisibility(View.INVISIBLE);
                    } else {
                        doneButton.getImageView().setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        animatorSet.setDuration(150);
        animatorSet.start();
    }

    /**
     * Builds the action bar, the done button with its overlaid progress view, and the list. It
     * then starts loading or prefilling the rights, which must come last because the loaders use
     * loadingView and doneButton.
     */
    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_arrow_back_white);
        actionBar.setAllowOverlayTitle(true);
        if (isEditMode)
            actionBar.setTitle(LocaleHelper.getString(R.string.EditAdmin));
        else
            actionBar.setTitle(LocaleHelper.getString(R.string.ChannelAddAdmin));
        actionBar.getTitleTextView().setPadding(0, 0, 0, 0);
        // Id -1 is the back button and id 1 is the done item created below with that id.
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuItemListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                } else if (id == 1) {
                    saveAdminAccess();
                }
            }
        });

        // doneProgress fills the 56dp done item, so the cross-fade in setSaving swaps the two in
        // the same place.
        doneButton = actionBar.createMenu().addItemWithWidth(1, R.drawable.ic_done, AndroidUtilities.dp(56));
        doneButton.setVisibility(View.VISIBLE);
        doneProgress = new ProgressView(context, 1);
        doneButton.addView(doneProgress, LayoutHelper.createFrame(-1, -1));
        doneProgress.setVisibility(View.INVISIBLE);

        fragmentView = new FrameLayout(context);
        fragmentView.setBackgroundColor(Theme.getColor("windowBackgroundGray"));
        FrameLayout frameLayout = (FrameLayout) this.fragmentView;

        // loadingView is the recycler's empty view. The loaders switch it between a progress state
        // and its Retry text, and it is visible only while itemCount is 0.
        loadingView = new EmptyTextView(context);
        loadingView.setText(LocaleHelper.getString(R.string.Retry).toString());
        frameLayout.addView(loadingView, LayoutHelper.createFrame(-1, -1));

        recyclerView = new RecyclerListView(context);
        // Predictive animations are off and the item animator is null, so notifyDataSetChanged
        // after a load or in onResume redraws the rows without animation.
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(context, RecyclerView.VERTICAL, false) {

            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;


            }
        };
        recyclerView.setItemAnimator(null);
        recyclerView.setEmptyView(loadingView);
        recyclerView.setLayoutAnimation(null);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter = new AdminAccessAdapter(context));
        // The scrollbar goes on the left when LocaleHelper.enabled is set and on the right
        // otherwise.
        recyclerView.setVerticalScrollbarPosition(LocaleHelper.enabled ? RecyclerListView.SCROLLBAR_POSITION_LEFT : RecyclerListView.SCROLLBAR_POSITION_RIGHT);
        frameLayout.addView(recyclerView, LayoutHelper.createFrame(-1, -1));
        recyclerView.setOnItemClickListener(new RecyclerListView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position 0 is the member row; tapping it opens a private chat with that member
                // instead of toggling anything.
                if (position == 0) {
                    ChatManager.getInstance().openChat(chatMember.member_guid, ChatObject.ChatType.User, null, null, chatMember.toUserObject(), null, null, null, false);
                    return;
                }
                // The divider and header rows are not SwitchRowView instances and are ignored.
                if (!(view instanceof SwitchRowView)) {
                    return;
                }
                SwitchRowView checkCell = (SwitchRowView) view;
                if (!checkCell.isEnabled())
                    return;
                // The view is flipped first, and each branch then mirrors its new checked state
                // into the set; the adapter later rebinds from that set, so the two must agree.
                checkCell.setChecked(!checkCell.isChecked());
                // Group branches. For a channel all these fields are 0, and position 0 has already
                // returned above, so none of them match.
                if (position == changeInfoRow) {
                    if (checkCell.isChecked()) {
                        groupAccessSet.add(ChatObject.EnumSetGroupAdminAccess.ChangeInfo);
                    } else {
                        groupAccessSet.remove(ChatObject.EnumSetGroupAdminAccess.ChangeInfo);
                    }
                } else if (position == deleteMessagesRow) {
                    if (checkCell.isChecked()) {
                        groupAccessSet.add(ChatObject.EnumSetGroupAdminAccess.DeleteGlobalAllMessages);
                    } else {
                        groupAccessSet.remove(ChatObject.EnumSetGroupAdminAccess.DeleteGlobalAllMessages);
                    }
                } else if (position == setAdminRow) {
                    if (checkCell.isChecked()) {
                        groupAccessSet.add(ChatObject.EnumSetGroupAdminAccess.SetAdmin);
                    } else {
                        groupAccessSet.remove(ChatObject.EnumSetGroupAdminAccess.SetAdmin);
                    }
                } else if (position == banMembersRow) {
                    if (checkCell.isChecked()) {
                        groupAccessSet.add(ChatObject.EnumSetGroupAdminAccess.BanMember);
                    } else {
                        groupAccessSet.remove(ChatObject.EnumSetGroupAdminAccess.BanMember);
                    }
                } else if (position == unusedRow) {

                } else if (position == pinMessagesRow) {
                    if (checkCell.isChecked()) {
                        groupAccessSet.add(ChatObject.EnumSetGroupAdminAccess.PinMessages);
                    } else {
                        groupAccessSet.remove(ChatObject.EnumSetGroupAdminAccess.PinMessages);
                    }
                } else if (position == joinLinkRow) {
                    if (checkCell.isChecked()) {
                        groupAccessSet.add(ChatObject.EnumSetGroupAdminAccess.SetJoinLink);
                    } else {
                        groupAccessSet.remove(ChatObject.EnumSetGroupAdminAccess.SetJoinLink);
                    }
                } else if (position == memberAccessRow) {
                    if (checkCell.isChecked()) {
                        groupAccessSet.add(ChatObject.EnumSetGroupAdminAccess.SetMemberAccess);
                    } else {
                        groupAccessSet.remove(ChatObject.EnumSetGroupAdminAccess.SetMemberAccess);
                    }
                }


                // A separate chain for channel rows. For a group every channel field is 0, which
                // never matches here for the same reason.
                if (position == channelChangeInfoRow) {
                    if (checkCell.isChecked()) {
                        channelAccessSet.add(ChatObject.EnumSetChannelAdminAccess.ChangeInfo);
                    } else {
                        channelAccessSet.remove(ChatObject.EnumSetChannelAdminAccess.ChangeInfo);
                    }
                } else if (position == channelAddMemberRow) {
                    if (checkCell.isChecked()) {
                        channelAccessSet.add(ChatObject.EnumSetChannelAdminAccess.AddMember);
                    } else {
                        channelAccessSet.remove(ChatObject.EnumSetChannelAdminAccess.AddMember);
                    }
                }else if (position == channelJoinLinkRow) {
                    if (checkCell.isChecked()) {
                        channelAccessSet.add(ChatObject.EnumSetChannelAdminAccess.SetJoinLink);
                    } else {
                        channelAccessSet.remove(ChatObject.EnumSetChannelAdminAccess.SetJoinLink);
                    }
                } else if (position == channelDeleteMessagesRow) {
                    if (checkCell.isChecked()) {
                        channelAccessSet.add(ChatObject.EnumSetChannelAdminAccess.DeleteGlobalAllMessages);
                    } else {
                        channelAccessSet.remove(ChatObject.EnumSetChannelAdminAccess.DeleteGlobalAllMessages);
                    }
                } else if (position == channelEditMessagesRow) {
                    // Editing messages depends on sending them. Turning on edit also adds
                    // SendMessages and ticks that row, so for example enabling edit with send off
                    // leaves both on.
                    if (checkCell.isChecked()) {
                        channelAccessSet.add(ChatObject.EnumSetChannelAdminAccess.EditAllMessages);
                        // enable 'SendMessage' option
                        channelAccessSet.add(ChatObject.EnumSetChannelAdminAccess.SendMessages);
                        try {
                            // findViewByPosition returns null when the send row is off screen. The
                            // exception is swallowed, but the set is already updated, so the row
                            // shows the right state when it is bound again.
                            SwitchRowView sendCell = (SwitchRowView) recyclerView.getLayoutManager().findViewByPosition(channelSendMessagesRow);
                            if (!sendCell.isChecked())
                                sendCell.setChecked(true);
                        } catch (Exception e) {
                        }
                    } else {
                        channelAccessSet.remove(ChatObject.EnumSetChannelAdminAccess.EditAllMessages);
                    }
                } else if (position == channelPinMessagesRow) {
                    if (checkCell.isChecked()) {
                        channelAccessSet.add(ChatObject.EnumSetChannelAdminAccess.PinMessages);
                    } else {
                        channelAccessSet.remove(ChatObject.EnumSetChannelAdminAccess.PinMessages);
                    }
                } else if (position == channelSendMessagesRow) {
                    if (checkCell.isChecked()) {
                        channelAccessSet.add(ChatObject.EnumSetChannelAdminAccess.SendMessages);
                    } else {
                        // The reverse rule: turning off send also removes EditAllMessages and
                        // unticks the edit row if it is attached.
                        channelAccessSet.remove(ChatObject.EnumSetChannelAdminAccess.SendMessages);
                        // remove `editmessage` option because it needs `SendMessage` option
                        channelAccessSet.remove(ChatObject.EnumSetChannelAdminAccess.EditAllMessages);
                        try {
                            SwitchRowView editCell = (SwitchRowView) recyclerView.getLayoutManager().findViewByPosition(channelEditMessagesRow);
                            if (editCell.isChecked()) {
                                editCell.setChecked(false);
                            }
                        } catch (Exception e) {
                        }

                    }
                } else if (position == channelSetAdminRow) {
                    // Adding admins depends on viewing members. Turning on SetAdmin also adds
                    // ViewMembers and ticks that row when it is on screen.
                    if (checkCell.isChecked()) {
                        channelAccessSet.add(ChatObject.EnumSetChannelAdminAccess.SetAdmin);
                        // enable 'ViewMember' option
                        channelAccessSet.add(ChatObject.EnumSetChannelAdminAccess.ViewMembers);

                        try {
                            SwitchRowView viewMemberCell = (SwitchRowView) recyclerView.getLayoutManager().findViewByPosition(channelViewMembersRow);
                            if (!viewMemberCell.isChecked())
                                viewMemberCell.setChecked(true);
                        } catch (Exception e) {
                        }
                    } else {
                        channelAccessSet.remove(ChatObject.EnumSetChannelAdminAccess.SetAdmin);
                    }
                } else if (position == channelViewAdminsRow) {
                    if (checkCell.isChecked()) {
                        channelAccessSet.add(ChatObject.EnumSetChannelAdminAccess.ViewAdmins);
                    } else {
                        channelAccessSet.remove(ChatObject.EnumSetChannelAdminAccess.ViewAdmins);
                    }
                } else if (position == channelViewMembersRow) {
                    if (checkCell.isChecked()) {
                        channelAccessSet.add(ChatObject.EnumSetChannelAdminAccess.ViewMembers);
                    } else {
                        // Turning off ViewMembers also drops SetAdmin, so a saved set never holds
                        // SetAdmin without ViewMembers by way of these switches.
                        channelAccessSet.remove(ChatObject.EnumSetChannelAdminAccess.ViewMembers);
                        // remove `SetAdmin` option because it needs `ViewMember` option
                        channelAccessSet.remove(ChatObject.EnumSetChannelAdminAccess.SetAdmin);
                        try {
                            SwitchRowView editCell = (SwitchRowView) recyclerView.getLayoutManager().findViewByPosition(channelSetAdminRow);
                            if (editCell.isChecked()) {
                                editCell.setChecked(false);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
        });
        // Edit mode shows the member's existing rights from the server; any chat that is not a
        // group goes to the channel loader.
        if (isEditMode) {
            if (chatObject.isGroup())
                loadGroupAdminAccess();
            else
                loadChannelAdminAccess();
        } else {
            // A new admin gets no request: the rows and defaults come straight from the current
            // user's rights.
            initAccessSets();
        }

        return this.fragmentView;
    }

    /**
     * Rebinding on resume redraws every row from the sets, in case a switch view and its set
     * drifted apart while the screen was away.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Adapter over the fixed rows: position 0 is the member, 1 a divider, 2 a header, and then one
     * switch for each right at the positions initAccessSets assigned. All state is read from the
     * enclosing fragment's fields.
     */
    private class AdminAccessAdapter extends RecyclerListView.RecyclerAdapter {

        private Context context;

        public AdminAccessAdapter(Context context) {
            super();
            this.context = context;
        }

        /**
         * A switch row is enabled when the current user holds that right or the edited set
         * currently contains it. For example, a right the user lacks but the member already has
         * can be switched off, but not switched back on, because it then leaves the set.
         */
        @Override
        public boolean isEnabled(RecyclerBase.ItemViewHolder holder) {
            int position = holder.getAdapterPosition();
            if (chatObject.isGroup()) {
                if (position == changeInfoRow) {
                    return originalAccessNames.contains(ChatObject.EnumSetGroupAdminAccess.ChangeInfo.name()) || (groupAccessSet != null && groupAccessSet.contains((ChatObject.EnumSetGroupAdminAccess.ChangeInfo)));
                } else if (position == pinMessagesRow) {
                    return originalAccessNames.contains(ChatObject.EnumSetGroupAdminAccess.PinMessages.name()) || (groupAccessSet != null && groupAccessSet.contains(ChatObject.EnumSetGroupAdminAccess.PinMessages));
                } else if (position == deleteMessagesRow) {
                    return originalAccessNames.contains(ChatObject.EnumSetGroupAdminAccess.DeleteGlobalAllMessages.name()) || (groupAccessSet != null && groupAccessSet.contains(ChatObject.EnumSetGroupAdminAccess.DeleteGlobalAllMessages));
                } else if (position == banMembersRow) {
                    return originalAccessNames.contains(ChatObject.EnumSetGroupAdminAccess.BanMember.name()) || (groupAccessSet != null && groupAccessSet.contains(ChatObject.EnumSetGroupAdminAccess.BanMember));
                } else if (position == setAdminRow) {
                    return originalAccessNames.contains(ChatObject.EnumSetGroupAdminAccess.SetAdmin.name()) || (groupAccessSet != null && groupAccessSet.contains(ChatObject.EnumSetGroupAdminAccess.SetAdmin));
                } else if (position == joinLinkRow) {
                    return originalAccessNames.contains(ChatObject.EnumSetGroupAdminAccess.SetJoinLink.name()) || (groupAccessSet != null && groupAccessSet.contains(ChatObject.EnumSetGroupAdminAccess.SetJoinLink));
                } else if (position == memberAccessRow) {
                    return originalAccessNames.contains(ChatObject.EnumSetGroupAdminAccess.SetMemberAccess.name()) || (groupAccessSet != null && groupAccessSet.contains(ChatObject.EnumSetGroupAdminAccess.SetMemberAccess));
                }
            } else if (chatObject.isChannel()) {
                if (position == channelChangeInfoRow) {
                    return originalAccessNames.contains(ChatObject.EnumSetChannelAdminAccess.ChangeInfo.name()) || (channelAccessSet != null && channelAccessSet.contains(ChatObject.EnumSetChannelAdminAccess.ChangeInfo));
                } else if (position == channelViewMembersRow) {
                    return originalAccessNames.contains(ChatObject.EnumSetChannelAdminAccess.ViewMembers.name()) || (channelAccessSet != null && channelAccessSet.contains(ChatObject.EnumSetChannelAdminAccess.ViewMembers));
                } else if (position == channelViewAdminsRow) {
                    return originalAccessNames.contains(ChatObject.EnumSetChannelAdminAccess.ViewAdmins.name()) || (channelAccessSet != null && channelAccessSet.contains(ChatObject.EnumSetChannelAdminAccess.ViewAdmins));
                } else if (position == channelPinMessagesRow) {
                    return originalAccessNames.contains(ChatObject.EnumSetChannelAdminAccess.PinMessages.name()) || (channelAccessSet != null && channelAccessSet.contains(ChatObject.EnumSetChannelAdminAccess.PinMessages));
                } else if (position == channelSendMessagesRow) {
                    return originalAccessNames.contains(ChatObject.EnumSetChannelAdminAccess.SendMessages.name()) || (channelAccessSet != null && channelAccessSet.contains(ChatObject.EnumSetChannelAdminAccess.SendMessages));
                } else if (position == channelEditMessagesRow) {
                    return originalAccessNames.contains(ChatObject.EnumSetChannelAdminAccess.EditAllMessages.name()) || (channelAccessSet != null && channelAccessSet.contains(ChatObject.EnumSetChannelAdminAccess.EditAllMessages));
                } else if (position == channelDeleteMessagesRow) {
                    return originalAccessNames.contains(ChatObject.EnumSetChannelAdminAccess.DeleteGlobalAllMessages.name()) || (channelAccessSet != null && channelAccessSet.contains(ChatObject.EnumSetChannelAdminAccess.DeleteGlobalAllMessages));
                } else if (position == channelAddMemberRow) {
                    return originalAccessNames.contains(ChatObject.EnumSetChannelAdminAccess.AddMember.name()) || (channelAccessSet != null && channelAccessSet.contains(ChatObject.EnumSetChannelAdminAccess.AddMember));
                } else if (position == channelJoinLinkRow) {
                    return originalAccessNames.contains(ChatObject.EnumSetChannelAdminAccess.SetJoinLink.name()) || (channelAccessSet != null && channelAccessSet.contains(ChatObject.EnumSetChannelAdminAccess.SetJoinLink));
                } else if (position == channelSetAdminRow) {
                    return originalAccessNames.contains(ChatObject.EnumSetChannelAdminAccess.SetAdmin.name()) || (channelAccessSet != null && channelAccessSet.contains(ChatObject.EnumSetChannelAdminAccess.SetAdmin));
                }

            }

            // The member, divider and header rows reach this line, so they count as enabled; the
            // click handler decides what a tap on them does.
            return true;
        }

        /**
         * Zero until initAccessSets runs, which keeps onBindViewHolder from reading the sets while
         * they are still null.
         */
        @Override
        public int getItemCount() {
            return itemCount;
        }

        @Override
        public void onBindViewHolder(RecyclerBase.ItemViewHolder holder, int position) {
            switch (holder.getItemViewType()) {
                case 0:
                    // The member row is bound from chatMember with no extra text; the trailing
                    // arguments are passed as null and 0.
                    UserCell userCell = (UserCell) holder.itemView;
                    userCell.setData(chatMember, null, null, 0);
                    break;
                case 2:
                    break;
                case 3:
                    HeaderCell headerCell = (HeaderCell) holder.itemView;
                    headerCell.setText(LocaleHelper.getStringFor("EditAdminWhatCanDo", R.string.EditAdminWhatCanDo));
                    break;
                case 4:
                    // Each switch reads its checked state from the set for the chat type.
                    // Positions match only the rows initAccessSets assigned, and unassigned fields
                    // are 0, which is never a switch row.
                    SwitchRowView checkCell = (SwitchRowView) holder.itemView;

                    if (position == changeInfoRow) {
                        checkCell.setTextAndCheck(LocaleHelper.getString(R.string.EditAdminChangeGroupInfo).toString(), groupAccessSet.contains(ChatObject.EnumSetGroupAdminAccess.ChangeInfo), true);
                    } else if (position == deleteMessagesRow) {
                        checkCell.setTextAndCheck(LocaleHelper.getString(R.string.EditAdminGroupDeleteMessages).toString(), groupAccessSet.contains(ChatObject.EnumSetGroupAdminAccess.DeleteGlobalAllMessages), true);
                    } else if (position == setAdminRow) {
                        checkCell.setTextAndCheck(LocaleHelper.getString(R.string.EditAdminAddAdmins).toString(), groupAccessSet.contains(ChatObject.EnumSetGroupAdminAccess.SetAdmin), true);
                    } else if (position == banMembersRow) {
                        checkCell.setTextAndCheck(LocaleHelper.getString(R.string.EditAdminBanUsers).toString(), groupAccessSet.contains(ChatObject.EnumSetGroupAdminAccess.BanMember), true);
                    } else if (position == unusedRow) {
                    } else if (position == pinMessagesRow) {
                        checkCell.setTextAndCheck(LocaleHelper.getString(R.string.EditAdminPinMessages).toString(), groupAccessSet.contains(ChatObject.EnumSetGroupAdminAccess.PinMessages), true);
                    } else if (position == joinLinkRow) {
                        checkCell.setTextAndCheck(LocaleHelper.getString(R.string.InviteToGroupByLink).toString(), groupAccessSet.contains(ChatObject.EnumSetGroupAdminAccess.SetJoinLink), true);
                    } else if (position == memberAccessRow) {
                        checkCell.setTextAndCheck(LocaleHelper.getString(R.string.SetMemberAccess).toString(), groupAccessSet.contains(ChatObject.EnumSetGroupAdminAccess.SetMemberAccess), true);
                    } else if (position == channelAddMemberRow) {
                        // These channel labels are literal strings rather than LocaleHelper
                        // resources, so they do not change with the app language.
                        checkCell.setTextAndCheck("افزودن اعضا", channelAccessSet.contains(ChatObject.EnumSetChannelAdminAccess.AddMember), true);
                    } else if (position == channelJoinLinkRow) {
                        checkCell.setTextAndCheck("دعوت به کانال با لینک", channelAccessSet.contains(ChatObject.EnumSetChannelAdminAccess.SetJoinLink), true);
                    } else if (position == channelChangeInfoRow) {
                        checkCell.setTextAndCheck("تغییر اطلاعات کانال", channelAccessSet.contains(ChatObject.EnumSetChannelAdminAccess.ChangeInfo), true);
                    } else if (position == channelDeleteMessagesRow) {
                        checkCell.setTextAndCheck("پاک کردن پیام ها", channelAccessSet.contains(ChatObject.EnumSetChannelAdminAccess.DeleteGlobalAllMessages), true);
                    } else if (position == channelEditMessagesRow) {
                        checkCell.setTextAndCheck("ویرایش پیام ها", channelAccessSet.contains(ChatObject.EnumSetChannelAdminAccess.EditAllMessages), true);
                    } else if (position == channelPinMessagesRow) {
                        checkCell.setTextAndCheck(LocaleHelper.getString(R.string.EditAdminPinMessages).toString(), channelAccessSet.contains(ChatObject.EnumSetChannelAdminAccess.PinMessages), true);
                    } else if (position == channelSendMessagesRow) {
                        checkCell.setTextAndCheck("ارسال پیام", channelAccessSet.contains(ChatObject.EnumSetChannelAdminAccess.SendMessages), true);
                    } else if (position == channelSetAdminRow) {
                        checkCell.setTextAndCheck(LocaleHelper.getString(R.string.EditAdminAddAdmins).toString(), channelAccessSet.contains(ChatObject.EnumSetChannelAdminAccess.SetAdmin), true);
                    } else if (position == channelViewAdminsRow) {
                        checkCell.setTextAndCheck("دیدن لیست مدیران", channelAccessSet.contains(ChatObject.EnumSetChannelAdminAccess.ViewAdmins), true);
                    } else if (position == channelViewMembersRow) {
                        checkCell.setTextAndCheck("دیدن لیست اعضا", channelAccessSet.contains(ChatObject.EnumSetChannelAdminAccess.ViewMembers), true);
                    }

                    break;
                case 5:

                    // The divider row at position 1 has only a themed grey divider background and
                    // no text.
                    TextInfoCell privacyCell = (TextInfoCell) holder.itemView;
                    privacyCell.setBackgroundDrawable(Theme.getThemedDrawable(context, R.drawable.greydivider, "windowBackgroundGrayShadow"));

                    break;
            }
        }

        /**
         * Maps positions to cell types: 0 is the member cell, 1 the divider, 2 the header, any
         * assigned switch row 4, and any other position 2.
         */
        @Override
        public int getItemViewType(int i) {
            if (i == 0) {
                return 0;
            } else if (i == 1) {
                return 5;
            } else if (i == 2) {
                return 3;
            } else if (i == changeInfoRow || i == deleteMessagesRow || i == setAdminRow || i == banMembersRow
                    || i == unusedRow || i == pinMessagesRow || i == joinLinkRow || i==memberAccessRow
                    || i==channelViewMembersRow || i==channelViewAdminsRow || i==channelSetAdminRow
                    || i==channelSendMessagesRow || i==channelPinMessagesRow || i==channelEditMessagesRow
                    || i==channelDeleteMessagesRow || i==channelChangeInfoRow || i==channelAddMemberRow
                    || i==channelJoinLinkRow) {
                return 4;
            }
            return 2;
        }

        /**
         * The view type picks the cell class. Every cell except the divider gets the white window
         * background so it stands out against the grey fragment background.
         */
        @Override
        public RecyclerBase.ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view;
            switch (viewType) {
                case 0:
                    view = new UserCell(context, 1, 0, false, false);
                    view.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
                    break;
                case 1:
                    view = new TextCell(context);
                    view.setBackgroundDrawable(Theme.getThemedDrawable(context, R.drawable.greydivider_bottom, "windowBackgroundGrayShadow"));
                    break;
                case 2:
                    view = new TextDetailCell(context);
                    view.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
                    break;
                case 3:
                    view = new HeaderCell(context);
                    view.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
                    break;
                case 4:
                    view = new SwitchRowView(context);
                    view.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
                    break;
                case 5:
                default:
                    view = new TextInfoCell(context);
                    break;
            }
            return new RecyclerListView.ItemHolder(view);
        }
    }

}
