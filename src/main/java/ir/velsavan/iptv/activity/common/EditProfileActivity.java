/*
 * Edits the user profile: the form is filled from intent extras, or from saved state after
 * recreation. Changes are sent through ApiRequest as an EditProfileInput. Tapping the avatar opens
 * a chooser of camera and gallery apps, and the picked image's file path is uploaded as a
 * ProgressRequestBody. Upload progress drives the wave view. Both the profile save and the avatar
 * upload reply to the same onResponse, which tells them apart by body type. The gender radio group
 * and the mobile text watcher keep the gender and phoneNumber fields current, and submit reads
 * both of them.
 */
package ir.velsavan.iptv.activity.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;

import okhttp3.MediaType;

import ir.privator.core.activity.BaseEditProfileActivity;
import ir.privator.core.customview.RoundedImageView;
import ir.privator.core.helper.MessageHelper;
import ir.privator.core.helper.PathUtil;
import ir.velsavan.iptv.media.ProgressRequestBody;
import ir.privator.core.model.api.EditProfileInput;
import ir.privator.core.model.api.StatusOutput;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.app.AppController;
import ir.velsavan.iptv.helper.ApiRequest;
import ir.velsavan.iptv.helper.ImageLoaderHelper;
import ir.velsavan.iptv.helper.ToastHelper;
import ir.velsavan.iptv.model.iptv.output.UploadAvatarOutput;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.itangqi.waveloadingview.WaveLoadingView;

import retrofit2.Call;
import retrofit2.Response;
import com.crashlytics.android.Crashlytics;
import io.fabric.sdk.android.Fabric;

public class EditProfileActivity extends BaseEditProfileActivity implements ProgressRequestBody.UploadCallbacks, ApiRequest.ApiCallback {

    /**
     * Filled by loadExtras and used once in onCreate to seed the form; later edits live in the
     * views, except gender, which the radio listener keeps updated.
     */
    private String profilePic;
    private String userName;
    private String email;
    private String mobile;
    private String birthday;
    private String gender;
    private String name;
    private String family;
    private String nationalId;
    private ApiRequest apiHelper;


    /**
     * Holds the mobile extra exactly as received, while mobile keeps it without its first two
     * characters.
     */
    private String fullMobile;
    private int checkedRadioId;

    private RoundedImageView avatarView;
    /**
     * Set only by the mobile text watcher: "09" plus nine typed characters, or "" when the field
     * is empty. It is passed into EditProfileInput on submit.
     */
    private String phoneNumber = "";

    private int counter = 0;
    /**
     * The wave view that shows avatar upload progress; reset to 0 once an upload reply is handled.
     */
    private WaveLoadingView progressView;

    /**
     * With no extras, every field becomes ""; with extras, missing keys also default to "".
     * nationalId is not read in the extras branch.
     */
    private void loadExtras() {


        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        if (extras == null) {
            profilePic = "";
            userName = "";
            email = "";
            mobile = "";
            birthday = "";
            gender = "";
            name = "";
            family = "";
            nationalId = "";
        } else {
            profilePic = extras.getString("profile_pic", "");
            userName = extras.getString("user_name", "");
            email = extras.getString("email", "");
            mobile = extras.getString("mobile", "");
            // A mobile longer than one character loses its first two, e.g. "09121234567" becomes
            // "121234567", the nine-character form the watcher expects.
            if (mobile.length() > 1) {
                fullMobile = extras.getString("mobile");
                mobile = fullMobile.substring(2);
            }
            birthday = extras.getString("birthday", "");
            gender = extras.getString("gender", "");
            name = extras.getString("name", "");
            family = extras.getString("family", "");
        }
    }

    /**
     * Returns a fixed file in the external cache dir, so every camera capture overwrites the same
     * image. It returns null when that dir is unavailable.
     */
    private Uri getPickImageUri() {
        Uri outputFileUri = null;
        File getImage = context.getExternalCacheDir();
        if (getImage != null) {
            outputFileUri = Uri.fromFile(new File(getImage.getPath(), "pickImageResult.jpeg"));

        }
        return outputFileUri;
    }

    /**
     * The extra keys must match the ones loadExtras reads.
     */
    public static Intent createIntent(Context context, String profilePic, String userName, String email, String mobile, String birthday, String gender, String name, String family) {
        Intent intent = new Intent(context, EditProfileActivity.class);
        intent.putExtra("profile_pic", profilePic);
        intent.putExtra("user_name", userName);
        intent.putExtra("email", email);
        intent.putExtra("mobile", mobile);
        intent.putExtra("birthday", birthday);
        intent.putExtra("gender", gender);
        intent.putExtra("name", name);
        intent.putExtra("family", family);
        return intent;
    }

    /**
     * On status "1" the new URL is saved as the user's avatar preference and shown at once. Any
     * other status leaves the old image. Errors while saving or loading are logged and dropped.
     */
    private void handleAvatarUpload(UploadAvatarOutput output) {
        if (output.status.equals("1")) {
            try {
                AppController.savePreference("user_avatar_url", output.uploaded_url);
                ImageLoaderHelper.loadImage(context, avatarView, output.uploaded_url, R.mipmap.ic_avatar_large);
            } catch (Exception e) {
                Log.e("exception", "exception");
            }

        }
        // The progress wave is cleared whatever the status, so a finished or rejected upload does
        // not leave it filled.
        progressView.setProgressValue(0);
    }

    /**
     * Sends the file as an octet-stream body that reports its progress back to onUploadProgress
     * through this activity. A new ApiRequest with this callback is built for each upload.
     */
    private void uploadFile(String path) {
        apiHelper = new ApiRequest(context, this);
        File file = new File(path);
        ProgressRequestBody ctfbody = new ProgressRequestBody(MediaType.parse("application/octet-stream"), file, this);
        apiHelper.uploadAvatar(ctfbody);

    }

    /**
     * Shows the submit spinner and blanks its text until onResponse or onFailure restores them.
     */
    @Override
    protected void submit() {
        submitProgress.setVisibility(View.VISIBLE);
        submitText.setText("");
        String mobilePhone = birthdayEditText.getText().toString();
        apiHelper.editProfile(new EditProfileInput(nameEditText.getText().toString(), familyEditText.getText().toString(), gender, phoneNumber, emailEditText.getText().toString(), mobilePhone));

    }

    @Override
    protected void setupTextWatchers() {
        super.setupTextWatchers();

        mobileEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                phoneError.setVisibility(View.INVISIBLE);
                mobileEditText.setBackground(getResources().getDrawable(R.drawable.border));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textDelta = count - start;
                phoneError.setVisibility(View.INVISIBLE);
                mobileEditText.setBackground(getResources().getDrawable(R.drawable.border));
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Lengths 1–8 or above 9 mark the phone invalid and show the red border;
                // phoneNumber keeps its last valid value.
                if ((s.length() > 0 && s.length() < 9) || (s.length() > 9)) {
                    phoneError.setText(R.string.wrong_phon_number);
                    phoneError.setVisibility(View.VISIBLE);
                    mobileEditText.setBackground(getResources().getDrawable(R.drawable.border_red));
                    phoneValid = 0;
                }

                // Exactly nine characters is valid: "123456789" becomes phoneNumber "09123456789".
                if (s.length() == 9) {
                    phoneError.setVisibility(View.INVISIBLE);
                    mobileEditText.setBackground(getResources().getDrawable(R.drawable.border_green));
                    phoneValid = 1;
                    String str = "09" + s;
                    phoneNumber = str;
                } else if (s.length() == 0) {
                    phoneValid = 1;
                    phoneError.setVisibility(View.INVISIBLE);
                    mobileEditText.setBackground(getResources().getDrawable(R.drawable.border));
                    phoneNumber = "";
                }

            }
        });
    }

    /**
     * Create a chooser intent to select the  source to get image from.<br/>
     * The source can be camera's (ACTION_IMAGE_CAPTURE) or gallery's (ACTION_GET_CONTENT).<br/>
     * All possible sources are added to the intent chooser.
     */
    @SuppressLint("InlinedApi")
    public Intent createImageChooserIntent() {
        // Camera.
        final Uri outputFileUri = getPickImageUri();
        // One intent is made per camera activity found, each pinned to its own component and told
        // to write into the cache file when that URI exists.
        final List<Intent> allIntents = new ArrayList<Intent>();
        final PackageManager packageManager = context.getPackageManager();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            if (outputFileUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            }
            allIntents.add(intent);
        }


        // Gallery.
        final Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.setType("image/*");
        final List<ResolveInfo> listGallery = packageManager.queryIntentActivities(galleryIntent, 0);
        for (ResolveInfo res : listGallery) {
            final Intent intent = new Intent(galleryIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            allIntents.add(intent);
        }

        // The main intent is the documents UI if present, otherwise the last one.
        Intent mainIntent = allIntents.get(allIntents.size() - 1);
        for (Intent intent : allIntents) {
            if (intent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                mainIntent = intent;
                break;
            }
        }
        // The main intent is taken out of the list so the chooser does not show it twice among the
        // initial intents.
        allIntents.remove(mainIntent);

        // Chooser of filesystem options.
        final Intent chooserIntent = Intent.createChooser(mainIntent, "Select source");


        // Add all other intents
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, allIntents.toArray(new Parcelable[allIntents.size()]));

        return chooserIntent;
    }

    @Override
    public void onUploadProgress(int percentage) {
        Log.d("Upload", "percentage: " + percentage);
        // The percentage from ProgressRequestBody goes straight to the wave view.
        progressView.setProgressValue(percentage);

    }

    @Override
    public void onFailure(Call call, Throwable t) {
        // Failures hide submitProgress, restore the button text and say the server was not reached.
        Log.v("onFailer", "onFailer");
        submitProgress.setVisibility(View.INVISIBLE);
        submitText.setText(getString(R.string.final_save));
        ToastHelper.showNetworkError();
    }

    @Override
    public void onResponse(Call call, Response response) {
        Log.e(tag, "onResponse: inja22");
        submitProgress.setVisibility(View.INVISIBLE);
        // Avatar upload replies and profile save replies share this callback and are told apart by
        // body type.
        if (response.body() instanceof UploadAvatarOutput) {
            Log.e(tag, "onResponse: inja");
            handleAvatarUpload((UploadAvatarOutput) response.body());

        } else if (response.body() instanceof StatusOutput) {
            Log.e(tag, "onResponse: inja1");
            switch (((StatusOutput) response.body()).status) {
                case "1":
                    Log.e(tag, "onResponse: inja33");
                    ToastHelper.show(context, getString(R.string.update_your_profile));
                    // Success hands over to the base class's onProfileSaved after the toast.
                    onProfileSaved();
                    submitText.setText(getString(R.string.final_save));
                    break;
                default:
                    submitText.setText(getString(R.string.final_save));
                    ToastHelper.show(context, getString(R.string.internal_error));
                    break;
            }

        } else {
            Log.e(tag, "onResponse: ");
        }
    }

    /**
     * Treats a result as a camera capture when there is no data URI, or when the action is
     * ACTION_IMAGE_CAPTURE. A capture resolves to the fixed cache file; otherwise the returned
     * content URI is used. For example, a gallery pick with data set and no action gives
     * data.getData().
     */
    public Uri getPickedImageUri(Intent data) {
        final boolean isCamera;
        if (data == null || data.getData() == null) {
            isCamera = true;
        } else {
            final String action = data.getAction();
            if (action == null) {
                isCamera = false;
            } else {
                isCamera = action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
            }
        }
        return isCamera ? getPickImageUri() : data.getData();
    }


    @Override
    public void fadeIn() {
        overridePendingTransition(R.anim.fade_in_editprofile, R.anim.fade_out_editprofile);
    }

    @Override
    public void fadeOut() {
        overridePendingTransition(R.anim.fade_in_editprofile, R.anim.fade_out_editprofile);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result is treated as a picked image, whatever the request code.
        if (resultCode == Activity.RESULT_OK)
        {
            // PathUtil turns the URI into a file path; when no path can be found, a message is
            // shown instead of uploading.
            String path = PathUtil.getPath(context, getPickedImageUri(data));
            if (path != null) {
                uploadFile(path); //try to upload result
            } else {
                MessageHelper.show(nameEditText, getString(R.string.could_not_find_path));
            }
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout id is set before super.onCreate so the base class inflates this layout and
        // binds the shared views.
        layoutResId = R.layout.activity_edit_profile;
        super.onCreate(savedInstanceState);
        apiHelper = new ApiRequest(context, this);

        Fabric.with(this, new Crashlytics());

        //load extras
        loadExtras();
        //initialize Edittexts
        avatarView = (RoundedImageView) findViewById(R.id.edit_user_profile_iv);
        progressView = (WaveLoadingView) findViewById(R.id.waveLoadingView);
        familyEditText.setText(family);
        mobileEditText.setText(mobile);
        // The mobile field is filled but hidden together with its label, so phoneNumber changes
        // only if the watcher fires.
        mobileEditText.setVisibility(View.GONE);
        findViewById(R.id.edit_mobile_text).setVisibility(View.GONE);
        birthdayEditText.setText(birthday);
        emailEditText.setText(email);
        nameEditText.setText(name);

        checkedRadioId = genderGroup.getCheckedRadioButtonId();

        // A gender other than "female" or "male" leaves the group's default check in place.
        if (gender.equals("female")) {
            checkedRadioId = R.id.radio_female;
            femaleRadio.setChecked(true);
        } else if (gender.equals("male")) {
            checkedRadioId = R.id.radio_male;
            maleRadio.setChecked(true);
        }
        // Keeps gender in step with the radio group; any other checked id leaves gender unchanged.
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_female:
                        gender = "female";
                        break;

                    case R.id.radio_male:
                        gender = "male";
                        break;
                }
            }
        });

        ImageLoaderHelper.loadImage(context, avatarView, profilePic, R.mipmap.ic_avatar_large);


        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the chooser with request code 200; the result comes back through
                // onActivityResult.
                startActivityForResult(createImageChooserIntent(), 200);
            }
        });


    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);
        // Keys match those written in onSaveInstanceState; the restored text replaces whatever
        // onCreate set from the extras.
        String savedProfilePic = savedInstanceState.getString("profilepic");
        savedInstanceState.getString("username");
        String savedEmail = savedInstanceState.getString("email");
        String savedMobile = savedInstanceState.getString("mobile");
        String savedBirthday = savedInstanceState.getString("birthday");
        String savedGender = savedInstanceState.getString("gender");
        String savedName = savedInstanceState.getString("name");
        String savedFamily = savedInstanceState.getString("family");

        nameEditText.setText(savedName);

        familyEditText.setText(savedFamily);

        mobileEditText.setText(savedMobile);

        birthdayEditText.setText(savedBirthday);

        emailEditText.setText(savedEmail);

        checkedRadioId = genderGroup.getCheckedRadioButtonId();


        // Saved gender holds "female" or "male", as the listener sets it; a missing gender key
        // throws here.
        if (savedGender.equals("female")) {
            checkedRadioId = R.id.radio_female;
            femaleRadio.setChecked(true);
        } else if (savedGender.equals("male")) {
            checkedRadioId = R.id.radio_male;
            maleRadio.setChecked(true);
        }

        // The gender listener is attached again here, with the same mapping as in onCreate.
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_female:
                        gender = "female";
                        break;

                    case R.id.radio_male:
                        gender = "male";
                        break;
                }
            }
        });
        // The avatar reloads from the saved profilePic, which is the URL from the extras, not one
        // uploaded in this session.
        ImageLoaderHelper.loadImage(context, avatarView, savedProfilePic, R.mipmap.ic_avatar_large);

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Form values are saved from the views rather than the fields, so unsaved edits survive
        // recreation; gender comes from the field the radio listener updates.
        savedInstanceState.putString("profilepic", profilePic);
        savedInstanceState.putString("username", userName);
        savedInstanceState.putString("email", emailEditText.getText().toString());
        savedInstanceState.putString("mobile", mobileEditText.getText().toString());
        savedInstanceState.putString("birthday", birthdayEditText.getText().toString());
        savedInstanceState.putString("gender", gender);
        savedInstanceState.putString("name", nameEditText.getText().toString());
        savedInstanceState.putString("family", familyEditText.getText().toString());
        savedInstanceState.putString("nationalID", nationalId);


    }
    @Override
    protected void requestInitialFocus() {
        super.requestInitialFocus();
        // Focus moves to the name field after the base class picks its initial focus.
        nameEditText.requestFocus();
    }

}
