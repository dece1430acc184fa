/*
 * Shows the first-run introduction: a ViewPager with a dot indicator, a title and body text that
 * follow the selected page, and a button that opens LoginActivity. onCreate sets up the status bar
 * and right-to-left configuration first. It then reads both text lists from AppConstants, inflates
 * the layout, and runs initViews, setupViewPager and setupListeners in that order. The introTexts
 * and titles lists are read when the views are first filled and again on every page change, so
 * each needs an entry at every page position.
 */
package ir.velsavan.iptv.loginIntro;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import ir.jallavan.messenger.AndroidUtilities;
import ir.velsavan.iptv.AppConstants;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.logging.AppLogger;

import java.util.ArrayList;
import java.util.Locale;

import me.relex.circleindicator.CircleIndicator;
import me.relex.circleindicator.Config;

public class IntroActivity extends AppCompatActivity {
    private Context context;
    private ViewPager viewPager;
    private CircleIndicator indicator;
    private TextView titleText;
    private TextView introText;
    private Button loginButton;
    /**
     * Replaced in onCreate by the list from AppConstants and indexed by pager position, so an
     * empty list makes initViews throw at index 0.
     */
    ArrayList<String> introTexts = new ArrayList<>();
    ArrayList<String> titles = new ArrayList<>();
    ProgressBar progressBar;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing IntroActivity in the task
     * instead of stacking a second copy; LoginActivity.redirectIfLoggedIn starts this intent when
     * no token is stored.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, IntroActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to views inflated by this
        // activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        AppLogger.log("IntroActivity", "onBackPressed: ");
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        // The recents colour is set before super.onCreate, and any exception from the colour
        // lookup or the call is swallowed so the screen still opens.
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(null, null, getResources().getColor(R.color.grey_100));
                setTaskDescription(taskDescription);
            } catch (Exception ignored) {
            }
        }
        super.onCreate(savedInstanceState);

        // Force right-to-left layout for the Persian UI
        Configuration config = getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= 17) {
            config.setLayoutDirection(new Locale("fa"));
        }
        // Writing the changed direction back before setContentView makes the inflated layout come
        // out mirrored.
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

        setupStatusBar();
        // Both lists must be loaded before initViews, which reads their first entries.
        introTexts = AppConstants.getIntroTexts();
        titles = AppConstants.getTipTexts();
        setContentView(R.layout.activity_introduction);
        initViews();
        setupViewPager();
        setupListeners();

    }

    @SuppressLint("ResourceType")
    void initViews() {
        viewPager = findViewById(R.id.viewpager_looper);
        indicator = findViewById(R.id.indicator);
        titleText = findViewById(R.id.textViewTitle);
        loginButton = findViewById(R.id.buttonLogin);
        introText = findViewById(R.id.intro_text);
        introText.setText(introTexts.get(0));
        titleText.setText(titles.get(0));
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);

        introText.setTextColor(AppConstants.primaryColor);
        titleText.setTextColor(AppConstants.accentColor);

        // Dots are 16dp square, and the same animator plays whether selection moves forward or
        // back.
        indicator.initialize(new Config.Builder()
                .width(AndroidUtilities.dp(16.0F))
                .height(AndroidUtilities.dp(16.0F))
                .margin(Color.WHITE)
                .animator(R.animator.indicator_anim)
                .animatorReverse(R.animator.indicator_anim)
                .drawable(AppConstants.selectedIndicatorRes)
                .drawableUnselected(AppConstants.indicatorRes)
                .build());

    }

    void setupViewPager() {
        final IntroPagerAdapter pagerAdapter = new IntroPagerAdapter(context);
        viewPager.setAdapter(pagerAdapter);
        // Attached after setAdapter so the indicator sees the page count; with one page or fewer
        // the dots are hidden because there is nothing to swipe to.
        indicator.setViewPager(viewPager);
        if (viewPager.getAdapter() != null && viewPager.getAdapter().getCount() <= 1) {
            indicator.setVisibility(View.INVISIBLE);
        }
        viewPager.setCurrentItem(0);
        if (Build.VERSION.SDK_INT >= 17) {
            // Left-to-right keeps the dot order matching the swipe order even though the rest
            // of the screen is right-to-left.
            indicator.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    void setupListeners() {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login opens on top without finishing this screen, so Back from login returns
                // here.
                startActivity(LoginActivity.createIntent(IntroActivity.this.context));
            }
        });
        // Only one listener is kept; on selection both texts switch to the entry at the new
        // position, e.g. page 2 shows introTexts.get(2) and titles.get(2).
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                introText.setText(introTexts.get(position));
                titleText.setText(titles.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * From API 21 the window draws its own status bar, first grey_700; from API 23 that is
     * replaced by grey_300 with SYSTEM_UI_FLAG_LIGHT_STATUS_BAR so the icons are drawn dark. Below
     * API 21 nothing changes.
     */
    public void setupStatusBar() {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int statusBarColor = ContextCompat.getColor(this, R.color.grey_700);
            window.setStatusBarColor(statusBarColor);

            if (Build.VERSION.SDK_INT >= 23) {
                View view = getWindow().getDecorView();
                statusBarColor = ContextCompat.getColor(this, R.color.grey_300);
                window.setStatusBarColor(statusBarColor);
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }
}
