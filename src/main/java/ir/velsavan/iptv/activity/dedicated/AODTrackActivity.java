/*
 * Shows the detail screen of one audio-on-demand track and plays it in an embedded player.
 * onCreate binds the views, reads the track from the intent (either a full abstract object or only
 * an id), then asks ApiRequest for the details. Every server reply comes back through onResponse,
 * which checks the type of the body and hands it to the detail, wishlist, status or stream-url
 * handler. Once details are applied, a delayed task builds three tabs from the loaded model.
 * Tapping play requests a stream URL; a successful answer opens PlayerController in a fragment
 * container and starts a Handler loop that reports the playback position, which onStop cancels and
 * onRestart resumes while a player is open.
 */
package ir.velsavan.iptv.activity.dedicated;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import com.google.android.exoplayer2.Player;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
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
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.andexert.library.RippleView;
import com.squareup.picasso.Picasso;

import ir.privator.core.adapter.TabPagerAdapter;
import ir.privator.core.customview.CustomTabLayout;
import ir.privator.core.helper.ActivityHelper;
import ir.privator.core.helper.AppBarStateChangeListener;
import ir.privator.core.helper.DialogHelper;
import ir.privator.core.helper.MessageHelper;
import ir.selrerel.asemnavideoplayerlibrary.player.PlayerController;
import ir.selrerel.asemnavideoplayerlibrary.player.models.EnumStreamType;
import ir.selrerel.asemnavideoplayerlibrary.player.models.PlayerConfig;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.SendMessageActivity;
import ir.velsavan.iptv.activity.BaseActivity;
import ir.velsavan.iptv.activity.common.LoginActivity;
import ir.velsavan.iptv.app.AppController;
import ir.velsavan.iptv.enums.ActionType;
import ir.velsavan.iptv.enums.ListMode;
import ir.velsavan.iptv.fragment.CommentListFragment;
import ir.velsavan.iptv.fragment.RelatedListFragment;
import ir.velsavan.iptv.fragment.SpecificationsFragment;
import ir.velsavan.iptv.helper.ApiRequest;
import ir.velsavan.iptv.model.api.FilmMainDetailsOutput;
import ir.velsavan.iptv.model.api.FilmStatusOutput;
import ir.velsavan.iptv.model.api.ViewStreamInput;
import ir.velsavan.iptv.model.iptv.abs.AODTrackAbs;
import ir.velsavan.iptv.model.iptv.det.AODTrackDet;
import ir.velsavan.iptv.model.iptv.input.ActionOnObjectInput;
import ir.velsavan.iptv.model.iptv.input.GetObjectInput;
import ir.velsavan.iptv.model.iptv.input.GetStreamUrlInput;
import ir.velsavan.iptv.model.iptv.output.AODTrackDetOutput;
import ir.velsavan.iptv.model.iptv.output.ActionOnObjectOutput;
import ir.velsavan.iptv.model.iptv.output.GetStreamUrlOutput;

import retrofit2.Call;
import retrofit2.Response;
import com.squareup.picasso.Callback;

public class AODTrackActivity extends BaseActivity {
    /**
     * Static, so it holds the view bound by the most recently created instance; it is the anchor
     * view for every MessageHelper.show message on this screen and also acts as a back button.
     */
    static public ImageView rightIcon;
    /*
        Views
     */
    private TextView toolbarTitleTv;
    /**
     * Starts empty, so when the intent carries only an id, the toolbar title set in
     * initToolbarAndService is blank until readIntentExtras or applyDetails supplies a name.
     */
    private String trackName = "";
    private ImageView shareIv;
    private TextView ratingTextTv;
    private TextView imdbRankTv;
    private TextView nameFaTv;
    private TextView nameEnTv;
    private ImageView buyImageIv;
    private TextView buyValueTv;
    private RatingBar ratingBar;
    private CardView buyButtonCard;
    private ImageView packageIv;
    private ImageView posterIv;
    private ImageView largePosterIv;
    private ImageView buyIv;
    private RelativeLayout largePosterLayout, bottomRegisterLayout;
    private View frameBody;
    private String fragmentTag = "FilmDetailsFragment";
    /**
     * Set from the intent's abstract object; applyMainDetails fills it from the small poster URL
     * only while it is still null, so the intent's image takes precedence.
     */
    private String posterUrl;
    private TextView registerPriceTv;
    /**
     * Comes from either intent form and is used by the detail request and by both wishlist
     * actions.
     */
    public String trackId;
    /**
     * Session id returned with a successful stream-url reply; every position report sends it
     * alongside the current second.
     */
    private String viewId;
    /**
     * Null when the screen was opened with only an id, until applyDetails copies the abstract from
     * the loaded details; the stream and message actions require it.
     */
    private AODTrackAbs trackAbs;
    private AppBarLayout appBarLayout;
    private ImageView backIv;
    private AlphaAnimation toolbarFadeAnimation;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ImageView bookmarkIv;
    private ImageView playIv;
    private ImageView searchIv;
    private View videoProgress;
    private View trailerProgress;
    private RippleView buyRipple, posterRipple, playRipple;
    private View sendMessageBtn;
    ////////////////////////////////////////
    /**
     * Handler for the delayed UI tasks
     */
    private Handler uiHandler = new Handler();
    /**
     * Sets up the tabs once the details are shown
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted with a 500 ms delay by applyDetails and applyMainDetails; super.onBackPressed
            // removes it if it is still pending.
            setupTabs();
        }
    };
    /*
        Last loaded details output
     */
    private AODTrackDetOutput detailsOutput;
    /**
     * Decides whether a bookmark tap adds or removes. Only wishlist replies change it, so it
     * starts false on every new screen even if the track is already saved.
     */
    private boolean inWishlist = false;
    /**
     * Set while a toolbar fade runs, so a state change during the fade snaps the toolbar to its
     * final visibility instead of starting a second fade.
     */
    boolean toolbarAnimating;
    /**
     * 1 means add and 0 means remove; it is written just before the request so that
     * applyActionResult interprets the reply for the action in flight.
     */
    private int wishlistAction;
    private RelativeLayout toolbarLayout;
    /**
     * Null while no player is shown; back handling, configuration changes, position reporting and
     * onRestart all test it.
     */
    private PlayerController playerFragment = null;
    /**
     * Reports the playback position while the player is playing
     */
    Runnable streamPositionRunnable = new Runnable() {
        @Override
        public void run() {

            // Reports only when the player is ready and set to play, so a paused or buffering
            // player sends nothing.
            if (playerFragment != null && playerFragment.player != null
                    && playerFragment.player.getPlaybackState() == Player.STATE_READY
                    && playerFragment.player.getPlayWhenReady()) {
                ViewStreamInput viewStreamInput = new ViewStreamInput();
                viewStreamInput.view_id = viewId;
                // The position is in milliseconds and is sent as whole seconds by integer
                // division; for example, 95,400 ms is sent as "95".
                viewStreamInput.view_point = String.valueOf(playerFragment.player.getCurrentPosition() / 1000);
                apiRequest.sendViewStream(viewStreamInput);
            }
            // Rescheduling happens whether or not a position was sent, so a paused or buffering
            // player still keeps the loop alive and reporting resumes when playback does.
            scheduleRefresh(1000 * 30);
        }
    };
    /**
     * Track Detail Model
     */
    private AODTrackDet trackDet;

    /**
     * Init the Main Views in Activity
     */
    private void initViews() {
        frameBody = (FrameLayout) findViewById(R.id.frame_body);
        playIv = (ImageView) findViewById(R.id.film_detail_play_Iv);
        nameFaTv = (TextView) findViewById(R.id.name_fa_tv);
        nameEnTv = (TextView) findViewById(R.id.name_en_tv);
        posterIv = (ImageView) findViewById(R.id.pic_movie_iv);
        posterRipple = (RippleView) findViewById(R.id.ripple_pic_movie_iv);
        playRipple = (RippleView) findViewById(R.id.ripple_play);
        largePosterIv = (ImageView) findViewById(R.id.larg_pic_movie_iv);
        packageIv = (ImageView) findViewById(R.id.packagee_iv);
        ratingTextTv = (TextView) findViewById(R.id.ratingtext_tv);
        imdbRankTv = (TextView) findViewById(R.id.imdb_rank_tv);
        buyValueTv = (TextView) findViewById(R.id.btn_buy_value_tv);
        ratingBar = (RatingBar) findViewById(R.id.rating);
        rightIcon = (ImageView) findViewById(R.id.first_right_icon_ic);
        buyImageIv = (ImageView) findViewById(R.id.purchases_buy_img);
        shareIv = (ImageView) findViewById(R.id.share_ic);
        buyButtonCard = (CardView) findViewById(R.id.buy_btn_movie_cardview);
        buyRipple = (RippleView) findViewById(R.id.ripple_buy_btn_movie_cardview);
        ////////////////////////
        backIv = (ImageView) findViewById(R.id.first_right_icon_ic);
        toolbarTitleTv = (TextView) findViewById(R.id.toolbar_title_tv);
        searchIv = (ImageView) findViewById(R.id.search_ic);
        bookmarkIv = (ImageView) findViewById(R.id.bookmark_ic);
        viewPager = (ViewPager) findViewById(R.id.htab_vp);
        tabLayout = (TabLayout) findViewById(R.id.htab_tabs);
        toolbarLayout = (RelativeLayout) findViewById(R.id.toolbar_lay);
        largePosterLayout = (RelativeLayout) findViewById(R.id.larg_pic_movie_lay);
        appBarLayout = (AppBarLayout) findViewById(R.id.htab_appbar);
        bottomRegisterLayout = (RelativeLayout) findViewById(R.id.bottom_register_layout);
        registerPriceTv = (TextView) findViewById(R.id.txt_register_price);
        buyIv = (ImageView) findViewById(R.id.buy_iv);
        this.videoProgress = findViewById(R.id.circular_progress_video);
        this.trailerProgress = findViewById(R.id.circular_progress_trailer);

        sendMessageBtn = findViewById(R.id.sendMessageButton);
    }

    private void requestStreamUrl() {
        // Playing needs a saved token and the track abstract, and the user is sent to login if
        // either is missing. In the id-only form the abstract arrives with the details, so a tap
        // before they load also leads to login.
        if (AppController.getPreference("token") != null && trackAbs != null) {
            apiRequest.getStreamUrl(new GetStreamUrlInput(trackAbs.track_id, "aod_track"));
        } else
            ActivityHelper.startActivity(context, LoginActivity.createIntent(context));
    }

    private void fadeOutToolbar() {
        // Starts a fade only when the toolbar is visible and no fade is running; otherwise it
        // cancels any fade and hides the toolbar at once.
        if (toolbarLayout.getVisibility() == View.VISIBLE && !toolbarAnimating) {
            toolbarAnimating = true;
            toolbarFadeAnimation = new AlphaAnimation(1.0f, 0.0f);
            toolbarFadeAnimation.setDuration(1000);
            toolbarLayout.startAnimation(toolbarFadeAnimation);

            toolbarFadeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Applies the hidden state only while this fade is still marked as running.
                    if (toolbarAnimating) {
                        toolbarLayout.setVisibility(View.INVISIBLE);
                        toolbarAnimating = false;
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            if (toolbarFadeAnimation != null)
                toolbarFadeAnimation.cancel();
            toolbarAnimating = false;
            toolbarLayout.setVisibility(View.INVISIBLE);
        }
    }


    private void fadeInToolbar() {
        // Mirror of fadeOutToolbar: fades in only from the invisible state with no fade running;
        // otherwise it cancels and shows the toolbar at once.
        if (toolbarLayout.getVisibility() == View.INVISIBLE && !toolbarAnimating) {
            toolbarAnimating = true;
            toolbarFadeAnimation = new AlphaAnimation(0.0f, 1.0f);
            toolbarFadeAnimation.setDuration(1000);
            toolbarLayout.startAnimation(toolbarFadeAnimation);

            toolbarFadeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Applies the visible state only while this fade is still marked as running.
                    if (toolbarAnimating) {
                        toolbarLayout.setVisibility(View.VISIBLE);
                        toolbarAnimating = false;
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            if (toolbarFadeAnimation != null)
                toolbarFadeAnimation.cancel();
            toolbarAnimating = false;
            toolbarLayout.setVisibility(View.VISIBLE);
        }

    }

    private void onPurchaseSuccess() {
    }

    private void readIntentExtras() {
        // The two extra keys match the two createIntent overloads; when both are present,
        // "AOD_TRACK_ABS" is checked first and wins.
        Bundle extras = getIntent().getExtras();
        Log.e("aod", "1");

        if (extras != null) {
            if (extras.containsKey("AOD_TRACK_ABS")) {
                trackAbs = (AODTrackAbs) extras.get("AOD_TRACK_ABS");
                trackId = trackAbs.track_id;
                trackName = trackAbs.name;
                posterUrl = trackAbs.image_url;
                // Shows the small poster right away from the intent, before the detail reply
                // arrives.
                Picasso.with(context).load(posterUrl)
                        .placeholder(R.color.white)
                        .error(R.color.white)
                        .into(posterIv);
            } else if (extras.containsKey("id")) {
                Log.e("aod", "2");

                // Only the id is known here; trackAbs, the name and the poster stay unset until
                // applyDetails runs.
                trackId = extras.getString("id");

                Log.e("aod", "3" + trackId);

            }
        }
    }

    /**
     * Shares the link of the track through a chooser
     */
    private void shareTrack() {
        // Does nothing until the details have loaded, since the share link comes from trackDet.
        if (trackDet != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET clears the chosen share target from the task
            // when the task is reset.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            intent.putExtra(Intent.EXTRA_TEXT, trackDet.abs.share_link);
            startActivity(Intent.createChooser(intent, getString(R.string.sharing_with)));
        }

    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start the screen from a context that is not an activity.
     * This form fills the name and small poster immediately.
     */
    public static Intent createIntent(AODTrackAbs trackAbs, Context context) {
        Intent intent = new Intent(context, AODTrackActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("AOD_TRACK_ABS", trackAbs);
        return intent;
    }

    /**
     * Id-only form: the views stay blank until the detail reply fills them.
     */
    public static Intent createIntent(String trackId, Context context) {
        Intent intent = new Intent(context, AODTrackActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("id", trackId);
        return intent;
    }

    /**
     * Each fragment takes trackDet, so it must already be loaded. The tab order is related,
     * comments, specifications, and setupTabs assigns icons by those same indices.
     */
    private void setupViewPager(final ViewPager pager) {
        TabPagerAdapter adapter = new TabPagerAdapter(((AppCompatActivity) context).getSupportFragmentManager());

        RelatedListFragment relatedFragment = RelatedListFragment.newInstance(ListMode.RELATED, trackDet.related, this);
        CommentListFragment commentListFragment = CommentListFragment.newInstance(trackDet, this);
        SpecificationsFragment detailsFragment = SpecificationsFragment.newInstance(trackDet, this);

        adapter.addFragment(relatedFragment, getString(R.string.similar_list));
        adapter.addFragment(commentListFragment, getString(R.string.comments));
        adapter.addFragment(detailsFragment, getString(R.string.specifications));
        Handler handler = new Handler();
        // Opens on the specifications tab at index 2. The post is queued before setAdapter below
        // but runs 50 ms later, after the pager has its pages.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pager.setCurrentItem(2, false);
            }
        }, 50);
        pager.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    private void applyMainDetails(FilmMainDetailsOutput mainDetailsOutput) {
        // Only status "1" is handled; any other status leaves the screen unchanged.
        switch (mainDetailsOutput.status) {
            case "1":
                this.trackName = mainDetailsOutput.fa_name;
                toolbarTitleTv.setText(trackName);
                nameFaTv.setText(mainDetailsOutput.fa_name != null ? mainDetailsOutput.fa_name : "");
                nameEnTv.setText(mainDetailsOutput.en_name != null ? mainDetailsOutput.en_name : "");
                // A missing comment count shows "-"; otherwise the count is followed by a fixed
                // label.
                ratingTextTv.setText(mainDetailsOutput.count_comments != null ? mainDetailsOutput.count_comments + " نظر" : "-");

                imdbRankTv.setText(mainDetailsOutput.imdb != null ? mainDetailsOutput.imdb : "--");
                if (mainDetailsOutput.stars != null && !mainDetailsOutput.stars.isEmpty())
                    ratingBar.setRating(Float.parseFloat(mainDetailsOutput.stars));

                packageIv.setVisibility(View.GONE);
                // Uses the small poster only when the intent gave none, so a poster loaded in
                // readIntentExtras is not reloaded here.
                if (posterUrl == null) {
                    posterUrl = mainDetailsOutput.small_poster_url;
                    Picasso.with(context).load(posterUrl)
                            .placeholder(R.color.white)
                            .error(R.color.white)
                            .into(posterIv);
                }

                Picasso.with(context).load(mainDetailsOutput.large_poster_url)
                        .placeholder(R.color.white)
                        .error(R.color.white)
                        .into(largePosterIv, new Callback() {
                            @Override
                            public void onSuccess() {
                                // The play icon becomes visible only after the large poster loads;
                                // onError leaves its visibility as it was.
                                playIv.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onError() {

                            }
                        });
                uiHandler.postDelayed(refreshRunnable, 500);
                break;
        }
    }

    private void applyFilmStatus(FilmStatusOutput filmStatusOutput) {
        // "2" sends the user to login, "3" turns the buy card into a play button, "4" shows a
        // wishlist message and "5" shows the buy card; any other status does nothing.
        switch (filmStatusOutput.status) {
            case "2":
                ActivityHelper.startActivity(context, LoginActivity.createIntent(context));
                break;

            case "3":
                MessageHelper.show(rightIcon, getString(R.string.has_bought));
                buyValueTv.setText(getString(R.string.show_video));
                buyImageIv.setImageResource(R.mipmap.ic_play_circle_filled_white);
                buyButtonCard.setVisibility(View.VISIBLE);

                buyRipple.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap installs a fresh completion listener on the ripple, replacing
                        // the previous one; the actual work happens in onComplete.
                        buyRipple.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                            @Override
                            public void onComplete(RippleView rippleView) {

                                // The token is checked again at tap time because it may have been
                                // removed since the status reply arrived.
                                if (AppController.getPreference("token") != null) {
                                    videoProgress.setVisibility(View.VISIBLE);

                                    buyValueTv.setVisibility(View.INVISIBLE);
                                    buyImageIv.setVisibility(View.INVISIBLE);
                                    onPurchaseSuccess();
                                } else {
                                    ActivityHelper.startActivity(context, LoginActivity.createIntent(context));
                                }
                            }
                        });
                    }
                });

                break;

            case "4":
                MessageHelper.show(rightIcon, getString(R.string.film_in_wishlist));
                break;

            case "5":
                buyButtonCard.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Applies the result of adding the track to or removing it from the wishlist
     */
    private void applyActionResult(ActionOnObjectOutput wisResult) {

        // Read against wishlistAction. On success ("1") the flag and bookmark icon follow the
        // action. For "6" and "7" an add marks the track as saved so the next tap removes it,
        // while a remove leaves the flag unchanged. Any other status does nothing.
        switch (wisResult.status) {
            case "1":
                if (wishlistAction == 0) {
                    MessageHelper.show(rightIcon, getString(R.string.remove_music_from_wishlist));
                    inWishlist = false;
                    bookmarkIv.setImageResource(R.mipmap.ic_bookmark_white);
                } else if (wishlistAction == 1) {
                    MessageHelper.show(rightIcon, getString(R.string.add_music_to_wishlist));
                    inWishlist = true;
                    bookmarkIv.setImageResource(R.mipmap.ic_bookmarked_white);

                }
                break;

            case "2":
                ActivityHelper.startActivity(context, LoginActivity.createIntent(context));
                break;

            case "6":
                if (wishlistAction == 0) {
                    MessageHelper.show(rightIcon, getString(R.string.remove_action_is_imposible));
                } else if (wishlistAction == 1) {
                    MessageHelper.show(rightIcon, getString(R.string.add_action_is_imposible));
                    inWishlist = true;
                }
                break;

            case "7":
                if (wishlistAction == 0) {
                    MessageHelper.show(rightIcon, getString(R.string.remove_before_from_wishlist));
                } else if (wishlistAction == 1) {
                    MessageHelper.show(rightIcon, getString(R.string.exist_in_favorite));
                    inWishlist = true;
                }
        }
    }

    /**
     * The Result of Detail Request is Captured in Here and then assigned
     */
    private void storeDetails(AODTrackDetOutput o) {
        // Kept so that onSaveInstanceState can store it and requestDetails can reuse it after
        // recreation without a new request.
        detailsOutput = o;
        applyDetails(detailsOutput);
    }

    /**
     * Sets up the toolbar and requests the track details
     */
    void initToolbarAndService() {
        backIv.setImageDrawable(getResources().getDrawable(R.mipmap.ic_arrow_back_white));
        toolbarTitleTv.setText(trackName);
        setupToolbar();
        setupNavigation();
        searchIv.setVisibility(View.GONE);
        initSearchView();
        rightIcon.setImageDrawable(getResources().getDrawable(R.mipmap.ic_arrow_back_white));
        // Created with this activity as the callback, so replies arrive in onResponse. It must
        // exist before requestDetails and before any listener that sends a request.
        apiRequest = new ApiRequest(context, this);
        requestDetails();
    }

    /**
     * Adds the track to the wishlist
     */
    void addToWishlist() {
        // A second tap before the reply overwrites this value, and the reply is then read as an
        // answer to the latest action.
        wishlistAction = 1;
        apiRequest.actionOnObject(new ActionOnObjectInput(trackId, "aod_track", ActionType.ADD, null, null));
    }

    /**
     * Removes the track from the wishlist
     */
    void removeFromWishlist() {
        wishlistAction = 0;
        apiRequest.actionOnObject(new ActionOnObjectInput(trackId, "aod_track", ActionType.REMOVE, null, null));
    }

    /**
     * Initializing the Tab Layout and Viewpager Adapter
     */
    void setupTabs() {
        // Builds a new adapter and new tab decorations on every call.
        setupViewPager(viewPager);
        // Same view as the tabLayout field, cast to CustomTabLayout for setup.
        CustomTabLayout tabLayout = (CustomTabLayout) findViewById(R.id.htab_tabs);
        tabLayout.setupWithViewPager(viewPager);
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/iran_sans_regular.ttf");
        // The first child of the tab layout is the strip that holds one view per tab, in the same
        // order as the tabs.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        for (int j = 0; j < tabLayout.getTabCount(); j++) {
            // Icons follow the adapter order from setupViewPager: 0 related, 1 comments, 2
            // specifications.
            if (j == 2) {
                tabLayout.getTabAt(j).setIcon(R.drawable.tab_detail_event_selector);
            }
            if (j == 1) {
                tabLayout.getTabAt(j).setIcon(R.drawable.tab_comments_event_selector);
            }
            if (j == 0) {
                tabLayout.getTabAt(j).setIcon(R.drawable.tab_related_event_selector);
            }
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            // the tab's title is its second child
            AppCompatTextView tabTextView = (AppCompatTextView) vgTab.getChildAt(1);
            tabTextView.setTypeface(custom_font, Typeface.BOLD);
            // setTextSize with a bare float uses sp units.
            tabTextView.setTextSize(12);
        }
    }

    /**
     * Sets up the click and app bar listeners
     */
    void setupListeners() {
        bookmarkIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a token the user goes to login; with one, inWishlist picks add or
                // remove.
                if (AppController.getPreference("token") != null) {
                    if (!inWishlist) {
                        AODTrackActivity.this.addToWishlist();
                    } else {
                        AODTrackActivity.this.removeFromWishlist();
                    }
                } else {
                    ActivityHelper.startActivity(context, LoginActivity.createIntent(context));
                }
            }
        });
        searchIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.showSearch(true);
            }
        });
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbarAnimating = false;
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // The toolbar fades in when the app bar is fully collapsed or fully expanded, and
                // fades out while it sits between the two.
                if (state.name().equals("COLLAPSED") || state.name().equals("EXPANDED"))
                    fadeInToolbar();
                else if (state.name().equals("IDLE")) {
                    fadeOutToolbar();
                }
            }
        });
        // Replaces the listener set on backIv above, since both fields reference the same view;
        // both call onBackPressed.
        rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        shareIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTrack();
            }
        });
        playRipple.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // The progress stays visible until a successful stream reply hides it or onResume
                // resets it.
                trailerProgress.setVisibility(View.VISIBLE);
                requestStreamUrl();
            }
        });
        this.sendMessageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Should Start Send Message Activity
                if (AppController.getPreference("token") != null && trackAbs != null) {
                    // Needs the abstract for the track id, so in the id-only form a tap before the
                    // details load goes to login even with a token.
                    startActivity(SendMessageActivity.createIntent(context, trackAbs.track_id));
                } else
                    ActivityHelper.startActivity(context, LoginActivity.createIntent(context));
            }
        });
        setupKeyboardHiding(findViewById(R.id.frame_body), this);
    }

    public void requestDetails() {
        // Output restored from saved state is applied again without a network call; otherwise the
        // details are fetched.
        if (detailsOutput == null) {
            apiRequest.getObject(new GetObjectInput("aod_track", trackId));
        } else if (detailsOutput != null) {
            applyDetails(detailsOutput);
        }
    }

    public void cancelRefresh() {
        // Removes every pending report; because each run schedules the next, the loop ends here
        // until scheduleRefresh is called again.
        uiHandler.removeCallbacks(streamPositionRunnable);
    }


    /**
     * Uses the platform fragment manager, not the support manager that holds the tabs. commit
     * schedules the change rather than running it at once, and any exception is discarded, which
     * leaves the container unchanged.
     */
    void replaceFragment(Fragment fragmentn, int viewId) {
        try {
            getFragmentManager().beginTransaction().replace(viewId, fragmentn).commit();
        } catch (Exception e) {
        }
    }

    /**
     * Takes the name, singer, ratings and image from the details model, and replaces trackAbs so
     * that later stream, share and message actions have the abstract even in the id-only form.
     */
    public void applyDetails(AODTrackDetOutput trackDetOut) {

        trackDet = trackDetOut.aodTrackDet;
        trackAbs = trackDet.abs;

        // The name fills the toolbar and the primary name view; the secondary name view shows the
        // singer here.
        trackName = trackDet.abs.name != null ? trackDet.abs.name : "";
        toolbarTitleTv.setText(trackName);
        nameFaTv.setText(trackName);
        nameEnTv.setText(trackDet.abs.singer != null ? trackDet.abs.singer : "");
        ratingTextTv.setText(trackDet.abs.count_comments != null ? trackDet.abs.count_comments + " نظر" : "-");
        // Float.parseFloat throws on a non-numeric stars value; a null or empty value leaves the
        // rating unset.
        if (trackDet.abs.stars != null && !trackDet.abs.stars.isEmpty())
            ratingBar.setRating(Float.parseFloat(trackDet.abs.stars));
        // Shows the message button only when the flag is true; nothing here hides it.
        if (trackDet.send_message)
            sendMessageBtn.setVisibility(View.VISIBLE);
        // The same image feeds both the large and the small poster.
        Picasso.with(context).load(trackDet.abs.image_url)
                .placeholder(R.color.white)
                .error(R.color.white)
                .into(largePosterIv, new Callback() {
                    @Override
                    public void onSuccess() {
                        playIv.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError() {

                    }
                });

        Picasso.with(context).load(trackDet.abs.image_url)
                .placeholder(R.color.white)
                .error(R.color.white)
                .into(posterIv);
        // The tabs are built half a second later by refreshRunnable.
        uiHandler.postDelayed(refreshRunnable, 500);
    }

    @Override
    public void onResponse(Call call, Response response) {

        // Dispatches on the body's type; a null body matches no branch and is ignored.
        if (response.body() instanceof AODTrackDetOutput) {
            storeDetails((AODTrackDetOutput) response.body());
        } else if (response.body() instanceof ActionOnObjectOutput) {
            applyActionResult((ActionOnObjectOutput) response.body());
        } else if (response.body() instanceof FilmMainDetailsOutput) {
            applyMainDetails((FilmMainDetailsOutput) response.body());
        } else if (response.body() instanceof FilmStatusOutput) {
            applyFilmStatus((FilmStatusOutput) response.body());
        } else if (response.body() instanceof GetStreamUrlOutput) {
            GetStreamUrlOutput getStreamUrlOutput = (GetStreamUrlOutput) response.body();
            switch (getStreamUrlOutput.status) {
                // Status "1" opens the player.
                case "1":

                    final PlayerConfig playerConfig = getStreamUrlOutput.playObject;
                    viewId = getStreamUrlOutput.viewId;
                    if (playerConfig != null) {
                        // Forces on-demand mode whatever the server config says.
                        playerConfig.settings.isLive = false;
                        playerConfig.streamType = EnumStreamType.aod;

                        // trackAbs is non-null here because requestStreamUrl sends the request
                        // only when it is set.
                        playerConfig.imageUrl = trackAbs.image_url;
                        playerFragment = PlayerController.newInstance(playerConfig);
                        replaceFragment(playerFragment, R.id.fragmentContainer);
                        // The close icon shows that back now closes the player rather than the
                        // screen.
                        backIv.setImageResource(R.drawable.ic_action_close);

                        trailerProgress.setVisibility(View.INVISIBLE);
                    }
                    // The first report comes after one second, and the runnable then repeats every
                    // 30 seconds. This call runs even when playObject is null, in which case the
                    // loop only reschedules.
                    scheduleRefresh(1000);
                    break;
                // Status "11" shows the server's message in a dialog whose single button closes
                // it; the play progress stays visible in this branch until onResume hides it.
                case "11":

                    final MaterialDialog mdialog = DialogHelper.createBuilder(context).customView(R.layout.dialog_no_access, false).build();
                    TextView maintitleText = (TextView) mdialog.findViewById(R.id.title_dialog_tv);
                    TextView msubtitleText = (TextView) mdialog.findViewById(R.id.main_text_dialog_tv);
                    msubtitleText.setText(getStreamUrlOutput.message);
                    TextView mposeBtii = (TextView) mdialog.findViewById(R.id.posetive_btn_text);
                    mposeBtii.setText("باشه");
                    mposeBtii.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mdialog.dismiss();
                        }
                    });
                    mdialog.show();
                    break;
            }

        }
    }

    public void scheduleRefresh(int delay) {
        // Handler.postDelayed adds a run rather than replacing one already pending; cancelRefresh
        // removes them all.
        uiHandler.postDelayed(streamPositionRunnable, delay);
    }

    @Override
    public void onBackPressed() {
        // Back first goes to the player. If the player does not use it, an open player is closed;
        // with no player, the screen itself closes.
        if (playerFragment == null || !playerFragment.handleBackPressed()) {
            if (playerFragment != null) {
                // Later runs of the reporting loop find playerFragment null and send nothing.
                getFragmentManager().beginTransaction().remove(playerFragment).commit();
                playerFragment = null;
                backIv.setImageResource(R.mipmap.ic_arrow_back_white);
            }else {
                super.onBackPressed();
                // Drops a pending tab setup so that it does not run after the screen closes.
                if (uiHandler != null && refreshRunnable != null)
                    uiHandler.removeCallbacks(refreshRunnable);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (playerFragment != null) {
            // Forwards the new configuration to the open player.
            playerFragment.handleConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aod_detail);
        // Restores by hand here because the platform calls onRestoreInstanceState only after
        // onStart, which is too late for the requestDetails call inside initToolbarAndService.
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }
        // The order matters: views first because readIntentExtras loads into posterIv, extras
        // before the service because the request needs trackId, and listeners last.
        initViews();
        readIntentExtras();
        initToolbarAndService();
        setupListeners();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Null when nothing was saved, which makes requestDetails fetch the details again.
        detailsOutput = savedInstanceState.getParcelable("ResponseAodDetails");
    }

    @Override
    public void onResume() {

        // Every return to the screen, for example back from login, hides both progress views and
        // shows the buy views again.
        videoProgress.setVisibility(View.INVISIBLE);
        trailerProgress.setVisibility(View.INVISIBLE);

        registerPriceTv.setVisibility(View.VISIBLE);
        buyIv.setVisibility(View.VISIBLE);

        buyValueTv.setVisibility(View.VISIBLE);
        buyImageIv.setVisibility(View.VISIBLE);
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the details survive recreation; the player, viewId and wishlist state do not.
        outState.putParcelable("ResponseAodDetails", detailsOutput);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Resumes reporting only when a player is open, since onStop cancelled the loop.
        if (playerFragment != null) {
            scheduleRefresh(1000);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops position reporting once the activity is no longer visible; onRestart starts it
        // again while the player is open.
        cancelRefresh();
    }
}
