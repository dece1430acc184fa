/*
 * Shows the details of one TV episode, whose id and title arrive as intent extras, and lets the
 * user play, record, bookmark, share or message about it. On creation it requests the episode;
 * onResponse sorts every API reply by the runtime type of its body into one of three handlers. The
 * episode handler fills the header and tabs and wires the play and record buttons according to the
 * episode status. A play request fetches a stream URL, embeds a player fragment and starts a
 * repeating view report that onStop halts and onRestart resumes while a player is open. onCreate
 * must run readIntentExtras, findViews, setupViews and setListeners in that order, because each
 * step uses fields set by the one before it.
 */
package ir.velsavan.iptv.activity.dedicated;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import com.google.android.exoplayer2.Player;
import com.google.android.material.appbar.AppBarLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.widget.AppCompatTextView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.picasso.Picasso;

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
import ir.velsavan.iptv.fragment.SpecificationsFragment;
import ir.velsavan.iptv.fragment.RelatedListFragment;
import ir.velsavan.iptv.enums.ActionType;
import ir.velsavan.iptv.enums.EpisodeStatus;
import ir.velsavan.iptv.enums.ListMode;
import ir.velsavan.iptv.helper.ApiRequest;
import ir.velsavan.iptv.helper.ImageLoaderHelper;
import ir.velsavan.iptv.model.api.ViewStreamInput;
import ir.velsavan.iptv.model.iptv.det.TVEpisodeDet;
import ir.velsavan.iptv.model.iptv.input.ActionOnObjectInput;
import ir.velsavan.iptv.model.iptv.input.GetObjectInput;
import ir.velsavan.iptv.model.iptv.input.GetStreamUrlInput;
import ir.velsavan.iptv.model.iptv.output.ActionOnObjectOutput;
import ir.velsavan.iptv.model.iptv.output.GetStreamUrlOutput;
import ir.velsavan.iptv.model.iptv.output.TvEpisodeDetOutput;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ProgramDetailActivity extends BaseActivity implements ApiRequest.ApiCallback {

    private String logTag = "ProgramDetailActivity";
    /**
     * Shared by hideToolbar, showToolbar and their animation listeners; true only while a fade
     * started by one of them is running.
     */
    boolean isAnimating;
    private AppBarLayout appBar;
    private CoordinatorLayout mainContent;
    private ImageView bookmarkIcon;
    private ViewPager viewPager;
    private TextView nameText;
    private TextView durationText;
    private TextView channelNameText;
    /**
     * Static, so each new instance of this activity overwrites it in findViews.
     */
    public static ImageView searchIcon;
    private ImageView backIcon;
    private ImageView shareIcon;
    private TextView toolbarTitle;
    private ImageView posterImage;
    private ImageView statusIcon;
    private ImageView channelLogo;
    private View progressBar;
    private View frameBody;
    private LinearLayout playLayout;
    private LinearLayout playAgainLayout;
    private LinearLayout recordLayout;
    private RelativeLayout toolbarLayout;
    private AlphaAnimation toolbarAnimation;
    /**
     * Drives the bookmark toggle in setListeners; it changes only when an action reply is handled,
     * not when the request is sent.
     */
    private boolean isInFavorites = false;
    private TVEpisodeDet episodeDet;
    private TvEpisodeDetOutput episodeOutput;
    /**
     * A second ApiRequest, separate from the inherited apiRequest, used for favourite and record
     * actions; it is created in setupViews, so those actions need setupViews to have run.
     */
    private ApiRequest actionHelper;
    /**
     * Name of the most recently sent action ("record", "addToFav" or "removeToFav"); onResponse
     * passes it to handleActionOutput to decide which message applies to an action reply.
     */
    private String pendingAction;
    private String programId;
    private int lastFavAction;
    private String programTitle;
    private PlayerController playerFragment = null;
    /**
     * Set in the archive branch of handleEpisodeResponse; handleStreamResponse reads it to pick
     * vod instead of timeshift.
     */
    private boolean isArchive = false;
    /**
     * Set by playEpisode (true) or playChannel (false) just before the stream request, then copied
     * into the player settings when the reply arrives.
     */
    private boolean isEpisodeStream;
    /**
     * Taken from the stream reply and sent with every view report so the server can match reports
     * to that playback.
     */
    private String viewId;
    private View sendMessageButton;
    /**
     * Created on the thread that builds the activity and used only to post and remove
     * viewStatsRunnable.
     */
    private Handler handler = new Handler();

    private void readIntentExtras() {

        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // These keys must match the ones written by newIntent.
            programId = bundle.getString("PROGRAM_ID");
            programTitle = bundle.getString("title");
        }
    }

    private void requestEpisode() {
        // The reply comes back through onResponse as a TvEpisodeDetOutput and is handled by
        // handleEpisodeResponse.
        apiRequest.getObject(new GetObjectInput("tv_episode", programId));
    }

    private void shareProgram() {
        // Sharing is only possible after the episode reply has been stored.
        if (episodeOutput == null || episodeOutput.tvEpisodeDet == null) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        i.putExtra(Intent.EXTRA_TEXT, episodeOutput.tvEpisodeDet.abs.share_link);
        activity.startActivity(Intent.createChooser(i, "اشتراک گذاری با: "));
    }

    /**
     * Fades the toolbar out over 1000 ms if it is visible and no fade is running. In every other
     * case it cancels any fade and hides it at once, so a call made during a fade-in ends with the
     * toolbar hidden.
     */
    private void hideToolbar() {

        if ((toolbarLayout.getVisibility() == View.VISIBLE) && (!isAnimating)) {
            isAnimating = true;
            toolbarAnimation = new AlphaAnimation(1f, 0.0f);
            toolbarAnimation.setDuration(1000);
            toolbarLayout.startAnimation(toolbarAnimation);
            toolbarAnimation.setAnimationListener(new Animation.AnimationListener() {

                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    // The flag check lets the end callback apply only while this fade is still the
                    // active one; the else branch clears the flag when it takes over.
                    if (isAnimating) {
                        toolbarLayout.setVisibility(View.INVISIBLE);
                        isAnimating = false;
                    }
                }
            });
        } else {
            if (toolbarAnimation != null) {
                toolbarAnimation.cancel();
            }
            isAnimating = false;
            toolbarLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Mirror of hideToolbar: fades in from alpha 0 to 1 when the toolbar is INVISIBLE and idle,
     * otherwise cancels any fade and shows it immediately.
     */
    private void showToolbar() {

        if ((toolbarLayout.getVisibility() == View.INVISIBLE) && (!isAnimating)) {
            isAnimating = true;
            toolbarAnimation = new AlphaAnimation(0.0f, 1f);
            toolbarAnimation.setDuration(1000);
            toolbarLayout.startAnimation(toolbarAnimation);
            toolbarAnimation.setAnimationListener(new Animation.AnimationListener() {

                public void onAnimationStart(Animation animation) {

                }

                public void onAnimationRepeat(Animation animation) {

                }

                public void onAnimationEnd(Animation animation) {
                    if (isAnimating) {
                        toolbarLayout.setVisibility(View.VISIBLE);
                        isAnimating = false;
                    }
                }
            });
        } else {
            if (toolbarAnimation != null) {
                toolbarAnimation.cancel();
            }
            isAnimating = false;
            toolbarLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Builds the launch intent with the application context, using the same extra keys that
     * readIntentExtras reads.
     */
    public static Intent newIntent(String progID, String ttl) {
        Intent intent = new Intent(AppController.getInstance(), ProgramDetailActivity.class);
        intent.putExtra("PROGRAM_ID", progID);
        intent.putExtra("title", ttl);
        return intent;
    }

    /**
     * Puts two pages into the pager: the related list at position 0 and the specifications page at
     * position 1. Both are built from episodeDet, which must already be set.
     */
    private void setupViewPager(ViewPager viewPager) {

        TabPagerAdapter adapter = new TabPagerAdapter(activity.getSupportFragmentManager());
        final SpecificationsFragment episodeDetailFragment = SpecificationsFragment.newInstance(episodeDet, null);
        adapter.addFragment(RelatedListFragment.newInstance(ListMode.RELATED, episodeDet.related, this), "مرتبط");
        adapter.addFragment(episodeDetailFragment, "مشخصات");
        viewPager.setAdapter(adapter);

        final ViewPager finalViewPager = viewPager;
        // The switch to page 1 is posted 50 ms later rather than made at once, and
        // setCurrentItem(1, false) jumps there without the scroll animation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // select the second tab without animation
                finalViewPager.setCurrentItem(1, false);
            }
        }, 50);

        adapter.notifyDataSetChanged();

    }

    /**
     * Keeps fragments and titles in two parallel lists, so addFragment must always add to both for
     * getItem and getPageTitle to line up by index.
     */
    static class TabPagerAdapter extends FragmentStatePagerAdapter {

        private final List<androidx.fragment.app.Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public int getItemPosition(Object object) {

            // -2 is PagerAdapter.POSITION_NONE, so every notifyDataSetChanged makes the pager
            // destroy and rebuild all pages instead of keeping them.
            return -2;
        }

        @Override
        public androidx.fragment.app.Fragment getItem(int position) {
            return fragments.get(position);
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
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    /**
     * Turns an action reply into a message and state change. The status string picks the case, and
     * actionName picks the message within cases "1", "6" and "7", so actionName must not be null
     * there. Code "2" opens the login screen whatever the action, and any other code does nothing.
     */
    private void handleActionOutput(ActionOnObjectOutput output, String actionName) {
        switch (output.status) {
            case "1":
                if (actionName.equals("removeToFav")) {
                    MessageHelper.show(backIcon, getString(R.string.remove_program_from_wishlist));
                    // Only a successful reply changes the bookmark icon.
                    isInFavorites = false;
                    bookmarkIcon.setImageResource(R.mipmap.ic_bookmark_white);
                } else if (actionName.equals("addToFav")) {
                    MessageHelper.show(backIcon, getString(R.string.add_program_to_wishlist));
                    isInFavorites = true;
                    bookmarkIcon.setImageResource(R.mipmap.ic_bookmarked_white);
                } else if (actionName.equals("record")) {
                    MessageHelper.show(backIcon, getString(R.string.record_done));
                }

                break;
            case "2":
                ActivityHelper.startActivity(activity, LoginActivity.createIntent(activity));
                break;
            case "6":
                if (actionName.equals("removeToFav")) {
                    MessageHelper.show(backIcon, getString(R.string.remove_action_is_imposible));
                } else if (actionName.equals("addToFav")) {
                    MessageHelper.show(backIcon, getString(R.string.add_action_is_imposible));
                    // For add, codes "6" and "7" still mark the episode as a favourite, so the
                    // next bookmark tap sends a remove; the remove branches leave the flag as it
                    // was.
                    isInFavorites = true;
                } else if (actionName.equals("record")) {
                    MessageHelper.show(backIcon, getString(R.string.record_action_is_impossible));
                }

                break;
            case "7":
                if (actionName.equals("removeToFav")) {
                    MessageHelper.show(backIcon, getString(R.string.remove_before_from_wishlist));
                } else if (actionName.equals("addToFav")) {
                    MessageHelper.show(backIcon, getString(R.string.exist_in_favorite));
                    isInFavorites = true;
                } else if (actionName.equals("record")) {
                    MessageHelper.show(backIcon, getString(R.string.record_action_has_been_done_before));
                }
                break;
        }
    }

    /**
     * Handles a stream URL reply for either an episode or a channel; the progress bar is hidden
     * for every status.
     */
    private void handleStreamResponse(GetStreamUrlOutput responseData) {
        progressBar.setVisibility(View.INVISIBLE);

        switch (responseData.status) {
            case "1":
                PlayerConfig playerConfig = responseData.playObject;
                viewId = responseData.viewId;
                if (playerConfig != null) {
                    // The player starts embedded, not full screen. Every non-archive playback,
                    // including a live channel started by playChannel, is typed as timeshift.
                    playerConfig.settings.isFullScreen = false;
                    playerConfig.settings.isEpisode = isEpisodeStream;
                    if (isArchive) {
                        playerConfig.streamType = EnumStreamType.vod;
                    } else {
                        playerConfig.streamType = EnumStreamType.timeshift;
                    }
                    // PlayerController is shown with the platform FragmentManager, which is why
                    // showFragment takes android.app.Fragment.
                    playerFragment = PlayerController.newInstance(playerConfig);
                    showFragment(playerFragment, R.id.fragmentContainer);
                    // The close icon marks that back will now remove the player (see
                    // onBackPressed).
                    backIcon.setImageResource(R.drawable.ic_action_close);
                }
                // First view report one second after a successful reply; the runnable then
                // reschedules itself every 30 seconds. It is scheduled even when playObject is
                // null, but it reports nothing without a player.
                scheduleViewStats(1 * 1000);
                break;
            case "11":
                // Status "11" shows the no-access dialog with the server's message text and a
                // single button that dismisses it.
                final MaterialDialog dialog = DialogHelper.createBuilder(activity)
                        .customView(R.layout.dialog_no_access, false)
                        .show();
                //setup views
                TextView title = (TextView) dialog.findViewById(R.id.title_dialog_tv);
                TextView text = (TextView) dialog.findViewById(R.id.main_text_dialog_tv);
                text.setText(responseData.message);
                TextView btn = (TextView) dialog.findViewById(R.id.posetive_btn_text);
                btn.setText("باشه");
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
        }
    }

    /**
     * Handles the episode details reply. Only status "1" fills the screen, and mainContent is made
     * visible only in that case. abs.status must be non-null there because equals is called on it.
     */
    private void handleEpisodeResponse(Response response) {
        progressBar.setVisibility(View.GONE);
        episodeOutput = (TvEpisodeDetOutput) response.body();
        switch (episodeOutput.status) {
            case "1":
                episodeDet = episodeOutput.tvEpisodeDet;
                // The pager and tab styling are built 200 ms later; the rest of this case runs at
                // once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setupViewPager(viewPager);
                        final CustomTabLayout tabLayout = (CustomTabLayout) findViewById(R.id.htab_tabs);
                        tabLayout.setupWithViewPager(viewPager);
                        Typeface typeFaceBold = Typeface.createFromAsset(getAssets(), "fonts/iran_sans_regular.ttf");
                        // Child 0 of the tab layout is the strip holding the tab views, and each
                        // tab view's child 1 is expected to be an AppCompatTextView; the casts
                        // fail if the tab layout differs.
                        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
                        for (int i = 0; i < tabLayout.getTabCount(); i++) {
                            if (i == 2)
                                tabLayout.getTabAt(i).setIcon(R.drawable.tab_detail_event_selector);
                            if (i == 1) {
                                tabLayout.getTabAt(i).setIcon(R.drawable.tab_comments_event_selector);
                            }
                            if (i == 0) {
                                tabLayout.getTabAt(i).setIcon(R.drawable.tab_related_event_selector);
                            }
                            ViewGroup vgTab = (ViewGroup) vg.getChildAt(i);
                            AppCompatTextView tabTextView = (AppCompatTextView) vgTab.getChildAt(1);
                            tabTextView.setTypeface(typeFaceBold, Typeface.BOLD);
                            // setTextSize(float) is in sp, so tab labels are 12 sp.
                            tabTextView.setTextSize(12);
                        }
                    }
                }, 200);

                // Replaces the title from the intent with the server's name.
                programTitle = episodeOutput.tvEpisodeDet.abs.name;
                toolbarTitle.setText(programTitle);
                mainContent.setVisibility(View.VISIBLE);

                if (episodeDet.send_message) {
                    sendMessageButton.setVisibility(View.VISIBLE);
                } else {
                    sendMessageButton.setVisibility(View.INVISIBLE);
                }

                String status = episodeOutput.tvEpisodeDet.abs.status;
                Log.e("edpisoce", status + " " + EpisodeStatus.live);
                // A live episode wires all three buttons: record the episode, play the episode
                // itself, and play its channel's live stream. The channel button does nothing if
                // any link down to channel_id is null.
                if (status.equals(EpisodeStatus.live.name())) {
                    statusIcon.setImageResource(R.mipmap.ic_playing);

                    recordLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            recordProgram(programId);
                        }
                    });
                    playAgainLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            playEpisode(programId);
                        }
                    });
                    playLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (episodeOutput.tvEpisodeDet.abs != null && episodeOutput.tvEpisodeDet.abs.channel != null && episodeOutput.tvEpisodeDet.abs.channel.channel_id != null) {
                                playChannel(episodeOutput.tvEpisodeDet.abs.channel.channel_id);
                            }
                        }
                    });
                } else if (status.equals(EpisodeStatus.archive.name())) {
                    // An archived episode hides the play-again button, and its play button streams
                    // the episode itself by tv_episode_id as vod.
                    isArchive = true;
                    statusIcon.setImageResource(R.mipmap.ic_archive);
                    playAgainLayout.setVisibility(View.GONE);

                    recordLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            recordProgram(programId);
                        }
                    });
                    playLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (episodeOutput.tvEpisodeDet.abs != null && episodeOutput.tvEpisodeDet.abs.channel != null && episodeOutput.tvEpisodeDet.abs.channel.channel_id != null) {
                                playEpisode(episodeOutput.tvEpisodeDet.abs.tv_episode_id);
                            }
                        }
                    });
                } else if (status.equals(EpisodeStatus.future.name())) {
                    // A future episode can only be recorded. For a status matching none of the
                    // three names, no button gets a listener.
                    statusIcon.setImageResource(R.mipmap.ic_future);
                    playLayout.setVisibility(View.GONE);
                    playAgainLayout.setVisibility(View.GONE);

                    recordLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            recordProgram(programId);
                        }
                    });
                }
                // Each missing text field is shown as empty rather than "null"; the duration gets
                // a unit suffix, e.g. a duration of 45 shows 45 followed by that suffix.
                nameText.setText(episodeOutput.tvEpisodeDet.abs.name == null ? "" : episodeOutput.tvEpisodeDet.abs.name);
                channelNameText.setText(episodeOutput.tvEpisodeDet.abs.channel == null || episodeOutput.tvEpisodeDet.abs.channel.name == null ? "" : episodeOutput.tvEpisodeDet.abs.channel.name);
                durationText.setText(episodeOutput.tvEpisodeDet.abs.duration == null ? "" : (episodeOutput.tvEpisodeDet.abs.duration + " دقیقه"));
                // While loading and on failure the poster shows plain white.
                Picasso.with(activity).load(episodeOutput.tvEpisodeDet.abs.image_url).placeholder(R.color.white).error(R.color.white).into(posterImage);

                if (episodeOutput.tvEpisodeDet.abs.channel != null) {
                    // The channel logo is loaded only when a channel is present, and falls back to
                    // transparent.
                    ImageLoaderHelper.loadImage(activity, channelLogo, episodeOutput.tvEpisodeDet.abs.channel.icon, R.color.transparent);
                }
                break;
        }
    }

    private void recordProgram(String id) {

        // pendingAction is set before the request so that onResponse reads the reply as a record
        // result.
        pendingAction = "record";
        actionHelper.actionOnObject(new ActionOnObjectInput(id, "tv_episode", ActionType.record, null, null));
    }

    /**
     * Needs a saved token; without one it opens login instead of requesting a stream.
     */
    private void playEpisode(String id) {
        // just pass an id and get stream url
        String token = AppController.getPreference("token");
        if (token != null) {
            isEpisodeStream = true;
            apiRequest.getStreamUrl(new GetStreamUrlInput(id, "tv_episode"));
        } else
            ActivityHelper.startActivity(activity, LoginActivity.createIntent(activity));
    }

    /**
     * Same as playEpisode but requests the channel's stream, and marks the playback as not an
     * episode.
     */
    private void playChannel(String id) {
        String token = AppController.getPreference("token");
        if (token != null) {
            isEpisodeStream = false;
            apiRequest.getStreamUrl(new GetStreamUrlInput(id, "tv_channel"));
        } else
            ActivityHelper.startActivity(activity, LoginActivity.createIntent(activity));
    }

    /**
     * Must run before setupViews and setListeners, which use these views.
     */
    void findViews() {

        shareIcon = (ImageView) findViewById(R.id.share_ic);
        frameBody = findViewById(R.id.frame_body);

        toolbarTitle = (TextView) findViewById(R.id.toolbar_title_tv);
        playAgainLayout = (LinearLayout) findViewById(R.id.ll_play_again);
        playLayout = (LinearLayout) findViewById(R.id.ll_play);
        recordLayout = (LinearLayout) findViewById(R.id.ll_play_record);
        channelLogo = (ImageView) findViewById(R.id.logo_ic);
        statusIcon = (ImageView) findViewById(R.id.status_iv);
        bookmarkIcon = (ImageView) findViewById(R.id.bookmark_ic);
        channelNameText = (TextView) findViewById(R.id.name_channel);
        durationText = (TextView) findViewById(R.id.duration);
        nameText = (TextView) findViewById(R.id.name_fa_tv);
        posterImage = (ImageView) findViewById(R.id.larg_pic_movie_iv);
        backIcon = (ImageView) findViewById(R.id.first_right_icon_ic);
        // The back arrow here is the same icon that onBackPressed restores after closing the
        // player.
        backIcon.setImageDrawable(getResources().getDrawable(R.mipmap.ic_arrow_back_white));
        progressBar = findViewById(R.id.circular_progress);
        mainContent = (CoordinatorLayout) findViewById(R.id.htab_maincontent);
        viewPager = (ViewPager) findViewById(R.id.htab_vp);
        searchIcon = (ImageView) findViewById(R.id.search_ic);
        appBar = (AppBarLayout) findViewById(R.id.htab_appbar);
        toolbarLayout = (RelativeLayout) findViewById(R.id.toolbar_lay);
        sendMessageButton = findViewById(R.id.sendMessageButton);
    }

    /**
     * Shows the intent title and the progress bar until the episode reply arrives. actionHelper
     * gets this activity as its ApiCallback.
     */
    void setupViews() {
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setText(programTitle);
        progressBar.setVisibility(View.VISIBLE);
        requestEpisode();
        setupToolbar();
        initSearchView();
        activity = this;
        actionHelper = new ApiRequest(activity, this);
    }

    void setListeners() {

        // With a token, a tap adds or removes the favourite according to isInFavorites; without
        // one it opens login.
        bookmarkIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String id = AppController.getPreference("token");
                if (id != null) {
                    if (!isInFavorites) {
                        addToFavorites();
                    } else {
                        removeFromFavorites();
                    }
                } else
                    ActivityHelper.startActivity(activity, LoginActivity.createIntent(activity));
            }
        });
        shareIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareProgram();
            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so that an open player is closed before the
                // activity is left.
                ProgramDetailActivity.this.onBackPressed();
            }
        });
        searchIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchView.showSearch(true);
            }
        });

        sendMessageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String id = AppController.getPreference("token");
                // Sending a message needs both a token and a program id; otherwise it opens login.
                if (id != null && programId != null) {
                    startActivity(SendMessageActivity.createIntent(activity, programId));
                } else
                    ActivityHelper.startActivity(activity, LoginActivity.createIntent(activity));
            }
        });

        isAnimating = false;
        appBar.addOnOffsetChangedListener(new AppBarStateChangeListener() {

            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // A fully collapsed or fully expanded app bar shows the toolbar; any position in
                // between (IDLE) hides it.
                if (state.name().equals("COLLAPSED") || state.name().equals("EXPANDED")) {
                    showToolbar();
                } else if (state.name().equals("IDLE")) {
                    hideToolbar();

                }
            }
        });
    }

    /**
     * Records 1 in lastFavAction and "addToFav" in pendingAction so the reply is handled as an
     * add; isInFavorites changes only when that reply arrives.
     */
    void addToFavorites() {
        lastFavAction = 1;
        pendingAction = "addToFav";
        actionHelper.actionOnObject(new ActionOnObjectInput(programId, "tv_episode", ActionType.addToFavorite, null, null));
    }

    /**
     * Counterpart of addToFavorites: records 0 and "removeToFav" before sending the remove
     * request.
     */
    void removeFromFavorites() {
        lastFavAction = 0;
        pendingAction = "removeToFav";
        actionHelper.actionOnObject(new ActionOnObjectInput(programId, "tv_episode", ActionType.removeFromFavorite, null, null));
    }

    public void stopViewStats() {
        // Removes every pending post of the runnable, which ends the 30-second report chain until
        // scheduleViewStats is called again.
        handler.removeCallbacks(viewStatsRunnable);
    }

    /**
     * Replaces whatever is in the container with the given fragment. Exceptions thrown while
     * committing are caught and ignored, so the caller gets no signal that it failed.
     */
    void showFragment(Fragment fragment, int container) {
        try {
            getFragmentManager().beginTransaction().replace(container, fragment).commit();
        } catch (Exception e) {

        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        // The base class handles the reply first; then the runtime type of the body picks the
        // handler. A null body, or any other type, matches no branch and is ignored.
        super.onResponse(call, response);
        if (response.body() instanceof GetStreamUrlOutput) {
            handleStreamResponse((GetStreamUrlOutput) response.body());
        } else if (response.body() instanceof TvEpisodeDetOutput) {
            handleEpisodeResponse(response);
        } else if (response.body() instanceof ActionOnObjectOutput) {
            // Action replies carry no action name, so the name saved in pendingAction is used.
            handleActionOutput((ActionOnObjectOutput) response.body(), pendingAction);
        }
    }

    /**
     * Like the ActionOnObjectOutput branch of onResponse, but uses the action name passed in
     * rather than pendingAction.
     */
    public void handleActionResponse(Call call, Response response, String s) {
        if (response.body() instanceof ActionOnObjectOutput) {
            handleActionOutput((ActionOnObjectOutput) response.body(), s);
        }
    }

    public void scheduleViewStats(int delayMillis) {
        handler.postDelayed(viewStatsRunnable, delayMillis);
    }

    /**
     * Sends a report only while the player is ready and set to play, so paused or buffering time
     * is not reported. It reschedules itself every time, whether or not it reported.
     */
    Runnable viewStatsRunnable = new Runnable() {
        public void run() {
            // report the watched position while the player is ready and playing
            if (playerFragment != null && playerFragment.player != null
                    && playerFragment.player.getPlaybackState() == Player.STATE_READY
                    && playerFragment.player.getPlayWhenReady()
                    ) {
                ViewStreamInput info = new ViewStreamInput();
                info.view_id = viewId;
                // The position is sent in whole seconds; e.g. 95400 ms becomes "95".
                info.view_point = (playerFragment.player.getCurrentPosition() / 1000) + "";
                apiRequest.sendViewStream(info);
            }
            //schedule again
            scheduleViewStats(30 * 1000);
        }
    };

    @Override
    public void onBackPressed() {
        // The player gets first say. If it does not consume the press, an open player is removed
        // and the back arrow restored; the activity finishes only when no player is open.
        if (playerFragment == null || !playerFragment.handleBackPressed()) {
            if (playerFragment != null) {
                getFragmentManager().beginTransaction().remove(playerFragment).commit();
                playerFragment = null;
                backIcon.setImageResource(R.mipmap.ic_arrow_back_white);
            } else
                super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes orientation and other configuration changes on to the embedded player, if there
        // is one.
        if (playerFragment != null)
            playerFragment.handleConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program_details);
        readIntentExtras();
        findViews();
        setupViews();
        // The order matters: extras supply the id and title, findViews fills the view fields,
        // setupViews sends the episode request, and setListeners attaches handlers to those views.
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (playerFragment != null) {
            // Restarts the report chain that onStop halted, but only if a player is still open.
            scheduleViewStats(1 * 1000);
        }
    }

    @Override
    protected void onStop() {
        // View reports stop when the activity is no longer visible; onRestart starts them again
        // while the player is open.
        super.onStop();
        stopViewStats();
    }


}
