/*
 * Builds a tab row with a scrolling list below it. Each position a of mediaTabs whose value is 1
 * gets a tab titled TITLES[a], which loads with the filter at ordinal a of
 * GetMessagesInput.FilterTypeEnum, so the two arrays and the enum must keep the same order. load
 * clears the list, cancels any answer still pending and asks ChatManager for that filter's
 * messages. It then adds one text row per message.
 */
package ir.velsavan.iptv.fragment.messanger;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import io.reactivex.observers.DisposableObserver;
import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.ralbefen.messenger.manager.ChatManager;
import ir.velsavan.iptv.logging.AppLogger;
import ir.velsavan.iptv.model.FragmentType;
import ir.velsavan.iptv.model.GetMessagesInput;
import ir.velsavan.iptv.model.LoadMessagesResult;
import ir.velsavan.iptv.model.messenger.RGHMessage;

/**
 * A chat's shared files, one tab per kind the flags allow (media, files, music, voice, links in
 * that order, 1 = shown); a tab lists that kind's newest messages.
 */
public class SharedMediaFragment extends BaseFragment {
    /**
     * The titles are in the same order as the filter enum's constants, since both are indexed by
     * the same a.
     */
    private static final String[] TITLES = {"رسانه", "فایل", "موسیقی", "صدا", "لینک"};
    private final int[] mediaTabs;
    private final ChatManager.ChatResult chat;
    private LinearLayout list;
    /**
     * The one request whose answer may still fill the list; it is replaced on every load.
     */
    private DisposableObserver<LoadMessagesResult> pending;

    public SharedMediaFragment(int[] mediaTabs, ChatManager.ChatResult chat) {
        fragmentType = FragmentType.Messenger;
        fragmentName = "SharedMediaFragment";
        this.mediaTabs = mediaTabs;
        this.chat = chat;
    }

    @Override
    public View createView(Context context) {
        actionBar.setTitle("فایل های اشتراکی");
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout tabs = new LinearLayout(context);
        layout.addView(tabs, LayoutHelper.createLinear(-1, 48));
        GetMessagesInput.FilterTypeEnum first = null;
        // The loop stops at the shorter of mediaTabs and TITLES, so extra flags are ignored.
        for (int a = 0; a < mediaTabs.length && a < TITLES.length; a++) {
            // For example, {0, 1, 1, 0, 0} gives two tabs with the second and third titles, and
            // the first of them loads at once.
            if (mediaTabs[a] != 1) {
                continue;
            }
            GetMessagesInput.FilterTypeEnum filter = GetMessagesInput.FilterTypeEnum.values()[a];
            if (first == null) {
                // The first allowed tab's filter is kept so the screen opens on it; with no
                // allowed tab there are no tabs and the list stays empty.
                first = filter;
            }
            TextView tab = new TextView(context);
            tab.setText(TITLES[a]);
            tab.setGravity(Gravity.CENTER);
            // Each tab captures its own filter, so a tap loads that kind, and tapping the shown
            // tab loads it again.
            tab.setOnClickListener(v -> load(filter));
            tabs.addView(tab, LayoutHelper.createLinear(0, -1, 1f));
        }
        ScrollView scroll = new ScrollView(context);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        layout.addView(scroll, LayoutHelper.createLinear(-1, -1));
        fragmentView = layout;
        if (first != null) {
            load(first);
        }
        return fragmentView;
    }

    private void load(GetMessagesInput.FilterTypeEnum filter) {
        // The old rows are cleared at once, before the new answer arrives.
        list.removeAllViews();
        if (pending != null) {
            // Disposing the earlier request keeps a slow answer for another tab from adding its
            // rows to this one.
            pending.dispose();
        }
        compositeDisposable.add(pending = ChatManager.getInstance().loadFilteredMessages(chat, 0, filter, 0)
                .subscribeWith(new DisposableObserver<LoadMessagesResult>() {
                    @Override
                    public void onNext(LoadMessagesResult result) {
                        for (RGHMessage message : result.messages) {
                            TextView row = new TextView(list.getContext());
                            // A file's name is shown when the message carries one; otherwise the
                            // row shows the message text.
                            row.setText(message.file_inline != null && message.file_inline.file_name != null ? message.file_inline.file_name : message.text);
                            row.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                            row.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
                            row.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(12), AndroidUtilities.dp(16), AndroidUtilities.dp(12));
                            list.addView(row, LayoutHelper.createLinear(-1, -2));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the list stays as it was cleared, and the failure is only
                        // logged.
                        AppLogger.logException(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }
}
