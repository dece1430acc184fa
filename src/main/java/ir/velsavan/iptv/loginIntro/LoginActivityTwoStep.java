/*
 * Collects the two-step password for a phone number, then asks the messenger API to send the login
 * code together with that password. The phone number, password hint and recovery-email flag come
 * in as extras that newIntent writes and onCreate reads. onCreate also builds the views and the
 * submit button before setupListeners wires the clicks. A correct password stores the returned
 * code hash in AppPreferences and opens LoginActivitySecondPage. The forget link either requests a
 * recovery email and then opens LoginActivityForgetPasskey, or, with no recovery email, only shows
 * a notice.
 */
package ir.velsavan.iptv.loginIntro;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.disposables.CompositeDisposable;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.messenger.LocaleHelper;
import ir.velsavan.iptv.logging.AppLogger;
import ir.jallavan.ui.ActionBar.AlertDialog;
import ir.velsavan.iptv.AppConstants;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.helper.ApiObserver;
import ir.velsavan.iptv.helper.ImageLoaderHelper;
import ir.velsavan.iptv.helper.ToastHelper;
import ir.velsavan.iptv.model.ButtonItem;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.SendCodeInput;
import ir.velsavan.iptv.model.SendCodeOutput;
import ir.velsavan.iptv.model.messenger.LoginTwoStepForgetPasswordInput;
import ir.velsavan.iptv.model.messenger.LoginTwoStepForgetPasswordOutput;
import ir.velsavan.iptv.presenters.ButtonPresenter;

import java.util.Locale;

public class LoginActivityTwoStep extends Activity {

    private Context context;

    private String phoneNumber;

    EditText phoneEditText ;
    EditText codeEditText ;
    private View progressBar;

    /**
     * Shown as the password field's hint; when it is null or empty, a localized default is used
     * instead.
     */
    public String passwordHint;
    /**
     * Decides in the forget click between requesting a reset and showing a no-email notice; it is
     * false when the extra is absent.
     */
    private boolean hasRecoveryEmail;
    ButtonPresenter.ButtonHolder buttonHolder;
    TextView editPhoneText;
    TextView forgetTextView;
    private FrameLayout buttonContainer;
    /**
     * Non-null exactly while the blocking dialog is shown, and showProgress and hideProgress use
     * it as their guard.
     */
    private AlertDialog progressDialog;


    CompositeDisposable disposables = new CompositeDisposable();

    /**
     * These extra keys must match the ones read in onCreate: "arg" carries the phone, "arg4" the
     * hint and "arg5" the recovery-email flag.
     */
    public static Intent newIntent(Context context, String phoneNumber, String passwordHint, boolean hasRecoveryEmail) {
        Intent intent = new Intent(context, LoginActivityTwoStep.class);
        intent.putExtra("arg", phoneNumber);
        intent.putExtra("arg4", passwordHint);
        intent.putExtra("arg5", hasRecoveryEmail);
        return intent;
    }

    private void showProgress() {
        // A second call while a dialog is up returns early, so repeated taps on the forget link do
        // not stack dialogs.
        if (progressDialog != null) {
            return;
        }

        progressDialog = new AlertDialog(this, 3);
        // The user cannot cancel this dialog; only hideProgress removes it.
        progressDialog.setCanCancel(false);
        progressDialog.show();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font handling applies to this activity's
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    /**
     * Must run after setContentView, since every lookup reads the inflated layout.
     */
    void initViews() {
        TextView timer = (TextView) findViewById(R.id.timer);
        forgetTextView = (TextView) findViewById(R.id.textViewForget);
        buttonContainer = (FrameLayout) findViewById(R.id.buttonContainerView);
        phoneEditText = (EditText) findViewById(R.id.editTextPhone);
        codeEditText = (EditText) findViewById(R.id.editTextCode);
        progressBar = findViewById(R.id.progressBar);
        editPhoneText = (TextView) findViewById(R.id.textViewEdit);
        progressBar.setVisibility(View.INVISIBLE);
    }


    void setupListeners() {
        String hint = passwordHint;
        if (hint == null || hint.isEmpty()) {
            hint = LocaleHelper.getString(R.string.LoginPassword).toString();
        }
        codeEditText.setHint(hint);
        // The phone field only displays the number passed in; disabling it and removing its focus
        // keeps it from being edited here.
        phoneEditText.setEnabled(false);
        phoneEditText.setFocusable(false);

        forgetTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasRecoveryEmail) {
                    showProgress();
                    // The request is added to disposables, which onDestroy disposes, so a late
                    // reply does not reach a finished activity.
                    disposables.add(MessengerApi.getInstance().loginTwoStepForgetPassword(new LoginTwoStepForgetPasswordInput(phoneNumber)).subscribeWith(new DisposableObserver<MessangerOutput<LoginTwoStepForgetPasswordOutput>>() {
                        // On failure only the dialog is hidden, and no message is shown.
                        @Override
                        public void onError(Throwable e) {
                            hideProgress();
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onNext(final MessangerOutput<LoginTwoStepForgetPasswordOutput> output) {
                            hideProgress();
                            // The confirmation dialog appears only when the reply carries a
                            // forget_password_code_hash; otherwise the screen stays as it is.
                            if (output != null && output.data != null && output.data.forget_password_code_hash != null) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivityTwoStep.this);
                                builder.setMessage(LocaleHelper.getFormattedString(R.string.RestoreEmailSent, output.data.confirmed_recovery_email));
                                builder.setTitle(LocaleHelper.getString(R.string.AppNameFarsi));
                                builder.setPositiveButton(LocaleHelper.getStringFor("OK", R.string.OK), (di, which) -> {
                                    startActivity(LoginActivityForgetPasskey.newIntent(context, phoneNumber, output.data.forget_password_code_hash));
                                    finish();
                                });
                                Dialog dialog = builder.create();
                                dialog.show();
                                if (dialog != null) {
                                    // Making the dialog non-cancelable leaves OK as the only way
                                    // out, and OK passes the code hash to
                                    // LoginActivityForgetPasskey and finishes this screen.
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.setCancelable(false);
                                }
                            }
                        }
                    }));
                } else {
                    // Without a recovery email no request is made; the dialog only explains that
                    // the password cannot be restored, and OK just closes it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivityTwoStep.this);
                    builder.setPositiveButton(LocaleHelper.getStringFor("OK", R.string.OK), null);
                    builder.setTitle(LocaleHelper.getString(R.string.RestorePasswordNoEmailTitle));
                    builder.setMessage(LocaleHelper.getString(R.string.RestorePasswordNoEmailText));
                    builder.create().show();
                }
            }
        });

        buttonHolder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Length is counted in characters. An empty field gives the empty-password toast,
                // 1 to 4 or more than 64 give the invalid-password toast, and 5 to 64 send the
                // request. For example, a 4-character entry is rejected and a 5-character one
                // calls sendCode.
                if (codeEditText.length() == 0) {
                    ToastHelper.show(context, "لطفا گذرواژه را وارد کنید");
                } else if (codeEditText.length() < 5 || codeEditText.length() > 64) {
                    ToastHelper.show(context, "لطفا گذرواژه را به درستی وارد کنید");
                } else {
                    sendCode();
                }
            }
        });
    }

    /**
     * Returns at once when no dialog is up, so both callbacks can call it freely. A failed dismiss
     * is logged, and the field is still cleared so the next showProgress builds a new dialog.
     */
    protected void hideProgress() {
        if (progressDialog == null) {
            return;
        }
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        progressDialog = null;
    }


    void sendCode() {
        final SendCodeInput sendCodeInput = new SendCodeInput();
        sendCodeInput.phone_number = phoneNumber;
        // The request asks for the login code by SMS and carries the typed password as pass_key.
        sendCodeInput.send_type = SendCodeInput.SendType.SMS;
        sendCodeInput.pass_key = codeEditText.getText().toString();
        // The spinner is hidden in onComplete and in onError.
        buttonHolder.showProgress();
        disposables.add(MessengerApi.getInstance().sendCode(sendCodeInput).subscribeWith(new ApiObserver<MessangerOutput<SendCodeOutput>>() {

            @Override
            public void onComplete() {
                buttonHolder.hideProgress();
            }

            @Override
            public void onError(Throwable e) {
                buttonHolder.hideProgress();
                // After the button spinner is hidden, the error goes on to ApiObserver's own
                // handling.
                super.onError(e);
            }

            @Override
            public void onNext(MessangerOutput<SendCodeOutput> sendPhoneNumberOutputMessangerOutput) {
                SendCodeOutput sendCodeOutput = sendPhoneNumberOutputMessangerOutput.data;
                // A response without data is ignored, as in the code screen.
                if (sendCodeOutput == null) {
                    return;
                }

                // Only OK and InvalidPassKey change anything; SendPassKey and any other status
                // leave the screen as it is.
                if (sendCodeOutput.status == SendCodeOutput.Status.OK) {
                    // send phone_code_hash to LoginActivitySecondPage
                    AppPreferences.getInstance().setString(AppPreferences.Key.lastHashCode, sendCodeOutput.phone_code_hash);
                    // The time of receipt, the phone and the digit count are stored beside the
                    // hash in AppPreferences, each under its own key.
                    AppPreferences.getInstance().setLong(AppPreferences.Key.lastTimeGetHashCode, System.currentTimeMillis());
                    AppPreferences.getInstance().setString(AppPreferences.Key.lastHashCodeSentPhone, phoneNumber);
                    AppPreferences.getInstance().setLong(AppPreferences.Key.lastDigitCount, sendCodeOutput.code_digits_count);
                    // The second page receives the phone, the hash, the code length and the
                    // password just typed; this activity then finishes, so back does not return to
                    // it.
                    context.startActivity(LoginActivitySecondPage.createIntent(context, phoneNumber, sendCodeOutput.phone_code_hash, sendCodeOutput.code_digits_count,sendCodeInput.pass_key));
                    finish();
                } else if (sendCodeOutput.status == SendCodeOutput.Status.SendPassKey) {

                } else if (sendCodeOutput.status == SendCodeOutput.Status.InvalidPassKey) {
                    ToastHelper.show(LoginActivityTwoStep.this, "گذرواژه صحیح نیست");
                    // On a wrong password the hint and both click listeners are set again, and the
                    // field keeps its text for another try.
                    setupListeners();
                }
            }
        }));
    }

    public void setupStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // On API 21 and 22 the status bar ends up grey_300; on 23 and above it is set again to
            // grey_800, which wins because it is applied last.
            if (Build.VERSION.SDK_INT >= 21) {
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.grey_300));
            }

            // finally change the color
            if (Build.VERSION.SDK_INT >= 23) {
                View decor = getWindow().getDecorView();
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.grey_800));
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Configuration config = getResources().getConfiguration();
        // Sets a Persian, right-to-left layout direction on API 17 and above; updateConfiguration
        // below applies it before setContentView inflates the layout.
        if (Build.VERSION.SDK_INT >= 17) {
            Locale loc = new Locale("fa");
            config.setLayoutDirection(loc);
        }

        if (Build.VERSION.SDK_INT >= 21) {
            try {
                // Tints this task's entry in the recents screen with grey_100; any failure here is
                // ignored so it cannot stop onCreate.
                ActivityManager.TaskDescription taskDesc = new ActivityManager.TaskDescription(null, null, getResources().getColor(R.color.grey_100));
                setTaskDescription(taskDesc);
            } catch (Exception ignore) {
            }
        }
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

        setupStatusBar();

        // Missing extras give null strings and false for the flag.
        phoneNumber = getIntent().getStringExtra("arg");
        passwordHint = getIntent().getStringExtra("arg4");
        hasRecoveryEmail = getIntent().getBooleanExtra("arg5", false);
        setContentView(R.layout.activity_login_two_step);
        this.context = this;

        ImageLoaderHelper.loadImage(this, (ImageView) findViewById(R.id.imageView), R.drawable.bg_login_header);
        ImageLoaderHelper.loadImage(context, (ImageView) findViewById(R.id.imageViewLogo), AppConstants.loginIconRes);
        initViews();
        // initViews must run first, or phoneEditText is still null here.
        phoneEditText.setText(phoneNumber);

        editPhoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While MessengerApi holds a non-empty auth, the edit link does nothing; otherwise
                // it returns to LoginActivity and finishes this screen.
                if (MessengerApi.getInstance().auth != null && !MessengerApi.getInstance().auth.isEmpty()) {
                    return;
                }
                LoginActivityTwoStep.this.startActivity(LoginActivity.createIntent(context));
                LoginActivityTwoStep.this.finish();
            }
        });
        //Button
        ButtonItem buttonItem = new ButtonItem("ادامه");
        // The continue button comes from ButtonPresenter. Its itemView goes into buttonContainer,
        // and its spinner is the one sendCode shows and hides.
        buttonHolder = new ButtonPresenter(this).createHolder(buttonItem);
        buttonHolder.button.setPadding(AndroidUtilities.dp(8.0F), AndroidUtilities.dp(8.0F), AndroidUtilities.dp(8.0F), AndroidUtilities.dp(8.0F));
        buttonContainer.addView(buttonHolder.itemView);
        // setupListeners must follow the creation of buttonHolder, since it attaches the submit
        // click to buttonHolder.button.
        setupListeners();
    }

    @Override
    protected void onDestroy() {
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back press is ignored on this screen.
    }

}
