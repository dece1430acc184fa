/*
 * Shows one course's detail screen. It reads the course id and title from the launch intent, asks
 * the server for the course, and when the reply reaches onResponse it fills the header, rating and
 * teacher views and builds three tabs: related items, comments and sessions. A trailer button
 * appears only when the course has a trailer; it requests a stream URL and embeds a player
 * fragment above the content. The back button first lets that player take the press, then removes
 * the player, and only after that leaves the screen. Sharing, the trailer request and the tabs all
 * read courseDetail, so they depend on a detail reply with status "1" having arrived.
 */
package ir.velsavan.iptv.activity.dedicated;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import com.google.android.material.appbar.AppBarLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.google.gson.Gson;

import ir.privator.core.activity.PlayerActivity;
import ir.privator.core.customview.CustomTabLayout;
import ir.privator.core.helper.DialogHelper;
import ir.velsavan.iptv.helper.ToastHelper;
import ir.privator.core.model.api.PlayOutput;
import ir.privator.core.model.api.StatusOutput;
import ir.privator.core.model.api.WishListOutput;
import ir.selrerel.asemnavideoplayerlibrary.player.PlayerController;
import ir.selrerel.asemnavideoplayerlibrary.player.models.PlayerConfig;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.activity.BaseActivity;
import ir.velsavan.iptv.AppConstants;
import ir.velsavan.iptv.app.AppController;
import ir.velsavan.iptv.enums.EnumContentType;
import ir.velsavan.iptv.fragment.CommentListFragment;
import ir.velsavan.iptv.fragment.CourseSessionFragment;
import ir.velsavan.iptv.fragment.RelatedListFragment;
import ir.velsavan.iptv.enums.ListMode;
import ir.velsavan.iptv.helper.ApiRequest;
import ir.velsavan.iptv.helper.ImageLoaderHelper;
import ir.velsavan.iptv.model.CourseDet;
import ir.velsavan.iptv.model.iptv.input.GetObjectInput;
import ir.velsavan.iptv.model.iptv.input.GetStreamUrlInput;
import ir.velsavan.iptv.model.iptv.output.CourseDetailOutput;
import ir.velsavan.iptv.model.iptv.output.GetStreamUrlOutput;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import com.afollestad.materialdialogs.MaterialDialog;

public class CourseDetailsActivity extends BaseActivity implements View.OnClickListener {

    private AppBarLayout appBar;
    /**
     * Static, so it holds the frame of the most recently bound instance; bindViews reassigns it
     * each time an instance is created.
     */
    public static View frameBody;
    private RelativeLayout toolbarLayout;
    private PlayerController playerFragment;
    private CoordinatorLayout mainContent;
    /**
     * Static like frameBody and reassigned by every bindViews call; handleCourseDetail later
     * overwrites its text with the server title.
     */
    public static TextView toolbarTitleTv;
    private ImageView playIcon;
    private RippleView playRipple;
    private ImageView bookmarkIcon;
    private ImageView shareIcon;
    private TextView nameFaTv;
    private ImageView largePicIv;
    private RatingBar ratingBar;
    private TextView ratingText;
    private ImageView firstRightIcon;
    private View progressBar;
    private ViewPager viewPager;
    private CustomTabLayout tabLayout;
    private RelativeLayout bottomRegisterLayout;
    private TextView registerPriceTv;
    private ImageView searchIcon;
    private ImageView buyIcon;
    private View trailerProgress;
    private TextView departmentTv;
    private TextView teacherNameTv;
    private ImageView teacherImage;
    public boolean active = false;
    public String courseIdExtra;
    public static String courseId = "0";
    /**
     * Fallback id used when the intent carries no id extra; a request is still sent with it.
     */
    private String defaultId = "0";
    private String defaultStatus = "1";
    public String titleExtra;
    private String logTag = "CourseDetailsActivity";
    private RelativeLayout[] tabContainers = new RelativeLayout[5];
    private ImageView[] tabIcons = new ImageView[5];
    private int clickCount = 0;
    /**
     * 0 after setupViews, then 1 from the first onResume onward.
     */
    private int resumeState;
    /**
     * Null until a detail reply is handled. shareCourse and playTrailer dereference it, and both
     * are reachable only through listeners that handleCourseDetail sets after assigning it.
     */
    private CourseDet courseDetail;
    /**
     * Reassigned each time setupViewPager rebuilds the tabs.
     */
    private CommentListFragment commentsFragment;

    /**
     * Missing extras fall back to id "0" and an empty title. onCreate runs this once directly and
     * once through setupViews, and both runs read the same intent.
     */
    private void readExtras() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            this.courseIdExtra = bundle.getString(AppConstants.EXTRA_ID, defaultId);
            this.titleExtra = bundle.getString("title", "");
        } else {
            this.courseIdExtra = defaultId;
            this.titleExtra = "";
        }
    }

    /**
     * The application context only supplies the package for the explicit component. The extra keys
     * match the ones readExtras reads.
     */
    public static Intent createIntent(String courseIdExtra, String titleExtra) {
        Intent intent = new Intent(AppController.getInstance(), CourseDetailsActivity.class);
        intent.putExtra(AppConstants.EXTRA_ID, courseIdExtra);
        intent.putExtra("title", titleExtra);
        return intent;
    }

    /**
     * Must run after setContentView. Each cast assumes the id in activity_course_details belongs
     * to that widget type; otherwise a ClassCastException is thrown here.
     */
    void bindViews() {
        frameBody = (FrameLayout) findViewById(R.id.frame_body);
        toolbarTitleTv = (TextView) findViewById(R.id.toolbar_title_tv);
        playIcon = (ImageView) findViewById(R.id.ic_play);
        playRipple = (RippleView) findViewById(R.id.ripple_play);
        bookmarkIcon = (ImageView) findViewById(R.id.bookmark_ic);
        shareIcon = (ImageView) findViewById(R.id.share_ic);
        nameFaTv = (TextView) findViewById(R.id.name_fa_tv);
        largePicIv = (ImageView) findViewById(R.id.larg_pic_movie_iv);
        ratingBar = (RatingBar) findViewById(R.id.rating);
        firstRightIcon = (ImageView) findViewById(R.id.first_right_icon_ic);
        progressBar = findViewById(R.id.progressBar);
        viewPager = (ViewPager) findViewById(R.id.htab_vp);
        tabLayout = (CustomTabLayout) findViewById(R.id.htab_tabs);
        searchIcon = (ImageView) findViewById(R.id.search_ic);
        mainContent = (CoordinatorLayout) findViewById(R.id.htab_maincontent);
        bottomRegisterLayout = (RelativeLayout) findViewById(R.id.bottom_register_layout);
        registerPriceTv = (TextView) findViewById(R.id.txt_register_price);
        buyIcon = (ImageView) findViewById(R.id.buy_iv);
        appBar = (AppBarLayout) findViewById(R.id.htab_appbar);
        toolbarLayout = (RelativeLayout) findViewById(R.id.toolbar_lay);
        departmentTv = (TextView) findViewById(R.id.name_department_tv);
        trailerProgress = findViewById(R.id.circular_progress_trailer);
        teacherNameTv = (TextView) findViewById(R.id.teachers_name_tv);
        teacherImage = (ImageView) findViewById(R.id.imageViewTeacher);
        ratingText = (TextView) findViewById(R.id.ratingtext_tv);
    }

    /**
     * Shows the title passed by the launcher until handleCourseDetail replaces it with the server
     * title, and turns the first right icon into a back arrow that calls onBackPressed.
     */
    void setupViews() {
        // Reset so that the next onResume counts as the first one.
        resumeState = 0;
        readExtras();
        toolbarTitleTv.setVisibility(View.VISIBLE);
        toolbarTitleTv.setText(titleExtra);

        firstRightIcon.setImageDrawable(getResources().getDrawable(R.mipmap.ic_arrow_back_white));
        firstRightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mainContent.setVisibility(View.VISIBLE);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/iran_sans_regular.ttf");
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        Resources r = getResources();
        // Converts 12 dp to pixels by screen density and truncates the result; at density 2.0 this
        // gives 24 px.
        int px = Float.valueOf(12 * (r.getDisplayMetrics().density)).intValue();
        params1.setMargins(px, px, px, px);

        setupToolbar();
        setupNavigation();
    }

    void setupListeners() {
    }

    @Override
    public void onClick(View view) {
        clickCount++;
    }

    /**
     * Sends the course share link as plain text through the system chooser. The share icon
     * listener is only set in the status "1" branch of handleCourseDetail, so courseDetail is
     * non-null whenever this runs.
     */
    void shareCourse() {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        String shareText = courseDetail.object_abs.share_link;
        shareIntent.setType("text/plain");
        // Makes the chosen target leave this task when the task is reset from the launcher.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
        startActivity(Intent.createChooser(shareIntent, "اشتراک با:"));

    }

    /**
     * The reply returns to this activity's onResponse, which hides the spinner for every reply
     * type and routes a CourseDetailOutput to handleCourseDetail.
     */
    void loadCourseDetail() {
        progressBar.setVisibility(View.VISIBLE);
        apiRequest.getObject(new GetObjectInput("course", courseIdExtra));
    }

    /**
     * Uses its own ApiRequest callback instead of onResponse, so stream replies never reach the
     * shared dispatcher. It reads courseDetail.trailer_id and is started only from the trailer
     * ripple, which is wired up after a successful detail load.
     */
    void playTrailer() {
        new ApiRequest(activity, new ApiRequest.ApiCallback() {

            @Override
            public void onFailure(Call call, Throwable t) {
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onResponse(Call call, Response response) {
                progressBar.setVisibility(View.INVISIBLE);
                final GetStreamUrlOutput output = (GetStreamUrlOutput) response.body();
                // Status "1" embeds the player. Any status other than "1" and "11" leaves the
                // screen unchanged.
                switch (output.status) {
                    case "1":
                        final PlayerConfig playConfig = output.playObject;
                        if (playConfig != null) {
                            // The config is switched to embedded, non-fullscreen mode before the
                            // fragment is built from it.
                            playConfig.settings.isFullScreen = false;
                            playerFragment = PlayerController.newInstance(playConfig);
                            replaceFragment(playerFragment, R.id.fragmentContainer);
                            // The close icon shows that back will now close the player;
                            // onBackPressed restores the arrow.
                            firstRightIcon.setImageResource(R.drawable.ic_action_close);

                            trailerProgress.setVisibility(View.INVISIBLE);
                        }

                        break;
                    case "11":
                        // The trailer is not accessible; show the server message
                        trailerProgress.setVisibility(View.INVISIBLE);

                        // The dialog comes from DialogHelper's builder with the no-access layout;
                        // its title view is looked up but keeps its layout text.
                        final MaterialDialog dialog = DialogHelper.createBuilder(activity).customView(R.layout.dialog_no_access, false).show();

                        TextView titleTv = (TextView) dialog.findViewById(R.id.title_dialog_tv);
                        TextView mainTextTv = (TextView) dialog.findViewById(R.id.main_text_dialog_tv);
                        mainTextTv.setText(output.message);

                        TextView posetiveBtn = (TextView) dialog.findViewById(R.id.posetive_btn_text);
                        posetiveBtn.setText("باشه");

                        posetiveBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });

                        dialog.show();

                        break;
                    default:
                        break;
                }
            }
        }).getStreamUrl(new GetStreamUrlInput(courseDetail.trailer_id, EnumContentType.course_item.toString()));

    }

    @Override
    public void onResponse(Call call, Response response) {
        progressBar.setVisibility(View.INVISIBLE);

        if (response.body() instanceof WishListOutput) {
            handleWishListOutput((WishListOutput) response.body());
        } else if (response.body() instanceof CourseDetailOutput) {
            CourseDetailOutput output = (CourseDetailOutput) response.body();
            handleCourseDetail(output);
        } else if (response.body() instanceof PlayOutput) {
            handlePlayOutput((PlayOutput) response.body());
        } else if (response.body() instanceof StatusOutput) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeState == 0) {
            resumeState = 1;
        }
    }

    /**
     * For status "1" with a play object, this enables the object and hands it to PlayerActivity as
     * a Gson JSON string under the "arg" key, so the receiver must parse the same object type.
     * Other statuses, or a missing play object, do nothing.
     */
    private void handlePlayOutput(PlayOutput output) {
        switch (output.status) {
            case "1":
                if (output.playObject != null) {
                    Intent intent = new Intent(CourseDetailsActivity.this, PlayerActivity.class);
                    output.playObject.settings.enabled = true;
                    String playerObjectJson = new Gson().toJson(output.playObject);
                    intent.putExtra("arg", playerObjectJson);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    private void handleWishListOutput(WishListOutput output) {
        switch (output.status) {
            case "1":
            case "3":
            default:
                break;
        }
    }

    /**
     * courseDetail is overwritten before the status is checked, so a status "2" reply also
     * replaces any course loaded earlier.
     */
    private void handleCourseDetail(CourseDetailOutput output) {
        this.courseDetail = output.courseDet;
        switch (output.status) {
            case "1":

                titleExtra = output.courseDet.object_abs.title;
                toolbarTitleTv.setText(titleExtra);

                mainContent.setVisibility(View.VISIBLE);

                if (courseDetail.has_trailer) {
                    playRipple.setVisibility(View.VISIBLE);
                    // The trailer request starts when the ripple animation completes, not on the
                    // first touch, and the trailer spinner is shown before the request is sent.
                    playRipple.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                        @Override
                        public void onComplete(RippleView rippleView) {
                            trailerProgress.setVisibility(View.VISIBLE);
                            playTrailer();
                        }
                    });
                }
                nameFaTv.setText(courseDetail.object_abs.title != null ? courseDetail.object_abs.title : "");
                departmentTv.setText(courseDetail.object_abs.provider != null ? courseDetail.object_abs.provider : "");
                teacherNameTv.setText(courseDetail.teacher_name);
                // stars must be a numeric string when given; null or empty leaves the rating unset.
                if (courseDetail.object_abs.stars != null && !courseDetail.object_abs.stars.isEmpty())
                    ratingBar.setRating(Float.parseFloat(courseDetail.object_abs.stars));
                // The label is the comment count followed by the Persian word for comments, for
                // example "5 نظر".
                ratingText.setText(courseDetail.object_abs.count_comments + " نظر");

                ImageLoaderHelper.loadImage(activity, teacherImage, courseDetail.teacher_imageurl, R.color.white);

                ratingBar.setVisibility(View.VISIBLE);
                ratingText.setVisibility(View.VISIBLE);
                shareIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        shareCourse();
                    }
                });

                ImageLoaderHelper.loadImage(AppController.getInstance(), largePicIv, courseDetail.object_abs.image_url, R.color.white);

                //set view pager and tabs
                setupViewPager(viewPager);

                tabLayout.setupWithViewPager(viewPager);

                Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/iran_sans_regular.ttf");
                ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
                // Tab positions follow the add order in setupViewPager: 0 related, 1 comments, 2
                // sessions. Each position gets its matching selector icon.
                for (int j = 0; j < tabLayout.getTabCount(); j++) {

                    if (j == 2) {
                        tabLayout.getTabAt(j).setIcon(R.drawable.tab_detail_event_selector);
                    }
                    if (j == 1) {
                        tabLayout.getTabAt(j).setIcon(R.drawable.tab_comments_event_selector);
                    }
                    if (j == 0) {
                        tabLayout.getTabAt(j).setIcon(R.drawable.tab_related_event_selector);
                    }

                    // Assumes the tab strip is the tab layout's first child and that the second
                    // child of each tab view is its AppCompatTextView. Any other structure throws
                    // a cast or null-pointer exception here.
                    ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
                    AppCompatTextView tabTextView = (AppCompatTextView) vgTab.getChildAt(1);
                    tabTextView.setTypeface(typeface, Typeface.BOLD);

                    tabTextView.setTextSize(12);
                }

                // Opens on the sessions tab, index 2.
                viewPager.setCurrentItem(2);
                // With three pages, a limit of 3 keeps every page alive while the user swipes, so
                // none is destroyed and rebuilt.
                viewPager.setOffscreenPageLimit(3);

                break;
            case "2":
                // Status "2" shows the requested id in a toast and leaves the views as they are.
                ToastHelper.show(activity, "wrong courseId: " + courseIdExtra);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new adapter on every call, so each successful detail reply recreates all three
     * fragments. The add order fixes the positions that the icon loop and setCurrentItem rely on.
     * These fragments live in the support fragment manager, while the trailer player uses the
     * platform one.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(activity.getSupportFragmentManager());

        RelatedListFragment relatedItemsFragment = RelatedListFragment.newInstance(ListMode.RELATED, courseDetail.related, this);
        adapter.addFragment(relatedItemsFragment, "مرتبط ها");
        commentsFragment = CommentListFragment.newInstance(this.courseDetail, this);
        adapter.addFragment(commentsFragment, "نظرها");
        CourseSessionFragment videosFragmentNew = CourseSessionFragment.newInstance(this.courseDetail);
        adapter.addFragment(videosFragmentNew, "جلسه ها");
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Uses the platform android.app fragment manager, which is separate from the support manager
     * used by the tabs. Any exception from building or committing the transaction is caught and
     * ignored.
     */
    void replaceFragment(Fragment fragment, int id) {
        try {
            getFragmentManager().beginTransaction()
                    .replace(id, fragment)
                    .commit();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_details);
        readExtras();
        bindViews();
        setupViews();
        setupListeners();

        loadCourseDetail();
    }

    @Override
    public void onBackPressed() {
        // The embedded trailer player gets the back press first; otherwise it is closed before leaving
        if (playerFragment == null || (!playerFragment.handleBackPressed())) {
            if (playerFragment != null) {
                // Removing the player and clearing the field makes the next back press leave the
                // activity.
                getFragmentManager().beginTransaction()
                        .remove(playerFragment)
                        .commit();
                playerFragment = null;
                firstRightIcon.setImageResource(R.mipmap.ic_arrow_back_white);
            } else {
                super.onBackPressed();
            }
        }

    }

    /**
     * Keeps fragments and titles in two parallel lists. addFragment appends to both, so index i
     * holds page i's fragment and its title.
     */
    public class TabPagerAdapter extends FragmentStatePagerAdapter {
        private final List<androidx.fragment.app.Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every page as stale on notifyDataSetChanged. The pager then
            // destroys and re-adds all pages instead of keeping the old instances.
            return POSITION_NONE;
        }

        @Override
        public androidx.fragment.app.Fragment getItem(int i) {
            // Returns the stored instance instead of building a new one; an index outside the list
            // throws IndexOutOfBoundsException.
            return this.fragments.get(i);
        }

        public void addFragment(androidx.fragment.app.Fragment fragment, String title) {
            this.fragments.add(fragment);
            this.titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return this.titles.get(i);
        }
    }

}
