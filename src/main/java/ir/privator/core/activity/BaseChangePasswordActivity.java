/*
 * Inflates the change-password layout, binds the progress view, the submit button and the two
 * fields, and calls the subclass's submit only when both fields are filled. Subclasses read the
 * bound fields inside submit and drive progressView themselves.
 */
package ir.privator.core.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ir.velsavan.iptv.R;

/**
 * The password form: the old password and the new one; the screen decides what submitting does.
 */
public abstract class BaseChangePasswordActivity extends AppCompatActivity {
    protected Context context;
    protected View progressView;
    protected TextView submitButton;
    protected EditText oldPasswordEditText;
    protected EditText newPasswordEditText;

    protected abstract void submit();

    /** Opens the screen in place of this one. */
    protected void startNewActivity(Intent intent, Context context) {
        // Finishing after starting the new screen means back does not return to this form.
        context.startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide all four ids; a missing submit button would throw when its
        // listener is set below.
        setContentView(R.layout.activity_iptv_change_password);
        progressView = findViewById(R.id.change_password_progress);
        submitButton = findViewById(R.id.change_password_submit);
        oldPasswordEditText = findViewById(R.id.change_password_old);
        newPasswordEditText = findViewById(R.id.change_password_new);
        submitButton.setOnClickListener(v -> {
            // If either password is empty, the tap does nothing and shows no message. Length is
            // the only check made here.
            if (oldPasswordEditText.getText().length() > 0 && newPasswordEditText.getText().length() > 0) {
                submit();
            }
        });
    }
}
