/*
 * Second login step: shows the phone number from the first step as read-only, gets or reuses a
 * verification hash, and lets the user submit the code to sign in. onCreate reads the extras
 * written by createIntent and builds the login button. It then calls sendCode(false), which either
 * requests a new code from MessengerApi or, when a hash was passed in, goes straight to
 * setupCodeInput. setupCodeInput sizes the code field to codeDigitCount, starts the 60-second
 * resend timer and wires the login button to signIn; a full code, typed or filled from an SMS,
 * presses that button automatically. phoneCodeHash and codeDigitCount are shared state that a
 * successful resend rewrites, and every RxJava subscription is collected in disposables for
 * release in onDestroy.
 */
package ir.velsavan.iptv.loginIntro;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;
import io.reactivex.disposables.CompositeDisposable;

import ir.jallavan.messenger.AndroidUtilities;
import ir.velsavan.iptv.AppConstants;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.activity.MainActivity;
import ir.velsavan.iptv.apiMessanger.MessangerApiException;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.callbacks.ResultCallback;
import ir.velsavan.iptv.helper.ApiObserver;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.helper.ImageLoaderHelper;
import ir.velsavan.iptv.helper.NumberFormatHelper;
import ir.velsavan.iptv.helper.ToastHelper;
import ir.velsavan.iptv.model.ButtonItem;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.SendCodeInput;
import ir.velsavan.iptv.model.SendCodeOutput;
import ir.velsavan.iptv.model.SignInInput;
import ir.velsavan.iptv.model.SignInOutput;
import ir.velsavan.iptv.presenters.ButtonPresenter;

import java.util.Locale;

/**
 * Back does nothing here. The screen moves on to LoginActivity from the edit link or on a pass-key
 * status, and to MainActivity after sign-in.
 */
public class LoginActivitySecondPage extends Activity {
    TextView timerView;
    EditText codeEdit;
    View progressBar;
    /**
     * Created in onCreate before sendCode runs. Its button submits the code, and its progress
     * state is toggled around each request.
     */
    ir.velsavan.iptv.presenters.ButtonPresenter.ButtonHolder loginButtonItem;
    private FrameLayout buttonContainer;
    private Context activityContext;
    private String phoneNumber;
    private String phoneCodeHash;
    EditText phoneEdit;
    TextView resendView;
    /**
     * Expected code length. The initial 7 is overwritten in onCreate by the arg3 extra (0 if
     * absent) and later by a successful sendCode response. A count of zero means no length filter,
     * a hint of a single space and no auto-submit.
     */
    long codeDigitCount = 7;
    TextView editView;
    CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Only afterTextChanged acts. It compares the field length with codeDigitCount after every
     * edit, including the setText done by fillCodeFromSms.
     */
    TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Submit automatically once the full code has been typed
            if (codeEdit.length() == codeDigitCount) {
                // The positive check stops an empty field from submitting when the count is 0,
                // since a length of 0 would otherwise match. callOnClick runs the same listener as
                // a tap, including its empty-hash and empty-code checks.
                if (codeDigitCount > 0) {
                    loginButtonItem.button.callOnClick();
                }
            }
        }
    };

    /**
     * Packs the arguments under the keys arg to arg4, and onCreate reads them back with the same
     * keys, so both places must change together. The digit count travels as a long and is read
     * with getLongExtra, with a default of 0.
     */
    public static Intent createIntent(Context context, String phoneNumber, String phoneCodeHash, long codeDigitCount, String passKey) {
        Intent intent = new Intent(context, LoginActivitySecondPage.class);

        intent.putExtra("arg", phoneNumber);
        intent.putExtra("arg2", phoneCodeHash);
        intent.putExtra("arg3", codeDigitCount);
        intent.putExtra("arg4", passKey);
        return intent;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so that its font injection applies to the views
        // this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Must run after setContentView. It hides the resend link and the progress bar until
     * setupCodeInput or a request changes them.
     */
    void bindViews() {
        timerView = findViewById(R.id.timer);
        resendView = findViewById(R.id.textViewResend);
        resendView.setVisibility(View.INVISIBLE);

        buttonContainer = findViewById(R.id.buttonContainerView);
        phoneEdit = findViewById(R.id.editTextPhone);
        codeEdit = findViewById(R.id.editTextCode);
        progressBar = findViewById(R.id.progressBar);
        editView = findViewById(R.id.textViewEdit);
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Re-applies the code field for the current codeDigitCount and starts the resend countdown.
     * sendCode calls it after each successful code request, or directly when a hash already
     * exists. Example: with 5 digits the field accepts at most 5 characters, and the hint is a
     * space followed by five underscore-space pairs.
     */
    void setupCodeInput() {
        // Removing the watcher before adding it keeps it from being registered twice when a resend
        // calls this method again.
        codeEdit.removeTextChangedListener(codeWatcher);
        codeEdit.addTextChangedListener(codeWatcher);
        if (codeDigitCount > 0) {
            // The cast is needed because LengthFilter takes an int. Pasted text longer than the
            // count is cut by the filter.
            codeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter((int) codeDigitCount)});
        } else {
            // An empty filter array removes any earlier length limit.
            codeEdit.setFilters(new InputFilter[]{});
        }
        StringBuilder hint = new StringBuilder();
        hint.append(" ");
        for (int i = 0; i < codeDigitCount; i++) {
            hint.append("_ ");
        }
        codeEdit.setHint(hint.toString());
        resendView.setVisibility(View.VISIBLE);

        // The phone number is fixed from here on; changing it means going back to LoginActivity
        // through the edit link.
        phoneEdit.setEnabled(false);
        phoneEdit.setFocusable(false);

        // Grey 500 goes with the disabled state set below. The timer's onFinish switches the link
        // to grey 700 and enables it.
        resendView.setTextColor(getResources().getColor(R.color.grey_500));
        resendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneInDataFormat = AppPreferences.getInstance().getString(AppPreferences.Key.auth1);
                // User is logged in, so don't resend the code
                if (phoneInDataFormat != null && phoneInDataFormat.isEmpty() == false) {
                    return;
                }

                // Forcing the send bypasses sendCode's empty-hash check, so a new code is
                // requested even though a hash is already held.
                sendCode(true);

            }
        });
        // The link stays disabled until resendTimer's onFinish, sixty seconds after this start.
        resendView.setEnabled(false);
        resendTimer.start();


        loginButtonItem.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in this order: first a hash must exist, which stays empty when
                // none was passed in and no code request has yet succeeded; then the field must
                // not be empty. Only after both is a sign-in request built.
                if (phoneCodeHash.isEmpty()) {
                    ToastHelper.show(activityContext, "لطفا روی ارسال مجدد کد فعال سازی بزنید");
                    return;
                }
                if (codeEdit.length() == 0) {
                    ToastHelper.show(activityContext, "لطفا کد فعال سازی را وارد کنید");
                    return;
                }

                SignInInput signInInput = new SignInInput();
                // The typed text goes through NumberFormatHelper.toEnglishNumber and is sent with
                // the phone number and the hash from the latest successful code request.
                signInInput.phone_code = NumberFormatHelper.toEnglishNumber((codeEdit.getText()) + "");
                signInInput.phone_number = phoneNumber;
                signInInput.phone_code_hash = phoneCodeHash;

                // Progress stays shown on success because the whole task is then finished. Every
                // other branch below, including onError, hides it again.
                loginButtonItem.showProgress();
                disposables.add(MessengerApi.getInstance().signIn(signInInput)
                        .subscribeWith(new ApiObserver<MessangerOutput<SignInOutput>>() {
                            @Override
                            public void onNext(MessangerOutput<SignInOutput> output) {
                                SignInOutput signInOutput = output.data;
                                if (signInOutput != null) {
                                    // Only an OK status that carries a user counts as success. OK
                                    // without a user falls to the else branch, where no listed
                                    // status matches, so only the progress is hidden.
                                    if (signInOutput.status == SignInOutput.Status.OK && signInOutput.user != null) {
                                        // The resend link checks auth1, so once this value is
                                        // stored, later taps on that link no longer request codes.
                                        AppPreferences.getInstance().setString(AppPreferences.Key.auth1, signInOutput.auth);
                                        AppPreferences.getInstance().setString(AppPreferences.Key.phone, phoneNumber);
                                        if (signInOutput.user != null) {
                                            AppPreferences.getInstance().setUser(signInOutput.user);
                                        }
                                        // Both outcomes of the post-sign-in setup clear the task
                                        // with finishAffinity and open MainActivity, so a failed
                                        // setup still leads into the app.
                                        MessengerApi.initAfterSignIn(true, new ResultCallback() {
                                            @Override
                                            public void onSuccess() {
                                                finishAffinity();
                                                startActivity(new Intent(activityContext, MainActivity.class));
                                            }

                                            @Override
                                            public void onFailure() {
                                                finishAffinity();

                                                startActivity(new Intent(activityContext, MainActivity.class));
                                            }
                                        });


                                    } else {
                                        // Each listed rejection shows its own toast before hiding
                                        // the progress. An unlisted status only hides the
                                        // progress, with no message.
                                        if (signInOutput.status == SignInOutput.Status.CodeIsInvalid) {
                                            ToastHelper.show(activityContext, " کد فعال سازی اشتباه است");
                                            loginButtonItem.hideProgress();
                                        } else if (signInOutput.status == SignInOutput.Status.CodeIsExpired) {
                                            ToastHelper.show(activityContext, " کد فعال سازی منقضی شده است. روی ارسال مجدد کد فعال سازی بزنید");
                                            loginButtonItem.hideProgress();
                                        } else if (signInOutput.status == SignInOutput.Status.CodeIsUsed) {
                                            ToastHelper.show(activityContext, " کد فعال سازی قبلا استفاده شده است. روی ارسال مجدد کد فعال سازی بزنید");
                                            loginButtonItem.hideProgress();
                                        } else {

                                            loginButtonItem.hideProgress();
                                        }
                                    }
                                } else {
                                    loginButtonItem.hideProgress();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                                // A MessangerApiException is reported as a server error and any
                                // other throwable as a connection error. The error is then passed
                                // on to ApiObserver.
                                if (e instanceof MessangerApiException) {
                                    ToastHelper.show(activityContext, "خطا در اتصال به سرور");
                                } else {
                                    ToastHelper.show(activityContext, "خطا در اتصال به اینترنت");
                                }
                                loginButtonItem.hideProgress();
                                super.onError(e);
                            }

                            @Override
                            public void onComplete() {

                            }
                        }));
            }
        });


    }

    /**
     * Optional pass key from the arg4 extra. sendCode adds it to the request only when it is
     * non-empty.
     */
    private String passKey;

    /**
     * Requests a code only when no hash is held or byForce is set; otherwise it just sets up the
     * input for the existing hash. Example: onCreate passes false, so a hash from the first page
     * skips the network, while the resend link passes true.
     */
    void sendCode(boolean byForce) {
        if ((phoneCodeHash.length() == 0) || byForce) {
            // Skip when a session already exists
            if (MessengerApi.getInstance().auth != null && !MessengerApi.getInstance().auth.isEmpty()) {
                return;
            }

            SendCodeInput sendCodeInput = new SendCodeInput();
            sendCodeInput.phone_number = phoneNumber;
            sendCodeInput.send_type = SendCodeInput.SendType.SMS;
            if (passKey != null && passKey.isEmpty() == false) {
                sendCodeInput.pass_key = passKey;
            }
            // The button shows progress while a code is requested; onComplete or onError hides it.
            loginButtonItem.showProgress();
            disposables.add(MessengerApi.getInstance().sendCode(sendCodeInput)
                    .subscribeWith(new ApiObserver<MessangerOutput<SendCodeOutput>>() {

                        @Override
                        public void onNext(MessangerOutput<SendCodeOutput> output) {
                            SendCodeOutput sendCodeOutput = output.data;
                            // A response without data is ignored, as in sign-in.
                            if (sendCodeOutput == null) {
                                return;
                            }
                            // On OK the new hash and digit count replace the current ones before
                            // setupCodeInput reads them again. They are also saved in
                            // AppPreferences with the phone number and the current time.
                            if (sendCodeOutput.status == SendCodeOutput.Status.OK) {
                                // Update phoneCodeHash
                                phoneCodeHash = sendCodeOutput.phone_code_hash;
                                codeDigitCount = sendCodeOutput.code_digits_count;
                                AppPreferences.getInstance().setString(AppPreferences.Key.lastHashCode, phoneCodeHash);
                                AppPreferences.getInstance().setLong(AppPreferences.Key.lastTimeGetHashCode, System.currentTimeMillis());
                                AppPreferences.getInstance().setString(AppPreferences.Key.lastHashCodeSentPhone, phoneNumber);
                                AppPreferences.getInstance().setLong(AppPreferences.Key.lastDigitCount, codeDigitCount);
                                progressBar.setVisibility(View.INVISIBLE);
                                setupCodeInput();
                            } else if (sendCodeOutput.status == SendCodeOutput.Status.SendPassKey
                                    || sendCodeOutput.status == SendCodeOutput.Status.InvalidPassKey) {
                                // Both pass-key statuses send the user back to the first page
                                // unless a session already exists. Any other status leaves the
                                // screen as it is, and onComplete hides the progress.
                                if (MessengerApi.getInstance().auth != null && !MessengerApi.getInstance().auth.isEmpty()) {
                                    return;
                                }
                                startActivity(LoginActivity.createIntent(activityContext));
                                finish();

                            }
                        }



                        @Override
                        public void onError(Throwable e) {
                            loginButtonItem.hideProgress();
                            super.onError(e);
                        }

                        @Override
                        public void onComplete() {
                            // Progress is hidden on completion and on error.
                            loginButtonItem.hideProgress();
                        }
                    }));
        } else {
            setupCodeInput();
        }
    }

    /**
     * Counts down 60 seconds in 1-second ticks and shows the remaining seconds in parentheses.
     * Example: 45,300 ms left is cast to int and divided by 1000, giving 45, which is formatted by
     * NumberFormatHelper.format and shown as (45).
     */
    CountDownTimer resendTimer = new CountDownTimer(60000, 1000) {

        public void onTick(long millisUntilFinished) {
            timerView.setText("(" + NumberFormatHelper.format((int) millisUntilFinished / 1000 + "") + ")");
        }

        // Enables the resend link and clears the countdown text.
        public void onFinish() {
            resendView.setTextColor(getResources().getColor(R.color.grey_700));
            resendView.setEnabled(true);
            timerView.setText("");
        }
    };

    /**
     * Removes every non-digit from the message and keeps the first codeDigitCount digits. Example:
     * with a count of 5, a message whose digits are 12345678 gives 12345. A message with fewer
     * digits makes substring throw, which the empty catch absorbs, so the field stays unchanged.
     * The setText then fires codeWatcher, which submits because the length equals the count.
     */
    private void fillCodeFromSms(String sms) {
        try {
            final  String codeStr = (sms.replaceAll("[^0-9]", "")).substring(0, (int) codeDigitCount);
            if(codeStr.length() == codeDigitCount){
                // The field is changed through a Runnable posted to the UI thread, because the
                // broadcast callback is not the place to edit the view.
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {

                        codeEdit.setText(codeStr);
                    }
                });
            }
        }catch (Exception e){}
    }

    /**
     * Registered in onCreate for SMS_RETRIEVED_ACTION. On a SUCCESS status it passes the message,
     * after toEnglishNumber, to fillCodeFromSms. Other status codes, such as a timeout, are
     * ignored.
     */
    public class SmsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);

                switch (status.getStatusCode()) {
                    case CommonStatusCodes.SUCCESS:
                        // Get SMS message contents
                        String message = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                        fillCodeFromSms(NumberFormatHelper.toEnglishNumber(message));
                        break;
                }
            }
        }
    }

    /**
     * Created together with the activity, so onDestroy unregisters the same instance that onCreate
     * registered.
     */
    private SmsReceiver smsReceiver = new SmsReceiver();

    /**
     * On API 21 and up it lets the window draw the status bar background and sets its color. On
     * API 23 and up the grey 300 set first is replaced by grey 800.
     */
    public void applyStatusBarStyle() {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.grey_300));
            if (Build.VERSION.SDK_INT >= 23) {
                View decor = getWindow().getDecorView();
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.grey_800));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the layout direction from the fa locale, which is right-to-left, on API 17 and up.
        // updateConfiguration below applies it before setContentView inflates the layout.
        Configuration configuration = getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLayoutDirection(new Locale("fa"));
        }
        if (Build.VERSION.SDK_INT >= 21) {
            // The task color is set inside a try, so a failure here does not stop onCreate.
            try {
                setTaskDescription(new ActivityManager.TaskDescription(null, null,
                        getResources().getColor(R.color.grey_100)));
            } catch (Exception ignore) {
            }
        }
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        applyStatusBarStyle();
        // Extras are read before setContentView. A missing hash becomes an empty string, which
        // makes sendCode request a code; a missing digit count becomes 0.
        phoneNumber = getIntent().getStringExtra("arg");
        phoneCodeHash = getIntent().getStringExtra("arg2");
        if (phoneCodeHash == null) {
            phoneCodeHash = "";
        }
        codeDigitCount = getIntent().getLongExtra("arg3", 0);
        passKey = getIntent().getStringExtra("arg4");
        setContentView(R.layout.activity_login_second_page);
        activityContext = this;
        ImageLoaderHelper.loadImage(this, (ImageView) findViewById(R.id.imageView), R.drawable.bg_login_header);
        ImageLoaderHelper.loadImage(activityContext, (ImageView) findViewById(R.id.imageViewLogo),  AppConstants.loginIconRes);

        bindViews();

        phoneEdit.setText(phoneNumber);

        // The edit link returns to the first page so the number can be changed, unless sign-in has
        // already produced a session.
        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skip when a session already exists
                if (MessengerApi.getInstance().auth != null && !MessengerApi.getInstance().auth.isEmpty()) {
                    return;
                }
                startActivity(LoginActivity.createIntent(activityContext));
                finish();

            }
        });

        // The holder must exist before sendCode is called below, since both sendCode and
        // setupCodeInput use loginButtonItem.
        loginButtonItem = new ButtonPresenter(this).createHolder(new ButtonItem("ورود"));
        loginButtonItem.button.setPadding(AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8));
        buttonContainer.addView(loginButtonItem.itemView);


        // False lets a hash passed in from the first page be reused without a new request.
        sendCode(false);

        // Listen for the verification SMS unless Play services are missing, disabled or invalid
        boolean googl_play_Available = true;
        // The flag starts as true, so an exception from the check or any other result, such as an
        // update being required, still registers the SMS listener.
        try {
            int googlePlayServicesCheck = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
            switch (googlePlayServicesCheck) {
                case ConnectionResult.SUCCESS:
                    googl_play_Available = true;
                    break;
                case ConnectionResult.SERVICE_MISSING:
                case ConnectionResult.SERVICE_INVALID:
                case ConnectionResult.SERVICE_DISABLED:
                    googl_play_Available = false;
            }
        } catch (Exception ignore) {
        }

        if (googl_play_Available) {
            // startSmsRetriever begins waiting for a matching message. Its success and failure
            // listeners are empty, so the result is seen only through the receiver registered
            // below.
            SmsRetrieverClient client = SmsRetriever.getClient(this);

            // The matching SMS message is delivered via a broadcast with
            // action SmsRetriever#SMS_RETRIEVED_ACTION.
            Task<Void> task = client.startSmsRetriever();

            task.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {

                }
            });

            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {

                }
            });

            IntentFilter intentFilter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
            // Passing SmsRetriever.SEND_PERMISSION means only senders holding that permission can
            // deliver this broadcast to the receiver.
            this.registerReceiver(smsReceiver, intentFilter, SmsRetriever.SEND_PERMISSION, null);

        }

    }

    @Override
    protected void onDestroy() {
        // Disposing stops pending sign-in or code callbacks from touching views once the activity
        // is gone.
        disposables.dispose();
        super.onDestroy();
        // Don't forget to unregister receiver
        try {
            // The try covers the case where Play services were unavailable and the receiver was
            // never registered; unregisterReceiver then throws IllegalArgumentException.
            this.unregisterReceiver(smsReceiver);
        }catch (Exception ignore){}
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen
    }
}
