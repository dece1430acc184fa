/*
 * Shows one server-defined content page as a vertical list, using page type "homeandroid2" when
 * the launching intent gives none. onCreate calls findViews, readIntentExtras, initialize and
 * setupSearch in that order. initialize sends three requests: an update check for the home type
 * only, the side menu when AppController.menuItems is still null, and the page itself. onResponse
 * routes update, page and menu bodies by runtime type to handleUpdate, showPage and onMenuLoaded.
 * The fetched page is kept in pageOutput and saved in the instance state. AppController.menuItems
 * is shared, so once it is filled, later instances only rebuild the drawer header.
 */
package ir.velsavan.iptv.activity.dedicated;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.google.firebase.crash.FirebaseCrash;

import ir.velsavan.iptv.R;
import ir.velsavan.iptv.activity.BaseActivity;
import ir.velsavan.iptv.activity.common.ActivationEnterPhoneActivity;
import ir.velsavan.iptv.activity.common.ProfileActivity;
import ir.velsavan.iptv.adapter.PageAdapter;
import ir.velsavan.iptv.app.AppController;
import ir.velsavan.iptv.appUpdate.UpdateActivity;
import ir.velsavan.iptv.appUpdate.UpdateInput;
import ir.velsavan.iptv.appUpdate.UpdateOutput;
import ir.velsavan.iptv.appUpdate.VersionUtil;
import ir.velsavan.iptv.dialog.MessageDialog;
import ir.velsavan.iptv.helper.ImageLoaderHelper;
import ir.velsavan.iptv.model.iptv.det.menuDet.MenuDet;
import ir.velsavan.iptv.model.iptv.input.GetPageInput;
import ir.velsavan.iptv.model.iptv.output.GetPageOutput;
import ir.velsavan.iptv.model.iptv.output.MenuOutPut;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class HomeActivity extends BaseActivity {

    ImageView toolbarCenterIcon;
    /**
     * Last page response received, whatever its status; refreshPage reuses it instead of sending
     * another request, and it is saved and restored under the key "Response".
     */
    private GetPageOutput pageOutput;
    private RecyclerView recyclerView;
    private PageAdapter pageAdapter;
    /**
     * Drawer item to select in onResume; it stays 0 when the intent has no IDENTIFIER extra.
     */
    private int identifier;
    ImageView searchIcon;
    ImageView menuIcon;
    private boolean loaded = false;
    private int orientation;
    View progressBar;
    /**
     * Installed version, read once in initialize and compared in handleUpdate with the server's
     * latest version.
     */
    String currentVersion;

    /**
     * A stored "token" preference decides between the user drawer and the guest drawer, and
     * whether the avatar URL is loaded. Whenever avatarView exists, its click opens the profile
     * and closes the drawer.
     */
    private void initProfile() {
        if (AppController.getPreference("token") != null)
            setupUserDrawer();
        else
            setupGuestDrawer();

        //avatar
        if (AppController.getPreference("token") != null) {
            String avatarUrl = AppController.getPreference("user_avatar_url");
            if (avatarUrl != null && avatarView != null) {
                ImageLoaderHelper.loadImage(context, avatarView, avatarUrl, R.mipmap.ic_avatar_large);
            }
        }
        if (avatarView != null) {
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(ProfileActivity.getStartIntent(context));
                    drawer.closeDrawer();
                }
            });
        }
    }

    private void initMenuButton() {
        menuIcon.setImageDrawable(getResources().getDrawable(R.mipmap.ic_menu_white));
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer();
            }
        });
    }

    /**
     * A missing bundle and a bundle without "page_type" both fall back to "homeandroid2";
     * Bundle.getInt returns 0 for a missing "IDENTIFIER".
     */
    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            pageType = bundle.getString("page_type", "homeandroid2");
            identifier = bundle.getInt("IDENTIFIER");
        } else {
            pageType = "homeandroid2";
        }
    }

    /**
     * Reached from initialize or onResume when menu items are already cached, and otherwise from
     * onMenuLoaded once the menu has arrived.
     */
    private void setupHeader() {
        initProfile();
        initMenuButton();
    }

    /**
     * Writes the same two extra keys that readIntentExtras reads back.
     */
    public static Intent createIntent(Context context, String pageType, int identifier) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("page_type", pageType);
        intent.putExtra("IDENTIFIER", identifier);
        return intent;
    }

    /**
     * Reached only for an UpdateOutput whose status is "1". When compareVersions returns zero or a
     * positive value, nothing happens.
     */
    private void handleUpdate(UpdateOutput respond) {

        if (VersionUtil.compareVersions(currentVersion, respond.lastVersion) < 0) {
            /*
            Shows the update screen when the server reports a newer version than the installed one.
            */
            Intent intent = UpdateActivity.newIntent(HomeActivity.this, respond);
            startActivity(intent);
        }
    }

    /**
     * pageOutput is stored before the status check, so it is kept even when the status is not "1".
     * Only status "1" hides the spinner and attaches a new adapter; any other status leaves the
     * list and the spinner as they are.
     */
    private void showPage(GetPageOutput pageOutput) {

        this.pageOutput = pageOutput;

        switch (pageOutput.status) {
            case "1":
                //Service is OK
                progressBar.setVisibility(View.INVISIBLE);
                // The PageAdapter flag is true only for the home page type; refreshPage chooses it
                // the same way.
                if (pageType.equals("homeandroid2"))
                    pageAdapter = new PageAdapter(context, true, pageOutput);
                else
                    pageAdapter = new PageAdapter(context, false, pageOutput);
                recyclerView.setAdapter(pageAdapter);
                break;
        }
    }

    /**
     * Replaces the shared AppController.menuItems with the list from the response. For a signed-in
     * user four entries are appended to that same list, so a 5-item server menu becomes 9 items:
     * the divider, then favorites, records and played.
     */
    private void onMenuLoaded(MenuOutPut menuOutPut) {
        AppController.menuItems = menuOutPut.menuDets;
        if (AppController.getPreference("token") != null) {
            MenuDet menuDet = new MenuDet();
            menuDet.type = MenuDet.Type.divider;
            AppController.menuItems.add(menuDet);
            menuDet = new MenuDet();
            menuDet.type = MenuDet.Type.my_fav;
            AppController.menuItems.add(menuDet);
            menuDet = new MenuDet();
            menuDet.type = MenuDet.Type.my_record;
            AppController.menuItems.add(menuDet);
            menuDet = new MenuDet();
            menuDet.type = MenuDet.Type.my_play;
            AppController.menuItems.add(menuDet);
        }
        // The header is built only after the shared menu list is final.
        setupHeader();
        Log.d(TAG, "onGetMenuResponse: ");
    }

    /**
     * Carries no IDENTIFIER extra, so readIntentExtras leaves identifier at 0.
     */
    public static Intent createPageIntent(String type) {
        Intent intent = new Intent(AppController.getInstance(), HomeActivity.class);
        intent.putExtra("page_type", type);
        return intent;
    }

    /**
     * Must run before initialize and setupSearch, which use these views without null checks.
     */
    void findViews() {
        progressBar = findViewById(R.id.circular_progress);
        toolbarCenterIcon = findViewById(R.id.toolbar_center_icon_ic);
        recyclerView = findViewById(R.id.recyclerview);
        menuIcon = findViewById(R.id.first_right_icon_ic);
        searchIcon = findViewById(R.id.search_ic);
    }

    void initialize() {
        currentVersion = VersionUtil.getAppVersion(context);
        toolbarCenterIcon.setVisibility(View.VISIBLE);
        // The layout manager is set before refreshPage, so any adapter attached later already has
        // a layout.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        setupToolbar();
        setupNavigation();
        initSearchView();
        loaded = true;
        requestAppUpdate();
        // The first instance without a cached menu requests it and leaves the header to
        // onMenuLoaded; later instances reuse the shared list and build the header at once.
        if (AppController.menuItems == null) {
            apiRequest.getMenu();
        } else {
            setupHeader();
        }
        refreshPage();
    }

    void setupSearch() {
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchView.showSearch(true);
            }
        });
        setupKeyboardHiding(findViewById(R.id.root_lay), this);
    }

    /**
     * With nothing cached, it shows the spinner and requests pageType with an empty list and an
     * empty string. Once pageOutput has been set by showPage or by a restore, a later call only
     * rebuilds the adapter from it, without a request.
     */
    public void refreshPage() {
        if (pageOutput == null) {
            progressBar.setVisibility(View.VISIBLE);
            SearchResultActivity.searchSuffix = pageType;
            apiRequest.getPage(new GetPageInput(pageType, new ArrayList<>(), ""));
        } else if (pageOutput != null) {
            if (pageType.equals("homeandroid2"))
                pageAdapter = new PageAdapter(context, true, pageOutput);
            else
                pageAdapter = new PageAdapter(context, false, pageOutput);
            recyclerView.setAdapter(pageAdapter);
        }
    }

    /**
     * Only the home page type sends the installed version, so pages opened through
     * createPageIntent with another type never reach handleUpdate.
     */
    public void requestAppUpdate() {
        /*
        Just in home page another request is sent for update.
         */
        if (pageType.equals("homeandroid2")) {
            apiRequest.checkUpdate(new UpdateInput(VersionUtil.getAppVersion(context)));
        }
    }

    /**
     * Dispatches on the body's runtime type. An UpdateOutput with a status other than "1" is
     * ignored, as is any other body type. When clearLastVersion is set, the stored last-version
     * preference is cleared before the update is handled.
     */
    @Override
    public void onResponse(Call call, Response response) {
        if (response.body() instanceof UpdateOutput && ((UpdateOutput) response.body()).status.equals("1")) {
            if (clearLastVersion)
                AppController.savePreference("SHARED_PREFERENCE_LAST_VERSION", (String) null);
            handleUpdate((UpdateOutput) response.body());
        } else if (response.body() instanceof GetPageOutput) {
            showPage((GetPageOutput) response.body());
        } else if (response.body() instanceof MenuOutPut) {
            onMenuLoaded((MenuOutPut) response.body());
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, and that is turned
     * into false.
     */
    public boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An older version of the app is installed under another package; ask the user to remove it
        if (isPackageInstalled("ir.privator.iptv")) {
            // Clicking OK starts the system uninstall screen for that package and then dismisses
            // the dialog.
            final MessageDialog dialog = new MessageDialog(this, "", "نسخه ی قدیمی رسانه اول روی دستگاه شما نصب است. لطفا نسخه قبلی را پاک کنید");
            dialog.okButton.setText("باشه");
            dialog.okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Uri packageURI = Uri.parse("package:ir.privator.iptv");
                    Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, packageURI);
                    startActivity(intent);
                    dialog.dismiss();
                }
            });

            // With cancelable set to false, back presses and outside touches do not dismiss the
            // dialog, which leaves the OK button as the way out. The cancel listener sends the
            // same uninstall request.
            dialog.setCancelable(false);
            dialog.show();
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    Uri packageURI = Uri.parse("package:ir.privator.iptv");
                    Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, packageURI);
                    startActivity(intent);
                    dialog.dismiss();
                }
            });
        }

        setContentView(R.layout.fragment_list);

        Log.e("sss", "sss");

        // A stored token without the "is_activated" flag finishes this screen and opens phone
        // activation.
        if (AppController.getPreference("token") != null && !AppController.getBooleanPref("is_activated")) {
            this.finish();
            Intent intent = ActivationEnterPhoneActivity.newIntent(this.context);
            this.startActivity(intent);
        }

        orientation = this.getResources().getConfiguration().orientation;
        findViews();
        // readIntentExtras must run before initialize, because requestAppUpdate and refreshPage
        // both read pageType.
        readIntentExtras();
        initialize();
        setupSearch();

        FirebaseCrash.logcat(1, "sss", "salam");
        FirebaseCrash.log("Activity created");
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Always call the superclass so it can restore the view hierarchy
        super.onRestoreInstanceState(savedInstanceState);
        // Reads back the response under the key written in onSaveInstanceState.
        pageOutput = savedInstanceState.getParcelable("Response");
    }


    /**
     * Repeats the avatar, menu and header setup on every resume, so the drawer follows the current
     * token and the shared menu list.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (pageType.equals("homeandroid2")) {
            // Only the home page type resets the shared pageState and calls onHomeResumed.
            AppController.pageState = "";
            AppController.onHomeResumed();
        }

        if (AppController.getPreference("token") != null) {
            String avatarUrl = AppController.getPreference("user_avatar_url");
            if (avatarUrl != null && avatarView != null) {
                ImageLoaderHelper.loadImage(context, avatarView, avatarUrl, R.mipmap.ic_avatar_large);
            }
        }

        if (avatarView != null) {
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(ProfileActivity.getStartIntent(context));
                    drawer.closeDrawer();
                }
            });
        }

        if (AppController.menuItems == null) {
            apiRequest.getMenu();
        } else {
            setupHeader();
        }
        // drawer may still be null here; identifier picks the drawer item that matches this page.
        if (drawer != null)
            drawer.setSelection(identifier, false);

        // Rebinds the existing rows without requesting the page again.
        if (pageAdapter != null)
            pageAdapter.notifyDataSetChanged();
    }

    /**
     * Needs GetPageOutput to be Parcelable; null is stored when no page has arrived yet.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Add to the bundle the values you want to save
        outState.putParcelable("Response", pageOutput);
    }
}
