/*
 * Lets the user choose the chat background from server-supplied images and colors or from a picked
 * photo, previews the choice, and saves it both on the server and in the local appearance
 * settings. The server list is fetched when the fragment is created and merged by
 * buildWallpaperList with the current setting, so the active background is preselected. Confirming
 * a list entry sends a setting map through saveSettings. A picked photo instead goes through two
 * chained uploads driven by upload notifications, after which submitWallpaper registers the
 * result. Network and download waits swap the done button for a spinner through showProgress.
 */
package ir.velsavan.iptv.fragment.messanger;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import ir.jallavan.messenger.NotificationCenter;
import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.messenger.LocaleHelper;
import ir.jallavan.rghapp.Theme;
import ir.velsavan.iptv.logging.AppLogger;
import ir.jallavan.rghapp.components.CustomLinearLayoutManager;
import ir.jallavan.rghapp.components.FileLoader;
import ir.jallavan.rghapp.components.ProgressView;
import ir.jallavan.rghapp.components.RecyclerBase;
import ir.jallavan.rghapp.components.RecyclerListView;
import ir.jallavan.ui.ActionBar.ActionBar;
import ir.jallavan.ui.ActionBar.ActionBarMenu;
import ir.jallavan.ui.ActionBar.ActionBarMenuItem;
import ir.jallavan.ui.ActionBar.AlertDialog;
import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.jallavan.ui.Components.RadialProgressView;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.helper.AppHelper;
import ir.velsavan.iptv.helper.ImageUtils;
import ir.velsavan.iptv.messangerUploaderV2.FileUploadOperationMessenger;
import ir.velsavan.iptv.messangerUploaderV2.UploadManager;
import ir.velsavan.iptv.model.ColorObject;
import ir.velsavan.iptv.model.FileInlineObject;
import ir.velsavan.iptv.model.FragmentType;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.messenger.AddWallpaperInput;
import ir.velsavan.iptv.model.messenger.AddWallpaperOutput;
import ir.velsavan.iptv.model.messenger.AppearanceSettingObject;
import ir.velsavan.iptv.model.messenger.ChatBackGroundObject;
import ir.velsavan.iptv.model.messenger.GetWallpapersInput;
import ir.velsavan.iptv.model.messenger.SetSettingInput;
import ir.velsavan.iptv.model.messenger.SetSettingOutput;
import ir.velsavan.iptv.model.messenger.TL_WallpaperObject;
import ir.velsavan.iptv.model.messenger.WallpaperCell;
import ir.velsavan.iptv.model.messenger.WallpaperObject;
import ir.velsavan.iptv.model.messenger.WallpapersOutput;
import ir.ralbefen.messenger.manager.MessengerPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import ir.jallavan.rghapp.ImagePicker;

public class WallpapersFragment extends BaseFragment implements NotificationCenter.NotificationObserver {

    /**
     * Entries shown after the picker cell: image wallpapers first, then colors, then possibly the
     * current background if the server list lacks it; each entry's id equals its position here.
     */
    private ArrayList<TL_WallpaperObject> wallpapers = new ArrayList<>();
    /**
     * Which entry is chosen: 0 to size-1 point into wallpapers, and -1 marks a photo picked from
     * the device.
     */
    private int selectedIndex = 0;

    private ActionBarMenuItem doneMenuItem;
    private ProgressView doneProgressView;

    private AnimatorSet animatorSet;
    private RecyclerListView wallpaperList;
    private ImageView previewImage;
    private FrameLayout loadingLayout;
    private View spinnerView;
    private WallpaperAdapter wallpaperAdapter;
    private ImagePicker imagePicker;

    /**
     * The entry last drawn by updatePreview; the FILE_LOADED handler compares downloads against
     * its main file.
     */
    private TL_WallpaperObject selectedWallpaper;
    private boolean hasPickedImage;
    private File pickedFile;
    private int pickedRotation;
    /**
     * Id of the upload this screen is currently waiting for; it is replaced when the second upload
     * starts, so notifications for the first one stop matching.
     */
    private int uploadId;
    private File compressedFile;
    /**
     * Stays null until the first upload of a picked photo completes; the upload handler uses this
     * null check to tell the first completion from the second.
     */
    private String mainFileId;
    private String thumbnailFileId;
    /**
     * Setting parameters keyed by enum names, sent by saveSettings and read back in its success
     * handler to update the local settings.
     */
    Map<String, Object> pendingSettings = new HashMap<>();

    /**
     * Marks the fragment as part of the messenger screens under a fixed name.
     */
    public WallpapersFragment() {
        fragmentType = FragmentType.Messenger;
        fragmentName = "WallpapersActivity";
    }

    @Override
    public View createView(final Context context) {

        // A picked photo becomes the pending choice; every upload field is reset so the next save
        // starts a fresh two-step upload with the first completion treated as the main file.
        imagePicker = new ImagePicker(getParentActivity(), WallpapersFragment.this, new ImagePicker.PickerCallback() {
            @Override
            public void onImagePicked(File file, Bitmap bitmap, boolean isCamera) {
                selectedIndex = -1;
                hasPickedImage = true;
                pickedRotation = 0;
                pickedFile = file;
                mainFileId = null;
                thumbnailFileId = null;
                uploadId = 0;

                previewImage.getDrawable();
                previewImage.setImageBitmap(bitmap);
            }

            @Override
            public void onCancel() {

            }
        });

        actionBar.setBackButtonImage(R.drawable.ic_arrow_back_white);
        actionBar.setAllowOverlayTitle(true);
        actionBar.setTitle("پس زمینه گفتگو");
        actionBar.getTitleTextView().setPadding(0, 0, 0, 0);
        // Menu ids: -1 is back, 1 is the done button, 2 is the delete entry under the overflow
        // item (id 10) built in setupActionBar.
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuItemListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                } else if (id == 2) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
                    builder.setMessage("آیا می خواهید عکس ها را حذف کنید؟");
                    builder.setTitle(LocaleHelper.getString(R.string.AppNameFarsi));
                    builder.setPositiveButton(LocaleHelper.getStringFor("OK", R.string.OK), (di, which) -> confirmDelete(di, which));
                    builder.setNegativeButton(LocaleHelper.getStringFor("Cancel", R.string.Cancel), null);
                    showDialog(builder.create());
                } else if (id == 1) {
                    // Any index outside the list, including -1 for a picked photo, takes the
                    // upload path; a valid index takes the settings path.
                    if (selectedIndex < 0 || selectedIndex >= wallpapers.size()) {
                        // a picked image (index -1) is copied, compressed and uploaded
                        boolean fileOk = false;
                        if (selectedIndex == -1) {
                            File sourceFile = pickedFile;
                            File fileMain = new File(AppHelper.getCacheDir(ApplicationLoader.applicationContext), "wallpaper.jpg");
                            try {
                                // The scaled, compressed copy is kept for the second upload, which
                                // the upload handler starts after the first one finishes.
                                compressedFile = new File(ImageUtils.saveCompressed(ImageUtils.scaleImage(pickedFile.getPath(), 200, 600, false)));
                                fileOk = AndroidUtilities.copyFile(sourceFile, fileMain);
                            } catch (Exception e) {
                                AppLogger.logException(e);
                            }
                        }

                        // fileOk is true only if the copy into the cache succeeded, so a failed
                        // copy or a non-picked index leaves the screen idle without showing
                        // progress.
                        if (fileOk) {
                            // The id is stored before the upload starts so didReceivedNotification
                            // can match the completion event to this request.
                            uploadId = AndroidUtilities.generateUploadId();
                            UploadManager.getInstance().startUpload(pickedFile, uploadId);
                            showProgress(true);
                        }
                    } else {
                        TL_WallpaperObject newWallpaper = wallpapers.get(selectedIndex);
                        if (newWallpaper != null) {
                            // The map is reused and cleared, so a color choice never carries a
                            // leftover wallpaper key from an earlier attempt, which would confuse
                            // the checks in saveSettings.
                            if (pendingSettings == null) {
                                pendingSettings = new HashMap<>();
                            }
                            pendingSettings.clear();

                            // An entry holds either a color or an image file; an entry with
                            // neither leaves the map empty, and saveSettings then returns without
                            // a request.
                            if (newWallpaper.colorObject != null) {
                                pendingSettings.put(AppearanceSettingObject.ParameterNameEnum.chat_background_type.name(), ChatBackGroundObject.BackGroundTypeEnum.Color.name());
                                pendingSettings.put(AppearanceSettingObject.ParameterNameEnum.chat_background_color.name(), newWallpaper.colorObject);
                            } else if (newWallpaper.wallpaperObjectFile != null) {
                                pendingSettings.put(AppearanceSettingObject.ParameterNameEnum.chat_background_type.name(), ChatBackGroundObject.BackGroundTypeEnum.Wallpaper.name());
                                pendingSettings.put(AppearanceSettingObject.ParameterNameEnum.chat_background_wallpaper.name(), newWallpaper.wallpaperObjectFile);
                            }
                            saveSettings();
                        }
                    }
                }
            }

            // Confirming the delete dialog asks the server for the wallpaper list again and
            // applies the background it reports back.
            private void confirmDelete(DialogInterface dialog, int whichButton) {
                fetchAndApplyBackground();

            }
        });

        setupActionBar();
        FrameLayout frameLayout = new FrameLayout(context);
        fragmentView = frameLayout;

        previewImage = new ImageView(context);
        previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        frameLayout.addView(previewImage, LayoutHelper.createFrame(-1, -1));
        // Returning true consumes every touch on the preview, so it is not passed on to views
        // behind it.
        previewImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Overlay holding the spinner and radial progress; it starts hidden, and showProgress
        // fades it in and out.
        loadingLayout = new FrameLayout(context);
        loadingLayout.setVisibility(View.INVISIBLE);
        frameLayout.addView(loadingLayout, LayoutHelper.createFrame(-1, -1, Gravity.LEFT | Gravity.TOP, 0, 0, 0, 52));

        spinnerView = new View(context);
        spinnerView.setBackgroundResource(R.drawable.system_loader);

        loadingLayout.addView(spinnerView, LayoutHelper.createFrame(36, 36, Gravity.CENTER));

        RadialProgressView radialProgressView = new RadialProgressView(context);
        radialProgressView.setSize(AndroidUtilities.dp(28));

        radialProgressView.setProgressColor(0xff212121);
        loadingLayout.addView(radialProgressView, LayoutHelper.createFrame(32, 32, Gravity.CENTER));

        wallpaperList = new RecyclerListView(context);
        wallpaperList.setClipToPadding(false);
        // Sets the same layout direction only where the API that provides it exists (level 17 and
        // up), so the list order does not flip in right-to-left locales.
        wallpaperList.setTag(8);
        if (Build.VERSION.SDK_INT >= 17)
            wallpaperList.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        wallpaperList.setPadding(AndroidUtilities.dp(40), 0, AndroidUtilities.dp(40), 0);
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        wallpaperList.setLayoutManager(layoutManager);
        wallpaperList.setDisallowInterceptTouchEvents(true);
        wallpaperList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        wallpaperList.setAdapter(wallpaperAdapter = new WallpaperAdapter(context));
        frameLayout.addView(wallpaperList, LayoutHelper.createFrame(-1, 102, Gravity.LEFT | Gravity.BOTTOM));
        // Position 0 is the picker cell; other positions are shifted down by one into wallpapers,
        // so position 3 selects wallpapers.get(2).
        wallpaperList.setOnItemClickListener(new RecyclerListView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position == 0) {
                    imagePicker.openPicker(false);
                } else {
                    TL_WallpaperObject f = wallpapers.get(position - 1);
                    // Rebinding every cell redraws the selection marks, since each cell is handed
                    // selectedIndex when bound.
                    wallpaperAdapter.notifyDataSetChanged();
                    selectedIndex = position - 1;
                    updatePreview();
                }
            }
        });

        // Draws the initial selection, which may already be known if the wallpaper list arrived
        // before the view was built.
        updatePreview();

        return fragmentView;
    }

    /**
     * Registers the two uploaded files (main and compressed) as a wallpaper; on success the
     * returned wallpaper becomes the stored background, the theme reloads and the screen closes.
     */
    private void submitWallpaper() {
        AddWallpaperInput addWallpaperInput = new AddWallpaperInput();
        addWallpaperInput.main_file_id = mainFileId;
        addWallpaperInput.thumbnail_file_id = thumbnailFileId;
        compositeDisposable.add(MessengerApi.getInstance().addWallpaper(addWallpaperInput).subscribeWith(new DisposableObserver<MessangerOutput<AddWallpaperOutput>>() {
            @Override
            public void onNext(MessangerOutput<AddWallpaperOutput> output) {
                // A fresh background object replaces any earlier color setting, so only the
                // wallpaper fields and type are set.
                MessengerPreferences.getInstance().getAppearanceSettings().chat_background = new ChatBackGroundObject();
                MessengerPreferences.getInstance().getAppearanceSettings().chat_background.chat_background_wallpaper = output.data.wallpaper;
                MessengerPreferences.getInstance().getAppearanceSettings().chat_background.chat_background_type = ChatBackGroundObject.BackGroundTypeEnum.Wallpaper;
                MessengerPreferences.getInstance().setAppearanceSettings(MessengerPreferences.getInstance().getAppearanceSettings());
                Theme.refreshAppearance();
                finishFragment();
            }

            @Override
            public void onError(Throwable e) {

                // On failure only the spinner is hidden; the upload ids stay set.
                showProgress(false);
            }

            @Override
            public void onComplete() {

            }
        }));
    }

    /**
     * Fetches the colors and images offered by the server and rebuilds the list, which also sets
     * selectedIndex to the active background when it is found.
     */
    private void loadWallpapers() {
        compositeDisposable.add(MessengerApi.getInstance().getWallpapers(new GetWallpapersInput()).subscribeWith(new DisposableObserver<MessangerOutput<WallpapersOutput>>() {
            @Override
            public void onNext(MessangerOutput<WallpapersOutput> output) {
                // A null response or missing data leaves the current list untouched.
                if (output != null && output.data != null) {
                    wallpapers = buildWallpaperList(output.data.chat_background_colors, output.data.chat_background_wallpapers);
                    if (wallpaperAdapter != null) {
                        wallpaperAdapter.notifyDataSetChanged();
                    }
                    updatePreview();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        }));
    }

    /**
     * Same fetch as loadWallpapers, but it then replaces the stored chat background with
     * new_chat_background from the response and reloads the theme.
     */
    private void fetchAndApplyBackground() {
        compositeDisposable.add(MessengerApi.getInstance().getWallpapers(new GetWallpapersInput()).subscribeWith(new DisposableObserver<MessangerOutput<WallpapersOutput>>() {
            @Override
            public void onNext(MessangerOutput<WallpapersOutput> output) {
                if (output != null && output.data != null) {
                    wallpapers = buildWallpaperList(output.data.chat_background_colors, output.data.chat_background_wallpapers);
                    if (wallpaperAdapter != null) {
                        wallpaperAdapter.notifyDataSetChanged();
                    }
                    updatePreview();
                    AppearanceSettingObject appearanceSettings = MessengerPreferences.getInstance().getAppearanceSettings();
                    appearanceSettings.chat_background = output.data.new_chat_background;
                    MessengerPreferences.getInstance().setAppearanceSettings(appearanceSettings);
                    Theme.refreshAppearance();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        }));
    }

    /**
     * Sends pendingSettings to the server and, only after success, mirrors the change into local
     * appearance settings and closes the screen.
     */
    private void saveSettings() {
        if (pendingSettings == null || pendingSettings.isEmpty()) {
            return;
        }
        // Progress shows only once the map is known to be non-empty, so an empty map never leaves
        // the spinner running.
        showProgress(true);

        SetSettingInput setSettingInput = new SetSettingInput(pendingSettings);
        compositeDisposable.add(MessengerApi.getInstance().setSetting(setSettingInput).subscribeWith(new DisposableObserver<MessangerOutput<SetSettingOutput>>() {
            @Override
            public void onNext(MessangerOutput<SetSettingOutput> output) {
                showProgress(false);

                AppearanceSettingObject appearanceSettings = MessengerPreferences.getInstance().getAppearanceSettings();
                try {
                    // A color key wins over a wallpaper key; the done handler puts only one of
                    // them per save.
                    if (pendingSettings.get(AppearanceSettingObject.ParameterNameEnum.chat_background_color.name()) != null) {
                        if (appearanceSettings.chat_background == null) {
                            appearanceSettings.chat_background = new ChatBackGroundObject();
                        }
                        appearanceSettings.chat_background.chat_background_type = ChatBackGroundObject.BackGroundTypeEnum.Color;
                        appearanceSettings.chat_background.chat_background_color = (ColorObject) pendingSettings.get(AppearanceSettingObject.ParameterNameEnum.chat_background_color.name());
                    } else if (pendingSettings.get(AppearanceSettingObject.ParameterNameEnum.chat_background_wallpaper.name()) != null) {
                        if (appearanceSettings.chat_background == null) {
                            appearanceSettings.chat_background = new ChatBackGroundObject();
                        }
                        appearanceSettings.chat_background.chat_background_type = ChatBackGroundObject.BackGroundTypeEnum.Wallpaper;
                        appearanceSettings.chat_background.chat_background_wallpaper = (WallpaperObject) pendingSettings.get(AppearanceSettingObject.ParameterNameEnum.chat_background_wallpaper.name());
                    }
                    MessengerPreferences.getInstance().setAppearanceSettings(appearanceSettings);

                    Theme.refreshAppearance();
                } catch (Exception e) {
                }
                finishFragment();
            }

            @Override
            public void onError(Throwable e) {
                // On error the screen stays open with the done button enabled again, so the user
                // can retry.
                showProgress(false);
            }

            @Override
            public void onComplete() {

            }
        }));
    }

    /**
     * Merges the server offer with the current setting: images are listed before colors, and the
     * current background is matched by wallpaper_id for images or by color value for colors.
     */
    private ArrayList<TL_WallpaperObject> buildWallpaperList(ArrayList<ColorObject> colorList, ArrayList<WallpaperObject> wallpaperObjects) {
        ArrayList<TL_WallpaperObject> list = new ArrayList<>();
        TL_WallpaperObject selectedWallpaper = null;
        AppearanceSettingObject appearanceSettings = MessengerPreferences.getInstance().getAppearanceSettings();

        // The current background becomes a candidate only if its type has the matching payload; a
        // Color type with no color object yields no candidate.
        if (appearanceSettings.chat_background != null) {
            if (appearanceSettings.chat_background.chat_background_type == ChatBackGroundObject.BackGroundTypeEnum.Color && appearanceSettings.chat_background.chat_background_color != null) {
                selectedWallpaper = new TL_WallpaperObject();
                selectedWallpaper.colorObject = appearanceSettings.chat_background.chat_background_color;
                selectedWallpaper.chat_background_type = appearanceSettings.chat_background.chat_background_type;
            } else if (appearanceSettings.chat_background.chat_background_type == ChatBackGroundObject.BackGroundTypeEnum.Wallpaper && appearanceSettings.chat_background.chat_background_wallpaper != null) {
                selectedWallpaper = new TL_WallpaperObject();
                selectedWallpaper.wallpaperObjectFile = appearanceSettings.chat_background.chat_background_wallpaper;
                selectedWallpaper.chat_background_type = appearanceSettings.chat_background.chat_background_type;
            }
        }

        boolean selectedWasInList = false;
        // Stays -1 unless a match is found; the selectedWasInList flag stops later duplicates from
        // moving the match.
        int i = -1;
        if (wallpaperObjects != null) {
            for (WallpaperObject f : wallpaperObjects) {
                TL_WallpaperObject item = new TL_WallpaperObject();
                item.wallpaperObjectFile = f;
                list.add(item);
                if (!selectedWasInList && selectedWallpaper != null && selectedWallpaper.chat_background_type == ChatBackGroundObject.BackGroundTypeEnum.Wallpaper) {
                    if (selectedWallpaper.wallpaperObjectFile != null && selectedWallpaper.wallpaperObjectFile.wallpaper_id.equals(item.wallpaperObjectFile.wallpaper_id)) {
                        i = list.indexOf(item);
                        selectedWasInList = true;
                    }
                }
            }
        }

        if (colorList != null) {
            for (ColorObject f : colorList) {
                TL_WallpaperObject item = new TL_WallpaperObject();
                item.colorObject = f;
                list.add(item);
                if (!selectedWasInList && selectedWallpaper != null && selectedWallpaper.chat_background_type == ChatBackGroundObject.BackGroundTypeEnum.Color) {
                    // Colors match by their integer value. For example, with 3 images and 4 colors
                    // where the current color equals the second color, that entry lands at
                    // position 3 + 1 = 4, so selectedIndex becomes 4.
                    if (selectedWallpaper.colorObject != null && selectedWallpaper.colorObject.getColor() == item.colorObject.getColor()) {
                        i = list.indexOf(item);
                        selectedWasInList = true;
                    }
                }
            }
        }

        // A current background the server no longer lists is appended at the end so it still
        // appears; in that case selectedIndex is left as it was.
        if (selectedWallpaper != null) {
            if (selectedWasInList) {
                selectedIndex = i;
            } else {
                list.add(selectedWallpaper); // don't add custom wallpaper at first
            }
        }

        // Ids are rewritten to list positions, so they match selectedIndex and the adapter
        // positions minus one.
        for (TL_WallpaperObject wallpaperObject : list) {
            wallpaperObject.id = list.indexOf(wallpaperObject);
        }
        return list;
    }

    /**
     * Builds the done button (id 1) with a progress view layered inside it and hidden, plus an
     * overflow item holding the delete entry (id 2).
     */
    private void setupActionBar() {
        ActionBarMenu menu = actionBar.createMenu();
        menu.clearItems();
        doneMenuItem = menu.addItemWithWidth(1, R.drawable.ic_done, AndroidUtilities.dp(56));
        doneProgressView = new ProgressView(ApplicationLoader.applicationContext, 1);
        doneMenuItem.addView(doneProgressView, LayoutHelper.createFrame(-1, -1));
        doneProgressView.setVisibility(View.INVISIBLE);
        ActionBarMenuItem item2 = menu.addItem(10, R.drawable.ic_ab_other);
        item2.addSubItem(2, "حذف عکس های بارگذاری شده");
    }

    /**
     * Redraws the preview for selectedIndex: colors are painted directly, downloaded images are
     * shown from disk, and missing images get a grey background while a download starts. Any
     * exception, for example a preview not created yet when the list arrives early, is swallowed.
     */
    private void updatePreview() {

        try {
            if (selectedIndex >= 0 && selectedIndex < wallpapers.size()) {
                selectedWallpaper = wallpapers.get(selectedIndex);
                if (selectedWallpaper != null && selectedWallpaper.colorObject != null) { // load a color wallpaper
                    previewImage.setImageBitmap(null);
                    previewImage.setBackgroundColor(selectedWallpaper.colorObject.getColor());
                    showProgress(false);
                } else {
                    if (selectedWallpaper != null && selectedWallpaper.wallpaperObjectFile != null) { // load an image wallpaper
                        // If the main file is not on disk, FileLoader fetches it, and the
                        // FILE_LOADED notification calls this method again to show it.
                        File path = selectedWallpaper.wallpaperObjectFile.main.getDownloadedFile();
                        if (path.exists()) {
                            previewImage.setImageURI(Uri.fromFile(path));
                            showProgress(false);
                        } else {
                            previewImage.setImageDrawable(null);
                            previewImage.setBackgroundResource(R.color.grey_50);
                            showProgress(true);
                            FileLoader.getInstance().loadFile(selectedWallpaper.wallpaperObjectFile.main);
                        }
                    } else {
                        if (selectedIndex == -1 && pickedFile.exists()) {
                            previewImage.setImageURI(Uri.fromFile(pickedFile));
                            showProgress(false);
                        } else {
                            showProgress(false);
                        }
                    }
                }
            }
        } catch (Throwable ignore) {

        }
    }

    /**
     * Cross-fades the done icon and the loading overlay over 150 ms, and enables the done item
     * only while no work is pending. It does nothing until setupActionBar has created the done
     * item.
     */
    private void showProgress(final boolean show) {
        if (doneMenuItem == null) {
            return;
        }
        if (animatorSet != null) {
            // Cancelling the running set fires its cancel callback, which clears the field; the
            // end callback that follows then skips, so a stale animation never hides views the new
            // one needs.
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();
        if (show) {
            loadingLayout.setVisibility(View.VISIBLE);
            doneMenuItem.setEnabled(false);
            animatorSet.playTogether(ObjectAnimator.ofFloat(doneMenuItem.getImageView(), "scaleX", 0.1f), ObjectAnimator.ofFloat(doneMenuItem
                    .getImageView(), "scaleY", 0.1f), ObjectAnimator.ofFloat(doneMenuItem.getImageView(), "alpha", 0.0f), ObjectAnimator.ofFloat
                    (loadingLayout, "scaleX", 1.0f), ObjectAnimator.ofFloat(loadingLayout, "scaleY", 1.0f), ObjectAnimator.ofFloat
                    (loadingLayout, "alpha", 1.0f));
        } else {
            // The icon is made visible before it fades back in, because the end of a show
            // animation hides it.
            doneMenuItem.getImageView().setVisibility(View.VISIBLE);
            doneMenuItem.setEnabled(true);
            animatorSet.playTogether(ObjectAnimator.ofFloat(loadingLayout, "scaleX", 0.1f), ObjectAnimator.ofFloat(loadingLayout, "scaleY", 0.1f), ObjectAnimator
                    .ofFloat(loadingLayout, "alpha", 0.0f), ObjectAnimator.ofFloat(doneMenuItem.getImageView(), "scaleX", 1.0f), ObjectAnimator
                    .ofFloat(doneMenuItem.getImageView(), "scaleY", 1.0f), ObjectAnimator.ofFloat(doneMenuItem.getImageView(), "alpha", 1.0f));
        }
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                if (animatorSet != null && animatorSet.equals(animation)) {
                    animatorSet = null;
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Views are hidden only when the finished set is still the current one, that is,
                // when it was not cancelled.
                if (animatorSet != null && animatorSet.equals(animation)) {
                    if (!show) {
                        loadingLayout.setVisibility(View.INVISIBLE);
                    } else {
                        doneMenuItem.getImageView().setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        animatorSet.setDuration(150);
        animatorSet.start();
    }

    /**
     * Supplies one picker cell at position 0, followed by one cell per wallpapers entry; every
     * cell has the same WallpaperCell type.
     */
    private class WallpaperAdapter extends RecyclerListView.RecyclerAdapter {

        private Context context;

        public WallpaperAdapter(Context ctx) {
            context = ctx;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public boolean isEnabled(RecyclerBase.ItemViewHolder holder) {
            return true;
        }

        @Override
        public int getItemCount() {
            // The extra cell is the picker, so an empty list still shows one cell.
            return wallpapers.size() + 1;
        }

        @Override
        public void onBindViewHolder(RecyclerBase.ItemViewHolder holder, int position) {
            WallpaperCell cell = (WallpaperCell) holder.itemView;
            if (position == 0) {
                // The picker cell gets no wallpaper object; the cell still receives selectedIndex
                // when it is bound.
                cell.setWallpaper(null, selectedIndex, null, false);
            } else {
                cell.setWallpaper(wallpapers.get(position - 1), selectedIndex, null, false);
            }
        }

        @Override
        public RecyclerBase.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            WallpaperCell wallpaperCell = new WallpaperCell(context);
            return new RecyclerListView.ItemHolder(wallpaperCell);
        }
    }

    /**
     * Drives the two-step upload of a picked photo, clears waiting on failure, and refreshes the
     * preview when a downloaded wallpaper file arrives. Events are handled only when their upload
     * task id equals uploadId.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.FILE_UPLOADED) {

            FileUploadOperationMessenger operation = (FileUploadOperationMessenger) args[0];
            if (uploadId == operation.uploadTask.id) {
                if (mainFileId == null) {
                    // First completion: the finished id becomes the main file id, the original
                    // photo is copied on an io thread into the pictures folder named after that
                    // id, and the compressed copy is uploaded next under a new uploadId.
                    mainFileId = operation.uploadId + "";
                    Observable.just(0).observeOn(Schedulers.io())
                            .doOnNext(new Consumer<Integer>() {
                                @Override
                                public void accept(Integer integer) throws Exception {
                                    AndroidUtilities.copyFile(pickedFile, new File(AppHelper.getPicturesDir(),
                                            mainFileId + ".jpg"));
                                }
                            })
                            .subscribe(new DisposableObserver<Integer>() {
                                @Override
                                public void onNext(Integer o) {

                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onComplete() {

                                }
                            });

                    uploadId = AndroidUtilities.generateUploadId();
                    UploadManager.getInstance().startUpload(compressedFile, uploadId);
                } else {
                    // Second completion is the compressed copy; with both ids known, the wallpaper
                    // is registered on the server.
                    thumbnailFileId = operation.uploadId + "";
                    submitWallpaper();
                }
            }
        } else if (id == NotificationCenter.FILE_UPLOAD_FAILED) {
            // the picked image could not be sent: the screen stops waiting, and a save sends it again from the main file
            if (uploadId == ((FileUploadOperationMessenger) args[0]).uploadTask.id) {
                // Clearing mainFileId makes the next completion count as a main-file upload again.
                mainFileId = null;
                showProgress(false);
            }
        } else if (id == NotificationCenter.FILE_UPLOAD_PROGRESS) {
            FileUploadOperationMessenger operation = (FileUploadOperationMessenger) args[0];
            int taskId = operation.uploadTask.id;
        } else if (id == NotificationCenter.FILE_LOADED) {
            try {
                FileInlineObject fileLocation = (FileInlineObject) args[0];
                // File ids are compared with ==; the preview is refreshed only for the selected
                // wallpaper's main file.
                if (fileLocation.file_id == selectedWallpaper.wallpaperObjectFile.main.file_id) {
                    updatePreview();
                }
                // The spinner is hidden after any loaded file, and exceptions such as a color
                // entry without a file are ignored.
                showProgress(false);
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands picker and camera results to the image picker, which reports them through the
        // callback set in createView.
        imagePicker.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onFragmentCreate() {
        super.onFragmentCreate();
        // The list request starts before the view exists; its handlers tolerate the missing
        // adapter and view.
        loadWallpapers();

        // These four subscriptions are matched by the removals in onFragmentDestroy.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.FILE_UPLOADED);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.FILE_UPLOAD_PROGRESS);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.FILE_UPLOAD_FAILED);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.FILE_LOADED);
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        imagePicker.onDestroy();

        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.FILE_UPLOADED);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.FILE_UPLOAD_PROGRESS);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.FILE_UPLOAD_FAILED);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.FILE_LOADED);
    }

    /**
     * Rebinds the cells and redraws the preview on return, for example after the picker or camera
     * closes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (wallpaperAdapter != null) {
            wallpaperAdapter.notifyDataSetChanged();
        }
        updatePreview();
    }
}
