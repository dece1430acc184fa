/*
 * Builds the edit-profile form in onCreate: it inflates the subclass's layout, binds every field,
 * wires the save button, then calls setupTextWatchers, requestInitialFocus and fadeIn in that
 * order. Saving is gated by phoneValid, which a subclass's watchers may change. onProfileSaved
 * ends the form with RESULT_OK for the screen that opened it.
 */
package ir.privator.core.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ir.velsavan.iptv.R;

/**
 * The profile form: name, family, birthday, e-mail, mobile and gender, with the save button. The
 * screen sets its layout (layoutResId, before onCreate) and what saving does.
 */
public abstract class BaseEditProfileActivity extends AppCompatActivity {
    protected Context context;
    /**
     * Holds the runtime subclass's simple name, not this base class's name.
     */
    protected String tag = getClass().getSimpleName();
    protected int layoutResId;
    protected View submitProgress;
    protected TextView submitText;
    protected EditText nameEditText;
    protected EditText familyEditText;
    protected EditText birthdayEditText;
    protected EditText emailEditText;
    protected EditText mobileEditText;
    protected TextView phoneError;
    /**
     * A value of 1 lets save run and any other value blocks it. It starts at 1, so saving works
     * until a watcher marks the phone invalid.
     */
    protected int phoneValid = 1;
    protected int textDelta;
    protected RadioGroup genderGroup;
    protected RadioButton maleRadio;
    protected RadioButton femaleRadio;

    protected abstract void submit();

    public abstract void fadeIn();

    public abstract void fadeOut();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // layoutResId is read here, so the subclass must set it before this onCreate runs.
        setContentView(layoutResId);
        submitProgress = findViewById(R.id.edit_profile_progress);
        submitText = findViewById(R.id.edit_profile_submit);
        nameEditText = findViewById(R.id.edit_profile_name);
        familyEditText = findViewById(R.id.edit_profile_family);
        birthdayEditText = findViewById(R.id.edit_profile_birthday);
        emailEditText = findViewById(R.id.edit_profile_email);
        mobileEditText = findViewById(R.id.edit_profile_mobile);
        phoneError = findViewById(R.id.edit_profile_phone_error);
        genderGroup = findViewById(R.id.radio_gender);
        maleRadio = findViewById(R.id.radio_male);
        femaleRadio = findViewById(R.id.radio_female);
        submitText.setOnClickListener(v -> {
            if (phoneValid == 1) {
                submit();
            }
        });
        // The hooks run only after every view is bound, so overrides can use the fields. fadeIn
        // runs last, once the form is ready.
        setupTextWatchers();
        requestInitialFocus();
        fadeIn();
    }

    /** The form's own fields need no watching; a screen adds its watchers here. */
    protected void setupTextWatchers() {
    }

    /** The keyboard stays down until a field is touched. */
    protected void requestInitialFocus() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /** A saved profile closes the form and tells the profile page to load it again. */
    protected void onProfileSaved() {
        // RESULT_OK is the value BaseProfileActivity's onActivityResult checks before it reloads.
        setResult(Activity.RESULT_OK);
        finish();
        fadeOut();
    }
}
