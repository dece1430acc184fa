/*
 * Signs the user in: submitLogin sends the username, password, stored "regId" and device id
 * through ApiRequest. onResponse routes each reply by body type to the login, wallet or film-list
 * handler. A successful login stores the activation flag, username and token, then either opens
 * phone activation or closes this screen after a delay. onCreate forces left-to-right layout, sets
 * the logo, hides the keyboard and wires the forgot-password link.
 */
package ir.velsavan.iptv.activity.common;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import ir.privator.core.activity.BaseLoginActivity;
import ir.privator.core.helper.DeviceHelper;
import ir.privator.core.helper.MessageHelper;
import ir.privator.core.model.api.UserWalletOutput;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.activity.dedicated.ForgetPasswordActivity;
import ir.velsavan.iptv.activity.dedicated.HomeActivity;
import ir.velsavan.iptv.AppConstants;
import ir.velsavan.iptv.app.AppController;
import ir.velsavan.iptv.helper.ApiRequest;
import ir.velsavan.iptv.helper.ToastHelper;
import ir.velsavan.iptv.model.api.FilmListOutput;
import ir.velsavan.iptv.model.api.LoginInput;
import ir.velsavan.iptv.model.api.LoginOutput;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

public class LoginActivity extends BaseLoginActivity implements ApiRequest.ApiCallback {
    private ApiRequest apiHelper;

    /**
     * Undoes what submitLogin does to the progress view and button; called on every login reply
     * and on failure.
     */
    private void hideProgressAndReset() {
        progressView.setVisibility(View.INVISIBLE);
        loginButton.setText(R.string.login_text);
    }

    /**
     * creates intent for this activity
     */
    public static Intent createIntent(Context callerActivityContext) {
        return new Intent(callerActivityContext, LoginActivity.class);
    }

    private void handleFilmList(Response response) {
        FilmListOutput filmListOutput = (FilmListOutput) response.body();
        switch (filmListOutput.status) {
            case "1":
                for (int i = 0; i < filmListOutput.list.size(); i++) {


                }
                break;
        }
    }

    /**
     * On status "1", stores the wallet balance and active package type as preferences; other
     * statuses change nothing.
     */
    private void handleWallet(Response response) {
        UserWalletOutput walletOutput = (UserWalletOutput) response.body();
        switch (walletOutput.status) {
            case "1":
                AppController.savePreference("user_money", walletOutput.wallet_money);
                AppController.savePreference("active_package_type", walletOutput.wallet_package);
                break;
        }

    }

    /**
     * Status "1" saves the session and picks the next screen, and "5" reports wrong credentials.
     * hideProgressAndReset runs afterwards for every status.
     */
    private void handleLogin(Response response) {
        LoginOutput loginOutput = (LoginOutput) response.body();
        switch (loginOutput.status) {
            case "1":
                AppController.saveBooleanPref("is_activated", loginOutput.is_active);
                AppController.savePreference("user_name",usernameEditText.getText().toString());
                MessageHelper.show(usernameEditText, getString(R.string.successful_login));
                AppController.savePreference("token", loginOutput.token);
                // A stored phone is saved again; an empty one is cleared explicitly.
                if (AppController.getSavedPhone().length() > 0) {
                    AppController.savePhone(AppController.getSavedPhone());
                } else {
                    AppController.clearSavedPhone();
                }
                // Pending requests are cancelled and AppController.instance set to null once the
                // new token is stored.
                apiHelper.cancelPendingRequests();
                AppController.instance = null;

                // An inactive account goes to phone activation and this screen stays open; an
                // active one closes after 1000 ms, giving time to show the success message.
                if (!loginOutput.is_active) {
                    startActivity(ActivationEnterPhoneActivity.newIntent(context));

                }
                else {
                    Handler handler = new Handler();
                    {
                        Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                LoginActivity.this.finish();

                            }
                        };
                        handler.postDelayed(r, 1000);
                    }


                }
                break;
            case "5":
                MessageHelper.show(usernameEditText, getString(R.string.wrong_username_or_pass));
                break;
        }
        hideProgressAndReset();
    }

    /**
     * Opens the register activity
     */
    @Override
    protected void openRegister() {
        startActivity(RegisterActivity.getStartIntent(context));
    }

    /**
     * submits the login request
     */
    @Override
    protected void submitLogin() {
        progressView.setVisibility(View.VISIBLE);
        loginButton.setText("");
        // The button text is blanked while the progress view shows; hideProgressAndReset restores
        // both.
        apiHelper.login(new LoginInput(usernameEditText.getText().toString(), passwordEditText.getText().toString(), AppController.getPreference("regId"), DeviceHelper.getDeviceId(this)));
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        hideProgressAndReset();
        ToastHelper.showNetworkError();

    }

    @Override
    public void onResponse(Call call, Response response) {
        // Only login replies reset the progress view here; wallet and film-list replies leave the
        // UI as it is, and other body types are ignored.
        if (response.body() instanceof LoginOutput) {

            handleLogin(response);
        } else if (response.body() instanceof UserWalletOutput) {
            handleWallet(response);
        } else if (response.body() instanceof FilmListOutput) {
            handleFilmList(response);
        }

    }

    /**
     * go to home when this is the task root
     */
    @Override
    public void onBackPressed() {
        // When login is the only activity in the task, back opens the home page instead of leaving
        // the app.
        if (this.isTaskRoot()) {
            switchToActivity(HomeActivity.createIntent(context, AppConstants.HOME_PAGE_TYPE, 0), context);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        //used to get layout direction correctly
        Configuration config = getResources().getConfiguration();
        // On API 17 and above, layout direction is taken from an English locale, which makes it
        // left-to-right.
        if (Build.VERSION.SDK_INT >= 17) {
            Locale myLocale = new Locale("en");
            config.setLayoutDirection(myLocale);
        }
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());


        logoImage.setImageResource(R.drawable.ic_mci);
        logoImage.setVisibility(View.VISIBLE);
        apiHelper = new ApiRequest(context, this);

        //hide keyboard on activity load
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //initialize forget password textview
        TextView forgetPassTxt = (TextView) findViewById(R.id.forgetPasswordTextView);
        // The forgot-password text is underlined to look like a link, and tapping it opens
        // ForgetPasswordActivity.
        forgetPassTxt.setMovementMethod(LinkMovementMethod.getInstance());
        forgetPassTxt.setPaintFlags(forgetPassTxt.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        forgetPassTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, ForgetPasswordActivity.class));
            }
        });
    }

}
