/*
 * Inflates the profile layout and binds its text and avatar views, leaving loading to
 * handleOrientation. That method is called once after creation and again whenever a child screen
 * reports success. The string fields hold the loaded values for the subclass to fill and read.
 */
package ir.privator.core.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ir.velsavan.iptv.R;

/**
 * The profile page: the user's fields and avatar, and the way to edit them. The screen loads the
 * profile once created, and again after a saved edit.
 */
public abstract class BaseProfileActivity extends AppCompatActivity {
    protected Context context;
    protected View progressView;
    protected View contentView;
    protected TextView usernameText;
    protected TextView emailText;
    protected TextView emailLabel;
    protected TextView mobileText;
    protected TextView birthdateText;
    protected ImageView avatarImage;
    protected String avatarUrl;
    protected String username;
    protected String email;
    protected String mobile;
    protected String birthdate;
    protected String gender;
    protected String name;
    protected String family;

    protected abstract void openEditProfile();

    /** Loads the profile for the screen's orientation. */
    protected abstract void handleOrientation();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_iptv_profile);
        progressView = findViewById(R.id.profile_progress);
        contentView = findViewById(R.id.profile_content);
        usernameText = findViewById(R.id.profile_username);
        emailText = findViewById(R.id.profile_email);
        emailLabel = findViewById(R.id.profile_email_label);
        mobileText = findViewById(R.id.profile_mobile);
        birthdateText = findViewById(R.id.profile_birthdate);
        avatarImage = findViewById(R.id.profile_avatar);
        // For the reload in onActivityResult to happen, the screen opened here must be started for
        // a result.
        findViewById(R.id.profile_edit).setOnClickListener(v -> openEditProfile());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after onCreate and any state restore have finished, so the subclass's
        // own setup is done before loading starts.
        handleOrientation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is ignored: any child that finishes with RESULT_OK, such as the edit form's
        // onProfileSaved, triggers a reload. Cancelled results do not.
        if (resultCode == Activity.RESULT_OK) {
            handleOrientation();
        }
    }
}
