/*
 * Lets a screen get an avatar from the camera or the gallery, turn it into a bitmap and upload it
 * as a thumbnail and a main JPEG to two back ends. takePhoto and pickFromGallery start activities
 * on the host fragment. Their results come back through onActivityResult, the photo viewer, the
 * media picker or AvatarCropFragment's onPhotoReady, and each of these ends in
 * processAvatarBitmap. That method scales the image, then chains uploadUserAvatar and
 * uploadProfileAvatar in an order chosen by profileId. The listener and callbackOnly fields are
 * shared with the messenger-path helper classes, and release keeps the listener while an upload
 * runs.
 */
package ir.jallavan.rghapp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import io.reactivex.observers.DisposableObserver;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import ir.jallavan.messenger.NotificationCenter;
import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.messenger.VideoEditedInfo;
import ir.jallavan.rghapp.imageeditor.RGHPhotoViewer;
import ir.jallavan.rghapp.imageeditor.MediaPickerFragment;
import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.activity.MainActivity;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.fragment.messanger.AvatarCropFragment;
import ir.velsavan.iptv.fragment.rubino.RubinoRepository;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.helper.ImageUtils;
import ir.velsavan.iptv.logging.AppLogger;
import ir.velsavan.iptv.model.AvatarFileInline;
import ir.velsavan.iptv.model.AvatarObject;
import ir.velsavan.iptv.model.FileInlineObject;
import ir.velsavan.iptv.model.InstaProfileObject;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.RequestSendFileInput;
import ir.velsavan.iptv.model.RequestSendFileOutput;
import ir.velsavan.iptv.model.RubinoProfileObject;
import ir.velsavan.iptv.model.RubinoRequestUploadFileInput;
import ir.velsavan.iptv.model.RubinoRequestUploadFileOutput;
import ir.velsavan.iptv.model.RubinoUpdateProfilePhotoInput;
import ir.velsavan.iptv.model.RubinoUpdateProfilePhotoOutput;
import ir.velsavan.iptv.model.RubinoUploadFileOutput;
import ir.velsavan.iptv.model.SendFileOutput;
import ir.velsavan.iptv.model.SendingMediaInfo;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.jallavan.messenger.RGHMediaHelper;

public class ProfilePhotoUploader implements NotificationCenter.NotificationObserver, AvatarCropFragment.AvatarCropListener {

    /**
     * Camera output file path. It is set by takePhoto before the camera starts, and read then
     * cleared by onActivityResult for request 13.
     */
    public String photoPath;
    /**
     * Host screen used for permission requests, starting activities and presenting pickers.
     * takePhoto and pickFromGallery do nothing while it is null.
     */
    public BaseFragment fragment;
    /**
     * True from the start of an upload until the subscriber gets onNext, onComplete or onError.
     * release checks it.
     */
    public boolean uploading;
    /**
     * Receives progress and result callbacks, also from AvatarUploadFlow and its helpers. It must
     * be set before an upload starts, because it is called without null checks.
     */
    public AvatarUploadListener listener;
    /**
     * Read by AvatarUploadFlow. When true, the messenger files are uploaded but not set as the
     * avatar, and only onAvatarUploaded is called.
     */
    public boolean callbackOnly;
    /**
     * Guid whose messenger avatar is set. On the messenger-first path it is compared with the
     * logged-in user to decide whether the profile photo is updated too.
     */
    String userGuid;
    /**
     * Consulted only on the profile-id path, where it adds the messenger upload after the profile
     * one.
     */
    private boolean useMessengerUpload = false;
    /**
     * A non-null, non-empty value selects the profile-first path and the profile variant of the
     * started notification.
     */
    private String profileId;

    /**
     * Leaves userGuid null.
     */
    public ProfilePhotoUploader(String profileId, boolean useMessengerUpload) {
        this.profileId = profileId;
        this.useMessengerUpload = useMessengerUpload;
    }

    /**
     * Leaves profileId null, so an uploader built this way always takes the messenger-first path.
     */
    public ProfilePhotoUploader(String userGuid) {
        this.userGuid = userGuid;
    }

    @SuppressLint("CheckResult")
    private void processAvatarBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        ScaledImage small;
        // Both files are made from the same source bitmap before it is recycled. The main file's
        // call also passes a 320 by 320 minimum.
        small = ImageScaler.scaleAndSave(bitmap, 200, 200, 80, false);

        ScaledImage full;
        full = ImageScaler.scaleAndSaveWithMinSize(bitmap, 800, 800, 80, false, 320, 320);


        // Recycling frees the pixel memory, so it must come after both scaling calls. The bitmap
        // must not be used afterwards.
        bitmap.recycle();
        final ScaledImage scaledImageSmall = small;
        final ScaledImage scaledImageFull = full;

        if (scaledImageFull != null && scaledImageSmall != null) {
            uploading = true;
            // Called on the thread that called processAvatarBitmap, before any network step runs.
            listener.onUploadStarted();
            // screens that show the photo follow the upload by these events too
            NotificationCenter.getInstance().postNotificationName(profileId != null && !profileId.isEmpty()
                    ? NotificationCenter.instaProfilePhotoUploadStarted : NotificationCenter.profilePhotoUploadStarted);

            // With a profile id the profile avatar goes first, otherwise the messenger avatar
            if (profileId != null && !profileId.isEmpty()) {
                // This first function runs on the calling thread. observeOn moves the later steps
                // to io threads.
                Observable.just(1).flatMap(new Function<Integer, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> apply(Integer integer) throws Exception {
                        return uploadProfileAvatar(scaledImageSmall, scaledImageFull, profileId);
                    }
                }).observeOn(Schedulers.io()).flatMap(new Function<Integer, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> apply(Integer integer) throws Exception {
                        // With useMessengerUpload, the same two files are then also set as the
                        // messenger avatar. Otherwise a single 1 ends the chain.
                        if (useMessengerUpload) {
                            return uploadUserAvatar(scaledImageSmall, scaledImageFull);
                        } else {
                            return Observable.just(1);
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<Integer>() {
                    @Override
                    public void onComplete() {
                        uploading = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failing step skips the rest of the chain and ends here on the main
                        // thread. The listener is told through onUploadFailed.
                        uploading = false;
                        listener.onUploadFailed();
                    }

                    @Override
                    public void onNext(Integer integer) {
                        // The chain emits exactly one 1, so onNext already marks the upload
                        // finished, and onComplete sets the same value again.
                        uploading = false;
                    }
                });
            } else {
                Observable.just(1).flatMap(new Function<Integer, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> apply(Integer integer) throws Exception {
                        // The messenger upload runs first, starting on the calling thread.
                        return uploadUserAvatar(scaledImageSmall, scaledImageFull);
                    }
                }).observeOn(Schedulers.io()).flatMap(new Function<Integer, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> apply(Integer integer) throws Exception {
                        // The profile photo is also updated, with a null profile id, only when the
                        // logged-in user has a non-empty username and is the same user whose
                        // avatar was just set. A guid other than the logged-in user's skips the
                        // update.
                        if (AppPreferences.getInstance().getUser().username != null && !AppPreferences.getInstance().getUser().username.isEmpty() && AppPreferences.getInstance().getUser().user_guid.equals(userGuid)) {
                            return uploadProfileAvatar(scaledImageSmall, scaledImageFull, null);
                        } else {
                            return Observable.just(1);
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<Integer>() {
                    @Override
                    public void onComplete() {
                        uploading = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        uploading = false;
                        listener.onUploadFailed();
                    }

                    @Override
                    public void onNext(Integer integer) {
                        uploading = false;
                    }
                });
            }

        }
    }

    /**
     * Opens AvatarCropFragment on the main activity with the file path or, when path is null, the
     * content Uri; the result returns through onPhotoReady. If building or presenting the fragment
     * throws, the image is loaded from path and uploaded without that screen.
     */
    private void openPhotoEditor(String path, Uri uri) {
        try {
            final MainActivity activity = ApplicationLoader.mainActivity;
            // Without a main activity, nothing happens and no callback is made.
            if (activity == null) {
                return;
            }
            Bundle args = new Bundle();
            if (path != null) {
                args.putString("photoPath", path);
            } else if (uri != null) {
                args.putParcelable("photoUri", uri);
            }
            AvatarCropFragment fragment = new AvatarCropFragment(args);
            // Registers this uploader, so the resulting bitmap comes back into
            // processAvatarBitmap.
            fragment.setListener(this);
            activity.presentFragment(fragment);
        } catch (Exception e) {
            AppLogger.logException(e);
            Bitmap bitmap = ImageUtils.loadBitmap(path, 800, 800, true);
            processAvatarBitmap(bitmap);
        }
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {

    }

    @Override
    public void onPhotoReady(Bitmap bitmap) {
        processAvatarBitmap(bitmap);
    }

    /**
     * Drops the host and listener only when idle. During an upload both are kept, so the pending
     * callbacks still reach the listener.
     */
    public void release() {
        if (!uploading) {
            fragment = null;
            listener = null;
        }
    }

    /**
     * Handles the camera result (request 13, started by takePhoto) and the system gallery result
     * (request 14, started from the media picker's onOpenGallery). Other codes, and any result
     * other than RESULT_OK, are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 13) {
                // fragment must still be set here, because its activity becomes the photo viewer's
                // parent.
                RGHPhotoViewer.getInstance().setParentActivity(fragment.getParentActivity());
                final ArrayList<RGHMediaHelper.PhotoEntry> photoEntries = new ArrayList<>();

                // Rotation read from the EXIF orientation of the taken photo
                int sourceFile = 0;
                try {
                    ExifInterface exif = new ExifInterface(photoPath);
                    // A missing tag reads as 1, the normal orientation. It and the flipped
                    // orientations keep 0 degrees; for example, ORIENTATION_ROTATE_270 gives 270.
                    // A file whose tags cannot be read is logged and also keeps 0.
                    int exifAngle = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);

                    if (exifAngle == ExifInterface.ORIENTATION_ROTATE_90) {
                        sourceFile = 90;
                    } else if (exifAngle == ExifInterface.ORIENTATION_ROTATE_180) {
                        sourceFile = 180;
                    } else if (exifAngle == ExifInterface.ORIENTATION_ROTATE_270) {
                        sourceFile = 270;
                    }
                } catch (Exception e) {
                    AppLogger.logException(e);
                }

                // The single entry passes the photo path together with that rotation to the
                // viewer.
                photoEntries.add(new RGHMediaHelper.PhotoEntry(0, 0, 0, photoPath, sourceFile, false));


                // Opens the viewer on this one photo. The image is loaded and uploaded only when
                // the send button is pressed.
                RGHPhotoViewer.getInstance().openPhotoForSelect(photoEntries, 0, 1, new RGHPhotoViewer.PhotoViewerListener() {
                    @Override
                    public void sendButtonPressed(int ind, VideoEditedInfo videoEditedInfo) {
                        RGHMediaHelper.PhotoEntry photoEntry = photoEntries.get(0);
                        // imagePath, when non-null, wins over path.
                        String path = photoEntry.imagePath;
                        if (path == null) {
                            path = photoEntry.path;
                            if (path == null) {
                                path = null;
                            }
                        }
                        // Uses the same 800, 800, true arguments as the gallery and fallback
                        // loading paths.
                        Bitmap scaledBitmap = ImageUtils.loadBitmap(path, 800, 800, true);
                        processAvatarBitmap(scaledBitmap);
                    }

                    @Override
                    public boolean allowCaption() {
                        return false;
                    }

                    @Override
                    public boolean canScrollAway() {
                        return false;
                    }
                }, null);

                // Runs right after the viewer opens, not after send. Clearing photoPath does not
                // affect the listener, which reads from photoEntries, and that list already holds
                // the path.
                AndroidUtilities.addMediaToGallery(photoPath);
                photoPath = null;
            } else if (requestCode == 14) {
                // A cancelled or empty pick returns without any callback.
                if (data == null || data.getData() == null) {
                    return;
                }
                Uri uri = data.getData();
                openPhotoEditor(null, uri);
            }
        }
    }

    /**
     * Starts the camera writing into a new picture file. The result arrives in onActivityResult
     * with request 13.
     */
    public void takePhoto() {
        if (fragment == null || fragment.getParentActivity() == null) {
            return;
        }
        try {
            // On Android 6 and later without camera permission, it only asks for the permission
            // with request code 19 and starts nothing on this call.
            if (Build.VERSION.SDK_INT >= 23 && fragment.getParentActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                fragment.getParentActivity().requestPermissions(new String[]{Manifest.permission.CAMERA}, 19);
                return;
            }
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File image = AndroidUtilities.generatePicturePath();
            // If no picture file could be made, the camera is started without an output target and
            // photoPath keeps its old value.
            if (image != null) {
                // From Android 7, handing a file Uri to another app is refused, so a FileProvider
                // content Uri with read and write grants is passed instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri uri = FileProvider.getUriForFile(fragment.getParentActivity(), "ir.velsavan.iptv.provider", image);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(image));
                }

                // Saved before launching, so onActivityResult knows where the photo was written.
                photoPath = image.getAbsolutePath();
            }
            fragment.startActivityForResult(takePictureIntent, 13);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /**
     * Shows the in-app media picker. On Android 6 and later it first needs storage write
     * permission; if that is missing, it asks with request code 4 and returns.
     */
    public void pickFromGallery() {
        if (fragment == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 23 && fragment != null && fragment.getParentActivity() != null) {
            if (fragment.getParentActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                fragment.getParentActivity().requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4);
                return;
            }
        }
        MediaPickerFragment mediaPickerFragment = new MediaPickerFragment(true, false, true, false, 0, null);
        mediaPickerFragment.setListener(new MediaPickerFragment.MediaPickerListener() {
            @Override
            public void onMediaSelected(ArrayList<SendingMediaInfo> photos) {
                // Only the first selected item is used, and an empty selection does nothing.
                if (!photos.isEmpty()) {
                    Bitmap scaledBitmap = ImageUtils.loadBitmap(photos.get(0).path, 800, 800, true);
                    processAvatarBitmap(scaledBitmap);
                }
            }

            @Override
            public void onOpenGallery() {
                try {
                    Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    photoPickerIntent.setType("image/*");
                    // The result comes back as request 14 and goes through the AvatarCropFragment
                    // screen.
                    fragment.startActivityForResult(photoPickerIntent, 14);
                } catch (Exception e) {
                    AppLogger.logException(e);
                }
            }
        });
        fragment.presentFragment(mediaPickerFragment);
    }

    // Uploads the thumbnail and then the main image to the messenger file server
    Observable<Integer> uploadUserAvatar(final ScaledImage scaledImageSmall, final ScaledImage scaledImageFull) {
        // One-element arrays act as holders the anonymous steps can write to, because captured
        // locals must be effectively final. AvatarUploadFlow reads them after both uploads.
        final long[] fileId = new long[1];
        final long[] smallFileId = new long[1];
        // Filled in stages: the thumbnail's id and dc_id before its bytes are sent, then its
        // receive hash after the send, then the same for the main file.
        final AvatarObject avatar = new AvatarObject();

        return Observable.just(0)
                .flatMap(new Function<Integer, Observable<MessangerOutput<RequestSendFileOutput>>>() {
                    @Override
                    public Observable<MessangerOutput<RequestSendFileOutput>> apply(Integer integer) throws Exception {
                        // Each file is first registered with a name, type and byte size. The reply
                        // supplies the id, dc_id, upload url and send hash used by the next step.
                        RequestSendFileInput requestSendFileInput = new RequestSendFileInput();
                        requestSendFileInput.file_name = "avatar.jpg";
                        requestSendFileInput.mime = "jpg";
                        // Size is the length of the scaled thumbnail file on disk.
                        requestSendFileInput.size = new File(scaledImageSmall.path).length();

                        return MessengerApi.getInstance().requestSendFile(requestSendFileInput);
                    }
                }).flatMap(new Function<MessangerOutput<RequestSendFileOutput>, Observable<MessangerOutput<SendFileOutput>>>() {
                    @Override
                    public Observable<MessangerOutput<SendFileOutput>> apply(final MessangerOutput<RequestSendFileOutput> requestSendFileOutputMessangerOutput) throws Exception {

                        File file2 = new File(scaledImageSmall.path);
                        FileInputStream fis = new FileInputStream(file2);
                        // The buffer is the file length plus 1000 spare bytes, and only the bytes
                        // read are kept. A 5,000-byte file gives a 6,000-byte buffer and, when
                        // read returns 5,000, a 5,000-byte upload array.
                        byte[] buffer = new byte[(int) file2.length() + 1000];
                        int readSize = fis.read(buffer);
                        ByteBuffer byteBuffer = ByteBuffer.allocate(readSize);
                        byteBuffer.put(buffer, 0, readSize);
                        byteBuffer.rewind();
                        byte[] smallBuffer = Arrays.copyOfRange(buffer, 0, readSize);

                        // Kept for the set-avatar request that AvatarUploadRequest builds later.
                        smallFileId[0] = requestSendFileOutputMessangerOutput.data.id;

                        avatar.thumbnail = new AvatarFileInline();
                        avatar.thumbnail.file_id = "" + requestSendFileOutputMessangerOutput.data.id;
                        avatar.thumbnail.dc_id = requestSendFileOutputMessangerOutput.data.dc_id;

                        return MessengerApi.getInstance().sendFile(requestSendFileOutputMessangerOutput.data.upload_url, smallBuffer, 1, 1, requestSendFileOutputMessangerOutput.data.access_hash_send, "" + requestSendFileOutputMessangerOutput.data.id);
                    }
                }).flatMap(new Function<MessangerOutput<SendFileOutput>, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> apply(MessangerOutput<SendFileOutput> sendFileOutputMessangerOutput) throws Exception {
                        // The receive hash from the send reply completes the thumbnail entry. The
                        // main file is registered only after this, so the two uploads run one
                        // after the other.
                        avatar.thumbnail.access_hash_rec = sendFileOutputMessangerOutput.data.access_hash_rec;
                        return Observable.just(0);
                    }
                }).flatMap(new Function<Integer, Observable<MessangerOutput<RequestSendFileOutput>>>() {
                    @Override
                    public Observable<MessangerOutput<RequestSendFileOutput>> apply(Integer integer) throws Exception {
                        RequestSendFileInput requestSendFileInput = new RequestSendFileInput();
                        requestSendFileInput.file_name = "avatar.jpg";
                        requestSendFileInput.mime = "jpg";
                        requestSendFileInput.size = new File(scaledImageFull.path).length();

                        return MessengerApi.getInstance().requestSendFile(requestSendFileInput);
                    }
                }).flatMap(new Function<MessangerOutput<RequestSendFileOutput>, Observable<MessangerOutput<SendFileOutput>>>() {
                    @Override
                    public Observable<MessangerOutput<SendFileOutput>> apply(final MessangerOutput<RequestSendFileOutput> fullRequestSendFileOutputMessangerOutput) throws Exception {
                        File file2 = new File(scaledImageFull.path);
                        FileInputStream fis = new FileInputStream(file2);
                        // Same read as for the thumbnail, sized from the main file.
                        byte[] buffer = new byte[(int) file2.length() + 1000];
                        int readSize = fis.read(buffer);
                        ByteBuffer byteBuffer = ByteBuffer.allocate(readSize);
                        byteBuffer.put(buffer, 0, readSize);
                        byteBuffer.rewind();

                        byte[] fullBuffer = Arrays.copyOfRange(buffer, 0, readSize);
                        // Main file id for the set-avatar request.
                        fileId[0] = fullRequestSendFileOutputMessangerOutput.data.id;

                        avatar.main = new AvatarFileInline();
                        avatar.main.file_id = "" + fullRequestSendFileOutputMessangerOutput.data.id;
                        avatar.main.dc_id = fullRequestSendFileOutputMessangerOutput.data.dc_id;

                        return MessengerApi.getInstance().sendFile(fullRequestSendFileOutputMessangerOutput.data.upload_url, fullBuffer, 1, 1, fullRequestSendFileOutputMessangerOutput.data.access_hash_send, "" + fullRequestSendFileOutputMessangerOutput.data.id);
                    }
                }).flatMap(new Function<MessangerOutput<SendFileOutput>, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> apply(MessangerOutput<SendFileOutput> fullSendFileOutputMessangerOutput) throws Exception {
                        // After this, both entries of avatar are complete. AvatarUploadFlow then
                        // either reports the object or sets it on the server.
                        avatar.main.access_hash_rec = fullSendFileOutputMessangerOutput.data.access_hash_rec;
                        return Observable.just(0);
                    }
                }).flatMap(new AvatarUploadFlow(this, avatar, fileId, smallFileId));
    }

    // Uploads both images to the Rubino file server and sets them as the profile photo
    Observable<Integer> uploadProfileAvatar(final ScaledImage scaledImageSmall, final ScaledImage scaledImageFull, String profileId) {
        // Holders for the id and receive hash of both files. The steps below write them, and the
        // final update request reads all four.
        final String[] fileId = new String[1];
        final String[] accessHashRec = new String[1];
        final String[] smallFileId = new String[1];
        final String[] smallAccessHashRec = new String[1];

        return Observable.just(1)
                .flatMap(new Function<Integer, Observable<MessangerOutput<RubinoRequestUploadFileOutput>>>() {
                    @Override
                    public Observable<MessangerOutput<RubinoRequestUploadFileOutput>> apply(Integer integer) throws Exception {
                        RubinoRequestUploadFileInput rubinoRequestUploadFileInput = new RubinoRequestUploadFileInput();
                        rubinoRequestUploadFileInput.file_name = "avatarThumb.jpg";
                        rubinoRequestUploadFileInput.file_size = new File(scaledImageSmall.path).length();
                        rubinoRequestUploadFileInput.file_type = RubinoRequestUploadFileInput.FileType.Picture;
                        // profileId here is the parameter, not the field; the messenger-first path
                        // passes null.
                        rubinoRequestUploadFileInput.profile_id = profileId;
                        return MessengerApi.getInstance().rubinoRequestUploadFile(rubinoRequestUploadFileInput);
                    }
                }).observeOn(Schedulers.io()).flatMap(new Function<MessangerOutput<RubinoRequestUploadFileOutput>, Observable<MessangerOutput<RubinoUploadFileOutput>>>() {
                    @Override
                    public Observable<MessangerOutput<RubinoUploadFileOutput>> apply(MessangerOutput<RubinoRequestUploadFileOutput> rubinoRequestUploadFileOutputMessangerOutput) throws Exception {

                        // The file id comes from the register reply, before any bytes are sent.
                        smallFileId[0] = rubinoRequestUploadFileOutputMessangerOutput.data.file_id;

                        File smallFile = new File(scaledImageSmall.path);
                        FileInputStream fis = new FileInputStream(smallFile);
                        // Same length-plus-1000 buffer as in uploadUserAvatar; only the readSize
                        // bytes read are sent.
                        byte[] buffer = new byte[(int) smallFile.length() + 1000];
                        int readSize = fis.read(buffer);
                        ByteBuffer byteBuffer = ByteBuffer.allocate(readSize);
                        byteBuffer.put(buffer, 0, readSize);
                        byteBuffer.rewind();
                        byte[] smallBuffer = Arrays.copyOfRange(buffer, 0, readSize);
                        return MessengerApi.getInstance().rubinoUploadFile(rubinoRequestUploadFileOutputMessangerOutput.data.server_url, smallBuffer, 1, 1, rubinoRequestUploadFileOutputMessangerOutput.data.hash_file_request, rubinoRequestUploadFileOutputMessangerOutput.data.file_id);
                    }
                }).observeOn(Schedulers.io()).flatMap(new Function<MessangerOutput<RubinoUploadFileOutput>, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> apply(MessangerOutput<RubinoUploadFileOutput> rubinoUploadFileOutputMessangerOutput) throws Exception {
                        // The thumbnail is done, and the main file is registered only after this.
                        smallAccessHashRec[0] = rubinoUploadFileOutputMessangerOutput.data.hash_file_receive;
                        return Observable.just(1);
                    }
                }).observeOn(Schedulers.io()).flatMap(new Function<Integer, Observable<MessangerOutput<RubinoRequestUploadFileOutput>>>() {
                    @Override
                    public Observable<MessangerOutput<RubinoRequestUploadFileOutput>> apply(Integer integer) throws Exception {
                        RubinoRequestUploadFileInput rubinoRequestUploadFileInput = new RubinoRequestUploadFileInput();
                        rubinoRequestUploadFileInput.file_name = "avatarMain.jpg";
                        rubinoRequestUploadFileInput.file_size = new File(scaledImageFull.path).length();
                        rubinoRequestUploadFileInput.file_type = RubinoRequestUploadFileInput.FileType.Picture;
                        rubinoRequestUploadFileInput.profile_id = profileId;
                        return MessengerApi.getInstance().rubinoRequestUploadFile(rubinoRequestUploadFileInput);
                    }
                }).observeOn(Schedulers.io()).flatMap(new Function<MessangerOutput<RubinoRequestUploadFileOutput>, Observable<MessangerOutput<RubinoUploadFileOutput>>>() {
                    @Override
                    public Observable<MessangerOutput<RubinoUploadFileOutput>> apply(MessangerOutput<RubinoRequestUploadFileOutput> rubinoRequestUploadFileOutputMessangerOutput) throws Exception {
                        fileId[0] = rubinoRequestUploadFileOutputMessangerOutput.data.file_id;
                        File file2 = new File(scaledImageFull.path);
                        FileInputStream fis = new FileInputStream(file2);
                        byte[] buffer = new byte[(int) file2.length() + 1000];
                        int readSize = fis.read(buffer);
                        ByteBuffer byteBuffer = ByteBuffer.allocate(readSize);
                        byteBuffer.put(buffer, 0, readSize);
                        byteBuffer.rewind();

                        byte[] fullBuffer = Arrays.copyOfRange(buffer, 0, readSize);
                        return MessengerApi.getInstance().rubinoUploadFile(rubinoRequestUploadFileOutputMessangerOutput.data.server_url, fullBuffer, 1, 1, rubinoRequestUploadFileOutputMessangerOutput.data.hash_file_request, rubinoRequestUploadFileOutputMessangerOutput.data.file_id);
                    }
                }).observeOn(Schedulers.io()).flatMap(new Function<MessangerOutput<RubinoUploadFileOutput>, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> apply(MessangerOutput<RubinoUploadFileOutput> rubinoUploadFileOutputMessangerOutput) throws Exception {
                        // After this, all four holders are set, because each is written by a step
                        // that had to emit before the next could run.
                        accessHashRec[0] = rubinoUploadFileOutputMessangerOutput.data.hash_file_receive;
                        return Observable.just(1);
                    }
                }).observeOn(Schedulers.io()).flatMap(new Function<Integer, Observable<MessangerOutput<RubinoUpdateProfilePhotoOutput>>>() {
                    @Override
                    public Observable<MessangerOutput<RubinoUpdateProfilePhotoOutput>> apply(Integer integer) throws Exception {
                        RubinoUpdateProfilePhotoInput rubinoRequestUpdatePhotoInput = new RubinoUpdateProfilePhotoInput();
                        // The update pairs each file id with its own receive hash, for both the
                        // main file and the thumbnail.
                        rubinoRequestUpdatePhotoInput.file_id = fileId[0];
                        rubinoRequestUpdatePhotoInput.hash_file_receive = accessHashRec[0];
                        rubinoRequestUpdatePhotoInput.thumbnail_file_id = smallFileId[0];
                        rubinoRequestUpdatePhotoInput.thumbnail_hash_file_receive = smallAccessHashRec[0];
                        rubinoRequestUpdatePhotoInput.profile_id = profileId;

                        return MessengerApi.getInstance().rubinoUpdateProfilePhoto(rubinoRequestUpdatePhotoInput);
                    }
                }).flatMap(new Function<MessangerOutput<RubinoUpdateProfilePhotoOutput>, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> apply(MessangerOutput<RubinoUpdateProfilePhotoOutput> rubinoUpdateProfilePhotoOutputMessangerOutput) throws Exception {
                        // No step switches back to the main thread before this call, so the
                        // listener gets it on the thread that delivered the update reply.
                        listener.onPhotoPathSet(scaledImageFull.path);

                        // When the reply holds the profile, the repository is updated with avatar
                        // as the only changed parameter.
                        if (rubinoUpdateProfilePhotoOutputMessangerOutput.data.profile != null) {
                            InstaProfileObject instaProfileObject = rubinoUpdateProfilePhotoOutputMessangerOutput.data.profile;
                            Set<RubinoProfileObject.UpdatedParameterEnum> updatedParameterEnumSet = new HashSet<>();
                            updatedParameterEnumSet.add(RubinoProfileObject.UpdatedParameterEnum.avatar);
                            RubinoRepository.getInstance().updateProfile(RubinoProfileObject.createFromOldObject(instaProfileObject), updatedParameterEnumSet);
                        }
                        // Posted whether or not the reply held a profile.
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.instaProfilePhotoUploadFinished);
                        return Observable.just(1);
                    }
                });
    }

    /**
     * onThumbnailReady and onAvatarUploaded come only from the messenger path. onPhotoPathSet
     * comes only from the profile path.
     */
    public interface AvatarUploadListener {
        void onPhotoPathSet(String photoPath);

        void onUploadStarted();

        void onThumbnailReady(FileInlineObject avatar_thumbnail);

        void onAvatarUploaded(AvatarObject avatar);

        void onUploadFailed();
    }
}
