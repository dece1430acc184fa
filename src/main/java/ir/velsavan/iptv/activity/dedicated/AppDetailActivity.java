/*
 * Shows the detail screen for one app. The app comes from the launching intent, either as a
 * JSON-encoded AppAbs under "arg" or as a bare id under "id". The screen requests the full detail
 * through apiRequest and binds the reply into the header, rating, images, download controls and
 * three tabs. Server replies arrive in onResponse and are routed by body type: detail goes to
 * handleAppDetail, and bookmark results go to handleActionOutput, which reads them against the
 * pendingAction set just before the request. Download state lives in appAbs; it is seeded from the
 * detail reply and any running download, updated by DownloadReceiver broadcasts while the activity
 * is resumed, and drawn by updateDownloadUi.
 */
package ir.velsavan.iptv.activity.dedicated;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a.a.Download;
import com.andexert.library.RippleView;
import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.thefinestartist.Base;

import ir.privator.core.adapter.TabPagerAdapter;
import ir.privator.core.customview.CustomTabLayout;
import ir.privator.core.helper.AppBarStateChangeListener;
import ir.privator.core.helper.MessageHelper;
import ir.privator.core.helper.ActivityHelper;
import ir.selrerel.asemnavideoplayerlibrary.player.PlayerController;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.activity.BaseActivity;
import ir.velsavan.iptv.activity.common.LoginActivity;
import ir.velsavan.iptv.app.AppController;
import ir.velsavan.iptv.downloadmanager.DownloadHelper;
import ir.velsavan.iptv.downloadmanager.DownloadService;
import ir.velsavan.iptv.enums.ActionType;
import ir.velsavan.iptv.enums.ListMode;
import ir.velsavan.iptv.fragment.CommentListFragment;
import ir.velsavan.iptv.fragment.RelatedListFragment;
import ir.velsavan.iptv.fragment.SpecificationsFragment;
import ir.velsavan.iptv.helper.ApiRequest;
import ir.velsavan.iptv.model.iptv.abs.AppAbs;
import ir.velsavan.iptv.model.iptv.det.AppDet;
import ir.velsavan.iptv.model.iptv.input.ActionOnObjectInput;
import ir.velsavan.iptv.model.iptv.input.GetObjectInput;
import ir.velsavan.iptv.model.iptv.output.ActionOnObjectOutput;
import ir.velsavan.iptv.model.iptv.output.AppDetOutput;

import java.io.File;

import retrofit2.Call;
import retrofit2.Response;

public class AppDetailActivity extends BaseActivity  {
    /**
     * ADD and REMOVE are the two values of pendingAction. A bookmark reply is read against
     * whichever of them was stored by the most recent request.
     */
    private static final int ADD = 1;
    private static final int REMOVE = 0;

    private ImageView picMovie;
    private ImageView largePicMovie;
    private ImageView playIcon;
    private RelativeLayout largePicLayout;
    private RippleView picRipple;
    private RippleView playRipple;

    /**
     * fadeAnimation and animating are shared by showToolbar and hideToolbar. animating is true
     * while a fade started by either one has not yet ended.
     */
    private AlphaAnimation fadeAnimation;
    boolean animating;
    private RelativeLayout toolbarLayout;
    private AppBarLayout appBarLayout;
    private TextView nameFa;
    private TextView nameEn;

    private View mFrameBody;

    /**
     * When non-null, the first back press removes this fragment and restores the back icon instead
     * of leaving the screen.
     */
    private PlayerController playerFragment = null;


    private String name="";
    private ViewPager viewPager;
    private String fragmentTag="FilmDetailsFragment";
    private TabLayout tabLayout;
    private String iconUrl;
    private Handler handler=new Handler();
    /**
     * Builds the tabs half a second after the detail is bound. It is kept as a field so
     * onBackPressed can cancel it.
     */
    private Runnable deferredLoader = new Runnable() {
        @Override
        public void run() {
            setupTabs();
        }
    };
    private RelativeLayout bottomRegisterLayout;
    private RatingBar ratingBar;
    private TextView ratingText;
    private TextView imdbRank;
    private TextView buyValue;
    public static ImageView firstRightIcon;
    private ImageView purchasesBuyImg;
    private ImageView shareIcon;
    private CardView buyBtnCardView;
    private RippleView buyBtnRipple;
    private TextView toolbarTitle;
    private TextView registerPrice;
    private ImageView buyIcon;
    private View videoProgress;
    private View trailerProgress;
    private ImageView backIcon;
    private ImageView searchIcon;
    private ImageView bookmarkIcon;
    /**
     * Holds ADD or REMOVE for the last bookmark request sent, so that handleActionOutput can pick
     * the matching message.
     */
    private int pendingAction;
    /**
     * Starts false on each screen and changes only through handleActionOutput replies. The
     * bookmark click uses it to choose between adding and removing.
     */
    private boolean bookmarked=false;
    /**
     * Stays null until the detail reply is bound. shareApp checks for that, and setupViewPager
     * reads appDet.related and passes appDet to the fragments.
     */
    private AppDet appDet;

    /**
     * Taken from the extras in readExtras. It is the key for the detail request and for both
     * bookmark actions.
     */
    public String appId;
    private TextView actionButton1;
    private TextView actionButton2;
    private TextView downloadStatus;
    private ProgressBar downloadProgress;
    private TextView downloadProgressText;
    /**
     * First parsed from the "arg" extra when present, then replaced by appDet.abs in
     * bindAppDetail. DownloadReceiver and updateDownloadUi read and write its status, progress and
     * size.
     */
    private AppAbs appAbs;
    private PackageManager packageManager;
    /**
     * A new receiver is created on each onResume and unregistered on each onPause.
     */
    private DownloadReceiver downloadReceiver;
    File downloadDir;
    private ImageView packageIcon;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_detail);

        packageManager = getPackageManager();

        // The order matters. readExtras loads the icon into picMovie, so the views must already be
        // found. bindViews calls fetchDetail, which needs the appId set by readExtras.
        initViews();
        readExtras();
        bindViews();
        setupListeners();
    }

    private void initViews() {
        mFrameBody=(FrameLayout)findViewById(R.id.frame_body);
        playIcon=(ImageView)findViewById(R.id.film_detail_play_Iv);
        nameFa=(TextView)findViewById(R.id.name_fa_tv);
        nameEn=(TextView)findViewById(R.id.name_en_tv);
        picMovie=(ImageView)findViewById(R.id.pic_movie_iv);
        picRipple=(RippleView)findViewById(R.id.ripple_pic_movie_iv);
        playRipple=(RippleView)findViewById(R.id.ripple_play);
        largePicMovie=(ImageView)findViewById(R.id.larg_pic_movie_iv);
        packageIcon = (ImageView) findViewById(R.id.packagee_iv);
        ratingText=(TextView)findViewById(R.id.ratingtext_tv);
        imdbRank=(TextView)findViewById(R.id.imdb_rank_tv);
        buyValue=(TextView)findViewById(R.id.btn_buy_value_tv);
        ratingBar=(RatingBar)findViewById(R.id.rating);
        // Used as the anchor view for every MessageHelper message on this screen.
        firstRightIcon=(ImageView)findViewById(R.id.first_right_icon_ic);
        purchasesBuyImg=(ImageView)findViewById(R.id.purchases_buy_img);
        shareIcon =(ImageView)findViewById(R.id.share_ic);
        buyBtnCardView =(CardView)findViewById(R.id.buy_btn_movie_cardview);
        buyBtnRipple =(RippleView)findViewById(R.id.ripple_buy_btn_movie_cardview);
        // Uses the same view id as firstRightIcon, so both fields point to one view. The click
        // listener set later in setupListeners replaces the earlier one, and both call
        // onBackPressed.
        backIcon =(ImageView)findViewById(R.id.first_right_icon_ic);
        toolbarTitle =(TextView)findViewById(R.id.toolbar_title_tv);
        searchIcon =(ImageView)findViewById(R.id.search_ic);
        bookmarkIcon =(ImageView)findViewById(R.id.bookmark_ic);
        viewPager=(ViewPager)findViewById(R.id.htab_vp);
        tabLayout=(TabLayout)findViewById(R.id.htab_tabs);
        toolbarLayout=(RelativeLayout)findViewById(R.id.toolbar_lay);
        largePicLayout=(RelativeLayout)findViewById(R.id.larg_pic_movie_lay);
        appBarLayout=(AppBarLayout)findViewById(R.id.htab_appbar);
        bottomRegisterLayout=(RelativeLayout)findViewById(R.id.bottom_register_layout);
        registerPrice=(TextView)findViewById(R.id.txt_register_price);
        buyIcon=(ImageView)findViewById(R.id.buy_iv);
        videoProgress=findViewById(R.id.circular_progress_video);
        trailerProgress=findViewById(R.id.circular_progress_trailer);
    }


    /**
     * Fades the toolbar out over 1000 ms when it is visible and no fade is running. It sets
     * INVISIBLE when the fade ends, but only if animating is still true at that point.
     */
    private void hideToolbar() {
        if (toolbarLayout.getVisibility()==View.VISIBLE&&!animating){
            animating=true;
            fadeAnimation=new AlphaAnimation(1,0);
            fadeAnimation.setDuration(1000);
            toolbarLayout.startAnimation(fadeAnimation);
            fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (animating){
                        toolbarLayout.setVisibility(View.INVISIBLE);
                        animating=false;
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        }else {
            // Reached when the toolbar is already hidden or a fade is running, for example a
            // showToolbar fade. The running fade is cancelled and the toolbar is hidden at once.
            // The visibility set after cancel is the one that stands.
            if (fadeAnimation!=null)
                fadeAnimation.cancel();
            animating=false;
            toolbarLayout.setVisibility(View.INVISIBLE);

        }

    }


    /**
     * Mirror of hideToolbar. It fades from alpha 0 to 1 when the toolbar is INVISIBLE and idle;
     * otherwise it cancels any fade and makes the toolbar VISIBLE immediately.
     */
    private void showToolbar() {
        if (toolbarLayout.getVisibility()==View.INVISIBLE&&!animating){
            animating=true;
            fadeAnimation=new AlphaAnimation(0,1);
            fadeAnimation.setDuration(1000);
            toolbarLayout.startAnimation(fadeAnimation);
            fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (animating){
                        toolbarLayout.setVisibility(View.VISIBLE);
                        animating=false;
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        }else {
            if (fadeAnimation!=null)
                fadeAnimation.cancel();
            animating=false;
            toolbarLayout.setVisibility(View.VISIBLE);

        }

    }

    /**
     * "arg" is checked before "id", so an intent that carries both uses the JSON app. With no
     * extras at all, appId stays null.
     */
    private void readExtras(){
        Intent intent=getIntent();
        Bundle bundle=intent.getExtras();
        if (bundle!=null){
            if(bundle.containsKey("arg")){
                // Expects the JSON form written by createIntent. Parsing fills appAbs early, so
                // the name and icon can show before the detail reply arrives.
                appAbs = new Gson().fromJson(bundle.getString("arg"),AppAbs.class);
                appId = appAbs.app_id;
                name = appAbs.name;
                iconUrl  = appAbs.icon_url;
                // White is used both as placeholder and as error image, so a failed load leaves a
                // blank area rather than a broken image.
                Picasso.with(context).load(iconUrl).placeholder(R.color.white).error(R.color.white).into(picMovie);
            }
            else if(bundle.containsKey("id")){
                Log.e("aod","2");
                // With only an id, appAbs stays null until bindAppDetail runs. The download code
                // and the title wait for that.
                appId=bundle.getString("id");
                Log.e("aod","3"+appId);
            }
        }
    }

    /**
     * Sets the toolbar title from name, which is still "" when the screen was opened by id;
     * bindAppDetail sets it again later.
     */
    void bindViews() {
        backIcon.setImageDrawable(getResources().getDrawable(R.mipmap.ic_arrow_back_white));
        toolbarTitle.setText(name);
        setupToolbar();
        initSearchView();

        firstRightIcon.setImageDrawable(getResources().getDrawable(R.mipmap.ic_arrow_back_white));

        // The activity is passed as the callback, and onResponse below dispatches the replies by
        // body type.
        apiRequest = new ApiRequest(context,this);

        // Sends the detail request right away. Its reply leads to bindAppDetail and then, after a
        // delay, to the tabs.
        fetchDetail();
    }

    /**
     * Sets pendingAction before sending, so the reply handler knows which message to show and
     * which icon to set.
     */
    void addBookmark() {
        pendingAction=ADD;
        ActionOnObjectInput actionOnObjectInput=new ActionOnObjectInput(appId, "app", ActionType.ADD,null,null);
        apiRequest.actionOnObject(actionOnObjectInput);
    }

    void removeBookmark() {
        pendingAction=REMOVE;
        ActionOnObjectInput actionOnObjectInput=new ActionOnObjectInput(appId, "app", ActionType.REMOVE,null,null);
        apiRequest.actionOnObject(actionOnObjectInput);
    }


    /**
     * Hands the whole appAbs to DownloadService together with its id. Progress then comes back as
     * broadcasts handled by DownloadReceiver.
     */
    public void downloadApp() {
        Log.e("download", "downoad" + appAbs.getName() + appAbs.apk_url);
        DownloadService.startDownload(this,appAbs.getId(),appAbs);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Broadcasts that arrive while paused are not received. onResume makes up for this by
        // refreshing appAbs from the package manager and redrawing.
        unregisterDownloadReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // appAbs is still null when the activity was opened by id only
        if (appAbs != null) {
            appAbs.refreshStatus(packageManager,this);
        }
        // The receiver is registered before the redraw, so an update sent after the redraw is not
        // lost.
        registerDownloadReceiver();
        updateDownloadUi();
    }

    /**
     * Used by the first action button when the status is 1 or 3. It passes only the id to
     * DownloadService.toggleDownload.
     */
    private void startDownload() {
        DownloadService.toggleDownload(this,appAbs.getId());
    }

    /**
     * Launch the selected app
     */
    private void launchInstalledApp() {
        // Uses the package manager's launcher intent for appAbs.packageName. It is reached from
        // the first action button when the status is 7.
        Intent intent = packageManager.getLaunchIntentForPackage(appAbs.packageName);
        startActivity(intent);
    }

    private void openApp() {
        // Bound to the second action button. It opens the package named by appAbs through
        // DownloadHelper.
        DownloadHelper.openPackage(this,appAbs.getPackageName());
    }

    /**
     * Install the downloaded app
     */
    private void installApp() {
        // The APK file path comes from DownloadHelper.getApkPath for this app, so it must match
        // where the download was saved.
        DownloadHelper.installApk(this,new File(DownloadHelper.getApkPath(this,appAbs)));
    }

    /**
     * Draws the download controls from appAbs.getStatus(). Each case sets button enablement,
     * status text, progress visibility and whether the progress bar is indeterminate. A status
     * outside the listed cases, such as 2, leaves those widgets as they were but still updates the
     * second button.
     */
    void updateDownloadUi(){
        // downloadProgress is assigned only in setupDownloadButtons, which runs after appAbs is
        // set. This check therefore also skips calls from onResume before the detail reply has
        // arrived.
        if (downloadProgress != null) {
            int status = appAbs.getStatus();
            switch (status) {
                case 0:
                    actionButton1.setEnabled(true);
                    appAbs.setStatus(0);
                    downloadStatus.setText(appAbs.getStatusText());
                    downloadProgress.setIndeterminate(false);
                    downloadStatus.setText(appAbs.getStatusText());
                    actionButton1.setText(appAbs.getButtonText());
                    downloadProgress.setVisibility(View.INVISIBLE);
                    downloadProgressText.setVisibility(View.INVISIBLE);


                    downloadProgress.setProgress(appAbs.getProgress());
                    downloadProgressText.setText(appAbs.getDownloadPerSize());

                    break;
                // Status 1 disables the first button and shows an indeterminate bar with no size
                // text.
                case 1:
                    appAbs.setStatus(1);
                    downloadStatus.setText(appAbs.getStatusText());
                    downloadProgressText.setVisibility(View.INVISIBLE);
                    actionButton1.setEnabled(false);
                    downloadProgress.setIndeterminate(true);
                    downloadProgress.setVisibility(View.VISIBLE);
                    break;
                // Status 3 shows the bar with the stored progress value and the downloaded/total
                // size text, and keeps the button enabled.
                case 3:
                    actionButton1.setEnabled(true);
                    appAbs.setStatus(3);
                    downloadProgressText.setVisibility(View.VISIBLE);
                    downloadProgress.setVisibility(View.VISIBLE);

                    downloadProgressText.setText(appAbs.getDownloadPerSize());
                    downloadProgress.setIndeterminate(false);
                    downloadProgress.setProgress(appAbs.getProgress());
                    downloadStatus.setText(appAbs.getStatusText());
                    downloadStatus.setVisibility(View.VISIBLE);
                    actionButton1.setText(appAbs.getButtonText());
                    break;
                // Status 4 shows a determinate bar and the size text without setting a new
                // progress value, so the bar keeps the last value given to it. bindAppDetail and
                // DownloadReceiver set that value before they call this method.
                case 4:
                    actionButton1.setEnabled(true);
                    appAbs.setStatus(4);
                    downloadStatus.setText(appAbs.getStatusText());
                    downloadProgressText.setVisibility(View.VISIBLE);
                    actionButton1.setText(appAbs.getButtonText());
                    downloadProgress.setVisibility(View.VISIBLE);
                    downloadProgress.setIndeterminate(false);
                    break;
                // Statuses 5, 7 and 8 clear the size text and hide both progress widgets. The
                // button text is set twice, and the getButtonText value is the one that stays.
                case 5:
                    actionButton1.setEnabled(true);
                    downloadStatus.setText(appAbs.getStatusText());
                    actionButton1.setText(appAbs.getStatusText());
                    downloadProgressText.setText("");
                    actionButton1.setText(appAbs.getButtonText());
                    downloadProgress.setIndeterminate(false);
                    downloadProgress.setVisibility(View.INVISIBLE);
                    downloadProgressText.setVisibility(View.INVISIBLE);
                    break;
                case 6:
                    actionButton1.setEnabled(true);
                    appAbs.setStatus(6);
                    downloadProgressText.setVisibility(View.INVISIBLE);
                    downloadProgress.setIndeterminate(false);
                    downloadProgress.setVisibility(View.INVISIBLE);
                    downloadStatus.setText(appAbs.getStatusText());
                    actionButton1.setText(appAbs.getButtonText());

                    downloadProgressText.setText(appAbs.getDownloadPerSize());
                    downloadProgress.setProgress(appAbs.getProgress());
                    break;
                case 7:
                case 8:
                    downloadStatus.setText(appAbs.getStatusText());
                    actionButton1.setEnabled(true);
                    actionButton1.setText(appAbs.getStatusText());
                    downloadProgressText.setText("");

                    actionButton1.setText(appAbs.getButtonText());
                    downloadProgress.setIndeterminate(false);
                    downloadProgress.setVisibility(View.INVISIBLE);
                    downloadProgressText.setVisibility(View.INVISIBLE);
                    break;
            }
            // The second button appears only when getButtonText2 returns a non-empty string; for
            // example, "" gives GONE.
            String txt = appAbs.getButtonText2();
            if (txt.length() == 0) {
                actionButton2.setVisibility(View.GONE);
            } else {
                actionButton2.setVisibility(View.VISIBLE);
            }
            actionButton2.setText(txt);
        }
    }

    /**
     * Runs on the detail reply. It replaces appAbs with the server copy, refreshes its status
     * against the device, merges any running download, builds the download controls, fills the
     * header and images, and schedules the tabs.
     */
    public void bindAppDetail(AppDetOutput appDetOutput) {
        appDet = appDetOutput.appDet;
        appAbs = appDet.abs;

        packageManager = getPackageManager();
        // The package manager is read again here so refreshStatus can see the current install
        // state of the package.
        appAbs.refreshStatus(packageManager,AppDetailActivity.this);

        // a download of this app may already be running
        Download download = com.a.a.Downloader.getInstance().getDownload(appAbs.getId());
        if (download != null) {
            // A running download overrides the status with 4 and copies its percentage and its
            // downloaded/total size. This way the controls reopen on the progress view instead of
            // the refreshed status.
            appAbs.setProgress(download.getProgress());
            appAbs.setDownloadPerSize(DownloadHelper.formatDownloadSize(download.getDownloadedBytes(), download.getTotalBytes()));
            appAbs.setStatus(4);
        }
        // setupDownloadButtons must run first, because it finds the widgets that updateDownloadUi
        // writes to.
        setupDownloadButtons();
        updateDownloadUi();


        // A null name falls back to "", so the title and name views never receive null.
        name = appDet.abs.name!=null?appDet.abs.name : "";

        toolbarTitle.setText(name);
        nameFa.setText(name);
        nameEn.setText("");
        // Shows the comment count followed by a fixed suffix, or "-" when the count is null.
        ratingText.setText(appDet.abs.count_comments!=null?appDet.abs.count_comments+" \u0646\u0638\u0631":"-");
        // parseFloat throws on a non-numeric stars value, which would abort the rest of the
        // binding. A null or empty value leaves the rating unset.
        if (appDet.abs.stars != null && !appDet.abs.stars.isEmpty())
            ratingBar.setRating(Float.parseFloat(appDet.abs.stars));

        // The play icon becomes visible only after the large image loads; an error leaves it as it
        // was.
        Picasso.with(context).load(appDet.abs.icon_url).placeholder(R.color.white).error(R.color.white).into(largePicMovie, new Callback() {
            @Override
            public void onSuccess() {
                playIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError() {

            }
        });
        Picasso.with(context).load(appDet.abs.icon_url).placeholder(R.color.white).error(R.color.white).into(picMovie);

        // deferredLoader runs setupTabs 500 ms later. By then appDet is set, since it was assigned
        // at the top of this method.
        handler.postDelayed(deferredLoader,500);
    }

    /**
     * Tab positions follow the adapter order in setupViewPager: 0 related, 1 comments, 2
     * specifications. Each position gets its own selector icon.
     */
    void setupTabs(){
        setupViewPager(viewPager);
        final CustomTabLayout tabLayout = (CustomTabLayout)findViewById(R.id.htab_tabs);
        tabLayout.setupWithViewPager(viewPager);
        // The font is loaded from the app's assets on each call and applied in bold to every tab
        // title.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/iran_sans_regular.ttf");
        // The first child of the tab layout is the strip that holds one view per tab, so child j
        // is the view of tab j.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = tabLayout.getTabCount();
        for (int j = 0; j < tabsCount; j++) {
            if (j == 2) {
                tabLayout.getTabAt(j).setIcon(R.drawable.tab_detail_event_selector);
            }
            if (j == 1)
                tabLayout.getTabAt(j).setIcon(R.drawable.tab_comments_event_selector);
            if (j == 0)
                tabLayout.getTabAt(j).setIcon(R.drawable.tab_related_event_selector);
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            // the tab's title is its second child
            AppCompatTextView tabTitle = (AppCompatTextView) vgTab.getChildAt(1);
            tabTitle.setTypeface(tf, Typeface.BOLD);
            // setTextSize with a single argument uses scaled pixels, so the titles are 12sp.
            tabTitle.setTextSize(12);
        }
    }

    /**
     * Sends the request for the object of type "app" with appId. The reply reaches onResponse as
     * an AppDetOutput.
     */
    public void fetchDetail() {
        apiRequest.getObject(new GetObjectInput("app",appId));
    }

    /**
     * The three fragments are added in a fixed order that the tab icons in setupTabs depend on.
     * Each receives appDet or appDet.related, so this needs a bound detail.
     */
    private void setupViewPager(final ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(((AppCompatActivity) context).getSupportFragmentManager());
        RelatedListFragment relatedListFragment= RelatedListFragment.newInstance(ListMode.APP,appDet.related,this);
        CommentListFragment commentListFragment= CommentListFragment.newInstance(appDet,this);
        SpecificationsFragment specificationsFragment = SpecificationsFragment.newInstance(appDet,this);
        adapter.addFragment(relatedListFragment, getString(R.string.similar_list));
        adapter.addFragment(commentListFragment, getString(R.string.comments));
        adapter.addFragment(specificationsFragment, getString(R.string.specifications));
        // The switch to page 2 (specifications) is posted for 50 ms later. It therefore runs after
        // setAdapter below, once the pager has pages to select.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(2, false);
            }
        }, 50);
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }
    /**
     * Puts the item as JSON under "arg", which readExtras parses back. FLAG_ACTIVITY_NEW_TASK lets
     * callers start it from a context that is not an activity.
     */
    public static Intent createIntent(AppAbs item, Context context) {
        Intent intent = new Intent(context, AppDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("arg", new Gson().toJson(item));
        return intent;
    }

    /**
     * A player fragment gets the first chance to handle back. If it does not handle it, the
     * fragment is removed. With no player fragment, the activity handles back as usual.
     */
    @Override
    public void onBackPressed() {
        if (playerFragment==null||!playerFragment.handleBackPressed()) {
            if (playerFragment!=null){
                getFragmentManager().beginTransaction().remove(playerFragment).commit();
                playerFragment=null;
                backIcon.setImageResource(R.mipmap.ic_arrow_back_white);
            }
            else
            {
                super.onBackPressed();
                // Cancels the pending tab setup so it does not run after the screen has been left.
                if (handler!=null&&deferredLoader!=null)
                    handler.removeCallbacks(deferredLoader);
            }
        }

    }

    /**
     * Bodies of any other type are ignored.
     */
    @Override
    public void onResponse(Call call, Response response) {
        if(response.body() instanceof ActionOnObjectOutput)
        {
            ActionOnObjectOutput actionOnObjectOutput=(ActionOnObjectOutput)response.body();
            handleActionOutput(actionOnObjectOutput);
        }
        else if(response.body() instanceof AppDetOutput){
            handleAppDetail((AppDetOutput) response.body());
        }
    }

    /**
     * Reacts to a bookmark reply by its status string. The message and the new bookmarked value
     * depend on pendingAction.
     */
    private void handleActionOutput(ActionOnObjectOutput actionOnObjectOutput) {
        switch(actionOnObjectOutput.status)
        {
            // Status "1" flips bookmarked and swaps the bookmark icon to match the action that was
            // sent.
            case "1":
                if (pendingAction==REMOVE) {
                    MessageHelper.show(firstRightIcon,"\u0627\u0632 \u0639\u0644\u0627\u0642\u0647 \u0645\u0646\u062f\u06cc \u0647\u0627 \u062d\u0630\u0641 \u0634\u062f");
                    bookmarked=false;
                    bookmarkIcon.setImageResource(R.mipmap.ic_bookmark_white);
                }
                else if (pendingAction==ADD){
                    MessageHelper.show(firstRightIcon,"\u0628\u0647 \u0639\u0644\u0627\u0642\u0647 \u0645\u0646\u062f\u06cc \u0647\u0627 \u0627\u0636\u0627\u0641\u0647 \u0634\u062f");
                    bookmarked=true;
                    bookmarkIcon.setImageResource(R.mipmap.ic_bookmarked_white);
                }

                break;
            // Status "7" shows a message. For ADD it also marks the app as bookmarked but does not
            // change the icon.
            case "7":
                if (pendingAction==REMOVE) {
                    MessageHelper.show(firstRightIcon,getString(R.string.remove_before_from_wishlist));

                }
                else if (pendingAction==ADD){
                    MessageHelper.show(firstRightIcon,getString(R.string.exist_in_favorite));
                    bookmarked=true;
                }
                break;
            // Status "6" shows a message that the action cannot be done. For ADD it still sets
            // bookmarked to true.
            case "6":
                if (pendingAction==REMOVE) {
                    MessageHelper.show(firstRightIcon,getString(R.string.remove_action_is_imposible));

                }
                else if (pendingAction==ADD){
                    MessageHelper.show(firstRightIcon,getString(R.string.add_action_is_imposible));
                    bookmarked=true;
                }
                break;
            case "2":
                // Status "2" opens the login screen.
                ActivityHelper.startActivity(context, LoginActivity.createIntent(context));

            default:
                break;
        }
    }

    private void handleAppDetail(AppDetOutput appDetOutput) {
        bindAppDetail(appDetOutput);
    }

    /**
     * Wires the toolbar icons, the app bar state, sharing and the trailer ripple.
     */
    void setupListeners() {
        bookmarkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null "token" preference sends the user to login instead of changing the
                // bookmark.
                if (ir.velsavan.iptv.app.AppController.getPreference("token")!=null) {
                    if (!bookmarked)
                        addBookmark();
                    else
                        removeBookmark();
                }
                else
                {
                    ActivityHelper.startActivity(context, LoginActivity.createIntent(context));
                }
            }
        });
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.showSearch(true);
            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // animating is cleared before the app bar listener is attached, so the first state change
        // can start a fade.
        animating=false;
        // States are compared by enum name. COLLAPSED and EXPANDED show the toolbar, and IDLE
        // (between the two) hides it.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state.name().equals("COLLAPSED")){
                    showToolbar();
                }else if (state.name().equals("EXPANDED")){
                    showToolbar();

                }else if (state.name().equals("IDLE")){
                    hideToolbar();
                }
            }
        });
        // This is the same view as backIcon, so this listener replaces the one set above. Both do
        // the same thing.
        firstRightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareApp();
            }
        });
        // Shows the trailer progress view once the ripple animation on the play area finishes.
        playRipple.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(final RippleView rippleView) {
                trailerProgress.setVisibility(View.VISIBLE);
            }
        });
        setupKeyboardHiding(findViewById(R.id.frame_body), this);
    }


    /**
     * Does nothing until the detail has been bound. After that it offers the app's share_link as
     * plain text through the system chooser.
     */
    private void shareApp(){
        if (appDet!=null) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            shareIntent.putExtra(Intent.EXTRA_TEXT, appDet.abs.share_link);
            startActivity(Intent.createChooser(shareIntent, getString(R.string.sharing_with)));
        }
    }

    /**
     * Finds the download widgets and shows the download layout. It also sets the first-button
     * click dispatch and the second-button visibility. It runs on every bindAppDetail, and each
     * run replaces the listeners.
     */
    private void setupDownloadButtons() {
        View viewD = findViewById(R.id.layoutDownload);
        viewD.setVisibility(View.VISIBLE);
        downloadDir = new File(DownloadHelper.getDownloadPath(this));
        actionButton1 = (TextView) findViewById(R.id.buttonAppAction1);
        actionButton2 = (TextView) findViewById(R.id.buttonAppAction2);
        downloadStatus = (TextView) findViewById(R.id.textViewDownloadStatus);
        downloadProgress = (ProgressBar) findViewById(R.id.progressBarAppDownload);
        downloadProgressText = (TextView) findViewById(R.id.textViewDownloadProgress);

        actionButton1.setVisibility(View.VISIBLE);
        downloadStatus.setVisibility(View.VISIBLE);
        downloadProgressText.setVisibility(View.VISIBLE);
        // Puts the initial text and progress straight from appAbs. updateDownloadUi, called right
        // after by bindAppDetail, then adjusts them by status.
        downloadProgressText.setText(appAbs.getDownloadPerSize());
        downloadStatus.setText(appAbs.getStatusText());
        downloadProgress.setProgress(appAbs.getProgress());
        actionButton1.setText(appAbs.getButtonText());

        // The click action depends on the current status. 1 or 3 toggles the download, 6 installs
        // the APK and 7 launches the app. Any other status, for example 0, starts a new download
        // if a token is stored and otherwise opens login.
        actionButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("status Download", appAbs.getStatusText());
                if (appAbs.getStatus() == 3 || appAbs.getStatus() == 1) {
                    // The button is disabled right away to block repeated clicks. A later status
                    // broadcast re-enables it through updateDownloadUi.
                    actionButton1.setEnabled(false);
                    startDownload();
                } else if (appAbs.getStatus() == 6) {
                    installApp();
                } else if (appAbs.getStatus() == 7) {
                    launchInstalledApp();
                }
                else {
                    if (ir.velsavan.iptv.app.AppController.getPreference("token")!=null) {
                        downloadApp();
                    }
                    else
                    {
                        ActivityHelper.startActivity(context, LoginActivity.createIntent(context));
                    }
                }
            }
        });

        // Same rule as at the end of updateDownloadUi: an empty text hides the second button.
        String txt = appAbs.getButtonText2();
        if (txt.length() == 0) {
            actionButton2.setVisibility(View.GONE);
        } else {
            actionButton2.setVisibility(View.VISIBLE);
        }
        actionButton2.setText(txt);
        actionButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp();
            }
        });
    }


    /**
     * The receiver is registered on the LocalBroadcastManager of Base.getContext(). It only hears
     * broadcasts sent through that same manager with the action below.
     */
    private void registerDownloadReceiver() {
        downloadReceiver = new DownloadReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // This action string must match the one checked in DownloadReceiver.onReceive.
        intentFilter.addAction( "ir.privator.iptv.appdownload:action_download_broad_cast" );
        LocalBroadcastManager.getInstance(Base.getContext()).registerReceiver(downloadReceiver,intentFilter);

    }

    /**
     * The field is not cleared here. The next onResume replaces it with a new receiver before
     * registering.
     */
    private void unregisterDownloadReceiver() {
        if (downloadReceiver!=null) {
            LocalBroadcastManager.getInstance(Base.getContext()).unregisterReceiver(downloadReceiver);
        }
    }
    /**
     * Turns download broadcasts into UI updates. The app sent in the broadcast is parsed from
     * JSON, and its progress, size text and status are copied into this screen's appAbs.
     */
    class DownloadReceiver extends BroadcastReceiver {
        @Override
            public void onReceive(Context context, Intent intent) {
            Log.e("reCeive", "receive");
            String action = intent.getAction();
            if (action!=null&&action.equals("ir.privator.iptv.appdownload:action_download_broad_cast")) {
                Log.e("reCeive","receive2"+action);
                String tag = intent.getStringExtra("extra_tag");
                String appAbsJson = intent.getStringExtra("extra_app_info");
                // A null or missing "extra_app_info" makes Gson return null, and the null check
                // below then skips the update.
                AppAbs app = new Gson().fromJson(appAbsJson,AppAbs.class);
                if (app!=null && appAbs!=null) {
                    // Broadcasts carry the id of whichever app they concern in extra_tag. Only the
                    // one matching this screen's app updates the UI. A missing tag makes equals
                    // throw; a null appAbs skips the update.
                    if (tag.equals(appAbs.getId())) {
                        Log.e("reCeive","receive3 " + tag+app.getStatusText());
                        int status = app.getStatus();
                        // Only these three values are copied, so the rest of the screen's appAbs,
                        // such as its name and icon, stays as bound.
                        appAbs.setProgress(app.getProgress());
                        appAbs.setDownloadPerSize(app.getDownloadPerSize());
                        appAbs.setStatus(status);
                        updateDownloadUi();
                    }
                }
            }
        }
    }
}
