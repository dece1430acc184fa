/*
 * Common base for the IPTV screens. It creates the panel request helper with itself as the
 * callback, adds a search view to the layout's toolbar, and moves the screen's content into a
 * drawer layout. A subclass must call setContentView before setupToolbar and setupNavigation. It
 * must also call setupNavigation before setupUserDrawer or setupGuestDrawer, because those read
 * the drawer field that setupNavigation fills. Both drawer setups rebuild the menu from
 * AppController.menuItems, so running one again after sign-in or sign-out refreshes the header and
 * the menu together.
 */
package ir.velsavan.iptv.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.ArrayList;
import java.util.List;

import ir.privator.core.customview.searchview.SearchHistory;
import ir.privator.core.customview.searchview.SearchItem;
import ir.privator.core.customview.searchview.SearchView;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.activity.common.ChangePasswordActivity;
import ir.velsavan.iptv.activity.common.LoginActivity;
import ir.velsavan.iptv.activity.common.RedeemActivity;
import ir.velsavan.iptv.activity.dedicated.HomeActivity;
import ir.velsavan.iptv.activity.dedicated.MyFavActivity;
import ir.velsavan.iptv.activity.dedicated.MyPlayActivity;
import ir.velsavan.iptv.activity.dedicated.RecordProgramActivity;
import ir.velsavan.iptv.activity.dedicated.SearchResultActivity;
import ir.velsavan.iptv.app.AppController;
import ir.velsavan.iptv.helper.ApiRequest;
import ir.velsavan.iptv.model.iptv.det.menuDet.MenuDet;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Base of the IPTV screens: the panel requests (answers come to onResponse), the search bar over
 * the toolbar, and the drawer with the user's or the guest's header and the panel's menu (its
 * pages and the user's own lists).
 */
public class BaseActivity extends AppCompatActivity implements ApiRequest.ApiCallback {
    protected String TAG = getClass().getSimpleName();
    protected Context context;
    protected AppCompatActivity activity;
    protected ApiRequest apiRequest;
    protected String pageType;
    protected boolean clearLastVersion;
    protected Drawer drawer;
    protected ImageView avatarView;
    protected SearchView searchView;
    /**
     * Created in onCreate, and both initSearchView and onSearchSubmitted read it, so both need
     * onCreate to have run first.
     */
    protected SearchHistory searchHistory;

    /** The side drawer: a header and the menu list, beside the screen's own layout. */
    public class Drawer {
        final DrawerLayout layout;
        final TextView nameText;
        final TextView walletText;
        final TextView passwordText;
        final ListView menuList;

        Drawer(DrawerLayout layout, TextView nameText, TextView walletText, TextView passwordText, ListView menuList) {
            this.layout = layout;
            this.nameText = nameText;
            this.walletText = walletText;
            this.passwordText = passwordText;
            this.menuList = menuList;
        }

        public void openDrawer() {
            layout.openDrawer(Gravity.START);
        }

        public void closeDrawer() {
            layout.closeDrawer(Gravity.START);
        }

        /** Marks the menu item as chosen; with fireOnClick it is also opened. */
        public void setSelection(int identifier, boolean fireOnClick) {
            // Out-of-range identifiers are ignored instead of being passed to the list, including
            // any value before a menu is set, when the count is 0.
            if (identifier < 0 || identifier >= menuList.getCount()) {
                return;
            }
            menuList.setItemChecked(identifier, true);
            if (fireOnClick) {
                // performItemClick with a null view still reaches the listener set in setupMenu,
                // which opens the item at that position exactly as a tap would.
                menuList.performItemClick(null, identifier, identifier);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context and activity both point at this instance, and they are set before the request
        // helper and the history, which both take the context.
        context = this;
        activity = this;
        apiRequest = new ApiRequest(context, this);
        searchHistory = new SearchHistory(context);
    }

    /** Lays the search bar over the layout's toolbar. */
    protected void setupToolbar() {
        // The subclass layout must contain a ViewGroup with the id toolbar, or the addView below
        // fails on null. The search view fills the whole toolbar.
        ViewGroup toolbar = findViewById(R.id.toolbar);
        searchView = new SearchView(context);
        searchView.setBackgroundResource(android.R.color.white);
        toolbar.addView(searchView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The search bar hands submitted queries to onSearchSubmitted. */
    protected void initSearchView() {
        // searchView stays null until setupToolbar runs, so setupToolbar must come first. The
        // history size passed along is read at submit time, before this query is added to the
        // history.
        searchView.setOnQuerySubmitListener(query -> onSearchSubmitted(query, searchHistory.items().size()));
    }

    /** Keeps the query in the history and shows its results. */
    protected void onSearchSubmitted(String query, int lastItemCount) {
        // The query is stored first and then passed as it is to SearchResultActivity; an empty
        // query is not checked or skipped.
        searchHistory.addItem(new SearchItem(query));
        startActivity(SearchResultActivity.createIntent(context, query));
    }

    /** Puts the screen's layout into a drawer layout whose side panel holds the header and the menu. */
    protected void setupNavigation() {
        ViewGroup content = findViewById(android.R.id.content);
        // Takes the single root view the subclass set with setContentView, so this method must run
        // after setContentView.
        View screen = content.getChildAt(0);
        // The view must leave content before it can be added to the drawer layout, which then
        // becomes content's only child.
        content.removeView(screen);
        DrawerLayout layout = new DrawerLayout(context);
        layout.addView(screen, new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout panel = new LinearLayout(context);
        panel.setId(R.id.drawer_panel);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundResource(android.R.color.white);
        avatarView = new ImageView(context);
        avatarView.setImageResource(R.mipmap.ic_avatar_large);
        panel.addView(avatarView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView nameText = new TextView(context);
        nameText.setId(R.id.drawer_name);
        panel.addView(nameText);
        TextView walletText = new TextView(context);
        walletText.setId(R.id.drawer_wallet);
        panel.addView(walletText);
        TextView passwordText = new TextView(context);
        passwordText.setId(R.id.drawer_change_password);
        passwordText.setText(R.string.iptv_change_password);
        // Hidden until setupUserDrawer shows it, so a guest never sees the change-password entry.
        passwordText.setVisibility(View.GONE);
        passwordText.setOnClickListener(v -> {
            startActivity(ChangePasswordActivity.createIntent(context));
            drawer.closeDrawer();
        });
        panel.addView(passwordText);
        ListView menuList = new ListView(context);
        menuList.setId(R.id.drawer_menu);
        menuList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        panel.addView(menuList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The panel is 280 dp wide, for example 840 px at density 3. START gravity marks this
        // child as the sliding panel on the start side of the layout direction.
        DrawerLayout.LayoutParams panelParams = new DrawerLayout.LayoutParams(
                (int) (280 * getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.MATCH_PARENT);
        panelParams.gravity = Gravity.START;
        layout.addView(panel, panelParams);
        content.addView(layout);
        // From this point drawer is non-null, and the header setups and all the click listeners
        // depend on that.
        drawer = new Drawer(layout, nameText, walletText, passwordText, menuList);
    }

    /** Header of a signed-in user: name, wallet (a tap charges it) and the way to change the password; then the menu. */
    protected void setupUserDrawer() {
        drawer.nameText.setText(AppController.getPreference("user_name"));
        // Clears the login listener that an earlier guest setup may have put on the name.
        drawer.nameText.setOnClickListener(null);
        String money = AppController.getPreference("user_money");
        // When no money is stored the wallet line is blank; otherwise the stored value is
        // formatted into iptv_wallet.
        drawer.walletText.setText(money == null ? "" : getString(R.string.iptv_wallet, money));
        drawer.walletText.setOnClickListener(v -> {
            startActivity(new Intent(context, RedeemActivity.class));
            drawer.closeDrawer();
        });
        drawer.passwordText.setVisibility(View.VISIBLE);
        setupMenu();
    }

    /** Header of a guest: the way to log in; then the menu. */
    protected void setupGuestDrawer() {
        drawer.nameText.setText(R.string.iptv_login_or_register);
        drawer.nameText.setOnClickListener(v -> {
            startActivity(LoginActivity.createIntent(context));
            drawer.closeDrawer();
        });
        drawer.walletText.setText("");
        // Drops the wallet listener that an earlier user setup set, so a guest's blank wallet line
        // opens nothing.
        drawer.walletText.setOnClickListener(null);
        drawer.passwordText.setVisibility(View.GONE);
        setupMenu();
    }

    private void setupMenu() {
        // menuItems is read once per setup, and a null list gives an empty menu. The click
        // listener keeps this same list, so its positions stay in step with the adapter's titles
        // even if AppController.menuItems is replaced later.
        final List<MenuDet> items = AppController.menuItems == null ? new ArrayList<>() : AppController.menuItems;
        List<String> titles = new ArrayList<>();
        for (MenuDet item : items) {
            titles.add(menuTitle(item));
        }
        drawer.menuList.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_activated_1, titles));
        drawer.menuList.setOnItemClickListener((parent, view, position, id) -> {
            MenuDet item = items.get(position);
            if (item.type == MenuDet.Type.page) {
                // For panel pages, the list position is passed along with the page type.
                startActivity(HomeActivity.createIntent(context, item.page_type, position));
            } else if (item.type == MenuDet.Type.my_fav) {
                startActivity(MyFavActivity.createIntent());
            } else if (item.type == MenuDet.Type.my_record) {
                startActivity(RecordProgramActivity.createIntent());
            } else if (item.type == MenuDet.Type.my_play) {
                startActivity(MyPlayActivity.createIntent());
            }
            // Dividers and any other type open nothing, but they still close the drawer.
            drawer.closeDrawer();
        });
    }

    private String menuTitle(MenuDet item) {
        switch (item.type) {
            case divider:
                return "—";
            case my_fav:
                return getString(R.string.iptv_my_fav);
            case my_record:
                return getString(R.string.iptv_my_record);
            case my_play:
                return getString(R.string.iptv_my_play);
            // Panel pages and any type not listed here show the name the panel sent.
            default:
                return item.name;
        }
    }

    /** Touching anything but a text field hides the keyboard. */
    public void setupKeyboardHiding(View view, final Activity activity) {
        // EditTexts keep their own touch handling, so focusing a field still works. Every other
        // view gets this listener, which replaces any touch listener it had.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener((v, event) -> {
                View focus = activity.getCurrentFocus();
                if (focus != null) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                }
                // Returning false leaves the touch unconsumed, so clicks and scrolling still reach
                // the view.
                return false;
            });
        }
        if (view instanceof ViewGroup) {
            // Recurses through the whole tree, so one call on the root covers every view that
            // exists at that moment; views added later get nothing.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setupKeyboardHiding(((ViewGroup) view).getChildAt(i), activity);
            }
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
    }

    @Override
    public void onFailure(Call call, Throwable t) {
    }
}
