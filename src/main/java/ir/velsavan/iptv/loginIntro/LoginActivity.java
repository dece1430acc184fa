/*
 * Collects a mobile number, asks the messenger API to send a login code, and then opens the
 * code-entry screen or the two-step password screen depending on the reply. onCreate sets up
 * right-to-left layout and the status bar and inflates the layout. It then runs initViews,
 * setupViewPager and setupListeners in order, and the click handler reads the pager page chosen in
 * setupViewPager. A successful send stores the hash, digit count, send time and phone in
 * AppPreferences, and redirectIfLoggedIn reads them later to resume the code screen within five
 * minutes. The pending request lives in disposables and is cleared in onStop.
 */
package ir.velsavan.iptv.loginIntro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;
import io.reactivex.disposables.CompositeDisposable;

import ir.velsavan.iptv.AppConstants;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.helper.ImageLoaderHelper;
import ir.velsavan.iptv.helper.NumberFormatHelper;
import ir.velsavan.iptv.helper.ToastHelper;
import ir.velsavan.iptv.model.ButtonItem;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.SendCodeInput;
import ir.velsavan.iptv.model.SendCodeOutput;
import ir.velsavan.iptv.presenters.ButtonPresenter;

import java.util.Locale;
import java.util.regex.Pattern;

import org.jallavan.messenger.Utilities;
import io.reactivex.observers.DisposableObserver;

public class LoginActivity extends Activity {

    private Context context;
    private ButtonPresenter.ButtonHolder loginButtonHolder;
    private EditText phoneInput;
    private ViewPager viewPager;
    /**
     * Accepts exactly eleven ASCII digits starting with 09, e.g. 09123456789; a leading + or a 98
     * country code fails the match.
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile("^09\\d{9}$");

    public static Intent createIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Holds the sendCode subscription so onStop can drop it.
     */
    CompositeDisposable disposables = new CompositeDisposable();

    // Compares the MD5 of the signing certificate with the known release signatures
    private boolean isSignatureValid() {
        boolean value = false;
        try {
            @SuppressLint("PackageManagerGetSignatures") final PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(), PackageManager.GET_SIGNATURES);
            final String tag = Utilities.MD5(info.signatures[0].toCharsString());
            if ("e2f5cf10c6c6b7dde85985d87e9fe79e".equals(tag) || "f7921b1cc89cfac2a2a6a6632c2a79d8".equals(tag)) {
                value = true;
            }
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        // Returns false when the package lookup fails as well as when the hash matches neither
        // value.
        return value;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Configuration config = getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= 17) {
            config.setLayoutDirection(new Locale("fa"));
        }
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(null, null, getResources().getColor(R.color.grey_100));
                setTaskDescription(taskDescription);
            } catch (Exception ignored) {
            }
        }
        // Layout direction and task colour are applied before setContentView, so the inflated
        // views come out right-to-left.
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        setupStatusBar();
        setContentView(R.layout.activity_login);
        // context must be set before initViews and setupViewPager, which pass it on, and the click
        // handler uses it for toasts and navigation.
        context = this;
        // Background image; setupViewPager, which runs later, loads bg_login_header into this same
        // ImageView.
        ImageLoaderHelper.loadImage(this, (ImageView) findViewById(R.id.imageView), R.drawable.bg_login);

        initViews();
        setupViewPager();
        setupListeners();

    }

    /**
     * Returns false only when an auth token is stored, so the caller can carry on; otherwise it
     * starts another screen, finishes the task's activities with finishAffinity and returns true,
     * and the caller should stop its own setup.
     */
    public static boolean redirectIfLoggedIn(Activity gotActivity) {
        String token = AppPreferences.getInstance().getString(AppPreferences.Key.auth1);
        if (token.length() == 0) {
            long lastTime = AppPreferences.getInstance().getLong(AppPreferences.Key.lastTimeGetHashCode, 0L);
            // lastTimeGetHashCode defaults to 0, so with no saved send sentTime is the whole epoch
            // time, far above the 300000 ms window, and the user is sent to the intro.
            long sentTime = System.currentTimeMillis() - lastTime;
            // A code sent within the last five minutes is still usable
            if (sentTime < 1000 * 60 * 5 && !AppPreferences.getInstance().getString(AppPreferences.Key.lastHashCodeSentPhone).isEmpty()) {
                String phone = AppPreferences.getInstance().getString(AppPreferences.Key.lastHashCodeSentPhone);
                String phone_code_hash = AppPreferences.getInstance().getString(AppPreferences.Key.lastHashCode);
                long code_digits_count = AppPreferences.getInstance().getLong(AppPreferences.Key.lastDigitCount, 0L);
                // Resumes the code screen with the saved phone, hash and digit count.
                Intent secondPageIntent = LoginActivitySecondPage.createIntent(gotActivity, phone, phone_code_hash, code_digits_count, "");
                gotActivity.startActivity(secondPageIntent);
                gotActivity.finishAffinity();
                return true;
            } else {
                Intent intent = IntroActivity.createIntent(gotActivity);
                gotActivity.startActivity(intent);
                gotActivity.finishAffinity();
                return true;
            }
        } else {
            return false;
        }
    }

    void initViews() {
        // The holder returned by ButtonPresenter is placed in the container and later drives the
        // progress state during a send.
        loginButtonHolder = new ButtonPresenter(this).createHolder(new ButtonItem("\u0648\u0631\u0648\u062f"));
        ((FrameLayout) findViewById(R.id.buttonContainerView)).addView(loginButtonHolder.itemView);
        phoneInput = findViewById(R.id.editTextPhone);
        phoneInput.setHint("\u0634\u0645\u0627\u0631\u0647 \u0645\u0648\u0628\u0627\u06cc\u0644 (\u06f0\u06f9xxxxxxxxx)");
        // Prefills the text exactly as last typed; the click handler saves it before each send.
        phoneInput.setText(AppPreferences.getInstance().getString(AppPreferences.Key.lastEnteredPhone));
        viewPager = findViewById(R.id.viewPager);
    }

    void setupViewPager() {
        ImageLoaderHelper.loadImage(context, (ImageView)findViewById(R.id.imageView), R.drawable.bg_login_header);
        viewPager.setAdapter(new LoginPagerAdapter(this));
        // Page 1 holds the item_cytatra_login layout and page 0 the item_sina_login one; the chosen
        // page decides the isSina flag when the button is pressed.
        if(AppPreferences.getInstance().isSinaLogin()){
            viewPager.setCurrentItem(1);
        } else {
            viewPager.setCurrentItem(0);
        }
        // The icon always comes from AppConstants.loginIconRes, not from the page, so each page
        // change reloads the same resource.
        updateLogo();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateLogo();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // When AppConstants.isEnabled is set the pager is hidden, and the click handler forces
        // isSina to false whatever page is current.
        if(AppConstants.isEnabled){
            viewPager.setVisibility(View.GONE);
        }
    }

    void setupListeners() {
        loginButtonHolder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both branches reset isSentSinaLogin; only isSina depends on the page, true on
                // page 1.
                if(viewPager.getCurrentItem() == 1){
                    AppPreferences.getInstance().setBoolean(AppPreferences.Key.isSina, true);
                    AppPreferences.getInstance().setBoolean(AppPreferences.Key.isSentSinaLogin, false);
                } else {
                    AppPreferences.getInstance().setBoolean(AppPreferences.Key.isSina, false);
                    AppPreferences.getInstance().setBoolean(AppPreferences.Key.isSentSinaLogin, false);
                }

                if(AppConstants.isEnabled){
                    AppPreferences.getInstance().setBoolean(AppPreferences.Key.isSina, false);
                    AppPreferences.getInstance().setBoolean(AppPreferences.Key.isSentSinaLogin, false);
                }

                // Concatenating with an empty string turns the Editable into a String, and
                // NumberFormatHelper.toEnglishNumber runs before matching because PHONE_PATTERN's
                // \d accepts only ASCII digits.
                String phone = NumberFormatHelper.toEnglishNumber("" + phoneInput.getText());
                if (!isValidPhone(phone)) {
                    ToastHelper.show(context, "\u0634\u0645\u0627\u0631\u0647 \u0645\u0648\u0628\u0627\u06cc\u0644 \u062e\u0648\u062f \u0631\u0627 \u0628\u0647 \u062f\u0631\u0633\u062a\u06cc \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f");
                    return;
                }
                // Convert to the 98XXXXXXXXXX international form
                if (phone.startsWith("+")) {
                    phone = phone.substring(1);
                }
                // Trace for 09123456789: dropping the leading 0 gives 9123456789, which does not
                // start with 98, so 98 is prepended to give 989123456789, twelve digits, which
                // passes the length checks below.
                if (phone.startsWith("0")) {
                    phone = phone.substring(1);
                }
                if (phone.startsWith("0")) {
                    phone = phone.substring(1);
                }
                if (!phone.startsWith("98")) {
                    phone = "98" + phone;
                }

                if (phone.length() == 2) {
                    ToastHelper.show(context, "\u0634\u0645\u0627\u0631\u0647 \u062e\u0648\u062f \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f");
                    return;
                }
                if (phone.length() < 12) {
                    ToastHelper.show(context, "\u0634\u0645\u0627\u0631\u0647 \u0645\u0648\u0628\u0627\u06cc\u0644 \u062e\u0648\u062f \u0631\u0627 \u0628\u0647 \u062f\u0631\u0633\u062a\u06cc \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f");
                    return;
                }
                // Only a number that passed every check reaches the request, and send_type asks
                // for SMS delivery.
                SendCodeInput input = new SendCodeInput();
                input.phone_number = phone;
                input.send_type = SendCodeInput.SendType.SMS;
                isSignatureValid();
                // The raw typed text, not the normalized number, is stored for the prefill in
                // initViews.
                AppPreferences.getInstance().setString(AppPreferences.Key.lastEnteredPhone, "" + phoneInput.getText());
                // Progress shows until onComplete or onError hides it.
                loginButtonHolder.showProgress();
                // phone is reassigned above, so a final copy is captured by the observer.
                final String phoneForRequest = phone;
                disposables.add(MessengerApi.getInstance().sendCode(input).subscribeWith(new DisposableObserver<MessangerOutput<SendCodeOutput>>() {
                    @Override
                    public void onComplete() {
                        loginButtonHolder.hideProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        loginButtonHolder.hideProgress();
                    }

                    @Override
                    public void onNext(MessangerOutput<SendCodeOutput> output) {
                        SendCodeOutput data = output.data;
                        // A response without data is ignored, as in the code screen.
                        if (data == null) {
                            return;
                        }
                        // On OK the hash, digit count, current time and phone are stored so
                        // redirectIfLoggedIn can reopen the code screen within five minutes; then
                        // this screen is replaced by it.
                        if (data.status == SendCodeOutput.Status.OK) {
                            String phone_code_hash = data.phone_code_hash;
                            long code_digits_count = data.code_digits_count;
                            AppPreferences.getInstance().setString(AppPreferences.Key.lastHashCode, phone_code_hash);
                            AppPreferences.getInstance().setLong(AppPreferences.Key.lastDigitCount, code_digits_count);
                            AppPreferences.getInstance().setLong(AppPreferences.Key.lastTimeGetHashCode, System.currentTimeMillis());
                            AppPreferences.getInstance().setString(AppPreferences.Key.lastHashCodeSentPhone, phoneForRequest);
                            context.startActivity(LoginActivitySecondPage.createIntent(context, phoneForRequest, phone_code_hash, code_digits_count, ""));
                            finish();
                        } else if (data.status == SendCodeOutput.Status.SendPassKey) {

                            // For the password step, the hash, digit count and time are zeroed
                            // while the phone is kept; with time 0 the five-minute check in
                            // redirectIfLoggedIn fails, so a restart goes to the intro rather than
                            // the code screen. Any other status leaves the user on this screen.
                            AppPreferences.getInstance().setString(AppPreferences.Key.lastHashCode, "");
                            AppPreferences.getInstance().setLong(AppPreferences.Key.lastDigitCount, 0L);
                            AppPreferences.getInstance().setLong(AppPreferences.Key.lastTimeGetHashCode, 0L);
                            AppPreferences.getInstance().setString(AppPreferences.Key.lastHashCodeSentPhone, phoneForRequest);
                            context.startActivity(LoginActivityTwoStep.newIntent(context, phoneForRequest, data.hint_pass_key, data.has_confirmed_recovery_email));
                            finish();
                        }
                    }
                }));
            }
        });
    }

    /**
     * From API 21 the status bar gets grey_300, and on API 23 and above grey_800 replaces it;
     * unlike IntroActivity, no light-status-bar flag is set.
     */
    public void setupStatusBar() {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int statusBarColor = ContextCompat.getColor(this, R.color.grey_300);
            window.setStatusBarColor(statusBarColor);

            if (Build.VERSION.SDK_INT >= 23) {
                getWindow().getDecorView();
                statusBarColor = ContextCompat.getColor(this, R.color.grey_800);
                window.setStatusBarColor(statusBarColor);
            }
        }
    }

    private boolean isValidPhone(String phone){
        return PHONE_PATTERN.matcher(phone).matches();
    }

    void updateLogo() {
        ImageLoaderHelper.loadImage(context, (ImageView) findViewById(R.id.imageViewLogo), AppConstants.loginIconRes);
    }

    /**
     * A fixed two-page adapter of plain inflated layouts; the page view itself is the key object,
     * so isViewFromObject compares by identity and destroyItem removes that same view.
     */
    public static class LoginPagerAdapter extends PagerAdapter {
        Context context;
        LayoutInflater inflater;
        public LoginPagerAdapter(Context context) {
            this.context = context;
        }


        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((ViewGroup) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {


            // Every position other than 0 gets the cytatra layout.
            if (position == 0) {
                // The view is inflated with attachToRoot false and then added explicitly, because
                // instantiateItem must place the page in the container itself.
                inflater = (LayoutInflater)
                        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                View v = inflater.inflate(R.layout.item_sina_login, container, false);
                container.addView(v);
                return v;
            } else {
                inflater = (LayoutInflater)
                        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                View v = inflater.inflate(R.layout.item_cytatra_login, container, false);
                container.addView(v);
                return v;
            }

        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing in onStop drops a pending sendCode response if the screen is left before it
        // arrives, so its navigation never runs; the container stays usable for a later send.
        disposables.clear();
    }
}
