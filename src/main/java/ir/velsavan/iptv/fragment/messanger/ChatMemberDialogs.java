/*
 * Builds context menus for one member of a group or channel and runs the action the user picks.
 * Each show method returns early on null input or a join type it does not handle, then fills two
 * parallel lists, labels and action codes, from the chat's access set. An empty menu shows no
 * dialog. On a click, the code at the clicked index either opens ChannelRightsEditActivity or
 * sends a request through MessengerApi or ChatManager, and that subscription is added to the
 * fragment's compositeDisposable. On success a notification may be posted and the callback
 * receives the member's guid.
 */
package ir.velsavan.iptv.fragment.messanger;

import android.content.DialogInterface;

import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import ir.jallavan.messenger.NotificationCenter;
import ir.jallavan.rghapp.messenger.objects.GuidUtils;
import ir.jallavan.ui.ActionBar.AlertDialog;
import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;
import ir.velsavan.iptv.model.ChatObject;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.messenger.BanChannelMemberInput;
import ir.velsavan.iptv.model.messenger.BanChannelMemberOutput;
import ir.velsavan.iptv.model.messenger.BanGroupMemberInput;
import ir.velsavan.iptv.model.messenger.BanGroupMembersOutput;
import ir.velsavan.iptv.model.messenger.InChatMember;
import ir.velsavan.iptv.model.messenger.SetChannelAdminInput;
import ir.velsavan.iptv.model.messenger.SetGroupAdminInput;
import ir.velsavan.iptv.model.messenger.SetGroupAndChannelAdminOutput;
import ir.ralbefen.messenger.manager.ChatManager;

import java.util.ArrayList;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ChatMemberDialogs {


    /**
     * Receives the guid of the member an action succeeded for. It is invoked only from onNext
     * handlers, so never when a request fails, and only when the caller passed a non-null
     * callback.
     */
    public interface MemberActionCallback {
        void onActionDone(String member_guid);
    }

    /**
     * Shows the menu for a member whose join type is Admin; creators and plain members get
     * nothing. Both items depend on SetAdmin in the chat's access set, so the menu is either empty
     * (no dialog) or holds code 1 followed by code 2.
     */
    public static void showAdminOptions(final ChatObject chat, final InChatMember member, final BaseFragment fragment, final MemberActionCallback callback) {
        if (member == null || fragment == null || chat == null) {
            return;
        }
        if (member.join_type == InChatMember.JoinTypeEnum.Creator)
            return;
        if (member.join_type != InChatMember.JoinTypeEnum.Admin)
            return;
        // Parallel lists: index i of menuNames is the shown label and index i of menuActions is
        // the code the click handler switches on, so every label must be added together with its
        // code.
        ArrayList<String> menuNames = new ArrayList<>();
        ArrayList<Integer> menuActions = new ArrayList<>();

        // Adding "تغییر دسترسی" to menu
        if (chat.access.contains(ChatObject.ChatAccessEnum.SetAdmin)) {
            menuNames.add("تغییر دسترسی");
            menuActions.add(1);
        }

        // Adding "برکناری" to menu
        if (chat.access.contains(ChatObject.ChatAccessEnum.SetAdmin)) {
            menuNames.add("برکناری");
            menuActions.add(2);
        }

        // Without SetAdmin access nothing was added, and no dialog is shown.
        if (menuNames.isEmpty())
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getParentActivity());
        builder.setItems(menuNames.toArray(new CharSequence[menuNames.size()]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the position in the shown list, mapped back to an action code. For
                // example, with both items present, position 1 gives code 2, the removal request.
                if (menuActions.get(which) == 2) {
                    final String guid = member.member_guid;
                    // Stays null for a chat that is neither a group nor a channel, and in that
                    // case no request is sent.
                    Observable<MessangerOutput<SetGroupAndChannelAdminOutput>> observable = null;
                    if (chat.isGroup()) {
                        SetGroupAdminInput setGroupAdminInput = new SetGroupAdminInput();
                        setGroupAdminInput.member_guid = guid;
                        setGroupAdminInput.group_guid = chat.object_guid;
                        setGroupAdminInput.action = SetGroupAdminInput.AdminActionEnum.UnsetAdmin;
                        observable = MessengerApi.getInstance().setGroupAdmin(setGroupAdminInput);
                    } else if (chat.isChannel()) {
                        SetChannelAdminInput setChannelAdminInput = new SetChannelAdminInput();
                        setChannelAdminInput.member_guid = guid;
                        setChannelAdminInput.channel_guid = chat.object_guid;
                        // The channel input takes its action value from the group input's enum.
                        setChannelAdminInput.action = SetGroupAdminInput.AdminActionEnum.UnsetAdmin;
                        observable = MessengerApi.getInstance().setChannelAdmin(setChannelAdminInput);
                    }
                    if (observable != null) {
                        // Adding the subscription to the fragment's compositeDisposable lets the
                        // fragment dispose it. The subscribeWith result is cast to Disposable
                        // because it returns the observer itself, and the second observeOn moves
                        // onNext to the main thread.
                        fragment.compositeDisposable.add((Disposable) observable.observeOn(Schedulers.io()).
                                doOnNext(new Consumer<MessangerOutput<SetGroupAndChannelAdminOutput>>() {
                                    @Override
                                    public void accept(MessangerOutput<SetGroupAndChannelAdminOutput> setGroupAndChannelAdminOutputMessangerOutput) throws Exception {
                                    }
                                }).
                                observeOn(AndroidSchedulers.mainThread())
                                .subscribeWith(new DisposableObserver<MessangerOutput<SetGroupAndChannelAdminOutput>>() {
                                    @Override
                                    public void onNext(MessangerOutput<SetGroupAndChannelAdminOutput> output) {
                                        // Tells observers of chatAdminRemoved which chat changed,
                                        // then passes the member's guid to the callback.
                                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatAdminRemoved, chat.object_guid);
                                        if (callback != null) {
                                            callback.onActionDone(guid);
                                        }
                                        // Hands the voice chat participation update from the
                                        // response data to ChatManager. This runs after the
                                        // notification and the callback.
                                        ChatManager.getInstance().updateGroupVoiceChatParticipate(output.data.group_voice_chat_participate_update);
                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                }));
                    }
                } else if (menuActions.get(which) == 1) /*تغییر دسترسی*/ {
                    // Code 1 opens the rights editor with true as its first argument, while
                    // showMemberOptions opens the same editor with false.
                    fragment.presentFragment(new ChannelRightsEditActivity(true, member, chat));

                }
            }
        });

        fragment.showDialog(builder.create());


    }

    /**
     * Shows a one-item menu (code 1) that lifts a ban on the member. It requires BanMember access
     * for a group or ViewMembers access for a channel; otherwise no dialog is shown. Unlike the
     * other two menus, it does not check the member's join type.
     */
    public static void showRestrictionOptions(final ChatObject object, final InChatMember member, final BaseFragment fragment, final MemberActionCallback callback) {
        if (member == null || fragment == null || object == null) {
            return;
        }
        ArrayList<String> menuNames = new ArrayList<>();
        ArrayList<Integer> menuActions = new ArrayList<>();


        // Adding "رفع محدودیت" to menu
        if ((object.isGroup() && object.access.contains(ChatObject.ChatAccessEnum.BanMember)) ||
                (object.isChannel() && object.access.contains(ChatObject.ChatAccessEnum.ViewMembers))) {
            menuNames.add("رفع محدودیت");
            menuActions.add(1);
        }
        if (menuNames.isEmpty())
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getParentActivity());
        builder.setItems(menuNames.toArray(new CharSequence[menuNames.size()]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (menuActions.get(which) == 1) {
                    if (object.isGroup()) {
                        final String memberGuid = member.member_guid;
                        String object_guid = object.object_guid;
                        BanGroupMemberInput banGroupMemberInput = new BanGroupMemberInput(object_guid, memberGuid, BanGroupMemberInput.ActionEnum.Unset);
                        // The group path subscribes with no thread switch, so onNext and the
                        // callback run on whatever thread banGroupMember emits on.
                        fragment.compositeDisposable.add(MessengerApi.getInstance().banGroupMember(banGroupMemberInput).subscribeWith(new DisposableObserver<MessangerOutput<BanGroupMembersOutput>>() {
                            @Override
                            public void onNext(MessangerOutput<BanGroupMembersOutput> banGroupMemberOutputMessangerOutput) {
                                if (callback != null) {
                                    callback.onActionDone(memberGuid);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        }));
                    } else if (object.isChannel()) {
                        // The Unset action lifts the channel ban, the reverse of the Set used in
                        // showMemberOptions.
                        final BanChannelMemberInput input = new BanChannelMemberInput();
                        input.action = BanChannelMemberInput.ActionEnum.Unset;
                        input.channel_guid = object.object_guid;
                        input.member_guid = member.member_guid;
                        // doOnNext comes after observeOn(Schedulers.io()), so the returned channel
                        // is saved to the local database off the main thread. The save finishes
                        // before the callback runs on the main thread.
                        fragment.compositeDisposable.add(MessengerApi.getInstance().banChannelMember(input)
                                .observeOn(Schedulers.io())
                                .doOnNext(new Consumer<MessangerOutput<BanChannelMemberOutput>>() {
                                    @Override
                                    public void accept(MessangerOutput<BanChannelMemberOutput> output) throws Exception {
                                        // The channel is saved only when the response carries one.
                                        if (output.data.channel != null) {
                                            DatabaseHelper.getInstance().saveChannel(output.data.channel);
                                        }
                                    }
                                })
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeWith(new DisposableObserver<MessangerOutput<BanChannelMemberOutput>>() {
                                    @Override
                                    public void onNext(MessangerOutput<BanChannelMemberOutput> output) {
                                        if (callback != null) {
                                            callback.onActionDone(input.member_guid);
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
            }
        });

        fragment.showDialog(builder.create());


    }

    /**
     * Shows promote and remove items for any member who is not the creator. Promote (code 1) needs
     * SetAdmin and a member who is not an admin. Remove (code 2) needs the same group or channel
     * access as showRestrictionOptions. With that access, a plain member always gets the remove
     * item, but an admin gets it only if the chat grants SuperAdmin or the current user promoted
     * that admin.
     */
    public static void showMemberOptions(final ChatObject object, final InChatMember member, final BaseFragment fragment, final MemberActionCallback callback) {
        if (member == null || fragment == null || object == null) {
            return;
        }
        if (member.join_type == InChatMember.JoinTypeEnum.Creator)
            return;
        ArrayList<String> menuNames = new ArrayList<>();
        ArrayList<Integer> menuActions = new ArrayList<>();

        // Adding "ارتقاء به مدیر" to menu
        if (object.access.contains(ChatObject.ChatAccessEnum.SetAdmin) &&
                member.join_type != InChatMember.JoinTypeEnum.Creator &&
                member.join_type != InChatMember.JoinTypeEnum.Admin) {
            menuNames.add("ارتقاء به مدیر");
            menuActions.add(1);
        }

        // Adding "حذف از گروه" to menu
        if ((object.isGroup() && object.access.contains(ChatObject.ChatAccessEnum.BanMember)) ||
                (object.isChannel() && object.access.contains(ChatObject.ChatAccessEnum.ViewMembers))) {
            // This branch and the Admin branch below exclude each other and add the same code 2,
            // so at most one remove item is added.
            if (member.join_type != InChatMember.JoinTypeEnum.Creator &&
                    member.join_type != InChatMember.JoinTypeEnum.Admin) {
                if (object.isGroup()) {
                    menuNames.add("حذف از گروه");
                } else if (object.isChannel()) {
                    menuNames.add("حذف از کانال");
                } else {
                    menuNames.add("حذف");
                }

                menuActions.add(2);
            }
            if (member.join_type == InChatMember.JoinTypeEnum.Admin) {
                // Compares the guid of whoever promoted this admin with the logged-in user's guid
                // from AppPreferences, using GuidUtils.sameGuid.
                if (object.access.contains(ChatObject.ChatAccessEnum.SuperAdmin) ||
                        GuidUtils.sameGuid(member.promoted_by_object_guid, AppPreferences.getInstance().getUser().user_guid)) {
                    if (object.isGroup()) {
                        menuNames.add("حذف از گروه");
                    } else if (object.isChannel()) {
                        menuNames.add("حذف از کانال");
                    } else {
                        menuNames.add("حذف");
                    }

                    menuActions.add(2);
                }
            }
        }
        if (menuNames.isEmpty())
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getParentActivity());
        builder.setItems(menuNames.toArray(new CharSequence[menuNames.size()]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (menuActions.get(which) == 2) {
                    if (object.isGroup()) {
                        final String groupGuid = object.object_guid;
                        final String memberGuid = member.member_guid;
                        // Group removal goes through ChatManager rather than MessengerApi and
                        // makes no explicit thread switch. On success, chatMemberRemoved is posted
                        // with the group guid and the member guid.
                        fragment.compositeDisposable.add(ChatManager.getInstance().banGroupMember(groupGuid, memberGuid)
                                .subscribeWith(new DisposableObserver<MessangerOutput<BanGroupMembersOutput>>() {
                                    @Override
                                    public void onNext(MessangerOutput<BanGroupMembersOutput> banGroupMemberOutputMessangerOutput) {
                                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatMemberRemoved, groupGuid, memberGuid);
                                        if (callback != null) {
                                            callback.onActionDone(memberGuid);
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                }));
                    } else if (object.isChannel()) {
                        final BanChannelMemberInput banInput = new BanChannelMemberInput();
                        // The Set action bans the member, and that is how a channel member is
                        // removed here.
                        banInput.action = BanChannelMemberInput.ActionEnum.Set;
                        banInput.channel_guid = object.object_guid;
                        banInput.member_guid = member.member_guid;
                        fragment.compositeDisposable.add(MessengerApi.getInstance().banChannelMember(banInput)
                                .observeOn(Schedulers.io())
                                .doOnNext(new Consumer<MessangerOutput<BanChannelMemberOutput>>() {
                                    @Override
                                    public void accept(MessangerOutput<BanChannelMemberOutput> output) throws Exception {
                                        if (output.data.channel != null) {
                                            DatabaseHelper.getInstance().saveChannel(output.data.channel);
                                        }

                                    }
                                })
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeWith(new DisposableObserver<MessangerOutput<BanChannelMemberOutput>>() {
                                    @Override
                                    public void onNext(MessangerOutput<BanChannelMemberOutput> output) {
                                        // Posts the same notification as the group path, keyed by
                                        // the channel guid and the member guid.
                                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatMemberRemoved,
                                                banInput.channel_guid, banInput.member_guid);
                                        if (callback != null) {
                                            callback.onActionDone(banInput.member_guid);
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


                } else if (menuActions.get(which) == 1) /*ارتقاء به مدیر*/ {
                    // Passes false as the first argument, where showAdminOptions passes true to
                    // the same editor.
                    fragment.presentFragment(new ChannelRightsEditActivity(false, member, object));
                }
            }
        });

        fragment.showDialog(builder.create());


    }
}
