/*
 * Runs activation in two steps. The first tap sends the typed number to requestActivateUser, and a
 * success answer reveals the code field, after which each tap sends the code to activateUser
 * instead. The code field's visibility is the only state that tells the two steps apart, and
 * answers are told apart by the type of their body.
 */
package ir.velsavan.iptv.activity.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ir.privator.core.helper.MessageHelper;
import ir.privator.core.model.api.StatusOutput;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.app.AppController;
import ir.velsavan.iptv.helper.ApiRequest;
import ir.velsavan.iptv.helper.ToastHelper;
import ir.velsavan.iptv.model.api.ActivateUserInput;
import ir.velsavan.iptv.model.api.ActivateUserOutput;
import ir.velsavan.iptv.model.api.RequestActivateUserInput;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Activates a signed-in account by its mobile number: the panel texts a code, the user types it.
 */
public class ActivationEnterPhoneActivity extends AppCompatActivity implements ApiRequest.ApiCallback {
    private ApiRequest apiRequest;
    private EditText phoneEditText;
    private EditText codeEditText;
    private TextView submitText;

    public static Intent newIntent(Context context) {
        return new Intent(context, ActivationEnterPhoneActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iptv_activation);
        apiRequest = new ApiRequest(this, this);
        phoneEditText = findViewById(R.id.activation_phone);
        codeEditText = findViewById(R.id.activation_code);
        submitText = findViewById(R.id.activation_submit);
        // The field starts with the phone that AppController saved, and the user can still edit
        // it.
        phoneEditText.setText(AppController.getSavedPhone());
        submitText.setOnClickListener(v -> {
            if (codeEditText.getVisibility() == View.VISIBLE) {
                apiRequest.activateUser(new ActivateUserInput(codeEditText.getText().toString()));
            } else {
                // The number sent is "09" followed by what was typed, so 123 becomes 09123. The
                // field itself holds no prefix.
                apiRequest.requestActivateUser(new RequestActivateUserInput("09" + phoneEditText.getText().toString()));
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) {
        // ActivateUserOutput is also a StatusOutput, since it is cast to one below, so it must be
        // tested first; otherwise activation answers would take the request branch.
        if (response.body() instanceof ActivateUserOutput) {
            if ("1".equals(((StatusOutput) response.body()).status)) {
                // Status "1" means success, and the flag is saved before the screen closes.
                AppController.saveBooleanPref("is_activated", true);
                finish();
            } else {
                MessageHelper.show(submitText, getString(R.string.iptv_wrong_code));
            }
        } else if (response.body() instanceof StatusOutput) {
            if ("1".equals(((StatusOutput) response.body()).status)) {
                codeEditText.setVisibility(View.VISIBLE);
                submitText.setText(R.string.iptv_activate);
            } else {
                MessageHelper.show(submitText, getString(R.string.wrong_phon_number));
            }
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        // Network failures of both requests end here. The step stays where it was, so tapping
        // again repeats the same request.
        ToastHelper.showNetworkError();
    }
}
