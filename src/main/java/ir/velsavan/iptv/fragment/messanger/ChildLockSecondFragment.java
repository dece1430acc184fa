/*
 * Shows and edits the child-lock access rule for one kind of messenger target, which the
 * constructor's type picks: one-to-one chats, groups, channels or bots. loadSettings copies the
 * stored level into accessLevel and keeps references to the target's two exception sets.
 * updateRows lays out list positions from that level, and the adapter binds each row by comparing
 * its position with those row fields. Clicks write a new level, or edited exception sets, back
 * through AppPreferences and then rebuild or rebind the rows. An exception row's summary first
 * shows a count. An asynchronous lookup later replaces it with the first entry's name, held in
 * summaryText until a change clears it.
 */
package ir.velsavan.iptv.fragment.messanger;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

import ir.jallavan.messenger.NotificationCenter;
import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.messenger.LocaleHelper;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.rghapp.DialogsFragment;
import ir.jallavan.rghapp.components.CustomLinearLayoutManager;
import ir.jallavan.rghapp.components.ProgressView;
import ir.jallavan.rghapp.components.RecyclerBase;
import ir.jallavan.rghapp.components.RecyclerListView;
import ir.jallavan.rghapp.HeaderCell;
import ir.jallavan.ui.ActionBar.ActionBar;
import ir.jallavan.ui.ActionBar.ActionBarMenuItem;
import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.jallavan.ui.Cells.TextCell;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.helper.NumberFormatHelper;
import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;
import ir.velsavan.iptv.model.ChatObject;
import ir.velsavan.iptv.model.ChildLockSettingObject;
import ir.velsavan.iptv.model.FragmentType;
import ir.velsavan.iptv.model.MessengerChildLockObject;
import ir.velsavan.iptv.model.messenger.BotInfoObject;
import ir.velsavan.iptv.model.messenger.ChannelInfoObject;
import ir.velsavan.iptv.model.messenger.GroupInfoObject;
import ir.velsavan.iptv.model.messenger.UserObject2;
import ir.ralbefen.messenger.manager.ChatManager;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class ChildLockSecondFragment extends BaseFragment implements NotificationCenter.NotificationObserver {

    private ProgressView loadingView;
    private RecyclerListView recyclerView;
    private ExceptionsAdapter adapter;
    /**
     * Serves as the next free position while updateRows runs, and afterwards as the adapter's item
     * count.
     */
    private int rowCount;

    /**
     * updateRows assigns every row position. A value of -1 marks a row that is not shown. Adapter
     * positions start at 0, so a comparison with -1 is always false and a hidden row can never be
     * clicked or bound.
     */
    private int headerRow;
    private int everybodyRow;
    private int contactsRow;
    private int nobodyRow;
    private int chatInfoRow;
    private int addExceptionRow = -1;
    private int alwaysAllowRow = -1;
    private int neverAllowRow = -1;
    private int exceptionInfoRow = -1;

    /**
     * The never-allow row edits mineExceptions and the always-allow row edits plusExceptions. Both
     * are the set objects read from the per-type setting in loadSettings, not copies, so adding or
     * removing guids changes that setting object directly.
     */
    private Set<String> mineExceptions;
    private Set<String> plusExceptions;
    /**
     * One field serves both exception rows. An empty value means the next bind recounts the set
     * and starts a new name lookup.
     */
    private String summaryText;
    // 0 = everybody, 1 = nobody, 2 = contacts
    private int accessLevel;
    private ChildLockSettingObject settings;

    /**
     * Holds the level that was active before the last radio change, or -1 when no change has been
     * made since the last resume. It is used to uncheck the old radio row.
     */
    private int previousAccessLevel = -1;

    /**
     * Set by a radio change and cleared on resume. It is passed to setChecked together with the
     * checked state.
     */
    private boolean changed;
    /**
     * Set by the done button when pendingState is not null. After that, further done taps return
     * early.
     */
    private boolean saving;
    private ActionBarMenuItem doneButton;
    // 0 = chat, 1 = group, 2 = channel, 3 = bot
    private int targetType;
    /**
     * Read only by the done handler. While it is null, the done button just closes the fragment.
     */
    private Map<String, Object> pendingState;

    /**
     * The given type is kept in targetType. Each per-type branch below tests for the values 0 to
     * 3.
     */
    public ChildLockSecondFragment(int type) {
        super();
        targetType = type;
        fragmentType = FragmentType.Messenger;
        fragmentName = "ChildLockSecondActivity";
    }

    /**
     * Reads the stored child-lock setting. If there is none, it returns and leaves the fields as
     * they were. Otherwise it picks the object for targetType, maps Everybody to 0 and Nobody to
     * 1, and takes references to that object's exception sets. Any other enum value leaves
     * accessLevel at its previous value, which is 0 at first.
     */
    private void loadSettings() {
        settings = AppPreferences.getInstance().getChildLockSetting();
        if (settings == null)
            return;
        // Clearing the summary makes the next bind rebuild it from the freshly loaded sets.
        summaryText = "";
        // The four branches are identical apart from which per-type object of
        // messengerSettingObject they read.
        if (targetType == 2) {
            MessengerChildLockObject childLockObject = settings.messengerSettingObject.channelSetting;
            if (childLockObject.accessLevel == MessengerChildLockObject.AccessLevelEnum.Everybody) {
                accessLevel = 0;
            } else if (childLockObject.accessLevel == MessengerChildLockObject.AccessLevelEnum.Nobody) {
                accessLevel = 1;
            }
            mineExceptions = childLockObject.exceptionsMines;
            plusExceptions = childLockObject.exceptionsPlus;
        } else if (targetType == 1) {
            MessengerChildLockObject childLockObject = settings.messengerSettingObject.groupSetting;
            if (childLockObject.accessLevel == MessengerChildLockObject.AccessLevelEnum.Everybody) {
                accessLevel = 0;
            } else if (childLockObject.accessLevel == MessengerChildLockObject.AccessLevelEnum.Nobody) {
                accessLevel = 1;
            }
            mineExceptions = childLockObject.exceptionsMines;
            plusExceptions = childLockObject.exceptionsPlus;
        } else if (targetType == 3) {
            MessengerChildLockObject childLockObject = settings.messengerSettingObject.botSetting;
            if (childLockObject.accessLevel == MessengerChildLockObject.AccessLevelEnum.Everybody) {
                accessLevel = 0;
            } else if (childLockObject.accessLevel == MessengerChildLockObject.AccessLevelEnum.Nobody) {
                accessLevel = 1;
            }
            mineExceptions = childLockObject.exceptionsMines;
            plusExceptions = childLockObject.exceptionsPlus;
        } else if (targetType == 0) {
            MessengerChildLockObject childLockObject = settings.messengerSettingObject.chatSetting;
            if (childLockObject.accessLevel == MessengerChildLockObject.AccessLevelEnum.Everybody) {
                accessLevel = 0;
            } else if (childLockObject.accessLevel == MessengerChildLockObject.AccessLevelEnum.Nobody) {
                accessLevel = 1;
            }
            mineExceptions = childLockObject.exceptionsMines;
            plusExceptions = childLockObject.exceptionsPlus;
        }

    }

    private void refresh() {
        updateRows();
    }

    /**
     * Returns the text shown under an exception row. For an empty set, the fixed label is returned
     * and also stored in summaryText. For a non-empty set with no summary yet, it stores the
     * formatted count, starts a lookup for one entry and returns the count. Example: with three
     * guids, the row first shows the formatted 3; when the lookup finishes, it shows that entry's
     * name, the joining word and the formatted 2.
     */
    private String buildSummary(Set<String> guids) {
        if (guids.size() < 1) {
            summaryText = "افزودن";
        } else {

            // This check keeps a rebind from starting another lookup. After the lookup finishes
            // and updateRows rebinds, summaryText is no longer empty and is returned unchanged.
            if (summaryText.isEmpty()) {
                summaryText = NumberFormatHelper.formatNumber(guids.size());
                // only the first entry is named, the rest are counted
                for (String guid : guids) {
                    loadExceptionName(guid, guids.size());
                    break;
                }
            }
        }
        return summaryText;
    }

    /**
     * Handles a tap on a radio row or an exception row. The header and info rows never reach here
     * with a match, because isEnabled excludes them.
     */
    private void onItemClicked(View view, final int position) {
        // updateRows always sets contactsRow to -1, so in practice this branch matches only the
        // everybody and nobody rows.
        if (position == nobodyRow || position == everybodyRow || position == contactsRow) {
            summaryText = "";
            int newAccessLevel;

            int oldAccessLevel = accessLevel;
            if (position == nobodyRow) {
                newAccessLevel = 1;
            } else if (position == everybodyRow) {
                newAccessLevel = 0;
            } else if (position == contactsRow) {
                newAccessLevel = 2;
            } else {
                newAccessLevel = oldAccessLevel;
            }
            // Tapping the row that is already selected leaves everything unchanged. Nothing is
            // stored and the rows are not rebuilt.
            if (newAccessLevel != oldAccessLevel) {
                changed = true;
                // The old level is kept so that onBindViewHolder can uncheck the old radio row
                // while it checks the new one.
                previousAccessLevel = oldAccessLevel;
                accessLevel = newAccessLevel;
                // Settings are read again from AppPreferences before the level is written. Only
                // levels 0 and 1 map to an enum value, so for level 2 no branch writes anything.
                settings = AppPreferences.getInstance().getChildLockSetting();
                if (targetType == 2) {
                    if (accessLevel == 0) {
                        settings.messengerSettingObject.channelSetting.accessLevel = MessengerChildLockObject.AccessLevelEnum.Everybody;
                    } else if (accessLevel == 1) {
                        settings.messengerSettingObject.channelSetting.accessLevel = MessengerChildLockObject.AccessLevelEnum.Nobody;
                    }
                } else if (targetType == 1) {
                    if (accessLevel == 0) {
                        settings.messengerSettingObject.groupSetting.accessLevel = MessengerChildLockObject.AccessLevelEnum.Everybody;
                    } else if (accessLevel == 1) {
                        settings.messengerSettingObject.groupSetting.accessLevel = MessengerChildLockObject.AccessLevelEnum.Nobody;
                    }
                } else if (targetType == 3) {
                    if (accessLevel == 0) {
                        settings.messengerSettingObject.botSetting.accessLevel = MessengerChildLockObject.AccessLevelEnum.Everybody;
                    } else if (accessLevel == 1) {
                        settings.messengerSettingObject.botSetting.accessLevel = MessengerChildLockObject.AccessLevelEnum.Nobody;
                    }
                } else if (targetType == 0) {
                    if (accessLevel == 0) {
                        settings.messengerSettingObject.chatSetting.accessLevel = MessengerChildLockObject.AccessLevelEnum.Everybody;
                    } else if (accessLevel == 1) {
                        settings.messengerSettingObject.chatSetting.accessLevel = MessengerChildLockObject.AccessLevelEnum.Nobody;
                    }
                }

                // Rows are rebuilt after storing because the visible exception row depends on the
                // level. Going from 0 to 1, for example, position 5 changes from the never-allow
                // row to the always-allow row.
                AppPreferences.getInstance().setChildLockSetting(settings);
                updateRows();
            }
        } else if (position == neverAllowRow || position == alwaysAllowRow) {
            Set<String> set;
            if (position == neverAllowRow) {
                set = mineExceptions;
            } else {
                set = plusExceptions;
            }
            // When the set is empty, the chat picker opens directly instead of the exceptions
            // list.
            if (set.isEmpty()) {
                Bundle bundle = new Bundle();
                // The onlySelect flag and the chat type filter limit the picker to selecting
                // targets of this screen's kind: 0 users, 1 groups, 3 bots, 2 channels.
                bundle.putBoolean("onlySelect", true);
                DialogsFragment dialogsFragment;
                dialogsFragment = new DialogsFragment(bundle, true, false);

                if (targetType == 0)
                    dialogsFragment.chatTypeFilter = ChatObject.ChatType.User;
                else if (targetType == 1)
                    dialogsFragment.chatTypeFilter = ChatObject.ChatType.Group;
                else if (targetType == 3)
                    dialogsFragment.chatTypeFilter = ChatObject.ChatType.Bot;
                else if (targetType == 2)
                    dialogsFragment.chatTypeFilter = ChatObject.ChatType.Channel;

                dialogsFragment.setDelegate(new DialogsFragment.DialogsFragmentDelegate() {
                    @Override
                    public void didSelectDialog(DialogsFragment fragment, String object_guid, ChatObject.ChatType chatType, CharSequence userName, boolean isMine) {
                        // The picker is closed before the guid is added. The position is compared
                        // with neverAllowRow as it stands when the selection arrives, not when the
                        // row was tapped. Adding a guid that is already present leaves the set
                        // unchanged.
                        fragment.finishFragment();
                        if (position == neverAllowRow) {
                            mineExceptions.add(object_guid);
                        } else {
                            plusExceptions.add(object_guid);
                        }
                        // Clearing the summary makes the rebind count the set again and look up a
                        // name.
                        summaryText = "";
                        AppPreferences.getInstance().setChildLockSetting(settings);
                        adapter.notifyDataSetChanged();
                    }
                });
                presentFragment(dialogsFragment);
            } else {
                // For a non-empty set, the exceptions list opens with that set, the target type
                // and a flag that is true for the always-allow list. Its result comes back to
                // applyExceptions together with the tapped position.
                ChildLockExceptionsFragment exceptions = new ChildLockExceptionsFragment(set, targetType, position == alwaysAllowRow);
                exceptions.setDelegate((list, force) -> applyExceptions(position, list, force));
                presentFragment(exceptions);
            }
        }

    }

    /**
     * Replaces one exception set with the edited list. When force is true, every guid now in that
     * set is removed from the opposite set, so a guid never ends up in both. The edited setting is
     * stored.
     */
    private void applyExceptions(int my, ArrayList<String> arrayList, boolean force) {
        // Any position other than neverAllowRow is treated as the always-allow set. Example with
        // force true: if the never-allow list is saved as [a, b] while plusExceptions holds {b,
        // c}, plusExceptions ends up as {c}.
        if (my == neverAllowRow) {
            mineExceptions.clear();
            mineExceptions.addAll(arrayList);
            if (force) {
                for (String str : mineExceptions)
                    plusExceptions.remove(str);
            }
        } else {
            plusExceptions.clear();
            plusExceptions.addAll(arrayList);
            if (force) {
                for (String str : plusExceptions)
                    mineExceptions.remove(str);
            }
        }
        AppPreferences.getInstance().setChildLockSetting(settings);
        // The summary is cleared after storing so the rebind rebuilds it from the edited set.
        summaryText = "";
        adapter.notifyDataSetChanged();
    }

    /**
     * Fills summaryText with the display name of one guid and appends how many other entries there
     * are. RowCount is the total size of the set, so RowCount - 1 others are counted. Each branch
     * delivers its result on the main thread and calls updateRows to show it. If no name is found,
     * or the lookup fails, the count set by buildSummary stays in place.
     */
    private void loadExceptionName(final String guid, final int RowCount) {
        if (targetType == 0) {
            // For chats, there is no chat lookup. A 100 ms timer fires on the main thread, and the
            // user is then read from the local database.
            DisposableObserver<Long> disposable = Observable.timer(100, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<Long>() {
                        @Override
                        public void onNext(Long aLong) {
                            UserObject2 user = DatabaseHelper.getInstance().getUser(guid);
                            if (user != null) {
                                summaryText = user.getName();
                                // Names of 10 characters or more are cut to their first 8
                                // characters followed by "...". A 12-character name becomes 11
                                // characters, while a 9-character name is kept whole.
                                if (summaryText.length() >= 10) {
                                    summaryText = summaryText.substring(0, 8) + "...";
                                }

                                // With RowCount 1, only the name is shown. With RowCount 4, the
                                // name is followed by the joining word, the formatted 3 and the
                                // suffix for people.
                                if (RowCount > 1) {
                                    summaryText += " و ";
                                    summaryText += NumberFormatHelper.formatNumber(RowCount - 1) + " نفر دیگر";
                                }
                                // updateRows rebinds the whole list. The new, non-empty
                                // summaryText is then returned by buildSummary without another
                                // lookup.
                                updateRows();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
            // The subscription is registered with the fragment's compositeDisposable.
            compositeDisposable.add(disposable);
        } else if (targetType == 1) {
            // Only the guid and the chat type are given; every optional argument of resolveChatInfo is
            // passed as null.
            DisposableObserver<ChatManager.ChatResult> disposable = ChatManager
                    .getInstance()
                    .resolveChatInfo
                            (
                                    guid,
                                    ChatObject.ChatType.Group,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null
                            )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<ChatManager.ChatResult>() {
                        @Override
                        public void onNext(ChatManager.ChatResult chatResult) {


                            // The group comes from the lookup result. If the result or its group
                            // field is null, the locally stored group is used instead. If both are
                            // null, the summary is not changed.
                            GroupInfoObject groupInfoObject = null;
                            if (chatResult != null && chatResult.group != null) {
                                groupInfoObject = chatResult.group;
                            } else {
                                groupInfoObject = DatabaseHelper.getInstance().getGroup(guid);
                            }
                            if (groupInfoObject != null) {
                                summaryText = groupInfoObject.group_title;
                                if (summaryText.length() >= 10) {
                                    summaryText = summaryText.substring(0, 8) + "...";
                                }

                                // This follows the same truncation and count pattern as the chat
                                // branch, but with the suffix for groups.
                                if (RowCount > 1) {
                                    summaryText += " و ";
                                    summaryText += NumberFormatHelper.formatNumber(RowCount - 1) + " گروه دیگر";
                                }
                                updateRows();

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
        } else if (targetType == 2) {
            DisposableObserver<ChatManager.ChatResult> disposable = ChatManager
                    .getInstance()
                    .resolveChatInfo
                            (
                                    guid,
                                    ChatObject.ChatType.Channel,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null
                            )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<ChatManager.ChatResult>() {
                        @Override
                        public void onNext(ChatManager.ChatResult chatResult) {


                            // The channel comes from the lookup result, with the locally stored
                            // channel as a fallback. If neither yields a channel, the summary is
                            // left as the count.
                            ChannelInfoObject channelInfoObject = null;
                            if (chatResult != null && chatResult.channel != null) {
                                channelInfoObject = chatResult.channel;
                            } else {
                                channelInfoObject = DatabaseHelper.getInstance().getChannel(guid);
                            }
                            if (channelInfoObject != null) {
                                summaryText = channelInfoObject.channel_title;
                                if (summaryText.length() >= 10) {
                                    summaryText = summaryText.substring(0, 8) + "...";
                                }

                                // This follows the same pattern, with the suffix for channels.
                                if (RowCount > 1) {
                                    summaryText += " و ";
                                    summaryText += NumberFormatHelper.formatNumber(RowCount - 1) + " کانال دیگر";
                                }
                                updateRows();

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


        } else if (targetType == 3) {
            DisposableObserver<ChatManager.ChatResult> disposable = ChatManager
                    .getInstance()
                    .resolveChatInfo
                            (
                                    guid,
                                    ChatObject.ChatType.Bot,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null
                            )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<ChatManager.ChatResult>() {
                        @Override
                        public void onNext(ChatManager.ChatResult chatResult) {


                            // The bot comes from the lookup result, with the locally stored bot as
                            // a fallback. If neither yields a bot, the summary is left as the
                            // count.
                            BotInfoObject botInfoObject = null;
                            if (chatResult != null && chatResult.bot != null) {
                                botInfoObject = chatResult.bot;
                            } else {
                                botInfoObject = DatabaseHelper.getInstance().getBot(guid);
                            }
                            if (botInfoObject != null) {
                                summaryText = botInfoObject.bot_title;
                                if (summaryText.length() >= 10) {
                                    summaryText = summaryText.substring(0, 8) + "...";
                                }

                                // This follows the same pattern, with the suffix for bots.
                                if (RowCount > 1) {
                                    summaryText += " و ";
                                    summaryText += NumberFormatHelper.formatNumber(RowCount - 1) + " ربات دیگر";
                                }
                                updateRows();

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
    }

    /**
     * Recomputes every row position from accessLevel. Example: level 0 gives header 0, everybody
     * 1, nobody 2, chat info 3, add-exception header 4, never-allow 5, exception info 6 and a
     * count of 7. Level 1 puts always-allow at 5 instead. Level 2 would show both exception rows,
     * for a count of 8.
     */
    private void updateRows() {
        // The contacts option is never laid out, so its radio row does not appear.
        contactsRow = -1;

        rowCount = 0;

        headerRow = rowCount++;
        everybodyRow = rowCount++;
        nobodyRow = rowCount++;
        chatInfoRow = rowCount++;

        addExceptionRow = rowCount++;

        if (accessLevel == 1 || accessLevel == 2) {
            alwaysAllowRow = rowCount++;
        } else {
            alwaysAllowRow = -1;
        }
        if (accessLevel == 0 || accessLevel == 2) {
            neverAllowRow = rowCount++;
        } else {
            neverAllowRow = -1;
        }

        exceptionInfoRow = rowCount++;
        // The adapter is still null when this runs from onFragmentCreate, before createView has
        // built it.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {

    }

    @Override
    public View createView(Context context) {

        // Sets up the action bar with a back arrow and a title for the target type. It then builds
        // the list and loads the settings, which determine the rows.
        actionBar.setBackButtonImage(R.drawable.ic_arrow_back_white);
        actionBar.setAllowOverlayTitle(true);
        if (targetType == 2) {
            actionBar.setTitle("دسترسی به کانال");
        } else if (targetType == 1) {
            actionBar.setTitle("دسترسی به گروه");
        } else if (targetType == 0) {
            actionBar.setTitle("دسترسی به گفتگوی دو نفره");
        } else if (targetType == 3) {
            actionBar.setTitle("دسترسی به ربات");
        }
        actionBar.getTitleTextView().setPadding(0, 0, 0, 0);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuItemListener() {
            @Override
            public void onItemClick(int id) {
                // Menu id -1 is the back arrow, and id 1 is the done item created below.
                if (id == -1) {
                    finishFragment();
                } else if (id == 1) {
                    if (getParentActivity() == null) {
                        return;
                    }
                    if (saving) {
                        return;
                    }

                    // Without a pending state, done simply closes the fragment. Otherwise it only
                    // sets saving, which makes every later done tap return early.
                    if (pendingState == null) {
                        finishFragment();
                    } else {
                        saving = true;
                    }
                }
            }
        });

        // The done item is 56 dp wide and starts hidden. The progress view placed inside it is
        // hidden as well.
        doneButton = actionBar.createMenu().addItemWithWidth(1, R.drawable.ic_done, AndroidUtilities.dp(56));
        doneButton.setVisibility(View.INVISIBLE);
        loadingView = new ProgressView(context, 1);
        doneButton.addView(loadingView, LayoutHelper.createFrame(-1, -1));
        loadingView.setVisibility(View.INVISIBLE);


        // The adapter is created before the list so that setAdapter below can attach it.
        adapter = new ExceptionsAdapter(context);


        fragmentView = new FrameLayout(context);
        FrameLayout frameLayout = (FrameLayout) fragmentView;
        frameLayout.setBackgroundColor(Theme.getColor("windowBackgroundGray"));

        {
            recyclerView = new RecyclerListView(context);
            recyclerView.setLayoutManager(new CustomLinearLayoutManager(context, RecyclerView.VERTICAL, false));

            recyclerView.setVerticalScrollBarEnabled(false);

            frameLayout.addView(recyclerView, LayoutHelper.createFrame(-1, -1));
            recyclerView.setAdapter(adapter);
            // Taps are sent to onItemClicked with their adapter position, which is then compared
            // with the row fields.
            recyclerView.setOnItemClickListener((view, position) -> onItemClicked(view, position));


        }


        // loadSettings must run before updateRows, because the visible exception rows depend on
        // the loaded accessLevel.
        loadSettings();
        updateRows();

        return fragmentView;
    }

    @Override
    public boolean onFragmentCreate() {
        super.onFragmentCreate();
        {
            // Both calls run updateRows before any view exists. The level is still its default or
            // a previously loaded value, and with no adapter nothing is notified. createView lays
            // the rows out again after loading the settings.
            refresh();
            updateRows();
        }

        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting these values makes the radio rows bind without change animation and with no
        // row treated as the previously selected one.
        previousAccessLevel = -1;
        changed = false;
    }

    /**
     * Maps each position to a cell type and binds it by comparing the position with the fragment's
     * row fields, so it always follows the last updateRows.
     */
    private class ExceptionsAdapter extends RecyclerListView.RecyclerAdapter {
        private Context context;

        public ExceptionsAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return rowCount;
        }

        @Override
        public boolean isEnabled(RecyclerBase.ItemViewHolder holder) {
            // Only the radio rows and the exception rows are clickable. The header and info rows
            // are not.
            int type = holder.getAdapterPosition();
            return type == nobodyRow || type == everybodyRow || type == contactsRow || type == neverAllowRow || type == alwaysAllowRow;
        }

        @Override
        public void onBindViewHolder(RecyclerBase.ItemViewHolder holder, int position) {
            // Settings are read again on every bind, replacing the field that later exception
            // edits store.
            settings = AppPreferences.getInstance().getChildLockSetting();
            switch (holder.getItemViewType()) {
                case 0:

                    // Exception rows show the fixed label when their set is empty, and the summary
                    // from buildSummary otherwise.
                    TextDetailCell textDetailCell = (TextDetailCell) holder.itemView;
                    if (position == alwaysAllowRow) {
                        String value;
                        if (plusExceptions.size() == 0) {
                            value = "افزودن";
                        } else {
                            value = buildSummary(plusExceptions);
                        }
                        // The third argument is true only when the never-allow row is also shown
                        // below this row.
                        textDetailCell.setTextAndValue(LocaleHelper.getStringFor("AlwaysAllow", R.string.AlwaysAllow), value, neverAllowRow != -1);
                    } else if (position == neverAllowRow) {
                        String value;
                        if (mineExceptions.size() == 0) {
                            value = "افزودن";
                        } else {
                            value = buildSummary(mineExceptions);
                        }
                        textDetailCell.setTextAndValue(LocaleHelper.getStringFor("NeverAllow", R.string.NeverAllow), value, false);
                    }
                    break;
                case 1:
                    TextCell textCell = (TextCell) holder.itemView;
                    // The chat info row gets a bottom-divider background, while the exception info
                    // row gets a plain divider. Both texts depend on the target type.
                    if (position == chatInfoRow) {
                        if (targetType == 2) {
                            textCell.setText(LocaleHelper.getString(R.string.ChildLockChannelInfo));
                        } else if (targetType == 0) {
                            textCell.setText(LocaleHelper.getString(R.string.ChildLockChatInfo));
                        } else if (targetType == 1) {
                            textCell.setText(LocaleHelper.getString(R.string.ChildLockGroupInfo));
                        } else if (targetType == 3) {
                            textCell.setText(LocaleHelper.getString(R.string.ChildLockBotInfo));
                        }
                        textCell.setBackgroundDrawable(Theme.getThemedDrawable(context, R.drawable.greydivider_bottom, "windowBackgroundGrayShadow"));
                    } else if (position == exceptionInfoRow) {
                        if (targetType == 2) {
                            textCell.setText(LocaleHelper.getString(R.string.ChildLockExcptionChannelInfo));
                        } else if (targetType == 0) {
                            textCell.setText(LocaleHelper.getString(R.string.ChildLockExcptionChatInfo));
                        } else if (targetType == 1) {
                            textCell.setText(LocaleHelper.getString(R.string.ChildLockExcptionGroupInfo));
                        } else if (targetType == 3) {
                            textCell.setText(LocaleHelper.getString(R.string.ChildLockExcptionBotInfo));
                        }
                        textCell.setBackgroundDrawable(Theme.getThemedDrawable(context, R.drawable.greydivider, "windowBackgroundGrayShadow"));
                    }
                    break;
                case 2:
                    HeaderCell headerCell = (HeaderCell) holder.itemView;
                    // The first header asks about the target type. The add-exception header uses a
                    // localized string.
                    if (position == headerRow) {
                        if (targetType == 2) {
                            headerCell.setText("دسترسی به چه کانال هایی اجازه داده شود؟");
                        } else if (targetType == 1) {
                            headerCell.setText("دسترسی به چه گروه هایی اجازه داده شود؟");
                        } else if (targetType == 0) {
                            headerCell.setText("امکان گفتگوی دو نفره با چه کسانی اجازه داده شود؟");
                        } else if (targetType == 3) {
                            headerCell.setText("دسترسی به چه ربات هایی اجازه داده شود؟");
                        }


                    } else if (position == addExceptionRow) {
                        headerCell.setText(LocaleHelper.getStringFor("AddExceptions", R.string.AddExceptions));
                    }
                    break;

                case 3:
                    // Example after switching from everybody to nobody: previousAccessLevel is 0,
                    // accessLevel is 1 and changed is true. The everybody row is unchecked with
                    // changed passed along, and the nobody row is checked the same way.
                    int radioButtonType = 0;
                    PrivacyRadioCell radioCell = (PrivacyRadioCell) holder.itemView;
                    if (position == everybodyRow) {
                        radioButtonType = 0;
                        radioCell.setOption("همه", previousAccessLevel == radioButtonType, true);
                    } else if (position == contactsRow) {
                        radioButtonType = 2;
                        radioCell.setOption("مخاطبین من", previousAccessLevel == radioButtonType, nobodyRow != -1);
                    } else if (position == nobodyRow) {
                        radioButtonType = 1;
                        radioCell.setOption("هیچ کدام", previousAccessLevel == radioButtonType, false);
                    }

                    // The row for the previous level is always unchecked first. Only a row that is
                    // not the previous level can be checked as the current one.
                    if (previousAccessLevel == radioButtonType) {
                        radioCell.setChecked(false, changed);
                    } else {
                        if (accessLevel == radioButtonType) {
                            radioCell.setChecked(true, changed);
                        }
                    }
                    break;
            }
        }

        @Override
        public RecyclerBase.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            switch (viewType) {
                // View type 0 is an exception row, 1 an info text, 2 a header and 3 a radio
                // option. The default case also builds a radio cell.
                case 0:
                    view = new TextDetailCell(context);
                    view.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
                    break;
                case 1:
                    view = new TextCell(context);
                    break;
                case 2:
                    view = new HeaderCell(context);
                    view.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
                    break;
                case 3:
                default:
                    view = new PrivacyRadioCell(context);
                    view.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
                    break;

            }
            return new RecyclerListView.ItemHolder(view);
        }

        @Override
        public int getItemViewType(int position) {
            // A hidden row holds -1 and never matches a position. Any unmatched position falls
            // back to type 0.
            if (position == neverAllowRow || position == alwaysAllowRow) {
                return 0;
            } else if (position == chatInfoRow || position == exceptionInfoRow) {
                return 1;
            } else if (position == headerRow || position == addExceptionRow) {
                return 2;
            } else if (position == everybodyRow || position == contactsRow || position == nobodyRow) {
                return 3;
            } else {
                return 0;
            }
        }
    }

}
