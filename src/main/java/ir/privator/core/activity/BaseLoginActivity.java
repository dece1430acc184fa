/*
 * Inflates the login layout, binds the progress view, button, both fields and logo, and forwards
 * taps to the subclass: the button goes to submitLogin and the register link to openRegister.
 * Apart from the views, only context is set here; everything else belongs to the subclass.
 */
package ir.privator.core.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ir.velsavan.iptv.R;

/**
 * The login form: username, password, the login button and the way to register; the screen
 * decides what submitting and registering do.
 */
public abstract class BaseLoginActivity extends AppCompatActivity {
    protected Context context;
    protected View progressView;
    protected TextView loginButton;
    protected EditText usernameEditText;
    protected EditText passwordEditText;
    protected ImageView logoImage;

    protected abstract void openRegister();

    protected abstract void submitLogin();

    /** Opens the screen in place of this one. */
    protected void switchToActivity(Intent intent, Context context) {
        // Starts the new screen through the given context, then finishes this activity so back
        // skips the login form.
        context.startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_iptv_login);
        progressView = findViewById(R.id.login_progress);
        loginButton = findViewById(R.id.login_button);
        usernameEditText = findViewById(R.id.login_username);
        passwordEditText = findViewById(R.id.login_password);
        logoImage = findViewById(R.id.login_logo);
        loginButton.setOnClickListener(v -> {
            // Both username and password must be non-empty, or the tap is ignored without
            // feedback. Whitespace-only input still counts as filled.
            if (usernameEditText.getText().length() > 0 && passwordEditText.getText().length() > 0) {
                submitLogin();
            }
        });
        findViewById(R.id.login_register).setOnClickListener(v -> openRegister());
    }
}
