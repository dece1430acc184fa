/*
 * Lets the user change their password by sending the old and new password through ApiRequest and
 * acting on the status string in the reply. submit shows the progress view and blanks the button
 * text. The ApiRequest callback then lands in onFailure or onResponse, and both restore the
 * progress view and button. onResponse passes a ChangePassOutput body on to handleOutput. context
 * and the ApiRequest are set before super.onCreate runs, so both exist during the base class
 * setup.
 */
package ir.velsavan.iptv.activity.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import ir.privator.core.activity.BaseChangePasswordActivity;
import ir.privator.core.helper.MessageHelper;
import ir.privator.core.model.api.ChangePassInput;
import ir.privator.core.model.api.ChangePassOutput;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.helper.ApiRequest;
import ir.velsavan.iptv.helper.ToastHelper;

import retrofit2.Call;
import retrofit2.Response;

public class ChangePasswordActivity extends BaseChangePasswordActivity implements ApiRequest.ApiCallback {

    /**
     * Built once in onCreate with this activity as its callback, so every changePassword reply
     * arrives in onResponse or onFailure below.
     */
    private ApiRequest apiHelper;

    private void readIntentExtras() {

        Intent intent = getIntent();
        if (intent.getExtras() != null) {
        }
    }

    public static Intent createIntent(Context callerActivityContext) {
        return new Intent(callerActivityContext, ChangePasswordActivity.class);
    }

    /**
     * Status "1" shows the success message and closes the screen 2000 ms later so the message can
     * be read first. "2" opens the login screen, and "5" reports a wrong password. Any other
     * status shows nothing, leaving the user on the form with the button already restored.
     */
    private void handleOutput(ChangePassOutput output) {
        switch (output.status) {
            case "1":
                MessageHelper.show(progressView, getString(R.string.successful_change_pass));
                Handler handler = new Handler();
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        ChangePasswordActivity.this.finish();
                    }
                };
                handler.postDelayed(r, 2000);
                break;
            case "2":
                startNewActivity(LoginActivity.createIntent(context), context);
                break;
            case "5":
                MessageHelper.show(progressView, getString(R.string.wrong_pass));
                break;

        }
    }

    @Override
    protected void submit() {
        progressView.setVisibility(View.VISIBLE);
        submitButton.setText("");
        apiHelper.changePassword(new ChangePassInput(oldPasswordEditText.getText().toString(), newPasswordEditText.getText().toString()));
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        progressView.setVisibility(View.INVISIBLE);
        submitButton.setText(R.string.save_text);
        ToastHelper.showNetworkError();
    }

    @Override
    public void onResponse(Call call, Response response) {
        progressView.setVisibility(View.INVISIBLE);
        submitButton.setText(R.string.save_text);

        // Only a ChangePassOutput body is acted on; a null body or any other type just leaves the
        // restored button.
        if (response.body() instanceof ChangePassOutput) {
            handleOutput((ChangePassOutput) response.body());
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // context has to be assigned before the ApiRequest is built from it on the next line.
        context = this;
        apiHelper = new ApiRequest(context, this);
        super.onCreate(savedInstanceState);
        readIntentExtras();

    }

}
