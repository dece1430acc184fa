/*
 * Shows a Rubino page: the user's own (no-argument constructor) or another one, which may still be
 * the user's current one. onFragmentCreate registers for three notifications and starts loading.
 * The own page refreshes through refreshProfiles; another page goes through loadProfile, whose
 * cached copy is used at once. show() rebuilds the whole layout from profile and posts. It runs on
 * createView, when posts arrive and on each matching notification. A profileInfoLoaded for this
 * page's id triggers the posts request. The observers are removed in onFragmentDestroy.
 */
package ir.velsavan.iptv.fragment;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.jallavan.messenger.NotificationCenter;
import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.velsavan.iptv.fragment.rubino.NotificationBadgeView;
import ir.velsavan.iptv.fragment.rubino.PostGridView;
import ir.velsavan.iptv.fragment.rubino.RubinoProfileHeaderView;
import ir.velsavan.iptv.fragment.rubino.RubinoRepository;
import ir.velsavan.iptv.helper.InstaAppPreferences;
import ir.velsavan.iptv.model.Rubino;
import ir.velsavan.iptv.model.RubinoPostObject;
import ir.velsavan.iptv.model.RubinoProfileObject;
import ir.velsavan.iptv.useractions.LinkOpener;

/**
 * A Rubino page: the user's own (no argument) or another one. It shows what is known of the page
 * at once and refreshes when the page's answer arrives.
 */
public class ProfileFragment extends BaseFragment implements NotificationCenter.NotificationObserver {
    /**
     * Replaced whenever a newer copy is found, in the repository's profileCache or, for the own
     * page, in preferences; show() always reads the current value.
     */
    private RubinoProfileObject profile;
    /**
     * Fixed at construction and decides the badge, the page chooser, how the page is loaded and
     * where its posts come from.
     */
    private final boolean isMine;
    /**
     * Null until createView, so callbacks that can arrive earlier check it before calling show().
     */
    private LinearLayout layout;
    private RubinoProfileHeaderView header;
    /**
     * Filled only by loadPosts, which runs after a profileInfoLoaded for this page; until then no
     * post grid is shown.
     */
    private final java.util.ArrayList<RubinoPostObject> posts = new java.util.ArrayList<>();

    public ProfileFragment() {
        profile = InstaAppPreferences.getInstance().getMyProfile();
        isMine = true;
    }

    public ProfileFragment(RubinoProfileObject profile) {
        this.profile = profile;
        // A page passed in is treated as the user's own when it is their current profile.
        isMine = profile.isMyCurrentProfile();
    }

    @Override
    public boolean onFragmentCreate() {
        // The observers are registered before any request is started, so a notification sent as
        // soon as the answer arrives is not missed.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.profileInfoLoaded);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.profileRelationChanged);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.newEventsCountChanged);
        if (isMine) {
            // the user's pages and the current one's details; profileInfoLoaded tells when it is in
            compositeDisposable.add(RubinoRepository.getInstance().refreshProfiles(true, false)
                    .subscribe(done -> {
                    }, error -> {
                    }));
        } else {
            // A non-null return is a known copy that is shown at once; the fresh answer comes
            // later through profileInfoLoaded.
            RubinoProfileObject cached = RubinoRepository.getInstance().loadProfile(compositeDisposable, false, profile.id, true);
            if (cached != null) {
                profile = cached;
            }
        }
        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy() {
        // Removes the same three observers registered in onFragmentCreate, so no notification
        // reaches a destroyed fragment.
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.profileInfoLoaded);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.profileRelationChanged);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.newEventsCountChanged);
        super.onFragmentDestroy();
    }

    @Override
    public View createView(Context context) {
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The header is created once and re-added by every show(), after removeAllViews has
        // detached it.
        header = new RubinoProfileHeaderView(context, profile);
        fragmentView = layout;
        show();
        return fragmentView;
    }

    private void show() {
        // show() starts from an empty layout each time, so repeated calls never duplicate rows.
        layout.removeAllViews();
        TextView username = new TextView(layout.getContext());
        username.setText(profile.getUsername());
        layout.addView(username);
        // the header: photo, counts, name, bio and the buttons for the page
        header.setProfile(profile);
        header.refresh();
        layout.addView(header);
        // The badge appears only on the user's own page and only when at least one of the two
        // counts is above zero.
        if (isMine && (profile.new_general_count > 0 || profile.new_follow_request_count > 0)) {
            // what is new for the page: a tap opens the events feed
            NotificationBadgeView badge = new NotificationBadgeView(layout.getContext());
            // A zero count passes null rather than "0"; e.g. general 3 and requests 0 give ("3",
            // null).
            badge.setTexts(profile.new_general_count > 0 ? String.valueOf(profile.new_general_count) : null,
                    profile.new_follow_request_count > 0 ? String.valueOf(profile.new_follow_request_count) : null, 0);
            layout.addView(badge, new LinearLayout.LayoutParams(-2, -2));
        }
        if (isMine) {
            // the username opens the chooser of the user's own pages
            username.setOnClickListener(v ->
                    RubinoRepository.getInstance().createProfileChooser(getParentActivity()).show());
        }
        // the page's posts, three to a row; a tap opens the post
        for (int i = 0; i < posts.size(); i += 3) {
            PostGridView row = new PostGridView(layout.getContext());
            row.setItemsCount(3);
            // Only the row starting at index 0 is marked first.
            row.setIsFirst(i == 0);
            for (int j = 0; j < 3; j++) {
                row.setPostAt(j, i + j, i + j < posts.size() ? posts.get(i + j) : null);
            }
            row.setDelegate((parent, position, post, index) -> new LinkOpener().openPost(post, false));
            layout.addView(row);
        }
    }

    private void loadPosts() {
        // The fetched list replaces posts wholesale rather than adding to it, so reloading never
        // doubles the grid.
        compositeDisposable.add(RubinoRepository.getInstance().fetchPosts(isMine, profile.id, null, null, 51, Rubino.SortEnum.FromMax)
                .subscribe(list -> {
                    posts.clear();
                    posts.addAll(list.posts);
                    // The answer can come before createView or after the view is gone; show() is
                    // called only while a layout exists.
                    if (layout != null) {
                        show();
                    }
                }, error -> {
                }));
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // A new events count only needs a redraw, because show() reads the counts from the current
        // profile.
        if (id == NotificationCenter.newEventsCountChanged) {
            if (layout != null) {
                show();
            }
            return;
        }
        // For the own page, the latest own profile is read first, so the id compared below is the
        // current one even after the user switches pages.
        if (isMine && id == NotificationCenter.profileInfoLoaded) {
            profile = InstaAppPreferences.getInstance().getMyProfile();
        }
        // args[0] is the id the notification is about; notifications for other pages are ignored.
        if (profile.id != null && profile.id.equals(args[0])) {
            // The cached copy, if there is one, replaces profile; for profileRelationChanged this
            // is the only effect before the redraw.
            RubinoProfileObject loaded = RubinoRepository.getInstance().profileCache.get(profile.id);
            if (loaded != null) {
                profile = loaded;
            }
            if (id == NotificationCenter.profileInfoLoaded) {
                // Posts are requested only when the page's info itself was loaded, not on relation
                // changes.
                loadPosts();
            }
            if (layout != null) {
                show();
            }
        }
    }
}
