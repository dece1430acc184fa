/*
 * Sends the typed text either as a password-recovery request or as a username-recovery request,
 * depending on the selected radio button. The radio group switches one input field and its helper
 * text between the two modes and sets isPasswordMode. The send button reads that flag to call
 * recoverPassword or recoverUsername, and each of these builds a new ApiRequest carrying the
 * field's text. Fonts are applied through the Calligraphy context wrapper installed in
 * attachBaseContext.
 */
package ir.velsavan.iptv.activity.dedicated;

import android.content.Context;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import ir.velsavan.iptv.R;
import ir.velsavan.iptv.helper.ApiRequest;
import ir.velsavan.iptv.helper.ToastHelper;
import ir.velsavan.iptv.model.api.RecoverPasswordInput;
import ir.velsavan.iptv.model.api.RecoverUsernameInput;

import retrofit2.Call;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ForgetPasswordActivity extends AppCompatActivity {
    /**
     * Set to this in onCreate before setup; the API callbacks use it for toasts.
     */
    private Context context;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping here, before any view is inflated, lets the Calligraphy library apply its font
        // handling to the activity's text.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    private RadioGroup radioGroup;
    private CardView sendButton;
    private ImageView backIcon;
    private TextView toolbarTitle;
    private EditText editText;
    private TextView hintText;
    private RadioButton forgetPasswordRadio;
    private RadioButton forgotUserNameRadio;
    /**
     * Decides which request the send button makes; true selects the password path.
     */
    private boolean isPasswordMode;


    void bindViews() {
        backIcon = (ImageView) findViewById(R.id.first_right_icon_ic);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title_tv);
        editText = (EditText) findViewById(R.id.edit_text);
        hintText = (TextView) findViewById(R.id.textViewHint);
        forgetPasswordRadio = (RadioButton) findViewById(R.id.radioButtonForgetPassword);
        forgotUserNameRadio = (RadioButton) findViewById(R.id.radioButtonForgotUserName);
        sendButton = (CardView) findViewById(R.id.sendButton);
        radioGroup = (RadioGroup) findViewById(R.id.radio_group_forget);
    }

    void setupViews() {
        backIcon.setImageDrawable(getResources().getDrawable(R.mipmap.ic_arrow_back_white));

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setText("بازیابی اطلاعات کاربری");

        // setChecked runs before the listener is registered below, so the listener does not fire
        // for it; the field, the texts and the flag are therefore set by hand to the values the
        // password branch would set.
        forgetPasswordRadio.setChecked(true);
        editText.setHint("نام کاربری");
        editText.setText("");
        hintText.setText("نام کاربری خود را وارد کنید و سپس ارسال را بزنید. اطلاعات لازم برای تغییر رمز عبور برای شما پیامک خواهد شد");
        isPasswordMode=true;
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each switch clears the field, so text typed in one mode is not sent in the
                // other.
                if (checkedId == R.id.radioButtonForgetPassword) {
                    editText.setHint("نام کاربری");
                    editText.setText("");
                    hintText.setText("نام کاربری خود را وارد کنید و سپس ارسال را بزنید. اطلاعات لازم برای تغییر رمز عبور برای شما پیامک خواهد شد");
                    isPasswordMode=true;
                } else if (checkedId == R.id.radioButtonForgotUserName) {
                    editText.setHint("شماره موبایل");
                    editText.setText("");
                    hintText.setText("شماره موبایل خود را وارد کنید و سپس ارسال را بزنید. اطلاعات لازم برای تغییر نام کاربری برای شما پیامک خواهد شد");
                    isPasswordMode=false;
                }
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag decides the request, not the radio group itself, so the two must stay
                // in step.
                if (isPasswordMode)
                    recoverPassword();
                else recoverUsername();
            }
        });
    }

    void recoverPassword() {
        // Any response closes the screen with the same message; a failure says the server was not
        // reached and the screen stays open.
        ApiRequest apiRequest = new ApiRequest(context, new ApiRequest.ApiCallback() {

            @Override
            public void onResponse(Call call, Response response) {
                ToastHelper.show(context, "اطلاعات لازم برای شما پیامک خواهد شد");
                finish();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                ToastHelper.showNetworkError();
            }
        });
        // The field text is sent as typed, with no trimming or empty check here.
        apiRequest.send(new RecoverPasswordInput(editText.getText().toString()));
    }

    /**
     * Uses the same callbacks as recoverPassword; only the request body differs, carrying the text
     * entered in the username-recovery mode.
     */
    void recoverUsername() {
        // A new ApiRequest is built for each press, so repeated taps each send their own request.
        ApiRequest apiRequest = new ApiRequest(context, new ApiRequest.ApiCallback() {

            @Override
            public void onResponse(Call call, Response response) {
                ToastHelper.show(context, "اطلاعات لازم برای شما پیامک خواهد شد");
                finish();

            }

            @Override
            public void onFailure(Call call, Throwable t) {
                ToastHelper.showNetworkError();
            }
        });
        apiRequest.send(new RecoverUsernameInput(editText.getText().toString()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        // context must be set before setupViews wires the send button, whose callbacks read it.
        context = this;

        bindViews();
        setupViews();
    }

}
