/*
 * Shows one film's detail screen: it takes a film summary or a bare id from the launching intent,
 * asks the server for the film through ApiRequest, and fills the header, rating, posters and three
 * tabs (related, comments, specifications) from the reply. Server replies arrive in onResponse,
 * which checks the body's type and passes it to the matching bind or show method. Pressing play
 * requests a stream URL; on success a PlayerController fragment is placed in the fragment
 * container, and a handler loop reports the playback position while the activity is visible. State
 * shared between steps includes the static currentFilmId, which onResume resets to this screen's
 * filmId, and wishlistAction, which tells showActionResult which wishlist request a reply belongs
 * to. The order bindViews, readIntentExtras, setupToolbar, setupListeners in onCreate matters,
 * because each step reads fields the one before it sets.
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
import androidx.cardview.widget.CardView;
import androidx.appcompat.widget.AppCompatTextView;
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
import ir.privator.core.helper.AppBarStateChangeListener;
import ir.privator.core.helper.DialogHelper;
import ir.privator.core.helper.ActivityHelper;
import ir.privator.core.helper.MessageHelper;
import ir.selrerel.asemnavideoplayerlibrary.player.PlayerController;
import ir.selrerel.asemnavideoplayerlibrary.player.listeners.BookmarkListener;
import ir.selrerel.asemnavideoplayerlibrary.player.models.Bookmark;
import ir.selrerel.asemnavideoplayerlibrary.player.models.EnumStreamType;
import ir.selrerel.asemnavideoplayerlibrary.player.models.PlayerConfig;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.SendMessageActivity;
import ir.velsavan.iptv.activity.BaseActivity;
import ir.velsavan.iptv.activity.common.LoginActivity;
import ir.velsavan.iptv.app.AppController;
import ir.velsavan.iptv.fragment.CommentListFragment;
import ir.velsavan.iptv.fragment.RelatedListFragment;
import ir.velsavan.iptv.fragment.SpecificationsFragment;
import ir.velsavan.iptv.enums.ActionType;
import ir.velsavan.iptv.enums.ListMode;
import ir.velsavan.iptv.helper.ApiRequest;
import ir.velsavan.iptv.model.api.AddBookMarkStreamInput;
import ir.velsavan.iptv.model.api.FilmMainDetailsOutput;
import ir.velsavan.iptv.model.api.FilmStatusOutput;
import ir.velsavan.iptv.model.api.RemoveBookMarkStreamInput;
import ir.velsavan.iptv.model.api.ViewStreamInput;
import ir.velsavan.iptv.model.iptv.abs.VODFilmAbs;
import ir.velsavan.iptv.model.iptv.det.VODFilmDet;
import ir.velsavan.iptv.model.iptv.input.ActionOnObjectInput;
import ir.velsavan.iptv.model.iptv.input.GetObjectInput;
import ir.velsavan.iptv.model.iptv.input.GetStreamUrlInput;
import ir.velsavan.iptv.model.iptv.output.ActionOnObjectOutput;
import ir.velsavan.iptv.model.iptv.output.GetStreamUrlOutput;
import ir.velsavan.iptv.model.iptv.output.VODFilmDetOutput;

import retrofit2.Call;
import retrofit2.Response;
import com.squareup.picasso.Callback;

/**
 * Extends BaseActivity, from which it inherits the context, apiRequest and searchView fields and
 * the setupToolbar, initSearchView and setupKeyboardHiding methods it calls.
 */
public class FilmDetailActivity extends BaseActivity {


    // Views from the layout, bound in bindViews().
    private View frameBodyView;
    private ImageView playImage;
    private TextView faNameText;
    private TextView enNameText;
    private ImageView picMovieImage;
    private ImageView largePicImage;
    private ImageView packageImage;
    private TextView ratingText;
    private TextView imdbRankText;
    private TextView buyValueText;
    private RatingBar ratingBar;
    /**
     * Static, so each newly created detail screen replaces the view held here. Every
     * MessageHelper.show call in this class passes this view.
     */
    public static ImageView rightIcon;
    private ImageView purchasesBuyImage;
    private ImageView shareImage;
    private ImageView bookmarkImage;
    private CardView buyBtnCard;
    private RippleView ripplePicMovie;
    private ImageView searchImage;
    private TextView toolbarTitleText;
    private TabLayout tabLayout;
    private RelativeLayout toolbarLayout;
    private ImageView backArrowImage;
    private AppBarLayout appBarLayout;
    private ViewPager tabViewPager;
    private RippleView ripplePlay;
    private AlphaAnimation fadeAnimation;
    private RelativeLayout largePicLayout;
    private RelativeLayout bottomRegisterLayout;
    private TextView registerPriceText;
    private RippleView buyButtonRipple;
    private View videoProgress;
    private View trailerProgress;
    private ImageView buyImage;
    private View sendMessageButton;

    /**
     * True while a toolbar fade is running. showToolbar and hideToolbar start a new fade only when
     * it is false. Each fade's end callback applies the final visibility only if the flag is still
     * true, so a fade that the other method cancelled does not overwrite that method's result.
     */
    boolean toolbarAnimating;


    /**
     * Starts empty so that setupToolbar can set a title before any details have arrived.
     */
    private String filmName="";
    /**
     * Film id used by every request this screen sends: details, stream URL and wishlist actions.
     * Because it is static, opening another detail screen replaces it, which is why filmId keeps
     * this instance's own copy.
     */
    public static String currentFilmId;
    /**
     * This instance's film id, captured at the end of readIntentExtras and copied back into
     * currentFilmId in onResume.
     */
    private String filmId;
    /**
     * Bundle key used to save filmDetailsOutput and to read it back when the activity is
     * recreated.
     */
    private static final String responseFilmDetailsKey = "ResponseFilmDetails";


    /**
     * Last full detail response received. When it is non-null, loadFilmDetails binds it again
     * instead of sending a new request, which lets a restored activity skip the network call.
     */
    private VODFilmDetOutput filmDetailsOutput;

    private String fragmentTag = "FilmDetailsFragment";
    /**
     * Created along with the activity, so it posts to the main thread's looper. It runs both the
     * delayed tab setup and the view-report loop, and removing callbacks from it cancels them.
     */
    private Handler handler = new Handler();
    /**
     * Posted 500 ms after the details are bound, so the tab fragments are built only after filmDet
     * has been set.
     */
    private Runnable setupTabsRunnable = new Runnable()
    {
        @Override
        public void run() {
            setupTabs();
        }
    };
    /**
     * Set in bindFilmDetails. setupViewPager and shareFilm read it, so tab setup and sharing
     * depend on the full details having arrived.
     */
    private VODFilmDet filmDet;
    /**
     * Comes from the intent summary when there is one. showMainDetails loads the small poster only
     * if this is still null, so an intent image is not replaced.
     */
    private String imageUrl;
    private VODFilmAbs filmAbs;
    /**
     * View session id from the stream URL reply. It is sent with each position report for this
     * playback.
     */
    private String viewId;

    /**
     * Non-null while the player fragment is on screen. onBackPressed removes the fragment and sets
     * this back to null, after which the report runnable skips sending.
     */
    private PlayerController playerFragment = null;
    /**
     * Self-rescheduling loop: each run may send one report and then posts itself again 30 s later.
     * Only stopViewReporting (handler.removeCallbacks) ends the chain.
     */
    Runnable reportViewRunnable = new Runnable() {
        @Override
        public void run() {
            if (playerFragment != null && playerFragment.player != null) {
                // A view point is reported only while ready and set to play, so paused or
                // buffering time is never sent.
                if (playerFragment.player.getPlaybackState() == Player.STATE_READY
                        && playerFragment.player.getPlayWhenReady() == true) {
                    ViewStreamInput viewStreamInput = new ViewStreamInput();
                    viewStreamInput.view_id = viewId;
                    // ExoPlayer positions are in milliseconds, so integer division by 1000 gives
                    // whole seconds. For example, 95432 ms becomes "95".
                    viewStreamInput.view_point = playerFragment.player.getCurrentPosition() / 1000 + "";
                    apiRequest.sendViewStream(viewStreamInput);
                }
            }
            // The repost happens whether or not a report was sent, so the loop keeps running
            // through pauses and resumes reporting once playback is ready again.
            scheduleViewReport(30000);// Every half minute
        }
    };
    private boolean inWishlist = false;
    /**
     * Set just before each wishlist request and read when the reply arrives. It holds only the
     * latest request's kind.
     */
    private int wishlistAction;//1 -> add to wishlist, 0-> remove from wishlist

    /**
     * Sends bookmarks that are added or removed inside the player to the server; new bookmarks are
     * sent with type "vod_film".
     */
    BookmarkListener bookMarkListener = new BookmarkListener() {

        @Override
        public void onBookmarkAdded(Bookmark bookmarkItem) {
            AddBookMarkStreamInput input = new AddBookMarkStreamInput();
            input.id = bookmarkItem.id;
            input.text = bookmarkItem.text;
            input.type = "vod_film";
            apiRequest.addBookmark(input);
        }

        @Override
        public void onBookmarkRemoved(Bookmark bookmarkItem) {

            RemoveBookMarkStreamInput removeBookMarkStream = new RemoveBookMarkStreamInput();
            removeBookMarkStream.bookmarkId = bookmarkItem.id;
            apiRequest.removeBookmark(removeBookMarkStream);
        }
    };

    /**
     * Must run after setContentView and before any other setup step, because all later methods use
     * these fields without null checks.
     */
    private void bindViews() {
        frameBodyView = (FrameLayout) findViewById(R.id.frame_body);
        playImage = (ImageView) findViewById(R.id.film_detail_play_Iv);
        faNameText = (TextView) findViewById(R.id.name_fa_tv);
        enNameText = (TextView) findViewById(R.id.name_en_tv);
        picMovieImage = (ImageView) findViewById(R.id.pic_movie_iv);
        ripplePicMovie = (RippleView) findViewById(R.id.ripple_pic_movie_iv);
        ripplePlay = (RippleView) findViewById(R.id.ripple_play);
        largePicImage = (ImageView) findViewById(R.id.larg_pic_movie_iv);
        packageImage = (ImageView) findViewById(R.id.packagee_iv);
        ratingText = (TextView) findViewById(R.id.ratingtext_tv);
        imdbRankText = (TextView) findViewById(R.id.imdb_rank_tv);
        buyValueText = (TextView) findViewById(R.id.btn_buy_value_tv);
        ratingBar = (RatingBar) findViewById(R.id.rating);
        // Looked up with the same id as backArrowImage, so both fields refer to one view. Icon and
        // listener changes made through either field apply to the same image.
        rightIcon = (ImageView) findViewById(R.id.first_right_icon_ic);
        purchasesBuyImage = (ImageView) findViewById(R.id.purchases_buy_img);
        shareImage = (ImageView) findViewById(R.id.share_ic);
        buyBtnCard = (CardView) findViewById(R.id.buy_btn_movie_cardview);
        buyButtonRipple = (RippleView) findViewById(R.id.ripple_buy_btn_movie_cardview);
        backArrowImage = (ImageView) findViewById(R.id.first_right_icon_ic);
        toolbarTitleText = (TextView) findViewById(R.id.toolbar_title_tv);
        searchImage = (ImageView) findViewById(R.id.search_ic);
        bookmarkImage = (ImageView) findViewById(R.id.bookmark_ic);
        tabViewPager = (ViewPager) findViewById(R.id.htab_vp);
        tabLayout = (TabLayout) findViewById(R.id.htab_tabs);
        toolbarLayout = (RelativeLayout) findViewById(R.id.toolbar_lay);
        largePicLayout = (RelativeLayout) findViewById(R.id.larg_pic_movie_lay);
        appBarLayout = (AppBarLayout) findViewById(R.id.htab_appbar);
        bottomRegisterLayout = (RelativeLayout) findViewById(R.id.bottom_register_layout);
        registerPriceText = (TextView) findViewById(R.id.txt_register_price);
        buyImage = (ImageView) findViewById(R.id.buy_iv);
        videoProgress = findViewById(R.id.circular_progress_video);
        trailerProgress = findViewById(R.id.circular_progress_trailer);
        sendMessageButton = findViewById(R.id.sendMessageButton);
    }

    /**
     * Depends on bindViews and readIntentExtras having run, since it uses the views and filmName.
     * It also creates apiRequest and starts loading details, so any code that sends requests must
     * run after this method.
     */
    protected void setupToolbar() {

        backArrowImage.setImageDrawable(getResources().getDrawable(R.mipmap.ic_arrow_back_white));

        toolbarTitleText.setText(filmName);

        super.setupToolbar();
        // Sets up the search view that the search icon's listener opens with
        // searchView.showSearch.
        initSearchView();

        searchImage.setVisibility(View.GONE);

        rightIcon.setImageDrawable(getResources().getDrawable(R.mipmap.ic_arrow_back_white));

        // Must exist before loadFilmDetails, which is the first call to use it.
        apiRequest = new ApiRequest(context, this);

        loadFilmDetails();
    }

    /**
     * With a stored token, asks for the stream URL of currentFilmId; the reply is handled in the
     * GetStreamUrlOutput branch of onResponse. Without a token it opens the login screen instead.
     */
    private void requestStreamUrl() {

        if (AppController.getPreference("token") != null) {
            GetStreamUrlInput pattretInput = new GetStreamUrlInput(currentFilmId, "vod_film");

            apiRequest.getStreamUrl(pattretInput);
        }else{
            ActivityHelper.startActivity(context, LoginActivity.createIntent(context));
        }
    }

    /**
     * Runs through setupTabsRunnable. setupViewPager reads filmDet.related, so filmDet has to be
     * bound before this runs.
     */
    void setupTabs() {

        setupViewPager(tabViewPager);
        // Local variable that hides the field of the same name. The cast requires the layout's
        // htab_tabs view to be a CustomTabLayout.
        CustomTabLayout tabLayout = (CustomTabLayout) findViewById(R.id.htab_tabs);
        tabLayout.setupWithViewPager(tabViewPager);

        Typeface mTypeface = Typeface.createFromAsset(getAssets(), "fonts/iran_sans_regular.ttf");
        // The tab layout's first child is the strip holding one view per tab, so child j of this
        // group is tab j's view.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);

        // Icons follow the order in which setupViewPager adds fragments: 0 is related, 1 is
        // comments, 2 is specifications.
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
            // the tab title is the second child of each tab view
            AppCompatTextView tabTitleText = (AppCompatTextView) ((ViewGroup) vg.getChildAt(j)).getChildAt(1);
            tabTitleText.setTypeface(mTypeface, Typeface.BOLD);
            tabTitleText.setTextSize(12f);
        }

    }

    /**
     * If the toolbar is visible and no fade is running, it fades out over 1000 ms and becomes
     * INVISIBLE at the end. Otherwise any running fade is cancelled and the toolbar is hidden at
     * once. For example, calling this halfway through a show fade hides the toolbar immediately.
     */
    private void hideToolbar() {
        if (toolbarLayout.getVisibility() == View.VISIBLE && !toolbarAnimating) {
            toolbarAnimating = true;
            fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
            fadeAnimation.setDuration(1000);
            toolbarLayout.startAnimation(fadeAnimation);
            fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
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
            if (fadeAnimation != null)
                fadeAnimation.cancel();
            // Clearing the flag after the cancel stops the cancelled fade's end callback from
            // changing visibility, and lets the next call start a fresh fade.
            toolbarAnimating = false;
            toolbarLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Mirror of hideToolbar: a 1000 ms fade-in when the toolbar is invisible and no fade is
     * running; otherwise it cancels any running fade and shows the toolbar immediately.
     */
    private void showToolbar() {
        if (toolbarLayout.getVisibility() == View.INVISIBLE && !toolbarAnimating) {
            toolbarAnimating = true;
            fadeAnimation = new AlphaAnimation(0.0f, 1.0f);
            fadeAnimation.setDuration(1000);
            toolbarLayout.startAnimation(fadeAnimation);
            fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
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
            if (fadeAnimation != null)
                fadeAnimation.cancel();
            toolbarAnimating = false;
            toolbarLayout.setVisibility(View.VISIBLE);
        }
    }

    void setupListeners() {

        searchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchView.showSearch(true);
            }
        });

        backArrowImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Reset before the offset listener is registered, so its first state change can start a
        // fade.
        toolbarAnimating = false;

        // States are compared by name. Fully collapsed and fully expanded both show the toolbar,
        // and the in-between IDLE state hides it.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {

            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {

                if (state.name().equals("COLLAPSED")) {

                    showToolbar();

                } else if (state.name().equals("EXPANDED")) {

                    showToolbar();

                } else if (state.name().equals("IDLE")) {

                    hideToolbar();
                }
            }
        });

        // Registered after the backArrowImage listener on the same view, so this is the listener
        // in effect. Both listeners call onBackPressed.
        rightIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        shareImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareFilm();
            }
        });

        // دکمه پلی در بخش تریلر
        ripplePlay.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

            @Override
            public void onComplete(RippleView rippleView) {
                // The spinner stays visible until a stream URL reply arrives and onResponse hides
                // it. onResume also hides it.
                trailerProgress.setVisibility(View.VISIBLE);
                requestStreamUrl();
            }
        });

		sendMessageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// filmAbs comes from the intent or from bindFilmDetails. Until one of them has set
				// it, a logged-in user is sent to login as well.
				if (AppController.getPreference("token") != null && filmAbs != null) {
					startActivity(SendMessageActivity.createIntent(context, filmAbs.film_id));
				} else {
					ActivityHelper.startActivity(context, LoginActivity.createIntent(context));
				}
			}
		});

		bookmarkImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // inWishlist changes only in showActionResult, so the toggle follows the last
                // reply from the server and not the last tap.
                if (AppController.getPreference("token") != null) {
                    if (!inWishlist) {
                        addToWishlist();
                    } else {
                        removeFromWishlist();
                    }
                } else {
                    ActivityHelper.startActivity(context, LoginActivity.createIntent(context));
                }
            }
        });

        setupKeyboardHiding(findViewById(R.id.frame_body), this);
    }

    /**
     * wishlistAction must be set before the request, because showActionResult reads it to pick
     * which messages and icon to show.
     */
    void addToWishlist() {
        wishlistAction = 1;
        apiRequest.actionOnObject(new ActionOnObjectInput(currentFilmId, "vod_film", ActionType.ADD, null, null));
    }

    void removeFromWishlist() {
        wishlistAction = 0;
        apiRequest.actionOnObject(new ActionOnObjectInput(currentFilmId, "vod_film", ActionType.REMOVE, null, null));
    }

    /**
     * Does nothing until bindFilmDetails has set filmDet. The text shared is the film's
     * share_link.
     */
    private void shareFilm() {

        if (filmDet != null) {
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");//sharing text

            // Marks the chooser so it is cleared from the task if the task is reset.
            sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, (filmDet.abs.share_link));

            startActivity(Intent.createChooser(sharingIntent, getString(R.string.sharing_with)));
        }
    }

    /**
     * Opens the custom dialog with its title and button texts filled in. The positive button
     * dismisses the dialog and opens LoginActivity; the negative button only dismisses it.
     */
    void showLoginDialog() {
        final MaterialDialog dialog = DialogHelper.createBuilder(context)
                .customView(R.layout.custom_dialog, false)
                .show();
        TextView dialogTitleText = (TextView) dialog.findViewById(R.id.title_dialog_tv);
        dialogTitleText.setText("کاربر مهمان");
        TextView dialogMainText = (TextView) dialog.findViewById(R.id.main_text_dialog_tv);
        dialogMainText.setText("جهت دسترسی به کل امکانات لطفا وارد شوید");
        TextView positiveBtnText = (TextView) dialog.findViewById(R.id.posetive_btn_text);
        positiveBtnText.setText("ورود به حساب کاربری");
        TextView negativeBtnText = (TextView) dialog.findViewById(R.id.negative_btn_text);
        negativeBtnText.setText("بعدا");

        negativeBtnText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        positiveBtnText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                context.startActivity(LoginActivity.createIntent(context));
            }
        });

    }

    /**
     * Keeps the response so onSaveInstanceState can save it, and then binds it to the views.
     */
    private void storeFilmDetails(VODFilmDetOutput output) {
        filmDetailsOutput = output;
        bindFilmDetails(filmDetailsOutput);
    }

    /**
     * After a restore, filmDetailsOutput is already set and the data is bound without a request.
     * Otherwise the reply reaches storeFilmDetails through onResponse.
     */
    public void loadFilmDetails() {

        if (filmDetailsOutput == null) {
            apiRequest.getObject(new GetObjectInput("vod_film", currentFilmId));
        } else if (filmDetailsOutput != null) {
            bindFilmDetails(filmDetailsOutput);
        }
    }

    /**
     * Handles the two launch forms made by createIntentFromFilm ("VODFILMAbs" extra) and
     * createIntentFromId ("id" extra). If neither extra is present, currentFilmId keeps whatever
     * value the static field already holds.
     */
    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("VODFILMAbs")) {
                filmAbs = (VODFilmAbs) bundle.get("VODFILMAbs");
                // currentFilmId is static, so opening another film detail screen overwrites it;
                // onResume puts this screen's id back.
                currentFilmId = filmAbs.film_id;
                filmName = filmAbs.fa_name;
                imageUrl = filmAbs.image_url;
                // Shows the summary's poster at once, before the full details arrive.
                Picasso.with(context).load(imageUrl).placeholder(R.color.white).error(R.color.white).into(picMovieImage);
            } else {
                if (bundle.containsKey("id")) {
                    currentFilmId = bundle.getString("id");
                }
            }
        }
        // Captured only after both branches, so filmId matches the id this screen requests.
        filmId = currentFilmId;
    }

    /**
     * Branches on the reply's status string. "5" shows the buy card; "3" shows a message, relabels
     * the card and makes its ripple start playback handling; "4" shows a message; "2" opens login.
     * Any other value does nothing.
     */
    private void showFilmStatus(FilmStatusOutput statusOutput) {
        switch (statusOutput.status) {
            case "5":
                buyBtnCard.setVisibility(View.VISIBLE);
                break;
            case "3":
                MessageHelper.show(rightIcon, getString(R.string.has_bought));
                buyValueText.setText(getString(R.string.show_video));
                purchasesBuyImage.setImageResource(R.mipmap.ic_play_circle_filled_white);

                buyBtnCard.setVisibility(View.VISIBLE);
                buyButtonRipple.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Installed when the button is clicked, replacing any ripple-complete
                        // listener set before.
                        buyButtonRipple.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

                            @Override
                            public void onComplete(RippleView rippleView) {
                                if (AppController.getPreference("token") != null) {
                                    // These view changes are undone by onResume.
                                    videoProgress.setVisibility(View.VISIBLE);
                                    buyValueText.setVisibility(View.INVISIBLE);
                                    purchasesBuyImage.setVisibility(View.INVISIBLE);

                                    // دکمه پلی در بخش اطلاعات اولیه
                                    noOp();
                                } else {
                                    showLoginDialog();
                                }
                            }
                        });
                    }
                });
                break;
            case "4":
                MessageHelper.show(rightIcon, getString(R.string.film_in_wishlist));
                break;
            case "2":
                ActivityHelper.startActivity(context, LoginActivity.createIntent(context));
                break;
            default:
                break;
        }
    }

    /**
     * Reads wishlistAction to tell whether the reply answers an add (1) or a remove (0). Only
     * status "1" changes both inWishlist and the bookmark icon. Statuses "6" and "7" show a
     * message, and for an add they also set inWishlist true without changing the icon. Other
     * statuses are ignored.
     */
    private void showActionResult(ActionOnObjectOutput actionOnObjectOutput) {
        switch (actionOnObjectOutput.status) {
            case "1":
                if (wishlistAction == 0) {
                    MessageHelper.show(rightIcon, getString(R.string.remove_film_from_wishlist));
                    inWishlist = false;
                    bookmarkImage.setImageResource(R.mipmap.ic_bookmark_white);
                } else if (wishlistAction == 1) {
                    MessageHelper.show(rightIcon, getString(R.string.add_film_to_wishlist));
                    inWishlist = true;
                    bookmarkImage.setImageResource(R.mipmap.ic_bookmarked_white);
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
                break;
        }
    }

    /**
     * Status "2" fills the header much as bindFilmDetails does, but from this lighter reply; "1"
     * only logs the id, and other statuses are ignored. Unlike bindFilmDetails, a missing imdb
     * value leaves the imdb views as they were.
     */
    private void showMainDetails(FilmMainDetailsOutput mainDetailsOutput) {
        switch (mainDetailsOutput.status) {
            case "1":
                Log.v("wrong_filmId", getString(R.string.wrong_filmid) + " : " + currentFilmId);
                break;
            case "2":

                //get and set filmName
                filmName = mainDetailsOutput.fa_name;
                toolbarTitleText.setText(filmName);

                //get and set film names
                faNameText.setText(mainDetailsOutput.fa_name != null ? mainDetailsOutput.fa_name : "");
                enNameText.setText(mainDetailsOutput.en_name != null ? mainDetailsOutput.en_name : "");

                //get and set commentNo
                ratingText.setText(mainDetailsOutput.count_comments != null ? mainDetailsOutput.count_comments + " نظر" : "-");

                //get and set number of imdb points
                if (mainDetailsOutput.imdb != null) {
                    imdbRankText.setText(mainDetailsOutput.imdb);
                    imdbRankText.setVisibility(View.VISIBLE);
                    findViewById(R.id.imdb_image_box).setVisibility(View.VISIBLE);
                }

                //get and set number of rate
                if (mainDetailsOutput.stars != null && !mainDetailsOutput.stars.isEmpty())
                    ratingBar.setRating(Float.parseFloat(mainDetailsOutput.stars));

                //hide package image
                packageImage.setVisibility(View.GONE);

                //get and set picture_url in picMovieImage
                if (imageUrl == null) {
                    // Loaded only when the intent gave no image, so a summary poster already on
                    // screen is kept.
                    imageUrl = mainDetailsOutput.small_poster_url;
                    Picasso.with(context).load(imageUrl).placeholder(R.color.white).error(R.color.white).into(picMovieImage);
                }

                Picasso.with(context).load(mainDetailsOutput.large_poster_url).placeholder(R.color.white).error(R.color.white).into(largePicImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        // The play icon appears only after the large poster has loaded; if loading
                        // fails, the icon stays as it was.
                        playImage.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError() {

                    }
                });


                //tabs
                handler.postDelayed(setupTabsRunnable, 500);
                break;
            default:
                break;

        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start the screen from a context that is not an activity.
     * putExtra takes the summary as a Serializable or Parcelable, and readIntentExtras reads it
     * back with bundle.get.
     */
    public static Intent createIntentFromFilm(VODFilmAbs filmAbs, Context c) {
        Intent I = new Intent(c, FilmDetailActivity.class);
        I.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        I.putExtra("VODFILMAbs", filmAbs);
        return I;
    }

    /**
     * Lighter launch form: only the id is passed, so the header poster stays blank until the
     * details reply arrives.
     */
    public static Intent createIntentFromId(String id, Context c) {
        Intent I = new Intent(c, FilmDetailActivity.class);
        I.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        I.putExtra("id", id);
        return I;
    }

    /**
     * The order of addFragment calls fixes the tab indices that setupTabs uses for icons. The item
     * selection is posted 50 ms ahead so it runs after setAdapter, which opens the screen on tab 2
     * (specifications).
     */
    private void setupViewPager(final ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(((AppCompatActivity) context).getSupportFragmentManager());

        RelatedListFragment relatedFragment = RelatedListFragment.newInstance(ListMode.RELATED, filmDet.related, this);
        CommentListFragment commentFragment = CommentListFragment.newInstance(filmDet, this);
        SpecificationsFragment specFragment = SpecificationsFragment.newInstance(filmDet, this);

        adapter.addFragment(relatedFragment, getString(R.string.similar_list));
        adapter.addFragment(commentFragment, getString(R.string.comments));
        adapter.addFragment(specFragment, getString(R.string.specifications));

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(2, false);
            }
        }, 50);
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


    // --- Lifecycle callbacks ---
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_film_detail);

        // Restore object
        if (savedInstanceState != null) {
            // Restored before setupToolbar, so loadFilmDetails finds the saved response and skips
            // the request.
            onRestoreInstanceState(savedInstanceState);
        }
        bindViews();
        readIntentExtras();
        setupToolbar();
        setupListeners();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (playerFragment != null) {
            // Restarts reporting 1 s after the activity returns to the screen, but only while a
            // player fragment is open. onStop ended the loop.
            scheduleViewReport(1000);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the view-report loop when the activity leaves the screen so no reports are sent in
        // the background; onRestart starts it again while the player is open.
        stopViewReporting();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes rotation and other configuration changes to the player so it can adjust its own
        // layout.
        if (playerFragment != null) {
            playerFragment.handleConfigurationChanged(newConfig);
        }
    }

    public void stopViewReporting() {
        handler.removeCallbacks(reportViewRunnable);
    }

    /**
     * Delay is in milliseconds. This only posts the runnable and does not remove one that is
     * already pending.
     */
    public void scheduleViewReport(int delay) {
        handler.postDelayed(reportViewRunnable, delay);
    }

    /**
     * Three-step back handling: the player handles the press itself if it can; otherwise an open
     * player is removed and the back icon restored; with no player the activity closes and any
     * pending tab setup is cancelled.
     */
    @Override
    public void onBackPressed() {
        if (playerFragment != null && playerFragment.handleBackPressed()) {
            return;
        } else if (playerFragment != null) {
            getFragmentManager().beginTransaction().remove(playerFragment).commit();
            playerFragment = null;
            // Puts back the arrow that was swapped for a close icon when playback started.
            backArrowImage.setImageResource(R.mipmap.ic_arrow_back_white);
        } else {

            super.onBackPressed();

            // Prevents setupTabs from running after the activity has begun finishing.
            if (handler != null && setupTabsRunnable != null) {
                handler.removeCallbacks(setupTabsRunnable);
            }

        }
    }

    @Override
    public void onResume() {
        // Restores this screen's id in the shared static field, which another detail screen may
        // have changed while this one was in the background.
        currentFilmId = filmId;
        videoProgress.setVisibility(View.INVISIBLE);
        trailerProgress.setVisibility(View.INVISIBLE);
        registerPriceText.setVisibility(View.VISIBLE);
        buyImage.setVisibility(View.VISIBLE);
        buyValueText.setVisibility(View.VISIBLE);
        purchasesBuyImage.setVisibility(View.VISIBLE);
        super.onResume();
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.body() instanceof VODFilmDetOutput) {
            storeFilmDetails((VODFilmDetOutput) response.body());
        } else if (response.body() instanceof ActionOnObjectOutput) {
            showActionResult((ActionOnObjectOutput) response.body());
        } else if (response.body() instanceof FilmMainDetailsOutput) {
            showMainDetails((FilmMainDetailsOutput) response.body());
        } else if (response.body() instanceof FilmStatusOutput) {
            showFilmStatus((FilmStatusOutput) response.body());
        } else if (response.body() instanceof GetStreamUrlOutput) {

            // Hidden before the status check, so the trailer spinner stops for both allowed and
            // refused replies.
            trailerProgress.setVisibility(View.INVISIBLE);

            GetStreamUrlOutput output = (GetStreamUrlOutput) response.body();
                switch (output.status) {
                    case "1":
                //درصورت مجاز بودن
                viewId = output.viewId;
                PlayerConfig playerConfig = output.playObject;
                if (playerConfig != null) {
                    // The config is changed before newInstance: player settings are turned off and
                    // the stream is marked as video on demand.
                    playerConfig.settings.enabled = false;
                    playerConfig.streamType = EnumStreamType.vod;
                    playerFragment = PlayerController.newInstance(playerConfig);
                    playerFragment.setBookmarkListener(bookMarkListener);
                    // Goes through the platform FragmentManager, which is separate from the
                    // support manager that holds the tab fragments.
                    replaceFragment(playerFragment, R.id.fragmentContainer);

                    // The close icon shows that back will close the player; onBackPressed restores
                    // the arrow.
                    backArrowImage.setImageResource(R.drawable.ic_action_close);//close icon for video playing activity
                }

                // The first report is sent about 1 s after the player is added, and later reports
                // every 30 s after that.
                scheduleViewReport(1000);
                break;
            case "11":
                //درصورت غیرمجاز بودن
                final MaterialDialog dialog = DialogHelper.createBuilder(context).customView(R.layout.dialog_no_access, false).show();
                TextView title_dialog_tv = (TextView) dialog.findViewById(R.id.title_dialog_tv);
                TextView main_text_dialog_tv = (TextView) dialog.findViewById(R.id.main_text_dialog_tv);
                // Shows the refusal text that the server sent in the reply.
                main_text_dialog_tv.setText(output.message);
                TextView posetive_btn_text = (TextView) dialog.findViewById(R.id.posetive_btn_text);
                posetive_btn_text.setText("باشه");
                posetive_btn_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
                }

           }
    }

    /**
     * Any exception thrown while building or committing the transaction is caught and ignored.
     */
    void replaceFragment(Fragment fragment, int containerId) {
        try {
            getFragmentManager().beginTransaction().replace(containerId, fragment).commit();
        } catch (Exception e) {
        }
    }


    /**
     * Requires body.vodFilmDet to be non-null, since its abs, snapshots and send_message are read
     * without checks. It also replaces filmAbs, so the send-message button uses the server's copy.
     */
    public void bindFilmDetails(VODFilmDetOutput body) {

        filmDet = body.vodFilmDet;
        filmAbs = filmDet.abs;

        // اطلاعات بخش اولیه

        //get and set filmName
        filmName = filmDet.abs.fa_name;
        toolbarTitleText.setText(filmName);

        //get and set film names
        faNameText.setText(filmDet.abs.fa_name != null ? filmDet.abs.fa_name : "");
        enNameText.setText(filmDet.abs.en_name != null ? filmDet.abs.en_name : "");

        //get and set commentNo
        ratingText.setText(filmDet.abs.count_comments != null ? filmDet.abs.count_comments + " نظر" : "-");

        //get and set number of imdb points
        if (filmDet.abs.imdb != null) {
            imdbRankText.setText(filmDet.abs.imdb);
        } else {
            // When imdb is missing, both the number and its icon box are hidden.
            imdbRankText.setVisibility(View.INVISIBLE);
            findViewById(R.id.imdb_image_box).setVisibility(View.INVISIBLE);
        }

        //get and set number of rate
        if (filmDet.abs.stars != null && !filmDet.abs.stars.isEmpty())
            ratingBar.setRating(Float.parseFloat(filmDet.abs.stars));
        // The server's send_message flag decides whether the send-message button is shown.
        if (filmDet.send_message)
            sendMessageButton.setVisibility(View.VISIBLE);
        else
            sendMessageButton.setVisibility(View.INVISIBLE);

        // نمایش عکس تریلر
        if (filmDet.snapshots.size() > 0) {
            // Uses the first snapshot as the large trailer image. An empty list leaves the large
            // image and the play icon unchanged.
            Picasso.with(context).load(filmDet.snapshots.get(0))
                    .placeholder(R.color.white).
                    error(R.color.white).into(largePicImage,
                    new Callback() {
                @Override
                public void onSuccess() {
                    playImage.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError() {

                }
            });
        }

        // main film image
        Picasso.with(context).load(body.vodFilmDet.abs.image_url).placeholder(R.color.white).error(R.color.white).into(picMovieImage);

        //tabs
        handler.postDelayed(setupTabsRunnable, 500);
    }

    private void noOp() {

    }


    /**
     * VODFilmDetOutput is stored as a Parcelable. A null value is saved when no details have
     * arrived yet, and loadFilmDetails then requests them again after recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable(responseFilmDetailsKey, filmDetailsOutput);
    }


    /**
     * Also called directly from onCreate, so the saved response is in place before setupToolbar
     * calls loadFilmDetails.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        filmDetailsOutput = savedInstanceState.getParcelable(responseFilmDetailsKey);

    }


}
