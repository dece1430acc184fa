/*
 * Lets the user take or choose a photo, crop it, add a caption and upload it for a target id, all
 * inside one activity. onCreate launches an app chooser with request code 200 and creates
 * uploadState. onActivityResult resolves the returned image to a file path and opens
 * ImageCroperDialog with that state. When a crop is accepted, the dialog layout is built, the
 * cropped file is wrapped in a progress-reporting body, and the send button passes it with the
 * caption to ApiRequest.sendUGC. Progress flows back through setUploadProgress into uploadState
 * and the bar, and onBackPressed uses uploadCall to offer stopping a running upload.
 */
package ir.velsavan.iptv.activity.common;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.View;

import okhttp3.MediaType;

import ir.privator.core.model.api.StatusOutput;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.dialog.MessageDialog;
import ir.velsavan.iptv.helper.ApiRequest;
import ir.velsavan.iptv.helper.ToastHelper;
import ir.velsavan.iptv.cropImage.ImageCroperDialog;
import ir.velsavan.iptv.cropImage.OnStringSelectedListener;
import ir.velsavan.iptv.cropImage.ImageUploadItem;
import ir.velsavan.iptv.cropImage.ImageUploadPresenter;
import ir.privator.core.helper.PathUtil;
import ir.velsavan.iptv.media.ProgressRequestBody;
import ir.velsavan.iptv.model.ButtonItem;
import ir.velsavan.iptv.model.EditTextItem;
import ir.velsavan.iptv.model.iptv.input.SendUGCInput;
import ir.velsavan.iptv.presenters.ButtonPresenter;
import ir.velsavan.iptv.presenters.EditTextPresenter;
import ir.velsavan.iptv.presenter.base.BasePresenterActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class SendImageDialogActivity extends BasePresenterActivity {
    int pickerMode = 1;
    /**
     * Shared with ImageCroperDialog and the image presenter, and created in onCreate before any
     * picker result can arrive. It holds the progress, the uploading flag and the bitmap shown in
     * the preview.
     */
    ImageUploadItem uploadState;
    /**
     * Starts true and is set false by setUploadProgress the first time a 100 percent report
     * arrives.
     */
    boolean isUploading = true;
    String targetId;
    /**
     * Assigned in the crop callback right after the send button is built, before the user can tap
     * it, so sendImage always finds it set.
     */
    ProgressRequestBody uploadBody;
    /**
     * Set once sendImage starts a request. While it is non-null, onBackPressed asks before
     * leaving, and only choosing to stop clears it.
     */
    private Call<StatusOutput> uploadCall;

    ImageUploadPresenter.MyViewHolder imageHolder;
    private EditTextPresenter.EditTextHolder captionHolder;
    ButtonPresenter.ButtonHolder buttonHolder;
    ImageUploadPresenter imagePresenter;
    ButtonPresenter buttonPresenter;

    /**
     * The target id travels as the "arg" extra and is read back in initViews, so an intent built
     * without this factory leaves targetId null.
     */
    public static Intent createIntent(Activity activity, String targetId) {
        Intent intent = new Intent(activity, SendImageDialogActivity.class);
        intent.putExtra("arg", targetId);
        return intent;
    }

    /**
     * Reads the caption at click time and starts the upload with the body built in the crop
     * callback. The listener overrides only onSuccess, and the returned call is kept so a back
     * press can cancel it.
     */
    private void sendImage() {
        String caption = captionHolder.editText.getText().toString();
        ApiRequest apiRequest = new ApiRequest(activity, new ApiRequest.ActionListener() {
            @Override
            public void onSuccess(Call call, Response response, String status) {
                onUploadSuccess();
            }
        });

        // The request is typed image with the fixed name 1.jpg, whatever the cropped file on disk
        // is called.
        SendUGCInput sendUGCInput = new SendUGCInput(targetId, caption, "image", "1.jpg");
        uploadCall = apiRequest.sendUGC(uploadBody, sendUGCInput);
    }

    /**
     * Runs from the request's success callback: it marks the state as no longer uploading, hides
     * the bar, shows a confirmation toast and closes the activity.
     */
    private void onUploadSuccess() {
        uploadState.isUploading = false;
        imageHolder.progressBar.setVisibility(View.INVISIBLE);
        ToastHelper.show(activity, "عکس شما با موفقیت ارسال شد");
        finish();
    }

    /**
     * Returns a fixed file in the external cache, so each capture overwrites the previous one. It
     * returns null when there is no external cache, and then camera intents get no output extra.
     */
    private Uri getCaptureImageUri() {
        // Determine Uri of camera image to save.
        File root = getExternalCacheDir();
        if (root != null) {
            final File outFile = new File(root.getPath(), "pickImageResult.jpg");
            return Uri.fromFile(outFile);
        } else return null;
    }

    /**
     * Because && binds tighter than ||, a result counts as a camera shot when there is no intent,
     * no data Uri, or the action is image capture. Example: a camera returning a null intent
     * yields the cache file Uri, while a gallery returning a content Uri yields that Uri
     * unchanged.
     */
    public Uri getPickedUri(Intent data) {
        // Camera results carry no data; the photo is written to the cache file instead.
        final boolean isCamera = data == null || data.getData() == null || data.getAction() != null && data.getAction().equals(MediaStore.ACTION_IMAGE_CAPTURE);
        return isCamera ? getCaptureImageUri() : data.getData();
    }

    /**
     * Example: reports of 40 then 100 each store the value in uploadState and the bar. isUploading
     * stays true after 40, turns false at 100, and stays false for any later report.
     */
    protected void setUploadProgress(int progressPercent) {
        uploadState.progress = progressPercent;
        imageHolder.progressBar.setProgress(uploadState.progress);
        if (isUploading)
            if (progressPercent == 100)
                isUploading = false;
    }

    /**
     * Called from the crop callback after setContentView and findViews, not from onCreate, so
     * contentLayout exists here. It adds the image preview, the caption field and the send button
     * in that order.
     */
    @Override
    protected void initViews() {
        super.initViews();

        targetId = getIntent().getStringExtra("arg");

        View.OnClickListener sendClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the bar, then disables and relabels the button so a second tap cannot
                // start another upload.
                imageHolder.progressBar.setVisibility(View.VISIBLE);
                buttonHolder.button.setAlpha(0.7f);
                buttonHolder.button.setEnabled(false);
                buttonHolder.button.setClickable(false);
                buttonHolder.button.setText("درحال آماده سازی");
                sendImage();
            }
        };

        ButtonItem sendButton = new ButtonItem("ارسال", sendClickListener);

        imagePresenter = new ImageUploadPresenter(activity);
        buttonPresenter = new ButtonPresenter(activity);

        // Binds the shared uploadState, so the preview reflects the crop result and later
        // progress.
        imageHolder = imagePresenter.createViewHolderAndBind(uploadState);
        contentLayout.addView(imageHolder.itemView);

        EditTextItem editTextItem = new EditTextItem();
        editTextItem.hint = "توضیحات";
        // The holder is kept so sendImage can read the caption text when the button is pressed.
        captionHolder = new EditTextPresenter(activity, null, null).createHolder(editTextItem);
        contentLayout.addView(captionHolder.itemView);

        buttonHolder = buttonPresenter.createHolder(sendButton);
        contentLayout.addView(buttonHolder.itemView);
    }

    /**
     * Builds one explicit intent per camera activity and one per image-content handler, so each
     * app appears as its own chooser entry.
     */
    public Intent createPickerIntent() {
        Uri packageScopeSelectedImageUri = getCaptureImageUri();

        List<Intent> cameraIntents = new ArrayList<Intent>();
        final PackageManager packageManager = getPackageManager();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            if (packageScopeSelectedImageUri != null) {
                // Cameras write the photo to the cache file instead of returning it, which is what
                // getPickedUri expects for camera results.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, packageScopeSelectedImageUri);
            }
            cameraIntents.add(intent);
        }

        final Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.setType("image/*");
        List<ResolveInfo> listGallery = packageManager.queryIntentActivities(galleryIntent, 0);
        for (ResolveInfo res : listGallery) {
            Intent intent = new Intent(galleryIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            cameraIntents.add(intent);
        }

        // Prefer the system documents picker as the chooser's main intent.
        Intent mainIntent = cameraIntents.get(cameraIntents.size() - 1);
        for (Intent intent : cameraIntents) {
            if (intent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                mainIntent = intent;
                break;
            }
        }
        // The main intent defaults to the last one collected and is removed from the list so it is
        // not offered twice. With no handler at all, the get above is get(-1) and throws
        // IndexOutOfBoundsException.
        cameraIntents.remove(mainIntent);

        Intent chooserIntent = Intent.createChooser(mainIntent, "انتخاب برنامه");
        // The remaining camera and gallery intents become extra chooser entries alongside the main
        // one.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));
        return chooserIntent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Request code 200 matches onCreate. A cancelled pick closes the activity, since nothing
        // is shown before a choice is made.
        if (resultCode == RESULT_CANCELED && requestCode == 200) {
            finish();
        }
        if (resultCode == RESULT_OK && requestCode == 200) {
            Uri selectedImageUri = getPickedUri(data);

            // If no file path can be resolved, nothing further happens in this method.
            String selectedImagePath = PathUtil.getPath(activity, selectedImageUri);

            if(selectedImagePath!=null){

                // The crop dialog gets uploadState and reports either a cancel, which closes the
                // activity, or the path of the cropped file.
                ImageCroperDialog dialog = new ImageCroperDialog(activity, R.style.DialogTheme, selectedImagePath, uploadState, new OnStringSelectedListener() {
                    @Override
                    public void onCancel() {
                        finish();
                    }

                    @Override
                    public void onStringSelect(String url) {
                        // The layout, views and presenters are built only now, which is why
                        // initViews runs here instead of in onCreate.
                        setContentView(R.layout.base_dialog);
                        findViews();
                        initViews();

                        final File file = new File(url);

                        // Uses a generic octet-stream type; the body wraps the cropped file and
                        // forwards its progress callbacks to setUploadProgress.
                        uploadBody = new ProgressRequestBody(MediaType.parse("application/octet-stream"), file, new ProgressRequestBody.UploadCallbacks() {
                            @Override
                            public void onUploadProgress(int num) {
                                // For percent values, the float round trip returns the same
                                // integer, so the number reaches setUploadProgress unchanged.
                                float l = num;
                                int i = (int) l;
                                setUploadProgress(i);
                            }
                        });

                        // Shows the bitmap held in uploadState in the freshly built preview.
                        imageHolder.imageView.setImageBitmap(uploadState.bitmap);
                    }
                });
                dialog.show();
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Once a request has started, back asks first. Stop cancels the call if it is still live
        // and closes the activity; continue only dismisses the dialog, and the upload goes on.
        if (uploadCall != null) {
            final MessageDialog dialog = new MessageDialog(activity, "آیا می خواهید ارسال عکس متوقف شود؟ ");
            dialog.okButton.setText("توقف");
            dialog.cancelButton.setText("ادامه ارسال");
            dialog.okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (uploadCall != null && !uploadCall.isCanceled()) {
                        uploadCall.cancel();
                        uploadCall = null;
                    }
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opens the chooser before any layout is set. uploadState is created right after, still
        // before onActivityResult can run.
        activity.startActivityForResult(createPickerIntent(), 200);
        uploadState = new ImageUploadItem(null, R.color.transparent);
    }

}
