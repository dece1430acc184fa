/*
 * Creates a new account and then moves on to phone activation. submitRegistration saves the typed
 * phone number and sends the username, the phone with a "09" prefix, the password, the stored
 * "regId" and the device id. The answer reaches onResponse and is routed by body type.
 * handleRegisterOutput always resets the button first and, on status "1", saves the token and
 * username, refreshes the user info and opens the activation screen. handleWallet stores the
 * balance and package only for status "1".
 */
package ir.velsavan.iptv.activity.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import ir.privator.core.activity.BaseRegisterActivity;
import ir.privator.core.helper.DeviceHelper;
import ir.privator.core.helper.MessageHelper;
import ir.privator.core.model.api.LoginRegisterOutput;
import ir.privator.core.model.api.UserWalletOutput;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.app.AppController;
import ir.velsavan.iptv.helper.ApiRequest;
import ir.velsavan.iptv.helper.ToastHelper;
import ir.velsavan.iptv.model.api.RegisterInput;

import retrofit2.Call;
import retrofit2.Response;

public class RegisterActivity extends BaseRegisterActivity implements ApiRequest.ApiCallback {
    private ApiRequest registerHelper;

    public static Intent getStartIntent(Context context) {
        return new Intent(context, RegisterActivity.class);
    }

    private void handleRegisterOutput(LoginRegisterOutput output) {
        progressView.setVisibility(View.INVISIBLE);
        submitText.setText(R.string.text_register);
        // Statuses "4", "6" and "5" each show a message anchored to the logo. Any other status
        // only resets the button.
        switch (output.status) {
            case "4":
                MessageHelper.show(logoImage, "\u0634\u0645\u0627\u0631\u0647 \u0645\u0648\u0628\u0627\u06cc\u0644 \u0648\u0627\u0631\u062f \u0634\u062f\u0647 \u0642\u0628\u0644\u0627 \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0634\u062f\u0647 \u0627\u0633\u062a");
                break;
            case "6":
                MessageHelper.show(logoImage, getString(R.string.username_exist));
                break;
            case "1":
                // The new token is saved before the cached userInfo is cleared and refreshUserInfo
                // is called.
                AppController.savePreference("token", output.token);
                MessageHelper.show(logoImage, getString(R.string.successful_register));

                // The stored name comes from the username field, not from the response.
                AppController.savePreference("user_name", usernameEditText.getText().toString());
                AppController.userInfo = null;
                AppController.refreshUserInfo();
                // This screen is not finished, so it stays on the back stack under the activation
                // screen.
                startActivity(ActivationEnterPhoneActivity.newIntent(context));
                break;
            case "5":
                MessageHelper.show(logoImage, getString(R.string.wrong_input_format));
                break;
        }
    }

    private void handleWallet(UserWalletOutput output) {
        switch (output.status) {
            case "1":
                AppController.savePreference("user_money", output.wallet_money);
                AppController.savePreference("active_package_type", output.wallet_package);
                progressView.setVisibility(View.INVISIBLE);
                submitText.setText(R.string.final_save);
                break;
            // Non-"1" statuses change nothing, including the progress view.
            default:
                break;
        }
    }

    @Override
    public void onFailure(Call call, Throwable throwable) {
        progressView.setVisibility(View.INVISIBLE);
        submitText.setText(R.string.text_register);
        ToastHelper.showNetworkError();
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.body() instanceof LoginRegisterOutput) {
            LoginRegisterOutput output = (LoginRegisterOutput) response.body();
            handleRegisterOutput(output);
        } else if (response.body() instanceof UserWalletOutput) {
            UserWalletOutput output = (UserWalletOutput) response.body();
            handleWallet(output);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The logo is given an image and then hidden. It still serves as the anchor view for
        // MessageHelper messages.
        logoImage.setImageResource(R.mipmap.iptv_logo_main);
        logoImage.setVisibility(View.GONE);
        registerHelper = new ApiRequest(context, this);
        usernameEditText.requestFocus();
    }

    @Override
    protected void submitRegistration() {
        progressView.setVisibility(View.VISIBLE);
        submitText.setText("");
        // The number is saved as typed, without the prefix added on the next line. For example,
        // "123456789" is stored as-is and sent as "09123456789".
        AppController.savePreference("PHONE_NUMBER", phoneEditText.getText().toString());
        registerHelper.register(new RegisterInput(usernameEditText.getText().toString(), "09" + phoneEditText.getText().toString(), passwordEditText.getText().toString(), AppController.getPreference("regId"), DeviceHelper.getDeviceId(this)));
    }
}
