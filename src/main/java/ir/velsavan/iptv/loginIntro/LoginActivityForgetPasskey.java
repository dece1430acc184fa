/*
 * Runs a login step where the user enters a code for the phone number and pass key received as
 * intent extras. A valid entry goes to loginDisableTwoStep; an OK or CodeIsUsed reply then calls
 * requestCode, which asks for an SMS code. On success it records the returned hash in
 * AppPreferences and opens LoginActivitySecondPage; SendPassKey or InvalidPassKey leads back to
 * LoginActivity. onCreate must read the extras, set the layout, run initViews and build
 * buttonHolder before setupListeners, because the listeners use all of these. Both network
 * subscriptions share one CompositeDisposable, which onDestroy disposes.
 */
package ir.velsavan.iptv.loginIntro;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.disposables.CompositeDisposable;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.messenger.LocaleHelper;
import ir.jallavan.ui.ActionBar.AlertDialog;
import ir.velsavan.iptv.AppConstants;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.helper.ApiObserver;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.helper.ImageLoaderHelper;
import ir.velsavan.iptv.helper.ToastHelper;
import ir.velsavan.iptv.model.ButtonItem;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.SendCodeInput;
import ir.velsavan.iptv.model.SendCodeOutput;
import ir.velsavan.iptv.model.messenger.LoginDisableTwoStepInput;
import ir.velsavan.iptv.model.messenger.LoginDisableTwoStepOutput;
import ir.velsavan.iptv.presenters.ButtonPresenter;

import java.util.Locale;

public class LoginActivityForgetPasskey extends Activity {
    private Context context;
    private String phoneNumber;

    private FrameLayout buttonContainer;
    ButtonPresenter.ButtonHolder buttonHolder;

    EditText codeInput;
    CompositeDisposable disposables = new CompositeDisposable();
    public String passKey;
    /**
     * Drives only the auto-submit in codeWatcher; a manual button press accepts any length from 5
     * to 64.
     */
    private int codeLength = 6;

    private View progressBar;


    TextView editTextView;

    /**
     * onCreate reads arg as the phone number and arg2 as the pass key, so callers must pass them
     * in that order.
     */
    public static Intent newIntent(Context context, String arg, String arg2) {

        Intent intent = new Intent(context, LoginActivityForgetPasskey.class);
        intent.putExtra("arg", arg);
        intent.putExtra("arg2", arg2);
        return intent;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wrapping the base context lets Calligraphy apply its fonts to every view this activity
        // inflates.
        Context newContext = CalligraphyContextWrapper.wrap(base);
        super.attachBaseContext(newContext);
    }

    /**
     * Must run after setContentView, or findViewById finds nothing, and before setupListeners,
     * which uses these fields.
     */
    void initViews() {
        TextView timerView = findViewById(R.id.timer);

        emailTextView = findViewById(R.id.textViewEmail);

        buttonContainer = (FrameLayout) findViewById(R.id.buttonContainerView);
        codeInput = (EditText) findViewById(R.id.editTextCode);
        progressBar = findViewById(R.id.progressBar);
        editTextView = findViewById(R.id.textViewEdit);

        // Starts hidden; during requests the progress state is shown on buttonHolder instead.
        progressBar.setVisibility(View.INVISIBLE);
    }

    TextView emailTextView;
    TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // callOnClick runs the same validation and request as a tap. For example, typing the sixth
        // digit submits at once, but deleting back to five or pasting seven characters does not.
        @Override
        public void afterTextChanged(Editable s) {
            // submit automatically once the full code has been typed
            if (codeInput.length() == codeLength)
                if (codeLength > 0)
                    buttonHolder.button.callOnClick();
        }
    };

    void setupListeners() {
        String string = LocaleHelper.getString(R.string.PasswordCode).toString();
        codeInput.setHint(string);

        // Removing before adding keeps a second call to setupListeners from registering the
        // watcher twice, which would fire two submits per keystroke.
        codeInput.removeTextChangedListener(codeWatcher);
        codeInput.addTextChangedListener(codeWatcher);

        // Only shows an information dialog; no request is made.
        emailTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivityForgetPasskey.this);
                builder.setPositiveButton(LocaleHelper.getStringFor("OK", R.string.OK), null);
                builder.setTitle(LocaleHelper.getString(R.string.RestorePasswordNoEmailTitle));
                builder.setMessage(LocaleHelper.getString(R.string.RestoreEmailTroubleText));
                builder.create().show();
            }
        });


        buttonHolder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input and lengths outside 5 to 64 each show a toast and send nothing. For
                // example, 4 characters are rejected, while 6 or 64 go through.
                if (codeInput.length() == 0) {
                    ToastHelper.show(context, "لطفا کد را وارد کنید");
                    return;
                } else if (codeInput.length() < 5 || codeInput.length() > 64) {
                    ToastHelper.show(context, "لطفا کد را به درستی وارد کنید");
                    return;
                }
                // The progress shown here is hidden again by onNext or onError below.
                buttonHolder.showProgress();
                // The subscription is kept in disposables, which onDestroy disposes, so a late
                // reply does not reach a finished activity.
                disposables.add(MessengerApi.getInstance().
                        loginDisableTwoStep(new LoginDisableTwoStepInput(phoneNumber, passKey,
                                codeInput.getText().toString()))
                        .subscribeWith(new DisposableObserver<MessangerOutput<LoginDisableTwoStepOutput>>() {
                            @Override
                            public void onError(Throwable e) {
                                buttonHolder.hideProgress();
                            }

                            @Override
                            public void onNext(MessangerOutput<LoginDisableTwoStepOutput> loginDisableTwoStepOutputMessangerOutput) {
                                buttonHolder.hideProgress();

                                // A null reply or one without data ends with no message, the
                                // progress already being hidden.
                                if (loginDisableTwoStepOutputMessangerOutput != null && loginDisableTwoStepOutputMessangerOutput.data != null) {
                                    LoginDisableTwoStepOutput response = loginDisableTwoStepOutputMessangerOutput.data;
                                    // OK and CodeIsUsed both go on to request a fresh SMS code.
                                    // Expired and invalid codes get a toast, and any other status
                                    // is ignored, leaving the user on this screen.
                                    if (response.status == LoginDisableTwoStepOutput.StatusEnum.OK || response.status == LoginDisableTwoStepOutput.StatusEnum.CodeIsUsed) {

                                        requestCode();

                                    } else if (response.status == LoginDisableTwoStepOutput.StatusEnum.CodeIsExpired) {
                                        ToastHelper.show(LoginActivityForgetPasskey.this, LocaleHelper.getFormattedString(R.string.expiredCode).toString());
                                    } else if (response.status == LoginDisableTwoStepOutput.StatusEnum.CodeIsInvalid) {
                                        ToastHelper.show(LoginActivityForgetPasskey.this, LocaleHelper.getFormattedString(R.string.invalidCode).toString());
                                    }
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        }));

            }
        });

    }

    /**
     * Inside this method codeInput is the SendCodeInput request, shadowing the EditText field of
     * the same name. The request carries the phone number and SMS as the send type.
     */
    void requestCode() {
        SendCodeInput codeInput = new SendCodeInput();
        codeInput.phone_number = phoneNumber;
        codeInput.send_type = SendCodeInput.SendType.SMS;
        buttonHolder.showProgress();
        disposables.add(MessengerApi.getInstance().sendCode(codeInput)
                .subscribeWith(new ApiObserver<MessangerOutput<SendCodeOutput>>() {

                    // Progress is cleared on completion or on error. An error also goes to
                    // ApiObserver's default handling.
                    @Override
                    public void onComplete() {
                        buttonHolder.hideProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        buttonHolder.hideProgress();
                        super.onError(e);
                    }

                    @Override
                    public void onNext(MessangerOutput<SendCodeOutput> sendCodeOutputMessangerOutput) {
                        // A response without data is ignored, like in the two-step response handler.
                        if (sendCodeOutputMessangerOutput == null || sendCodeOutputMessangerOutput.data == null)
                            return;
                        // The status decides the next screen; any status not handled below leaves
                        // this activity open.
                        SendCodeOutput sendCodeOutput = sendCodeOutputMessangerOutput.data;

                        if (sendCodeOutput.status == SendCodeOutput.Status.OK) {
                            // Stores the code hash, when it arrived, the phone it was sent to and
                            // the expected digit count before moving on.
                            AppPreferences.getInstance().setString(AppPreferences.Key.lastHashCode, sendCodeOutput.phone_code_hash);
                            AppPreferences.getInstance().setLong(AppPreferences.Key.lastTimeGetHashCode, System.currentTimeMillis());
                            AppPreferences.getInstance().setString(AppPreferences.Key.lastHashCodeSentPhone, phoneNumber);
                            AppPreferences.getInstance().setLong(AppPreferences.Key.lastDigitCount, sendCodeOutput.code_digits_count);

                            // Passes the hash and digit count to the next screen, then finish
                            // removes this screen from the back stack.
                            context.startActivity(LoginActivitySecondPage.createIntent(context, phoneNumber, sendCodeOutput.phone_code_hash, sendCodeOutput.code_digits_count, codeInput.pass_key));
                            finish();
                        } else if (sendCodeOutput.status == SendCodeOutput.Status.SendPassKey) {
                            context.startActivity(LoginActivity.createIntent(context));
                            finish();
                        } else if (sendCodeOutput.status == SendCodeOutput.Status.InvalidPassKey) {
                            context.startActivity(LoginActivity.createIntent(context));
                            finish();
                        }
                    }
                }));

    }

    /**
     * From API 21 the status bar is tinted grey_300, and from API 23 (M) that colour is replaced
     * by grey_800, so only one of the two is ever visible.
     */
    public void setupStatusBar() {
        if (Build.VERSION.SDK_INT >= 21) {
            int color = androidx.core.content.ContextCompat.getColor(this, R.color.grey_300);
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);

            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                View decor = getWindow().getDecorView();
                color = androidx.core.content.ContextCompat.getColor(this, R.color.grey_800);
                window.setStatusBarColor(color);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setup rtl
        {
            // The layout direction is taken from the Persian locale so views lay out right to
            // left. It is applied by updateConfiguration below, before setContentView inflates the
            // layout.
            Configuration conf = this.getResources().getConfiguration();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                conf.setLayoutDirection(new Locale("fa"));
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    // Any exception while setting the task description is dropped so onCreate
                    // still finishes.
                    this.setTaskDescription(new ActivityManager.TaskDescription(null, null, getResources().getColor(R.color.grey_100)));
                } catch (Exception ignored) {
                }
            }
            this.getResources().updateConfiguration(conf, this.getResources().getDisplayMetrics());
        }

        setupStatusBar();

        // Both values go into the requests built later, so they must be read before setupListeners
        // can fire.
        phoneNumber = getIntent().getStringExtra("arg");
        passKey = getIntent().getStringExtra("arg2");

        setContentView(R.layout.activity_login_forget_passkey);
        context = this;


        {
            ImageView img = findViewById(R.id.imageView);
            ImageLoaderHelper.loadImage(this,
                    img,
                    R.drawable.bg_login_header
            );
        }

        ImageLoaderHelper.loadImage(context
                , (ImageView) findViewById(R.id.imageViewLogo)
                , AppConstants.loginIconRes);

        initViews();

        editTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While MessengerApi holds a non-empty auth value the edit link does nothing.
                // Otherwise it returns to LoginActivity and closes this screen.
                if (MessengerApi.getInstance().auth != null && !MessengerApi.getInstance().auth.isEmpty()) {
                    return;
                }
                startActivity(LoginActivity.createIntent(context));
                finish();

            }
        });

        // The button must exist before setupListeners, which attaches the click handler to
        // buttonHolder.button and is also called by the text watcher.
        buttonHolder = (new ButtonPresenter(this)).createHolder(new ButtonItem("ارسال"));
        buttonHolder.button.setPadding(AndroidUtilities.dp(8.0F), AndroidUtilities.dp(8.0F), AndroidUtilities.dp(8.0F), AndroidUtilities.dp(8.0F));
        buttonContainer.addView(buttonHolder.itemView);

        setupListeners();


    }


    @Override
    protected void onDestroy() {
        // After dispose, the RxJava CompositeDisposable also disposes anything added later at
        // once, so no observer runs after this point.
        disposables.dispose();
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {

    }


}
