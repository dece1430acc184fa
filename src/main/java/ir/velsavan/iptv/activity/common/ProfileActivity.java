/*
 * Loads the signed-in user's profile from the API and shows it. showProgress starts the request
 * through profileLoader, and the answer comes back to onResponse or onFailure. A body with status
 * "1" is kept in profileOutput, and fillProfile writes it into the views and into the inherited
 * fields that openEditProfile hands to the edit screen. profileLoader is created in onCreate, so
 * showProgress can run only after that. The last response is carried across recreation in the
 * saved-instance bundle under "ResponseProfile".
 */
package ir.velsavan.iptv.activity.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import ir.privator.core.activity.BaseProfileActivity;
import ir.privator.core.model.api.ProfileOutput;
import ir.velsavan.iptv.app.AppController;
import ir.velsavan.iptv.helper.ApiRequest;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.helper.ImageLoaderHelper;
import ir.velsavan.iptv.helper.ToastHelper;

import retrofit2.Call;
import retrofit2.Response;

public class ProfileActivity extends BaseProfileActivity implements ApiRequest.ApiCallback {
    private ApiRequest profileLoader;
    private ProfileOutput profileOutput;


    public static Intent getStartIntent(Context context) {
        return new Intent(context, ProfileActivity.class);
    }


    @Override
    protected void openEditProfile() {
        // These values are filled here only by fillProfile, so they reflect the last successful
        // profile response.
        Intent i = EditProfileActivity.createIntent(context, avatarUrl, username, email, mobile, birthdate, gender, name, family);
        startActivityForResult(i, 0);
    }

    @Override
    protected void handleOrientation() {
        // The values 1 and 2 are Configuration's portrait and landscape constants. Both start the
        // same load, and any other value starts nothing.
        if (context.getResources().getConfiguration().orientation == 1) {
            showProgress();
        } else if (context.getResources().getConfiguration().orientation == 2) {
            showProgress();
        }
    }

    public void showProgress() {
        progressView.setVisibility(View.VISIBLE);
        // The request is asynchronous, so the progress view stays visible until a callback hides
        // it.
        profileLoader.getProfile();
    }

    public void fillProfile() {
        progressView.setVisibility(View.INVISIBLE);
        contentView.setVisibility(View.VISIBLE);
        // Null fields are shown as empty text, so setText never receives null.
        usernameText.setText((profileOutput.username != null) ? profileOutput.username : "");
        emailText.setText((profileOutput.email != null) ? profileOutput.email : "");
        emailLabel.setText((profileOutput.email != null) ? profileOutput.email : "");
        mobileText.setText((profileOutput.mobile != null) ? profileOutput.mobile : "");
        // Dashes become slashes for display only, so "yyyy-mm-dd" is shown as "yyyy/mm/dd". The
        // raw form is kept in birthdate below.
        birthdateText.setText(profileOutput.birthdate != null ? profileOutput.birthdate.replace("-", "/") : "");
        gender = (profileOutput.gender == null) ? "" : profileOutput.gender;
        // Unlike the text views, these fields keep nulls as they are, except gender, which falls
        // back to "".
        avatarUrl = profileOutput.avatar_url;
        username = profileOutput.username;
        email = profileOutput.email;
        mobile = profileOutput.mobile;
        birthdate = profileOutput.birthdate;
        name = profileOutput.name;
        family = profileOutput.family;
        AppController.savePreference("user_avatar_url", profileOutput.avatar_url);
        AppController.savePreference("user_name", profileOutput.username);
        ImageLoaderHelper.loadImage(context, avatarImage, profileOutput.avatar_url, R.mipmap.ic_avatar_large);
    }

    @Override
    public void onFailure(Call call, Throwable throwable) {
        progressView.setVisibility(View.INVISIBLE);
        // Only the spinner is hidden. The content area keeps whatever it showed before.
        ToastHelper.showNetworkError();
    }


    @Override
    public void onResponse(Call call, Response response) {
        // Other body types are ignored, and only status "1" fills the screen. An exception thrown
        // inside fillProfile is caught and dropped, so the views keep their previous state.
        if (response.body() instanceof ProfileOutput) {
            profileOutput = (ProfileOutput) response.body();
            switch (profileOutput.status) {
                case "1":
                    try {
                        fillProfile();
                        break;
                    } catch (Exception ex) {
                        break;
                    }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        profileLoader = new ApiRequest(context, this);
    }

    @Override
    public void onRestoreInstanceState(Bundle inState) {
        super.onRestoreInstanceState(inState);
        // This restores the last response object only. Nothing here redraws the views from it.
        profileOutput = inState.getParcelable("ResponseProfile");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("ResponseProfile", profileOutput);
    }
}
