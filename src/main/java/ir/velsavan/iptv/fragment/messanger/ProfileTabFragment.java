/*
 * Builds a screen with two equal tabs above a container and embeds a RubinoProfileListFragment in
 * that container by hand. showTab recolors the tabs and destroys the old list fragment. It then
 * creates, sets up and inserts a new one of the followers or followings type for the profile's id.
 * Only one embedded list is alive at a time, held in list, and onFragmentDestroy passes the
 * destroy on to it.
 */
package ir.velsavan.iptv.fragment.messanger;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.jallavan.messenger.LocaleHelper;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.ui.ActionBar.ActionBar;
import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.fragment.rubino.RubinoProfileListFragment;
import ir.velsavan.iptv.model.RubinoProfileObject;

/**
 * A Rubino page's followers (tab 0) and followings (tab 1), one tab each, the list of the chosen
 * tab below them.
 */
public class ProfileTabFragment extends BaseFragment {
    private final RubinoProfileObject profile;
    /**
     * Any value other than 0 opens followings, since showTab tests only for 0.
     */
    private final int startTab;
    private final TextView[] tabs = new TextView[2];
    private FrameLayout listContainer;
    /**
     * The list fragment now shown; null until the first showTab.
     */
    private RubinoProfileListFragment list;

    public ProfileTabFragment(RubinoProfileObject profile, int tab) {
        this.profile = profile;
        this.startTab = tab;
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_arrow_back_white);
        actionBar.setTitle(profile.getUsername());
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuItemListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
        LinearLayout tabRow = new LinearLayout(context);
        String[] titles = {LocaleHelper.getString(R.string.rubinoFollowers), LocaleHelper.getString(R.string.rubinoFollowings)};
        for (int i = 0; i < 2; i++) {
            final int tab = i;
            tabs[i] = new TextView(context);
            tabs[i].setText(titles[i]);
            tabs[i].setGravity(Gravity.CENTER);
            tabs[i].setOnClickListener(v -> showTab(context, tab));
            // Width 0 with weight 1 splits the row evenly between the two tabs.
            tabRow.addView(tabs[i], LayoutHelper.createLinear(0, -1, 1f));
        }
        layout.addView(tabRow, LayoutHelper.createLinear(-1, 48));
        listContainer = new FrameLayout(context);
        // Height 0 with weight 1 gives the list all the height left under the 48dp tab row.
        layout.addView(listContainer, LayoutHelper.createLinear(-1, 0, 1f));
        fragmentView = layout;
        // Runs last, since it needs both tabs and listContainer to exist.
        showTab(context, startTab);
        return fragmentView;
    }

    /** Puts the tab's list below the tabs, in place of the other's. */
    private void showTab(Context context, int tab) {
        for (int i = 0; i < 2; i++) {
            tabs[i].setTextColor(Theme.getColor(i == tab ? "rubinoBlackColor" : "rubinoGrayColor"));
        }
        if (list != null) {
            // The old list is destroyed here, as nothing else in this class ends it once it is
            // replaced.
            list.onFragmentDestroy();
        }
        list = new RubinoProfileListFragment(tab == 0 ? RubinoProfileListFragment.followersType : RubinoProfileListFragment.followingsType, profile.id);
        // The child is set up by hand in this order: parentLayout, onFragmentCreate, its own
        // action bar, then its view; only the view is placed in listContainer.
        list.parentLayout = parentLayout;
        list.onFragmentCreate();
        list.actionBar = list.createActionBar(context);
        // Clearing first leaves only the new list's view in the container.
        listContainer.removeAllViews();
        listContainer.addView(list.createView(context), LayoutHelper.createFrame(-1, -1));
    }

    @Override
    public void onFragmentDestroy() {
        if (list != null) {
            list.onFragmentDestroy();
        }
        // The child is destroyed before this fragment's own teardown.
        super.onFragmentDestroy();
    }
}
