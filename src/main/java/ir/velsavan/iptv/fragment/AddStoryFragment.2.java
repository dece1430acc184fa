package ir.velsavan.iptv.fragment;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import g.c.d0.c;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.messenger.NotificationCenter;
import ir.jallavan.messenger.VideoEditedInfo;
import ir.jallavan.rghapp.GLMediaRenderer;
import ir.jallavan.rghapp.PostSliderListener;
import ir.jallavan.rghapp.RGHFilter;
import ir.jallavan.rghapp.RGHFilterBuilder;
import ir.jallavan.rghapp.RghMediaUtils;
import ir.jallavan.rghapp.rubinoPostSlider.PhotoSlideItem;
import ir.jallavan.rghapp.rubinoPostSlider.PostSliderRenderer;
import ir.jallavan.rghapp.rubinoPostSlider.VideoPlayerWrapper;
import ir.jallavan.rghapp.rubinoPostSlider.VideoTextureView;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.UIView.PagerView;
import ir.velsavan.iptv.helper.ScreenUtils;
import ir.velsavan.iptv.helper.StoryController;
import ir.velsavan.iptv.helper.StoryEntityView;
import ir.velsavan.iptv.fragment.rubino.story.StoryDraft;
import ir.velsavan.iptv.model.StoryObject;
import ir.velsavan.iptv.model.WidgetStoryObject;
import ir.velsavan.iptv.log.AppLogger;
import java.io.File;

public class AddStoryFragment extends PresenterFragment implements NotificationCenter.NotificationObserver, PostSliderListener {
    public RGHFilter currentFilter;
    int selectedIndex = -1;
    private PagerView pagerView;
    private StoryCanvas contentView;
    private GLSurfaceView glSurfaceView;
    private GLMediaRenderer glRenderer;
    int canvasWidth;
    float centerX;
    private boolean isColorPicking;
    private float dragOffset;
    private Bitmap previewBitmap = null;
    private int filterIndex = 0;
    private PostSliderRenderer postSlider;
    private AddStoryMediaType mediaType;
    String mediaPath;
    private boolean canAttach;
    private RGHFilterBuilder filterBuilder;
    private TextureView textureView;
    private VideoPlayerWrapper videoPlayer;
    private VideoEditedInfo videoEditedInfo;
    private boolean cellsReady;
    private c disposable;
    private WidgetStoryObject widgetObject;

    // Path of the photo currently shown in the widget's post slider, or empty if there is none
    private String getCurrentPhotoPath() {
        if (widgetObject != null && widgetObject.rubinoPostObject != null && widgetObject.rubinoPostObject.photoSlideObject != null) {
            try {
                int idx = widgetObject.rubinoPostObject.photoSlideObject.getCurrentIndex();
                return ((PhotoSlideItem) widgetObject.rubinoPostObject.photoSlideObject.getItems().get(idx)).getFile().getPath();
            } catch (Exception e) {
                // fall through to the empty path
            }
        }
        return "";
    }

    private void refreshFilterPreview(int pos, long currentPositionMs) {
        try {
            if (isPreviewReady()) {
                postSlider.getRenderInfo().setMediaCoordinationInfo(currentFilter.getOutputScaleWidth(), currentFilter.getOutputScaleHeight(), currentFilter.getxPosInContainer(), currentFilter.getyPosInContainer(), currentFilter.getRotationAngle());
                postSlider.getRenderInfo().setFilterType(currentFilter.getFilterType());

                postSlider.getRenderInfo().setNextFilterValues(currentFilter.getSaturationNext(), currentFilter.getContrastNext(), currentFilter.getBrightnessNext());
                // The trim window starts at the current position and spans at most
                // maxVideoSeconds, clamped to the video's length. For example, at 40 000 ms with a
                // 15-second limit and a 50 000 ms video, the end is min(55 000, 50 000) = 50 000.
                long endTriTime = Math.min(StoryLimits.maxVideoSeconds * 1000 + currentPositionMs, videoPlayer.getDuration());
                postSlider.getRenderInfo().setVideoTimeLimit(currentPositionMs, endTriTime);
                postSlider.getRenderInfo().setSaturation(currentFilter.getSaturation());
                postSlider.getRenderInfo().setContrast(currentFilter.getContrast());
                postSlider.getRenderInfo().setBrightness(currentFilter.getBrightness());
                postSlider.getRenderInfo().setNextFilterValues(currentFilter.getSaturationNext(), currentFilter.getContrastNext(), currentFilter.getBrightnessNext());
            }

            contentView.hintText.setText("" + currentFilter.getFilterType());
            contentView.activeEntity.setPosition((int) contentView.activeEntity.getX(), (int) contentView.activeEntity.getY());
            contentView.activeEntity.updateTransform();
            if (pos == 0) {
                if (RghMediaUtils.useTextureRenderer() && cellsReady) {
                    try {
                        if (contentView.mediaItems != null) {
                            for (StoryDraft item : contentView.mediaItems) {
                                // attrApplied makes sure each draft takes the active entity's
                                // attributes only once, so later refreshes do not overwrite them.
                                if (!item.attrApplied) {
                                    item.attrApplied = true;
                                    item.story.entityViewAttr = contentView.activeEntity.getAttr();
                                }
                            }
                        }
                    } catch (Exception ignore) {
                    }
                }
            }
            if (isPreviewReady()) {
                postSlider.getRenderInfo().setScale(contentView.activeEntity.getWidthAfterScale(), contentView.activeEntity.getHeightAfterScale());
                postSlider.getRenderInfo().setMediaPosition(contentView.activeEntity.getXAfterScale(), contentView.activeEntity.getYAfterScale());
                postSlider.getRenderInfo().setMediaRotation(contentView.activeEntity.getRotation());
                postSlider.requestRender();
            }
            prepareCellStories();
            // Drafts carry the source video's dimensions only after the cells exist; this expects
            // videoEditedInfo to be set, which happens only for video media.
            if (cellsReady) {
                if (contentView.mediaItems != null) {
                    for (StoryDraft item : contentView.mediaItems) {
                        if (item.story.videoEditedInfo != null) {
                            item.story.videoEditedInfo.originalHeight = videoEditedInfo.originalHeight;
                            item.story.videoEditedInfo.originalWidth = videoEditedInfo.originalWidth;
                        }
                    }
                }
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Full screen is enabled only on tall screens; the action bar is always hidden.
     */
    private void initStoryFlags() {
        if (ScreenUtils.isTallScreen()) {
            fullScreen = true;
        }
        hideActionBar = true;
        drawUnderStatusBar = true;
        fragmentName = "AddStoryFragment";
    }

    private void setupMediaPreview(int currentIndex, long currentPositionMs) {
        // The filter is built only on first setup. A filter restored from a story is kept as it
        // is.
        if (currentFilter == null) {
            filterBuilder = new RGHFilterBuilder();
            filterBuilder.setImageMedia(mediaType != AddStoryMediaType.Video);
            if (mediaType != AddStoryMediaType.Video) {
                filterBuilder.setOrientation(RghMediaUtils.getImageOrientation(mediaPath));
            }
            updateFilter(false, null);
            currentFilter = filterBuilder.build();
            currentFilter.setFilterType(RGHFilter.FilterType.None, false);
        }
        if (mediaType == AddStoryMediaType.Video) {
            videoEditedInfo = new VideoEditedInfo();
            videoEditedInfo.originalPath = mediaPath;
            // Output size, 25 fps and 2.5 Mbit/s are fixed here for every video edit; the original
            // size is filled in later, from the player.
            videoEditedInfo.resultWidth = RGHFilter.OUTPUT_WIDTH;
            videoEditedInfo.resultHeight = RGHFilter.OUTPUT_HEIGHT;
            videoEditedInfo.framerate = 25;
            videoEditedInfo.bitrate = 2500000;
            videoEditedInfo.enabled = true;
            videoEditedInfo.startOffset = 0;
            videoEditedInfo.overlay = null;
            videoPlayer = new VideoPlayerWrapper();
            videoPlayer.setListener(new VideoPlayerWrapper.VideoPlayerListener() {
                @Override
                public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                    if (textureView != null && textureView instanceof VideoTextureView) {
                        ((VideoTextureView) textureView).setVideoSize((int) (width * pixelWidthHeightRatio), height);
                    }
                    videoEditedInfo.originalHeight = height;
                    videoEditedInfo.originalWidth = width;
                    // Attaching is allowed only once the real video size is known.
                    canAttach = true;
                    refreshFilterPreview(currentIndex, currentPositionMs);

                    // Without the texture renderer, the video path is prepared separately and
                    // passed to the render info when ready.
                    if (!RghMediaUtils.useTextureRenderer()) {
                        RghMediaUtils.prepareVideoPath(ApplicationLoader.appContext, mediaPath, false, path -> onPathReady(path));
                    }
                }

                @Override
                public void onRenderedFirstFrame() {
                }

                @Override
                public void onError(VideoPlayerWrapper player, Exception error) {
                }

                @Override
                public void onStateChanged(boolean playWhenReady, int playbackState, boolean isEnded) {
                }

                private void onPathReady(String path) {
                    if (isPreviewReady())
                        postSlider.getRenderInfo().setVideoPath(path);
                }

            });
            textureView = new VideoTextureView(getParentActivity(), videoPlayer);
            ((VideoTextureView) textureView).setDelegate(slider -> onSliderReady(slider));
            // A pivot at the top-left corner makes scaling and rotation relative to the view's
            // origin.
            textureView.setPivotX(0);
            textureView.setPivotY(0);
            textureView.setOpaque(false);

        } else if (mediaType == AddStoryMediaType.Picture || mediaType == AddStoryMediaType.None) {
            String surfacePath;
            surfacePath = mediaType == AddStoryMediaType.Picture
                    ? mediaPath : getCurrentPhotoPath();
            // With no picture path, and no current photo in the widget, no preview view is created
            // at all.
            if (surfacePath.isEmpty()) {
                return;
            }
            filterIndex = mediaType == AddStoryMediaType.Picture
                    ? RghMediaUtils.getImageOrientation(mediaPath)
                    : 0;
            textureView = new TextureView(getParentActivity());
        }

        // Index 0 puts the media view beneath all other children of the canvas, so entities and
        // drawings stay on top.
        contentView.addView(textureView, 0, new ViewGroup.LayoutParams((int) ScreenUtils.getScreenWidth((Activity) hostContext), (int) ScreenUtils.getScreenHeight((Activity) hostContext)));
        if (mediaType == AddStoryMediaType.Video) {
            prepareVideo(currentPositionMs);
        } else if (mediaType == AddStoryMediaType.Picture || mediaType == AddStoryMediaType.None) {
            String surfacePath = mediaType == AddStoryMediaType.Picture
                    ? mediaPath : getCurrentPhotoPath();
            previewBitmap = mediaType == AddStoryMediaType.Picture
                    ? RghMediaUtils.decodeBitmap(getParentActivity(), mediaPath, false, AndroidUtilities.getPhotoSize(), true) : null;

            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    // The renderer is created once per surface; a repeated callback while one
                    // exists is ignored.
                    if (postSlider == null && surface != null) {
                        if (mediaType == AddStoryMediaType.Picture) {
                            postSlider = new PostSliderRenderer(surface, previewBitmap, surfacePath, filterIndex, false, RGHFilter.OUTPUT_WIDTH, RGHFilter.OUTPUT_HEIGHT);
                        } else {
                            postSlider = new PostSliderRenderer(surface, surfacePath, RGHFilter.OUTPUT_WIDTH, RGHFilter.OUTPUT_HEIGHT);
                        }

                        postSlider.setSurfaceSize(width, height);
                        postSlider.redraw(true, false);
                        refreshFilterPreview(0, 0);
                    }
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                    if (postSlider != null) {
                        postSlider.setSurfaceSize(width, height);
                        postSlider.redraw(true, false);
                        // The redraw is queued on the renderer's own runnable queue, so it runs
                        // after the resize has been applied there.
                        postSlider.postRunnable(new Runnable() {
                            @Override
                            public void run() {

                                refreshPostSlider();
                            }
                        });
                    }
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    if (postSlider != null) {
                        postSlider.release();
                        postSlider = null;
                    }
                    // Returning true lets the TextureView release the SurfaceTexture once the
                    // renderer has been freed.
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                }

                private void refreshPostSlider() {
                    if (postSlider != null)
                        postSlider.redraw(true, false);
                }

            });
        }
    }

    private void setupVideoGlView() {
        glSurfaceView = new GLSurfaceView(hostContext);
        contentView.addView(glSurfaceView, 0, new ViewGroup.LayoutParams((int) ScreenUtils.getScreenWidth((Activity) hostContext), (int) ScreenUtils.getScreenHeight((Activity) hostContext)));
        filterBuilder = new RGHFilterBuilder();
        filterBuilder.setImageMedia(mediaType != AddStoryMediaType.Video);
        if (mediaType != AddStoryMediaType.Video) {
            filterBuilder.setOrientation(RghMediaUtils.getImageOrientation(mediaPath));
        }
        updateFilter(false, null);
        currentFilter = filterBuilder.build();

        // OpenGL ES 2.0 context, kept across pause so textures survive the fragment being paused.
        glSurfaceView.setEGLContextClientVersion(2);
        glSurfaceView.setPreserveEGLContextOnPause(true);
        glRenderer = new GLMediaRenderer(hostContext, mediaPath, currentFilter.isImageMedia());
        glRenderer.setMaxScreenWidth((int) ScreenUtils.getScreenWidth((Activity) hostContext));
        // RGBA8888 colour with a 16-bit depth buffer and no stencil buffer.
        glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        glSurfaceView.setRenderer(glRenderer);
        glRenderer.setGlSurfaceView(glSurfaceView);
        // Continuous rendering, so every decoded video frame is drawn without an explicit request.
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        glRenderer.setMediaCoordinationInfo(currentFilter.getOutputScaleWidth(), currentFilter.getOutputScaleHeight(), currentFilter.getxPosInContainer(), currentFilter.getyPosInContainer(), currentFilter.getRotationAngle());
        currentFilter.setFilterType(RGHFilter.FilterType.None, false);
        glRenderer.setFilterType(RGHFilter.FilterType.None);

        glRenderer.setNextFilterValues(currentFilter.getSaturationNext(), currentFilter.getContrastNext(), currentFilter.getBrightnessNext());

        if (currentFilter.isTrimEnabled()) {
            glRenderer.setVideoTimeLimit(currentFilter.getTrimStart(), currentFilter.getTrimEnd());
        }

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(hostContext,
                Util.getUserAgent(hostContext, hostContext.getString(R.string.app_name)));

        new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();

        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

        SimpleExoPlayer myInternalExoPlayer = ExoPlayerFactory.newSimpleInstance(hostContext, trackSelector);


        myInternalExoPlayer.setPlayWhenReady(true);

        ExtractorMediaSource videoSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(mediaPath));

        // LoopingMediaSource replays the clip endlessly for the preview.
        myInternalExoPlayer.prepare(new LoopingMediaSource(videoSource));

        myInternalExoPlayer.setPlayWhenReady(true);

        glRenderer.setExoMediaPlayer(myInternalExoPlayer);

        // The flag makes the layout listener below apply its settings only on the first layout
        // pass.
        isColorPicking = true;
        glSurfaceView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (isColorPicking) {
                    isColorPicking = false;
                    try {
                        glRenderer.setFilterType(currentFilter.getFilterType());
                        glRenderer.setSaturation(currentFilter.getSaturation());
                        glRenderer.setContrast(currentFilter.getContrast());
                        // The real view width is known only after layout, so the screen-width
                        // guess set earlier is replaced here.
                        glRenderer.setMaxScreenWidth(glSurfaceView.getLayoutParams().width);

                        glRenderer.setBrightness(currentFilter.getBrightness());
                        glRenderer.setNextFilterValues(currentFilter.getSaturationNext(), currentFilter.getContrastNext(), currentFilter.getBrightnessNext());
                        contentView.hintText.setText("" + currentFilter.getFilterType());
                        contentView.activeEntity.setPosition((int) contentView.activeEntity.getX(), (int) contentView.activeEntity.getY());
                        contentView.activeEntity.updateTransform();

                        glRenderer.setScale(contentView.activeEntity.getWidthAfterScale(), contentView.activeEntity.getHeightAfterScale());
                        glRenderer.setMediaPosition(contentView.activeEntity.getXAfterScale(), contentView.activeEntity.getYAfterScale());
                        glRenderer.setMediaRotation(contentView.activeEntity.getRotation());
                    } catch (Exception e) {
                        //prevent crash
                    }
                }
            }
        });
    }

    private void prepareMediaDuration() {
        try {
            if (mediaPath != null) {
                if (mediaType == AddStoryMediaType.Video) {
                    readVideoDimensions(mediaPath);
                    if (RghMediaUtils.useTextureRenderer()) {
                        MediaMetadataRetriever mediaInfo = new MediaMetadataRetriever();
                        mediaInfo.setDataSource(ApplicationLoader.instance, Uri.fromFile(new File(mediaPath)));
                        String dur = mediaInfo.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        // A missing duration counts as 0, which skips splitting.
                        long duration = dur != null ? Long.parseLong(dur) : 0;
                        // Only clips longer than the per-story limit are split.
                        if (duration > StoryLimits.maxVideoSeconds * 1000) {
                            // split long videos into at most four parts, dropping a too short last part
                            int segmentCount = (int) Math.min(4.0, Math.ceil(((duration * 1.0f) / (StoryLimits.maxVideoSeconds * 1000))));
                            if ((duration / 1000 - (segmentCount - 1) * StoryLimits.maxVideoSeconds) <= StoryLimits.minLastPartSeconds) {
                                segmentCount--;
                            }
                            // After the drop, a single part needs no thumbnail cells.
                            if (segmentCount > 1) {
                                createThumbnailCells(segmentCount, duration);
                            }
                        }
                        // The retriever is released only on the normal path; an exception thrown
                        // before this line skips the release.
                        mediaInfo.release();
                    }
                } else {
                    applyImageOrientation(mediaPath);
                }
            } else {
                if (mediaType == AddStoryMediaType.None && widgetObject != null) {
                    contentView.previewImage.setImageResource(R.color.transparent);
                }
            }
        } catch (Throwable e) {
            throw e;
        }
    }

    // The texture path needs a slider renderer with render info, the GL path only its renderer
    private boolean isPreviewReady() {
        if (RghMediaUtils.useTextureRenderer()) {
            return !(textureView == null || postSlider == null || postSlider.getRenderInfo() == null);
        } else {
            return !(glRenderer == null);
        }
    }

    /**
     * Called by the video texture view once its slider renderer exists; the cell stories are then
     * prepared against it.
     */
    private void onSliderReady(PostSliderRenderer postSlider) {
        this.postSlider = postSlider;
        prepareCellStories();
    }

    private void restoreStoryState(StoryObject storyObject, int currentIndex, long currentPositionMs) {
        if (storyObject == null) return;
        currentFilter = storyObject.rghFilter;
        if (currentFilter != null) {
            selectedIndex = currentFilter.filterUiIndicator;
        } else {
            selectedIndex = -1;
        }
        // Moves the pager to the stored filter without leaving the current cycle of 11 pages.
        // filterUiIndicator is 1-based and -1 means none, which maps to slot 0. Example: current
        // item 25 (slot 3), stored indicator 5 (slot 4): 25 + (4 - 3) = 26.
        int currentItem = pagerView.pager.getCurrentItem();
        int realPosition = (currentItem % 11);
        int selectedPos = (selectedIndex == -1 ? 0 : selectedIndex - 1);
        int count = selectedPos - realPosition;
        int selectedFilterIndex = currentItem + count;

        // Auto-advance and the pending subscription are stopped before the jump, so nothing moves
        // the pager away from the restored filter.
        pagerView.autoAdvance = false;
        if (disposable != null)
            disposable.dispose();
        contentView.hintText.setVisibility(View.INVISIBLE);
        pagerView.pager.setCurrentItem(selectedFilterIndex, false);
        contentView.activeEntity.setByAttr(storyObject.entityViewAttr);

        // Entities are cleared before the stored ones are added, so restoring twice does not
        // duplicate them.
        contentView.entityContainer.removeAllViews();
        contentView.entityViews.clear();
        if (storyObject.entityArray != null) {
            for (StoryEntityView entityView : storyObject.entityArray) {
                contentView.addEntity(entityView, entityView.atTop);
            }
        }
        contentView.setPaintPaths(storyObject.paintPaths);
        if (RghMediaUtils.useTextureRenderer()) {
            if (isPreviewReady()) {
                // The old view is detached and its player and renderer released before
                // setupMediaPreview builds a fresh texture view for the restored filter.
                if (textureView != null) {
                    contentView.removeView(textureView);
                    if (textureView instanceof VideoTextureView) {
                        ((VideoTextureView) textureView).release();
                    }
                    textureView = null;
                    postSlider.release();
                    postSlider = null;
                    videoPlayer.releasePlayer();
                }
                setupMediaPreview(currentIndex, currentPositionMs);
            }
        }
    }

    private void goToPage(int pageIndex) {
        // Playback is paused and renderers released before leaving, so the next fragment does not
        // compete for the decoder or the GL surface.
        pausePlayback();

        try {
            if (isPreviewReady()) {
                if (RghMediaUtils.useTextureRenderer()) {
                    if (mediaType == AddStoryMediaType.Video && textureView instanceof VideoTextureView) {
                        ((VideoTextureView) textureView).release();
                    } else {
                        if (postSlider != null) {
                            postSlider.release();
                            postSlider = null;
                        }
                    }
                } else {
                    glRenderer.destroyGLComponents(false);
                }
            }
        } catch (Exception ignore) {
        }
        try {
            ApplicationLoader.instance.getMediaController().stopPlayback();
        } catch (Exception ignore) {
        }

        // The next fragment gets the chosen page index; the flag passed to presentFragment is
        // true.
        presentFragment(new StoryPreviewFragment(new StoryController.StoryPage(pageIndex), false), true);
    }

    /**
     * Maps a pager position onto a 1-based filter indicator; the pager repeats the 11 filters, so
     * the position is taken modulo 11.
     */
    private void onFilterProgress(int position, float positionOffset) {
        AppLogger.log("AddStoryFragment", "onFilterProgressChange " + positionOffset);

        // For non-negative positions this yields 1..11, e.g. position 13 gives 13 % 11 + 1 = 3
        // (Greish). Java's % keeps the sign, so negative positions give -10..0: position -2 gives
        // -1 (Sepia), and position -1 gives 0, which is ignored.
        int indicator = (position % 11) + 1;
        if (indicator == 0) {
            return;
        }
        // Only negative indicators count as moving right; the value is handed to setFilterType
        // together with the type.
        boolean goRight = indicator < 0;

        // Each positive case and its negative partner sum to 12 in magnitude (1 and -11, 2 and
        // -10, ...), so both signs pick the same filter for the same slot.
        switch (indicator) {
            case 1:
            case -11:
                currentFilter.setFilterType(RGHFilter.FilterType.None, goRight);
                break;
            case 2:
            case -10:
                currentFilter.setFilterType(RGHFilter.FilterType.BlackAndWhite, goRight);
                break;
            case 3:
            case -9:
                currentFilter.setFilterType(RGHFilter.FilterType.Greish, goRight);
                break;

            case 4:
            case -8:
                currentFilter.setFilterType(RGHFilter.FilterType.Happy, goRight);
                break;
            case 5:
            case -7:
                currentFilter.setFilterType(RGHFilter.FilterType.Dark, goRight);
                break;
            case 6:
            case -6:
                currentFilter.setFilterType(RGHFilter.FilterType.BuenosAires, goRight);
                break;
            case 7:
            case -5:
                currentFilter.setFilterType(RGHFilter.FilterType.Tokyo, goRight);
                break;
            case 8:
            case -4:
                currentFilter.setFilterType(RGHFilter.FilterType.Menegol, goRight);
                break;
            case 9:
            case -3:
                currentFilter.setFilterType(RGHFilter.FilterType.Cold, goRight);
                break;
            case 10:
            case -2:
                currentFilter.setFilterType(RGHFilter.FilterType.Pinky, goRight);
                break;
            case 11:
            case -1:
                currentFilter.setFilterType(RGHFilter.FilterType.Sepia, goRight);
                break;
        }
        final float offset = positionOffset;
        AppLogger.log("AddStoryFragment onPageScrolled", "indicator " + indicator + " offset " + positionOffset);

        // Filter values are reapplied only when the indicator changes, not on every scroll
        // callback within one page.
        if (selectedIndex != indicator) {
            selectedIndex = indicator;
            applyFilterValues();
        }
        AppLogger.log("AddStoryFragment", "" + currentFilter.getFilterType());
        // The render info gets the raw indicator and scroll offset, so it can blend between this
        // filter and the next while the user swipes.
        if (isPreviewReady()) {
            if (RghMediaUtils.useTextureRenderer()) {
                postSlider.getRenderInfo().updateFilterInfo(indicator, offset);
                postSlider.requestRender();
            } else {
                glRenderer.updateFilterInfo(indicator, offset);
            }
        }
    }
}
