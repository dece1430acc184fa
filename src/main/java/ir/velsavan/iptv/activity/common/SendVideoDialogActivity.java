/*
 * Lets the user record or choose a video, preview it with a caption, and upload it for a target
 * id. onCreate reads the target id and launches an app chooser with pickRequestCode.
 * onActivityResult turns the result into a file path and, if one is found, builds the dialog
 * content through showPreview. The send button pauses the preview, then uploadVideo wraps the file
 * in a progress-reporting body and calls ApiRequest.sendUGC, with progress going to the preview's
 * bar. uploadCall lets onBackPressed offer to stop a running upload, and onDestroy releases the
 * preview player.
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
import ir.privator.core.helper.PathUtil;
import ir.velsavan.iptv.media.ProgressRequestBody;
import ir.velsavan.iptv.model.ButtonItem;
import ir.velsavan.iptv.model.EditTextItem;
import ir.velsavan.iptv.model.LocalPlayObject;
import ir.velsavan.iptv.model.iptv.input.SendUGCInput;
import ir.velsavan.iptv.presenters.ButtonPresenter;
import ir.velsavan.iptv.presenters.EditTextPresenter;
import ir.velsavan.iptv.presenter.VideoPresenter;
import ir.velsavan.iptv.presenter.base.BasePresenterActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class SendVideoDialogActivity extends BasePresenterActivity {
    /**
     * Shared by onCreate and onActivityResult, so the launched request and the handled result use
     * the same code, 200.
     */
    public static int pickRequestCode = 200;
    int pickerMode = 1;
    ButtonItem sendButton;
    String targetId;
    ProgressRequestBody uploadBody;
    /**
     * Set when uploadVideo starts the request. While it is non-null, back presses ask before
     * leaving, and only choosing to stop clears it.
     */
    private Call<StatusOutput> uploadCall;
    /**
     * Created in showPreview, so it stays null until a video path has been resolved; onDestroy
     * checks for that.
     */
    private VideoPresenter.ViewHolder videoHolder;
    private EditTextPresenter.EditTextHolder captionHolder;
    private boolean isUploading = true;
    ButtonPresenter.ButtonHolder buttonHolder;

    /**
     * The target id travels as the "arg" extra and is read in onCreate, so an intent built without
     * this factory leaves targetId null.
     */
    public static Intent createIntent(Activity activity, String targetId) {
        Intent intent = new Intent(activity, SendVideoDialogActivity.class);
        intent.putExtra("arg", targetId);
        return intent;
    }

    /**
     * Called from the send button with the path resolved in onActivityResult. A new body is built
     * for each send. Both a response and a failure close the activity, and a response also shows a
     * confirmation toast.
     */
    private void uploadVideo(String url) {

        File videoFile = new File(url);

        uploadBody = new ProgressRequestBody(MediaType.parse("application/octet-stream"), videoFile, new ProgressRequestBody.UploadCallbacks() {
            @Override
            public void onUploadProgress(int num) {
                // For percent values, the float round trip returns the same integer, so the number
                // reaches setUploadProgress unchanged.
                float l = num;
                int i = (int) l;
                setUploadProgress(i);
            }
        });

        ApiRequest apiRequest = new ApiRequest(activity, new ApiRequest.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                ToastHelper.show(activity, "ویدیوی شما با موفقیت ارسال شد");
                finish();
            }

            @Override
            public void onFailure(Call request, Throwable t) {
                finish();
            }
        });

        // The caption is read at send time. The request is typed video with the fixed name 1.mp4,
        // whatever the picked file is called.
        String caption = captionHolder.editText.getText().toString();
        uploadCall = apiRequest.sendUGC(uploadBody, new SendUGCInput(targetId, caption, "video", "1.mp4"));
    }

    /**
     * Returns a fixed file in the external cache, overwritten by each recording. It returns null
     * when there is no external cache, and then camera intents get no output extra.
     */
    private Uri getCaptureVideoUri() {
        // Determine Uri of camera video to save.
        File root = getExternalCacheDir();
        if (root != null) {
            final File outFile = new File(root.getPath(), "pickVideoResult.mp4");
            return Uri.fromFile(outFile);
        } else return null;
    }

    /**
     * Fills contentLayout after setContentView and findViews: the video preview, then the caption
     * field, then the send button, in that order.
     */
    void showPreview(final String videoUrl) {

        videoHolder = new VideoPresenter(activity).createHolder(new LocalPlayObject(videoUrl));
        contentLayout.addView(videoHolder.itemView);

        EditTextItem editTextItem = new EditTextItem();
        editTextItem.hint = "توضیحات";
        captionHolder = new EditTextPresenter(activity, null, null).createHolder(editTextItem);
        contentLayout.addView(captionHolder.itemView);

        View.OnClickListener sendClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player may not exist yet, hence the check; pausing it stops playback during
                // the upload.
                if (videoHolder.player != null) {
                    videoHolder.player.setPlayWhenReady(false);
                }
                // Disabling and relabelling the button keeps a second tap from starting another
                // upload.
                buttonHolder.button.setAlpha(0.7f);
                buttonHolder.button.setEnabled(false);
                buttonHolder.button.setClickable(false);
                buttonHolder.button.setText("درحال آماده سازی");
                videoHolder.progressBar.setVisibility(View.VISIBLE);
                uploadVideo(videoUrl);
            }
        };

        sendButton = new ButtonItem("ارسال", sendClickListener);

        buttonHolder = new ButtonPresenter(activity).createHolder(sendButton);
        contentLayout.addView(buttonHolder.itemView);
    }

    /**
     * Because && binds tighter than ||, a result is treated as a recording when the intent or its
     * data Uri is null, or the action is video capture. It then gets the cache file Uri; otherwise
     * the returned Uri is used.
     */
    public Uri getPickedUri(Intent data) {
        // Camera results carry no data; the video is written to the cache file instead.
        final boolean isCamera = data == null || data.getData() == null || data.getAction() != null && data.getAction().equals(MediaStore.ACTION_VIDEO_CAPTURE);
        return isCamera ? getCaptureVideoUri() : data.getData();
    }

    /**
     * Only moves the preview's progress bar; isUploading is left untouched.
     */
    protected void setUploadProgress(int progress) {
        videoHolder.progressBar.setProgress(progress);
    }

    public Intent createPickerIntent() {
        Uri packageScopeSelectedImageUri = getCaptureVideoUri();

        List<Intent> cameraIntents = new ArrayList<Intent>();
        final PackageManager packageManager = getPackageManager();
        final Intent captureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            if (packageScopeSelectedImageUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, packageScopeSelectedImageUri);
            }
            cameraIntents.add(intent);
        }
        final Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.setType("video/*");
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
        // The main intent is the last one collected unless the system documents picker was found,
        // and it is removed so it is not listed twice. With no handler at all, get(size - 1) is
        // get(-1) and throws IndexOutOfBoundsException.
        cameraIntents.remove(mainIntent);

        Intent chooserIntent = Intent.createChooser(mainIntent, "Select source");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));
        return chooserIntent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // A cancelled pick closes the activity, since it has no content until a video is chosen.
        if (resultCode == RESULT_CANCELED && requestCode == pickRequestCode) {
            finish();
        }
        if (resultCode == RESULT_OK && requestCode == pickRequestCode) {
            Uri selectedVideoUri = getPickedUri(data);
            // A path that cannot be resolved also closes the activity. Otherwise the layout is set
            // and views are found before showPreview fills contentLayout.
            String selectedvideoPath = PathUtil.getPath(activity, selectedVideoUri);
            if (selectedvideoPath != null) {
                setContentView(R.layout.base_dialog);
                findViews();
                showPreview(selectedvideoPath);
            } else {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Once a request has started, back asks first. Stop cancels the call if it is still live
        // and closes the activity; continue only dismisses the dialog.
        if (uploadCall != null) {
            final MessageDialog dialog = new MessageDialog(activity, "آیا می خواهید ارسال ویدیو متوقف شود؟ ");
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
    protected void onDestroy() {
        // The preview's player keeps its threads and decoder until it is released.
        if (videoHolder != null && videoHolder.player != null) {
            videoHolder.player.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // targetId is read before the chooser opens, so it is set whenever uploadVideo later
        // builds the request.
        targetId = getIntent().getStringExtra("arg");
        activity.startActivityForResult(createPickerIntent(), pickRequestCode);
    }
}
