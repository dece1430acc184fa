/*
 * Inflates the registration layout, binds the progress view, submit text, three fields and logo,
 * and calls submitRegistration only when every field has text.
 */
package ir.privator.core.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ir.velsavan.iptv.R;

/**
 * The registration form: username, mobile number (after its "09"), password; the screen decides
 * what submitting does.
 */
public abstract class BaseRegisterActivity extends AppCompatActivity {
    protected Context context;
    protected View progressView;
    protected TextView submitText;
    protected EditText usernameEditText;
    protected EditText phoneEditText;
    protected EditText passwordEditText;
    protected ImageView logoImage;

    protected abstract void submitRegistration();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The layout must carry every register id looked up below; submitText is used at once, so
        // it cannot be missing.
        setContentView(R.layout.activity_iptv_register);
        progressView = findViewById(R.id.register_progress);
        submitText = findViewById(R.id.register_submit);
        usernameEditText = findViewById(R.id.register_username);
        phoneEditText = findViewById(R.id.register_phone);
        passwordEditText = findViewById(R.id.register_password);
        logoImage = findViewById(R.id.register_logo);
        submitText.setOnClickListener(v -> {
            // All three fields must be non-empty. Length is the only check, so validating the
            // phone digits and the password is left to the subclass.
            if (usernameEditText.getText().length() > 0 && phoneEditText.getText().length() > 0
                    && passwordEditText.getText().length() > 0) {
                submitRegistration();
            }
        });
    }
}
