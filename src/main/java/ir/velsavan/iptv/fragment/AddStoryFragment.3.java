package ir.velsavan.iptv.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

import ir.jallavan.messenger.NotificationCenter;
import ir.jallavan.rghapp.GLMediaRenderer;
import ir.jallavan.rghapp.RGHFilter;
import ir.jallavan.rghapp.RghMediaUtils;
import ir.jallavan.rghapp.RGHFilterBuilder;
import ir.jallavan.rghapp.rubinoPostSlider.VideoTextureView;
import ir.jallavan.rghapp.rubinoPostSlider.VideoPlayerWrapper;
import ir.jallavan.rghapp.rubinoPostSlider.PostSliderRenderer;
import ir.jallavan.rghapp.PostSliderListener;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.UIView.PagerView;
import ir.velsavan.iptv.activity.MainActivity;
import ir.velsavan.iptv.fragment.rubino.story.StoryDraft;
import ir.velsavan.iptv.helper.InstaAppPreferences;
import ir.velsavan.iptv.helper.ScreenUtils;
import ir.velsavan.iptv.helper.StoryEntityView;
import ir.velsavan.iptv.helper.StoryStore;
import ir.velsavan.iptv.logging.AppLogger;
import ir.velsavan.iptv.model.StoryObject;
import ir.velsavan.iptv.model.WidgetStoryObject;

import lombok.SneakyThrows;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class AddStoryFragment extends PresenterFragment implements NotificationCenter.NotificationCenterDelegate, PostSliderListener {

    private FrameLayout containerLayout;
    private StoryEditorView contentView;
    public RGHFilter currentFilter;
    int canvasWidth = 0;
    int canvasHeight;
    int selectedIndex = -1;
    private TextureView textureView;

    private float mediaHeight;
    private AddStoryMediaType mediaType;

    String mediaPath;

    private GLSurfaceView glSurfaceView;
    private GLMediaRenderer glRenderer;

    private boolean cellsReady;
    private VideoPlayerWrapper videoPlayer;
    private PostSliderRenderer postSlider;
    private PagerView pager;
    private String caption;
    private WidgetStoryObject widgetObject;
    private float lastOffset;
    private RGHFilterBuilder filterBuilder;
    int cropWidth, cropHeight;
    float centerX, centerY;
    private float captureRotation;


    /**
     * A video flag selects Video or Picture. The widget-only constructor below uses None with the
     * current photo path.
     */
    public AddStoryFragment(String mediaPath, boolean isVideo, WidgetStoryObject widgetObject, float captureRotation) {
        this.mediaPath = mediaPath;
        mediaType = isVideo ? AddStoryMediaType.Video : AddStoryMediaType.Picture;
        this.widgetObject = widgetObject;
        this.captureRotation = captureRotation;
        initStoryFlags();
    }

    public AddStoryFragment(WidgetStoryObject widgetObject, float captureRotation) {
        mediaType = AddStoryMediaType.None;
        mediaPath = getCurrentPhotoPath();
        this.widgetObject = widgetObject;
        this.captureRotation = captureRotation;
        initStoryFlags();
    }

    public AddStoryFragment() {
        initStoryFlags();
    }

    @Override
    protected void initViews() {
        super.initViews();
        containerLayout = (FrameLayout) findView(R.id.frameLayoutMain);
    }

    @Override
    public View createView(final Context context) {
        Activity parentActivity = (Activity) context;
        centerX = ScreenUtils.getCenterX(parentActivity);
        centerY = ScreenUtils.getCenterY(parentActivity);
        final int flags = ApplicationLoader.mainActivity.systemUiFlags;
        parentActivity.getWindow().getDecorView()
                .setOnSystemUiVisibilityChangeListener(visibility -> {
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        if ((ApplicationLoader.mainActivity.getCurrentFragment() instanceof AddStoryFragment) && compositeDisposable != null) {
                            compositeDisposable.add(Observable.timer(100, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<Long>() {
                                @Override
                                public void onNext(Long aLong) {
                                    if (ScreenUtils.isFullScreenDevice()) {
                                        setLayoutFullScreen(true);
                                    }
                                    applySystemUiVisibility();
                                }

                                @Override
                                public void onError(Throwable e) {
                                }

                                @Override
                                public void onComplete() {
                                }
                            }));
                        }
                    } else {
                        AppLogger.log("AddStoryFragment", "onSystemUiVisibilityChange 2");
                    }
                });

        return super.createView(context);

    }

    private int filterIndex = 0;

    private void restoreDraft(StoryDraft draft) {
        // The filter is cleared before restoring, so the state restored from the draft decides
        // which filter applies.
        currentFilter = null;
        restoreStoryState(draft.storyObject, draft.position, draft.videoPosition);
        // The draft is marked as restored so that it is not applied a second time.
        draft.restored = true;
    }

    private void prepareVideo(long startPos) {
        Uri uri = Uri.fromFile(new File(mediaPath));
        videoPlayer.setDataSource(uri, "other");
        videoPlayer.setLooping(true);
        videoPlayer.seekTo(startPos);
    }


    /**
     * Saves the overlay as a PNG when there is something drawn on it, then builds the filters
     * with and without the overlay and sends the story.
     */
    private void exportStory() {
        // Exporting requires a measured media width and a media path; if the width is still zero
        // or the path is empty, nothing is saved or sent.
        if (!(lastOffset > 0) || mediaPath.isEmpty())
            return;
        Bitmap overlayBitmap = contentView.getOverlayBitmap();
        String overlayPath = null;
        // The overlay is written to disk only when there is at least one entity view or the paint
        // layer is dirty. Otherwise no overlay file is produced and overlayPath stays null.
        if (overlayBitmap != null && (contentView.entityViews != null && contentView.entityViews.size() > 0 || contentView.isDirty)) {
            try {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                overlayBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] byteArray = stream.toByteArray();
                File file = new File(RghMediaUtils.getOverlayFilePath());
                FileOutputStream fos;
                // This uses a fixed overlay file path, so each export overwrites the previous
                // overlay file.
                fos = new FileOutputStream(file);
                fos.write(byteArray);
                fos.flush();
                fos.close();
                overlayPath = file.getAbsolutePath();
                AppLogger.log("AddStoryFragment", "file overlay save ");
            } catch (FileNotFoundException e) {
                AppLogger.log("AddStoryFragment", "File not found: " + e.getMessage());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The filter is built twice from the same builder, so the order matters: the first build
        // uses the overlay and screen-scaled geometry, and the second resets the overlay to null
        // and uses raw view coordinates. Each build also copies the filter type and reverse order
        // of the current filter, so currentFilter must be non-null here.
        updateFilter(true, overlayPath);
        RGHFilter withGLPostFilter = filterBuilder.build();
        withGLPostFilter.setFilterType(currentFilter.getFilterType(), currentFilter.reverseOrder);
        updateFilter(false, null);
        RGHFilter withoutGLPostFilter = filterBuilder.build();
        withoutGLPostFilter.setFilterType(currentFilter.getFilterType(), currentFilter.reverseOrder);
        legacySaveAndSend(mediaPath, withoutGLPostFilter, withGLPostFilter, overlayBitmap, null);
    }

    private void publishCurrentStory() {
        StoryObject storyObject = buildStoryObject();
        sendStory(storyObject);

    }

    @SneakyThrows
    private void legacySaveAndSend(String mediaPath, RGHFilter withoutGLPostFilter, RGHFilter withGLPostFilter, Bitmap overlayBitmap, String overlayPath) {
        AppLogger.log("AddStoryFragment", "old method for save and send");
        // Sending needs a ready preview because the scene state is read from glRenderer further
        // down.
        if (!isPreviewReady())
            return;
        long duration = 0L;
        if (mediaType == AddStoryMediaType.Video) {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(ApplicationLoader.mainActivity, Uri.fromFile(new File(mediaPath)));
            String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (durationStr != null)
                duration = Long.parseLong(durationStr);
            // The stored duration is clamped to the story limit. For example, with a 60 s limit, a
            // 95000 ms video is stored as 60000 ms. A missing duration value leaves it at 0.
            if (duration > StoryLimits.maxDurationSeconds * 1000)
                duration = StoryLimits.maxDurationSeconds * 1000;
            mmr.release();
        }
        StoryObject storyObject = new StoryObject(glRenderer.getCurrentSceneState(), mediaPath, withoutGLPostFilter, withGLPostFilter, mediaType == AddStoryMediaType.Video, duration, overlayBitmap, caption, cropWidth, cropHeight);
        // Both the local and the server profile id are taken from the currently selected profile
        // at send time.
        storyObject.localProfileId = InstaAppPreferences.getInstance().getCurrentProfile().id;
        storyObject.profile_id = InstaAppPreferences.getInstance().getCurrentProfile().id;
        // The entity list is shared with the editor view rather than copied, so later edits to the
        // view also show up in the stored story.
        storyObject.entityArray = contentView.entityViews;
        sendStory(storyObject);
    }

    private void fillStoryObject(StoryDraft storyDraft, boolean withoutFilter) {
        if (storyDraft == null || storyDraft.storyObject == null)
            return;
        StoryObject storyObject = storyDraft.storyObject;
        // The entity and path lists are rebuilt each time, so calling this repeatedly on the same
        // draft does not accumulate duplicates.
        storyObject.entityArray = new ArrayList<>();
        if (contentView.entityViews != null) {
            for (StoryEntityView view : contentView.entityViews) {
                // The layout params are captured onto each view so that its placement can be
                // restored from the draft.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                view.layoutParams = layoutParams;
                storyObject.entityArray.add(view);
            }
        }
        if (storyDraft.saveEntityAttr)
            storyObject.entityViewAttr = contentView.entityView.getAttr();
        storyObject.paintPaths = new ArrayList<>();
        if (contentView.paintLayer.pathList != null) {
            storyObject.paintPaths.addAll(contentView.paintLayer.pathList);
        }
        storyObject.overlay = contentView.getOverlayBitmap();
        // The scene state and filter are stored only on the texture-view path with a live slider
        // and only when the draft asks for it. The filter object is stored by reference and has
        // the UI index written into it.
        if (RghMediaUtils.useTextureView() && postSlider != null && storyDraft.saveSceneState) {
            storyObject.glSceneState = postSlider.getController().getSceneState();
            if (currentFilter != null) {
                storyObject.rghFilter = currentFilter;
                storyObject.rghFilter.filterUiIndicator = selectedIndex;
            }
            // Clearing currentFilter after storing it makes the next preview start without a
            // filter, while the draft keeps it.
            if (withoutFilter)
                currentFilter = null;
        }
    }


    private void sendStory(StoryObject storyObject) {
        // Widgets are attached before the story is added to the store, so the stored object is
        // already complete.
        fillWidgetList(storyObject);
        StoryStore.getInstance().add(storyObject);
        // Navigate on a later main-thread pass
        compositeDisposable.add(Observable.just(1).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<Integer>() {
            @Override
            public void onNext(Integer integer) {
                goToPage(storyObject.rnd);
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
     * Configures the filter builder's overlay, time range, position, size and rotation
     * from the current entity view.
     *
     * @param addOverLay whether the position and size are scaled to the screen size
     * @param filePath   the overlay image, or null for none
     */
    void updateFilter(boolean addOverLay, String filePath) {

        if (filePath != null) {
            RGHFilterBuilder.Overlay overlay = new RGHFilterBuilder.Overlay(filePath,
                    ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight(), 0, 0);
            filterBuilder.setOverlay(overlay);
        } else {
            filterBuilder.setOverlay(null);
        }


        // The time range always spans the full story limit in milliseconds, whatever the actual
        // media length.
        filterBuilder.setTimeRange(0, StoryLimits.maxDurationSeconds * 1000);

        // The position, size and rotation all come from the single main entity view, so they
        // follow its current transform.
        int xPos = (int) contentView.entityView.getXAfterScale();
        int yPos = (int) contentView.entityView.getYAfterScale();
        int scaleWidth = (int) contentView.entityView.getWidthAfterScale();
        int scaleHeight = (int) contentView.entityView.getHeightAfterScale();
        // A zero scaled width means the entity view has not been laid out yet. In that case the
        // size falls back to the last known media width and height.
        if (scaleWidth == 0) {
            scaleWidth = (int) lastOffset;
            scaleHeight = (int) mediaHeight;
        }
        if (addOverLay) {
            // This scales from renderer coordinates to screen coordinates with integer math,
            // multiplying before dividing to keep precision. For example, with xPos 270, a screen
            // width of 1080 and a renderer width of 540, the result is 540. A renderer dimension
            // of zero would throw ArithmeticException.
            int adjustXPos = (xPos * ScreenUtils.getScreenWidth()) / GLMediaRenderer.screenWidth;
            int adjustYPos = (yPos * ScreenUtils.getScreenHeight()) / GLMediaRenderer.screenHeight;
            filterBuilder.setPosition(adjustXPos, adjustYPos);

            int adjustedScaleWidth = (scaleWidth * ScreenUtils.getScreenWidth()) / GLMediaRenderer.screenWidth;
            int adjustedScaleHeight = (scaleHeight * ScreenUtils.getScreenHeight()) / GLMediaRenderer.screenHeight;


            AppLogger.log("Filter", "createCurrentFilter: adjustedScaleWidth = " + adjustedScaleWidth + " -- " + "adjustedScaleWidth = " + adjustedScaleWidth);
            AppLogger.log("Filter", "adjusted xPos = " + adjustXPos + " -- " + "adjusted yPos = " + adjustYPos);
            filterBuilder.setSize(adjustedScaleWidth, adjustedScaleHeight);
        } else {
            filterBuilder.setSize(scaleWidth, scaleHeight);
            filterBuilder.setPosition(xPos, yPos);
        }
        filterBuilder.setRotation(contentView.entityView.getRotation());

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void setupEditor() {
        super.setupEditor();

        if (ScreenUtils.isFullScreenDevice()) {
            setLayoutFullScreen(true);
        }
        applySystemUiVisibility();


        // Full-screen is set before the activity check, so it applies even if setup stops early.
        fullScreen = true;
        if (ApplicationLoader.mainActivity == null) {
            return;
        }


        canvasWidth = ScreenUtils.getWindowWidth(ApplicationLoader.mainActivity);
        canvasHeight = ScreenUtils.getWindowHeight(ApplicationLoader.mainActivity);

        swipeBackEnabled = false;

        loadingView.setVisibility(View.INVISIBLE);
        if (ApplicationLoader.mainActivity != null) {
            MainActivity activity = ApplicationLoader.mainActivity;
            pager = new PagerView();
            pager.createView((Activity) parentContext, 11, new PagerView.PageListener() {
                @Override
                public void onPageSelected2(int pos, boolean itsChanged) {
                    // Pages repeat every 11 filters
                    int selectedIndex = pos % 11 + 1;

                    if (selectedIndex < 0) {
                        selectedIndex = selectedIndex + 11;
                    }
                    String hint = "";
                    if (selectedIndex == 1) {
                        hint = hint + RGHFilter.FilterType.None;
                    } else if (selectedIndex == 2) {
                        hint = hint + RGHFilter.FilterType.BlackAndWhite;
                    } else if (selectedIndex == 3) {
                        hint = hint + RGHFilter.FilterType.Greish;
                    } else if (selectedIndex == 4) {
                        hint = hint + RGHFilter.FilterType.Happy;
                    } else if (selectedIndex == 5) {
                        hint = hint + RGHFilter.FilterType.Dark;
                    } else if (selectedIndex == 6) {
                        hint = hint + RGHFilter.FilterType.BuenosAires;
                    } else if (selectedIndex == 7) {
                        hint = hint + RGHFilter.FilterType.Tokyo;
                    } else if (selectedIndex == 8) {
                        hint = hint + RGHFilter.FilterType.Menegol;
                    } else if (selectedIndex == 9) {
                        hint = hint + RGHFilter.FilterType.Cold;
                    } else if (selectedIndex == 10) {
                        hint = hint + RGHFilter.FilterType.Pinky;
                    } else if (selectedIndex == 11) {
                        hint = hint + RGHFilter.FilterType.Sepia;
                    }


                    if (contentView != null && contentView.hintText != null) {
                        contentView.hintText.setText(hint);
                        // On a real page change the hint is shown and then hidden after 1 s. Any
                        // earlier hide timer is disposed first, so rapid swipes keep the hint
                        // visible until 1 s after the last one.
                        if (itsChanged) {
                            contentView.animateHintVisibility(true);
                            if (disposable != null) {
                                disposable.dispose();
                            }
                            disposable = Observable.timer(1000, TimeUnit.MILLISECONDS)
                                    .observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<Long>() {
                                        @Override
                                        public void onNext(Long aLong) {
                                            contentView.animateHintVisibility(false);
                                        }

                                        @Override
                                        public void onError(Throwable e) {

                                        }

                                        @Override
                                        public void onComplete() {

                                        }
                                    });
                            compositeDisposable.add(disposable);

                        } else {
                            pager.autoAdvance = true;
                        }
                    }

                }

                @Override
                public void onPageScrolled2(int i, float v) {
                    // Exceptions from progress updates during scrolling are swallowed so that a
                    // scroll never crashes the editor.
                    try {
                        onFilterProgress(i, v);
                    } catch (Exception ignored) {

                    }

                }
            });
            // The pager is added before the editor view, so the editor draws above it and receives
            // touches first.
            containerLayout.addView(pager.rootView, LayoutHelper.createFrame(-1, -1, 17));
            contentView = new StoryEditorView(activity, canvasWidth, canvasHeight);
            contentView.setBackgroundColor(0);
            containerLayout.addView(contentView, LayoutHelper.createFrame(-1, -1, 17));
            contentView.setupViews();
            prepareMediaDuration();
        }

    }


    /**
     * Dimensions are first read from the metadata and then overridden by MediaPlayer if it can
     * open the file. If both fail, the preview size is 0 x 0. Both readers are released in every
     * case.
     */
    public void readVideoDimensions(String mediaPath) {
        int width = 0;
        int height = 0;
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(mediaPath);

            String w = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);


            if (w != null) {
                width = Integer.parseInt(w);
            }
            String h = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);


            if (h != null) {
                height = Integer.parseInt(h);
            }

        } catch (Exception e) {

        } finally {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }

        try {
            MediaPlayer mp;
            mp = MediaPlayer.create(ApplicationLoader.applicationContext, Uri.fromFile(new File(mediaPath)));
            if (mp != null) {
                width = mp.getVideoWidth();
                height = mp.getVideoHeight();

                mp.release();
            }
        } catch (Exception e) {
        }
        setPreviewSize(width, height);
        AppLogger.log("AddStoryFragment", "video " + width + " " + height);
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.storyEditorNotification) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;

        }
    }


    /**
     * On the texture-view path only the slider controller is paused. On the GL path the renderer's
     * playback is paused and the surface view is paused as well.
     */
    public void pausePlayback() {
        try {
            if (isPreviewReady()) {
                if (RghMediaUtils.useTextureView())
                    postSlider.getController().pause();
                else {
                    glRenderer.pauseMediaPlayback();
                    if (glSurfaceView != null)
                        glSurfaceView.onPause();
                }

            }
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onBackPressed() {
        if (contentView != null) {

            // While the sticker picker is open, Back only closes the picker and pauses layer
            // media. Returning false keeps the fragment open.
            if (contentView.stickerPicker != null && !contentView.stickerPicker.isHidden()) {
                contentView.stickerPicker.hide();
                if (contentView.items != null) {
                    for (StoryLayerView item : contentView.items) {
                        item.onPauseMedia();
                    }
                }
                return false;
            }
        }
        return super.onBackPressed();
    }


    @Override
    public boolean unregisterObservers() {
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.storyEditorNotification);
        return super.unregisterObservers();
    }


    /**
     * Changing the source also recomputes the media duration for the new path.
     */
    public void setMediaSource(String mediaPath, boolean isVideo) {
        this.mediaPath = mediaPath;
        mediaType = isVideo ? AddStoryMediaType.Video : AddStoryMediaType.Picture;
        prepareMediaDuration();


    }

    @Override
    public void onPause() {
        if (contentView != null && contentView.items != null) {
            for (StoryLayerView item : contentView.items) {
                item.onPause();
            }
        }
        try {
            if (isPreviewReady()) {
                // On pause, a video texture view releases its own player. Any other case releases
                // the slider and nulls it, so it has to be rebuilt before playback can resume.
                if (RghMediaUtils.useTextureView()) {
                    if (textureView != null) {
                        if (mediaType == AddStoryMediaType.Video && textureView instanceof VideoTextureView) {
                            ((VideoTextureView) textureView).release();
                        } else {
                            postSlider.release();
                            postSlider = null;
                        }
                    }
                } else {
                    glRenderer.destroyGLComponents(true);
                }
            }
        } catch (Exception e) {
        }
        // The observer is removed here on every pause, whatever happened in the release attempt
        // above.
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.storyEditorNotification);
        super.onPause();

    }

    @Override
    public void onPauseMedia() {
        super.onPauseMedia();
        if (contentView != null) {
            // Layer media is paused here only while the sticker picker is visible. Playback of the
            // main preview is paused regardless.
            if (contentView.stickerPicker != null && !contentView.stickerPicker.isHidden()) {

                if (contentView.items != null) {
                    for (StoryLayerView item : contentView.items) {
                        item.onPauseMedia();
                    }
                }
            }
        }
        pausePlayback();
    }

    @Override
    public void onColorPickerResult(int colorOnTop, int colorPrimary, int colorSecondary) {
        AppLogger.log("AddStoryFragment", "onColorPickerResult " + colorOnTop + " " + colorPrimary + " " + colorSecondary);
        if (contentView != null) {
            contentView.notifySelection(colorOnTop, colorPrimary, colorSecondary);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Full-screen flags are reapplied on resume because the system may have reset them while
        // the fragment was in the background.
        if (ScreenUtils.isFullScreenDevice()) {
            setLayoutFullScreen(true);
        }
        applySystemUiVisibility();
        if (contentView != null) {
            // Layer items resume only when the sticker picker is visible, mirroring the pause in
            // onPauseMedia.
            if (contentView.stickerPicker != null && !contentView.stickerPicker.isHidden()) {

                if (contentView.items != null) {
                    for (StoryLayerView item : contentView.items) {
                        item.onResume();
                    }
                }
            }
        }
        try {
            if (isPreviewReady()) {
                if (RghMediaUtils.useTextureView())
                    postSlider.getController().resume();
                else {
                    glSurfaceView.onResume();
                    glRenderer.resumeMediaPlayback();
                }

            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.add_story_fragment;
    }


    private DisposableObserver<Long> disposable;

}
