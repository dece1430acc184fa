/*
 * Shows and edits a group's default member permissions and its slow-mode delay as a list of
 * switches and a seven-stop slider. createView builds the action bar and list, then
 * loadDefaultAccess fetches the current permission set; buildRows assigns each row its position,
 * and MembersAccessAdapter binds switches from accessList. Taps on switches add or remove entries
 * in accessList, and the slider writes slowmodeIndex; both are shared fields that the adapter, the
 * slider and saveAccessChanges read. The done button calls saveAccessChanges, which sends the
 * permission set and, only when the slider moved, a chained slow-mode edit, then closes the screen
 * on success.
 */
package ir.velsavan.iptv.fragment.messanger;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import ir.jallavan.messenger.NotificationCenter;
import ir.jallavan.messenger.LocaleHelper;
import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.rghapp.components.CustomLinearLayoutManager;
import ir.jallavan.rghapp.components.ProgressView;
import ir.jallavan.rghapp.components.EmptyTextView;
import ir.jallavan.rghapp.components.RecyclerBase;
import ir.jallavan.rghapp.components.RecyclerListView;
import ir.jallavan.rghapp.HeaderCell;
import ir.jallavan.ui.ActionBar.ActionBar;
import ir.jallavan.ui.ActionBar.ActionBarMenuItem;
import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.jallavan.ui.Cells.EmptyCell;
import ir.jallavan.ui.Cells.SeekBarAccessibilityDelegate;
import ir.jallavan.ui.Cells.TextCell;
import ir.jallavan.ui.Cells.TextInfoCell;
import ir.jallavan.ui.Cells.UserCell;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;
import ir.velsavan.iptv.model.ChatObject;
import ir.velsavan.iptv.model.ChatObject.EnumSetGroupMemberAccess;
import ir.velsavan.iptv.model.FragmentType;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.messenger.EditGroupInfoInput2;
import ir.velsavan.iptv.model.messenger.EditGroupInfoOutput2;
import ir.velsavan.iptv.model.messenger.GetGroupDefaultAccessInput;
import ir.velsavan.iptv.model.messenger.GetGroupDefaultAccessOutput;
import ir.velsavan.iptv.model.messenger.SetGroupDefaultAccessInput;
import ir.velsavan.iptv.model.messenger.UserObject2;
import ir.ralbefen.messenger.manager.ChatManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class SetMembersAccessFragment extends BaseFragment {
    private MembersAccessAdapter membersAdapter;
    private RecyclerListView recyclerView;

    private EmptyTextView emptyView;
    private ProgressView progressView;
    /**
     * Permissions currently granted to ordinary members. buildRows replaces it with an empty set,
     * the server reply then replaces that, and switch taps edit it in place; saveAccessChanges
     * sends its non-null entries.
     */
    private Set<EnumSetGroupMemberAccess> accessList;
    /**
     * Number of list rows. It stays 0 until buildRows runs, so the adapter reports no items and
     * the list shows emptyView until then.
     */
    private int itemCount;
    /**
     * Adapter positions assigned by buildRows; getItemViewType, onBindViewHolder, isEnabled and
     * the click listener all compare positions against these fields.
     */
    private int whatCanDoRow;
    private int viewMembersRow;
    private int viewAdminsRow;
    private int sendMessagesRow;
    private int addMemberRow;
    private int slowmodeHeaderRow;

    private int slowmodeSliderRow;
    private int slowmodeInfoRow;
    /**
     * Slider stop from 0 to 6, where 0 means off; slowmodeIndexToSeconds converts it into the
     * value sent to the server.
     */
    private int slowmodeIndex = 0;
    /**
     * Stop loaded from the group when the access reply arrives; saveAccessChanges sends a
     * slow-mode edit only when slowmodeIndex differs from it.
     */
    private int originalSlowmodeIndex = 0;
    /**
     * Names of the chat's own access entries. isEnabled matches these names as strings against
     * member-permission names, so two different enums are compared by name only.
     */
    private Set<String> restrictedAccessNames;
    /**
     * Starts at -1 so that no real position matches it until buildRows adds the spacer row.
     */
    private int emptyRow = -1;

    private ChatObject chat;
    private String groupGuid;
    private UserObject2 targetUser;

    private ActionBarMenuItem doneMenuItem;
    private AnimatorSet animatorSet;

    /**
     * Source of the chat, through dialog.chat, and of the group's current slow-mode value, through
     * group.slow_mode.
     */
    private final ChatManager.ChatResult args;

    /**
     * With a null chat, groupGuid falls back to an empty string, and createView then skips loading
     * the access list.
     */
    public SetMembersAccessFragment(ChatManager.ChatResult args) {
        super();
        chat = args.dialog.chat;
        this.args = args;
        groupGuid = chat != null ? chat.object_guid : "";
        fragmentType = FragmentType.Messenger;
        fragmentName = "SetMembersAccessActivity";
    }

    /**
     * Fetches the group's default member permissions. The done item stays hidden until a reply
     * arrives, so the user cannot save before the list exists. Both the success path and the error
     * path rebuild the rows and refresh the adapter; on error the rows are built but accessList
     * stays empty.
     */
    private void loadDefaultAccess() {
        emptyView.showProgress();
        doneMenuItem.setVisibility(View.INVISIBLE);
        GetGroupDefaultAccessInput input = new GetGroupDefaultAccessInput(groupGuid);
        compositeDisposable.add(MessengerApi.getInstance().getGroupDefaultAccess(input)
                .subscribeWith(new DisposableObserver<MessangerOutput<GetGroupDefaultAccessOutput>>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the rows are still built, so the switches appear with every
                        // permission unchecked rather than leaving the list blank.
                        emptyView.showEmptyText();
                        buildRows();
                        if (membersAdapter != null) {
                            membersAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onNext(MessangerOutput<GetGroupDefaultAccessOutput> messangerOutput) {
                        doneMenuItem.setVisibility(View.VISIBLE);
                        // buildRows runs first because it resets accessList to an empty set;
                        // assigning the server list afterwards keeps the reply from being wiped
                        // out.
                        buildRows();
                        // This local variable hides the field of the same name, which is why the
                        // next lines write the field through the outer instance. For example, a
                        // group slow_mode of 300 gives index 4 for both the current and the
                        // original value.
                        int slowmodeIndex = slowmodeSecondsToIndex(args.group.slow_mode);
                        originalSlowmodeIndex = slowmodeIndex;
                        SetMembersAccessFragment.this.slowmodeIndex = slowmodeIndex;
                        if (messangerOutput != null) {
                            if (messangerOutput.data != null) {
                                // When the reply or its list is missing, the empty set made by
                                // buildRows stays in place, so every permission shows as off.
                                if (messangerOutput.data.access_list != null) {
                                    accessList = messangerOutput.data.access_list;
                                }
                            }
                        }
                        if (membersAdapter != null) {
                            membersAdapter.notifyDataSetChanged();
                        }
                    }
                }));
    }

    /**
     * Builds the save request only for groups and only once accessList exists; in any other case
     * nothing is sent and the screen stays open. The permission call always goes first, and the
     * slow-mode edit is chained after it only when the slider has moved.
     */
    private void saveAccessChanges() {
        Observable observable = null;
        if (chat.isGroup()) {
            if (accessList == null) {
                return;
            }

            SetGroupDefaultAccessInput input = new SetGroupDefaultAccessInput(groupGuid);
            // Copies the set into a fresh list and drops null entries, so later taps cannot change
            // the request that has already been built.
            input.access_list = new ArrayList<EnumSetGroupMemberAccess>();
            for (EnumSetGroupMemberAccess en : accessList) {
                if (en != null) {
                    input.access_list.add(en);
                }
            }

            observable = MessengerApi.getInstance().setGroupDefaultAccess(input);
        }

        // flatMap starts the slow-mode edit only after the permission call emits, so a failed
        // permission save never sends the slow-mode change.
        if (observable != null && originalSlowmodeIndex != slowmodeIndex) {
            observable = observable.flatMap(new Function() {
                @Override
                public Object apply(Object messangerOutput) throws Exception {
                    EditGroupInfoInput2 input = new EditGroupInfoInput2();
                    input.group_guid = groupGuid;
                    // The current slider stop is read when the chained call runs; for example,
                    // index 5 sends 900 seconds.
                    input.slow_mode = slowmodeIndexToSeconds(slowmodeIndex);
                    input.updated_parameters = new ArrayList<>();
                    // Naming slow_mode as the only updated parameter keeps the edit from touching
                    // any other group field.
                    input.updated_parameters.add("slow_mode");
                    // Each part of the reply is persisted or dispatched on the io scheduler only
                    // when it is present, and the notification that chat info changed is then
                    // posted on the main thread.
                    return MessengerApi.getInstance().editGroupInfo(input)
                            .observeOn(Schedulers.io())
                            .doOnNext(new Consumer<MessangerOutput<EditGroupInfoOutput2>>() {

                                @Override
                                public void accept(MessangerOutput<EditGroupInfoOutput2> editGroupInfoOutputMessangerOutput) throws Exception {
                                    if (editGroupInfoOutputMessangerOutput == null) return;
                                    if (editGroupInfoOutputMessangerOutput.data == null) return;

                                    if (editGroupInfoOutputMessangerOutput.data.group != null)
                                        DatabaseHelper.getInstance().saveGroup(editGroupInfoOutputMessangerOutput.data.group);
                                    if (editGroupInfoOutputMessangerOutput.data.chat_update != null)
                                        ChatManager.getInstance().onChatUpdate(editGroupInfoOutputMessangerOutput.data.chat_update);
                                    if (editGroupInfoOutputMessangerOutput.data.message_update != null)
                                        ChatManager.getInstance().updateMessage(editGroupInfoOutputMessangerOutput.data.message_update, false);
                                }
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext(new Consumer<MessangerOutput<EditGroupInfoOutput2>>() {
                                @Override
                                public void accept(MessangerOutput<EditGroupInfoOutput2> editGroupInfoOutputMessangerOutput) throws Exception {
                                    // Posted with the group guid so that other screens can reload
                                    // this group's info.
                                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatInfoChanged, groupGuid);
                                }
                            })
                            ;
                }
            });
        }

        if (observable != null) {
            // The progress spinner replaces the done icon while the request is in flight, and the
            // done item is disabled so it cannot be pressed a second time.
            setProgressVisible(true);
            compositeDisposable.add((Disposable) observable.subscribeWith(new DisposableObserver<Object>() {
                @Override
                public void onError(Throwable e) {
                    setProgressVisible(false);
                }

                @Override
                public void onNext(Object o) {
                    // The first emission closes the screen; with the slow-mode chain in place,
                    // that emission comes from the edit call rather than from the permission call.
                    setProgressVisible(false);
                    finishFragment();
                }

                @Override
                public void onComplete() {

                }
            }));

        }
    }

    /**
     * Picks the largest whole unit that fits and uses integer division: 45 gives seconds with 45,
     * 900 gives minutes with 15, and 3600 gives hours with 1.
     */
    private String formatSlowmodeTime(int slow_mode) {
        String string = "";
        if (slow_mode < 60) {// less than a minute
            string += LocaleHelper.getFormattedString(R.string.seconds, slow_mode);
        } else if (slow_mode < 3600) {// less than a hour
            string += LocaleHelper.getFormattedString(R.string.minute, slow_mode / 60);
        } else { // hour
            string += LocaleHelper.getFormattedString(R.string.hours, slow_mode / 60 / 60);
        }
        return string;
    }

    /**
     * Resets both permission sets, then lays out the rows. A group always gets the header and four
     * switches at 0 to 4; the spacer, slow-mode header, slider and info rows at 5 to 8 are added
     * only when the chat's access includes BanMember, which gives nine rows.
     */
    private void buildRows() {
        accessList = new HashSet<>();
        restrictedAccessNames = new HashSet<>();
        // The chat's own access entries are stored by name so that isEnabled can check them
        // against member-permission names.
        if (chat.access != null) {
            for (ChatObject.ChatAccessEnum en : chat.access) {
                restrictedAccessNames.add(en.name());
            }
        }

        itemCount = 0;
        if (chat.isGroup()) {
            whatCanDoRow = itemCount++;
            viewMembersRow = itemCount++;
            viewAdminsRow = itemCount++;
            sendMessagesRow = itemCount++;
            addMemberRow = itemCount++;

            if (chat.access != null && chat.access.contains(ChatObject.ChatAccessEnum.BanMember)) {
                emptyRow = itemCount++;
                slowmodeHeaderRow = itemCount++;
                slowmodeSliderRow = itemCount++;
                slowmodeInfoRow = itemCount++;
            }
        }
    }


    /**
     * Swaps the done icon and the progress spinner with a 150 ms scale and fade. It is a no-op
     * before createView has made the menu item.
     */
    private void setProgressVisible(boolean visible) {
        if (doneMenuItem == null) {
            return;
        }
        // Cancelling the running set first stops two animations from fighting over the same views
        // when the state flips quickly.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();
        if (visible) {
            progressView.setVisibility(View.VISIBLE);
            doneMenuItem.setEnabled(false);

            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(doneMenuItem.getImageView(), "scaleX", 0.1f),
                    ObjectAnimator.ofFloat(doneMenuItem.getImageView(), "scaleY", 0.1f),
                    ObjectAnimator.ofFloat(doneMenuItem.getImageView(), "alpha", 0.0f),
                    ObjectAnimator.ofFloat(progressView, "scaleX", 1.0f),
                    ObjectAnimator.ofFloat(progressView, "scaleY", 1.0f),
                    ObjectAnimator.ofFloat(progressView, "alpha", 1.0f));
        } else {
            // The icon is made visible before it fades in, because a completed show animation
            // leaves it invisible.
            doneMenuItem.getImageView().setVisibility(View.VISIBLE);
            doneMenuItem.setEnabled(true);
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(progressView, "scaleX", 0.1f),
                    ObjectAnimator.ofFloat(progressView, "scaleY", 0.1f),
                    ObjectAnimator.ofFloat(progressView, "alpha", 0.0f),
                    ObjectAnimator.ofFloat(doneMenuItem.getImageView(), "scaleX", 1.0f),
                    ObjectAnimator.ofFloat(doneMenuItem.getImageView(), "scaleY", 1.0f),
                    ObjectAnimator.ofFloat(doneMenuItem.getImageView(), "alpha", 1.0f));
        }
        // The listener acts only while the finished set is still the current one. A cancelled set
        // clears the field, so when its end callback follows, the check fails and it cannot hide a
        // view that the newer animation is showing.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                if (animatorSet != null && animatorSet.equals(animation)) {
                    animatorSet = null;
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After the fade, the view that shrank to 0.1 scale and zero alpha is also made
                // invisible, so it stops taking part in layout and touch.
                if (animatorSet != null && animatorSet.equals(animation)) {
                    if (!visible) {
                        progressView.setVisibility(View.INVISIBLE);
                    } else {
                        doneMenuItem.getImageView().setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        animatorSet.setDuration(150);
        animatorSet.start();
    }

    @Override
    public View createView(Context context) {


        actionBar.setBackButtonImage(R.drawable.ic_arrow_back_white);
        actionBar.setAllowOverlayTitle(true);
        actionBar.setTitle(LocaleHelper.getString(R.string.GroupMemberAccess));
        actionBar.getTitleTextView().setPadding(0, 0, 0, 0);


        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuItemListener() {
            @Override
            public void onItemClick(int id) {
                // Id -1 is the back button and closes without saving; id 1 is the done item that
                // was added with that id below.
                if (id == -1) {
                    finishFragment();
                } else if (id == 1) {
                    saveAccessChanges();
                }
            }
        });


        // The done item is 56 dp wide and hidden until the access reply arrives; the progress view
        // added inside it fills the item so the two can swap in place.
        doneMenuItem = actionBar.createMenu().addItemWithWidth(1, R.drawable.ic_done, AndroidUtilities.dp(56));
        doneMenuItem.setVisibility(View.INVISIBLE);
        progressView = new ProgressView(context, 1);
        doneMenuItem.addView(progressView, LayoutHelper.createFrame(-1, -1));
        progressView.setVisibility(View.INVISIBLE);

        fragmentView = new FrameLayout(context);
        fragmentView.setBackgroundColor(Theme.getColor("windowBackgroundGray"));
        FrameLayout frameLayout = (FrameLayout) fragmentView;

        // The list shows this view while it has no rows, which covers both the loading state and
        // the error state.
        emptyView = new EmptyTextView(context);
        emptyView.setText(LocaleHelper.getString(R.string.Retry).toString());
        frameLayout.addView(emptyView, LayoutHelper.createFrame(-1, -1));

        recyclerView = new RecyclerListView(context);
        // Item animations are turned off, including predictive ones, so rows that are rebound or
        // refreshed by notifyItemChanged redraw at once without cross-fades.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutAnimation(null);
        CustomLinearLayoutManager customLinearLayoutManager = new CustomLinearLayoutManager(context, RecyclerView.VERTICAL, false) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        };
        recyclerView.setEmptyView(emptyView);
        recyclerView.setLayoutManager(customLinearLayoutManager);
        recyclerView.setAdapter(membersAdapter = new MembersAccessAdapter(context));
        // The scrollbar goes on the left when LocaleHelper.enabled is set and on the right
        // otherwise.
        recyclerView.setVerticalScrollbarPosition(LocaleHelper.enabled ? RecyclerListView.SCROLLBAR_POSITION_LEFT : RecyclerListView.SCROLLBAR_POSITION_RIGHT);
        frameLayout.addView(recyclerView, LayoutHelper.createFrame(-1, -1));

        recyclerView.setOnItemClickListener(new RecyclerListView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap on position 0 tries to open a private chat with targetUser, and any
                // exception from that attempt is ignored.
                if (position == 0) {
                    try {
                        ChatManager.getInstance().openChat(targetUser.user_guid, ChatObject.ChatType.User, null, null, targetUser, null, null, null, false);
                    } catch (Exception e) {
                    }
                } else if (view instanceof SwitchRowView) {
                    SwitchRowView switchRowView = (SwitchRowView) view;
                    // A switch whose view is disabled does not react to taps.
                    if (!switchRowView.isEnabled()) {
                        return;
                    }
                    // The switch is flipped first, and the branches below then read its new state
                    // to decide whether to add or remove the permission.
                    switchRowView.setChecked(!switchRowView.isChecked());
                    if (position == viewMembersRow) {
                        if (switchRowView.isChecked()) {
                            accessList.add(EnumSetGroupMemberAccess.ViewMembers);
                        } else {
                            // Turning off ViewMembers also removes AddMember, which keeps the rule
                            // that AddMember is only granted together with ViewMembers.
                            accessList.remove(EnumSetGroupMemberAccess.ViewMembers);
                            accessList.remove(EnumSetGroupMemberAccess.AddMember);
                            // The add-member cell may be off screen, in which case the lookup
                            // returns null and the exception is swallowed; accessList is already
                            // updated, so the row shows the right state when it is bound again.
                            try {
                                SwitchRowView addMemberCell = (SwitchRowView) recyclerView.getLayoutManager().findViewByPosition(addMemberRow);
                                if (addMemberCell.isChecked()) {
                                    addMemberCell.setChecked(false);
                                }
                            } catch (Exception e) {

                            }
                        }
                    } else if (position == viewAdminsRow) {
                        if (switchRowView.isChecked()) {
                            accessList.add(EnumSetGroupMemberAccess.ViewAdmins);
                        } else {
                            accessList.remove(EnumSetGroupMemberAccess.ViewAdmins);
                        }
                    } else if (position == sendMessagesRow) {
                        if (switchRowView.isChecked()) {
                            accessList.add(EnumSetGroupMemberAccess.SendMessages);
                        } else {
                            accessList.remove(EnumSetGroupMemberAccess.SendMessages);
                        }
                    } else if (position == addMemberRow) {
                        if (switchRowView.isChecked()) {
                            // Granting AddMember also grants ViewMembers, the same rule enforced
                            // from the other side, and the visible view-members switch is checked
                            // to match.
                            accessList.add(EnumSetGroupMemberAccess.AddMember);
                            accessList.add(EnumSetGroupMemberAccess.ViewMembers);
                            SwitchRowView addMemberCell = null;
                            try {
                                addMemberCell = (SwitchRowView) recyclerView.getLayoutManager().findViewByPosition(viewMembersRow);
                                if (!addMemberCell.isChecked()) {
                                    addMemberCell.setChecked(true);
                                }
                            } catch (Exception e) {

                            }
                        } else {
                            accessList.remove(EnumSetGroupMemberAccess.AddMember);
                        }
                    }

                }
            }
        });

        // The load runs only for groups; for any other chat the list stays empty with no rows.
        if (chat != null && chat.isGroup()) {
            loadDefaultAccess();
        }

        return fragmentView;
    }


    /**
     * Every row is rebound on resume so that the switches again reflect accessList.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (membersAdapter != null) {
            membersAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Maps the group's slow-mode seconds to a slider stop: 10, 30, 60, 300, 900 and 3600 give 1 to
     * 6. Any other value, including 0, gives 0, which shows as off.
     */
    private int slowmodeSecondsToIndex(int slow_mode) {
        int selectedIndex = 0;
        if (slow_mode == 10) {
            selectedIndex = 1;
        } else if (slow_mode == 30) {
            selectedIndex = 2;
        } else if (slow_mode == 60) {
            selectedIndex = 3;
        } else if (slow_mode == 60 * 5) {
            selectedIndex = 4;
        } else if (slow_mode == 60 * 15) {
            selectedIndex = 5;
        } else if (slow_mode == 60 * 60) {
            selectedIndex = 6;
        }
        return selectedIndex;
    }

    /**
     * Inverse of slowmodeSecondsToIndex: stops 1 to 6 give 10 seconds up to 3600 seconds, and 0 or
     * any out-of-range index gives 0, which means off.
     */
    private int slowmodeIndexToSeconds(int slowmodeIndex) {
        int seconds = 0;
        if (slowmodeIndex == 1) {
            seconds = 10;
        } else if (slowmodeIndex == 2) {
            seconds = 30;
        } else if (slowmodeIndex == 3) {
            seconds = 60;
        } else if (slowmodeIndex == 4) {
            seconds = 60 * 5;
        } else if (slowmodeIndex == 5) {
            seconds = 60 * 15;
        } else if (slowmodeIndex == 6) {
            seconds = 60 * 60;
        }
        return seconds;
    }

    /**
     * Binds rows by comparing each position with the row fields that buildRows sets, and reads
     * accessList and slowmodeIndex directly from the fragment.
     */
    private class MembersAccessAdapter extends RecyclerListView.RecyclerAdapter {
        private Context context;

        public MembersAccessAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return itemCount;
        }

        @Override
        public RecyclerBase.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            // Type 9 is the slider and type 4 a switch row. Type 10 builds an EmptyCell that is
            // then discarded and falls through, so the spacer row ends up as a TextInfoCell.
            switch (viewType) {
                case 0:
                    view = new UserCell(context, 1, 0, false,false);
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
                case 9:
                    view = new SlowmodeSliderView(context);
                    view.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
                    break;
                case 10:
                    new EmptyCell(context);
                    // falls through to the shadow cell
                case 5:
                default:
                    view = new TextInfoCell(context);
                    break;
            }

            return new RecyclerListView.ItemHolder(view);
        }


        @Override
        public void onBindViewHolder(RecyclerBase.ItemViewHolder holder, int position) {
            // Rows are told apart by view type first and then by position, because several rows
            // share one type.
            int viewType = holder.getItemViewType();
            switch (viewType) {
                case 0:
                    UserCell cell = (UserCell) holder.itemView;
                    cell.setData(targetUser, null, null, 0);
                    break;
                case 1:
                    // Only the slow-mode info row is filled in: at 0 seconds it shows the off
                    // text, otherwise the formatted delay, for example 60 seconds gives one
                    // minute.
                    if (position == slowmodeInfoRow) {
                        TextCell textCell = (TextCell) holder.itemView;
                        int seconds = slowmodeIndexToSeconds(slowmodeIndex);
                        if(seconds==0){
                            textCell.setText(LocaleHelper.getString(R.string.SlowmodeInfoOff));
                        }else{
                            textCell.setText(LocaleHelper.getFormattedString(R.string.SlowmodeInfoSelected,formatSlowmodeTime(seconds)));
                        }

                    }
                    break;
                case 3:
                    HeaderCell headerCell = (HeaderCell) holder.itemView;
                    if (position == whatCanDoRow) {
                        headerCell.setText(LocaleHelper.getString(R.string.GroupMembersWhatCanDo));
                    }else if(position==slowmodeHeaderRow){
                        headerCell.setText(LocaleHelper.getString(R.string.Slowmode));
                    }
                    break;
                case 4:
                    // Each switch is checked exactly when its permission is in accessList, so
                    // rebinding brings it back in line with the set after dependent toggles.
                    SwitchRowView switchCell = (SwitchRowView) holder.itemView;
                    if (position == viewMembersRow) {
                        switchCell.setTextAndCheck(LocaleHelper.getString(R.string.ViewMembers).toString(), accessList.contains(EnumSetGroupMemberAccess.ViewMembers), true);
                    } else if (position == viewAdminsRow) {
                        switchCell.setTextAndCheck(LocaleHelper.getString(R.string.ViewAdmins).toString(), accessList.contains(EnumSetGroupMemberAccess.ViewAdmins), true);
                    } else if (position == sendMessagesRow) {
                        switchCell.setTextAndCheck(LocaleHelper.getString(R.string.SendMessage).toString(), accessList.contains(EnumSetGroupMemberAccess.SendMessages), true);
                    } else if (position == addMemberRow) {
                        switchCell.setTextAndCheck(LocaleHelper.getString(R.string.AddMember).toString(), accessList.contains(EnumSetGroupMemberAccess.AddMember), true);
                    }
                    break;
                case 5:
                    TextInfoCell cell3 = (TextInfoCell) holder.itemView;
                    cell3.setBackgroundDrawable(Theme.getThemedDrawable(context, R.drawable.greydivider, "windowBackgroundGrayShadow"));
                    break;

            }
        }

        /**
         * Headers are type 3, the four permission switches type 4, the info row type 1, the slider
         * type 9 and the spacer type 10; any other position falls back to type 2.
         */
        @Override
        public int getItemViewType(int position) {

            if (position == whatCanDoRow || position == slowmodeHeaderRow) {
                return 3;
            } else if (position == viewMembersRow || position == viewAdminsRow || position == sendMessagesRow || position == addMemberRow) {
                return 4;
            } else if(position==slowmodeInfoRow){
                return 1;
            }else if (position == slowmodeSliderRow) {
                return 9;
            } else if (position == emptyRow) {
                return 10;
            }
            return 2;
        }

        /**
         * A permission switch is enabled when the chat's own access includes the same name.
         * Otherwise it is enabled only while the permission is already granted in accessList, so a
         * missing list disables it. For example, ViewAdmins missing from both gives false. Every
         * other row is enabled.
         */
        @Override
        public boolean isEnabled(RecyclerBase.ItemViewHolder holder) {
            int position = holder.getAdapterPosition();
            if (chat.isGroup()) {
                if (position == viewMembersRow) {
                    if (restrictedAccessNames.contains(ChatObject.EnumSetGroupMemberAccess.ViewMembers.name())) {
                        return true;
                    } else if (accessList == null) {
                        return false;
                    } else {
                        return accessList.contains(ChatObject.EnumSetGroupMemberAccess.ViewMembers);
                    }
                } else if (position == viewAdminsRow) {
                    if (restrictedAccessNames.contains(ChatObject.EnumSetGroupMemberAccess.ViewAdmins.name())) {
                        return true;
                    } else if (accessList == null) {
                        return false;
                    } else {
                        return accessList.contains(ChatObject.EnumSetGroupMemberAccess.ViewAdmins);
                    }
                } else if (position == sendMessagesRow) {
                    if (restrictedAccessNames.contains(ChatObject.EnumSetGroupMemberAccess.SendMessages.name())) {
                        return true;
                    } else if (accessList == null) {
                        return false;
                    } else {
                        return accessList.contains(ChatObject.EnumSetGroupMemberAccess.SendMessages);
                    }
                } else if (position == addMemberRow) {
                    if (restrictedAccessNames.contains(ChatObject.EnumSetGroupMemberAccess.AddMember.name())) {
                        return true;
                    } else if (accessList == null) {
                        return false;
                    } else {
                        return accessList.contains(ChatObject.EnumSetGroupMemberAccess.AddMember);
                    }
                }
            }
            return true;
        }
    }


    /**
     * Draws seven evenly spaced stops with labels and lets the user pick one by tapping near a
     * stop or by dragging from the selected stop. The chosen stop is written to the fragment's
     * slowmodeIndex.
     */
    private class SlowmodeSliderView extends View {
        private final Paint dotPaint;
        private final TextPaint labelPaint;
        private final SeekBarAccessibilityDelegate accessibilityHelper;
        private int dotSize;
        private int segmentWidth;
        private int gap;
        private int paddingStart;
        /**
         * Dragging is only entered from pendingTap, that is, when the finger went down on the stop
         * that is already selected and then moved far enough.
         */
        private boolean isDragging;
        private boolean pendingTap;

        private float touchDownX;
        /**
         * Stop that was selected when the finger went down; on release it is compared with the
         * current stop to decide whether to refresh again.
         */
        private int startIndex;
        private ArrayList<String> labels = new ArrayList<>();
        private ArrayList<Integer> labelWidths = new ArrayList<>();

        /**
         * Builds the seven labels, from off through 10 s, 30 s, 1, 5 and 15 minutes up to 1 hour,
         * in the same order as the stops of slowmodeIndexToSeconds. Each width is measured once
         * with the 13 dp paint and rounded up.
         */
        public SlowmodeSliderView(Context context) {
            super(context);
            dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            labelPaint.setTextSize(AndroidUtilities.dp(13));
            for (int a = 0; a < 7; a++) {
                String value;
                switch (a) {
                    case 0:
                        value = LocaleHelper.getStringFor("SlowmodeOff", R.string.SlowmodeOff);
                        break;
                    case 1:
                        value = LocaleHelper.getFormattedString(R.string.SlowmodeSeconds,10) + "";
                        break;
                    case 2:
                        value = LocaleHelper.getFormattedString(R.string.SlowmodeSeconds,30) + "";
                        break;
                    case 3:
                        value = LocaleHelper.getFormattedString(R.string.SlowmodeMinutes,1) + "";
                        break;
                    case 4:
                        value = LocaleHelper.getFormattedString(R.string.SlowmodeMinutes,5) + "";
                        break;
                    case 5:
                        value = LocaleHelper.getFormattedString(R.string.SlowmodeMinutes,15) + "";
                        break;
                    default:
                        value = LocaleHelper.getFormattedString(R.string.SlowmodeHours,1) + "";
                        break;
                }
                labels.add(value);
                labelWidths.add((int) Math.ceil(labelPaint.measureText(value)));
            }
            // Exposes the slider to accessibility services as a seek bar running from 0 to
            // labels.size() - 1, which is 6, backed by slowmodeIndex. Its description reads off,
            // or the formatted delay for the current stop.
            accessibilityHelper = new SeekBarAccessibilityDelegate() {

                @Override
                public int getProgress() {
                    return slowmodeIndex;
                }

                @Override
                public void setProgress(int progress) {
                    setSliderIndex(progress);
                }

                @Override
                public int getMaxValue() {
                    return labels.size() - 1;
                }

                @Override
                protected CharSequence getContentDescription(View instance) {
                    if(slowmodeIndex==0){
                        return LocaleHelper.getStringFor("SlowmodeOff", R.string.SlowmodeOff);
                    }else{
                        return formatSlowmodeTime(slowmodeIndexToSeconds(slowmodeIndex));
                    }
                }
            };
        }

        /**
         * The fragment's slowmodeIndex is the slider's only state, so originalSlowmodeIndex stays
         * untouched and saveAccessChanges can tell that it moved. The info row is refreshed so its
         * text follows the stop.
         */
        private void setSliderIndex(int index) {
            slowmodeIndex = index;
            membersAdapter.notifyItemChanged(slowmodeInfoRow);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            labelPaint.setColor(Theme.getColor("windowBackgroundWhiteGrayText"));
            // Dots and lines sit 11 dp below the vertical middle, while labels use a fixed 28 dp
            // baseline above them.
            int y = getMeasuredHeight() / 2 + AndroidUtilities.dp(11);
            for (int i = 0; i < labels.size(); i++) {
                // Stop i is centered at paddingStart + i * (segmentWidth + 2 * gap + dotSize) +
                // dotSize / 2; onTouchEvent uses the same formula so hits line up with what is
                // drawn.
                int cx = paddingStart + i * (segmentWidth + gap * 2 + dotSize) + dotSize / 2;
                // Stops up to and including the selected one use the accent color and later ones
                // the track color, which fills the slider from the left.
                if (i <= slowmodeIndex) {
                    dotPaint.setColor(Theme.getColor("windowBackgroundWhiteBlueHeader"));
                } else {
                    dotPaint.setColor(Theme.getColor("switchTrack"));
                }
                // The selected stop is drawn with a 6 dp radius and the others with dotSize / 2,
                // which is 3 dp.
                canvas.drawCircle(cx, y, (i == slowmodeIndex) ? AndroidUtilities.dp(6) : dotSize / 2, dotPaint);

                // Each stop after the first draws the segment that ends one gap before its left
                // edge, in that stop's color, so the segment leading into the selected stop is
                // colored as well.
                if (i != 0) {
                    int lineWidth = segmentWidth;
                    int lx = cx - dotSize / 2;
                    lx -= gap;
                    lx -= segmentWidth;
                    // Segments touching the larger selected dot are shortened by 3 dp: the one on
                    // its left loses its right end, and the one on its right starts 3 dp later.
                    if (i == slowmodeIndex || (i == (slowmodeIndex + 1))) {
                        lineWidth -= AndroidUtilities.dp(3);
                    }
                    if (i == (slowmodeIndex + 1)) {
                        lx += AndroidUtilities.dp(3);
                    }
                    canvas.drawRect(lx, y - AndroidUtilities.dp(1), lx + lineWidth, y + AndroidUtilities.dp(1), dotPaint);
                }

                int textWidth = labelWidths.get(i);
                String text = labels.get(i);
                // The first label is left-aligned 22 dp from the left edge and the last is
                // right-aligned 22 dp from the right edge so they stay on screen; the rest are
                // centered on their stop.
                if (i == 0) {
                    canvas.drawText(text, AndroidUtilities.dp(22), AndroidUtilities.dp(28), labelPaint);
                } else if (i == labels.size() - 1) {
                    canvas.drawText(text, getMeasuredWidth() - textWidth - AndroidUtilities.dp(22), AndroidUtilities.dp(28), labelPaint);
                } else {
                    canvas.drawText(text, cx - textWidth / 2, AndroidUtilities.dp(28), labelPaint);
                }
            }
        }

        @Override
        public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
            super.onInitializeAccessibilityNodeInfo(info);
            accessibilityHelper.initializeNodeInfo(this, info);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The height is forced to 74 dp while the width comes from the parent.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(74), MeasureSpec.EXACTLY));
            dotSize = AndroidUtilities.dp(6);
            gap = AndroidUtilities.dp(2);
            paddingStart = AndroidUtilities.dp(22);
            // The width left after both paddings, the seven dots and the six double gaps is split
            // across six segments. With dp(1) equal to 1 px and a width of 360 px, that gives (360
            // - 42 - 24 - 44) / 6 = 41 px after integer division.
            segmentWidth = (getMeasuredWidth() - dotSize * labels.size() - (gap * 2 * (labels.size() - 1)) - paddingStart * 2) / (labels.size() - 1);
        }

        /**
         * Always returns true, so the slider keeps the whole gesture.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Stops a scrolling parent from taking over the gesture while the finger moves
                // across the slider.
                getParent().requestDisallowInterceptTouchEvent(true);
                for (int i = 0; i < labels.size(); i++) {
                    int cx = paddingStart + i * (segmentWidth + gap * 2 + dotSize) + dotSize / 2;
                    // A press within 15 dp of a stop arms pendingTap only when that stop is
                    // already selected; a press anywhere else is still consumed but arms nothing.
                    if (x > cx - AndroidUtilities.dp(15) && x < cx + AndroidUtilities.dp(15)) {
                        pendingTap = i == slowmodeIndex;
                        touchDownX = x;
                        startIndex = slowmodeIndex;
                        return true;
                    }
                }
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (pendingTap) {
                    // Dragging starts only after the finger moves at least half a centimeter from
                    // where it went down, so small jitter stays a tap.
                    if (Math.abs(touchDownX - x) >= AndroidUtilities.getPixelsInCM(.5f, true)) {
                        isDragging = true;
                        pendingTap = false;
                    }
                } else if (isDragging) {
                    for (int i = 0; i < labels.size(); i++) {
                        int cx = paddingStart + i * (segmentWidth + dotSize + gap * 2) + dotSize / 2;
                        // While dragging, each stop owns a zone of half a segment plus half a dot
                        // plus one gap on each side, so the slider snaps to the nearest stop as
                        // the finger moves.
                        if (x > cx - (segmentWidth / 2 + dotSize / 2 + gap) && x < cx + (segmentWidth / 2 + dotSize / 2 + gap)) {
                            if (slowmodeIndex != i) {
                                setSliderIndex(i);
                            }
                            break;
                        }
                    }
                    return true;
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // Without a drag, the stop within 15 dp of the release point is selected; a
                // release between stops changes nothing. A cancel is handled the same way as a
                // release.
                if (!isDragging) {
                    for (int i = 0; i < labels.size(); i++) {
                        int cx = paddingStart + i * (segmentWidth + gap * 2 + dotSize) + dotSize / 2;
                        if (x > cx - AndroidUtilities.dp(15) && x < cx + AndroidUtilities.dp(15)) {
                            if (slowmodeIndex != i) {
                                setSliderIndex(i);
                            }
                            break;
                        }
                    }
                } else if (slowmodeIndex != startIndex) {
                    setSliderIndex(slowmodeIndex);
                }
                pendingTap = false;
                isDragging = false;
            }
            return true;
        }

        @Override
        public boolean performAccessibilityAction(int action, Bundle arguments) {
            // The view's own handling is tried first, and the seek-bar delegate gets the action
            // only when super does not handle it.
            return super.performAccessibilityAction(action, arguments) || accessibilityHelper.performAction(this, action, arguments);
        }
    }


}
