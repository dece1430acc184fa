/*
 * Shows one profile screen for a user, channel, group or service chat, and lets the viewer act on
 * it: call, share, block, join or leave, manage, add members, change the avatar, or add a
 * home-screen shortcut. The constructor stores a ChatManager.ChatResult. onFragmentCreate starts
 * the info and member requests, registers for NotificationCenter events and runs computeRows.
 * createView builds the action bar, the list, the collapsing header with avatar and titles, and
 * the floating button. computeRows gives each row kind a list position, and the adapter and click
 * listeners compare against those positions. Network results and notifications pass through
 * onChatInfoLoaded, which rebuilds the menu, header texts and rows as far as the reported changes
 * require.
 */
package ir.cytatra.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import ir.jallavan.rghapp.ProfilePhotoUploader;
import app.ui.common.ChatSelectFragment;
import ir.velsavan.iptv.fragment.messanger.LoadingCell;
import ir.jallavan.rghapp.Theme;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.apiMessanger.MessangerApi;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.useractions.LinkOpener;
import ir.velsavan.iptv.fragment.messanger.AddMemberActivity;
import ir.velsavan.iptv.fragment.messanger.ChannelUsersActivity;
import ir.velsavan.iptv.fragment.messanger.ChatManageFragment;
import ir.velsavan.iptv.fragment.messanger.CommonGroupsFragment;
import ir.velsavan.iptv.fragment.messanger.ContactAddFragment;
import ir.velsavan.iptv.fragment.messanger.SharedMediaFragment;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.helper.NumberFormatHelper;
import ir.velsavan.iptv.helper.ReportHelper;
import ir.velsavan.iptv.helper.ToastHelper;
import ir.velsavan.iptv.logging.AppLogger;
import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;
import ir.velsavan.iptv.model.AddShortcutDataInLink;
import ir.velsavan.iptv.model.AvatarFileInline;
import ir.velsavan.iptv.model.AvatarObject;
import ir.velsavan.iptv.model.ChatObject;
import ir.velsavan.iptv.model.ContactMessageObject;
import ir.velsavan.iptv.model.FileInlineObject;
import ir.velsavan.iptv.model.FragmentType;
import ir.velsavan.iptv.model.GetAvatarInput;
import ir.velsavan.iptv.model.GetAvatarOutput;
import ir.velsavan.iptv.model.GetProfileLinkItemsInput;
import ir.velsavan.iptv.model.GetProfileLinkItemsOutput;
import ir.velsavan.iptv.model.Rubino;
import ir.velsavan.iptv.model.InstaProfileObject;
import ir.velsavan.iptv.model.JoinChannelActionOutput;
import ir.velsavan.iptv.model.LeaveGroupOutput;
import ir.velsavan.iptv.model.Link;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.OpenChatDataObject;
import ir.velsavan.iptv.model.ProfileLinkItemObject;
import ir.velsavan.iptv.model.messenger.AddGroupMembersInput2;
import ir.velsavan.iptv.model.messenger.AddGroupmembersOutput;
import ir.velsavan.iptv.model.messenger.ChannelInfoObject;
import ir.velsavan.iptv.model.messenger.DeleteContactInput;
import ir.velsavan.iptv.model.messenger.DeleteContactOutput;
import ir.velsavan.iptv.model.messenger.GroupInfoObject;
import ir.velsavan.iptv.model.messenger.ServiceInfoObject;
import ir.velsavan.iptv.model.messenger.SetBlockUserInput2;
import ir.velsavan.iptv.model.messenger.SetBlockUserOutput2;
import ir.velsavan.iptv.model.messenger.UserObject2;
import ir.velsavan.iptv.navigation.ActionHandler;
import ir.ralbefen.messenger.manager.ContactManager;
import ir.ralbefen.messenger.manager.ChatManager;
import ir.velsavan.iptv.model.messenger.InChatMember;
import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.messenger.LocaleHelper;
import ir.jallavan.messenger.NotificationCenter;
import ir.jallavan.rghapp.components.AvatarDrawable;
import ir.jallavan.rghapp.components.AvatarImageView;
import ir.cytatra.rghapp.components.CombinedDrawable;
import androidx.recyclerview.widget.LinearLayoutManager;
import ir.jallavan.ui.Components.RadialProgressView;
import ir.jallavan.rghapp.components.RecyclerListView;
import ir.jallavan.rghapp.components.RecyclerBase;
import androidx.recyclerview.widget.RecyclerView;
import ir.jallavan.rghapp.imageeditor.RGHPhotoViewer;
import ir.jallavan.rghapp.messenger.objects.ObjectUtils;
import ir.cytatra.rghapp.messenger.objects.PhotoMessageObject;
import ir.cytatra.rghapp.messenger.objects.ProfileRowItem;
import ir.jallavan.rghapp.messenger.objects.ChatListItem;
import ir.jallavan.ui.ActionBar.ActionBar;
import ir.jallavan.ui.ActionBar.ActionBarMenu;
import ir.jallavan.ui.ActionBar.ActionBarMenuItem;
import ir.jallavan.ui.ActionBar.AlertDialog;
import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.jallavan.ui.ActionBar.SimpleTextView;
import ir.cytatra.ui.cells.AboutLinkCell;
import ir.cytatra.ui.cells.DividerCell;
import ir.jallavan.ui.Cells.EmptyCell;
import ir.cytatra.ui.cells.InfoShadowCell;
import ir.cytatra.ui.cells.ShadowSectionCell;
import ir.jallavan.ui.Cells.TextCell;
import ir.velsavan.iptv.fragment.messanger.TextDetailCell;
import ir.jallavan.ui.Cells.UserCell;
import ir.jallavan.ui.Components.LayoutHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import retrofit2.Call;

/**
 * A BaseFragment that also listens to NotificationCenter events. It implements
 * ChatSelectFragment.ChatSelectDelegate so that the share-contact menu item (id 3) can hand the
 * picked chat back to onChatSelected.
 */
public class ProfileActivity extends BaseFragment implements NotificationCenter.NotificationObserver, ChatSelectFragment.ChatSelectDelegate {
    private AvatarImageView avatarView;
    /**
     * The ChatResult currently shown. applyChatInfo splits it into userInfo, groupInfo,
     * channelInfo, serviceInfo and chatDialog and sets the type flags. The refresh requests
     * replace it with newer results.
     */
    ChatManager.ChatResult chatInfo;
    /**
     * The running show or hide animation of the floating button. Its end listener clears the field
     * only when it still holds that same set, so an older set that finishes cannot null out a
     * newer one.
     */
    private AnimatorSet floatingAnimator;
    private HeaderView headerView;
    private ImageView floatingButton;
    private RecyclerListView recyclerView;
    private FrameLayout headerLayout;

    /**
     * Pairs of title and subtitle views. Index 0 is built only when hasHeaderAvatar is true and
     * starts fully transparent. Index 1 is always built and visible, so every loop over these
     * arrays null-checks each slot.
     */
    private TextView[] titleViews = new TextView[2];
    private SimpleTextView[] subtitleViews = new SimpleTextView[2];
    private AvatarDrawable avatarDrawable;
    /**
     * Pixels of the collapsible header area currently exposed: 0 when collapsed, up to
     * headerMaxOffset (dp(88), set in createView) when fully expanded. updateHeaderLayout and
     * HeaderView.onDraw both read it.
     */
    private int headerOffset;
    private int headerMaxOffset;
    /**
     * Whether any part of the expanded header is showing. updateHeaderOffset updates it only when
     * hasHeaderAvatar is true, and onTransitionAnimationStart reads it.
     */
    private boolean headerVisible = true;
    private boolean hasHeaderAvatar;
    /**
     * Once set by onTransitionAnimationStart while the screen closes, updateHeaderOffset stops
     * tracking the list. updateHeaderLayout then also stops moving the list margin and toggling
     * the floating button, so the header holds its pose during the closing animation.
     */
    private boolean headerLocked;
    private LinearLayoutManager layoutManager;
    private RadialProgressView progressView;
    private AnimatorSet loadingAnimator;

    /**
     * Five priority slots that start at -1 and are filled with fixed values by
     * initSectionPriorities in onFragmentCreate.
     */
    private int[] sectionPriorities = new int[]{-1, -1, -1, -1, -1};
    ProfileAdapter adapter;
    private SparseArray<ProfileRowItem> sparseItems = new SparseArray<>();
    /**
     * When true, computeRows inserts refreshRow, a loading cell just above the group member rows.
     * requestRowRefresh sets it, and both outcomes of the add-member request clear it.
     */
    private boolean rowsRefreshPending;

    /**
     * These flags let each of the two lookups run once per fragment. usernameChecked is set only
     * after a non-empty username is found, so a profile whose username arrives later can still be
     * checked by a later call.
     */
    private boolean linksRequested = false;
    private boolean usernameChecked = false;
    private boolean hasInstaProfile = false;
    private InstaProfileObject instaProfile;
    /**
     * Starts as an empty list so computeRows always has a links range, with zero rows, until
     * loadProfileLinks replaces it with the server's list.
     */
    private ArrayList<ProfileLinkItemObject> profileLinks = new ArrayList<>();

    private GroupInfoObject groupInfo;
    private ChannelInfoObject channelInfo;
    private boolean isGroup;
    private boolean isUser;
    /**
     * Created in onFragmentCreate with this chat's guid. It runs the camera or gallery pick and
     * the upload, and onActivityResult forwards results to it.
     */
    private ProfilePhotoUploader avatarPicker;

    private boolean isChannel;
    private boolean isService;
    private UserObject2 userInfo;
    ChatListItem chatDialog;
    String chatGuid;
    private ServiceInfoObject serviceInfo;

    /**
     * Only records the chat. No request or view work happens until onFragmentCreate and createView
     * run.
     */
    public ProfileActivity(ChatManager.ChatResult details) {
        fragmentType = FragmentType.Messenger;
        fragmentName = "ProfileActivity";
        applyChatInfo(details);
    }

    @Keep
    public void setAnimationProgress(float progress) {
        recyclerView.setAlpha(progress);
        // Horizontal offset shrinks linearly: at progress 0.25 the list sits at dp(48) * 0.75 =
        // dp(36), and at progress 1 it is back at 0.
        recyclerView.setTranslationX(AndroidUtilities.dp(48) - AndroidUtilities.dp(48) * progress);
        int color1 = Theme.getColor("actionBarDefault");
        int color2 = -657931;
        int r1 = Color.red(color1);
        int g1 = Color.green(color1);
        int b1 = Color.blue(color1);
        int a1 = Color.alpha(color1);
        int r2 = Color.red(color2);
        int g2 = Color.green(color2);
        int b2 = Color.blue(color2);
        int a2 = Color.alpha(color2);
        // The int cast truncates toward zero, and at progress 1 each delta equals the full
        // difference, so the final color is exactly the target. The header and action-bar items
        // are set with opaque Color.rgb, while titles and subtitles below use Color.argb so their
        // alpha also blends.
        int rD = (int) ((r2 - r1) * progress);
        int gD = (int) ((g2 - g1) * progress);
        int bD = (int) ((b2 - b1) * progress);
        int aD = (int) ((a2 - a1) * progress);
        headerView.setBackgroundColor(Color.rgb(r1 + rD, g1 + gD, b1 + bD));

        color1 = Theme.getColor("actionBarDefaultIcon");
        color2 = -14606047;
        r1 = Color.red(color1);
        g1 = Color.green(color1);
        b1 = Color.blue(color1);
        a1 = Color.alpha(color1);
        r2 = Color.red(color2);
        g2 = Color.green(color2);
        b2 = Color.blue(color2);
        a2 = Color.alpha(color2);
        rD = (int) ((r2 - r1) * progress);
        gD = (int) ((g2 - g1) * progress);
        bD = (int) ((b2 - b1) * progress);
        aD = (int) ((a2 - a1) * progress);
        actionBar.setItemsColor(Color.rgb(r1 + rD, g1 + gD, b1 + bD), false);

        color1 = Theme.getColor("actionBarDefaultTitle");
        color2 = Theme.getColor("profile_title");
        r1 = Color.red(color1);
        g1 = Color.green(color1);
        b1 = Color.blue(color1);
        a1 = Color.alpha(color1);
        r2 = Color.red(color2);
        g2 = Color.green(color2);
        b2 = Color.blue(color2);
        a2 = Color.alpha(color2);
        rD = (int) ((r2 - r1) * progress);
        gD = (int) ((g2 - g1) * progress);
        bD = (int) ((b2 - b1) * progress);
        aD = (int) ((a2 - a1) * progress);
        // Only title views that were created in createView are recolored, which is why each slot
        // is null-checked.
        for (int a = 0; a < 2; a++) {
            if (titleViews[a] != null) {
                titleViews[a].setTextColor(Color.argb(a1 + aD, r1 + rD, g1 + gD, b1 + bD));
            }
        }

        color1 = Theme.getColor("actionBarDefaultSubtitle");
        color2 = -14606047;
        r1 = Color.red(color1);
        g1 = Color.green(color1);
        b1 = Color.blue(color1);
        a1 = Color.alpha(color1);
        r2 = Color.red(color2);
        g2 = Color.green(color2);
        b2 = Color.blue(color2);
        a2 = Color.alpha(color2);
        rD = (int) ((r2 - r1) * progress);
        gD = (int) ((g2 - g1) * progress);
        bD = (int) ((b2 - b1) * progress);
        aD = (int) ((a2 - a1) * progress);
        for (int a = 0; a < 2; a++) {
            if (subtitleViews[a] != null) {
                subtitleViews[a].setTextColor(Color.argb(a1 + aD, r1 + rD, g1 + gD, b1 + bD));
            }
        }

        // Ties header expansion to the same progress as the color blend. updateHeaderLayout then
        // repositions the avatar, titles and floating button to match.
        headerOffset = (int) (headerMaxOffset * progress);

        updateHeaderLayout();
    }

    /**
     * Does nothing but log while a previous join or leave request is still alive, so repeated taps
     * cannot send two requests. For a channel, one call both joins and leaves depending on the
     * flag. After a join the chat is reloaded in place; after a leave the app returns to the main
     * screen. A group leave always returns to main.
     */
    private void leaveChat() {
        if (infoRequest == null || infoRequest.isDisposed()) {
            if (isChannel) {
                boolean exist = false;
                // The flag is true when the chat status is NotExist, meaning the viewer is not a
                // member. It is passed to joinOrLeaveChannel and also selects the success branch
                // below.
                if (chatDialog != null && chatDialog.chat != null && chatDialog.chat.status == ChatObject.ChatStatusEnum.NotExist) {
                    exist = true;
                }
                final boolean exist2 = exist;
                DisposableObserver request = new DisposableObserver<MessangerOutput<JoinChannelActionOutput>>() {
                    @Override
                    public void onNext(MessangerOutput<JoinChannelActionOutput> response) {
                        // A successful join posts chatInfoChanged with the change set {chat}.
                        // didReceivedNotification stores it as pendingChanges and refreshes, and
                        // onChatInfoLoaded then rebuilds the menu, header and rows so the join
                        // item turns into a leave item.
                        if (exist2) {
                            Set<NotificationCenter.ObjectInfoChangeEnum> changes = new HashSet<>();
                            changes.add(NotificationCenter.ObjectInfoChangeEnum.chat);
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatInfoChanged, new Object[]{chatGuid, changes});
                        } else {
                            new ActionHandler().closeToMain();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Disposing on error or completion makes isDisposed() true, so the guard
                        // at the top of leaveChat lets the next tap through.
                        infoRequest.dispose();
                    }

                    @Override
                    public void onComplete() {
                        infoRequest.dispose();
                    }
                };
                ChatManager.getInstance().joinOrLeaveChannel(chatInfo.objectGuid, exist, request);
                // Kept in infoRequest for the in-flight guard and also added to
                // compositeDisposable with the fragment's other requests.
                infoRequest = request;
                compositeDisposable.add(infoRequest);
            } else if (isGroup) {
                DisposableObserver request = new DisposableObserver<MessangerOutput<LeaveGroupOutput>>() {
                    @Override
                    public void onNext(MessangerOutput<LeaveGroupOutput> response) {
                        // Leaving a group always returns to the main screen, since the chat is no
                        // longer available to this user.
                        new ActionHandler().closeToMain();
                    }

                    @Override
                    public void onError(Throwable e) {
                        infoRequest.dispose();
                    }

                    @Override
                    public void onComplete() {
                        infoRequest.dispose();

                    }
                };
                ChatManager.getInstance().leaveGroup(chatInfo.objectGuid, request);
                infoRequest = request;
                compositeDisposable.add(infoRequest);
            }
        } else {
            AppLogger.log("ProfileActivity", "leaveChatPressed return");
        }
    }

    /**
     * Chooses Unblock when the dialog says the user is blocked, otherwise Block, including when
     * chatDialog is null. The response's chat_update is applied to ChatManager off the main
     * thread. Then, on the main thread, the chat info is reloaded and a toast matching the chosen
     * action is shown.
     */
    private void blockOrUnblockUser() {
        SetBlockUserInput2.BlockActionEnum blockActionEnum = SetBlockUserInput2.BlockActionEnum.Block;
        if (chatDialog != null && chatDialog.chat.is_blocked)
            blockActionEnum = SetBlockUserInput2.BlockActionEnum.Unblock;
        else
            blockActionEnum = SetBlockUserInput2.BlockActionEnum.Block;
        // Effectively-final copy so the anonymous observer can pick the matching toast.
        final SetBlockUserInput2.BlockActionEnum finalBlockActionEnum = blockActionEnum;
        compositeDisposable.add(MessengerApi.getInstance().setBlockUser(new SetBlockUserInput2(chatInfo.objectGuid, blockActionEnum))
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<MessangerOutput<SetBlockUserOutput2>>() {
                    @Override
                    public void accept(MessangerOutput<SetBlockUserOutput2> response) throws Exception {
                        if (response != null && response.data != null && response.data
                                .chat_update != null) {
                            ChatManager.getInstance().onChatUpdate(response.data.chat_update);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<MessangerOutput<SetBlockUserOutput2>>() {
                    @Override
                    public void onNext(MessangerOutput<SetBlockUserOutput2> response) {
                        // reloadChatInfo calls onChatInfoLoaded with pendingChanges normally null,
                        // which rebuilds the whole menu, so the block item's label follows the new
                        // state.
                        reloadChatInfo();
                        if (finalBlockActionEnum == SetBlockUserInput2.BlockActionEnum.Block)
                            ToastHelper.show(getParentActivity(), "کاربر مسدود شد");
                        else if (finalBlockActionEnum == SetBlockUserInput2.BlockActionEnum.Unblock)

                            ToastHelper.show(getParentActivity(), "کاربر از لیست مسدود شده ها حذف شد");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged: no toast is shown and the menu keeps its old
                        // label.
                        AppLogger.logException(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    /**
     * Your own profile is always editable. A group or channel is editable only when the dialog's
     * access list holds ChangeInfo. Any other user, and every service, is not. The result chooses
     * between the camera and message floating button and what a tap on it does.
     */
    private boolean canEditInfo() {
        if (!isSelf()) {
            if (isGroup || isChannel) {
                if (chatDialog != null && chatDialog.chat.access != null && chatDialog.chat.access.contains(ChatObject.ChatAccessEnum.ChangeInfo)) {
                    return true;
                }
            }
            return false;
        } else return true;
    }

    /**
     * Runs at most once per fragment, even when it fails, because linksRequested stays true.
     * Errors are ignored. A result replaces the link list and rebuilds the rows so link items
     * appear between the fixed rows.
     */
    private void loadProfileLinks() {
        if (linksRequested) return;
        linksRequested = true;

        GetProfileLinkItemsInput input = new GetProfileLinkItemsInput();
        input.object_guid = chatInfo.objectGuid;

        DisposableObserver request = new DisposableObserver<MessangerOutput<GetProfileLinkItemsOutput>>() {
            @Override
            public void onNext(MessangerOutput<GetProfileLinkItemsOutput> response) {
                // If link_items is null, computeRows skips the links block and leaves
                // linksStartRow and linksCount at -1, so no link rows appear and the range checks
                // fail.
                profileLinks = response.data.link_items;
                computeRows();
                if (adapter != null) adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };
        compositeDisposable.add(MessengerApi.getInstance().getProfileLinkItems(input).subscribeWith(request));
    }

    /**
     * Takes the username of a user or a channel and asks whether a Rubino profile exists for it.
     * Other chat types, or a missing or empty username, return without setting usernameChecked. A
     * positive answer with a profile stores it, turns on rubinoRow and rebuilds the list.
     */
    private void loadInstaProfile() {
        if (usernameChecked) return;

        String uname = "";
        if (chatInfo.type == ChatObject.ChatType.User && chatInfo.user != null) {
            uname = chatInfo.user.username;
        } else if (chatInfo.type == ChatObject.ChatType.Channel && chatInfo.channel != null) {
            uname = chatInfo.channel.username;
        }

        if (uname == null || uname.isEmpty()) return;
        usernameChecked = true;

        Rubino.IsExistUsernameInput input = new Rubino.IsExistUsernameInput();
        input.username = uname;

        // Uses a callback rather than an Rx chain. Error and failure results are ignored, so the
        // Rubino row simply stays absent.
        MessangerApi.getInstance().isExistUsername(input, new MessangerApi.MessangerCallback() {
            @Override
            public void onResponse(Call call, Object response) {
                // Only an answer that both exists and carries a profile adds the row. A username
                // that exists without profile data is treated like a missing one.
                Rubino.IsExistUsernameOutput out = (Rubino.IsExistUsernameOutput) response;
                if (out.exist && out.profile != null) {
                    instaProfile = out.profile;
                    hasInstaProfile = true;
                    computeRows();
                    if (adapter != null) adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(MessangerOutput messangerOutput) {
            }

            @Override
            public void onFailure(Call call, Throwable t) {
            }
        });
    }

    /**
     * Derives headerOffset from the first visible list child. When that child is the header spacer
     * (adapter position 0) and its top is not negative, the offset is that top; otherwise it is 0,
     * fully collapsed. Example: with the dp(88) top padding, the spacer starts at top dp(88);
     * scrolling 30 px gives dp(88) - 30, and once the spacer leaves the screen the offset is 0.
     */
    private void updateHeaderOffset() {
        if (recyclerView.getChildCount() > 0 && !headerLocked) {
            View child = recyclerView.getChildAt(0);
            RecyclerBase.ItemViewHolder holder = (RecyclerBase.ItemViewHolder) recyclerView.findContainingViewHolder(child);
            int newOffset = child.getTop();
            int top = (newOffset >= 0 && holder != null && holder.getAdapterPosition() == 0) ? newOffset : 0;
            // Work is done only when the offset changes: HeaderView is invalidated so it draws its
            // background to the new edge, and updateHeaderLayout moves everything attached to it.
            if (headerOffset != top) {
                headerOffset = top;
                headerView.invalidate();
                if (hasHeaderAvatar) {
                    // headerVisible goes false exactly when the header is fully collapsed, and
                    // only when hasHeaderAvatar is true.
                    headerVisible = headerOffset != 0;
                }
                updateHeaderLayout();
            }
        }
    }

    /**
     * Rebuilds the menu from scratch on each call (clearItems), so it can be run again whenever
     * chat info changes. The overflow item (id 10) is created only when the first sub-item needs
     * it, so it appears only when it has entries. Every id added here is handled in the
     * onItemClick listener in createView.
     */
    private void updateActionBarMenu() {
        ActionBarMenu menu = actionBar.createMenu();
        menu.clearItems();
        ActionBarMenuItem item = null;

        // For a user: the call icon (15), share (3) and the contact items need another user with a
        // known phone. Report (17) is added for any other user, and block (2) for another user
        // once a dialog chat is known. The block label follows is_blocked.
        if (isUser && userInfo != null) {
            if (!isSelf() && userInfo != null && userInfo.phone != null && !userInfo.phone.isEmpty()) {
                menu.addItem(15, R.drawable.ic_call_white_24dp);
                item = menu.addItem(10, R.drawable.ic_ab_other);
                item.addSubItem(3, "به اشتراک گذاشتن");
                // Contacts get edit (4) and delete (5); non-contacts get add (1). onItemClick
                // sends 4 and 1 to the same ContactAddFragment.
                if (userInfo.isContact) {
                    item.addSubItem(4, "ویرایش مخاطب");
                    item.addSubItem(5, "حذف مخاطب");
                } else {
                    item.addSubItem(1, "افزودن مخاطب");
                }
            }

            if (!isSelf()) {
                if (item == null) item = menu.addItem(10, R.drawable.ic_ab_other);
                item.addSubItem(17, "گزارش");
            }
            if (!isSelf() && chatDialog != null && chatDialog.chat != null) {
                if (item == null) item = menu.addItem(10, R.drawable.ic_ab_other);
                item.addSubItem(2, chatDialog.chat.is_blocked ? "حذف از لیست مسدود شده ها" : "مسدود کردن");
            }

        } else if (isChannel || isGroup) {
            // The settings icon (12) and the manage sub-item (8) share one access check, and
            // onItemClick opens ChatManageFragment for both.
            if (hasChatSettings()) {
                menu.addItem(12, R.drawable.menu_settings);
            }
            if (hasChatSettings()) {
                item = menu.addItem(10, R.drawable.ic_ab_other);
                item.addSubItem(8, isGroup ? "مدیریت گروه" : isChannel ? "مدیریت کانال" : "ویرایش");
            }
            // Sharing is offered only for channels with a username, because the share action sends
            // "@" plus that username.
            if (isChannel) {
                if (channelInfo != null && channelInfo.username != null) {
                    if (item == null) item = menu.addItem(10, R.drawable.ic_ab_other);
                    item.addSubItem(10, "اشتراک گذاری");
                }
            }
            // Item 7 means join when the viewer is not a member (status NotExist), otherwise
            // leave. Leave is hidden when the access list holds RemoveObject. Both labels go to
            // onLeaveOrDeletePressed.
            if (isChannel) {
                if (chatDialog != null && chatDialog.chat != null && chatDialog.chat.status == ChatObject.ChatStatusEnum.NotExist) {
                    if (item == null) item = menu.addItem(10, R.drawable.ic_ab_other);
                    item.addSubItem(7, "پیوستن به کانال");
                } else {
                    if (chatDialog == null || chatDialog.chat == null || chatDialog.chat.access == null || !chatDialog.chat.access.contains(ChatObject.ChatAccessEnum.RemoveObject)) {
                        if (item == null) item = menu.addItem(10, R.drawable.ic_ab_other);
                        item.addSubItem(7, LocaleHelper.getString(R.string.leaveChannel));
                    }
                }

                // In a channel, report is offered when the access list is present but lacks
                // SendMessages. A missing access list adds no report item.
                if (chatDialog != null && chatDialog.chat != null && chatDialog.chat.access != null && !chatDialog.chat.access.contains(ChatObject.ChatAccessEnum.SendMessages)) {
                    if (item == null) item = menu.addItem(10, R.drawable.ic_ab_other);
                    item.addSubItem(17, LocaleHelper.getString(R.string.report));
                }

            } else if (isGroup) {
                // Leave follows the same RemoveObject rule as in channels.
                if (chatDialog == null || chatDialog.chat == null || chatDialog.chat.access == null || !chatDialog.chat.access.contains(ChatObject.ChatAccessEnum.RemoveObject)) {
                    if (item == null) item = menu.addItem(10, R.drawable.ic_ab_other);
                    item.addSubItem(7, LocaleHelper.getString(R.string.leaveGroup));
                }
                // Search members (16) is always added for a group. It opens ChannelUsersActivity
                // seeded with the members loaded so far.
                if (item == null) item = menu.addItem(10, R.drawable.ic_ab_other);
                item.addSubItem(16, LocaleHelper.getString(R.string.SearchMembers));

                // In a group, report appears when the access list is present but lacks ChangeInfo.
                if (chatDialog != null && chatDialog.chat != null && chatDialog.chat.access != null && !chatDialog.chat.access.contains(ChatObject.ChatAccessEnum.ChangeInfo)) {
                    if (item == null) item = menu.addItem(10, R.drawable.ic_ab_other);
                    item.addSubItem(17, LocaleHelper.getString(R.string.report));
                }
            }
        }

        //افزوده شدن به صفحه اصلی
        if (chatDialog != null && chatDialog.chat != null) {
            // The shortcut item (14) appears for users, groups and channels once a dialog chat
            // exists, but never for services.
            if (!isService) {
                if (item == null) item = menu.addItem(10, R.drawable.ic_ab_other);
                item.addSubItem(14, "افزودن به صفحه اصلی");
            }
        }
    }

    /**
     * Adds a one-shot pre-draw listener that recomputes the header offset and layout just before
     * the next frame, then unregisters itself. Returning true lets that frame draw. Called from
     * onResume and onConfigurationChanged, after which list positions may have moved. It is
     * skipped before the view exists.
     */
    private void addPreDrawListener() {
        if (fragmentView == null) {
            return;
        }
        fragmentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (fragmentView != null) {
                    updateHeaderOffset();
                    updateHeaderLayout();
                    fragmentView.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                return true;
            }
        });

    }

    /**
     * Callback for showNotificationDialog: it receives true when the first option (turn on) is
     * picked and false for the second (turn off).
     */
    public interface NotificationToggleListener {
        public void onEnabledChanged(boolean enabled);
    }


    /**
     * Adapter whose row layout is driven entirely by the index fields that computeRows fills.
     * Because rowCount and every index change together, each computeRows call in this class is
     * followed by notifyDataSetChanged.
     */
    class ProfileAdapter extends RecyclerListView.RecyclerAdapter {

        private Context context;

        public ProfileAdapter(Context context) {
            this.context = context;
        }

        /**
         * Only these rows respond to taps (and, for every type, the Rubino page and link rows). In a
         * channel or group, the member rows are the range
         * [membersStartRow, membersEndRow).
         */
        @Override
        public boolean isEnabled(RecyclerBase.ItemViewHolder holder) {
            // Row fields left at -1 never equal a real position. With linksCount at 0 or -1, the
            // links range check is always false.
            int position = holder.getAdapterPosition();
            if (position == rubinoRow || position >= linksStartRow && position < linksStartRow + linksCount) return true;
            if (isUser) {
                return position == phoneRow || position == mutedRow || position == adminRow
                        || position == notificationsRow || position == messagesRow || position == infoSectionRow || position == usernameRow || position == bioValueRow || position == commonGroupsRow || position == emptyBioRow;
            } else if (isChannel || isGroup) {
                return position == notificationsRow || position == messagesRow || position >= membersStartRow && position < membersEndRow || position == addMembersRow || position == shareLinkRow || position == leaveRow || position == descriptionRow || position == membersRow;
            } else if (isService) {
                return position == notificationsRow || position == messagesRow || position == shareLinkRow || position == descriptionRow;
            }
            return false;
        }

        @Override
        public int getItemCount() {
            // rowCount is rebuilt by computeRows and is only valid after it runs.
            return rowCount;
        }

        @Override
        public RecyclerBase.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            switch (viewType) {
                case 0:
                    view = new EmptyCell(context);
                    break;
                case 1:
                    view = new DividerCell(context);
                    // The divider stops dp(72) short of the right edge.
                    view.setPadding(0, 0, AndroidUtilities.dp(72), 0);
                    break;
                case 2:
                    view = new TextDetailCell(context);
                    break;
                case 3:
                    view = new TextCell(context);
                    break;
                case 4:
                    view = new UserCell(context, 61, 0, true, false);
                    break;
                case 5:
                    view = new ShadowSectionCell(context);
                    // Shadow sections use a gray fill under the themed divider image, stretched to
                    // the full cell with setFullsize.
                    Drawable drawable = Theme.getThemedDrawable(context, R.drawable.greydivider, "windowBackgroundGrayShadow");
                    CombinedDrawable combinedDrawable = new CombinedDrawable(new ColorDrawable(Theme.getColor("windowBackgroundGray")), drawable);
                    combinedDrawable.setFullsize(true);
                    view.setBackgroundDrawable(combinedDrawable);
                    break;
                case 6:
                    view = new InfoShadowCell(context);
                    drawable = Theme.getThemedDrawable(context, R.drawable.greydivider, "windowBackgroundGrayShadow");
                    combinedDrawable = new CombinedDrawable(new ColorDrawable(Theme.getColor("windowBackgroundGray")), drawable);
                    combinedDrawable.setFullsize(true);
                    view.setBackgroundDrawable(combinedDrawable);
                    break;
                case 7:
                    view = new LoadingCell(context);
                    break;
                case 8:
                    view = new AboutLinkCell(context);
                    ((AboutLinkCell) view).setDelegate(link -> {
                        // Tapped "@name" links open that username without the "@". "#" and "/"
                        // links are matched but do nothing.
                        if (link.startsWith("@")) {
                            new ActionHandler().openUsername(link.substring(1));
                        } else if (link.startsWith("#")) {
                        } else if (link.startsWith("/")) {
                        }
                    });
                    break;
            }
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, so every row spans the
            // list.
            view.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
            return new RecyclerListView.ItemHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerBase.ItemViewHolder holder, int position) {

            // Binding the last member row asks for the next page. maybeLoadMembers and
            // loadChatMembers skip the call when paging is done, access is missing or a page is
            // already loading, so repeated binds are harmless.
            if (position == membersEndRow - 1) {
                maybeLoadMembers();
            }
            switch (holder.getItemViewType()) {
                case 0:
                    // The divider and member-section spacers are 8dp tall. Any other type-0 row,
                    // such as the header row, is 36dp.
                    if (position == dividerRow || position == memberSectionRow) {
                        ((EmptyCell) holder.itemView).setHeight(AndroidUtilities.dp(8));
                    } else {
                        ((EmptyCell) holder.itemView).setHeight(AndroidUtilities.dp(36));
                    }
                    break;
                case 1:
                    break;
                case 2: {
                    TextDetailCell textCell = (TextDetailCell) holder.itemView;
                    textCell.setMultiline(false);
                    // The phone is normalized and prefixed with "+" when it starts with 98. On API
                    // 17 and above its direction is forced left to right so the "+" and digits
                    // keep their order inside a right-to-left layout.
                    if (position == phoneRow) {
                        String phoneText = userInfo.phone;
                        phoneText = ContactManager.normalizePhoneNumber(phoneText, false);
                        if (phoneText.startsWith("98"))
                            phoneText = "+" + phoneText;
                        textCell.setTextAndValueWithIcon(phoneText, "شماره موبایل", R.drawable.profile_phone, 0);
                        if (Build.VERSION.SDK_INT >= 17) {
                            textCell.textView.setTextDirection(View.TEXT_DIRECTION_LTR);
                        }
                    } else if (position == usernameRow) {
                        String usernameText = "@" + userInfo.username;
                        // The username gets the info icon only when it is the first info row, with
                        // no phone or bio row above it. Otherwise it is shown plain, under the
                        // first row's icon.
                        if (phoneRow == -1 && bioValueRow == -1 && emptyBioRow == -1) {
                            textCell.setTextAndValueWithIcon(usernameText, "نام کاربری", R.drawable.profile_info, 11);
                        } else {
                            textCell.setTextAndValue(usernameText, "نام کاربری", false);
                        }
                    } else if (position == shareLinkRow) {
                        // Shows "@username" or "-" as the text and share_url as the label.
                        // computeRows creates this row only for channels with a username.
                        String link = "-";
                        if (channelInfo != null && !TextUtils.isEmpty(channelInfo.username)) {
                            link = "@" + channelInfo.username;
                        }
                        textCell.setTextAndValue(link, channelInfo.share_url != null ? channelInfo.share_url : "", false);
                    }
                    break;
                }
                case 3: {
                    TextCell textCell = (TextCell) holder.itemView;
                    textCell.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
                    textCell.setTag("windowBackgroundWhiteBlackText");
                    if (position == messagesRow) {
                        textCell.setTextAndValue("فایل های اشتراکی", "");
                    } else if (position == rubinoRow) {
                        textCell.setTextAndValue("" + LocaleHelper.getString(R.string.rubinoPage), "");
                    } else if (position >= linksStartRow && position < linksStartRow + linksCount) {
                        ProfileLinkItemObject item = profileLinks.get(position - linksStartRow);
                        textCell.setTextAndValue(item.title, "");
                    } else if (position == commonGroupsRow) {
                        // Shows "0" unless the user reports a positive number of common groups.
                        // computeRows adds this row only when that count is positive.
                        String value = "0";
                        if (userInfo != null && userInfo.count_common_groups > 0) {
                            value = "" + userInfo.count_common_groups;
                        }
                        textCell.setTextAndValue(LocaleHelper.getString(R.string.GroupsInCommon).toString(), NumberFormatHelper.format(value));
                    } else if (position == notificationsRow) {
                        // Shows "on" unless the dialog chat is muted. Without a dialog it always
                        // shows "on".
                        if (chatDialog != null) {
                            String text = "روشن";
                            if (chatDialog.chat.is_mute) {
                                text = "خاموش";
                            }
                            textCell.setTextValueAndIcon("اعلان ها", text, R.drawable.profile_list);
                        } else {
                            textCell.setTextValueAndIcon("اعلان ها", "روشن", R.drawable.profile_list);
                        }
                    } else if (position == addMembersRow) {
                        textCell.setText("افزودن عضو");
                    } else if (position == leaveRow) {
                        // This row exists only for channels. It reads join when the viewer is not
                        // a member, otherwise leave, and is always colored red.
                        String text;
                        if (chatDialog != null && chatDialog.chat != null && chatDialog.chat.status == ChatObject.ChatStatusEnum.NotExist)
                            text = "پیوستن به کانال";
                        else text = LocaleHelper.getString(R.string.leaveChannel).toString();
                        textCell.setText(text);
                        textCell.setTextColor(ApplicationLoader.applicationContext.getResources().getColor(R.color.red_600));
                    } else if (position == membersRow) {
                        // Only a channel shows a subscriber count. The value stays empty when
                        // channel info is missing or the count is not positive.
                        if (isChannel) {
                            String value = "";
                            if (channelInfo != null && channelInfo.count_members > 0) {
                                value = NumberFormatHelper.formatNumber(channelInfo.count_members);
                            }
                            textCell.setTextAndValue("مشترکین", value);
                        }
                    }
                    break;
                }
                case 4: {
                    UserCell userCell = (UserCell) holder.itemView;
                    InChatMember user = null;
                    // The member index is position minus membersStartRow. The first member row
                    // passes the new-group icon to setData. Admin marks are shown only with
                    // ViewAdmins access: 1 for the creator, 2 for an admin, 0 otherwise.
                    if (membersIds.size() > 0) {
                        user = membersMap.get(membersIds.get(position - membersStartRow));
                    }
                    if (user != null) {
                        userCell.setData(user, null, null, position == membersStartRow ? R.drawable.menu_newgroup : 0);
                        if (chatDialog != null && chatDialog.chat != null && chatDialog.chat.access != null && chatDialog.chat.access.contains(ChatObject.ChatAccessEnum.ViewAdmins)) {
                            if (user.join_type == InChatMember.JoinTypeEnum.Creator) {
                                userCell.setIsAdmin(1);
                            } else {
                                if (user.join_type == InChatMember.JoinTypeEnum.Admin) {
                                    userCell.setIsAdmin(2);
                                } else {
                                    userCell.setIsAdmin(0);
                                }
                            }
                        } else {
                            userCell.setIsAdmin(0);
                        }
                    }
                    break;
                }
                case 5:
                    break;
                case 8: {
                    AboutLinkCell textCell = (AboutLinkCell) holder.itemView;
                    // Both bio positions bind the user's bio. The description row binds a
                    // channel's or service's description, with null turned into an empty string.
                    if (position == bioValueRow || position == emptyBioRow) {
                        textCell.setTextAndIcon(chatInfo.objectGuid, userInfo != null ? userInfo.bio : null, R.drawable.profile_info, true);
                    } else if (position == descriptionRow) {
                        String description = null;
                        if (isChannel) {
                            description = channelInfo.description;
                        } else if (isService && serviceInfo != null) {
                            description = serviceInfo.description;
                        }
                        if (description == null) {
                            description = "";
                        }
                        // Runs of blank lines are collapsed until no triple newline remains.
                        // Example: "a" plus four newlines plus "b" becomes three newlines after
                        // one pass and two after the next.
                        while (description.contains("\n\n\n")) {
                            description = description.replace("\n\n\n", "\n\n");
                        }
                        textCell.setTextAndIcon(chatInfo.objectGuid, description, R.drawable.profile_info, true);

                    }
                    // A recycled cell may get text of a different height, so it is laid out and
                    // redrawn again.
                    textCell.requestLayout();
                    textCell.invalidate();
                    break;
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (position == headerRow || position == dividerRow || position == memberSectionRow) {
                return 0;
            } else if (position == infoBlockRow || position == bioRow) {
                return 1;
            } else if (position == phoneRow || position == usernameRow || position == shareLinkRow) {
                return 2;
            } else if (position == rubinoRow || (position >= linksStartRow && position < linksStartRow + linksCount)) {
                return 3;
            } else if (position == leaveRow || position == messagesRow || position == mutedRow || position == notificationsRow || position == infoSectionRow || position == adminRow || position == ownerRow || position == addMembersRow || position == commonGroupsRow || position == membersRow) {
                return 3;
            } else if (position >= membersStartRow && position < membersEndRow) {
                return 4;
            } else if (position == sectionRow) {
                return 5;
            } else if (position == sectionRow2) {
                return 6;
            } else if (position == refreshRow || position == membersLoadingRow) {
                return 7;
            } else if (position == bioValueRow || position == descriptionRow || position == emptyBioRow) {
                return 8;
            }
            return 0;
        }
    }

    /**
     * First pins the list's top margin below the action bar, plus the status bar when it is
     * occupied. Then, once the avatar exists, it turns headerOffset into diff = headerOffset /
     * dp(88), from 0 collapsed to 1 expanded, and from it sets the glow offset, the floating
     * button position and visibility, and the avatar, title and subtitle scale and translation.
     */
    private void updateHeaderLayout() {
        int addTop = 0;
        if (actionBar.getOccupyStatusBar()) {
            addTop += AndroidUtilities.statusBarHeight;
        }

        int newTop = ActionBar.getCurrentActionBarHeight() + addTop;
        if (recyclerView != null && !headerLocked) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
            // The layout params are reassigned only when the margin really changes, which avoids a
            // layout request on every scroll frame.
            if (layoutParams.topMargin != newTop) {
                layoutParams.topMargin = newTop;
                recyclerView.setLayoutParams(layoutParams);
            }
        }
        if (avatarView != null) {
            float diff = headerOffset / (float) AndroidUtilities.dp(88);

            recyclerView.setTopGlowOffset(headerOffset);

            if (floatingButton != null) {
                // The floating button's top follows the header's bottom edge, raised by dp(29.5)
                // so it sits across that edge.
                floatingButton.setTranslationY(addTop + ActionBar.getCurrentActionBarHeight() + headerOffset - AndroidUtilities.dp(29.5f));

                if (!headerLocked) {
                    // The button should show when the header is more than 20% expanded. A null tag
                    // marks it shown and 0 marks it hidden, so an animation starts only when
                    // visibility flips. Any running set is cancelled, after its field is cleared,
                    // so its end listener cannot null the new set.
                    boolean visible = diff > 0.2f;
                    if (visible != (floatingButton.getTag() == null)) {
                        floatingButton.setTag(visible ? null : 0);
                        if (floatingAnimator != null) {
                            AnimatorSet old = floatingAnimator;
                            floatingAnimator = null;
                            old.cancel();
                        }
                        floatingAnimator = new AnimatorSet();
                        // Appearing grows the button to full size and opacity with a decelerating
                        // curve. Hiding shrinks it to 0.2 scale and zero alpha with an
                        // accelerating curve. Both take 150 ms.
                        if (visible) {
                            floatingAnimator.setInterpolator(new DecelerateInterpolator());

                            floatingAnimator.playTogether(ObjectAnimator.ofFloat(floatingButton, "scaleX", 1.0f), ObjectAnimator.ofFloat(floatingButton, "scaleY", 1.0f), ObjectAnimator.ofFloat(floatingButton, "alpha", 1.0f)
                            );
                        } else {
                            floatingAnimator.setInterpolator(new AccelerateInterpolator());

                            floatingAnimator.playTogether(ObjectAnimator.ofFloat(floatingButton, "scaleX", 0.2f), ObjectAnimator.ofFloat(floatingButton, "scaleY", 0.2f), ObjectAnimator.ofFloat(floatingButton, "alpha", 0.0f)
                            );
                        }
                        floatingAnimator.setDuration(150);
                        floatingAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (floatingAnimator != null && floatingAnimator.equals(animation)) {
                                    floatingAnimator = null;
                                }
                            }
                        });
                        floatingAnimator.start();
                    }
                }
            }

            // yOffset is half the action bar height below the status bar when collapsed, and a
            // full action bar height when expanded. Example: with a 56dp bar and no status bar,
            // 28dp at diff 0 and 56dp at diff 1.
            float yOffset = (actionBar.getOccupyStatusBar() ? AndroidUtilities.statusBarHeight : 0) + ActionBar.getCurrentActionBarHeight() / 2.0f * (diff + 1.0f);
            float initialScale = AndroidUtilities.density;
            // The 42dp avatar grows to 60dp when expanded: (18 * 1 + 42) / 42 = 60/42. Example:
            // diff 0.5 gives 51/42, about 1.21.
            float scale = (18.0f * diff + 42.0f) / 42.0f;
            headerLayout.setScaleX(scale);
            headerLayout.setScaleY(scale);
            headerLayout.setTranslationX(AndroidUtilities.dp(36.0f) * diff);
            // Subtracting 21dp (half the avatar) centers the avatar on yOffset when collapsed. It
            // then moves down a further 27dp at full expansion.
            double val = yOffset - initialScale * 21.0f + initialScale * 27.0f * diff;
            // ceil for the avatar and floor for the texts snap translations to whole pixels.
            headerLayout.setTranslationY((float) Math.ceil(val));
            for (int a = 0; a < 2; a++) {
                if (titleViews[a] != null) {
                    titleViews[a].setTranslationX(initialScale * 21.0f * diff);
                    titleViews[a].setTranslationY((float) Math.floor(val) + AndroidUtilities.dp(0.3f) + AndroidUtilities.dp(7) * diff);

                    subtitleViews[a].setTranslationX(initialScale * 21.0f * diff);
                    subtitleViews[a].setTranslationY((float) Math.floor(val) + AndroidUtilities.dp(25) + (float) Math.floor(initialScale * 11.0f) * diff);

                    // Titles scale around their right edge, up to 1.12 at full expansion, while
                    // sliding right and down with diff.
                    titleViews[a].setPivotX(titleViews[a].getMeasuredWidth());
                    titleViews[a].setScaleX(0.12f * diff + 1.0f);
                    titleViews[a].setScaleY(0.12f * diff + 1.0f);
                }

            }
        }
    }

    /**
     * True only for a user profile whose loaded user_guid equals the signed-in user's guid. Before
     * userInfo arrives, or for any non-user chat, it is false.
     */
    private boolean isSelf() {
        if (isUser && userInfo != null)
            return ObjectUtils.areEqual(userInfo.user_guid, (AppPreferences.getInstance().getUser().user_guid));
        return false;
    }


    /**
     * Verified if the dialog's abs_object says so or the loaded type-specific info says so. Any
     * one source is enough.
     */
    private boolean isVerified() {
        if (chatDialog != null && chatDialog.chat != null && chatDialog.chat.abs_object != null && chatDialog.chat.abs_object.is_verified) {
            return true;
        } else if (isUser && userInfo != null && userInfo.is_verified) {
            return true;
        } else if (isChannel && channelInfo != null && channelInfo.is_verified) {
            return true;
        } else if (isGroup && groupInfo != null && groupInfo.is_verified) {
            return true;
        } else if (isService && serviceInfo != null && serviceInfo.is_verified) {
            return true;
        }
        return false;
    }


    /**
     * A channel the viewer has not joined is joined at once, with no confirmation. Leaving a
     * channel, and any group, first asks through showLeaveDialog. Users and services do nothing
     * here.
     */
    private void onLeaveOrDeletePressed() {
        boolean notMember = false;
        if (isChannel) {
            if (chatDialog != null && chatDialog.chat != null && chatDialog.chat.status == ChatObject.ChatStatusEnum.NotExist) {
                notMember = true;
            }
            if (notMember) {
                leaveChat();
            } else {
                showLeaveDialog();
            }
        } else if (isGroup) {
            showLeaveDialog();
        }
    }

    /**
     * Uses the same normalization and "98" to "+98" rule as the phone row before handing the
     * number to the dialer.
     */
    private void callUser() {
        if (isUser && userInfo != null && userInfo.phone != null) {
            String number = userInfo.phone;
            number = ContactManager.normalizePhoneNumber(number, false);
            if (number.startsWith("98"))
                number = "+" + number;

            new ActionHandler().dial(number);

        }
    }

    /**
     * Full access means the access list holds both AddMember and SetJoinLink. AddMemberActivity
     * receives the inverse of it, and showJoinLink is set from it. Only groups turn a picked
     * username into an addGroupUsers call; for channels the callback does nothing.
     */
    private void showAddMembers() {
        if (isGroup || isChannel) {
            if (chatDialog != null) {
                boolean hasAccess = chatDialog != null && chatDialog.chat != null && chatDialog.chat.access != null && chatDialog.chat.access.contains(ChatObject.ChatAccessEnum.AddMember) && chatDialog.chat.access.contains(ChatObject.ChatAccessEnum.SetJoinLink);
                AddMemberActivity fragment = new AddMemberActivity(chatDialog.chat, !hasAccess, new AddMemberActivity.OnMemberAddListener() {
                    @Override
                    public void onMemberAdded(String username) {
                        if (isGroup) {
                            addGroupUsers(username);
                        }
                    }
                }, true, true, false, false);
                fragment.showJoinLink = hasAccess;
                presentFragment(fragment);
            }
        }
    }


    /**
     * Shows the refresh row at once, then adds the member. On success it announces a member-count
     * change, puts the returned users at the front of the member list, removes the refresh row and
     * rebuilds. On error it only removes the refresh row.
     */
    private void addGroupUsers(String username) {
        requestRowRefresh();

        AddGroupMembersInput2 input = new AddGroupMembersInput2(chatGuid, username);
        final DisposableObserver request = new DisposableObserver<MessangerOutput<AddGroupmembersOutput>>() {
            @Override
            public void onNext(MessangerOutput<AddGroupmembersOutput> response) {
                // Other open screens for this chat receive a memberCount change. This screen's own
                // handler stores the set as pendingChanges and refreshes.
                Set<NotificationCenter.ObjectInfoChangeEnum> changes = new HashSet<>();
                changes.add(NotificationCenter.ObjectInfoChangeEnum.memberCount);

                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatInfoChanged, new Object[]{chatGuid, changes});

                // A user already in the list is moved rather than duplicated. Example: ids [a, b]
                // plus added b become [b, a].
                for (InChatMember user : response.data.added_in_chat_users) {
                    if (membersMap.get(user.member_guid) != null) {
                        membersIds.remove(user.member_guid);
                    }
                    membersIds.add(0, user.member_guid);
                    membersMap.put(user.member_guid, user);
                }
                clearRowsRefreshPending();
                computeRows();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable e) {
                clearRowsRefreshPending();
                computeRows();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onComplete() {

            }
        };


        // On the computation scheduler, the response's chat update, message update and group
        // record are applied to ChatManager and the database before the main-thread observer
        // touches the list.
        compositeDisposable.add(MessengerApi.getInstance().addGroupMembers(input).observeOn(Schedulers.computation()).doOnNext(new Consumer<MessangerOutput<AddGroupmembersOutput>>() {
            @Override
            public void accept(MessangerOutput<AddGroupmembersOutput> response) throws Exception {
                if (response != null && response.data != null && response.data.chat_update != null) {
                    ChatManager.getInstance().onChatUpdate(response.data.chat_update);
                }
                if (response != null && response.data != null && response.data.message_update != null) {
                    ChatManager.getInstance().updateMessage(response.data.message_update, false);
                }
                if (response != null && response.data != null && response.data.group != null) {
                    DatabaseHelper.getInstance().saveGroup(response.data.group);
                }
            }
        }).observeOn(
                AndroidSchedulers.mainThread()).subscribeWith(request));


    }

    private void clearRowsRefreshPending() {
        rowsRefreshPending = false;
    }


    /**
     * The message depends on whether the user is currently blocked. Confirming runs
     * blockOrUnblockUser, which chooses the opposite action from the same flag.
     */
    private void showBlockDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
        if (chatDialog != null && chatDialog.chat.is_blocked) {
            builder.setMessage("آیا می خواهید این کاربر را از لیست مسدود شده ها حذف کنید؟");
        } else {
            builder.setMessage("آیا می خواهید این کاربر را مسدود کنید؟");
        }
        builder.setTitle(LocaleHelper.getStringFor("AppName", R.string.AppNameFarsi));
        builder.setPositiveButton(LocaleHelper.getStringFor("OK", R.string.OK), (di, which) -> blockOrUnblockUser());
        builder.setNegativeButton(LocaleHelper.getStringFor("Cancel", R.string.Cancel), null);
        showDialog(builder.create());
    }


    /**
     * Channel and group use different warning texts. Confirming runs leaveChat.
     */
    private void showLeaveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
        if (isChannel) {
            builder.setMessage(LocaleHelper.getStringFor("ChannelLeaveAlert", R.string.ChannelLeaveAlert));
        } else {
            builder.setMessage(LocaleHelper.getStringFor("AreYouSureDeleteAndExit", R.string.AreYouSureDeleteAndExit));
        }
        builder.setTitle(LocaleHelper.getStringFor("AppName", R.string.AppName));
        builder.setPositiveButton(LocaleHelper.getStringFor("OK", R.string.OK), (di, which) -> leaveChat());
        builder.setNegativeButton(LocaleHelper.getStringFor("Cancel", R.string.Cancel), null);
        showDialog(builder.create());
    }

    /**
     * A null result is ignored and keeps the previous state. Otherwise all parts are replaced,
     * including with nulls, and exactly one type flag ends up true for the four known types. Every
     * flag is false for any other type, and onFragmentCreate then refuses to open.
     */
    private void applyChatInfo(ChatManager.ChatResult info) {
        if (info == null) {
            return;
        }

        chatInfo = info;

        groupInfo = info.group;
        channelInfo = info.channel;
        userInfo = info.user;
        chatDialog = info.dialog;
        serviceInfo = info.service;

        isGroup = info.type == ChatObject.ChatType.Group;
        isUser = info.type == ChatObject.ChatType.User;
        isChannel = info.type == ChatObject.ChatType.Channel;
        isService = info.type == ChatObject.ChatType.Service;
        chatGuid = info.objectGuid;
    }

    /**
     * Start id for the next member page, taken from the previous page's nextStartId. Null asks for
     * the first page.
     */
    private String membersCursor;
    /**
     * Member guids in display order. Member rows map one-to-one onto this list, and membersMap
     * holds the full member for each guid. Both are created only for channels and groups in
     * onFragmentCreate.
     */
    private ArrayList<String> membersIds;
    private HashMap<String, InChatMember> membersMap;
    private boolean loadingMembers;
    private boolean hasMoreMembers;
    private String membersPageToken;
    /**
     * The in-flight join, leave or group-leave request. leaveChat refuses to start another while
     * it is not disposed.
     */
    DisposableObserver infoRequest;
    /**
     * The latest chat-info request. Each new load or refresh disposes the previous one first, so
     * only the newest result reaches onChatInfoLoaded.
     */
    private DisposableObserver chatInfoRequest;
    RGHPhotoViewer.PhotoViewerProvider avatarViewerListener = new RGHPhotoViewer.EmptyPhotoViewerProvider() {

        @Override
        public void willHidePhotoViewer() {
            // Shows the header avatar again when the full-screen photo viewer closes.
            avatarView.getImageReceiver().setVisible(true, true);
        }

        @Override
        public RGHPhotoViewer.PlaceProviderObject getPlaceForPhoto(PhotoMessageObject messageObject, int index) {
            return null;
        }
    };
    /**
     * Change kinds from the last chatInfoChanged for this chat. onChatInfoLoaded uses them to
     * limit how much it rebuilds and then resets them to null. Null means rebuild everything.
     */
    Set<NotificationCenter.ObjectInfoChangeEnum> pendingChanges;
    /**
     * Set when a change arrives while the screen is paused. onResume then runs a single refresh
     * and clears it.
     */
    private boolean pendingReload;

    /**
     * List positions of each row kind, or -1 when that row is absent. computeRows resets and
     * reassigns all of them on every run.
     */
    private int emptyBioRow;
    private int bioRow;
    private int bioValueRow;
    private int infoSectionRow;
    private int sectionRow;
    private int commonGroupsRow;
    private int messagesRow;
    private int rubinoRow;
    private int linksStartRow;
    private int linksCount = 0;
    int notificationsRow;
    private int membersRow;
    private int addMembersRow;
    private int leaveRow;
    private int phoneRow;
    private int sectionRow2;
    private int usernameRow;
    private int descriptionRow;
    private int shareLinkRow;
    private int adminRow;
    private int ownerRow;
    private int mutedRow;
    private int infoBlockRow;
    private int dividerRow;
    private int headerRow;
    private int membersStartRow;
    private int refreshRow;
    private int membersEndRow;
    private int membersLoadingRow;
    private int memberSectionRow;

    /**
     * 0 means no bottom footer. Any other value makes createView add a footer and reserve dp(48)
     * of bottom padding.
     */
    private int footerType = 0;

    private int rowCount = 0;

    DisposableObserver<MessangerOutput<GetAvatarOutput>> avatarRequest;


    /**
     * Fills the section priorities and wires the avatar uploader, whose callbacks show the new
     * thumbnail and toggle the spinner. Per chat type it creates the member containers (channels
     * and groups), starts the info load and, for groups, requests the first member page. An
     * unknown type returns false so the fragment does not open. It then registers five
     * notification kinds, which onFragmentDestroy removes, and lays out the rows.
     */
    @Override
    public boolean onFragmentCreate() {
        super.onFragmentCreate();

        initSectionPriorities();
        avatarPicker = new ProfilePhotoUploader(chatInfo.objectGuid);
        avatarPicker.listener = new ProfilePhotoUploader.AvatarUploadListener() {
            @Override
            public void onThumbnailReady(FileInlineObject avatarFileInlineObject) {
                // Shows the picked image at the same "50_50" size the header uses and hides the
                // spinner once the thumbnail exists.
                avatarView.setImage(avatarFileInlineObject, "50_50", null);
                showLoading(false, true);
            }

            @Override
            public void onAvatarUploaded(AvatarObject avatarFileInlineObject) {

            }

            @Override
            public void onUploadStarted() {
                showLoading(true, true);
            }

            @Override
            public void onUploadFailed() {
                showLoading(false, true);
            }

            @Override
            public void onPhotoPathSet(String path) {

            }
        };
        avatarPicker.fragment = this;


        if (isUser) {
            if (chatGuid != null) {
                loadChatInfo();
            }
        } else {
            if (isChannel) {
                membersIds = new ArrayList<>();
                membersMap = new HashMap<>();
                if (chatGuid != null) {
                    loadChatInfo();
                }
            } else if (isService) {
                if (chatGuid != null) {
                    loadChatInfo();
                }

            } else if (isGroup) {
                membersIds = new ArrayList<>();
                membersMap = new HashMap<>();
                if (chatGuid != null) {
                    loadChatInfo();
                    // hasMoreMembers must be true before the first page request, because
                    // loadChatMembers returns early while it is false.
                    hasMoreMembers = true;
                    maybeLoadMembers();
                }
            } else {
                return false;
            }
        }

        NotificationCenter.getInstance().addObserver(this, NotificationCenter.chatInfoChanged);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.chatDeleted);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.chatMemberRemoved);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.chatMembersChanged);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.chatLeft);

        // Rows are laid out now from the constructor's data, so the adapter created in createView
        // has a valid rowCount before any request returns.
        computeRows();

        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.chatInfoChanged);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.chatDeleted);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.chatMemberRemoved);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.chatMembersChanged);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.chatLeft);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies a refresh that was held back while the screen was paused.
        if (pendingReload) {
            refreshChatInfo();
            pendingReload = false;
        }
        addPreDrawListener();
    }


    /**
     * Returns early until createView has made the spinner. Any running fade is cancelled first;
     * that runs its cancel listener, which nulls the field, so the old end listener's null check
     * skips its visibility change. Animated fades take 180 ms, and the view is set INVISIBLE only
     * at the end of a fade-out. Non-animated calls set alpha and visibility at once.
     */
    private void showLoading(boolean loading1, boolean animated) {
        if (progressView == null) return;

        if (loadingAnimator != null) {
            loadingAnimator.cancel();
            loadingAnimator = null;
        }
        if (animated) {
            loadingAnimator = new AnimatorSet();
            if (loading1) {
                progressView.setVisibility(View.VISIBLE);
                loadingAnimator.playTogether(ObjectAnimator.ofFloat(progressView, View.ALPHA, 1.0f));
            } else {
                loadingAnimator.playTogether(ObjectAnimator.ofFloat(progressView, View.ALPHA, 0.0f));
            }
            loadingAnimator.setDuration(180);
            loadingAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (loadingAnimator != null && !(progressView == null)) {
                        if (!loading1) {
                            progressView.setVisibility(View.INVISIBLE);
                        }
                        loadingAnimator = null;
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    loadingAnimator = null;
                }
            });
            loadingAnimator.start();
        } else {
            if (loading1) {
                progressView.setAlpha(1.0f);
                progressView.setVisibility(View.VISIBLE);
            } else {
                progressView.setAlpha(0.0f);
                progressView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public ActionBar createActionBar(Context context) {
        ActionBar actionBar = new ActionBar(context) {
            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                return super.onTouchEvent(ev);
            }
        };
        actionBar.setItemsBackgroundColor(AvatarDrawable.getButtonColor(1), false);
        actionBar.setItemsColor(Theme.getColor("actionBarDefaultIcon"), false);
        actionBar.setItemsColor(Theme.getColor("actionBarActionModeDefaultIcon"), true);
        actionBar.setBackButtonImage(R.drawable.arrow_back_grey);
        actionBar.setCastShadows(false);
        actionBar.setAddToContainer(false);
        actionBar.setOccupyStatusBar(false);

        return actionBar;
    }


    /**
     * Builds the view tree in drawing order: list, HeaderView, action bar, avatar container with
     * spinner, title and subtitle pairs, floating button. It also installs every menu, click,
     * long-press and scroll handler.
     */
    @Override
    public View createView(Context context) {
        Theme.initialize(context);


        hasOwnBackground = true;


        // The same dp(88) is used as the list's top padding, so the header is fully expanded when
        // the list is at the top.
        headerMaxOffset = AndroidUtilities.dp(88);

        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuItemListener() {
            @Override
            public void onItemClick(int i) {
                // -1 is the back button.
                if (i == -1) {
                    finishFragment();
                } else if (i == 2) {
                    showBlockDialog();
                } else if (i == 10) { //اشتراک گذاری
                    // Shares "@username", so this needs a channel with a username, matching when
                    // the item is added to the menu.
                    if (isChannel && channelInfo != null && channelInfo.username != null) {
                        new LinkOpener().shareLink("@" + channelInfo.username);
                    }
                } else if (i == 15) { //تماس
                    callUser();
                } else if (i == 7) { //پیوستن به کانال/ترک کانال
                    onLeaveOrDeletePressed();
                } else if (i == 17) { //گزارش
                    if (chatInfo != null) {
                        ReportHelper.showReport(chatInfo, getParentActivity());
                    }
                } else if (i == 16) {
                    // Passes the members loaded so far with their cursor and has-more flag, so the
                    // search screen can continue paging from this point.
                    presentFragment(new ChannelUsersActivity(chatInfo, 2, 0, true, membersMap.values(), membersCursor, hasMoreMembers));
                } else if (i == 3) {
                    if (isUser && userInfo != null && userInfo.phone != null) {
                        // Opens a chat picker. The picked chat returns through onChatSelected,
                        // which sends this user as a contact message.
                        ChatSelectFragment fragment = new ChatSelectFragment(null, true, true);
                        fragment.setDelegate((ChatSelectFragment.ChatSelectDelegate) ProfileActivity.this);
                        presentFragment(fragment);
                    }
                } else if (i == 12 || i == 8) {
                    if (isChannel || isGroup) {
                        if (chatDialog != null) {
                            ChatManageFragment fragment = new ChatManageFragment(chatInfo);
                            presentFragment(fragment);
                        }
                    }
                } else if (i == 14) { //افزوده شدن به صفحه اصلی
                    // Builds an add-shortcut link without a confirmation prompt, keyed by chatGuid
                    // and labeled with the chat title. Its icon is the downloaded avatar file when
                    // it exists, otherwise a per-type placeholder; any other type returns with no
                    // shortcut. The nested openchat link is what the shortcut runs when tapped.
                    if (chatInfo != null && chatDialog != null && chatDialog.chat != null) {
                        Link link = new Link();
                        link.type = Link.LinkTypeEnum.addshortcut;

                        link.addshortcut_data = new AddShortcutDataInLink();
                        link.addshortcut_data.ask_create = false;
                        link.addshortcut_data.shortcut_id = chatGuid;
                        link.addshortcut_data.label = chatDialog.chat.getTitle();

                        FileInlineObject file = chatInfo.getAvatar();
                        if (file != null && file.getDownloadedFile().exists()) {
                            link.addshortcut_data.icon_url = file.getDownloadedFile().getPath();
                        } else if (isUser) {
                            link.addshortcut_data.icon_place_holder = R.drawable.book_user;
                        } else if (isGroup) {
                            link.addshortcut_data.icon_place_holder = R.drawable.book_group;
                        } else if (isChannel) {
                            link.addshortcut_data.icon_place_holder = R.drawable.book_channel;
                        } else {
                            return;
                        }

                        Link linkClick = new Link();
                        linkClick.type = Link.LinkTypeEnum.openchat;
                        linkClick.open_chat_data = new OpenChatDataObject(chatGuid, chatInfo.type);
                        link.addshortcut_data.link = linkClick;
                        new ActionHandler().handleLink(null, link);
                    }
                } else if (i == 4 || i == 1) {
                    // Add and edit both open ContactAddFragment and are refused on your own
                    // profile.
                    if (userInfo == null || isSelf()) {
                        return;
                    }
                    presentFragment(new ContactAddFragment(userInfo, false));

                } else if (i == 5) {
                    // Removes the contact only after confirmation. deleteContact then returns to
                    // the main screen.
                    if (userInfo == null || getParentActivity() == null) {
                        return;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
                    builder.setMessage("آیا می خواهید این کاربر را از مخاطبین حذف کنید؟");
                    builder.setTitle(LocaleHelper.getStringFor("AppName", R.string.AppName));
                    builder.setPositiveButton(LocaleHelper.getStringFor("OK", R.string.OK), (di, i1) -> deleteContact());
                    builder.setNegativeButton(LocaleHelper.getStringFor("Cancel", R.string.Cancel), null);
                    showDialog(builder.create());
                }
            }
        });
        // Built once here. onChatInfoLoaded rebuilds it when chat, info or block state changes.
        updateActionBarMenu();

        adapter = new ProfileAdapter(context);
        avatarDrawable = new AvatarDrawable();
        avatarDrawable.setProfile(true);


        // The root layout recomputes the header offset after every layout pass, because the first
        // list child's top may have moved. hasOverlappingRendering returns false so alpha changes
        // draw directly without an offscreen layer.
        fragmentView = new FrameLayout(context) {

            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
                super.onLayout(changed, l, t, r, b);
                updateHeaderOffset();
            }

            @Override
            public boolean hasOverlappingRendering() {
                return false;
            }
        };
        FrameLayout frameLayout = (FrameLayout) fragmentView;

        recyclerView = new RecyclerListView(context) {
            @Override
            public boolean hasOverlappingRendering() {
                return false;
            }
        };
        recyclerView.setTag(6);
        recyclerView.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutAnimation(null);
        // With clipToPadding off, rows draw inside the dp(88) top padding under the header. The
        // spacer's top starts at dp(88) and shrinks as it scrolls, which is what
        // updateHeaderOffset reads.
        recyclerView.setClipToPadding(false);
        layoutManager = new LinearLayoutManager(context) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        };
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        frameLayout.addView(recyclerView, LayoutHelper.createFrame(-1, -1, Gravity.TOP | Gravity.LEFT));
        recyclerView.setAdapter(adapter);

        // Each tap is matched against the row fields from computeRows. Taps are ignored once the
        // fragment has no activity.
        recyclerView.setOnItemClickListener((view, position) -> {

            if (getParentActivity() == null) return;

            if (position == rubinoRow) {
                if (instaProfile != null) {
                    new LinkOpener().openProfileByUsername(instaProfile.username);
                }

            } else if (position >= linksStartRow && position < linksCount + linksStartRow) {
                int linkIndex = position - linksStartRow;
                // The size check guards against a links range that is out of step with the list.
                if (profileLinks != null && profileLinks.size() > linkIndex) {
                    ProfileLinkItemObject item = profileLinks.get(linkIndex);
                    new LinkOpener().openLink(item.link);
                }
            } else if (position == messagesRow) {
                // Shared media needs media access. Without it the permission request runs and the
                // screen is not opened.
                if (ApplicationLoader.mainActivity != null && !ApplicationLoader.mainActivity.canOpenMedia()) {
                    ApplicationLoader.mainActivity.requestMediaAccess();
                    return;
                }
                // Five tab flags end up as [1, 1, 1, 0, 1]: the first loop sets indexes 0 to 2,
                // the second clears 3 and 4, and index 4 is then set back to 1.
                int[] mediaTabs = new int[5];
                for (int a = 0; a < 3; a++) {
                    mediaTabs[a] = 1;
                }
                for (int a = 3; a < 5; a++) {
                    mediaTabs[a] = 0;
                }
                mediaTabs[4] = 1;
                presentFragment(new SharedMediaFragment(mediaTabs, chatInfo));
            } else if (position == commonGroupsRow) {
                if (isUser && !isSelf()) {
                    presentFragment(new CommonGroupsFragment(chatInfo.objectGuid));
                }
            } else if (position == notificationsRow) {
                // Needs a dialog chat, the same data the notifications row reads its mute state
                // from.
                if (chatDialog == null) {
                    return;
                }
                showNotificationDialog(this, new ProfileNotificationToggleHandler(this));
            } else if (position == addMembersRow) {
                showAddMembers();
            } else if (position == descriptionRow) {
                // The only option copies the service description for services, otherwise the
                // channel description. Empty text is not copied, and any exception is swallowed.
                AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
                builder.setItems(new CharSequence[]{LocaleHelper.getString(R.string.Copy)}, (di, i1) -> {
                    try {
                        if (i1 == 0) {
                            String description = isService && serviceInfo != null ? serviceInfo.description : channelInfo.description;
                            if (description != null && !description.isEmpty()) {
                                AndroidUtilities.addToClipboard(description);
                            }
                        }
                    } catch (Exception e) {
                    }
                });
                showDialog(builder.create());
            } else if (position == shareLinkRow) {
                if (channelInfo != null && channelInfo.share_url != null && !channelInfo.share_url.isEmpty()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
                    // Option 0 copies "@username", or share_url when there is no username. Option
                    // 1 shares the title, the description (if not blank) and share_url, one per
                    // line. Example: title T and description D share "T\nD\n" plus the URL.
                    builder.setItems(new CharSequence[]{LocaleHelper.getString(R.string.Copy), LocaleHelper.getString(R.string.Share)}, (di, i1) -> {
                        if (i1 == 0) {
                            try {
                                String username = "";
                                if (channelInfo.username != null && !channelInfo.username.isEmpty()) {
                                    username = "@" + channelInfo.username;
                                } else {
                                    username = channelInfo.share_url;
                                }

                                AndroidUtilities.addToClipboard(username);
                            } catch (Exception e) {
                            }
                        }
                        try {
                            if (i1 == 1) {
                                if (ApplicationLoader.mainActivity != null) {
                                    String text = "";
                                    if (channelInfo.channel_title != null && !channelInfo.channel_title.isEmpty()) {
                                        text += channelInfo.channel_title;
                                        text += "\n";
                                    }
                                    if (channelInfo.description != null && !channelInfo.description.isEmpty() && !channelInfo.description.trim().isEmpty()) {
                                        text += channelInfo.description;
                                        text += "\n";
                                    }
                                    text += channelInfo.share_url;
                                    new LinkOpener().shareLink(text);
                                }
                            }
                        } catch (Exception e) {
                        }
                    });
                    showDialog(builder.create());
                }
            } else if (position == bioValueRow || position == emptyBioRow) {
                // Offers copy only when the bio has visible text, so tapping an all-space bio does
                // nothing.
                if (userInfo != null && userInfo.bio != null && !userInfo.bio.isEmpty() && !userInfo.bio.trim().isEmpty()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
                    builder.setItems(new CharSequence[]{LocaleHelper.getString(R.string.Copy)}, (di, i1) -> {
                        if (i1 == 0) {
                            if (userInfo != null && userInfo.bio != null) {
                                AndroidUtilities.addToClipboard(userInfo.bio);
                            }
                        }
                    });
                    showDialog(builder.create());
                }
            } else if (position == usernameRow) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
                builder.setItems(new CharSequence[]{LocaleHelper.getString(R.string.Copy)}, (di, i1) -> {
                    if (i1 == 0) {
                        if (userInfo != null && userInfo.username != null) {
                            AndroidUtilities.addToClipboard("@" + userInfo.username);
                        }
                    }
                });
                showDialog(builder.create());
            } else if (position == phoneRow) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
                // Option 0 copies the phone with the same "+" rule as the phone row; option 1
                // calls.
                builder.setItems(new CharSequence[]{LocaleHelper.getString(R.string.Copy), LocaleHelper.getString(R.string.call)}, (di, i1) -> {
                    if (i1 == 0) {
                        String phone = userInfo.phone;
                        phone = ContactManager.normalizePhoneNumber(phone, false);
                        if (phone.startsWith("98"))
                            phone = "+" + phone;
                        AndroidUtilities.addToClipboard(phone);
                    }
                    if (i1 == 1) {
                        callUser();
                    }
                });
                showDialog(builder.create());
            } else if (position == leaveRow) {
                onLeaveOrDeletePressed();
            } else if (view instanceof UserCell) {
                try {
                    InChatMember userObject2 = membersMap.get(membersIds.get(position - membersStartRow));
                    ChatManager.getInstance()
                            .openChat(userObject2.member_guid, ChatObject.ChatType.User, null, null, null, null, null, userObject2.getAbsObject(), false);
                } catch (Exception e) {
                }
            } else if (position == membersRow) {
                // The subscriber row exists only for channels. It opens the list without preloaded
                // members.
                presentFragment(new ChannelUsersActivity(chatInfo, 2, 0, false));
            }
        });
        // A long press copies share_url itself, not the username, on the share row, and
        // "@username" on the username row. It returns true only when something was copied, so
        // other rows keep default handling.
        recyclerView.setOnItemLongClickListener((view, position) -> {
            if (position == shareLinkRow) {
                if (channelInfo != null && channelInfo.share_url != null) {
                    AndroidUtilities.addToClipboard(channelInfo.share_url);
                    return true;
                }
            } else if (position == usernameRow) {
                if (userInfo != null && userInfo.username != null) {
                    AndroidUtilities.addToClipboard("@" + userInfo.username);
                    return true;
                }
            }

            return false;
        });

        // The optional footer draws the theme shadow along its top edge and fills the rest. The
        // list's bottom padding and glow offset make room for its 48dp.
        if (footerType != 0) {
            FrameLayout footer = new FrameLayout(context) {
                @Override
                protected void onDraw(Canvas canvas) {
                    int height = Theme.shadowDrawable.getIntrinsicHeight();
                    Theme.shadowDrawable.setBounds(0, 0, getMeasuredWidth(), height);
                    Theme.shadowDrawable.draw(canvas);
                    canvas.drawRect(0, height, getMeasuredWidth(), getMeasuredHeight(), Theme.backgroundPaint);
                }
            };
            footer.setWillNotDraw(false);
            frameLayout.addView(footer, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, 51, Gravity.BOTTOM | Gravity.LEFT));
            footer.setOnClickListener(v -> {

            });

            TextView textView = new TextView(context);
            textView.setTextColor(Theme.getColor("windowBackgroundWhiteRedText"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            textView.setGravity(Gravity.CENTER);
            textView.setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
            footer.addView(textView, LayoutHelper.createFrame(-2, -2.0f, Gravity.CENTER, 0, 1, 0, 0));

            recyclerView.setPadding(0, AndroidUtilities.dp(88), 0, AndroidUtilities.dp(48));
            recyclerView.setBottomGlowOffset(AndroidUtilities.dp(48));
        } else {
            recyclerView.setPadding(0, AndroidUtilities.dp(88), 0, 0);
        }


        headerView = new HeaderView(context);
        headerView.setBackgroundColor(0xfff5f5f5);
        frameLayout.addView(headerView);


        frameLayout.addView(actionBar);

        // The 42dp avatar container is pinned top-right with its pivot at the top-left corner, so
        // the scale in updateHeaderLayout grows it from that corner.
        FrameLayout frameLayout1 = new FrameLayout(context);
        headerLayout = frameLayout1;
        frameLayout1.setPivotX(0);
        frameLayout1.setPivotY(0);
        frameLayout.addView(frameLayout1, LayoutHelper.createFrame(42, 42, Gravity.TOP | Gravity.RIGHT, 0, 0, 72, 0));

        frameLayout1.setOnClickListener(v -> {
            GetAvatarInput input = new GetAvatarInput();
            input.object_guid = chatInfo.objectGuid;
            // Avatar list requests do not overlap: a new one starts only when none exists or the
            // previous one has been disposed.
            if (avatarRequest == null || avatarRequest.isDisposed()) {
                avatarRequest = MessengerApi.getInstance().getAvatars(input).subscribeWith(
                        new AvatarListObserver(this));
                compositeDisposable.add(avatarRequest);
            }
        });

        avatarView = new AvatarImageView(context);
        avatarView.setRoundRadius(AndroidUtilities.dp(21));
        frameLayout1.addView(avatarView, LayoutHelper.createFrame(42, 42));

        Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(0x55000000);

        // When the avatar has a bitmap, the spinner first draws a dark circle the size of the
        // avatar. Its alpha is the image's current alpha times 85 (out of 255), so it fades in
        // with the image.
        progressView = new RadialProgressView(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                if (avatarView != null && avatarView.getImageReceiver().hasBitmapImage()) {
                    progressPaint.setAlpha((int) (avatarView.getImageReceiver().getCurrentAlpha() * 85.0f));
                    canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, AndroidUtilities.dp(21), progressPaint);
                }
                super.onDraw(canvas);
            }
        };

        progressView.setSize(AndroidUtilities.dp(26));
        progressView.setProgressColor(0xffffffff);
        frameLayout1.addView(progressView, LayoutHelper.createFrame(42, 42));
        // The spinner starts hidden and appears only while an upload runs.
        showLoading(false, false);

        for (int a = 0; a < 2; a++) {
            // Slot 0 is created only when hasHeaderAvatar is true.
            if (!hasHeaderAvatar && a == 0) {
                continue;
            }
            titleViews[a] = new TextView(context);
            if (a == 1) {
                titleViews[a].setTextColor(Theme.getColor("profile_title"));
            } else {
                titleViews[a].setTextColor(Theme.getColor("actionBarDefaultTitle"));
            }
            titleViews[a].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            titleViews[a].setGravity(Gravity.RIGHT);
            titleViews[a].setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
            titleViews[a].setPivotX(0);
            titleViews[a].setPivotY(0);
            titleViews[a].setAlpha(a == 0 ? 0.0f : 1.0f);
            titleViews[a].setSingleLine(true);
            titleViews[a].setEllipsize(TextUtils.TruncateAt.END);

            titleViews[a].setTextColor(0xff212121);

            frameLayout.addView(titleViews[a], LayoutHelper.createFrame(-2, -2, Gravity.TOP | Gravity.RIGHT, a == 0 ? 48 : 0, 0, 122, 0));

            subtitleViews[a] = new SimpleTextView(context);
            subtitleViews[a].setTextColor(-10395295);
            subtitleViews[a].setTextSize(14);
            subtitleViews[a].setGravity(Gravity.RIGHT);
            subtitleViews[a].setAlpha(a == 0 ? 0.0f : 1.0f);
            subtitleViews[a].setPivotX(0);
            subtitleViews[a].setPivotY(0);
            subtitleViews[a].setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));

            // Called on each pass, so the views created so far get the current title, subtitle and
            // avatar right away.
            updateHeaderTexts();

            frameLayout.addView(subtitleViews[a], LayoutHelper.createFrame(-2, -2, Gravity.TOP | Gravity.RIGHT, a == 0 ? 48 : 0, 0, 122, 0));
        }

        floatingButton = new ImageView(context);

        Drawable colorDrawable = Theme.createSimpleSelectorCircleDrawable(AndroidUtilities.dp(56), Theme.getColor("profile_actionBackground"), Theme.getColor("profile_actionPressedBackground"));

        // Before API 21 the button combines a shadow image with the circle and is 60dp to fit that
        // shadow. From API 21 it is 56dp, with an oval outline and a state animator that raises
        // translationZ from 2dp to 4dp while pressed.
        if (Build.VERSION.SDK_INT < 21) {
            Drawable sh = context.getResources().getDrawable(R.drawable.floating_shadow_profile).mutate();
            sh.setColorFilter(new PorterDuffColorFilter(0xff000000, PorterDuff.Mode.MULTIPLY));
            CombinedDrawable combinedDrawable = new CombinedDrawable(sh, colorDrawable, 0, 0);
            combinedDrawable.setIconSize(AndroidUtilities.dp(56), AndroidUtilities.dp(56));
            colorDrawable = combinedDrawable;
        }

        floatingButton.setBackgroundDrawable(colorDrawable);
        floatingButton.setScaleType(ImageView.ScaleType.CENTER);
        floatingButton.setColorFilter(new PorterDuffColorFilter(0xff707070, PorterDuff.Mode.MULTIPLY));
        frameLayout.addView(floatingButton, LayoutHelper.createFrame(Build.VERSION.SDK_INT >= 21 ? 56 : 60, Build.VERSION.SDK_INT >= 21 ? 56 : 60, Gravity.TOP | Gravity.LEFT, 16, 0, 0, 0));


        if (Build.VERSION.SDK_INT >= 21) {
            StateListAnimator animator = new StateListAnimator();
            animator.addState(new int[]{android.R.attr.state_pressed}, ObjectAnimator.ofFloat(floatingButton, "translationZ", AndroidUtilities.dp(2), AndroidUtilities.dp(4)).setDuration(200));
            animator.addState(new int[]{}, ObjectAnimator.ofFloat(floatingButton, "translationZ", AndroidUtilities.dp(4), AndroidUtilities.dp(2)).setDuration(200));
            floatingButton.setStateListAnimator(animator);
            floatingButton.setOutlineProvider(new ViewOutlineProvider() {
                @SuppressLint("NewApi")
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setOval(0, 0, AndroidUtilities.dp(56), AndroidUtilities.dp(56));
                }
            });
        }

        // Camera icon when the viewer may change the photo, message icon otherwise.
        // onChatInfoLoaded repeats this choice once access rights arrive.
        if (canEditInfo()) {
            floatingButton.setImageResource(R.drawable.floating_camera);
            floatingButton.setPadding(0, 0, 0, 0);
        } else {
            floatingButton.setImageResource(R.drawable.floating_message);
            floatingButton.setPadding(0, AndroidUtilities.dp(3), 0, 0);
        }

        floatingButton.setOnClickListener(v -> {
            if (getParentActivity() == null) {
                return;
            }
            // Editors get a camera-or-gallery chooser that feeds avatarPicker; everyone else opens
            // the chat itself.
            if (canEditInfo()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
                builder.setItems(new CharSequence[]{LocaleHelper.getStringFor("FromCamera", R.string.FromCamera), LocaleHelper.getStringFor("FromGalley", R.string.FromGalley)}, (dialog, which) -> {
                    if (which == 0) {
                        avatarPicker.takePhoto();
                    } else if (which == 1) {
                        avatarPicker.pickFromGallery();
                    }
                });
                showDialog(builder.create());
            } else if (chatInfo != null) {
                new ActionHandler().openChat(chatInfo);
            }
        });

        // Places the header once before the first scroll or layout event.
        updateHeaderLayout();

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Every scroll step updates the header offset.
                updateHeaderOffset();

                if (sparseItems != null && membersLoadingRow != -1) {

                    // checkLoadMore is called when the last visible row is within 8 rows of the
                    // member loading row. Example: loading row 40 triggers once row 33 is visible.
                    if (layoutManager.findLastVisibleItemPosition() > membersLoadingRow - 8) {
                        checkLoadMore(false);
                    }

                }
            }
        });
        return fragmentView;
    }

    /**
     * Applies the new result and updates the floating button. The rebuild scope comes from
     * pendingChanges: null, chat or info rebuilds menu, header and rows; memberCount or name
     * updates the header, plus rows for channels whose count is a row; bio, username or mute
     * rebuilds rows; block rebuilds the menu. pendingChanges is cleared afterwards.
     */
    private void onChatInfoLoaded(ChatManager.ChatResult chatObject) {
        applyChatInfo(chatObject);
        if (canEditInfo()) {
            floatingButton.setImageResource(R.drawable.floating_camera);
            floatingButton.setPadding(0, 0, 0, 0);
        } else {
            floatingButton.setImageResource(R.drawable.floating_message);
            floatingButton.setPadding(0, AndroidUtilities.dp(3), 0, 0);
        }

        if ((pendingChanges == null || pendingChanges.contains(NotificationCenter.ObjectInfoChangeEnum.chat) || pendingChanges.contains(NotificationCenter.ObjectInfoChangeEnum.info))) {
            updateActionBarMenu();
            updateHeaderTexts();
            computeRows();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if (pendingChanges != null) {

            if (pendingChanges.contains(NotificationCenter.ObjectInfoChangeEnum.memberCount) ||
                    pendingChanges.contains(NotificationCenter.ObjectInfoChangeEnum.name)) {
                updateHeaderTexts();
                if (isChannel) {
                    computeRows();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            if (pendingChanges.contains(NotificationCenter.ObjectInfoChangeEnum.bio) ||
                    pendingChanges.contains(NotificationCenter.ObjectInfoChangeEnum.username) ||
                    pendingChanges.contains(NotificationCenter.ObjectInfoChangeEnum.isMuteChange)) {
                computeRows();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            if (pendingChanges.contains(NotificationCenter.ObjectInfoChangeEnum.isBlockedChange)) {
                updateActionBarMenu();
            }
        }
        pendingChanges = null;
    }

    // Reloads the chat details while keeping the current dialog if the result has none.
    private void reloadChatInfo() {
        // The dialog is captured first because the fresh result may come back without one; the
        // existing dialog is then reused.
        final ChatListItem dialog = chatInfo.dialog;
        compositeDisposable.add(ChatManager.getInstance().resolveChatInfo(chatGuid, chatInfo.type, null, null, null, null, null, null).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<ChatManager.ChatResult>() {
                    @Override
                    public void onNext(ChatManager.ChatResult chatObject) {
                        if (chatObject.dialog == null) {
                            chatObject.dialog = dialog;
                        }
                        onChatInfoLoaded(chatObject);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }));
    }


    /**
     * Disposes any earlier info request and fetches again. doOnNext stores the result in chatInfo
     * on the computation scheduler, and the main-thread observer applies it through
     * onChatInfoLoaded. The one-element Boolean array is a mutable flag both anonymous classes can
     * reach.
     */
    private void refreshChatInfo() {
        if (chatInfo == null) {
            return;
        }

        if (chatInfoRequest != null) {
            chatInfoRequest.dispose();
        }

        final Boolean[] gotNewChatObject = new Boolean[]{false};

        chatInfoRequest = ChatManager.getInstance().resolveChatInfo(chatInfo.objectGuid, chatInfo.type, null, null, null, null, null, null).observeOn(Schedulers.computation())
                .doOnNext(new Consumer<ChatManager.ChatResult>() {
                    @Override
                    public void accept(ChatManager.ChatResult chatObject) throws Exception {
                        chatInfo = chatObject;
                        gotNewChatObject[0] = true;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<ChatManager.ChatResult>() {
                    @Override
                    public void onNext(ChatManager.ChatResult chatObject) {
                        if (gotNewChatObject[0]) {
                            onChatInfoLoaded(chatObject);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
        compositeDisposable.add(chatInfoRequest);

    }

    /**
     * Fetches fresh info only when the current time is at least 60000 ms past chatInfo.dialogId;
     * otherwise it keeps the current data and only starts the Rubino and link lookups. After a
     * fetch it posts chatInfoChanged with the guid alone, so receivers store no change set. This
     * screen unregisters around the post, so it is not a receiver at that moment.
     */
    private void loadChatInfo() {
        if (chatInfo != null && System.currentTimeMillis() - chatInfo.dialogId >= 60000) {
            if (chatInfoRequest != null) {
                chatInfoRequest.dispose();
            }
            final Boolean[] gotNewChatObject = new Boolean[]{false};

            chatInfoRequest = ChatManager.getInstance().resolveChatInfo(chatInfo.objectGuid, chatInfo.type, null, null, null, null, null, null).observeOn(Schedulers.computation())
                    .doOnNext(new Consumer<ChatManager.ChatResult>() {
                        @Override
                        public void accept(ChatManager.ChatResult chatObject) throws Exception {
                            chatInfo = chatObject;
                            gotNewChatObject[0] = true;
                        }
                    }).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<ChatManager.ChatResult>() {
                        @Override
                        public void onNext(ChatManager.ChatResult chatObject) {
                            if (gotNewChatObject[0]) {
                                onChatInfoLoaded(chatObject);
                                NotificationCenter.getInstance().removeObserver(ProfileActivity.this, NotificationCenter.chatInfoChanged);
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatInfoChanged, new Object[]{chatObject.objectGuid});
                                NotificationCenter.getInstance().addObserver(ProfileActivity.this, NotificationCenter.chatInfoChanged);
                            }

                            // The Rubino lookup is for users and channels only. Link items are
                            // requested for every type.
                            if (chatObject.type == ChatObject.ChatType.User || chatObject.type == ChatObject.ChatType.Channel) {
                                loadInstaProfile();
                            }
                            loadProfileLinks();
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
            compositeDisposable.add(chatInfoRequest);
        } else {
            if (chatInfo != null && (chatInfo.type == ChatObject.ChatType.User || chatInfo.type == ChatObject.ChatType.Channel)) {
                if (!hasInstaProfile) {
                    loadInstaProfile();
                }
            }
            loadProfileLinks();
        }
    }

    /**
     * Sends the profile's user as a contact to the picked chat, with the phone prefixed by "+". It
     * relies on userInfo, which the share menu item requires before opening the picker.
     */
    @Override
    public void onChatSelected(ChatSelectFragment fragment, String guid, ChatObject.ChatType chatType, CharSequence param, boolean notify) {
        ContactMessageObject contactMessageObject = new ContactMessageObject();
        contactMessageObject.phone_number = "+" + userInfo.phone;
        contactMessageObject.first_name = userInfo.first_name;
        contactMessageObject.last_name = userInfo.last_name;
        contactMessageObject.contactAbsObject = userInfo.getAbsObject();
        contactMessageObject.user_guid = userInfo.user_guid;

        ChatManager.getInstance().sendMessage(null, guid, chatType, null, null, null, contactMessageObject, null);
    }

    /**
     * Channels never page members here. Without ViewMembers access, paging stops and the loading
     * row is dropped. Groups go on to loadChatMembers.
     */
    private void maybeLoadMembers() {
        if (isChannel) {
            return;
        }
        if (chatDialog == null || chatDialog.chat == null || chatDialog.chat.access == null || !chatDialog.chat.access.contains(ChatObject.ChatAccessEnum.ViewMembers)) {
            hasMoreMembers = false;
            membersLoadingRow = -1;
            return;
        }
        if (isGroup) {
            loadChatMembers();
        }

    }

    private void loadChatMembers() {

        // Returns when no page is left, the chat is neither a group nor a channel, there is no
        // guid, or a page is already loading. loadingMembers is reset in each terminal callback
        // below, so a failed page can be retried.
        if (!hasMoreMembers
                || !isGroup && !isChannel
                || chatGuid == null
                || loadingMembers) {
            return;
        }
        loadingMembers = true;


        final Boolean[] gotNewUsers = new Boolean[]{false};
        compositeDisposable.add(ContactManager.getInstance().fetchMembers(isGroup, chatGuid, membersCursor, membersPageToken).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<ContactManager.MembersPage>() {
                    @Override
                    public void accept(ContactManager.MembersPage data) throws Exception {
                        // The cursor and hasMoreMembers come from every page. New users are
                        // appended to the ids and map on the main thread.
                        if (data != null) {
                            membersCursor = data.nextStartId;
                            hasMoreMembers = data.hasContinue;
                            if (data.inChatMembers != null && data.inChatMembers.size() > 0) {
                                for (InChatMember member : data.inChatMembers) {
                                    membersIds.add(member.member_guid);
                                    membersMap.put(member.member_guid, member);
                                }
                                gotNewUsers[0] = true;
                            }
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<ContactManager.MembersPage>() {
                    @Override
                    public void onNext(ContactManager.MembersPage data) {
                        // Rows are rebuilt only when the page added members. An empty last page
                        // still updates the cursor and flag, and the loading row drops out at the
                        // next computeRows.
                        if (gotNewUsers[0]) {
                            computeRows();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                        loadingMembers = false;

                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingMembers = false;
                    }

                    @Override
                    public void onComplete() {
                        loadingMembers = false;
                    }
                }));

    }

    private boolean hasChatSettings() {
        // True when a dialog chat exists and reports access to its settings page.
        if (chatDialog != null && chatDialog.chat != null && chatDialog.chat.hasAccessToViewSettingPage()) {
            return true;
        }
        return false;
    }


    /**
     * Deletes the user as a contact and returns to the main screen on success. Failures are
     * ignored.
     */
    private void deleteContact() {
        if (isUser && userInfo != null) {
            compositeDisposable.add(ContactManager.getInstance().deleteContact(new DeleteContactInput(userInfo.user_guid)).subscribeWith(new DisposableObserver<MessangerOutput<DeleteContactOutput>>() {
                @Override
                public void onNext(MessangerOutput<DeleteContactOutput> response) {
                    new ActionHandler().closeToMain();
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

    /**
     * Fixed priorities for the five sections.
     */
    private void initSectionPriorities() {
        sectionPriorities[0] = 1;
        sectionPriorities[1] = 2;
        sectionPriorities[2] = 2;
        sectionPriorities[3] = 0;
        sectionPriorities[4] = 2;
    }

    /**
     * Resets every row field to -1, then lays out rows for the chat type, taking each position
     * from rowCount in order. Example for another user with phone, bio, username, no common
     * groups, ViewMessages and no links: header 0, phone 1, bioRow 2, bioValueRow 3, username 4,
     * infoBlock 5, notifications 6, messages 7, links start at 8 with count 0, rowCount 8.
     */
    private void computeRows() {
        headerRow = -1;
        memberSectionRow = -1;
        phoneRow = -1;
        bioValueRow = -1;
        emptyBioRow = -1;
        bioRow = -1;
        infoBlockRow = -1;
        messagesRow = -1;
        notificationsRow = -1;
        usernameRow = -1;
        mutedRow = -1;
        adminRow = -1;
        infoSectionRow = -1;
        membersEndRow = -1;
        membersStartRow = -1;
        addMembersRow = -1;
        descriptionRow = -1;
        shareLinkRow = -1;
        ownerRow = -1;
        sectionRow2 = -1;
        dividerRow = -1;
        sectionRow = -1;
        membersRow = -1;
        leaveRow = -1;
        membersLoadingRow = -1;
        commonGroupsRow = -1;
        refreshRow = -1;
        rubinoRow = -1;
        linksStartRow = -1;
        // linksCount keeps -1 when profileLinks is null, so every link range check fails.
        linksCount = -1;

        rowCount = 0;


        if (isUser) {
            headerRow = rowCount++;
            if (userInfo != null && !TextUtils.isEmpty(userInfo.phone))
                phoneRow = rowCount++;

            boolean hasUsername = (userInfo != null && !TextUtils.isEmpty(userInfo.username));
            if (userInfo != null && userInfo.bio != null && !TextUtils.isEmpty(userInfo.bio) && !TextUtils.isEmpty(userInfo.bio.trim())) {
                // The bio divider appears only under a phone row. The bio binds to bioValueRow
                // when a username follows, otherwise to emptyBioRow; both use the same cell type.
                if (phoneRow != -1)
                    bioRow = rowCount++;
                if (hasUsername)
                    bioValueRow = rowCount++;
                else
                    emptyBioRow = rowCount++;
            }
            if (hasUsername)
                usernameRow = rowCount++;
            // The divider after the info block is only added when some info row exists and it is
            // not your own profile.
            if ((phoneRow != -1 || bioValueRow != -1 || emptyBioRow != -1 || usernameRow != -1)) {
                if (!isSelf()) {
                    infoBlockRow = rowCount++;
                }
            }
            if (!isSelf()) {
                notificationsRow = rowCount++;
                if (userInfo != null && userInfo.count_common_groups > 0) {
                    commonGroupsRow = rowCount++;

                }
            }
            if (chatDialog != null && chatDialog.chat != null && chatDialog.chat.access != null && chatDialog.chat.access.contains(ChatObject.ChatAccessEnum.ViewMessages)) {
                messagesRow = rowCount++;
            }

            if (hasInstaProfile) {
                rubinoRow = rowCount++;
            }

            if (profileLinks != null) {
                linksStartRow = rowCount;
                linksCount = profileLinks.size();
                rowCount += linksCount;
            }

        } else if (isChannel) {

            headerRow = rowCount++;
            // Description and share rows need channel info and ViewInfo access.
            if (channelInfo != null && chatDialog != null && chatDialog.chat != null && chatDialog.chat.access != null && chatDialog.chat.access.contains(ChatObject.ChatAccessEnum.ViewInfo)) {
                if (channelInfo.description != null && !channelInfo.description.isEmpty()) {
                    descriptionRow = rowCount++;
                }
                if (channelInfo.username != null && !channelInfo.username.isEmpty()) {
                    shareLinkRow = rowCount++;
                }

                // Comparing with 0 works because headerRow always takes position 0, so any other
                // row is positive.
                if (descriptionRow > 0 || shareLinkRow > 0) {
                    infoBlockRow = rowCount++;
                }

            }

            notificationsRow = rowCount++;
            if (chatDialog != null && chatDialog.chat != null && chatDialog.chat.access != null && chatDialog.chat.access.contains(ChatObject.ChatAccessEnum.ViewMessages)) {
                messagesRow = rowCount++;
            }
            if (chatDialog != null && chatDialog.chat != null && chatDialog.chat.access != null && chatDialog.chat.access.contains(ChatObject.ChatAccessEnum.ViewMembers)) {
                membersRow = rowCount++;
            }
            if (hasInstaProfile) {
                rubinoRow = rowCount++;
            }
            if (profileLinks != null) {
                linksStartRow = rowCount;
                linksCount = profileLinks.size();
                rowCount += linksCount;
            }
            // Members with RemoveObject access get no leave row.
            if (chatDialog == null || chatDialog.chat == null || chatDialog.chat.access == null || !chatDialog.chat.access.contains(ChatObject.ChatAccessEnum.RemoveObject)) {
                leaveRow = rowCount++;
            }
            dividerRow = rowCount++;
        } else if (isService) {
            headerRow = rowCount++;
            if (serviceInfo != null && chatDialog != null && chatDialog.chat != null && chatDialog.chat.access != null && chatDialog.chat.access.contains(ChatObject.ChatAccessEnum.ViewInfo)) {
                if (serviceInfo.description != null && !serviceInfo.description.isEmpty()) {
                    descriptionRow = rowCount++;
                }
            }

            notificationsRow = rowCount++;
            if (chatDialog != null && chatDialog.chat != null && chatDialog.chat.access != null && chatDialog.chat.access.contains(ChatObject.ChatAccessEnum.ViewMessages)) {
                messagesRow = rowCount++;
            }
            if (hasInstaProfile) {
                rubinoRow = rowCount++;
            }
            if (profileLinks != null) {
                linksStartRow = rowCount;
                linksCount = profileLinks.size();
                rowCount += linksCount;
            }
            dividerRow = rowCount++;
        } else if (isGroup) {
            headerRow = rowCount++;
            notificationsRow = rowCount++;

            if (chatDialog != null && chatDialog.chat != null && chatDialog.chat.access != null && chatDialog.chat.access.contains(ChatObject.ChatAccessEnum.ViewMessages)) {
                messagesRow = rowCount++;
            }

            if (chatDialog != null && chatDialog.chat != null && chatDialog.chat.access != null && chatDialog.chat.access.contains(ChatObject.ChatAccessEnum.AddMember)) {
                addMembersRow = rowCount++;
            }
            if (profileLinks != null) {
                linksStartRow = rowCount;
                linksCount = profileLinks.size();
                rowCount += linksCount;
            }
            // After the group's fixed rows come a divider, a shadow section and a spacer, then the
            // optional refresh row, the member range and a loading row if more pages remain.
            // Example: header 0, notifications 1, messages 2, add 3, divider 4, section 5, spacer
            // 6, ten members 7 to 16, loading 17, rowCount 18.
            dividerRow = rowCount++;
            sectionRow = rowCount++;
            memberSectionRow = rowCount++;
            if (rowsRefreshPending) {
                refreshRow = rowCount++;
            }
            membersStartRow = rowCount;
            // membersEndRow is exclusive, so the range is [membersStartRow, membersEndRow), with
            // one row per guid in membersIds.
            rowCount = membersStartRow + membersIds.size();
            membersEndRow = rowCount;
            if (hasMoreMembers) {
                membersLoadingRow = rowCount++;
            }
        }
    }


    /**
     * A second request while one is pending does nothing, so only one refresh row is shown.
     */
    private void requestRowRefresh() {

        if (rowsRefreshPending) {
            return;
        }
        rowsRefreshPending = true;
        computeRows();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns before createView has built the avatar. Title and subtitle come from the
     * type-specific info. An empty title falls back to the dialog's chat title, and a group or
     * channel with no subtitle shows a loading text. Online users get the primary dark subtitle
     * color. The avatar is taken from the dialog's abs_object first, then from the type-specific
     * info.
     */
    private void updateHeaderTexts() {

        String title = "";
        String subtitle = "";
        boolean hasOnline = false;

        FileInlineObject avatarFileInlineObject = null;

        int connectedColor = ApplicationLoader.applicationContext.getResources().getColor(R.color.colorPrimaryDark);

        if (avatarView == null || titleViews == null) {
            return;
        }

        if (isUser) {
            if (userInfo != null) {
                title = userInfo.getName();
                subtitle = userInfo.getLastOnlineString();
                hasOnline = userInfo.isOnline();
            }
        } else {
            if (isGroup) {
                if (groupInfo == null) {

                } else {
                    title = groupInfo.group_title;
                    subtitle = groupInfo.getMemberCountString();
                }
            } else if (isChannel) {
                if (channelInfo == null) {

                } else {
                    title = channelInfo.channel_title;
                    subtitle = channelInfo.getMemberCountString();
                }
            } else if (isService) {
                if (serviceInfo != null) {
                    title = serviceInfo.service_title;
                    subtitle += LocaleHelper.getString(R.string.notificationService);
                }
            }
        }


        if (title == null || title.isEmpty()) {
            if (chatDialog != null && chatDialog.chat != null) {
                title = chatDialog.chat.getTitle();
            }
        }


        if ((subtitle == null || subtitle.isEmpty()) && (isChannel || isGroup)) {
            subtitle = "در حال بارگذاری...";
        }

        if (title == null) {
            title = "";
        }
        if (subtitle == null) {
            subtitle = "";
        }

        for (int a = 0; a < 2; a++) {
            if (titleViews[a] != null) {
                // The title is set only when it changed, which avoids re-layout on refreshes that
                // leave the name alone.
                if (!titleViews[a].getText().equals(title)) {
                    titleViews[a].setText(title);
                }

                if (hasOnline) {
                    subtitleViews[a].setTextColor(connectedColor);
                } else {
                    subtitleViews[a].setTextColor(-10395295);
                }
                subtitleViews[a].setText(subtitle);
                // Verified chats get a badge as the title's left drawable, with 4dp padding.
                if (isVerified()) {
                    Drawable verifedDraw = new CombinedDrawable(Theme.verifiedDrawable, Theme.verifiedCheckDrawable);
                    titleViews[a].setCompoundDrawablePadding(AndroidUtilities.dp(4));
                    titleViews[a].setCompoundDrawablesWithIntrinsicBounds(verifedDraw, null, null, null);
                }
            }
        }

        // Each type uses the same "50_50" thumbnail size, with avatarDrawable as placeholder.
        // Non-user chats switch the drawable to chat mode first.
        if (isUser) {
            if (chatDialog != null && chatDialog.chat != null && chatDialog.chat.abs_object != null) {
                avatarDrawable.setInfo(chatDialog.chat.object_guid);
                avatarFileInlineObject = chatDialog.chat.abs_object.avatar_thumbnail;
            } else if (userInfo != null) {
                avatarDrawable.setUser(userInfo);
                avatarFileInlineObject = userInfo.avatar_thumbnail;
            }
            avatarView.setImage(avatarFileInlineObject, "50_50", avatarDrawable);
            avatarView.invalidate();
        } else if (isChannel) {
            avatarDrawable.setChatMode(true);
            if (chatDialog != null && chatDialog.chat != null && chatDialog.chat.abs_object != null) {
                avatarDrawable.setInfo(chatDialog.chat.object_guid);
                avatarFileInlineObject = chatDialog.chat.abs_object.avatar_thumbnail;
            } else if (channelInfo != null) {
                avatarDrawable.setInfo(channelInfo.channel_guid);
                avatarFileInlineObject = channelInfo.avatar_thumbnail;
            }
            avatarView.setImage(avatarFileInlineObject, "50_50", avatarDrawable);
            avatarView.invalidate();
        } else if (isService) {
            avatarDrawable.setChatMode(true);
            if (chatDialog != null && chatDialog.chat != null && chatDialog.chat.abs_object != null) {
                avatarDrawable.setInfo(chatDialog.chat.object_guid);
                avatarFileInlineObject = chatDialog.chat.abs_object.avatar_thumbnail;
            } else if (serviceInfo != null) {
                avatarDrawable.setInfo(serviceInfo.service_guid);
                avatarFileInlineObject = serviceInfo.avatar_thumbnail;
            }
            avatarView.setImage(avatarFileInlineObject, "50_50", avatarDrawable);
            avatarView.invalidate();
        } else if (isGroup) {
            avatarDrawable.setChatMode(true);
            if (chatDialog != null && chatDialog.chat != null && chatDialog.chat.abs_object != null) {
                avatarDrawable.setInfo(chatDialog.chat.object_guid);
                avatarFileInlineObject = chatDialog.chat.abs_object.avatar_thumbnail;
            } else if (groupInfo != null) {
                avatarDrawable.setInfo(groupInfo.group_guid);
                avatarFileInlineObject = groupInfo.avatar_thumbnail;
            }
            avatarView.setImage(avatarFileInlineObject, "50_50", avatarDrawable);
            avatarView.invalidate();
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera and gallery results go straight to avatarPicker, which then starts the upload and
        // calls the listener set in onFragmentCreate.
        avatarPicker.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.chatInfoChanged) {
            String chatGuid = (String) args[0];
            // Only a post with a second argument replaces pendingChanges; a guid-only post keeps
            // the previous value, often null, which means a full rebuild.
            if (args.length > 1 && ObjectUtils.areEqual(this.chatGuid, chatGuid)) {
                pendingChanges = (Set<NotificationCenter.ObjectInfoChangeEnum>) args[1];
            }
            if (ObjectUtils.areEqual(this.chatGuid, chatGuid)) {
                if (this.isPaused) {
                    pendingReload = true;
                } else {
                    refreshChatInfo();

                }
            }
        } else if (id == NotificationCenter.chatDeleted || id == NotificationCenter.chatLeft) {
            if (!args[0].equals(chatGuid)) {
                return;
            }
            if (ApplicationLoader.mainActivity != null && this == ApplicationLoader.mainActivity.getLastFragment()) {
                finishFragment();
            } else {
                removeSelfFromStack();
            }
        } else if (id == NotificationCenter.chatMemberRemoved) {
            String chatGuid = (String) args[0];
            if (ObjectUtils.areEqual(this.chatGuid, chatGuid)) {
                String userGuid = (String) args[1];

                if (membersMap != null) {
                    membersIds.remove(userGuid);
                    membersMap.remove(userGuid);

                    if (isGroup && chatInfo != null) {
                        // For groups the shown member count becomes the number of members loaded
                        // here, and the header is updated from it.
                        chatInfo.group.count_members = membersIds.size();
                        applyChatInfo(chatInfo);
                        updateHeaderTexts();
                    }

                    computeRows();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }

        } else if (id == NotificationCenter.chatMembersChanged) {
            String chatGuid = (String) args[0];
            ObjectUtils.areEqual(this.chatGuid, chatGuid);
        }
    }


    @Override
    protected AnimatorSet onCustomTransitionAnimation(boolean first, final Runnable callback) {
        // Returns no custom transition animation set.
        return null;
    }

    @Override
    public void onTransitionAnimationStart(boolean first, boolean isOpen) {
        // Freezes the header only when closing while it is at least partly expanded and
        // hasHeaderAvatar is true.
        if (!isOpen && hasHeaderAvatar && headerVisible) {
            headerLocked = true;
        }
    }

    /**
     * Builds a two-row list: turn on with tag 0, turn off with tag 1, each with an icon tinted to
     * the dialog icon color. A tap tells the listener whether row 0 was picked and dismisses the
     * dialog. It takes the fragment as a parameter and builds everything from that fragment's
     * activity and dialog methods.
     */
    public void showNotificationDialog(BaseFragment chatActivity, final NotificationToggleListener notificationToggleListener) {
        final String[] items = new String[]{LocaleHelper.getString(R.string.NotificationsTurnOn).toString(), LocaleHelper.getString(R.string.NotificationsTurnOff).toString()};

        final int[] icons = new int[]{
                R.drawable.notifications_s_on,
                R.drawable.notifications_s_off};

        LinearLayout linearLayout = new LinearLayout(chatActivity.getParentActivity());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        for (int a = 0; a < items.length; a++) {
            TextView textView = new TextView(chatActivity.getParentActivity());
            textView.setTextColor(Theme.getColor("dialogTextBlack"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            textView.setLines(1);
            textView.setMaxLines(1);
            Drawable drawable = chatActivity.getParentActivity().getResources().getDrawable(icons[a]);
            drawable.setColorFilter(new PorterDuffColorFilter(Theme.getColor("dialogIcon"), PorterDuff.Mode.MULTIPLY));
            textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            textView.setTag(a);
            textView.setBackgroundDrawable(Theme.createSelectorDrawable(false));
            textView.setPadding(AndroidUtilities.dp(24), 0, AndroidUtilities.dp(24), 0);
            textView.setSingleLine(true);
            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            textView.setCompoundDrawablePadding(AndroidUtilities.dp(26));
            textView.setText(items[a]);
            linearLayout.addView(textView, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 48, Gravity.TOP | Gravity.LEFT));
            textView.setOnClickListener(v -> {
                int which = (Integer) v.getTag();
                boolean enabled = which == 0;
                if (notificationToggleListener != null) {
                    notificationToggleListener.onEnabledChanged(enabled);
                }
                chatActivity.dismissCurrentDialog();
            });
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(chatActivity.getParentActivity());
        builder.setTitle(LocaleHelper.getString(R.string.Notifications));
        builder.setView(linearLayout);
        chatActivity.showDialog(builder.create());
    }

    @Override
    protected void onDialogDismiss(Dialog dialog) {
        // Redraws the list's rows after any dialog closes, so rows such as the notifications state
        // show current values.
        if (recyclerView != null) {
            recyclerView.invalidateViews();
        }
    }

    private void checkLoadMore(boolean force) {
    }

    @Override
    public void onRequestPermissionsResultFragment(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onTransitionAnimationEnd(boolean isOpen, boolean backward) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The layout can change on rotation or resize, so the header is recomputed before the next
        // draw.
        addPreDrawListener();
    }

    /**
     * Full-width view behind the list whose height covers the action bar, the status bar when
     * occupied, and 91dp. It paints only down to the current header edge.
     */
    private class HeaderView extends View {
        private int lastBackgroundColor;
        private Paint backgroundPaint = new Paint();

        public HeaderView(Context context) {
            super(context);
        }

        @Override
        public void setBackgroundColor(int color) {
            // Repaints only when the color differs from lastBackgroundColor. The color is drawn
            // with its own Paint instead of the View background.
            if (color != lastBackgroundColor) {
                backgroundPaint.setColor(color);
                invalidate();
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), ActionBar.getCurrentActionBarHeight() + (actionBar.getOccupyStatusBar() ? AndroidUtilities.statusBarHeight : 0) + AndroidUtilities.dp(91));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // y is the action bar's bottom edge. The filled area reaches headerOffset below it,
            // and the framework shadow is drawn at that edge.
            int y = getMeasuredHeight() - AndroidUtilities.dp(91);
            canvas.drawRect(0, 0, getMeasuredWidth(), headerOffset + y, backgroundPaint);
            if (parentLayout != null) {
                parentLayout.drawHeaderShadow(canvas, y + headerOffset);
            }
        }
    }
}
