package ir.velsavan.iptv.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Path;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import g.c.d0.c;

import ir.jallavan.messenger.NotificationCenter;
import ir.jallavan.rghapp.GLMediaRenderer;
import ir.jallavan.rghapp.GLSceneState;
import ir.jallavan.rghapp.PostSliderListener;
import ir.jallavan.rghapp.RGHFilter;
import ir.jallavan.rghapp.RGHFilterBuilder;
import ir.jallavan.rghapp.RghMediaUtils;
import ir.jallavan.rghapp.rubinoPostSlider.VideoPlayerWrapper;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.fragment.rubino.StorySegmentsPanel;
import ir.velsavan.iptv.fragment.rubino.StorySegmentsPanel.StoryDraft;
import ir.velsavan.iptv.helper.InstaAppPreferences;
import ir.velsavan.iptv.helper.StoryEntityView;
import ir.velsavan.iptv.logging.AppLogger;
import ir.velsavan.iptv.model.HashtagStoryObject;
import ir.velsavan.iptv.model.MentionStoryObject;
import ir.velsavan.iptv.model.StoryObject;
import ir.velsavan.iptv.model.StoryPositionObject;
import ir.velsavan.iptv.model.WidgetStoryObject;
import ir.velsavan.iptv.story.poll.PollSticker;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class AddStoryFragment extends PresenterFragment implements NotificationCenter.NotificationObserver, PostSliderListener {
    private GLSurfaceView glSurfaceView;
    private ir.velsavan.iptv.UIView.PagerView contentPanel;
    private boolean cellsReady;
    private boolean isColorPicking;
    private c disposable;
    private ir.jallavan.rghapp.rubinoPostSlider.PostSliderRenderer postSlider;
    private AddStoryMediaType mediaType;
    private GLMediaRenderer glRenderer;
    private TextureView textureView;
    private Bitmap previewBitmap = null;
    private float captureRotation;
    private StoryCanvas contentView;
    private int filterIndex = 0;
    private float lastOffset;
    private FrameLayout containerLayout;
    public RGHFilter currentFilter;
    public CharSequence[] emojis = {"\ud83d\ude0d", "\ud83d\ude02", "\ud83d\ude00", "\ud83d\udd25", "\ud83d\ude21",
            "\ud83d\ude31\t", "\ud83d\ude22", "\ud83d\ude4c", "\u2764\ufe0f", "\ud83c\udf89", "\ud83d\udc4d\t",
            "\ud83d\ude4f\t", "\ud83d\ude2e", "\ud83d\udcaf\t", "\ud83d\ude34\t", "\ud83d\ude2d\t", "\ud83d\udc4f"};
    int selectedIndex = -1;
    private boolean canAttach;
    private float mediaHeight;
    private VideoPlayerWrapper videoPlayer;

    String mediaPath;

    int cropWidth;
    int cropHeight;

    private c<Long> durationObservable;

    private ir.jallavan.messenger.VideoEditedInfo colorListener;
    private boolean cellsInitialized;


    private RGHFilterBuilder filterBuilder;

    int canvasWidth;
    int canvasHeight;
    private String caption;
    float centerX;
    float centerY;

    private WidgetStoryObject widgetObject;

    public AddStoryFragment(String mediaPath, boolean isVideo) {
        this.mediaPath = mediaPath;
        mediaType = isVideo ? AddStoryMediaType.Video : AddStoryMediaType.Picture;
        initStoryFlags();
    }

    /**
     * Turns the canvas entities into widget_story_list entries, each with a position in canvas
     * coordinates. Entities marked removed are skipped. The list is created lazily, so it stays
     * null when no widget is produced. Entries are appended to whatever the list already holds, so
     * calling this twice on the same object duplicates them.
     */
    private void fillWidgetList(StoryObject storyObject) {
        if (storyObject.entityArray != null) {
            for (StoryEntityView storyEntityView : storyObject.entityArray) {
                if (storyEntityView.removed) {
                    continue;
                }
                if (storyEntityView.type == StoryEntityView.TypeEnum.poll) {
                    if (storyObject.widget_story_list == null) {
                        storyObject.widget_story_list = new ArrayList<>();
                    }



                    RectF rect = new RectF();
                    rect.left = storyEntityView.pollView.getPollViewOffsetX();
                    rect.top = storyEntityView.pollView.getPollViewOffsetY();
                    // The poll box starts at the poll view's offset inside the entity and has the
                    // fixed sticker size for ADD_STORY mode. Its centre is what gets rotated and
                    // scaled below.
                    rect.right = rect.left + PollSticker.getStickerWidth(PollSticker.PollStickerMode.ADD_STORY);
                    rect.bottom = rect.top + PollSticker.getStickerHeight(PollSticker.PollStickerMode.ADD_STORY);


                    float pivotXValue = storyEntityView.getCenterX();
                    float pivotYValue = storyEntityView.getCenterY();
                    float yAfterTranslate = (rect.left + rect.right) / 2 + storyEntityView.getX();
                    float xAfterTranslate = (rect.bottom + rect.top) / 2 + storyEntityView.getY();
                    double qqRotation = (double) storyEntityView.getRotation();
                    // Rotates the entity's centre point about the view pivot by the view rotation
                    // in degrees, using the standard 2D rotation; yAfterTranslate holds the
                    // horizontal coordinate and xAfterTranslate the vertical one, despite their
                    // names. For example, with pivot (100, 100), point (150, 100) and rotation 90,
                    // the result is (100, 150).
                    float xAfterScale = (float) (pivotXValue + (((double) (yAfterTranslate - pivotXValue)) * Math.cos(Math.toRadians(qqRotation)) - ((double) (xAfterTranslate - pivotYValue)) * (Math.sin(Math.toRadians(qqRotation)))));
                    float yAfterScale = (float) (pivotYValue + ((((double) (yAfterTranslate - pivotXValue)) * Math.sin(Math.toRadians(qqRotation))) + (((double) (xAfterTranslate - pivotYValue)) * (Math.cos(Math.toRadians(qqRotation))))));
                    // Applies the view's scale about the same pivot after the rotation, so the
                    // stored centre matches what is drawn. For example, with pivot (100, 100),
                    // rotated x 150 and scaleX 2, this gives 200.
                    float widthAfterScale = (float) (pivotXValue + (((double) xAfterScale - (double) pivotXValue) * storyEntityView.getScaleX()));
                    float heightAfterScale = (float) (pivotYValue + (((double) yAfterScale - (double) pivotYValue) * storyEntityView.getScaleY()));

                    // The stored width and height are the unrotated sticker size times the view
                    // scale. The rotation is passed separately, so these are not the bounds of the
                    // rotated box.
                    float width = (rect.right - rect.left) * storyEntityView.getScaleX();
                    float height = (rect.bottom - rect.top) * storyEntityView.getScaleY();

                    StoryPositionObject storyPositionObject = new StoryPositionObject(context, widthAfterScale, heightAfterScale, width, height, qqRotation);
                    WidgetStoryObject st = new WidgetStoryObject(storyEntityView.storyWidget.pollObject, storyPositionObject);
                    storyObject.widget_story_list.add(st);
                } else if (storyEntityView.type == StoryEntityView.TypeEnum.emojiSlider) {
                    if (storyObject.widget_story_list == null) {
                        storyObject.widget_story_list = new ArrayList<>();
                    }
                    StoryPositionObject storyPositionObject = new StoryPositionObject(context, storyEntityView.getCenterX(), storyEntityView.getCenterY(), storyEntityView.getWidthAfterScale(), storyEntityView.getHeightAfterScale(), storyEntityView.getRotation());
                    WidgetStoryObject st = new WidgetStoryObject(storyEntityView.storyWidget.emojiSliderObject, storyPositionObject);
                    storyObject.widget_story_list.add(st);
                } else if (storyEntityView.type == StoryEntityView.TypeEnum.hashtag) {
                    if (storyObject.widget_story_list == null) {
                        storyObject.widget_story_list = new ArrayList<>();
                    }
                    StoryPositionObject storyPositionObject = new StoryPositionObject(context, storyEntityView.getCenterX(), storyEntityView.getCenterY(), storyEntityView.getWidthAfterScale(), storyEntityView.getHeightAfterScale(), storyEntityView.getRotation());
                    // Every "#" is stripped from the trimmed text, not just a leading one.
                    HashtagStoryObject hashtagStoryObject = new HashtagStoryObject(storyEntityView.getText().trim().replace("#", ""));
                    // defaultTextSizeDp (20) is used here as the cap on widget entries. A hashtag
                    // or mention is silently dropped once the list already holds 20 entries. Poll
                    // and emoji slider widgets are added without this check, so they can push the
                    // list past the cap.
                    if (storyObject.widget_story_list.size() < defaultTextSizeDp) {
                        WidgetStoryObject st = new WidgetStoryObject(hashtagStoryObject, storyPositionObject);
                        storyObject.widget_story_list.add(st);
                    }
                } else if (storyEntityView.type == StoryEntityView.TypeEnum.mention) {
                    if (storyObject.widget_story_list == null) {
                        storyObject.widget_story_list = new ArrayList<>();
                    }

                    StoryPositionObject storyPositionObject = new StoryPositionObject(context, storyEntityView.getCenterX(), storyEntityView.getCenterY(), storyEntityView.getWidthAfterScale(), storyEntityView.getHeightAfterScale(), storyEntityView.getRotation());
                    // Every "@" is stripped from the trimmed text, not just a leading one.
                    MentionStoryObject mentionStoryObject = new MentionStoryObject(storyEntityView.getText().trim().replace("@", ""));

                    if (storyObject.widget_story_list.size() < defaultTextSizeDp) {
                        WidgetStoryObject st = new WidgetStoryObject(mentionStoryObject, storyPositionObject);
                        storyObject.widget_story_list.add(st);
                    }

                } else if (storyEntityView.type == StoryEntityView.TypeEnum.text) {

                    Spannable spannableString = storyEntityView.textItem.spannableString;
                    URLSpan[] spans = spannableString.getSpans(0, spannableString.length(), URLSpan.class);
                    for (URLSpan span : spans) {
                        int spanStart = spannableString.getSpanStart(span);
                        int spanEnd = spannableString.getSpanEnd(span);

                        Path path = new Path();
                        // The selection path covers every line the span occupies. A span that
                        // wraps across lines therefore yields one bounding box around all of its
                        // lines.
                        storyEntityView.textItem.layout.getSelectionPath(spanStart, spanEnd, path);
                        RectF rc = new RectF();
                        path.computeBounds(rc, false);

                        float pivotXValue = storyEntityView.getCenterX();
                        float pivotYValue = storyEntityView.getCenterY();
                        float yAfterTranslate = (rc.left + rc.right) / 2 + storyEntityView.getX();
                        float xAfterTranslate = (rc.bottom + rc.top) / 2 + storyEntityView.getY();
                        double qqRotation = (double) storyEntityView.getRotation();
                        // This is the same pivot rotation and scale as for polls, applied to the
                        // centre of this link span's selection bounds. Each link inside a text
                        // entity therefore gets its own tappable position.
                        float xAfterScale = (float) (pivotXValue + (((double) (yAfterTranslate - pivotXValue)) * Math.cos(Math.toRadians(qqRotation)) - ((double) (xAfterTranslate - pivotYValue)) * (Math.sin(Math.toRadians(qqRotation)))));
                        float yAfterScale = (float) (pivotYValue + ((((double) (yAfterTranslate - pivotXValue)) * Math.sin(Math.toRadians(qqRotation))) + (((double) (xAfterTranslate - pivotYValue)) * (Math.cos(Math.toRadians(qqRotation))))));
                        float widthAfterScale = (float) (pivotXValue + (((double) xAfterScale - (double) pivotXValue) * storyEntityView.getScaleX()));
                        float heightAfterScale = (float) (pivotYValue + (((double) yAfterScale - (double) pivotYValue) * storyEntityView.getScaleY()));

                        float width = (rc.right - rc.left) * storyEntityView.getScaleX();
                        float height = (rc.bottom - rc.top) * storyEntityView.getScaleY();

                        StoryPositionObject storyPositionObject = new StoryPositionObject(context, widthAfterScale, heightAfterScale, width, height, qqRotation);
                        String url = span.getURL();
                        // Only URLs that start with "#" or "@" become widgets, with that first
                        // character removed. Any other link in the text is ignored.
                        if (url.startsWith("#")) {
                            HashtagStoryObject hashtagStoryObject = new HashtagStoryObject(url.substring(1));
                            if (storyObject.widget_story_list == null) {
                                storyObject.widget_story_list = new ArrayList<>();
                            }
                            if (storyObject.widget_story_list.size() < defaultTextSizeDp) {
                                WidgetStoryObject st = new WidgetStoryObject(hashtagStoryObject, storyPositionObject);
                                storyObject.widget_story_list.add(st);
                            }

                        } else if (url.startsWith("@")) {
                            MentionStoryObject mentionStoryObject = new MentionStoryObject(url.substring(1));
                            if (storyObject.widget_story_list == null) {
                                storyObject.widget_story_list = new ArrayList<>();
                            }
                            if (storyObject.widget_story_list.size() < defaultTextSizeDp) {
                                WidgetStoryObject st = new WidgetStoryObject(mentionStoryObject, storyPositionObject);
                                storyObject.widget_story_list.add(st);
                            }

                        }
                    }
                }

            }
        }

    }

    private int defaultTextSizeDp = 20;


    private void applyFilterValues() {
        // Filter values reach a renderer only once the preview is ready. Only the post slider path
        // explicitly requests a redraw.
        if (isPreviewReady()) {
            if (RghMediaUtils.J()) {
                postSlider.getRenderer().setFilterType(currentFilter.getFilterType());
                postSlider.getRenderer().setSaturation(currentFilter.getSaturation());
                postSlider.getRenderer().setContrast(currentFilter.getContrast());
                postSlider.getRenderer().setBrightness(currentFilter.getBrightness());
                postSlider.getRenderer().setNextFilterValues(
                        currentFilter.getSaturationNext(),
                        currentFilter.getContrastNext(),
                        currentFilter.getBrightnessNext()
                );
                postSlider.requestRender();
            } else {
                glRenderer.setFilterType(currentFilter.getFilterType());
                glRenderer.setSaturation(currentFilter.getSaturation());
                glRenderer.setContrast(currentFilter.getContrast());
                glRenderer.setBrightness(currentFilter.getBrightness());
                glRenderer.setNextFilterValues(
                        currentFilter.getSaturationNext(),
                        currentFilter.getContrastNext(),
                        currentFilter.getBrightnessNext());
            }
        }
    }


    private void applyImageOrientation(String photoPath) {
        float width, height;
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        // With inJustDecodeBounds, only the dimensions are read and no pixels are decoded.
        BitmapFactory.decodeFile(new File(photoPath).getAbsolutePath(), bmOptions);
        float imageWidth = bmOptions.outWidth;
        float imageHeight = bmOptions.outHeight;
        AppLogger.log("AddStoryFragment", "imageHeight " + imageHeight + " " + imageWidth);
        int rotate = 0;
        try {
            ExifInterface exif = new ExifInterface(new File(photoPath).getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            AppLogger.log("AddStoryFragment", "orientation " + orientation);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }


        } catch (IOException e) {
            e.printStackTrace();
        }

        // Without rotation the decoded size is used as is; a rotated image puts its longer side
        // vertically for 90 or 270 degrees and horizontally for 180 degrees.
        if (rotate == 0) {
            setPreviewSize(imageWidth, imageHeight);
        } else if (rotate == 90 || rotate == 270) {
            width = Math.min(imageHeight, imageWidth);
            height = Math.max(imageHeight, imageWidth);
            setPreviewSize(width, height);
        } else {
            width = Math.max(imageHeight, imageWidth);
            height = Math.min(imageHeight, imageWidth);
            setPreviewSize(width, height);
        }
    }


    /**
     * Snapshots the renderer scene state and the overlay bitmap into a StoryObject. Video stories
     * carry the playback window and estimated duration through colorListener, and picture stories
     * carry the current frame bitmap.
     */
    private StoryObject buildStoryObject() {
        try {
            String encodedImage;
            // A story is built whenever a preview width has been set, the media path is non-empty,
            // or the preview is ready. Otherwise null is returned.
            if (lastOffset != 0 || (!mediaPath.isEmpty() || isPreviewReady())) {
                Bitmap overlaysBitmap;
                overlaysBitmap = contentView.getOverlayBitmap();


                GLSceneState qqGLSceneState = postSlider.getRenderer().getSceneState();

                StoryObject storyObject;
                if (mediaType == AddStoryMediaType.Video) {

                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(ApplicationLoader.applicationContext, Uri.fromFile(new File(mediaPath)));
                    String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    long videoDurationMs = 0;
                    if (time != null) {
                        videoDurationMs = Long.parseLong(time);
                    }
                    // Video length is capped at the story limit, in milliseconds. When the
                    // duration metadata is missing it stays 0.
                    videoDurationMs = videoDurationMs > StoryLimits.maxStoryDurationSeconds * 1000 ? StoryLimits.maxStoryDurationSeconds * 1000 : videoDurationMs;
                    retriever.release();


                    colorListener.startTime = qqGLSceneState.getVideoPlaybackStartTime();
                    colorListener.endTime = qqGLSceneState.getVideoPlaybackEndTime();
                    // The duration in milliseconds is multiplied by 1000 here. prepareCellStories
                    // applies the same factor to its time span.
                    colorListener.estimatedDuration = videoDurationMs * 1000;


                    encodedImage = mediaPath;
                    storyObject = new StoryObject(qqGLSceneState, encodedImage, overlaysBitmap, colorListener);

                } else {
                    Bitmap mediaBitmap = postSlider.getCurrentBitmap();

                    encodedImage = mediaPath;
                    storyObject = new StoryObject(qqGLSceneState, encodedImage, overlaysBitmap, mediaBitmap);
                }
                storyObject.localProfileId = InstaAppPreferences.getInstance().getCurrentProfile().id;
                storyObject.profile_id = InstaAppPreferences.getInstance().getCurrentProfile().id;
                storyObject.entityArray = contentView.entityViews;
                return storyObject;
            }

            return null;
        } catch (Throwable throwable) {
            // Any failure, including checked exceptions from the metadata retriever, is rethrown
            // unchecked to the caller.
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Builds a bare video StoryObject for one thumbnail cell. It needs a video, a preview width
     * already set by setPreviewSize, and a non-empty path. Otherwise it returns null.
     */
    private StoryObject buildVideoStory() {
        if (mediaType == AddStoryMediaType.Video && lastOffset != 0 && !mediaPath.isEmpty()) {
            StoryObject story = new StoryObject(null, mediaPath, null);
            story.story_type = StoryObject.StoryTypeEnum.Video;
            story.localProfileId = InstaAppPreferences.getInstance().getCurrentProfile().id;
            story.profile_id = InstaAppPreferences.getInstance().getCurrentProfile().id;
            return story;
        }
        return null;
    }

    /**
     * Rebuilds the segment strip with totalCells drafts and selects the first one. Setting
     * cellsReady is one of the conditions prepareCellStories waits for.
     */
    private void createThumbnailCells(int totalCells, long videoDurationMs) {
        cellsReady = true;
        FrameLayout.LayoutParams timeSliderParam = (FrameLayout.LayoutParams) contentView.overlayContainer.getLayoutParams();
        timeSliderParam.bottomMargin = 0;

        contentView.thumbnailStrip.removeAllViews();
        contentView.mediaItems = new ArrayList<>(totalCells);

        for (int i = 0; i < totalCells; i++) {
            StoryDraft draft = new StoryDraft(context);

            if (i == 0) {
                draft.setSelected(true);
            }
            // Each cell covers one story-length slice of the video, and the last slice is clipped
            // to the video's duration. For example, with a 15 s limit and a 40 s video, the slices
            // are 0-15000, 15000-30000 and 30000-40000 ms.
            long startMillis = i * StoryLimits.maxStoryDurationSeconds * 1000;
            long endMillis = startMillis + StoryLimits.maxStoryDurationSeconds * 1000;

            endMillis = Math.min(endMillis, videoDurationMs);

            draft.setData(buildVideoStory(), i, startMillis, endMillis);
            fillStoryObject(draft, false);


            contentView.thumbnailStrip.addView(draft, LayoutHelper.createParams(-2, -2, Gravity.LEFT, 4.0F, 8.0F, 4.0F, 8.0F));
            contentView.mediaItems.add(draft);

            draft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StoryDraft cell = (StoryDraft) v;
                    // Tapping the already selected cell toggles option mode, but only when more
                    // than one segment exists.
                    if (cell.selected) {
                        if (contentView.mediaItems.size() > 1) {
                            contentView.mediaHolder.setOptionMode(!contentView.mediaHolder.optionMode);
                        } else {
                            contentView.mediaHolder.setOptionMode(false);
                        }
                        return;
                    } else {
                        contentView.mediaHolder.setOptionMode(false);
                    }
                    for (int i = 0; i < contentView.mediaItems.size(); i++) {
                        StoryDraft story = contentView.mediaItems.get(i);
                        if (story.selected) {
                            // The draft being left is saved only if it was edited, before the
                            // selection moves.
                            if (story.modified) {
                                fillStoryObject(story, false);
                                story.modified = false;
                            }
                            story.setSelected(false);
                            break;
                        }
                    }
                    cell.setSelected(true);


                    // Restoring the tapped draft is debounced by 300 ms and runs on the main
                    // scheduler. A newer tap cancels a pending restore, so only the last tapped
                    // cell is loaded.
                    if (durationObservable != null) {
                        durationObservable.dispose();
                    }
                    durationObservable = g.c.l_2.timer(300, TimeUnit.MILLISECONDS).observeOn(g.c.x.c.a.a()).subscribeWith(new c<Long>() {
                        @Override
                        public void onNext(Long value) {
                            restoreDraft(cell);
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
                    compositeDisposable.b(durationObservable);

                }
            });
        }
        contentView.mediaHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentView.mediaHolder.setOptionMode(false);
                // The last remaining segment can never be deleted.
                if (contentView.mediaItems.size() <= 1) {
                    return;
                }
                int pos = 0;
                for (StoryDraft draft : contentView.mediaItems) {

                    if (draft.selected) {
                        pos = contentView.mediaItems.indexOf(draft);
                        contentView.mediaItems.remove(draft);
                        contentView.thumbnailStrip.removeView(draft);
                        break;
                    }
                }
                // After deleting, the segment before the removed one is selected, or the first
                // segment when the removed one was at index 0. pos stays 0 if no draft was
                // selected.
                pos--;
                if (pos < 0) {
                    pos = 0;
                }
                StoryDraft cell = contentView.mediaItems.get(pos);
                cell.setSelected(true);

                restoreDraft(cell);
            }
        });

    }

    /**
     * Sizes the media to cover the centerX by centerY area at the image's aspect ratio, so one
     * side matches and the other overflows. For example, a 1000x500 image in a 400x800 area gives
     * 1600x800.
     */
    private void setPreviewSize(float imageWidth, float imageHeight) {
        // Scale the preview to cover the available area while keeping the image's aspect ratio
        float cropWidth = centerX;
        float cropHeight = centerY;
        float pictureRatio = imageWidth / imageHeight;
        float cropRatio = cropWidth / cropHeight;
        float fixedWidth, fixedHeight;
        if (pictureRatio > cropRatio) {
            fixedWidth = cropHeight * pictureRatio;
            fixedHeight = cropHeight;
        } else {
            fixedWidth = cropWidth;
            fixedHeight = cropWidth / pictureRatio;
        }
        FrameLayout viewGroup = new FrameLayout(context);

        contentView.activeEntity.getLayoutParams().width = (int) fixedWidth;
        contentView.activeEntity.getLayoutParams().height = (int) fixedHeight;
        contentView.activeEntity.addView(viewGroup, new FrameLayout.LayoutParams((int) fixedWidth, (int) fixedHeight));
        // lastOffset holds the fitted width. A nonzero value is what buildStoryObject and
        // buildVideoStory treat as "preview sized".
        lastOffset = fixedWidth;
        mediaHeight = fixedHeight;


        // The GL preview is set up 200 ms later on the main scheduler. RghMediaUtils.J() chooses
        // between the post slider path and the separate GL renderer path.
        compositeDisposable.b(g.c.l_2.timer(200, TimeUnit.MILLISECONDS).observeOn(g.c.x.c.a.a()).subscribeWith(new c<Long>() {
            @Override
            public void onNext(Long value) {
                if (RghMediaUtils.J()) {
                    setupMediaPreview(0, 0);
                } else {
                    setupVideoGlView();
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
     * Runs once, and only after the preview is ready, the cells exist and canAttach is set. Each
     * draft gets its own scene state, filter clone and fixed video export settings covering its
     * time slice.
     */
    private void prepareCellStories() {
        if (isPreviewReady() && cellsReady && canAttach) {
            if (cellsInitialized) {
                return;
            }
            cellsInitialized = true;
            if (contentView.mediaItems != null) {
                for (StoryDraft storyDraft : contentView.mediaItems) {
                    if (!storyDraft.sceneInitiated) {
                        storyDraft.sceneInitiated = true;

                        // The renderer's scene state is assigned first and then given this draft's
                        // start and end time. Whether drafts share one instance depends on what
                        // getSceneState returns.
                        storyDraft.storyObject.glSceneState = postSlider.getRenderer().getSceneState();
                        storyDraft.storyObject.glSceneState.videoPlaybackStartTime = storyDraft.startTime;
                        storyDraft.storyObject.glSceneState.videoPlaybackEndTime = storyDraft.endTime;

                        storyDraft.storyObject.rghFilter = currentFilter.clone();
                        storyDraft.storyObject.rghFilter.filterUiIndicator = 1;
                        storyDraft.storyObject.videoEditedInfo = new ir.jallavan.messenger.VideoEditedInfo();
                        storyDraft.storyObject.videoEditedInfo.originalPath = mediaPath;
                        storyDraft.storyObject.videoEditedInfo.resultWidth = RGHFilter.OUTPUT_WIDTH;
                        storyDraft.storyObject.videoEditedInfo.resultHeight = RGHFilter.OUTPUT_HEIGHT;
                        storyDraft.storyObject.videoEditedInfo.framerate = 30;
                        storyDraft.storyObject.videoEditedInfo.bitrate = 2500000;
                        storyDraft.storyObject.videoEditedInfo.needConvert = true;
                        storyDraft.storyObject.videoEditedInfo.roundVideo = false;
                        storyDraft.storyObject.videoEditedInfo.rotation = 0;
                        storyDraft.storyObject.videoEditedInfo.filterState = null;

                        storyDraft.storyObject.videoEditedInfo.originalHeight = colorListener.originalHeight;
                        storyDraft.storyObject.videoEditedInfo.originalWidth = colorListener.originalWidth;
                        storyDraft.storyObject.videoEditedInfo.startTime = storyDraft.storyObject.glSceneState.getVideoPlaybackStartTime();
                        storyDraft.storyObject.videoEditedInfo.endTime = storyDraft.storyObject.glSceneState.getVideoPlaybackEndTime();
                        // estimatedDuration is the time span multiplied by 1000, while duration
                        // keeps the span in the original units.
                        storyDraft.storyObject.videoEditedInfo.estimatedDuration = (storyDraft.storyObject.videoEditedInfo.endTime - storyDraft.storyObject.videoEditedInfo.startTime) * 1000L;
                        storyDraft.storyObject.duration = storyDraft.storyObject.videoEditedInfo.endTime - storyDraft.storyObject.videoEditedInfo.startTime;
                        AppLogger.log("AddStoryFragmet", "cell glSceneInitiated " + storyDraft.toString());
                    }
                }
            }
        }
    }


    private static Pattern hashtagPattern;




}
