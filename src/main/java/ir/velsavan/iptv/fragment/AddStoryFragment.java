/*
 * Edits a story from a picture, a video or a widget. A constructor picks the source, init builds a
 * filter pager behind a StoryCanvas, and prepareMediaDuration sizes the preview and splits long
 * videos into segment drafts. The media is drawn either by a TextureView with a PostSliderRenderer
 * or by a GLSurfaceView with a GLMediaRenderer; RghMediaUtils.useTextureRenderer() chooses the
 * path on every call, and isPreviewReady guards each use of a renderer. Touches on the canvas
 * move, scale and rotate stickers or the media, or draw strokes, while horizontal swipes change
 * the filter. Sending packs the state into StoryObject instances, hands them to StoryStore and
 * opens StoryPreviewFragment.
 */
package ir.velsavan.iptv.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.text.LineBreaker;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.jakewharton.rxbinding2.widget.RxTextView;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.messenger.NotificationCenter;
import ir.jallavan.messenger.VideoEditedInfo;
import ir.jallavan.rghapp.GLMediaRenderer;
import ir.jallavan.rghapp.GLSceneState;
import ir.jallavan.rghapp.PostSliderListener;
import ir.jallavan.rghapp.RGHFilter;
import ir.jallavan.rghapp.RGHFilterBuilder;
import ir.jallavan.rghapp.RghMediaUtils;
import ir.jallavan.rghapp.components.SizeNotifierFrameLayout;
import ir.jallavan.rghapp.rubinoPostSlider.PostSliderRenderer;
import ir.jallavan.rghapp.rubinoPostSlider.VideoPlayerWrapper;
import ir.jallavan.rghapp.rubinoPostSlider.VideoTextureView;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.UIView.ColorPicker;
import ir.velsavan.iptv.UIView.ColorPickerView;
import ir.velsavan.iptv.UIView.EmojiPicker;
import ir.velsavan.iptv.UIView.PagerView;
import ir.velsavan.iptv.UIView.PinHolder;
import ir.velsavan.iptv.UIView.SliderView;
import ir.velsavan.iptv.UIView.StoryActionButton;
import ir.velsavan.iptv.UIView.StoryOptionView;
import ir.velsavan.iptv.UIView.StoryPlaceholderLayout;
import ir.velsavan.iptv.UIView.StoryToolbarView;
import ir.velsavan.iptv.UIView.StoryToolsView;
import ir.velsavan.iptv.UIView.UI_rubinoSuggestionRow;
import ir.velsavan.iptv.activity.MainActivity;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.fragment.rubino.StorySegmentsPanel.StoryDraft;
import ir.velsavan.iptv.fragment.rubino.StorySegmentsPanel;
import ir.velsavan.iptv.helper.InputFilterHelper;
import ir.velsavan.iptv.helper.InstaAppPreferences;
import ir.velsavan.iptv.helper.ScreenUtils;
import ir.velsavan.iptv.helper.StoryController;
import ir.velsavan.iptv.helper.StoryEntityView;
import ir.velsavan.iptv.helper.StoryStickerPickerLayout;
import ir.velsavan.iptv.helper.StoryStore;
import ir.velsavan.iptv.helper.ToastHelper;
import ir.velsavan.iptv.helper.geometry.StoryEntityHolder;
import ir.velsavan.iptv.helper.geometry;
import ir.velsavan.iptv.logging.AppLogger;
import ir.velsavan.iptv.model.EmojiSliderObject;
import ir.velsavan.iptv.model.HashtagStoryObject;
import ir.velsavan.iptv.model.Rubino;
import ir.velsavan.iptv.model.MentionStoryObject;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.RubinoClockObject;
import ir.velsavan.iptv.model.RubinoDateObject;
import ir.velsavan.iptv.model.RubinoPostObject;
import ir.velsavan.iptv.model.StoryEntityItem;
import ir.velsavan.iptv.model.StoryObject;
import ir.velsavan.iptv.model.StoryPollObject;
import ir.velsavan.iptv.model.StoryPositionObject;
import ir.velsavan.iptv.model.StoryQuestionObject;
import ir.velsavan.iptv.model.StoryQuizObject;
import ir.velsavan.iptv.model.StoryShareQuestionObject;
import ir.velsavan.iptv.model.StoryTextAttributeObject;
import ir.velsavan.iptv.model.WidgetStoryObject;
import ir.velsavan.iptv.presenters.StoryEntityArrayPresenter;
import ir.velsavan.iptv.story.ClockSticker;
import ir.velsavan.iptv.story.DateSticker;
import ir.velsavan.iptv.story.QuestionSticker;
import ir.velsavan.iptv.story.emojiSlider.EmojiSticker;
import ir.velsavan.iptv.story.poll.PollSticker;
import ir.velsavan.iptv.story.poll.PollView;
import ir.velsavan.iptv.story.quiz.QuizSticker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import me.relex.circleindicator.CircleIndicator;

/**
 * Registers with NotificationCenter in onFragmentCreate and unregisters in onPause. As a
 * PostSliderListener it receives sampled colors in onColorPickerResult once the canvas has set it
 * as a renderer's listener. The inner StoryCanvas reads and writes postSlider, glRenderer,
 * currentFilter and the other fields directly, so most state here is shared between the fragment
 * and its canvas.
 */
public class AddStoryFragment extends PresenterFragment implements NotificationCenter.NotificationObserver, PostSliderListener {
    private GLSurfaceView glSurfaceView;
    private ir.velsavan.iptv.UIView.PagerView contentPanel;
    /**
     * Set by createThumbnailCells once segment drafts exist. prepareCellStories,
     * refreshFilterPreview and the send button only treat the story as multi-segment while it is
     * true.
     */
    private boolean cellsReady;
    /**
     * One-shot flag for the global layout listener added in setupVideoGlView: it is set just
     * before the listener is registered and cleared on the first layout pass, so the GL renderer
     * gets its filter and transform values exactly once.
     */
    private boolean isColorPicking;
    /**
     * Texture-path renderer. Pictures create it in onSurfaceTextureAvailable; videos receive it
     * from the VideoTextureView delegate through onSliderReady. It is released and set to null
     * when the surface is destroyed, on pause, before a page change and when a draft is restored,
     * so every use goes through isPreviewReady or a null check.
     */
    private ir.jallavan.rghapp.rubinoPostSlider.PostSliderRenderer postSlider;
    /**
     * Video or Picture from the path constructors, None for the widget-only constructor;
     * setMediaSource can change it later.
     */
    private AddStoryMediaType mediaType;
    private GLMediaRenderer glRenderer;
    private TextureView textureView;
    /**
     * Decoded picture handed to PostSliderRenderer for Picture stories; it stays null for the None
     * type, whose renderer gets only the photo path.
     */
    private Bitmap previewBitmap = null;
    /**
     * Passed by setupViews to addPollSticker and addQuestionSticker as their width argument, which
     * those methods hand to StoryPositionObject to convert stored positions into pixels.
     */
    private float captureRotation;
    private StoryCanvas contentView;
    /**
     * Image orientation from RghMediaUtils for pictures and 0 for the None type; passed as the
     * orientation argument of the PostSliderRenderer picture constructor.
     */
    private int filterIndex = 0;
    /**
     * Preview width computed by setPreviewSize. It stays 0 until media has been sized, which
     * buildStoryObject, buildVideoStory and exportStory test, and updateFilter uses it as the
     * width when the media entity has not been laid out yet.
     */
    private float lastOffset;
    private FrameLayout containerLayout;
    public RGHFilter currentFilter;
    /**
     * Choices offered by the EmojiPicker row in showEmojiSlider; the picked one is set as the
     * emoji of the slider sticker.
     */
    public CharSequence[] emojis = {"\ud83d\ude0d", "\ud83d\ude02", "\ud83d\ude00", "\ud83d\udd25", "\ud83d\ude21",
            "\ud83d\ude31\t", "\ud83d\ude22", "\ud83d\ude4c", "\u2764\ufe0f", "\ud83c\udf89", "\ud83d\udc4d\t",
            "\ud83d\ude4f\t", "\ud83d\ude2e", "\ud83d\udcaf\t", "\ud83d\ude34\t", "\ud83d\ude2d\t", "\ud83d\udc4f"};
    /**
     * One-based filter indicator from onFilterProgress, 1 to 11 for the pager's pages, or -1 when
     * no draft filter is known. fillStoryObject stores it into the filter's filterUiIndicator and
     * restoreStoryState reads it back to move the pager.
     */
    int selectedIndex = -1;
    /**
     * Set when the video player first reports its size. prepareCellStories needs it, so drafts
     * only receive scene state after the real video dimensions are known.
     */
    private boolean canAttach;
    /**
     * Preview height from setPreviewSize; updateFilter falls back to it together with lastOffset.
     */
    private float mediaHeight;
    private VideoPlayerWrapper videoPlayer;

    String mediaPath;

    int cropWidth;
    int cropHeight;

    /**
     * Pending 300 ms delayed restore after a segment tap. Each tap disposes the previous one, so a
     * quick series of taps restores only the last selected draft.
     */
    private DisposableObserver<Long> durationObservable;

    private ir.jallavan.messenger.VideoEditedInfo colorListener;
    /**
     * Makes prepareCellStories run its body only once, even though it is called from several
     * places.
     */
    private boolean cellsInitialized;

    /**
     * Created by setupMediaPreview or setupVideoGlView. updateFilter writes the overlay and
     * geometry into it before each build, and exportStory builds two filters from it in a row.
     */
    private RGHFilterBuilder filterBuilder;

    /**
     * Screen size read in init and passed to the StoryCanvas constructor as its width and its
     * entity height cap.
     */
    int canvasWidth;
    int canvasHeight;
    private String caption;
    /**
     * Half the screen width and height, set in createView. setPreviewSize uses them as the box the
     * media must cover, so the preview is sized against half the screen in each dimension.
     */
    float centerX;
    float centerY;

    /**
     * Widget passed to the widget constructors. setupViews adds the matching poll, post or
     * question sticker from it, and getCurrentPhotoPath reads the current photo of its post.
     */
    private WidgetStoryObject widgetObject;

    /**
     * Despite the name, fillWidgetList uses this value as the cap on the widget list: hashtag and
     * mention entries are added only while the list holds fewer than 20 entries.
     */
    private int defaultTextSizeDp = 20;

    /**
     * Static pattern compiled on first use by highlightEntities and then shared by every instance.
     * StoryCanvas has a field with the same name, which is why highlightEntities names this one
     * with the class prefix.
     */
    private static Pattern hashtagPattern;
    private PagerView pagerView;
    private float dragOffset;
    /**
     * Created for videos in setupMediaPreview. onVideoSizeChanged fills its original size,
     * buildStoryObject fills its time window, and prepareCellStories and refreshFilterPreview copy
     * its size into every draft.
     */
    private VideoEditedInfo videoEditedInfo;
    /**
     * Filter pager created in init with 11 pages per cycle; the canvas forwards some touch events
     * to its inner pager so swipes on the canvas change filters.
     */
    private PagerView pager;

    /**
     * Timer that fades the filter name out one second after a page change; disposed when a new
     * page is selected or a draft is restored.
     */
    private DisposableObserver<Long> disposable;
    int currentIndex;
    int selectedPosition = -1;
    int previewWidth;
    int previewHeight;
    int currentPage;
    private float lastScale;
    /**
     * Each of these is declared but the code here neither reads nor assigns it beyond its default.
     */
    int storyMode;
    int currentMode;
   private DisposableObserver observer;
   int contentWidth;
   int contentHeight;
   private boolean isPickerShowing;
   private boolean isBrushMode;
   private FrameLayout mediaContainer;
   int editMode;
   private float currentScale;
   private int currentPosition = 0;
    private static Pattern textPattern;

    /**
     * Picture or video story from a file path; the media itself is loaded later by init through
     * prepareMediaDuration.
     */
    public AddStoryFragment(String mediaPath, boolean isVideo) {
        this.mediaPath = mediaPath;
        mediaType = isVideo ? AddStoryMediaType.Video : AddStoryMediaType.Picture;
        initStoryFlags();
    }

    /**
     * Turns the story's entity views into widget entries. Polls, emoji sliders, hashtag stickers
     * and mention stickers give one entry each, and a text entity gives one entry per URLSpan
     * whose URL starts with '#' or '@'. Removed entities are skipped. The list is created lazily,
     * so it stays null when nothing qualifies. Hashtag and mention entries are added only while
     * the list holds fewer than defaultTextSizeDp entries; polls and emoji sliders are not capped.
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



                    // The poll's box is its offset inside the entity plus the fixed ADD_STORY
                    // sticker size, in the entity's unscaled, unrotated coordinates.
                    RectF rect = new RectF();
                    rect.left = storyEntityView.pollView.getPollViewOffsetX();
                    rect.top = storyEntityView.pollView.getPollViewOffsetY();
                    rect.right = rect.left + PollSticker.getStickerWidth(PollSticker.PollStickerMode.ADD_STORY);
                    rect.bottom = rect.top + PollSticker.getStickerHeight(PollSticker.PollStickerMode.ADD_STORY);


                    // The box centre is moved by the entity position, rotated about the entity
                    // centre by getRotation degrees, then scaled about that centre. Names aside,
                    // yAfterTranslate holds the x coordinate and xAfterTranslate the y;
                    // widthAfterScale and heightAfterScale hold the final x and y. Example: centre
                    // (100,100), moved box centre (150,100), rotation 90 gives (100,150), and
                    // scale 2 gives (100,200).
                    float pivotXValue = storyEntityView.getCenterX();
                    float pivotYValue = storyEntityView.getCenterY();
                    float yAfterTranslate = (rect.left + rect.right) / 2 + storyEntityView.getX();
                    float xAfterTranslate = (rect.bottom + rect.top) / 2 + storyEntityView.getY();
                    double qqRotation = storyEntityView.getRotation();
                    float xAfterScale = (float) (pivotXValue + (((double) (yAfterTranslate - pivotXValue)) * Math.cos(Math.toRadians(qqRotation)) - ((double) (xAfterTranslate - pivotYValue)) * (Math.sin(Math.toRadians(qqRotation)))));
                    float yAfterScale = (float) (pivotYValue + ((((double) (yAfterTranslate - pivotXValue)) * Math.sin(Math.toRadians(qqRotation))) + (((double) (xAfterTranslate - pivotYValue)) * (Math.cos(Math.toRadians(qqRotation))))));
                    float widthAfterScale = (float) (pivotXValue + (((double) xAfterScale - (double) pivotXValue) * storyEntityView.getScaleX()));
                    float heightAfterScale = (float) (pivotYValue + (((double) yAfterScale - (double) pivotYValue) * storyEntityView.getScaleY()));

                    // Width and height are the unrotated box scaled by the entity; the rotation
                    // travels separately as the last StoryPositionObject argument.
                    float width = (rect.right - rect.left) * storyEntityView.getScaleX();
                    float height = (rect.bottom - rect.top) * storyEntityView.getScaleY();

                    StoryPositionObject storyPositionObject = new StoryPositionObject(mContext, widthAfterScale, heightAfterScale, width, height, qqRotation);
                    WidgetStoryObject st = new WidgetStoryObject(storyEntityView.storyWidget.pollObject, storyPositionObject);
                    storyObject.widget_story_list.add(st);
                } else if (storyEntityView.type == StoryEntityView.TypeEnum.emojiSlider) {
                    if (storyObject.widget_story_list == null) {
                        storyObject.widget_story_list = new ArrayList<>();
                    }
                    StoryPositionObject storyPositionObject = new StoryPositionObject(mContext, storyEntityView.getCenterX(), storyEntityView.getCenterY(), storyEntityView.getWidthAfterScale(), storyEntityView.getHeightAfterScale(), storyEntityView.getRotation());
                    WidgetStoryObject st = new WidgetStoryObject(storyEntityView.storyWidget.emojiSliderObject, storyPositionObject);
                    storyObject.widget_story_list.add(st);
                } else if (storyEntityView.type == StoryEntityView.TypeEnum.hashtag) {
                    if (storyObject.widget_story_list == null) {
                        storyObject.widget_story_list = new ArrayList<>();
                    }
                    StoryPositionObject storyPositionObject = new StoryPositionObject(mContext, storyEntityView.getCenterX(), storyEntityView.getCenterY(), storyEntityView.getWidthAfterScale(), storyEntityView.getHeightAfterScale(), storyEntityView.getRotation());
                    // The stored tag is the trimmed text with every '#' removed, not only the
                    // leading one: " #a#b " becomes "ab".
                    HashtagStoryObject hashtagStoryObject = new HashtagStoryObject(storyEntityView.getText().trim().replace("#", ""));
                    if (storyObject.widget_story_list.size() < defaultTextSizeDp) {
                        WidgetStoryObject st = new WidgetStoryObject(hashtagStoryObject, storyPositionObject);
                        storyObject.widget_story_list.add(st);
                    }
                } else if (storyEntityView.type == StoryEntityView.TypeEnum.mention) {
                    if (storyObject.widget_story_list == null) {
                        storyObject.widget_story_list = new ArrayList<>();
                    }

                    StoryPositionObject storyPositionObject = new StoryPositionObject(mContext, storyEntityView.getCenterX(), storyEntityView.getCenterY(), storyEntityView.getWidthAfterScale(), storyEntityView.getHeightAfterScale(), storyEntityView.getRotation());
                    // Same as the hashtag case with '@' removed from the trimmed text.
                    MentionStoryObject mentionStoryObject = new MentionStoryObject(storyEntityView.getText().trim().replace("@", ""));

                    if (storyObject.widget_story_list.size() < defaultTextSizeDp) {
                        WidgetStoryObject st = new WidgetStoryObject(mentionStoryObject, storyPositionObject);
                        storyObject.widget_story_list.add(st);
                    }

                } else if (storyEntityView.type == StoryEntityView.TypeEnum.text) {

                    // The URLSpans come from highlightEntities, which marks '#', '@' and '$'
                    // words. getSelectionPath outlines the span's characters in the stored layout
                    // and computeBounds boxes them; for a span that wraps, the box covers both
                    // lines.
                    Spannable spannableString = storyEntityView.textAttributeObject.spannableString;
                    URLSpan[] spans = spannableString.getSpans(0, spannableString.length(), URLSpan.class);
                    for (URLSpan span : spans) {
                        int spanStart = spannableString.getSpanStart(span);
                        int spanEnd = spannableString.getSpanEnd(span);

                        Path path = new Path();
                        storyEntityView.textAttributeObject.layout.getSelectionPath(spanStart, spanEnd, path);
                        RectF rc = new RectF();
                        path.computeBounds(rc, false);

                        float pivotXValue = storyEntityView.getCenterX();
                        float pivotYValue = storyEntityView.getCenterY();
                        float yAfterTranslate = (rc.left + rc.right) / 2 + storyEntityView.getX();
                        float xAfterTranslate = (rc.bottom + rc.top) / 2 + storyEntityView.getY();
                        double qqRotation = storyEntityView.getRotation();
                        float xAfterScale = (float) (pivotXValue + (((double) (yAfterTranslate - pivotXValue)) * Math.cos(Math.toRadians(qqRotation)) - ((double) (xAfterTranslate - pivotYValue)) * (Math.sin(Math.toRadians(qqRotation)))));
                        float yAfterScale = (float) (pivotYValue + ((((double) (yAfterTranslate - pivotXValue)) * Math.sin(Math.toRadians(qqRotation))) + (((double) (xAfterTranslate - pivotYValue)) * (Math.cos(Math.toRadians(qqRotation))))));
                        float widthAfterScale = (float) (pivotXValue + (((double) xAfterScale - (double) pivotXValue) * storyEntityView.getScaleX()));
                        float heightAfterScale = (float) (pivotYValue + (((double) yAfterScale - (double) pivotYValue) * storyEntityView.getScaleY()));

                        float width = (rc.right - rc.left) * storyEntityView.getScaleX();
                        float height = (rc.bottom - rc.top) * storyEntityView.getScaleY();

                        StoryPositionObject storyPositionObject = new StoryPositionObject(mContext, widthAfterScale, heightAfterScale, width, height, qqRotation);
                        String url = span.getURL();
                        // substring(1) drops only the first character, so "#cat" is stored as
                        // "cat"; URLs starting with neither '#' nor '@' are skipped.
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

    /**
     * Pushes the current filter's type, saturation, contrast, brightness and the values of the
     * neighbouring filter to whichever renderer is in use. The texture path asks for a render; the
     * GL path renders continuously, as set in setupVideoGlView. Does nothing until the preview
     * exists. Called from onFilterProgress when the indicator changes.
     */
    private void applyFilterValues() {
        if (isPreviewReady()) {
            if (RghMediaUtils.useTextureRenderer()) {
                postSlider.getRenderInfo().setFilterType(currentFilter.getFilterType());
                postSlider.getRenderInfo().setSaturation(currentFilter.getSaturation());
                postSlider.getRenderInfo().setContrast(currentFilter.getContrast());
                postSlider.getRenderInfo().setBrightness(currentFilter.getBrightness());
                postSlider.getRenderInfo().setNextFilterValues(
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

    /**
     * Reads the picture's stored size and its EXIF orientation, then passes the displayed width
     * and height to setPreviewSize.
     */
    private void applyImageOrientation(String photoPath) {
        float width, height;
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // inJustDecodeBounds makes decodeFile fill outWidth and outHeight without allocating
        // pixels; if decoding fails Android sets outWidth to -1.
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(new File(photoPath).getAbsolutePath(), bmOptions);
        float imageWidth = bmOptions.outWidth;
        float imageHeight = bmOptions.outHeight;
        AppLogger.log("AddStoryFragment", "imageHeight " + imageHeight + " " + imageWidth);
        int rotate = 0;
        try {
            ExifInterface exif = new ExifInterface(new File(photoPath).getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            AppLogger.log("AddStoryFragment", "orientation " + orientation);
            // Only the three pure rotations are mapped; mirrored orientations, a missing tag and
            // an IOException all leave rotate at 0.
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
            // Example: a 4000x3000 file with rotate 90 is passed on as 3000 wide and 4000 high.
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
     * carry the playback window and estimated duration through videoEditedInfo, and picture stories
     * carry the current frame bitmap.
     */
    private StoryObject buildStoryObject() {
        try {
            String encodedImage;
            // Returns null only when lastOffset is 0, mediaPath is empty and no preview is ready;
            // otherwise the story is built.
            if (lastOffset != 0 || (!mediaPath.isEmpty() || isPreviewReady())) {
                Bitmap overlaysBitmap;
                overlaysBitmap = contentView.getOverlayBitmap();


                // The scene state comes from the texture renderer; this method is called from
                // publishCurrentStory, the texture-path branch of the send button.
                GLSceneState qqGLSceneState = postSlider.getRenderInfo().getSceneState();

                StoryObject storyObject;
                if (mediaType == AddStoryMediaType.Video) {

                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(ApplicationLoader.applicationContext, Uri.fromFile(new File(mediaPath)));
                    String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    long videoDurationMs = 0;
                    if (time != null) {
                        videoDurationMs = Long.parseLong(time);
                    }
                    // The metadata duration in milliseconds is clamped to the story limit, and
                    // estimatedDuration below is that value times 1000. Example: a 12,500 ms clip
                    // under the limit gives estimatedDuration 12,500,000.
                    videoDurationMs = videoDurationMs > StoryLimits.maxStoryDurationSeconds * 1000 ? StoryLimits.maxStoryDurationSeconds * 1000 : videoDurationMs;
                    retriever.release();


                    // videoEditedInfo was created by setupMediaPreview; its playback window comes
                    // from the renderer's scene state.
                    videoEditedInfo.startTime = qqGLSceneState.videoPlaybackStartTime;
                    videoEditedInfo.endTime = qqGLSceneState.videoPlaybackEndTime;
                    videoEditedInfo.estimatedDuration = videoDurationMs * 1000;


                    encodedImage = mediaPath;
                    storyObject = new StoryObject(qqGLSceneState, encodedImage, overlaysBitmap, videoEditedInfo);

                } else {
                    // Picture stories carry the renderer's current frame as their media bitmap.
                    Bitmap mediaBitmap = postSlider.getCurrentBitmap();

                    encodedImage = mediaPath;
                    storyObject = new StoryObject(qqGLSceneState, encodedImage, overlaysBitmap, mediaBitmap);
                }
                storyObject.localProfileId = InstaAppPreferences.getInstance().getMyProfile().id;
                storyObject.profile_id = InstaAppPreferences.getInstance().getMyProfile().id;
                // The story refers to the canvas's own entityViews list object, not a copy.
                storyObject.entityArray = contentView.entityViews;
                return storyObject;
            }

            return null;
        } catch (Throwable throwable) {
            throw new RuntimeException(throwable);
        }
    }

    /**
     * Bare video story holding only the path, type and profile ids. createThumbnailCells uses it
     * as the starting object of each segment draft. Returns null unless the media is a sized video
     * with a path.
     */
    private StoryObject buildVideoStory() {
        if (mediaType == AddStoryMediaType.Video && lastOffset != 0 && !mediaPath.isEmpty()) {
            StoryObject story = new StoryObject(null, mediaPath, null);
            story.story_type = StoryObject.StoryTypeEnum.Video;
            story.localProfileId = InstaAppPreferences.getInstance().getMyProfile().id;
            story.profile_id = InstaAppPreferences.getInstance().getMyProfile().id;
            return story;
        }
        return null;
    }

    /**
     * Fills the segment strip with totalCells drafts, each covering one story-length window of the
     * video, and selects the first. Tapping the selected draft toggles the panel's option mode;
     * tapping another saves the old draft if it was modified, selects the new one and restores it
     * 300 ms later. The delete button removes the selected draft and selects its neighbour.
     */
    private void createThumbnailCells(int totalCells, long videoDurationMs) {
        cellsReady = true;
        FrameLayout.LayoutParams timeSliderParam = (FrameLayout.LayoutParams) contentView.overlayContainer.getLayoutParams();
        timeSliderParam.bottomMargin = 0;

        contentView.thumbnailStrip.removeAllViews();
        contentView.mediaItems = new ArrayList<>(totalCells);

        for (int i = 0; i < totalCells; i++) {
            StoryDraft draft = new StoryDraft(mContext);

            if (i == 0) {
                draft.setSelected(true);
            }
            // Example with a 15 s limit and a 40,000 ms video: three cells cover 0–15000,
            // 15000–30000 and 30000–40000, the last end clipped by Math.min.
            long startMillis = i * StoryLimits.maxStoryDurationSeconds * 1000;
            long endMillis = startMillis + StoryLimits.maxStoryDurationSeconds * 1000;

            endMillis = Math.min(endMillis, videoDurationMs);

            // Each draft is filled with the canvas state at creation time (entities, paint paths,
            // overlay) by fillStoryObject.
            draft.setData(buildVideoStory(), i, startMillis, endMillis);
            fillStoryObject(draft, false);


            contentView.thumbnailStrip.addView(draft, LayoutHelper.createLinear(-2, -2, Gravity.LEFT, 4.0F, 8.0F, 4.0F, 8.0F));
            contentView.mediaItems.add(draft);

            draft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StoryDraft cell = (StoryDraft) v;
                    // A second tap on the selected draft toggles option mode, which exposes the
                    // delete button, but only when more than one draft exists.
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
                    // The previously selected draft is written back only if its modified flag is
                    // set; the loop stops at the first selected draft it finds.
                    for (int i = 0; i < contentView.mediaItems.size(); i++) {
                        StoryDraft story = contentView.mediaItems.get(i);
                        if (story.selected) {
                            if (story.modified) {
                                fillStoryObject(story, false);
                                story.modified = false;
                            }
                            story.setSelected(false);
                            break;
                        }
                    }
                    cell.setSelected(true);


                    if (durationObservable != null) {
                        durationObservable.dispose();
                    }
                    durationObservable = Observable.timer(300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<Long>() {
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
                    compositeDisposable.add(durationObservable);

                }
            });
        }
        contentView.mediaHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentView.mediaHolder.setOptionMode(false);
                // At least one draft is always kept; deleting the last one only closes option
                // mode.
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
                // Selects the draft before the deleted one, or the new first draft. Example:
                // deleting index 2 of 4 selects index 1; deleting index 0 selects the new index 0.
                // If no draft was selected, pos stays 0 and the first draft is used.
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

    private void setPreviewSize(float imageWidth, float imageHeight) {
        // Scale the preview to cover the available area while keeping the image's aspect ratio
        float cropWidth = centerX;
        float cropHeight = centerY;
        float pictureRatio = imageWidth / imageHeight;
        float cropRatio = cropWidth / cropHeight;
        float fixedWidth, fixedHeight;
        // Cover fit: the side that would fall short is matched to the box and the other overflows.
        // Example with a 540x1080 box (ratio 0.5): a 4000x3000 picture (1.333) becomes 1440x1080;
        // a 1000x2500 picture (0.4) becomes 540x1350.
        if (pictureRatio > cropRatio) {
            fixedWidth = cropHeight * pictureRatio;
            fixedHeight = cropHeight;
        } else {
            fixedWidth = cropWidth;
            fixedHeight = cropWidth / pictureRatio;
        }
        // An empty FrameLayout of the computed size is added to the media entity so that the
        // entity measures to the preview size; its own layout size is set to match.
        FrameLayout viewGroup = new FrameLayout(mContext);

        contentView.activeEntity.getLayoutParams().width = (int) fixedWidth;
        contentView.activeEntity.getLayoutParams().height = (int) fixedHeight;
        contentView.activeEntity.addView(viewGroup, new FrameLayout.LayoutParams((int) fixedWidth, (int) fixedHeight));
        // Stored for updateFilter's fallback and for the checks in buildStoryObject and
        // exportStory.
        lastOffset = fixedWidth;
        mediaHeight = fixedHeight;


        // The GL preview is set up 200 ms later on the main scheduler. RghMediaUtils.useTextureRenderer() chooses
        // between the post slider path and the separate GL renderer path.
        compositeDisposable.add(Observable.timer(200, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<Long>() {
            @Override
            public void onNext(Long value) {
                if (RghMediaUtils.useTextureRenderer()) {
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
     * Gives each segment draft its own scene state, filter copy and VideoEditedInfo for its time
     * window. It needs the preview, the drafts and the video size; it is called from
     * onSliderReady, refreshFilterPreview and highlightEntities because those become available in
     * no fixed order, and cellsInitialized makes it run only once.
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
                        // sceneInitiated makes each draft receive its scene state only once even
                        // if this loop is reached again.
                        storyDraft.sceneInitiated = true;

                        storyDraft.storyObject.glSceneState = postSlider.getRenderInfo().getSceneState();
                        storyDraft.storyObject.glSceneState.videoPlaybackStartTime = storyDraft.startTime;
                        storyDraft.storyObject.glSceneState.videoPlaybackEndTime = storyDraft.endTime;

                        // Each draft gets its own clone of the filter; indicator 1 is the first
                        // page, the None filter.
                        storyDraft.storyObject.rghFilter = currentFilter.clone();
                        storyDraft.storyObject.rghFilter.filterUiIndicator = 1;
                        storyDraft.storyObject.videoEditedInfo = new ir.jallavan.messenger.VideoEditedInfo();
                        storyDraft.storyObject.videoEditedInfo.originalPath = mediaPath;
                        // Output settings for segment drafts: renderer output size, 30 fps,
                        // 2,500,000 bitrate, conversion on and no rotation.
                        storyDraft.storyObject.videoEditedInfo.resultWidth = RGHFilter.OUTPUT_WIDTH;
                        storyDraft.storyObject.videoEditedInfo.resultHeight = RGHFilter.OUTPUT_HEIGHT;
                        storyDraft.storyObject.videoEditedInfo.framerate = 30;
                        storyDraft.storyObject.videoEditedInfo.bitrate = 2500000;
                        storyDraft.storyObject.videoEditedInfo.needConvert = true;
                        storyDraft.storyObject.videoEditedInfo.roundVideo = false;
                        storyDraft.storyObject.videoEditedInfo.rotation = 0;
                        storyDraft.storyObject.videoEditedInfo.filterState = null;

                        // The original size comes from videoEditedInfo, which onVideoSizeChanged
                        // fills before canAttach becomes true.
                        storyDraft.storyObject.videoEditedInfo.originalHeight = videoEditedInfo.originalHeight;
                        storyDraft.storyObject.videoEditedInfo.originalWidth = videoEditedInfo.originalWidth;
                        storyDraft.storyObject.videoEditedInfo.startTime = storyDraft.storyObject.glSceneState.videoPlaybackStartTime;
                        storyDraft.storyObject.videoEditedInfo.endTime = storyDraft.storyObject.glSceneState.videoPlaybackEndTime;
                        // estimatedDuration is the time span multiplied by 1000, while duration
                        // is the span in seconds.
                        storyDraft.storyObject.videoEditedInfo.estimatedDuration = (storyDraft.storyObject.videoEditedInfo.endTime - storyDraft.storyObject.videoEditedInfo.startTime) * 1000L;
                        // Example for a 15000–30000 window: estimatedDuration is 15,000,000 and
                        // duration is 15; integer division drops a partial second, so 15000–29999
                        // gives 14.
                        storyDraft.storyObject.duration = (int) ((storyDraft.storyObject.videoEditedInfo.endTime - storyDraft.storyObject.videoEditedInfo.startTime) / 1000);
                        AppLogger.log("AddStoryFragmet", "cell glSceneInitiated " + storyDraft.toString());
                    }
                }
            }
        }
    }

    // Path of the photo currently shown in the widget's post slider, or empty if there is none
    private String getCurrentPhotoPath() {
        if (widgetObject != null && widgetObject.rubinoPostObject != null && widgetObject.rubinoPostObject.photoSlideObject != null) {
            // Any failure here, such as a bad index or a missing file, falls through to the empty
            // path.
            try {
                int idx = widgetObject.rubinoPostObject.photoSlideObject.getCurrentIndex();
                return widgetObject.rubinoPostObject.photoSlideObject.getItems().get(idx).getFile().getPath();
            } catch (Exception e) {
                // fall through to the empty path
            }
        }
        return "";
    }

    /**
     * Pushes the current filter and the media transform to the texture renderer and limits video
     * playback to one story-length window starting at currentPositionMs. On the first page it
     * copies the media attributes to drafts that lack them, then runs prepareCellStories and
     * copies the video size into every draft. Any exception ends the method silently.
     */
    private void refreshFilterPreview(int pos, long currentPositionMs) {
        try {
            if (isPreviewReady()) {
                postSlider.getRenderInfo().setMediaCoordinationInfo(currentFilter.getOutputScaleWidth(), currentFilter.getOutputScaleHeight(), currentFilter.getxPosInContainer(), currentFilter.getyPosInContainer(), currentFilter.getRotationAngle());
                postSlider.getRenderInfo().setFilterType(currentFilter.getFilterType());

                postSlider.getRenderInfo().setNextFilterValues(currentFilter.getSaturationNext(), currentFilter.getContrastNext(), currentFilter.getBrightnessNext());
                // The window ends at the story limit after the start, or at the end of the video
                // if that comes first. Example with a 15 s limit: start 30000 in a 40000 ms video
                // ends at 40000.
                long endTriTime = Math.min(StoryLimits.maxStoryDurationSeconds * 1000 + currentPositionMs, videoPlayer.getDuration());
                postSlider.getRenderInfo().setVideoTimeLimit(currentPositionMs, endTriTime);
                postSlider.getRenderInfo().setSaturation(currentFilter.getSaturation());
                postSlider.getRenderInfo().setContrast(currentFilter.getContrast());
                postSlider.getRenderInfo().setBrightness(currentFilter.getBrightness());
                postSlider.getRenderInfo().setNextFilterValues(currentFilter.getSaturationNext(), currentFilter.getContrastNext(), currentFilter.getBrightnessNext());
            }

            // The hint shows the name of the current filter type.
            contentView.hintText.setText("" + currentFilter.getFilterType());
            // Resetting the position to the current x and y and calling updateTransform refreshes
            // the after-scale values read a few lines below.
            contentView.activeEntity.setPosition((int) contentView.activeEntity.getX(), (int) contentView.activeEntity.getY());
            contentView.activeEntity.updateTransform();
            if (pos == 0) {
                if (RghMediaUtils.useTextureRenderer() && cellsReady) {
                    try {
                        if (contentView.mediaItems != null) {
                            for (StoryDraft item : contentView.mediaItems) {
                                // attrApplied makes the copy of the media attributes happen once
                                // per draft.
                                if (!item.attrApplied) {
                                    item.attrApplied = true;
                                    item.storyObject.entityViewAttr = contentView.activeEntity.getAttr();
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
            if (cellsReady) {
                if (contentView.mediaItems != null) {
                    for (StoryDraft item : contentView.mediaItems) {
                        if (item.storyObject.videoEditedInfo != null) {
                            // Keeps every draft's original size in sync with the size the player
                            // reported.
                            item.storyObject.videoEditedInfo.originalHeight = videoEditedInfo.originalHeight;
                            item.storyObject.videoEditedInfo.originalWidth = videoEditedInfo.originalWidth;
                        }
                    }
                }
            }
        } catch (Exception ignore) {
        }
    }

    private void initStoryFlags() {
        fragmentName = "AddStoryFragment";
    }

    /**
     * Creates the preview for the texture path. The filter is built once; videos get a
     * VideoPlayerWrapper and a VideoTextureView whose delegate hands over the renderer, while
     * pictures and widget photos get a plain TextureView whose surface listener creates the
     * PostSliderRenderer. The view is added below all overlays, then the video is started at
     * currentPositionMs.
     */
    private void setupMediaPreview(int currentIndex, long currentPositionMs) {
        // A filter is built only when none is set; restoreStoryState sets the draft's filter
        // before calling here, so a draft keeps its own.
        if (currentFilter == null) {
            filterBuilder = new RGHFilterBuilder();
            filterBuilder.setImageMedia(mediaType != AddStoryMediaType.Video);
            if (mediaType != AddStoryMediaType.Video) {
                filterBuilder.setOrientation(RghMediaUtils.getImageOrientation(mediaPath));
            }
            // updateFilter writes position and size from the media entity into the builder before
            // the build.
            updateFilter(false, null);
            currentFilter = filterBuilder.build();
            currentFilter.setFilterType(RGHFilter.FilterType.None, false);
        }
        if (mediaType == AddStoryMediaType.Video) {
            // videoEditedInfo is replaced on every call; onVideoSizeChanged fills its original
            // size again.
            videoEditedInfo = new VideoEditedInfo();
            videoEditedInfo.originalPath = mediaPath;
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
                    // The displayed width applies the pixel aspect ratio: width 1000 with ratio
                    // 1.5 gives 1500.
                    if (textureView != null && textureView instanceof VideoTextureView) {
                        ((VideoTextureView) textureView).setVideoSize((int) (width * pixelWidthHeightRatio), height);
                    }
                    videoEditedInfo.originalHeight = height;
                    videoEditedInfo.originalWidth = width;
                    // Once the size is known, canAttach allows draft preparation and the preview
                    // is refreshed with the index and start position this call received.
                    canAttach = true;
                    refreshFilterPreview(currentIndex, currentPositionMs);

                    // On the GL path a prepared copy of the video is given to the renderer info
                    // once RghMediaUtils reports its path.
                    if (!RghMediaUtils.useTextureRenderer()) {
                        RghMediaUtils.prepareVideoPath(ApplicationLoader.applicationContext, mediaPath, false, path -> onPathReady(path));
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
            // A pivot at the top-left keeps that corner fixed when the view is scaled.
            textureView.setPivotX(0);
            textureView.setPivotY(0);
            textureView.setOpaque(false);

        } else if (mediaType == AddStoryMediaType.Picture || mediaType == AddStoryMediaType.None) {
            String surfacePath;
            surfacePath = mediaType == AddStoryMediaType.Picture
                    ? mediaPath : getCurrentPhotoPath();
            // A widget story without a photo returns before any preview view is added.
            if (surfacePath.isEmpty()) {
                return;
            }
            filterIndex = mediaType == AddStoryMediaType.Picture
                    ? RghMediaUtils.getImageOrientation(mediaPath)
                    : 0;
            textureView = new TextureView(getParentActivity());
        }

        // Index 0 places the preview under the media entity, the paint layer, the entity layer and
        // the controls; it is sized to the whole screen.
        contentView.addView(textureView, 0, new ViewGroup.LayoutParams(ScreenUtils.getScreenWidth((Activity) mContext), ScreenUtils.getScreenHeight((Activity) mContext)));
        if (mediaType == AddStoryMediaType.Video) {
            prepareVideo(currentPositionMs);
        } else if (mediaType == AddStoryMediaType.Picture || mediaType == AddStoryMediaType.None) {
            String surfacePath = mediaType == AddStoryMediaType.Picture
                    ? mediaPath : getCurrentPhotoPath();
            // Only Picture stories decode a bitmap here; the widget photo is given to the renderer
            // by path.
            previewBitmap = mediaType == AddStoryMediaType.Picture
                    ? RghMediaUtils.decodeBitmap(getParentActivity(), mediaPath, false, AndroidUtilities.getPhotoSize(), true) : null;

            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    // The renderer is created once per surface; after onSurfaceTextureDestroyed
                    // sets it to null, a new surface creates a new one.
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
                        // After the immediate redraw a second one is queued through the renderer's
                        // postRunnable.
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
                    // Returning true tells TextureView that the SurfaceTexture may be released now
                    // that the renderer is gone.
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

    /**
     * Sets up the GL path: a GLSurfaceView at index 0, a filter, a GLMediaRenderer that draws the
     * media, and an ExoPlayer instance with a looping source that feeds the renderer. A one-shot
     * layout listener then pushes filter and transform values once the view has its size.
     */
    private void setupVideoGlView() {
        glSurfaceView = new GLSurfaceView(mContext);
        contentView.addView(glSurfaceView, 0, new ViewGroup.LayoutParams(ScreenUtils.getScreenWidth((Activity) mContext), ScreenUtils.getScreenHeight((Activity) mContext)));
        filterBuilder = new RGHFilterBuilder();
        filterBuilder.setImageMedia(mediaType != AddStoryMediaType.Video);
        if (mediaType != AddStoryMediaType.Video) {
            filterBuilder.setOrientation(RghMediaUtils.getImageOrientation(mediaPath));
        }
        updateFilter(false, null);
        currentFilter = filterBuilder.build();

        // GLES 2 context, kept across onPause and onResume, which pausePlayback and onResume call
        // on the surface view.
        glSurfaceView.setEGLContextClientVersion(2);
        glSurfaceView.setPreserveEGLContextOnPause(true);
        glRenderer = new GLMediaRenderer(mContext, mediaPath, currentFilter.isImageMedia());
        glRenderer.setMaxScreenWidth(ScreenUtils.getScreenWidth((Activity) mContext));
        // Requests 8 bits per color channel and alpha, a 16-bit depth buffer and no stencil.
        glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        glSurfaceView.setRenderer(glRenderer);
        glRenderer.setGlSurfaceView(glSurfaceView);
        // Continuous rendering is why the GL path never calls requestRender after changing values.
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        glRenderer.setMediaCoordinationInfo(currentFilter.getOutputScaleWidth(), currentFilter.getOutputScaleHeight(), currentFilter.getxPosInContainer(), currentFilter.getyPosInContainer(), currentFilter.getRotationAngle());
        currentFilter.setFilterType(RGHFilter.FilterType.None, false);
        glRenderer.setFilterType(RGHFilter.FilterType.None);

        glRenderer.setNextFilterValues(currentFilter.getSaturationNext(), currentFilter.getContrastNext(), currentFilter.getBrightnessNext());

        // The renderer's time limit is set only when the filter has trimming enabled.
        if (currentFilter.isTrimEnabled()) {
            glRenderer.setVideoTimeLimit(currentFilter.getTrimStart(), currentFilter.getTrimEnd());
        }

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(mContext,
                Util.getUserAgent(mContext, mContext.getString(R.string.app_name)));

        new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();

        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

        SimpleExoPlayer myInternalExoPlayer = ExoPlayerFactory.newSimpleInstance(mContext, trackSelector);


        myInternalExoPlayer.setPlayWhenReady(true);

        ExtractorMediaSource videoSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(mediaPath));

        // LoopingMediaSource repeats the video indefinitely; playWhenReady makes it start as soon
        // as it is prepared.
        myInternalExoPlayer.prepare(new LoopingMediaSource(videoSource));

        myInternalExoPlayer.setPlayWhenReady(true);

        glRenderer.setExoMediaPlayer(myInternalExoPlayer);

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
                        // The renderer's maximum width is updated to the laid-out width of the
                        // surface view.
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

    /**
     * For videos, readVideoDimensions sizes the preview, and on the texture path a video longer
     * than the story limit is split into segment drafts. Pictures go through
     * applyImageOrientation. With no path, a widget story only gets a transparent background. Any
     * failure is rethrown as a RuntimeException.
     */
    private void prepareMediaDuration() {
        try {
            if (mediaPath != null) {
                if (mediaType == AddStoryMediaType.Video) {
                    readVideoDimensions(mediaPath);
                    if (RghMediaUtils.useTextureRenderer()) {
                        MediaMetadataRetriever mediaInfo = new MediaMetadataRetriever();
                        mediaInfo.setDataSource(ApplicationLoader.applicationContext, Uri.fromFile(new File(mediaPath)));
                        String dur = mediaInfo.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        long duration = dur != null ? Long.parseLong(dur) : 0;
                        if (duration > StoryLimits.maxStoryDurationSeconds * 1000) {
                            // split long videos into at most four parts, dropping a too short last part
                            int segmentCount = (int) Math.min(4.0, Math.ceil(((duration * 1.0f) / (StoryLimits.maxStoryDurationSeconds * 1000))));
                            if ((duration / 1000 - (segmentCount - 1) * StoryLimits.maxStoryDurationSeconds) <= StoryLimits.minLastPartSeconds) {
                                segmentCount--;
                            }
                            // Segment drafts exist only for two or more parts; a video just over
                            // the limit whose last part is dropped keeps a single story.
                            if (segmentCount > 1) {
                                createThumbnailCells(segmentCount, duration);
                            }
                        }
                        mediaInfo.release();
                    }
                } else {
                    applyImageOrientation(mediaPath);
                }
            } else {
                if (mediaType == AddStoryMediaType.None && widgetObject != null) {
                    contentView.backgroundImage.setImageResource(R.color.transparent);
                }
            }
        } catch (Throwable e) {
            throw new RuntimeException(e);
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
     * Called by the VideoTextureView delegate once its renderer exists; cell preparation is tried
     * as soon as it arrives.
     */
    private void onSliderReady(PostSliderRenderer postSlider) {
        this.postSlider = postSlider;
        prepareCellStories();
    }

    /**
     * Restores a draft: its filter and the pager page, the media transform, its entities and paint
     * paths, and then, on the texture path, a fresh preview for its window. Returns at once for a
     * null story.
     */
    private void restoreStoryState(StoryObject storyObject, int currentIndex, long currentPositionMs) {
        if (storyObject == null) return;
        currentFilter = storyObject.rghFilter;
        if (currentFilter != null) {
            selectedIndex = currentFilter.filterUiIndicator;
        } else {
            selectedIndex = -1;
        }
        // The pager repeats every 11 pages, so the target page stays in the current cycle.
        // Example: item 25 is page 3 of its cycle; selectedIndex 6 means page 5, so the pager
        // jumps to 27.
        int currentItem = pager.pager.getCurrentItem();
        int realPosition = (currentItem % 11);
        int selectedPos = (selectedIndex == -1 ? 0 : selectedIndex - 1);
        int count = selectedPos - realPosition;
        int selectedFilterIndex = currentItem + count;

        // autoAdvance stays off during the jump and onPageSelected turns it on again; the pending
        // hint fade is cancelled.
        pager.autoAdvance = false;
        if (disposable != null)
            disposable.dispose();
        contentView.hintText.setVisibility(View.INVISIBLE);
        pager.pager.setCurrentItem(selectedFilterIndex, false);
        contentView.activeEntity.setByAttr(storyObject.entityViewAttr);

        // Entities are re-added with the layout params fillStoryObject stored on each of them.
        contentView.entityLayer.removeAllViews();
        contentView.entityViews.clear();
        if (storyObject.entityArray != null) {
            for (StoryEntityView entityView : storyObject.entityArray) {
                contentView.addEntity(entityView, entityView.layoutParams);
            }
        }
        contentView.setPaintPaths(storyObject.paintPaths);
        // The preview is torn down and rebuilt so that the draft's time window and filter take
        // effect; segment drafts exist only for videos, so the player is set here.
        if (RghMediaUtils.useTextureRenderer()) {
            if (isPreviewReady()) {
                if (textureView != null) {
                    contentView.removeView(textureView);
                    if (textureView instanceof VideoTextureView) {
                        ((VideoTextureView) textureView).release();
                    }
                    textureView = null;
                    postSlider.release();
                    postSlider = null;
                    videoPlayer.release();
                }
                setupMediaPreview(currentIndex, currentPositionMs);
            }
        }
    }

    /**
     * Pauses playback, releases the renderer of the active path, and opens StoryPreviewFragment on
     * the page of the given index. Renderer errors are ignored so navigation still happens.
     */
    private void goToPage(int pageIndex) {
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
        } catch (Exception ignore) {
        }

        presentFragment(new StoryPreviewFragment(new StoryController.StoryPage(pageIndex), false), true);
    }

    /**
     * Maps the pager's scroll position to a filter type. Position modulo 11 plus 1 gives the
     * indicator; non-negative positions give 1 to 11, and negative positions give negative
     * indicators that select filters with goRight set. The renderer is told the indicator and the
     * scroll offset so it can blend neighbouring filters.
     */
    private void onFilterProgress(int position, float positionOffset) {
        AppLogger.log("AddStoryFragment", "onFilterProgressChange " + positionOffset);

        // Examples: position 14 gives 3 and indicator 4 (Happy); position -3 gives -3, indicator
        // -2 (Pinky, goRight true); position -1 gives indicator 0 and returns.
        int indicator = (position % 11) + 1;
        if (indicator == 0) {
            return;
        }
        boolean goRight = indicator < 0;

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

        // Full filter values are pushed only when the indicator changes; the blend below is
        // updated on every scroll event.
        if (selectedIndex != indicator) {
            selectedIndex = indicator;
            applyFilterValues();
        }
        AppLogger.log("AddStoryFragment", "" + currentFilter.getFilterType());
        if (isPreviewReady()) {
            if (RghMediaUtils.useTextureRenderer()) {
                // offset is the pager's fractional scroll between this page and the next, from 0
                // to 1.
                postSlider.getRenderInfo().updateFilterInfo(indicator, offset);
                postSlider.requestRender();
            } else {
                glRenderer.updateFilterInfo(indicator, offset);
            }
        }
    }

    /**
     * Picture or video story that also carries a widget; setupViews adds the widget's sticker.
     */
    public AddStoryFragment(String mediaPath, boolean isVideo, WidgetStoryObject widgetObject, float captureRotation) {
        this.mediaPath = mediaPath;
        mediaType = isVideo ? AddStoryMediaType.Video : AddStoryMediaType.Picture;
        this.widgetObject = widgetObject;
        this.captureRotation = captureRotation;
        initStoryFlags();
    }

    /**
     * Widget-only story of type None; its media path is the widget's current photo, or empty when
     * there is none.
     */
    public AddStoryFragment(WidgetStoryObject widgetObject, float captureRotation) {
        mediaType = AddStoryMediaType.None;
        this.widgetObject = widgetObject;
        mediaPath = getCurrentPhotoPath();
        this.captureRotation = captureRotation;
        initStoryFlags();
    }

    public AddStoryFragment() {
        initStoryFlags();
    }

    @Override
    protected void findView() {
        super.findView();
        // The pager and the story canvas are both added to this container in init.
        containerLayout = (FrameLayout) findView(R.id.frameLayoutMain);
    }

    @Override
    public View createView(final Context context) {
        Activity parentActivity = (Activity) context;
        // Half the screen size; setPreviewSize uses it as the box the media covers.
        centerX = ScreenUtils.getScreenWidth(parentActivity) / 2;
        centerY = ScreenUtils.getScreenHeight(parentActivity) / 2;
        parentActivity.getWindow().getDecorView()
                .setOnSystemUiVisibilityChangeListener(visibility -> {
                    // The fullscreen bit being clear means the system bars came back; while this
                    // fragment is on top they are hidden again 100 ms later.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        if ((ApplicationLoader.mainActivity.getLastFragment() instanceof AddStoryFragment) && compositeDisposable != null) {
                            compositeDisposable.add(Observable.timer(100, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<Long>() {
                                @Override
                                public void onNext(Long aLong) {
                                    if (ScreenUtils.isFullScreenDevice()) {
                                        setFullScreen(true);
                                    }
                                    hideNavigationBar();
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

    /**
     * Restores a draft through restoreStoryState with the draft's position and video start, then
     * marks it restored.
     */
    private void restoreDraft(StoryDraft draft) {
        currentFilter = null;
        restoreStoryState(draft.storyObject, draft.position, draft.videoPosition);
        draft.restored = true;
    }

    /**
     * Starts the player on the file, looping, at startPos milliseconds.
     */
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
        // Nothing is exported until the media has been sized and a path exists.
        if (!(lastOffset > 0) || mediaPath.isEmpty())
            return;
        Bitmap overlayBitmap = contentView.getOverlayBitmap();
        String overlayPath = null;
        // The overlay is saved only if it has entities or has been painted on; isDirty is set when
        // drawing mode is entered.
        if (overlayBitmap != null && (contentView.entityViews != null && contentView.entityViews.size() > 0 || contentView.isDirty)) {
            try {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                overlayBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] byteArray = stream.toByteArray();
                File file = new File(RghMediaUtils.getOverlayFilePath());
                FileOutputStream fos;
                // If writing fails overlayPath stays null, and the filter below is built without
                // an overlay.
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
        // Order matters: the builder is configured with the overlay and screen-scaled geometry and
        // built, then reconfigured without them and built again; both filters copy the current
        // type and direction.
        updateFilter(true, overlayPath);
        RGHFilter withGLPostFilter = filterBuilder.build();
        withGLPostFilter.setFilterType(currentFilter.getFilterType(), currentFilter.reverseOrder);
        updateFilter(false, null);
        RGHFilter withoutGLPostFilter = filterBuilder.build();
        withoutGLPostFilter.setFilterType(currentFilter.getFilterType(), currentFilter.reverseOrder);
        // The overlay file only travels inside withGLPostFilter; the last argument is null.
        legacySaveAndSend(mediaPath, withoutGLPostFilter, withGLPostFilter, overlayBitmap, null);
    }

    private void publishCurrentStory() {
        // Texture-path send of a single story; buildStoryObject snapshots the current state.
        StoryObject storyObject = buildStoryObject();
        sendStory(storyObject);

    }

    /**
     * GL-path send: the story is built from the GL renderer's scene state, both filters, the
     * clamped duration and the overlay bitmap, then handed to sendStory. Does nothing until the
     * preview exists.
     */
    private void legacySaveAndSend(String mediaPath, RGHFilter withoutGLPostFilter, RGHFilter withGLPostFilter, Bitmap overlayBitmap, String overlayPath) {
        AppLogger.log("AddStoryFragment", "old method for save and send");
        if (!isPreviewReady())
            return;
        long duration = 0L;
        if (mediaType == AddStoryMediaType.Video) {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(ApplicationLoader.mainActivity, Uri.fromFile(new File(mediaPath)));
            String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (durationStr != null)
                duration = Long.parseLong(durationStr);
            if (duration > StoryLimits.maxStoryDurationSeconds * 1000)
                duration = StoryLimits.maxStoryDurationSeconds * 1000;
            try {
                // MediaMetadataRetriever.release is declared to throw IOException on newer Android
                // versions, hence the catch.
                mmr.release();
            } catch (IOException ignored) {
            }
        }
        StoryObject storyObject = new StoryObject(glRenderer.getSceneState(), mediaPath, withoutGLPostFilter, withGLPostFilter, mediaType == AddStoryMediaType.Video, duration, overlayBitmap, caption, cropWidth, cropHeight);
        storyObject.localProfileId = InstaAppPreferences.getInstance().getMyProfile().id;
        storyObject.profile_id = InstaAppPreferences.getInstance().getMyProfile().id;
        storyObject.entityArray = contentView.entityViews;
        sendStory(storyObject);
    }

    /**
     * Writes the canvas state into a draft: the entity views with their current layout params, the
     * media attributes when saveEntityAttr is set, a copy of the paint paths, a new overlay
     * bitmap, and on the texture path the scene state and the current filter with its page
     * indicator.
     */
    private void fillStoryObject(StoryDraft storyDraft, boolean withoutFilter) {
        if (storyDraft == null || storyDraft.storyObject == null)
            return;
        StoryObject storyObject = storyDraft.storyObject;
        // The list is new, but it holds the same entity view objects the canvas shows.
        storyObject.entityArray = new ArrayList<>();
        if (contentView.entityViews != null) {
            for (StoryEntityView view : contentView.entityViews) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                // The live layout params are stored on each view so restoreStoryState can re-add
                // it at the same place.
                view.layoutParams = layoutParams;
                storyObject.entityArray.add(view);
            }
        }
        if (storyDraft.saveEntityAttr)
            storyObject.entityViewAttr = contentView.activeEntity.getAttr();
        storyObject.paintPaths = new ArrayList<>();
        if (contentView.paintLayer.pathList != null) {
            storyObject.paintPaths.addAll(contentView.paintLayer.pathList);
        }
        storyObject.overlay = contentView.getOverlayBitmap();
        if (RghMediaUtils.useTextureRenderer() && postSlider != null && storyDraft.saveSceneState) {
            storyObject.glSceneState = postSlider.getRenderInfo().getSceneState();
            if (currentFilter != null) {
                // The filter object itself is stored, not a copy; with withoutFilter the fragment
                // drops its reference, so a later setupMediaPreview builds a new one instead of
                // changing the stored filter.
                storyObject.rghFilter = currentFilter;
                storyObject.rghFilter.filterUiIndicator = selectedIndex;
            }
            if (withoutFilter)
                currentFilter = null;
        }
    }

    private void sendStory(StoryObject storyObject) {
        // Widgets are collected from the entities before the story is added to StoryStore.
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
                    ScreenUtils.getScreenWidth(mContext), ScreenUtils.getScreenHeight(mContext), 0, 0);
            filterBuilder.setOverlay(overlay);
        } else {
            filterBuilder.setOverlay(null);
        }


        // Every filter is limited to the first story-length window of the media.
        filterBuilder.setTimeRange(0, StoryLimits.maxStoryDurationSeconds * 1000);

        int xPos = (int) contentView.activeEntity.getXAfterScale();
        int yPos = (int) contentView.activeEntity.getYAfterScale();
        int scaleWidth = (int) contentView.activeEntity.getWidthAfterScale();
        int scaleHeight = (int) contentView.activeEntity.getHeightAfterScale();
        // Before the media entity has been laid out its scaled width is 0, so the size from
        // setPreviewSize is used.
        if (scaleWidth == 0) {
            scaleWidth = (int) lastOffset;
            scaleHeight = (int) mediaHeight;
        }
        if (addOverLay) {
            // Positions and sizes are rescaled from the renderer's screen size to the device
            // screen with integer math: x 200 with screens 720 and 1080 gives 300.
            int adjustXPos = (xPos * ScreenUtils.getScreenWidth(mContext)) / GLMediaRenderer.screenWidth;
            int adjustYPos = (yPos * ScreenUtils.getScreenHeight(mContext)) / GLMediaRenderer.screenHeight;
            filterBuilder.setPosition(adjustXPos, adjustYPos);

            int adjustedScaleWidth = (scaleWidth * ScreenUtils.getScreenWidth(mContext)) / GLMediaRenderer.screenWidth;
            int adjustedScaleHeight = (scaleHeight * ScreenUtils.getScreenHeight(mContext)) / GLMediaRenderer.screenHeight;


            AppLogger.log("Filter", "createCurrentFilter: adjustedScaleWidth = " + adjustedScaleWidth + " -- " + "adjustedScaleWidth = " + adjustedScaleWidth);
            AppLogger.log("Filter", "adjusted xPos = " + adjustXPos + " -- " + "adjusted yPos = " + adjustYPos);
            filterBuilder.setSize(adjustedScaleWidth, adjustedScaleHeight);
        } else {
            filterBuilder.setSize(scaleWidth, scaleHeight);
            filterBuilder.setPosition(xPos, yPos);
        }
        filterBuilder.setRotation(contentView.activeEntity.getRotation());

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void init() {
        super.init();

        if (ScreenUtils.isFullScreenDevice()) {
            setFullScreen(true);
        }
        hideNavigationBar();


        // Full-screen, with no action bar, is set before the activity check, so it applies even
        // if setup stops early.
        setFullScreen(true);
        actionBar.setVisibility(View.GONE);
        if (ApplicationLoader.mainActivity == null) {
            return;
        }


        canvasWidth = ScreenUtils.getScreenWidth(ApplicationLoader.mainActivity);
        canvasHeight = ScreenUtils.getScreenHeight(ApplicationLoader.mainActivity);


        progressBar.setVisibility(View.INVISIBLE);
        if (ApplicationLoader.mainActivity != null) {
            MainActivity activity = ApplicationLoader.mainActivity;
            pager = new PagerView();
            pager.createView((Activity) mContext, 11, new PagerView.PageListener() {
                @Override
                public void onPageSelected(int pos, boolean itsChanged) {
                    // Pages repeat every 11 filters
                    int selectedIndex = pos % 11 + 1;

                    // The local selectedIndex shadows the field, which is not changed here. A
                    // negative remainder is lifted by 11, so pos 25 gives 4 and pos -5 gives -4
                    // and then 7; a remainder of -1 gives 0 and no hint.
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
                        // A real page change shows the filter name and fades it out after one
                        // second; otherwise autoAdvance is turned back on.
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
                public void onPageScrolled(int i, float v) {
                    try {
                        // Scroll errors, such as a filter that does not exist yet, are ignored.
                        onFilterProgress(i, v);
                    } catch (Exception ignored) {

                    }

                }
            });
            // The pager lies under the canvas; the canvas forwards touch events to the pager's
            // inner view.
            containerLayout.addView(pager.rootView, LayoutHelper.createFrame(-1, -1, Gravity.CENTER));
            contentView = new StoryCanvas(activity, canvasWidth, canvasHeight);
            contentView.setBackgroundColor(Color.TRANSPARENT);
            containerLayout.addView(contentView, LayoutHelper.createFrame(-1, -1, Gravity.CENTER));
            contentView.setupViews();
            prepareMediaDuration();
        }

    }

    /**
     * Reads the video's width and height from metadata, then replaces them with MediaPlayer's
     * values when a player can be created, and passes the result to setPreviewSize. Retriever
     * errors leave 0 and are ignored.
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
            // MediaPlayer.create returns null if the file cannot be opened, in which case the
            // metadata values are kept.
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
     * Stops the preview: the texture renderer stops playing, or the GL renderer pauses its media
     * and its surface view. Errors are ignored.
     */
    public void pausePlayback() {
        try {
            if (isPreviewReady()) {
                if (RghMediaUtils.useTextureRenderer())
                    postSlider.setPlaying(false);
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
        // While the sticker picker is open, back closes it and pauses its pages, and returns false
        // instead of the superclass result.
        if (contentView != null) {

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
    public boolean onFragmentCreate() {
        // Removed again in onPause.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.storyEditorNotification);
        return super.onFragmentCreate();
    }

    /**
     * Replaces the media source and resizes the preview for it.
     */
    public void setMediaSource(String mediaPath, boolean isVideo) {
        this.mediaPath = mediaPath;
        mediaType = isVideo ? AddStoryMediaType.Video : AddStoryMediaType.Picture;
        prepareMediaDuration();


    }

    /**
     * Pauses the sticker pages, releases the renderer of the active path, and unregisters from
     * NotificationCenter before the superclass pause.
     */
    @Override
    public void onPause() {
        if (contentView != null && contentView.items != null) {
            for (StoryLayerView item : contentView.items) {
                item.onPause();
            }
        }
        try {
            if (isPreviewReady()) {
                if (RghMediaUtils.useTextureRenderer()) {
                    if (textureView != null) {
                        if (mediaType == AddStoryMediaType.Video && textureView instanceof VideoTextureView) {
                            ((VideoTextureView) textureView).release();
                        } else {
                            postSlider.release();
                            postSlider = null;
                        }
                    }
                } else {
                    // The argument here is true, while goToPage passes false.
                    glRenderer.destroyGLComponents(true);
                }
            }
        } catch (Exception e) {
        }
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.storyEditorNotification);
        super.onPause();

    }

    /**
     * Pauses the sticker pages only while the picker is open, then pauses the preview.
     */
    public void onPauseMedia() {
        if (contentView != null) {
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

    /**
     * Restores full screen, resumes the sticker pages when the picker is open, and restarts the
     * preview on whichever path is active.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (ScreenUtils.isFullScreenDevice()) {
            setFullScreen(true);
        }
        hideNavigationBar();
        if (contentView != null) {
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
                if (RghMediaUtils.useTextureRenderer())
                    postSlider.setPlaying(true);
                else {
                    glSurfaceView.onResume();
                    glRenderer.resumeMediaPlayback();
                }

            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.add_story_fragment;
    }

    /**
     * Paint layer that draws into its own screen-sized ARGB bitmap and shows it in onDraw. Each
     * finished stroke is stored as a MyPath with a copy of the brush, so redraw can clear the
     * bitmap and replay every stroke, which is how undo and the shadow brush work. Strokes are
     * started, continued and ended by the canvas touch listener in drawing mode.
     */
    public static class FrameLayoutPaint extends FrameLayout {
        private float prevX, prevY;
        private Path path;
        float brushSize;
        int color;
        /**
         * Dots stamped so far in the current bitmap-brush stroke; copied into a MyPath when the
         * stroke ends.
         */
        private ArrayList<StoryEntityHolder> points;

        Bitmap bitmap;
        Canvas canvas;
        Paint paint;
        private Brush brush;
        /**
         * Finished strokes in drawing order; undo removes the last and setPaintPaths replaces them
         * all.
         */
        private ArrayList<MyPath> pathList = new ArrayList<>();

        float lastX;
        float lastY;

        public FrameLayoutPaint(Context context, int width, int height) {

            super(context);
            setWillNotDraw(false);
            setBackgroundColor(Color.TRANSPARENT);
            setBackground(ApplicationLoader.applicationContext.getResources().getDrawable(R.drawable.transparent));

            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            path = new Path();
            points = new ArrayList<>();
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            // Starts with a white paint brush at half size.
            brush = new Brush(Brush.BrushType.Paint,
                    Color.WHITE,
                    0.5f, 0, false);
            color = Color.WHITE;
            brushSize = 0.5f;
        }


        /**
         * Path brushes start a new Path at the touch; bitmap brushes clear the dot list and stamp
         * the first dot.
         */
        private void startStroke(float x, float y) {
            if (brush == null)
                return;
            if (brush.type == Brush.BrushType.Paint || brush.type == Brush.BrushType.PaintAndShadow
                    || brush.type == Brush.BrushType.Erase) {
                path = new Path();
                path.moveTo(x, y);
            } else if (brush.type == Brush.BrushType.Bitmap) {
                points.clear();
                drawBrushDot(brush, x, y);
                points.add(new StoryEntityHolder(x, y));
            }

            lastX = x;
            lastY = y;
            prevX = x;
            prevY = y;

        }


        private void continueStroke(float eventX, float eventY) {
            if (brush == null)
                return;
            if (brush.type == Brush.BrushType.Paint || brush.type == Brush.BrushType.PaintAndShadow
                    || brush.type == Brush.BrushType.Erase) {
                // The previous point is the control point and the midpoint to the new one is the
                // end, which smooths the curve: previous (0,0) and touch (10,0) add a curve ending
                // at (5,0).
                path.quadTo(prevX, prevY, (eventX + prevX) / 2, (eventY + prevY) / 2);
                if (brush.type == Brush.BrushType.PaintAndShadow) {
                    // The shadow brush clears and replays the finished strokes before drawing the
                    // growing path, so its glow is drawn once instead of piling up on every move.
                    redraw();
                    canvas.drawPath(path, brush.getShadowPaint());
                    canvas.drawPath(path, brush.getPaint());
                } else
                    canvas.drawPath(path, brush.getPaint());
            } else if (brush.type == Brush.BrushType.Bitmap) {
                float space = brush.getSpacing();
                float diffx = eventX - lastX;
                float diffy = eventY - lastY;
                if (Math.abs(diffx) > space || Math.abs(diffy) > space) {
                    // fill the gap between the two touch points with evenly spaced stamps
                    int count = Math.max((int) (Math.abs(diffx) / space), (int) (Math.abs(diffy) / space));
                    for (int i = 1; i < count; i++) {
                        StoryEntityHolder point = new StoryEntityHolder(
                                lastX + i * diffx / count,
                                lastY + i * diffy / count);
                        points.add(point);
                        drawBrushDot(brush, point.x, point.y);
                    }
                }
                drawBrushDot(brush, eventX, eventY);
                points.add(new StoryEntityHolder(eventX, eventY));
            }
            lastX = eventX;
            lastY = eventY;
            prevX = eventX;
            prevY = eventY;
            invalidate();
        }


        private void endStroke(float eventX, float eventY) {
            if (brush == null)
                return;
            if (brush.type == Brush.BrushType.Paint || brush.type == Brush.BrushType.PaintAndShadow
                    || brush.type == Brush.BrushType.Erase) {
                // The path is finished at the last point, drawn and stored with a copy of the
                // brush so later brush changes do not alter it.
                path.lineTo(prevX, prevY);
                canvas.drawPath(path, brush.getPaint());
                pathList.add(new MyPath(path, brush));
            } else if (brush.type == Brush.BrushType.Bitmap) {
                drawBrushDot(brush, eventX, eventY);
                points.add(new StoryEntityHolder(eventX, eventY));
                pathList.add(new MyPath(points, brush));
            }
            redraw();
            invalidate();
        }

        public void setColor(int color) {
            this.color = color;
            if (brush != null)
                brush.setColor(color);
        }

        public void setBrushSize(float size) {
            this.brushSize = size;
            if (brush != null)
                brush.setSize(size);
        }

        public void drawBrushDot(Brush brush, float x, float y) {
            // Animated brushes use x+y as a varying number: it picks one of the five stamp sizes
            // and a rotation. Example: (120.5, 300.2) gives 420.7, stamp 420 % 5 = 0 and rotation
            // 60 degrees. Animated stamps are drawn from the point as their top-left corner; plain
            // stamps are centred on it.
            if (brush.animated) {
                float d = x + y;
                Bitmap bitmap = brush.getBitmap((int) d);
                canvas.save();
                canvas.translate(x, y);
                canvas.rotate((int) (d % 360.0F), bitmap.getWidth() / 2.0F, bitmap.getHeight() / 2.0F);
                canvas.drawBitmap(bitmap,
                        0,
                        0,
                        null);
                canvas.restore();
            } else {
                canvas.drawBitmap(brush.getBitmap(),
                        x - brush.getBitmap().getWidth() / 2.0F,
                        y - brush.getBitmap().getHeight() / 2.0F,
                        null);
            }
        }


        public void redraw() {
            // Clearing with CLEAR mode makes the whole bitmap transparent before every stored
            // stroke is replayed.
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            for (AddStoryFragment.FrameLayoutPaint.MyPath he : pathList) {
                if (he.type == MyPath.TypeEnum.Path) {
                    if (he.brush.type == Brush.BrushType.PaintAndShadow) {
                        canvas.drawPath(he.path, he.brush.getShadowPaint());
                    }
                    canvas.drawPath(he.path, he.brush.getPaint());
                } else if (he.type == MyPath.TypeEnum.PointArray) {
                    for (StoryEntityHolder point : he.points) {
                        drawBrushDot(he.brush, point.x, point.y);
                    }
                }
            }
        }

        /**
         * Switching tools changes the single shared brush; strokes already stored keep their own
         * copies.
         */
        public void setBitmapBrush(int resourcesId, boolean animated) {
            brush.type = Brush.BrushType.Bitmap;
            brush.loadDrawable(resourcesId, animated);
            brush.setSize(brushSize);
            brush.setColor(color);
        }

        public void setEraser() {
            brush.type = Brush.BrushType.Erase;
            brush.setEraser();
            brush.setSize(brushSize);
        }
        public void setShadowBrush() {
            brush.type = Brush.BrushType.PaintAndShadow;
            brush.initShadowPaint();
            brush.setSize(brushSize);
            brush.setColor(color);
        }

        public void setPaintBrush() {
            brush.type = Brush.BrushType.Paint;
            brush.initPaint();
            brush.setSize(brushSize);
            brush.setColor(color);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawBitmap(bitmap, 0, 0, paint);
        }


        /**
         * Removes the last stroke and replays the rest; does nothing when there are none.
         */
        public void undo() {
            if (pathList != null && pathList.size() > 0) {
                pathList.remove(pathList.size() - 1);
                redraw();
                invalidate();
            }
        }

        /**
         * One finished stroke: a Path for paint, shadow and eraser brushes, or a list of dot
         * positions for bitmap brushes, with a copy of the brush taken at the time.
         */
        public static class MyPath {
            public enum TypeEnum {Path, PointArray}

            public TypeEnum type;
            public Path path;
            public ArrayList<StoryEntityHolder> points;
            public Brush brush;

            public MyPath(Path path, Brush brush) {
                this.type = TypeEnum.Path;
                this.path = path;
                this.brush = brush.clone();
            }

            public MyPath(ArrayList<StoryEntityHolder> points, Brush brush) {
                this.type = TypeEnum.PointArray;
                this.points = new ArrayList<>();
                // The points are copied because the paint layer reuses its list for the next
                // stroke.
                this.points.addAll(points);
                this.brush = brush.clone();
            }
        }

        /**
         * Drawing tool of one of four types. sizeRatio from 0 to 1 maps to a size in dp: 20 + 50r
         * for bitmap brushes and 8 + 20r for the others, so 0.5 gives 45 dp or 18 dp. Paints and
         * stamp bitmaps are created lazily by init on first use.
         */
        public static class Brush {
            public BrushType type;
            private BitmapDrawable drawable;
            private Paint strokePaint, shadowPaint;
            private Bitmap stampBitmap;
            /**
             * Stamp bitmaps for animated brushes: index 0 is full size and indexes 1 to 4 are
             * smaller versions.
             */
            private Bitmap[] stampBitmaps = new Bitmap[5];
            int color;

            float sizeRatio;
            int sizeValue; // in dp
            int drawableRes;
            boolean animated;

            /**
             * Creates no paints or bitmaps; clones made this way rebuild them on first getPaint or
             * getBitmap.
             */
            public Brush(BrushType type, int color, float size, int drawableRes, boolean animated) {
                this.color = color;
                this.sizeRatio = size;
                if (type == BrushType.Bitmap)
                    sizeValue = computeBitmapSize();
                else
                    sizeValue = computePaintSize();
                this.drawableRes = drawableRes;
                this.animated = animated;
                this.type = type;
            }

            private int computeBitmapSize() {
                return (int) (20 + 50 * sizeRatio);
            }

            private int computePaintSize() {
                return (int) (8 + 20 * sizeRatio);
            }


            public enum BrushType {Bitmap, Paint, PaintAndShadow, Erase}

            private void loadDrawable(int resourcesId, boolean animated) {
                if (ApplicationLoader.applicationContext == null)
                    return;
                drawableRes = resourcesId;
                this.animated = animated;
                // The drawable is cast to BitmapDrawable, so the resource must be a bitmap.
                drawable = (BitmapDrawable) ApplicationLoader.applicationContext.getResources().getDrawable(resourcesId);
            }

            /**
             * Creates the round-jointed stroke paint once and clears any eraser transfer mode left
             * on it.
             */
            private void initPaint() {
                if (strokePaint == null) {
                    strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    strokePaint.setStyle(Paint.Style.STROKE);
                    strokePaint.setStrokeJoin(Paint.Join.ROUND);
                    strokePaint.setStrokeCap(Paint.Cap.ROUND);
                    strokePaint.setXfermode(null);
                }
                strokePaint.setXfermode(null);
            }

            /**
             * Ensures both the stroke paint and the shadow paint exist, and clears the stroke
             * paint's transfer mode.
             */
            private void initShadowPaint() {
                if (strokePaint == null) {
                    strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    strokePaint.setStyle(Paint.Style.STROKE);
                    strokePaint.setStrokeJoin(Paint.Join.ROUND);
                    strokePaint.setStrokeCap(Paint.Cap.ROUND);
                    strokePaint.setXfermode(null);
                }
                if (shadowPaint == null) {
                    shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    shadowPaint.setStyle(Paint.Style.STROKE);
                    shadowPaint.setStrokeJoin(Paint.Join.ROUND);
                    shadowPaint.setStrokeCap(Paint.Cap.ROUND);
                    shadowPaint.setXfermode(null);
                }
                strokePaint.setXfermode(null);
            }



            /**
             * Applies a color by type: bitmap brushes tint the drawable with MULTIPLY and redraw
             * the stamps; shadow brushes draw white strokes with an 8 dp glow in the color; the
             * eraser ignores the color; the paint brush uses it as the stroke color.
             */
            public void setColor(int c) {
                this.color = c;
                if (type == BrushType.Bitmap) {
                    if (drawable == null) {
                        loadDrawable(drawableRes, animated);
                    }

                    drawable.setColorFilter(new PorterDuffColorFilter(c, PorterDuff.Mode.MULTIPLY));

                    int bitmapSize = computeBitmapSize();

                    if (animated) {
                        int bitmapsCount = stampBitmaps.length;

                        for (int i = 1; i < bitmapsCount; i++) {
                            // Smaller stamps step from 6/10 to 9/10 of full size: a 45 dp brush
                            // gives 27, 31, 36 and 40 dp.
                            int s = AndroidUtilities.dp(bitmapSize * (5 + i) / (bitmapsCount + 5));
                            stampBitmaps[i] = Bitmap.createBitmap(s, s, Bitmap.Config.ARGB_8888);
                            Canvas c2 = new Canvas(stampBitmaps[i]);
                            drawable.setBounds(0, 0, s, s);
                            drawable.draw(c2);
                        }
                    }

                    stampBitmap = Bitmap.createBitmap(AndroidUtilities.dp(bitmapSize), AndroidUtilities.dp(bitmapSize),
                            Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(stampBitmap);
                    drawable.setBounds(0, 0, AndroidUtilities.dp(bitmapSize), AndroidUtilities.dp(bitmapSize));
                    drawable.draw(canvas);
                    stampBitmaps[0] = stampBitmap;
                } else if (type == BrushType.PaintAndShadow) {
                    initShadowPaint();
                    strokePaint.setColor(Color.WHITE);
                    shadowPaint.setColor(Color.WHITE);
                    shadowPaint.setShadowLayer(AndroidUtilities.dp(8), 0, 0, c);
                } else if (type == BrushType.Erase) {
                    setEraser();
                } else {
                    initPaint();
                    strokePaint.setColor(c);
                }
            }

            /**
             * Clamps the ratio to 0..1, so 1.4 becomes 1, then rebuilds the stamps or the stroke
             * widths for the new size.
             */
            public void setSize(float perc) {
                if (perc < 0)
                    perc = 0;
                if (perc > 1)
                    perc = 1;
                sizeRatio = perc;
                if (type == BrushType.Bitmap)
                    sizeValue = computeBitmapSize();
                else
                    sizeValue = computePaintSize();

                if (type == BrushType.Bitmap) {
                    if (drawable == null) {
                        loadDrawable(drawableRes, animated);
                    }

                    int bitmapSize = computeBitmapSize();
                    if (animated) {
                        int bitmapsCount = stampBitmaps.length;

                        for (int i = 1; i < bitmapsCount; i++) {
                            int s = AndroidUtilities.dp(bitmapSize * (5 + i) / (bitmapsCount + 5));
                            stampBitmaps[i] = Bitmap.createBitmap(s, s, Bitmap.Config.ARGB_8888);
                            drawable.setBounds(0, 0, s, s);
                            Canvas c2 = new Canvas(stampBitmaps[i]);
                            drawable.draw(c2);

                        }
                    }

                    stampBitmap = Bitmap.createBitmap(AndroidUtilities.dp(bitmapSize), AndroidUtilities.dp(bitmapSize),
                            Bitmap.Config.ARGB_8888);

                    Canvas canvas = new Canvas(stampBitmap);
                    drawable.setBounds(0, 0, AndroidUtilities.dp(bitmapSize), AndroidUtilities.dp(bitmapSize));
                    drawable.draw(canvas);
                    stampBitmaps[0] = stampBitmap;
                } else {
                    int size = computePaintSize();
                    if (strokePaint == null)
                        initPaint();
                    // Stroke width is the paint size in dp; the shadow paint gets the same width.
                    strokePaint.setStrokeWidth(AndroidUtilities.dp(size));
                    if (type == BrushType.PaintAndShadow) {
                        if (shadowPaint == null)
                            initShadowPaint();
                        shadowPaint.setStrokeWidth(AndroidUtilities.dp(size));
                    }
                }
            }

            @Override
            public Brush clone() {
                return new Brush(type, color, sizeRatio, drawableRes, animated);
            }


            public Bitmap getBitmap() {
                return getBitmap(0);
            }

            public Bitmap getBitmap(int randomNumberForRotation) {
                if (type != BrushType.Bitmap)
                    return null;
                if (stampBitmap == null)
                    init();
                if (animated) {
                    // The index is the given number modulo the five stamps.
                    return stampBitmaps[(randomNumberForRotation % stampBitmaps.length)];
                } else
                    return stampBitmap;
            }


            public float getSpacing() {
                if (type != BrushType.Bitmap)
                    return 0;
                // Stamps of the smoke drawable are placed a quarter of the brush size apart,
                // others one twentieth: if a 45 dp brush is 90 px, that is 22 px or 4 px.
                int s = (drawableRes == R.drawable.story_smoke ?
                        AndroidUtilities.dp(sizeValue) / 4 :
                        AndroidUtilities.dp(sizeValue) / 20);
                return s;
            }

            /**
             * Returns null for bitmap brushes; the stroke paint is created on first use.
             */
            public Paint getPaint() {
                if (type != BrushType.Paint && type != BrushType.PaintAndShadow
                        && type != BrushType.Erase)
                    return null;
                if (strokePaint == null)
                    init();
                return strokePaint;


            }

            public Paint getShadowPaint() {
                if (type == BrushType.PaintAndShadow) {
                    if (shadowPaint == null)
                        init();
                    return shadowPaint;
                } else
                    return null;
            }

            /**
             * Builds the paints or the stamps for the current type; the eraser sets its size first
             * and then its clearing mode.
             */
            public void init() {
                if (type == BrushType.Bitmap) {
                    loadDrawable(drawableRes, animated);
                    setSize(sizeRatio);
                    setColor(color);
                } else if (type == BrushType.Paint) {
                    initPaint();
                    setSize(sizeRatio);
                    setColor(color);
                } else if (type == BrushType.PaintAndShadow) {
                    initPaint();
                    setSize(sizeRatio);
                    setColor(color);
                } else if (type == BrushType.Erase) {
                    setSize(sizeRatio);
                    setEraser();
                }

            }

            /**
             * CLEAR mode makes strokes remove pixels from the paint bitmap instead of drawing on
             * it.
             */
            public void setEraser() {
                if (strokePaint == null)
                    initPaint();
                type = BrushType.Erase;
                strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            }
        }
    }

    /**
     * Pages of the sticker picker. Each page's view is created only when the ViewPager asks for it
     * and is tagged with its page, so destroyItem can pause and destroy the right page.
     */
    public static class StoryPagerAdapter extends PagerAdapter {
        private Activity activity;
        ArrayList<StoryLayerView> pages;


        public StoryPagerAdapter(Activity activity, ArrayList<StoryLayerView> pages) {
            this.activity = activity;
            this.pages = pages;
        }

        @Override
        public int getCount() {
            if (pages == null)
                return 0;
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so the key is the view.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            StoryLayerView page = pages.get(position);
            page.onFragmentCreate();
            page.createView(activity);
            View contentView = page.getFragmentView();
            contentView.setBackgroundColor(Color.TRANSPARENT);
            contentView.setTag(page);
            container.addView(contentView, LayoutHelper.createFrame(-1, -1));
            return contentView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            PresenterFragment fragment = (PresenterFragment) view.getTag();
            fragment.onPause();
            fragment.onFragmentDestroy();
            container.removeView(view);
        }


    }

    // Root canvas layer where text editor, paint surface, stickers and overlays are composed together.
    // Overlay that holds the story's text, sticker and drawing entities,
    // together with the text editor and the color picker.
    /**
     * Editing canvas of the story editor: builds the top bar, the drawing bar and the sticker picker.
     */
    public class StoryCanvas extends FrameLayout {

        /**
         * Sticker being touched; chosen on touch down by processTouchEvent and cleared when the
         * last finger lifts. While it is null, gestures move, scale and rotate the media instead.
         */
        StoryEntityView selectedEntity;
        /**
         * Quiz sticker entity, reused each time the quiz editor opens and cleared when it is
         * dropped in the trash.
         */
        private StoryEntityView firstEntityView;
        private EditText editText;
        public StoryStickerPickerLayout stickerPicker;
        private EditText inputEditText;
        public ArrayList<StoryLayerView> pages;
        private TextView hintText;
        ImageView iconBack;
        /**
         * Text or tag entity hidden while its text is edited; null when the editor creates a new
         * entity.
         */
        private StoryEntityView editingEntityView;
        ImageView trashIcon;
        /**
         * Whether the dragged sticker has been shrunk into the trash icon.
         */
        private boolean inTrash;
        /**
         * True in drawing mode, set through setEditingState; touches then draw strokes instead of
         * moving entities.
         */
        private boolean inDrag;
        int bottomPadding;
        private boolean hintShown;
        private UI_rubinoSuggestionRow firstSuggestionRow;
        /**
         * X of the single-finger touch down; with lastY it tells a tap from a drag.
         */
        private float dragDistance;
        private UI_rubinoSuggestionRow secondSuggestionRow;
        private UI_rubinoSuggestionRow thirdSuggestionRow;
        private UI_rubinoSuggestionRow fourthSuggestionRow;
        private DisposableObserver suggestionObserver;
        /**
         * Set when the shrink-into-trash animation has finished; moving the finger out of the
         * trash then starts the animation back.
         */
        private boolean isAnimating;
        /**
         * Used as a flag for the trash animation: it is set when the finger leaves the trash area
         * while the shrink is still running, so the end handler animates back.
         */
        private boolean isKeyboardShown;
        public Bitmap resultBitmap;
        private boolean isTextEditing;
        /**
         * Whether the trash icon is shown for the current drag; isPointInsideEntity only reports a
         * hit while it is set.
         */
        private boolean entityScaled;
        /**
         * Set when drawing mode is entered; exportStory saves an overlay if it is set even without
         * entities.
         */
        boolean isDirty;
        private DisposableObserver mentionObserver;
        public FrameLayout bottomLayer;
        private TextWatcher textWatcher;
        public FrameLayout rightLayout;
        /**
         * The color pin is on screen; single-finger drags then move the pin and sample colors.
         */
        private boolean colorPickerVisible;
        public FrameLayout overlayContainer;
        private ImageView magicIcon;
        public LinearLayout itemsLayout;
        public FrameLayout containerLayout;
        public StoryTextAttributeObject textAttribute;
        StoryEntityView textEntityView;
        private ImageView specialIcon;
        private ImageView boldButton;
        /**
         * Set for the neon, strong and modern fonts; highlightEntities then scales every line to
         * the editor width, not only lines that are too wide.
         */
        private boolean forceRelativeSize;
        /**
         * A sticker editor overlay is open; the sticker picker's visibility callback then does not
         * show the bottom layer.
         */
        private boolean editingOverlay;
        /**
         * The text editor was hidden to pick a color from the screen; lifting the finger shows it
         * again.
         */
        private boolean isOverlayHidden;
        private StoryOptionView leftOptionView;
        private StoryOptionView rightOptionView;
        FrameLayoutPaint paintLayer;
        private boolean inDrag2;
        /**
         * Angle between the two fingers when the two-finger gesture started; set by
         * handlePointerEvent.
         */
        float rotationStartDegrees;
        private boolean hintShown2;
        /**
         * Distance between the two fingers when the pinch started; 0 while no pinch is active.
         */
        float pinchStartDistance;
        /**
         * Dim overlay of the question editor, built on first use.
         */
        SizeNotifierFrameLayout sizeLayoutR;
        private AnimatorSet exitAnimatorSet;
        /**
         * Dim overlay of the poll editor, built on first use.
         */
        SizeNotifierFrameLayout leftLayout;
        /**
         * Shared by the press-shrink and trash animations, so only one of them runs at a time.
         */
        private AnimatorSet entityAnimator;
        /**
         * Dim overlay of the emoji slider editor, built on first use.
         */
        SizeNotifierFrameLayout backdropLayout;
        private AnimatorSet animator;
        /**
         * Dim overlay of the hashtag and mention editor, built by initEditor.
         */
        SizeNotifierFrameLayout editorOverlayLayout;
        private AnimatorSet hideAnimator;
        /**
         * Dim overlay of the quiz editor, built on first use.
         */
        SizeNotifierFrameLayout quizLayout;
        private AnimatorSet scaleAnimatorSet;
        SizeNotifierFrameLayout textLayout;
        private ImageView chiselIcon;
        private int viewWidth;
        private int viewHeight;
        private ImageView alignButton;
        private Animation entityAnimation;
        private ImageView undoButton;
        private Animation fadeAnimation;
        private ImageView doneButton;
        private StoryEntityView dragEntityView;
        private StoryActionButton leftActionButton;
        private StoryEntityView touchedEntityView;
        private StoryActionButton rightActionButton;
        private StoryEntityView lastEntityView;
        private StoryToolbarView toolbarView;
        /**
         * A hashtag is # followed by 1 to 39 Latin letters, digits, underscores, or characters
         * from the Arabic-script ranges given here.
         * Matches '#' followed by 1 to 39 Latin letters, digits, underscores or Arabic-script
         * letters and Persian digits; a 40th character ends the match, so longer tags are cut at
         * 39.
         */
        Pattern hashtagPattern = Pattern.compile("#([A-Za-z0-9_\\u0621-\\u06cc\\u06f0-\\u06f9]{1,39})");
        int smallPadding = AndroidUtilities.dp(2.0F);
        private float scaleOffset = 0.0F;
        int maxFontSize = 40;
        int minFontSize = 8;
        int maxPaintSize = 40;
        /**
         * Pages of the sticker picker; paused when the picker is closed.
         */
        public ArrayList<StoryLayerView> items;
        /**
         * Whether the tag editor makes a '#' hashtag or an '@' mention.
         */
        private boolean hashtagMode;
        private UI_rubinoSuggestionRow hashtagSuggestionRow;
        /**
         * 250 ms timer before suggestions are fetched for the tag under the cursor; a newer tag
         * cancels it.
         */
        private DisposableObserver touchHelper;
        public FrameLayout topContainer;
        public FrameLayout bottomContainer;
        private StoryToolsView toolsView;
        SizeNotifierFrameLayout sizeLayout;
        private int currentState;
        /**
         * Poll, emoji slider and question entities are single per canvas and reused on each
         * opening.
         */
        private StoryEntityView pollEntity;
        private StoryEntityView emojiSliderEntity;
        private StoryEntityView questionEntity;
        /**
         * 2 dp; also the slop within which a touch still counts as a tap.
         */
        int defaultPadding = AndroidUtilities.dp(2.0F);
        /**
         * Text size in dp for new tags and the upper bound that autoResizeText grows towards.
         */
        int defaultSize = 40;
        /**
         * Handles a pick in the sticker picker: closes the picker and its pages, then opens the
         * matching editor or adds a plain sticker, clock or date at the centre.
         */
        StoryEntityArrayPresenter.OnStoryEntityClickListener stickerSelectListener = new StoryEntityArrayPresenter.OnStoryEntityClickListener() {
            @Override
            public void onEntityClick(StoryEntityItem item) {
                if (item != null && ApplicationLoader.applicationContext != null) {
                    stickerPicker.hide();
                    ArrayList<StoryLayerView> list = items;
                    if (list != null) {
                        for (StoryLayerView layer : list) {
                            layer.dismiss();
                        }
                    }
                    StoryEntityItem.StoryEntityTypeEnum storyEntityType = item.storyEntityType;
                    StoryEntityView view = null;
                    if (storyEntityType == StoryEntityItem.StoryEntityTypeEnum.hashtagPreview) {
                        // Reuse an existing hashtag entity if there is one
                        for (StoryEntityView entityView : entityViews) {
                            if (entityView.type == StoryEntityView.TypeEnum.hashtag) {
                                view = entityView;
                                break;
                            }
                        }
                        hashtagMode = true;
                        showTagEditor(view);
                    } else if (storyEntityType == StoryEntityItem.StoryEntityTypeEnum.pollPreview) {
                        showPollEditor();
                    } else if (storyEntityType == StoryEntityItem.StoryEntityTypeEnum.emojiSliderPreview) {
                        showEmojiSlider();
                    } else if (storyEntityType == StoryEntityItem.StoryEntityTypeEnum.questionPreview) {
                        showQuestionEditor();
                    } else if (storyEntityType == StoryEntityItem.StoryEntityTypeEnum.quizPreview) {
                        showQuizEditor();
                    } else if (storyEntityType == StoryEntityItem.StoryEntityTypeEnum.mentionPreview) {
                        hashtagMode = false;
                        showTagEditor(null);
                    } else if (storyEntityType == StoryEntityItem.StoryEntityTypeEnum.sticker
                            || storyEntityType == StoryEntityItem.StoryEntityTypeEnum.emoji
                            || storyEntityType == StoryEntityItem.StoryEntityTypeEnum.clockPreview
                            || storyEntityType == StoryEntityItem.StoryEntityTypeEnum.datePreview) {
                        StoryEntityView entityView = new StoryEntityView(ApplicationLoader.applicationContext);
                        StoryEntityItem.StoryEntityTypeEnum selectedType = item.storyEntityType;
                        if (selectedType == StoryEntityItem.StoryEntityTypeEnum.clockPreview) {
                            // Clock and date previews are replaced by new full items carrying the
                            // chosen mode or theme and date.
                            StoryEntityItem clockItem = new StoryEntityItem();
                            clockItem.storyEntityType = StoryEntityItem.StoryEntityTypeEnum.clock;
                            RubinoClockObject clockObject = item.clockObject;
                            clockItem.clockObject = new RubinoClockObject(clockObject.mode, clockObject.date, 200);
                            entityView.setOrEditEntityItem(clockItem);
                            addEntity(entityView, LayoutHelper.createFrame(clockItem.getSizeDp(), clockItem.getSizeDp(), Gravity.CENTER));
                        } else if (selectedType == StoryEntityItem.StoryEntityTypeEnum.datePreview) {
                            StoryEntityItem dateItem = new StoryEntityItem();
                            dateItem.storyEntityType = StoryEntityItem.StoryEntityTypeEnum.date;
                            RubinoDateObject dateObject = item.dateObject;
                            dateItem.dateObject = new RubinoDateObject(dateObject.theme, dateObject.date, 200);
                            entityView.setOrEditEntityItem(dateItem);
                            addEntity(entityView, LayoutHelper.createFrame(dateItem.getSizeDp(), dateItem.getSizeDp(), Gravity.CENTER));
                        } else {
                            entityView.setOrEditEntityItem(item);
                            addEntity(entityView, LayoutHelper.createFrame(item.getSizeDp(), item.getSizeDp(), Gravity.CENTER));
                        }
                    }
                    AppLogger.log("addStoryFragment select", "" + item.storyEntityType);
                }
            }
        };
        /**
         * Entities in drawing order, the last on top; processTouchEvent searches it from the end.
         */
        ArrayList<StoryEntityView> entityViews;
        /**
         * The media's own transform holder. Pinch, rotation and two-finger drag with no sticker
         * selected change it, and the result is pushed to the renderer.
         */
        StoryEntityView activeEntity;
        public Map<Integer, StoryEntityHolder> entityHolders;
        private int screenWidth;
        /**
         * Height cap for stickers in addEntity; the fragment passes the screen height.
         */
        private int maxEntitySize;
        SizeNotifierFrameLayout contentLayout;
        ImageView backgroundButton;
        private TextView fontButton;
        private EditText textEditor;
        private UI_rubinoSuggestionRow mentionSuggestionRow2;
        private SliderView brushSlider;
        private SliderView brushSizeSlider;

        PinHolder colorPicker;

        public StoryTextAttributeObject textAttributes;

        /**
         * Last known position of each pointer by pointer id, refreshed on every down and up; drag
         * offsets are measured from it.
         */
        public Map<Integer, StoryEntityHolder> stickerCache;
        private ImageView closeImage;
        /**
         * Position in the theme list of the emoji slider's theme button.
         */
        private int quizThemeIndex;
        /**
         * Minimum top margin of the text editors, in dp.
         */
        int bottomInset = 40;
        int defaultTextSize = 25;
        /**
         * Height available for text above the keyboard; starts at 200 dp and is updated by the
         * editor overlays' size callbacks.
         */
        int containerHeight;
        public FrameLayout entityContainer;
        /**
         * Keyboard height last reported to the text editor overlay; used to place suggestion rows.
         */
        int anchorHeight;
        public FrameLayout container;
        private ImageView backgroundImage;
        int horizontalPaddingDp = 8;
        /**
         * In-flight suggestion request, shared by hashtag and profile searches; each new request
         * disposes the previous one.
         */
        private DisposableObserver sliderListener;
        private UI_rubinoSuggestionRow hashtagRow;
        private UI_rubinoSuggestionRow mentionSuggestionRow;
        public FrameLayout entityLayer;
        public Bitmap overlayBitmap;
        SizeNotifierFrameLayout toolsLayout;
        private boolean isDrawingMode;
        private ColorPickerView drawingBottomPanel;
        public FrameLayout rootLayer;
        /**
         * Thumbnail strip of the segment panel, holding one StoryDraft per segment.
         */
        public LinearLayout thumbnailStrip;

        public StorySegmentsPanel mediaHolder;
        /**
         * Segment drafts in strip order; created by createThumbnailCells.
         */
        public ArrayList<StorySegmentsPanel.StoryDraft> mediaItems;
        float lastY;
      private UI_rubinoSuggestionRow suggestionRow;
      private DisposableObserver disposableObserver;
      public FrameLayout stickerLayer;
      public FrameLayout emojiLayer;
      SizeNotifierFrameLayout overlayLayout;
      private ColorPickerView pickerY;
      ArrayList<StoryEntityView> stickerViews;
      private int screenHeight;
        private EmojiPicker emojiSliderHelper;

        public StoryCanvas(final Context context, int screenWidth, int maxEntitySize) {
            super(context);
            setWillNotDraw(false);
            entityViews = new ArrayList<>();
            // The media entity is of type storyContainer.
            activeEntity = new StoryEntityView(context);
            activeEntity.type = StoryEntityView.TypeEnum.storyContainer;
            stickerCache = new HashMap<>();
            this.screenWidth = screenWidth;
            this.maxEntitySize = maxEntitySize;

            // In paint mode touches draw strokes; otherwise they move, rotate and scale the entities
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction() & MotionEvent.ACTION_MASK;

                    // Outside drawing mode, entity selection runs first. The filter pager also
                    // gets the event when no sticker is held and one finger is down, or on any
                    // lift or cancel so it can finish its gesture, but not while the color pin is
                    // shown.
                    if (!inDrag) {
                        processTouchEvent(event);
                        if (!colorPickerVisible && (selectedEntity == null && event.getPointerCount() == 1 ||
                                action == MotionEvent.ACTION_POINTER_UP ||
                                action == MotionEvent.ACTION_UP ||
                                action == MotionEvent.ACTION_CANCEL)) {
                            try {
                                pager.pager.onTouchEvent(event);
                            } catch (Exception ignore) {
                            }
                        }
                    }
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_POINTER_DOWN:
                            // In drawing mode the drawing bar fades out while a finger is down and
                            // back in when it lifts.
                            if (inDrag) {
                                animateMentionLayer(false);
                            }
                            if (inDrag && !colorPickerVisible) {
                                paintLayer.startStroke(event.getX(), event.getY());
                            } else {
                                // processTouchEvent has already picked the sticker, so
                                // handlePointerEvent saves the right view's position.
                                handlePointerEvent(event, true);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_POINTER_UP:
                        case MotionEvent.ACTION_CANCEL:
                            if (inDrag) {
                                animateMentionLayer(true);
                            }
                            if (inDrag && !colorPickerVisible) {
                                paintLayer.endStroke(event.getX(), event.getY());
                            } else {
                                handlePointerEvent(event, false);
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (inDrag && !colorPickerVisible) {
                                paintLayer.continueStroke(event.getX(), event.getY());
                            } else {
                                // Rotation and zoom are skipped while the color pin is shown;
                                // dragging still runs because it moves the pin.
                                if (!colorPickerVisible) {
                                    handleRotationGesture(event);
                                    handleZoomGesture(event);
                                }
                                handleDragGesture(event); // Handle dragging during ACTION_MOVE

                                // Single-finger move to show trash icon
                                if (event.getPointerCount() == 1 && selectedEntity != null) {
                                    if (selectedEntity.isMoving && !entityScaled) {
                                        entityScaled = true;
                                        trashIcon.setScaleX(1f); // Reset scale
                                        trashIcon.setScaleY(1f);
                                        setTrashIconVisible(true);
                                    }
                                } else {
                                    if (entityScaled) {
                                        entityScaled = false;
                                        trashIcon.setScaleX(1f); // Reset scale
                                        trashIcon.setScaleY(1f);
                                        setTrashIconVisible(false);
                                    }
                                }

                                if (event.getPointerCount() == 1 && selectedEntity != null && trashIcon != null) {
                                    // Hovering over the trash shrinks the sticker into it; leaving
                                    // after the shrink ended animates back; leaving during the
                                    // shrink sets the flag so the end handler animates back.
                                    if (isPointInsideEntity(selectedEntity, event.getX(), event.getY())) {
                                        isKeyboardShown = false;
                                        if (!inTrash) {
                                            AppLogger.log("AddStoryFragment", "in trash area");
                                            startTrashAnimation(true, selectedEntity);
                                        }
                                    } else if (isAnimating) {
                                        AppLogger.log("AddStoryFragment", "is smalling occurred");
                                        startTrashAnimation(false, selectedEntity);
                                    } else {
                                        AppLogger.log("AddStoryFragment", "needToAnimateTrashBack");
                                        isKeyboardShown = true;
                                    }
                                }

                                // A moved sticker loses its press shrink.
                                if (selectedEntity != null && selectedEntity.scaleUp) {
                                    animateEntityScale(false, selectedEntity);
                                }
                            }
                            return true;
                    }

                    return true;
                }
            });
        }

        /**
         * Opens the poll editor: a dim overlay with the poll sticker taken out of its entity,
         * focused and with the keyboard up. The check button locks the poll, hides the keyboard
         * and adds the entity back at the centre. The overlay is built once and reused.
         */
        private void showPollEditor() {
            setEditingState(false);
            animateBottomLayer(false, false);
            editingOverlay = true;
            if (leftLayout == null) {
                if (ApplicationLoader.applicationContext == null) return;
                leftLayout = new SizeNotifierFrameLayout(ApplicationLoader.applicationContext);
                leftLayout.setBackgroundColor(0x8A000000);
                // Consumes clicks so they do not reach the views below
                leftLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                addView(leftLayout, LayoutHelper.createFrame(-1, -1));
                leftLayout.setPadding(0, AndroidUtilities.statusBarHeight / 2, 0, 0);
                leftLayout.setDelegate(new SizeNotifierFrameLayout.Delegate() {
                    @Override
                    public void onSizeChanged(int keyboardHeight, boolean isWidthGreater) {
                        if (pollEntity != null) {
                            FrameLayout textContainer = pollEntity.pollSticker;
                            int textContainerHeight = textContainer.getHeight();
                            int pickerTop;
                            if (keyboardHeight > 0) {
                                pickerTop = AndroidUtilities.getHeightAboveKeyboard((Activity) mContext, keyboardHeight, ScreenUtils.isFullScreenDevice()) / 2 - textContainerHeight / 2;
                            } else {
                                pickerTop = AndroidUtilities.getHeightAboveKeyboard((Activity) mContext, 0, ScreenUtils.isFullScreenDevice()) / 2 - textContainerHeight / 2;
                            }
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textContainer.getLayoutParams();
                            if (pickerTop != layoutParams.topMargin) {
                                layoutParams.topMargin = pickerTop;
                                textContainer.requestLayout();
                            }
                        }
                    }
                });

                ImageView buttonView = new ImageView(ApplicationLoader.applicationContext);
                buttonView.setImageDrawable(ApplicationLoader.applicationContext.getResources().getDrawable(R.drawable.story_overlay_check));
                leftLayout.addView(buttonView, LayoutHelper.createFrame(48, 48, Gravity.RIGHT | Gravity.TOP, 0, 0, 0, 0));
                buttonView.setOnClickListener(view -> {
                    editingOverlay = false;
                    if (pollEntity != null) {
                        pollEntity.pollSticker.setPollAddStoryMode(PollView.PollAddStoryMode.LOCK);
                        leftLayout.removeView(pollEntity.pollSticker);
                        AndroidUtilities.hideKeyboard(pollEntity.pollSticker.getDefaultFocusEditText());
                        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(-2, -2);
                        pollEntity.addPollSticker(pollEntity.pollSticker);
                        layoutParams2.gravity = Gravity.CENTER;
                        addEntity(pollEntity, layoutParams2);
                    }
                    animateBottomLayer(true, false);
                    leftLayout.setVisibility(GONE);
                });
            }

            // The single poll entity is reused; while it is edited it is removed from the canvas
            // and entity list.
            if (pollEntity == null) {
                pollEntity = new StoryEntityView(mContext);
                StoryEntityItem entityItem = new StoryEntityItem();
                entityItem.storyEntityType = StoryEntityItem.StoryEntityTypeEnum.poll;
                entityItem.pollObject = new StoryPollObject();
                pollEntity.setOrEditEntityItem(entityItem);
            } else {
                pollEntity.pollSticker.setPollAddStoryMode(PollView.PollAddStoryMode.EDIT);
                try {
                    entityViews.remove(pollEntity);
                    entityLayer.removeView(pollEntity);
                } catch (Exception ignore) {
                }
            }

            PollSticker sticker = pollEntity.getPollStickerViewAndRemoveFromParent();
            FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            leftLayout.addView(sticker, layoutParams2);
            leftLayout.setVisibility(VISIBLE);
            pollEntity.pollSticker.getDefaultFocusEditText().requestFocus();
            AndroidUtilities.showKeyboard(pollEntity.pollSticker.getDefaultFocusEditText());
        }

        /**
         * Opens the question editor in the same way as the poll editor, with the question sticker
         * unlocked while it is edited.
         */
        private void showQuestionEditor() {
            setEditingState(false);
            animateBottomLayer(false, false);
            editingOverlay = true;
            if (sizeLayoutR == null) {
                if (ApplicationLoader.applicationContext == null) return;
                sizeLayoutR = new SizeNotifierFrameLayout(ApplicationLoader.applicationContext);
                sizeLayoutR.setBackgroundColor(0x8A000000);
                // Consumes clicks so they do not reach the views below
                sizeLayoutR.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                addView(sizeLayoutR, LayoutHelper.createFrame(-1, -1));
                sizeLayoutR.setPadding(0, AndroidUtilities.statusBarHeight / 2, 0, 0);
                sizeLayoutR.setDelegate((keyboardHeight, isWidthGreater) -> {
                    if (questionEntity != null) {
                        FrameLayout QUIZContainer = questionEntity.questionSticker;
                        int parentHeight = QUIZContainer.getHeight();
                        int newMargin;
                        if (keyboardHeight > 0) {
                            newMargin = AndroidUtilities.getHeightAboveKeyboard((Activity) mContext, keyboardHeight, ScreenUtils.isFullScreenDevice()) / 2 - parentHeight / 2;
                        } else {
                            newMargin = AndroidUtilities.getHeightAboveKeyboard((Activity) mContext, 0, ScreenUtils.isFullScreenDevice()) / 2 - parentHeight / 2;
                        }
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) QUIZContainer.getLayoutParams();
                        if (newMargin != layoutParams.topMargin) {
                            layoutParams.topMargin = newMargin;
                            QUIZContainer.requestLayout();
                        }
                    }
                });

                ImageView buttonView = new ImageView(ApplicationLoader.applicationContext);
                buttonView.setImageDrawable(ApplicationLoader.applicationContext.getResources().getDrawable(R.drawable.story_overlay_check));
                sizeLayoutR.addView(buttonView, LayoutHelper.createFrame(48, 48, Gravity.RIGHT | Gravity.TOP, 0, 0, 0, 0));
                buttonView.setOnClickListener(view -> {
                    editingOverlay = false;
                    questionEntity.questionSticker.setLockView(true);
                    sizeLayoutR.removeView(questionEntity.questionSticker);
                    sizeLayoutR.setVisibility(GONE);
                    animateBottomLayer(true, false);
                    AndroidUtilities.hideKeyboard(questionEntity.questionSticker.getFocusEditText());
                    FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(-2, -2);
                    questionEntity.addQuestionSticker(questionEntity.questionSticker);
                    layoutParams2.gravity = Gravity.CENTER;
                    addEntity(questionEntity, layoutParams2);
                });
            }

            if (questionEntity == null) {
                questionEntity = new StoryEntityView(mContext);
                StoryEntityItem entityItem = new StoryEntityItem();
                entityItem.storyEntityType = StoryEntityItem.StoryEntityTypeEnum.question;

                entityItem.questionObject = new StoryQuestionObject();

                questionEntity.setOrEditEntityItem(entityItem);
            } else {
                try {
                    entityViews.remove(questionEntity);
                    entityLayer.removeView(questionEntity);

                } catch (Exception ignore) {
                }
            }
            // The sticker view is taken out of its entity and shown in the overlay at index 0,
            // under the buttons.
            QuestionSticker finalQuizStickerView = questionEntity.getQuestionStickerViewAndRemoveFromParent();
            finalQuizStickerView.setLockView(false);

            FrameLayout QUIZLayout = new StoryPlaceholderLayout(ApplicationLoader.applicationContext);
            sizeLayoutR.addView(QUIZLayout, LayoutHelper.createFrame(32, 32, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 8, 0, 0));
            QUIZLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            sizeLayoutR.addView(finalQuizStickerView, 0, layoutParams2);

            // Returns false, leaving overlay touches to the views.
            sizeLayoutR.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    motionEvent.getX();
                    finalQuizStickerView.getX();
                    motionEvent.getY();
                    finalQuizStickerView.getY();
                    return false;
                }
            });

            sizeLayoutR.setVisibility(VISIBLE);
            questionEntity.questionSticker.getFocusEditText().requestFocus();
            AndroidUtilities.showKeyboard(questionEntity.questionSticker.getFocusEditText());
        }

        /**
         * Opens the quiz editor. The check button works only after the QuizSticker delegate
         * reports that the quiz can be locked; a lock error dims it, removes its click handler and
         * shows the error. A placeholder button cycles the quiz theme.
         */
        private void showQuizEditor() {
            setEditingState(false);
            animateBottomLayer(false, false);
            // hintShown stays true while the quiz editor is open and is reset when it closes.
            hintShown = true;
            if (quizLayout == null) {
                if (ApplicationLoader.applicationContext == null) {
                    return;
                }

                quizLayout = new SizeNotifierFrameLayout(ApplicationLoader.applicationContext);

                quizLayout.setBackgroundColor(0x8A000000);
                quizLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Avoid being click through
                    }
                });
                addView(quizLayout, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

                quizLayout.setPadding(0, AndroidUtilities.statusBarHeight / 2, 0, 0);
                quizLayout.setDelegate(new SizeNotifierFrameLayout.Delegate() {
                    @Override
                    public void onSizeChanged(int keyboardHeight, boolean isWidthGreater) {
                        if (firstEntityView != null) {
                            FrameLayout frame = firstEntityView.sticker;
                            int frameHeight = frame.getHeight();
                            int newTopMargin;
                            if (keyboardHeight > 0) {
                                newTopMargin = AndroidUtilities.getHeightAboveKeyboard((Activity) mContext, keyboardHeight, ScreenUtils.isFullScreenDevice()) / 2 - frameHeight / 2;
                            } else {
                                newTopMargin = AndroidUtilities.getHeightAboveKeyboard((Activity) mContext, 0, ScreenUtils.isFullScreenDevice()) / 2 - frameHeight / 2;
                            }
                            FrameLayout.LayoutParams frameLayoutParams = (LayoutParams) frame.getLayoutParams();
                            if (newTopMargin != frameLayoutParams.topMargin) {
                                frameLayoutParams.topMargin = newTopMargin;
                                frame.requestLayout();
                            }
                        }
                    }
                });

                closeImage = new ImageView(ApplicationLoader.applicationContext);
                closeImage.setImageDrawable(ApplicationLoader.applicationContext.getResources().getDrawable(R.drawable.story_overlay_check));
                quizLayout.addView(closeImage, LayoutHelper.createFrame(48, 48, Gravity.TOP | Gravity.RIGHT, 0, 0, 0, 0));


            }
            if (firstEntityView == null) {
                firstEntityView = new StoryEntityView(mContext);
                StoryEntityItem storyEntityItem = new StoryEntityItem();
                storyEntityItem.storyEntityType = StoryEntityItem.StoryEntityTypeEnum.quiz;
                StoryQuizObject quizObject = new StoryQuizObject();
                storyEntityItem.quizObject = quizObject;
                firstEntityView.setOrEditEntityItem(storyEntityItem);
            } else {
                try {
                    entityViews.remove(firstEntityView);
                    entityLayer.removeView(firstEntityView);
                } catch (Exception ex) {

                }
            }
            OnClickListener closeclickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hintShown = false;
                    firstEntityView.sticker.setShowBorder(true);
                    quizLayout.removeView(firstEntityView.sticker);
                    quizLayout.setVisibility(GONE);
                    StoryCanvas.this.animateBottomLayer(true, false);
                    AndroidUtilities.hideKeyboard(firstEntityView.sticker.getDefaultFocusEditText());
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    firstEntityView.attachQuizSticker(firstEntityView.sticker);
                    params.gravity = Gravity.CENTER;
                    StoryCanvas.this.addEntity(firstEntityView, params);
                }
            };


            QuizSticker quizSticker = firstEntityView.getQuizStickerViewAndRemoveFromParent();
            quizSticker.setShowBorder(false);
            setChangeThemeAnimation(quizSticker);
            quizSticker.setDelegate(new QuizSticker.Delegate() {
                @Override
                public void onLockEnabled() {
                    System.out.println("*** enable lock");
                    if (closeImage != null) {
                        closeImage.setAlpha(1f);
                        closeImage.setOnClickListener(closeclickListener);
                    }
                }

                @Override
                public Point toPoint(int x, int y) {
                    Point p = new Point();
                    p.x = x;
                    p.y = y;
                    return p;
                }

                @Override
                public void onLockError(QuizSticker.LockError lockError) {
                    if (closeImage != null) {
                        closeImage.setAlpha(0.5f);
                        closeImage.setOnClickListener(null);
                    }
                    if (lockError != null) {
                        ToastHelper.show(ApplicationLoader.applicationContext, "" + lockError);
                    }
                }

                @Override
                public void onThemeChanged(int theme) {
                }
            });

            FrameLayout changeThemeImageView = new StoryPlaceholderLayout(ApplicationLoader.applicationContext);
            quizLayout.addView(changeThemeImageView, LayoutHelper.createFrame(32, 32, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 8, 0, 0));

            final List<QuizSticker.QuizTheme> list = Arrays.asList(QuizSticker.QuizTheme.values());
            quizThemeIndex = list.indexOf(firstEntityView.sticker.getTheme());
            // Each tap moves to the next quiz theme, wrapping: with three themes 0, 1, 2, 0.
            changeThemeImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomPadding++;
                    bottomPadding = bottomPadding % list.size();
                    firstEntityView.sticker.startAnimation(entityAnimation);
                    firstEntityView.sticker.setTheme(list.get(bottomPadding).getThemeModel());
                }
            });


            LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);


            // Index 0 keeps the sticker under the check and theme buttons.
            quizLayout.addView(quizSticker, 0, layoutParams);
            quizLayout.setVisibility(VISIBLE);
            firstEntityView.sticker.getDefaultFocusEditText().requestFocus();
            AndroidUtilities.showKeyboard(firstEntityView.sticker.getDefaultFocusEditText());

        }

        // Opens the text editor for the given entity, or for a new text when none is given.
        private void showTextEditor(final StoryEntityView selectedEntityView) {
            setEditingState(false);
            animateBottomLayer(false, false);
            if (contentLayout == null) {
                // The text editor overlay is built on first use.
                setupOverlayViews();
            }


            if (selectedEntityView != null && selectedEntityView.textAttributeObject != null) {
                editingEntityView = selectedEntityView;
                editingEntityView.setVisibility(INVISIBLE);
                textEditor.setText(selectedEntityView.textAttributeObject.spannableString);
                textAttributes = selectedEntityView.textAttributeObject;

            } else {
                textEditor.setText("");
                textEditor.setScaleY(1f);
                textEditor.setScaleX(1f);
                textAttributes = new StoryTextAttributeObject(StoryTextAttributeObject.BackGroundType.none,
                        StoryTextAttributeObject.TextFontEnum.classic, StoryTextAttributeObject.TextAlignmentEnum.center, defaultTextSize, Color.WHITE, StoryTextAttributeObject.TextColorTypeEnum.simple);
            }

            {
                onPaintColorChanged(textAttributes.color);
                textEditor.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textAttributes.textSizeInDp);
                // The slider maps 10 to 40 dp onto 0 to 1: a 25 dp text shows at 0.5.
                brushSlider.setSliderProgress((textAttributes.textSizeInDp - (float) 10) / ((float) 40 - 10));
                textEditor.setBackground(textAttributes.getBackground(textAttributes.layout));
                textEditor.setTypeface(textAttributes.getTypeFace());
                textEditor.setGravity(StoryTextAttributeObject.getGravity(textAttributes));
                fontButton.setText(StoryTextAttributeObject.getFontStringByType(textAttributes));
                updateFontControls();
            }

            contentLayout.setVisibility(VISIBLE);
            {
                textEditor.requestLayout();
                textEditor.requestFocus();
                AndroidUtilities.showKeyboard(textEditor);
            }
        }

        // Moves the entity on to its next color scheme, clock mode or date theme.
        private void cycleEntityStyle(StoryEntityView cycleEntityView) {
            // Hashtags and mentions move to their next color scheme and matching background;
            // clocks go CIRCULAR, TEXTUAL_SIMPLE, TEXTUAL_GRAY, then CIRCULAR (any other mode also
            // goes to CIRCULAR); dates go WHITE, BLACK, RED, WHITE; posts refresh.
            cycleEntityView.editing = false;
            StoryEntityView.TypeEnum type = cycleEntityView.type;
            if (type == StoryEntityView.TypeEnum.hashtag) {
                cycleEntityView.textAttributeObject.textColorType = StoryTextAttributeObject.getNextHashtagTextColorType(cycleEntityView.textAttributeObject);
                cycleEntityView.textAttributeObject.backGroundType = StoryTextAttributeObject.getHashtagOrMentionBackGroundByColorType(cycleEntityView.textAttributeObject);
                cycleEntityView.applyTextAttributes(cycleEntityView.textAttributeObject, true);
            } else if (type == StoryEntityView.TypeEnum.mention) {
                cycleEntityView.textAttributeObject.textColorType = StoryTextAttributeObject.getNextMentionTextColorType(cycleEntityView.textAttributeObject);
                cycleEntityView.textAttributeObject.backGroundType = StoryTextAttributeObject.getHashtagOrMentionBackGroundByColorType(cycleEntityView.textAttributeObject);
                cycleEntityView.applyTextAttributes(cycleEntityView.textAttributeObject, false);
            } else if (type == StoryEntityView.TypeEnum.clock) {
                ClockSticker.ClockMode currentClockMode = cycleEntityView.clockSticker.getMode();
                ClockSticker.ClockMode newClockMode;
                switch (currentClockMode) {
                    case CIRCULAR:
                        newClockMode = ClockSticker.ClockMode.TEXTUAL_SIMPLE;
                        break;
                    case TEXTUAL_SIMPLE:
                        newClockMode = ClockSticker.ClockMode.TEXTUAL_GRAY;
                        break;
                    default:
                        newClockMode = ClockSticker.ClockMode.CIRCULAR;
                }
                cycleEntityView.clockSticker.setMode(newClockMode);
            } else if (type == StoryEntityView.TypeEnum.date) {
                DateSticker.DateTheme currentDateTheme = cycleEntityView.dateSticker.getDateTheme();
                DateSticker.DateTheme newDateTheme;
                switch (currentDateTheme) {
                    case WHITE:
                        newDateTheme = DateSticker.DateTheme.BLACK;
                        break;
                    case BLACK:
                        newDateTheme = DateSticker.DateTheme.RED;
                        break;
                    case RED:
                    default:
                        newDateTheme = DateSticker.DateTheme.WHITE;
                        break;
                }
                cycleEntityView.dateSticker.setDateTheme(newDateTheme);
            } else if (type == StoryEntityView.TypeEnum.post) {
                cycleEntityView.postSticker.refreshPost();
            }
        }

        /**
         * Shows the controls that suit the current font: neon and modern hide alignment and
         * background and fix the size; classic keeps the size slider; typewriter forces right
         * alignment and a fixed size; strong shows only the background button.
         */
        private void updateFontControls() {
            forceRelativeSize = textAttributes.textFont == StoryTextAttributeObject.TextFontEnum.neon || textAttributes.textFont == StoryTextAttributeObject.TextFontEnum.strong || textAttributes.textFont == StoryTextAttributeObject.TextFontEnum.modern;
            if (textAttributes.textFont == StoryTextAttributeObject.TextFontEnum.neon || textAttributes.textFont == StoryTextAttributeObject.TextFontEnum.modern) {
                alignButton.setVisibility(GONE);
                backgroundButton.setVisibility(GONE);

                // Progress 0.5 sets the text to 25 dp.
                setTextSizeFromProgress(0.5f);
                brushSlider.rootView.setVisibility(INVISIBLE);
            } else if (textAttributes.textFont == StoryTextAttributeObject.TextFontEnum.classic || textAttributes.textFont == StoryTextAttributeObject.TextFontEnum.typewriter) {

                if (textAttributes.textFont == StoryTextAttributeObject.TextFontEnum.classic) {

                    brushSlider.rootView.setVisibility(VISIBLE);
                    // Classic keeps the slider's size; a slider at 0 is reset to the middle.
                    if (brushSlider.slider.getProgress() > 0)
                        setTextSizeFromProgress(brushSlider.slider.getProgress());
                    else {
                        setTextSizeFromProgress(0.5f);
                        brushSlider.setSliderProgress(0.5f);
                    }
                } else if (textAttributes.textFont == StoryTextAttributeObject.TextFontEnum.typewriter) {
                    textAttributes.textAlignmentType = StoryTextAttributeObject.TextAlignmentEnum.right;
                    setTextSizeFromProgress(0.5f);
                    brushSlider.rootView.setVisibility(INVISIBLE);
                }

                alignButton.setVisibility(VISIBLE);
                alignButton.setImageDrawable(ApplicationLoader.applicationContext.getResources().getDrawable(StoryTextAttributeObject.getAlignmentIconIdByType(textAttributes)));

                backgroundButton.setVisibility(VISIBLE);
                backgroundButton.setImageDrawable(ApplicationLoader.applicationContext.getResources().getDrawable(StoryTextAttributeObject.getBackgroundIconIdByType(textAttributes)));
                ((FrameLayout.LayoutParams) backgroundButton.getLayoutParams()).setMargins(AndroidUtilities.dp(48), 0, 0, 0);

            } else if (textAttributes.textFont == StoryTextAttributeObject.TextFontEnum.strong) {
                backgroundButton.setVisibility(VISIBLE);
                backgroundButton.setImageDrawable(ApplicationLoader.applicationContext.getResources().getDrawable(StoryTextAttributeObject.getBackgroundIconIdByType(textAttributes)));

                setTextSizeFromProgress(0.5f);
                brushSlider.rootView.setVisibility(INVISIBLE);

                ((FrameLayout.LayoutParams) backgroundButton.getLayoutParams()).setMargins(AndroidUtilities.dp(0), 0, 0, 0);

                alignButton.setVisibility(GONE);
            }

            textEditor.setGravity(StoryTextAttributeObject.getGravity(textAttributes));
        }

        // Switches to drawing mode and marks the brush button as active.
        private void enablePaintMode() {
            paintLayer.setPaintBrush();
            deactivateTools();

            boldButton.setActivated(true);
        }

        private void notifySelection(int x, int y, final int a) {
            // Posted to the UI thread; only the third argument is used, as the pin's color.
            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    PinHolder picker = StoryCanvas.this.colorPicker;
                    if (picker != null) {
                        picker.setColor(a);
                    }
                }
            });
        }

        // Passes the lowercased text to handleTagText once typing pauses.
        private void watchTextChanges(EditText editText, int mode) {
            // skip(1) drops the current text that RxTextView emits on subscription; mode is the
            // debounce delay in milliseconds.
            Disposable subscription = RxTextView.textChanges(editText).skip(1)
                    .map(new Function<CharSequence, Object>() {
                        @Override
                        public Object apply(CharSequence charSequence) throws Exception {
                            return charSequence.toString().toLowerCase();
                        }
                    }).debounce(mode, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(text -> handleTagText(text));
            AddStoryFragment.this.compositeDisposable.add(subscription);
        }

        // Parse hashtags/mentions in text, open the matching suggestion panel and scale the lines.
        private void highlightEntities() {

            // Remove all highlights before checking what entity is under the selection.
            Spannable selection = textEditor.getText();

            // Starts from a neutral state: color palette shown, suggestion rows emptied and
            // hidden.
            pickerY.rootView.setVisibility(VISIBLE);
            {
                mentionSuggestionRow2.setMentions(new ArrayList<>(), "", 0);
                hashtagSuggestionRow.setHashtags(new ArrayList<>(), "", 0);
            }
            mentionSuggestionRow2.rootView.setVisibility(GONE);
            hashtagSuggestionRow.rootView.setVisibility(GONE);
            if (selection.length() > 0) {
                // Old size and link spans are removed so every pass rebuilds them from the current
                // text.
                RelativeSizeSpan[] spansToRemove = selection.getSpans(0, selection.length(), RelativeSizeSpan.class);
                for (int i = 0; i < spansToRemove.length; i++) {
                    selection.removeSpan(spansToRemove[i]);
                }
                URLSpan[] urlSpansToRemove = selection.getSpans(0, selection.length(), URLSpan.class);
                for (int i = 0; i < urlSpansToRemove.length; i++) {
                    selection.removeSpan(urlSpansToRemove[i]);
                }
            }

            try {
                if (AddStoryFragment.hashtagPattern == null) {
                    // Matches commands after '/', mentions of 1 to 32 letters, digits or
                    // underscores after '@', tags after '#', and three to eight capitals after
                    // '$'.
                    AddStoryFragment.hashtagPattern = Pattern.compile("(^|\\s)/[a-zA-Z@\\d_]{1,255}|(^|\\s|[^a-zA-Z@\\d_])@[a-zA-Z\\d_]{1,32}|(^|\\s)#[\\w.]+|(^|\\s)\\$[A-Z]{3,8}([ ,.]|$)");
                }
                Matcher matcher = AddStoryFragment.hashtagPattern.matcher(selection);
                while (matcher.find()) {
                    int start = matcher.start();
                    int end = matcher.end();
                    // A match can include the character before the sign, so the span start moves
                    // past it: in "hi #tag" the match " #tag" starts at 2 and the span at 3.
                    char startChar = selection.charAt(start);
                    if (startChar != '@' && startChar != '#' && startChar != '/' && startChar != '$') {
                        start++;
                    }
                    URLSpan url = null;
                    // Commands get no span; '#', '@' and '$' words become URLSpans, which
                    // fillWidgetList later reads.
                    if (selection.charAt(start) != '/') {
                        url = new URLSpan(selection.subSequence(start, end).toString());
                    }
                    if (url != null) {
                        selection.setSpan(url, start, end, 0);

                        int selectionStart = textEditor.getSelectionStart();
                        // With the cursor inside or just after a tag, the matching suggestion row
                        // replaces the palette and suggestions are fetched after 250 ms.
                        if (selectionStart >= start && selectionStart <= end) {
                            String url_text = url.getURL();
                            if (url_text.startsWith("#")) {
                                pickerY.rootView.setVisibility(GONE);
                                mentionSuggestionRow2.rootView.setVisibility(GONE);
                                hashtagSuggestionRow.rootView.setVisibility(VISIBLE);
                                // The row's bottom is placed 16 dp above the keyboard.
                                int yBottom = AndroidUtilities.getHeightAboveKeyboard((Activity) mContext, anchorHeight, ScreenUtils.isFullScreenDevice()) - AndroidUtilities.dp(16);
                                {
                                    ((FrameLayout.LayoutParams) hashtagSuggestionRow.rootView.getLayoutParams()).setMargins(0, (yBottom - hashtagSuggestionRow.rootView.getHeight()), 0, 0);
                                    hashtagSuggestionRow.rootView.requestLayout();
                                }

                                if (touchHelper != null) {
                                    touchHelper.dispose();
                                }

                                final int finalStart = start;
                                touchHelper = Observable.timer(250, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<Long>() {

                                    @Override
                                    public void onNext(Long o) {
                                        StoryCanvas.this.fetchHashTagSuggestions(url_text.trim().replace("#", ""), finalStart);
                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                                AddStoryFragment.this.compositeDisposable.add(touchHelper);
                            } else if (url_text.startsWith("@")) {
                                pickerY.rootView.setVisibility(GONE);
                                hashtagSuggestionRow.rootView.setVisibility(GONE);
                                mentionSuggestionRow2.rootView.setVisibility(VISIBLE);
                                int yBottom = AndroidUtilities.getHeightAboveKeyboard((Activity) mContext, anchorHeight, ScreenUtils.isFullScreenDevice()) - AndroidUtilities.dp(16);
                                {
                                    ((FrameLayout.LayoutParams) mentionSuggestionRow2.rootView.getLayoutParams()).setMargins(0, (yBottom - mentionSuggestionRow2.rootView.getHeight()), 0, 0);
                                    mentionSuggestionRow2.rootView.requestLayout();
                                }
                                if (touchHelper != null) {
                                    touchHelper.dispose();
                                }
                                final int finalStart = start;
                                touchHelper = Observable.timer(250, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<Long>() {

                                    @Override
                                    public void onNext(Long o) {
                                        StoryCanvas.this.fetchProfileSuggestions(url_text.trim().replace("@", ""), finalStart);
                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                                AddStoryFragment.this.compositeDisposable.add(touchHelper);
                            }
                        }
                    }

                }
            } catch (Exception e) {
            }


            EditText editText = textEditor;
            Layout layout = editText.getLayout();
            if (layout == null) {
                return;
            }
            try {
                int len = layout.getLineCount();
                // Lines wider than the editor get a RelativeSizeSpan below 1 so they fit: width
                // 600 and a 800 px line give 0.75. Narrower lines are enlarged, at most 3 times,
                // only when forceRelativeSize is set.
                for (int a = 0; a < len; a++) {
                    int start = layout.getLineStart(a);
                    int end = layout.getLineEnd(a);
                    if (start != end) {
                        float width = layout.getLineWidth(a);
                        if (width > 0) {
                            float scale = (layout.getWidth() * 1.0f / width);
                            if (scale > 3) {
                                scale = 3;
                            }
                            if (scale >= 1 && !forceRelativeSize) {
                                continue;
                            }

                            selection.setSpan(new RelativeSizeSpan(scale), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                // Text taller than the free space is scaled down from the top: a 800 px layout in
                // 400 px gives 0.5, and the overlay is given twice the layout height.
                if (layout.getHeight() > containerHeight) {
                    final float h = layout.getHeight();
                    final float scale = (containerHeight / h);
                    editText.setPivotY(0);
                    contentLayout.getLayoutParams().height = (int) (h * 2);
                    editText.setScaleX(scale);
                    editText.setScaleY(scale);
                    editText.requestLayout();
                }
                {
                    prepareCellStories();
                }
                {
                    centerTextVertically();
                }
                editText.requestLayout();
            } catch (Exception e) {
            }

        }

        private void centerTextVertically() {
            try {
                // The text is centred in the free space but never higher than bottomInset: 600 px
                // of space and a 200 px text give a 200 px top margin.
                if (((containerHeight - textEditor.getLayout().getHeight()) / 2) > AndroidUtilities.dp(bottomInset)) {
                    ((FrameLayout.LayoutParams) textEditor.getLayoutParams()).setMargins(0, (containerHeight - textEditor.getLayout().getHeight()) / 2, 0, 0);
                } else {
                    ((FrameLayout.LayoutParams) textEditor.getLayoutParams()).setMargins(0, AndroidUtilities.dp(bottomInset), 0, 0);
                }

            } catch (Exception ignored) {

            }
        }

        // Shrinks or grows the text size so each line fits within the editor's max width.
        private void autoResizeText() {
            Spannable s = editText.getText();
            if (s.length() > 0) {
                RelativeSizeSpan[] spans = s.getSpans(0, s.length(), RelativeSizeSpan.class);
                for (int i = 0; i < spans.length; i++) {
                    s.removeSpan(spans[i]);
                }
            }
            Layout layout = editText.getLayout();
            if (null == layout) return;
            int width_lim = editText.getMaxWidth();
            int text_pad = AndroidUtilities.dp(horizontalPaddingDp) * 2;
            float font_scale = 1.0f;
            int number_of_lines = layout.getLineCount();
            float lwidth;
            try {
                lwidth = 0;
                for (int i = 0; i < number_of_lines; i++) {
                    if (layout.getLineStart(i) != layout.getLineEnd(i)) {
                        // Each line changes the size by 2 dp. Example with max width 500 and 32 px
                        // padding: a line measuring 600 with padding gives 0.78 and shrinks; one
                        // measuring 332 gives 1.41 and grows while below defaultSize. The layout
                        // listener repeats this until the size settles.
                        lwidth = layout.getLineWidth(i) + AndroidUtilities.dp(horizontalPaddingDp) * 2;

                        if (lwidth > 0) {
                            font_scale = (width_lim - (text_pad)) / lwidth;

                            if (font_scale < 1)
                                textAttributes.textSizeInDp -= 2;
                            else if (textAttributes.textSizeInDp < defaultSize && (float) (1.3) < font_scale)
                                textAttributes.textSizeInDp += 2;
                            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(textAttributes.textSizeInDp));
                        }
                    }
                }
            } catch (Exception x) {
            }

        }

        /**
         * Rebuilds a shared question sticker from its stored position: StoryPositionObject gives
         * the box and size in pixels for the given width, the sticker is scaled from its natural
         * view width (300 px wide on a 600 px view gives 0.5), rotated and placed by its top-left
         * margins.
         */
        private void addQuestionSticker(float width, StoryShareQuestionObject questionObject, StoryPositionObject locationObject) {
            if (questionObject == null || locationObject == null)
                return;

            StoryEntityView entityView;

            entityView = new StoryEntityView(mContext);
            StoryEntityItem entityItem = new StoryEntityItem();
            entityItem.storyEntityType = StoryEntityItem.StoryEntityTypeEnum.questionShare;
            entityItem.shareQuestionObject = questionObject;
            entityView.setOrEditEntityItem(entityItem);
            RectF rect = locationObject.getRectPx(mContext, width);
            int stickerWidth = (int) locationObject.getWidthPx(mContext, width);
            int stickerHeight = (int) locationObject.getHeightPx(mContext, width);
            float scale = stickerWidth / (float) QuestionSticker.getViewWidth();
            entityView.setScale(scale);
            entityView.setRotationAngle((float) locationObject.rotation);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(stickerWidth, stickerHeight, Gravity.TOP | Gravity.LEFT);
            layoutParams.topMargin = (int) rect.top;
            layoutParams.leftMargin = (int) rect.left;

            entityLayer.addView(entityView, layoutParams);
            entityViews.add(entityView);
        }

        /**
         * Adds a shared post as a sticker that cannot be edited, scaled down when its measured
         * height is over maxWidth: 900 against 600 gives 0.667. Clipping is turned off so the
         * scaled post is drawn whole.
         */
        private void addPostSticker(RubinoPostObject rubinoPostObject, int maxWidth) {
            if (rubinoPostObject == null) {
                return;
            }
            StoryEntityView entityView;

            entityView = new StoryEntityView(mContext);
            StoryEntityItem entityItem = new StoryEntityItem();
            entityItem.storyEntityType = StoryEntityItem.StoryEntityTypeEnum.post;
            entityItem.postObject = rubinoPostObject;
            entityView.setOrEditEntityItem(entityItem);
            int width = entityView.getHeight();
            if (width > maxWidth) {
                float scale = maxWidth * 1f / (width * 1f);
                entityView.setScale(scale);
            }
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            entityView.editable = false;
            entityLayer.setClipToPadding(false);
            entityLayer.setClipChildren(false);
            entityLayer.addView(entityView, layoutParams);
            entityViews.add(entityView);
        }

        /**
         * Rebuilds a shared poll from its stored position, with a 1 dp margin on each side; the
         * scale is the box size over the poll's default size, so the default poll fits its stored
         * box.
         */
        private void addPollSticker(float width, StoryPollObject pollObject, StoryPositionObject locationObject) {
            if (pollObject == null || locationObject == null)
                return;

            StoryEntityView entityView;

            entityView = new StoryEntityView(mContext);
            StoryEntityItem entityItem = new StoryEntityItem();
            entityItem.storyEntityType = StoryEntityItem.StoryEntityTypeEnum.pollShare;
            entityItem.pollObject = pollObject;
            entityView.setOrEditEntityItem(entityItem);
            entityView.editable = true;
            RectF rect = locationObject.getRectPx(mContext, width);
            int stickerWidth = (int) locationObject.getWidthPx(mContext, width);
            int stickerHeight = (int) locationObject.getHeightPx(mContext, width);
            double defaultWidth = PollSticker.getDefaultWidth(PollSticker.PollStickerMode.ADD_STORY);
            double defaultHeight = PollSticker.getDefaultHeight(PollSticker.PollStickerMode.ADD_STORY);
            int margin = AndroidUtilities.dp(1);
            entityView.setScaleX((stickerWidth + margin * 2) / (float) defaultWidth);
            entityView.setScaleY((stickerHeight + margin * 2) / (float) defaultHeight);
            entityView.setRotationAngle((float) locationObject.rotation);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(stickerWidth + margin * 2, stickerHeight + margin * 2, Gravity.TOP | Gravity.LEFT);
            layoutParams.topMargin = (int) rect.top - margin;
            layoutParams.leftMargin = (int) rect.left - margin;

            entityLayer.addView(entityView, layoutParams);
            entityViews.add(entityView);
        }

        // Rotates the point around the entity's center by the entity's reverse rotation angle.
        private StoryEntityHolder rotatePointBack(StoryEntityHolder holder, StoryEntityView entityView) {
            // Example: angle 90 around centre (100,100) moves (150,100) to (100,150). Unrotating
            // touch points lets an axis-aligned rectangle test hit a rotated sticker.
            float rotationAngle = entityView.getReverseRotationAngle();
            if (rotationAngle == 0) {
                return holder;
            }
            double angle = rotationAngle;
            float width = entityView.getWidthAfterScale();
            float heightAfterScale = entityView.getHeightAfterScale();
            float left = entityView.getXAfterScale();
            float top = entityView.getYAfterScale();
            float cX = left + width / 2;
            float cY = top + heightAfterScale / 2;
            double x1 = holder.x - cX;
            double y1 = holder.y - cY;
            float angle1 = (float) (angle * Math.PI / 180.0f);
            double x3 = x1 * Math.cos(angle1) - y1 * Math.sin(angle1);
            double y3 = x1 * Math.sin(angle1) + y1 * Math.cos(angle1);
            x3 += cX;
            y3 += cY;
            holder.x = (float) x3;
            holder.y = (float) y3;
            return holder;
        }

        /**
         * Fetches up to 50 hashtags for the query and fills both hashtag rows with the results,
         * remembering the cursor position for the later replacement. A running request is disposed
         * first; errors are ignored.
         */
        private void fetchHashTagSuggestions(final String hashTagQuery, final int cursorPosition) {
            if (sliderListener != null) {
                sliderListener.dispose();
            }
            final Rubino.GetListInput input = new Rubino.GetListInput(InstaAppPreferences.getInstance().getMyProfile().id);
            input.content = hashTagQuery;
            input.limit = 50;
            sliderListener = MessengerApi.getInstance().getHashtags(input)
                    .subscribeWith(new DisposableObserver<MessangerOutput<Rubino.GetHashtagListOutput>>() {
                        @Override
                        public void onNext(MessangerOutput<Rubino.GetHashtagListOutput> followingOutputMessangerOutput) {
                            if (hashtagRow != null) {
                                hashtagRow.setHashtags(followingOutputMessangerOutput.data.hash_tags, input.content, cursorPosition);
                            }
                            if (hashtagSuggestionRow != null) {
                                hashtagSuggestionRow.setHashtags(followingOutputMessangerOutput.data.hash_tags, input.content, cursorPosition);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {
                        }
                    });
            compositeDisposable.add(sliderListener);
        }

        /**
         * Replaces the typed fragment after startMentionSuggestion with the chosen suggestion and
         * keeps the cursor after it. Example: "hi #ca" with start 3, fragment "ca" and choice
         * "cats" gives "hi #cats" and the cursor moves from 6 to 8. Every occurrence after the
         * start is replaced, and nothing changes if the fragment is absent.
         */
        private void replaceMentionText(EditText commentEditText, String mention, String commentSuggestionsText, int startMentionSuggestion) {
            if (commentEditText != null) {
                if (commentSuggestionsText != null) {
                    int selection = commentEditText.getSelectionStart();
                    Editable editable = commentEditText.getText();
                    String updatedText = "";
                    String searchingText = editable.toString().substring(startMentionSuggestion);
                    int index = searchingText.indexOf(commentSuggestionsText);
                    if (index >= 0) {
                        String startText = editable.toString().substring(0, startMentionSuggestion);
                        String remainingText = editable.toString().substring(startMentionSuggestion);
                        remainingText = remainingText.replace(commentSuggestionsText, mention);
                        updatedText = startText + remainingText;
                        commentEditText.setText(updatedText);
                        try {
                            commentEditText.setSelection(selection + (mention.length() - commentSuggestionsText.length()));
                        } catch (Exception x) {
                        }
                    }
                }
            }
        }

        /**
         * Profile version of the hashtag search: up to 50 profiles matching the username fill both
         * mention rows; a running request is disposed first.
         */
        private void fetchProfileSuggestions(final String searchCharacter, final int cursorPosition) {
            if (sliderListener != null) {
                sliderListener.dispose();
            }

            final Rubino.GetListInput input = new Rubino.GetListInput(InstaAppPreferences.getInstance().getMyProfile().id);
            input.username = searchCharacter;
            input.limit = 50;
            sliderListener = MessengerApi.getInstance().searchProfiles(input)
                    .subscribeWith(new DisposableObserver<MessangerOutput<Rubino.GetProfileListOutput>>() {
                        @Override
                        public void onNext(MessangerOutput<Rubino.GetProfileListOutput> followingOutputMessangerOutput) {
                            if (mentionSuggestionRow != null)
                                mentionSuggestionRow.setMentions(followingOutputMessangerOutput.data.profiles, input.username, cursorPosition);
                            if (mentionSuggestionRow2 != null)
                                mentionSuggestionRow2.setMentions(followingOutputMessangerOutput.data.profiles, input.username, cursorPosition);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {
                        }
                    });
            compositeDisposable.add(sliderListener);
        }

        private void centerEditTextVertically() {
            try {
                // Same centring as the text editor, for the tag editor; the padding is also reset.
                int h = (containerHeight - editText.getLayout().getHeight()) / 2;
                if (h > AndroidUtilities.dp(bottomInset)) {
                    ((FrameLayout.LayoutParams) editText.getLayoutParams()).setMargins(0, (containerHeight - editText.getLayout().getHeight()) / 2, 0, 0);
                } else {
                    ((FrameLayout.LayoutParams) editText.getLayoutParams()).setMargins(0, AndroidUtilities.dp(bottomInset), 0, 0);
                }
                editText.setPadding(AndroidUtilities.dp(horizontalPaddingDp), AndroidUtilities.dp(2), AndroidUtilities.dp(horizontalPaddingDp), AndroidUtilities.dp(2));
                editText.requestLayout();
            } catch (Exception x) {
            }
        }

        /**
         * Drawing mode flag; once drawing mode has been entered isDirty stays set.
         */
        private void setEditingState(boolean isEditingState) {
            inDrag = isEditingState;
            if (inDrag) {
                isDirty = true;
            }

        }

        /**
         * The text color is also used for links so highlighted tags keep it; the background is
         * drawn from the current layout's lines, so the layout must exist.
         */
        private void applyTextStyle() {
            textEditor.setTextColor(textAttributes.getTextColor());
            textEditor.setLinkTextColor(textAttributes.getTextColor());
            textEditor.setShadowLayer(this.textAttributes.getShadowRadius(), this.textAttributes.getShadowDx(), this.textAttributes.getShadowDy(), this.textAttributes.getShadowColor());
            if (this.textAttributes.backGroundType != StoryTextAttributeObject.BackGroundType.none) {
                this.textAttributes.layout = this.textEditor.getLayout();
                Drawable backgroundDraw = this.textAttributes.getBackground(this.textEditor.getLayout());
                if (backgroundDraw != null) {
                    this.textEditor.setBackground(backgroundDraw);
                }
            } else {
                this.textEditor.setBackgroundColor(0x00000000);
            }
            this.textEditor.invalidate();
        }

        private void setTextColor(int color) {
            if (textAttributes != null) {
                textAttributes.color = color;

                if (this.textEditor != null) {
                    applyTextStyle();
                    this.textEditor.invalidate();
                }
            }
        }

        /**
         * The given strokes are copied into the layer's list and replayed; null leaves the layer
         * empty.
         */
        private void setPaintPaths(ArrayList<FrameLayoutPaint.MyPath> pathList) {
            this.paintLayer.pathList.clear();
            if (pathList != null) {
                this.paintLayer.pathList.addAll(pathList);
            }
            this.paintLayer.redraw();
            this.paintLayer.invalidate();
        }

        private void setTextSizeFromProgress(float progress) {
            if (this.textAttributes != null) {
                // Progress 0 gives 10 dp, 0.5 gives 25 and 1 gives 40; isTextEditing makes the
                // next layout pass run highlightEntities.
                this.textAttributes.textSizeInDp = (int) (10 + progress * 30);
                if (this.textEditor != null) {
                    this.textEditor.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.textAttributes.textSizeInDp);
                    this.isTextEditing = true;
                }
            }
        }

        private boolean handleZoomGesture(MotionEvent event) {
            int count = event.getPointerCount();
            // Zoom reacts only to exactly two pointers. pinchStartDistance holds the starting
            // finger distance; while it is 0, no pinch has begun and the event is not consumed.
            if (count == 2) {
                float d = getPointerDistance(event, 0, 1);
                if (pinchStartDistance != 0) {
                    if (selectedEntity != null) {
                        // The scale is the current distance over the starting one: 200 px to 300
                        // px gives 1.5.
                        selectedEntity.setScale(d / pinchStartDistance);
                    } else {

                        activeEntity.setScale(d / pinchStartDistance);
                        try {
                            if (AddStoryFragment.this.isPreviewReady()) {
                                if (RghMediaUtils.useTextureRenderer()) {
                                    AddStoryFragment.this.postSlider.getRenderInfo().setScale(activeEntity.getWidthAfterScale(), activeEntity.getHeightAfterScale());
                                    AddStoryFragment.this.postSlider.requestRender();
                                } else {
                                    AddStoryFragment.this.glRenderer.setScale(activeEntity.getWidthAfterScale(), activeEntity.getHeightAfterScale());
                                }
                            }

                        } catch (Exception x) {
                        }
                    }
                    invalidate();
                    return true;
                }
            }
            return false;
        }

        private boolean handleRotationGesture(MotionEvent event) {
            int count = event.getPointerCount();
            if (count == 2) {
                float x = (event.getX(0) - event.getX(1));
                float y = (event.getY(0) - event.getY(1));
                // atan2 gives the angle of the line between the two fingers. rotationStartDegrees
                // holds the angle at gesture start, so the rotation applied is the difference.
                double degree = Math.toDegrees(Math.atan2(y, x));
                // Any change of angle applies the difference: from 30 to 75 degrees rotates by 45.
                if (Math.abs(degree - rotationStartDegrees) > 0) {
                    if (selectedEntity != null) {
                        selectedEntity.setRotationAngle((float) (degree - rotationStartDegrees));
                    } else {
                        activeEntity.setRotationAngle((float) (degree - rotationStartDegrees));
                        try {
                            if (AddStoryFragment.this.isPreviewReady()) {
                                if (RghMediaUtils.useTextureRenderer()) {
                                    AddStoryFragment.this.postSlider.getRenderInfo().setMediaRotation(activeEntity.getRotation());
                                    AddStoryFragment.this.postSlider.requestRender();
                                } else {
                                    AddStoryFragment.this.glRenderer.setMediaRotation(activeEntity.getRotation());
                                }
                            }
                            AppLogger.log("AddStoryFragment", "glRenderer rotation "+activeEntity.getRotation());
                        } catch (Exception x2) {
                        }
                    }
                    AppLogger.log("AddStoryFragment", "storyContainer rotation " + activeEntity.getRotation() + " to degree " + Math.toDegrees(degree - rotationStartDegrees));
                    return true;
                }
                else {
                    return false;
                }
            }
            return false;
        }

        /**
         * Moves by the offset of each finger from its position cached at the last down or up, not
         * from the previous move. One finger moves the pin, sampling the color again, or the held
         * sticker; two fingers move the sticker or the media by their average offset, so +10 and
         * +20 move 15.
         */
        private void handleDragGesture(MotionEvent event) {
            float offsetX = 0;
            float offsetY = 0;
            int index = event.getActionIndex();
            int count = event.getPointerCount();
            if (index == 0 || index == 1) {
                StoryEntityHolder holder = stickerCache.get(event.getPointerId(0));
                if (holder != null) {
                    offsetX = event.getX(0) - holder.x;
                    offsetY = event.getY(0) - holder.y;
                    if (count == 1) {
                        if (colorPickerVisible) {
                            this.colorPicker.rootView.translateBy((int) offsetX, (int) offsetY);
                            invalidate();
                            pickColorAt((int) (colorPicker.rootView.getX() + colorPicker.anchorX), (int) (colorPicker.rootView.getY() + colorPicker.anchorY));
                        } else if (selectedEntity != null) {
                            selectedEntity.translateBy((int) offsetX, (int) offsetY);
                            invalidate();
                        }
                    }
                    if (count == 2 && !colorPickerVisible) {
                        StoryEntityHolder holder2 = stickerCache.get(event.getPointerId(1));
                        if (holder2 != null) {

                            float offsetX2 = event.getX(1) - holder2.x;
                            float offsetY2 = event.getY(1) - holder2.y;

                            if (selectedEntity != null) {
                                selectedEntity.translateBy((int) ((offsetX + offsetX2) / 2), (int) ((offsetY + offsetY2) / 2));
                            } else {
                                activeEntity.translateBy((int) ((offsetX + offsetX2) / 2), (int) ((offsetY + offsetY2) / 2));
                                try {
                                    if (AddStoryFragment.this.isPreviewReady()) {
                                        if (RghMediaUtils.useTextureRenderer()) {
                                            AddStoryFragment.this.postSlider.getRenderInfo().setMediaPosition(activeEntity.getXAfterScale(), activeEntity.getYAfterScale());
                                            AddStoryFragment.this.postSlider.requestRender();
                                        } else {
                                            AddStoryFragment.this.glRenderer.setMediaPosition(activeEntity.getXAfterScale(), activeEntity.getYAfterScale());
                                        }
                                    }
                                } catch (Exception x) {
                                }
                            }
                            invalidate();
                        }
                    }
                }
            }
        }

        /**
         * Builds a palette of 20 colors. Its screen-pick action adds the pin at the centre, stops
         * the texture renderer's playback and samples the color under the pin; with enter true it
         * also hides the text editor and keyboard until the pick ends. A chosen color goes to
         * onPaintColorChanged.
         */
        private ColorPickerView showColorPicker(boolean enter) {
            if (ApplicationLoader.mainActivity != null) {
                Activity activity = ApplicationLoader.mainActivity;
                ColorPickerView pixelsColorPicker = new ColorPickerView();
                ArrayList<Integer> pickerColors = new ArrayList<>();
                pickerColors.add(Color.WHITE);
                pickerColors.add(Color.BLACK);
                pickerColors.add(Color.BLUE);
                pickerColors.add(Color.GREEN);
                pickerColors.add(Color.YELLOW);
                pickerColors.add(activity.getResources().getColor(ir.velsavan.iptv.R.color.orange_700));
                pickerColors.add(activity.getResources().getColor(ir.velsavan.iptv.R.color.purple_200));
                pickerColors.add(activity.getResources().getColor(ir.velsavan.iptv.R.color.purple_700));
                pickerColors.add(Color.MAGENTA);
                pickerColors.add(activity.getResources().getColor(ir.velsavan.iptv.R.color.red_600));
                pickerColors.add(activity.getResources().getColor(ir.velsavan.iptv.R.color.red_100));
                pickerColors.add(activity.getResources().getColor(ir.velsavan.iptv.R.color.yellow_300));
                pickerColors.add(activity.getResources().getColor(ir.velsavan.iptv.R.color.yellow_600));
                pickerColors.add(activity.getResources().getColor(ir.velsavan.iptv.R.color.green_700));
                pickerColors.add(activity.getResources().getColor(ir.velsavan.iptv.R.color.grey_200));
                pickerColors.add(activity.getResources().getColor(ir.velsavan.iptv.R.color.grey_400));
                pickerColors.add(activity.getResources().getColor(ir.velsavan.iptv.R.color.grey_500));
                pickerColors.add(activity.getResources().getColor(ir.velsavan.iptv.R.color.grey_700));
                pickerColors.add(activity.getResources().getColor(ir.velsavan.iptv.R.color.grey_800));
                pickerColors.add(activity.getResources().getColor(ir.velsavan.iptv.R.color.grey_900));

                pixelsColorPicker.createView(activity, pickerColors, 10, screenWidth, new ColorPickerView.Listener() {
                    @Override
                    public void onPickFromScreen() {
                        try {
                            if (ApplicationLoader.mainActivity != null) {
                                if (colorPicker == null) {
                                    colorPicker = new PinHolder();
                                    colorPicker.createView(ApplicationLoader.mainActivity);
                                }
                                // The pin view is added for each pick and removed when the finger
                                // lifts.
                                addView(colorPicker.rootView, LayoutHelper.createFrame(90, 120, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL));

                                if (AddStoryFragment.this.isPreviewReady() && RghMediaUtils.useTextureRenderer()) {
                                    AddStoryFragment.this.postSlider.setPlaying(false);
                                    AddStoryFragment.this.postSlider.setListener(AddStoryFragment.this);
                                }

                                pickColorAt((int) (colorPicker.rootView.getX() + colorPicker.anchorX), (int) (colorPicker.rootView.getY() + colorPicker.anchorY));
                                colorPicker.rootView.setVisibility(View.VISIBLE);
                                colorPicker.rootView.requestLayout();

                                colorPickerVisible = true;
                                if (enter) {
                                    contentLayout.setVisibility(View.INVISIBLE);
                                    AndroidUtilities.hideKeyboard(contentLayout);
                                    isOverlayHidden = true;
                                }
                            }

                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onColorSelected(final int color) {
                        try {
                            onPaintColorChanged(color);
                        } catch (Exception e) {
                        }
                    }
                });
                return pixelsColorPicker;
            }
            return null;
        }

        @SuppressLint("WrongConstant")
        private void initEditor() {
            if (ApplicationLoader.mainActivity != null) {
                Activity activity = ApplicationLoader.mainActivity;
                editorOverlayLayout = new SizeNotifierFrameLayout(activity);
                editorOverlayLayout.setBackgroundColor(0x8a000000);
                editorOverlayLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                addView(editorOverlayLayout, LayoutHelper.createFrame(-1, -1));
                editorOverlayLayout.setPadding(0, AndroidUtilities.statusBarHeight / 2, 0, 0);

                // Width in dp: the screen width minus 56.
                int hashtagSuggestionWidth = ScreenUtils.pxToDp(mContext, screenWidth) - 56;

                hashtagRow = new UI_rubinoSuggestionRow();
                hashtagRow.createView(activity, new UI_rubinoSuggestionRow.SuggestionClickListener() {
                    @Override
                    public void onSuggestionClicked(String name, String path, int position) {
                        // Choosing a suggestion replaces the whole text and puts the cursor at the
                        // end.
                        editText.setText(name);
                        try {
                            editText.setSelection(editText.getText().toString().length());
                        } catch (Exception e) {
                        }
                    }
                }, UI_rubinoSuggestionRow.SuggestionTypeEnum.hashtag);
                editorOverlayLayout.addView(hashtagRow.rootView, LayoutHelper.createFrame(-1, hashtagRow.itemHeight, Gravity.TOP));

                mentionSuggestionRow = new UI_rubinoSuggestionRow();
                mentionSuggestionRow.createView(activity, new UI_rubinoSuggestionRow.SuggestionClickListener() {
                    @Override
                    public void onSuggestionClicked(String name, String path, int position) {
                        editText.setText(name);
                        try {
                            editText.setSelection(editText.getText().toString().length());
                        } catch (Exception e) {
                        }
                    }
                }, UI_rubinoSuggestionRow.SuggestionTypeEnum.mention);
                editorOverlayLayout.addView(mentionSuggestionRow.rootView, LayoutHelper.createFrame(-1, mentionSuggestionRow.itemHeight, Gravity.TOP));

                containerHeight = AndroidUtilities.dp(200);

                textAttributes = new StoryTextAttributeObject(StoryTextAttributeObject.BackGroundType.rounded, StoryTextAttributeObject.TextFontEnum.classic, StoryTextAttributeObject.TextAlignmentEnum.center, defaultSize, Color.WHITE, StoryTextAttributeObject.TextColorTypeEnum.twoColorPink);
                editText = new EditText(activity);
                editText.setPadding(AndroidUtilities.dp(horizontalPaddingDp), AndroidUtilities.dp(2), AndroidUtilities.dp(horizontalPaddingDp), AndroidUtilities.dp(2));
                InputFilter filter = InputFilterHelper.createFilters(40, 1, editText)[0];

                editText.setSingleLine(true);
                editText.setMaxWidth(AndroidUtilities.dp(hashtagSuggestionWidth) - AndroidUtilities.dp(horizontalPaddingDp) * 2);

                editText.setGravity(StoryTextAttributeObject.getGravity(textAttributes));
                editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textAttributes.textSizeInDp);
                editText.setBackground(textAttributes.getHashtagBackground());
                textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The watcher removes itself while it edits the text, so its own changes
                        // do not call it again, and adds itself back at the end.
                        editText.removeTextChangedListener(textWatcher);
                        // Keeps the '#' or '@' prefix at the start of the text
                        String text = hashtagMode ? "#" : "@";

                        Editable editable = editText.getText();

                        AppLogger.log("AddStoryFragment", "hashtagEditText " + editText.getText());

                        // Typing "abc" in hashtag mode gives "#abc" with the cursor moved one step
                        // right.
                        if (!editable.toString().startsWith(text) && editable.length() > 0) {
                            int pos = editText.getSelectionStart();
                            editText.setText(text + editable.toString());
                            try {
                                editText.setSelection(pos + 1);
                            } catch (Exception e) {
                            }
                        }

                        AppLogger.log("AddStoryFragment", "hashtagEditText2 " + editText.getText());

                        // A lone prefix is cleared so the hint shows instead.
                        if (editable.toString().equals(text)) {
                            editText.setText("");
                        }
                        if (editable.length() > 1) {
                            editText.setHint("");
                        } else {
                            final String newLocal = text + (hashtagMode ? "HASHTAG" : "MENTION");
                            editText.setHint(newLocal);
                            editText.requestLayout();
                        }

                        // Despite the name, isDrawingMode here starts the resize loop run by the
                        // layout listener.
                        isDrawingMode = true;
                        autoResizeText();

                        AppLogger.log("AddStoryFragment", "hashtagEditText3 " + editText.getText());

                        editText.addTextChangedListener(textWatcher);
                    }
                };

                editText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        if (editText == null) {
                            return;
                        }

                        if (editText.getLayout() == null) {
                            return;
                        }

                        if (!isDrawingMode) {
                            return;
                        }

                        // While the flag is set, each layout pass resizes the text until the first
                        // line fits without being more than 1.3 times too narrow, or has reached
                        // defaultSize. Then it applies the color shader across the first line, or
                        // plain white when there is none, and centres the field.
                        final float targetWidth = editText.getMaxWidth() - AndroidUtilities.dp(horizontalPaddingDp) * 2;

                        if (editText.getLayout().getLineCount() > 0) {
                            final float realWidth = editText.getLayout().getLineWidth(0) + AndroidUtilities.dp(horizontalPaddingDp) * 2;

                            if (realWidth > 0) {
                                final float widthRation = targetWidth / realWidth;
                                if (widthRation < 1) {
                                    autoResizeText();
                                } else if (widthRation > 1.3 && textAttributes.textSizeInDp < defaultSize) {
                                    autoResizeText();
                                } else {
                                    if (isDrawingMode) {
                                        isDrawingMode = false;
                                        if (editText.getLayout().getLineCount() > 0) {
                                            final StoryTextAttributeObject.TextColorTypeEnum textColorType = textAttributes.textColorType;
                                            final Shader shader = textAttributes.getTextPaintShader(textColorType,
                                                    editText.getLayout().getLineLeft(0) + AndroidUtilities.dp(8),
                                                    editText.getLayout().getLineTop(0) + AndroidUtilities.dp(2),
                                                    editText.getLayout().getLineRight(0) - AndroidUtilities.dp(8),
                                                    editText.getLayout().getLineBottom(0) - AndroidUtilities.dp(2)
                                            );
                                            if (shader == null) {
                                                editText.getPaint().setShader(null);
                                                editText.setTextColor(Color.WHITE);
                                            } else {
                                                editText.getPaint().setShader(shader);
                                            }
                                        } else {
                                            editText.getPaint().setShader(null);
                                            editText.setTextColor(Color.WHITE);
                                        }
                                        centerEditTextVertically();

                                    }
                                }
                            }
                        } else {
                            if (isDrawingMode) {
                                isDrawingMode = false;
                                if (editText.getLayout().getLineCount() > 0) {
                                    final Shader shader = textAttributes.getTextPaintShader(textAttributes.textColorType, editText.getLeft(), editText.getTop(), editText.getRight(), editText.getBottom());
                                    if (shader == null) {
                                        editText.getPaint().setShader(null);
                                        editText.setTextColor(Color.WHITE);
                                    } else {
                                        editText.getPaint().setShader(shader);
                                    }
                                } else {
                                    editText.getPaint().setShader(null);
                                    editText.setTextColor(Color.WHITE);
                                }
                                centerEditTextVertically();
                            }
                        }
                    }
                });

                // Hyphenation and the simple break strategy need API 23.
                if (android.os.Build.VERSION.SDK_INT >= 23) {
                    editText.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE);
                    editText.setBreakStrategy(LineBreaker.BREAK_STRATEGY_SIMPLE);
                }

                editText.addTextChangedListener(textWatcher);

                // Suggestions follow the text after 250 ms without typing.
                watchTextChanges(editText, 250);

                editorOverlayLayout.addView(editText, LayoutHelper.createFrame(-2, -2, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
                editorOverlayLayout.setDelegate(new SizeNotifierFrameLayout.Delegate() {
                    @Override
                    public void onSizeChanged(int height, boolean fullscreen) {
                        // Free space is the height above the keyboard minus the field's padding,
                        // the suggestion row and bottomInset; the rows are placed 16 dp above the
                        // keyboard.
                        int inputRowHeight = hashtagMode ? AndroidUtilities.dp(hashtagRow.itemHeight) + AndroidUtilities.dp(4) : AndroidUtilities.dp(mentionSuggestionRow.itemHeight);
                        int h = AndroidUtilities.getHeightAboveKeyboard((Activity) mContext, height, ScreenUtils.isFullScreenDevice()) - editText.getPaddingTop() - inputRowHeight - AndroidUtilities.dp(bottomInset);
                        if (h != containerHeight) {
                            containerHeight = h;


                            int padding = AndroidUtilities.getHeightAboveKeyboard((Activity) mContext, height, ScreenUtils.isFullScreenDevice()) - AndroidUtilities.dp(16);
                            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) hashtagRow.rootView.getLayoutParams();
                            lp.setMargins(0, padding - hashtagRow.rootView.getHeight(), 0, 0);

                            lp = (FrameLayout.LayoutParams) mentionSuggestionRow.rootView.getLayoutParams();
                            lp.setMargins(0, padding - mentionSuggestionRow.rootView.getHeight(), 0, 0);

                            centerEditTextVertically();
                        }
                    }
                });

                ImageView doneButton = new ImageView(activity);
                doneButton.setImageDrawable(activity.getResources().getDrawable(ir.velsavan.iptv.R.drawable.story_overlay_check));
                editorOverlayLayout.addView(doneButton, LayoutHelper.createFrame(48, 48, Gravity.TOP | Gravity.RIGHT, 0, 0, 0, 0));

                doneButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        editingOverlay = false;
                        editorOverlayLayout.setVisibility(View.GONE);
                        AndroidUtilities.hideKeyboard(editText);
                        bottomLayer.setVisibility(View.VISIBLE);
                        // A new tag becomes an entity with a copy of the attributes; an edited tag
                        // is updated, or removed if its text was cleared. Underline spans are
                        // removed from the stored text first.
                        if (editingEntityView == null) {
                            if (editText.getText().length() > 0) {
                                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                                StoryEntityView view = new StoryEntityView(ApplicationLoader.applicationContext);
                                final StoryTextAttributeObject myTextAttributes = textAttributes.clone();


                                myTextAttributes.spannableString = editText.getText();
                                UnderlineSpan[] spans = myTextAttributes.spannableString.getSpans(0, myTextAttributes.spannableString.length(), UnderlineSpan.class);
                                for (int i = 0; i < spans.length; i++) {
                                    myTextAttributes.spannableString.removeSpan(spans[i]);
                                }

                                view.applyTextAttributes(myTextAttributes, hashtagMode);
                                layoutParams.gravity = Gravity.CENTER;
                                addEntity(view, layoutParams);
                            }
                        } else {

                            if (editText.getText().length() > 0) {
                                editingEntityView.textAttributeObject.spannableString = editText.getText();
                                editingEntityView.textAttributeObject.layout = editText.getLayout();
                                UnderlineSpan[] spans = editingEntityView.textAttributeObject.spannableString.getSpans(0, editingEntityView.textAttributeObject.spannableString.length(), UnderlineSpan.class);
                                for (int i = 0; i < spans.length; i++) {
                                    editingEntityView.textAttributeObject.spannableString.removeSpan(spans[i]);
                                }
                                editingEntityView.applyTextAttributes(editingEntityView.textAttributeObject, hashtagMode);
                                editingEntityView.requestLayout();
                                editingEntityView.setVisibility(View.VISIBLE);
                            } else {
                                entityViews.remove(editingEntityView);
                                entityLayer.removeView(editingEntityView);
                            }

                            editingEntityView = null;
                        }
                    }
                });
            }
        }

        /**
         * Draws the paint layer and the entity layer into a new screen-sized bitmap; the media
         * preview is not included. The result is also kept in overlayBitmap.
         */
        private Bitmap getOverlayBitmap() {
            final Bitmap wrapperBitmap = Bitmap.createBitmap(ScreenUtils.getScreenWidth((Activity) mContext), ScreenUtils.getScreenHeight((Activity) mContext), Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(wrapperBitmap);
            layout(getLeft(), getTop(), getRight(), getBottom());
            paintLayer.draw(canvas);
            entityLayer.draw(canvas);
            overlayBitmap = new BitmapDrawable(wrapperBitmap).getBitmap();
            return overlayBitmap;
        }

        /**
         * Builds the top bar (text, draw, sticker and close buttons), the trash icon at the
         * bottom, and the segment panel with its send button.
         */
        private void buildTopBar() {
            Activity activity = ApplicationLoader.mainActivity;
            if (activity == null) {
                return;
            }

            bottomLayer = new FrameLayout(activity);
            addView(bottomLayer, LayoutHelper.createFrame(-1, -1, Gravity.CENTER));
            bottomLayer.setPadding(0, (AndroidUtilities.statusBarHeight / 2), 0, 0);

            ImageView button2 = new ImageView(activity);
            button2.setImageDrawable(activity.getResources().getDrawable(R.drawable.story_text_filled));
            bottomLayer.addView(button2, LayoutHelper.createFrame(48, 48, Gravity.TOP | Gravity.RIGHT, 0, 0, 0, 0));
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opening the text editor first resets the sticker picker and pauses its
                    // pages.
                    StoryStickerPickerLayout stickerPickerLayout = stickerPicker;
                    if (stickerPickerLayout != null) {
                        stickerPickerLayout.reset();
                        for (StoryLayerView item : items) {
                            item.onPauseMedia();
                        }
                    }
                    showTextEditor(null);
                }
            });

            ImageView drawingToolsIcon = new ImageView(activity);
            drawingToolsIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.story_drawing_tools_filled));
            drawingToolsIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            bottomLayer.addView(drawingToolsIcon, LayoutHelper.createFrame(48, 48, Gravity.TOP | Gravity.RIGHT, 0, 0, 50, 0));
            drawingToolsIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StoryStickerPickerLayout stickerPickerLayout = stickerPicker;
                    if (stickerPickerLayout != null) {
                        stickerPickerLayout.reset();
                        for (StoryLayerView item : items) {
                            item.onPauseMedia();
                        }
                    }
                    // Drawing mode: the bar is built on first use and the paint brush is selected.
                    setEditingState(true);
                    animateBottomLayer(false, false);
                    if (bottomContainer == null) {
                        buildDrawingBar();
                    }
                    bottomContainer.setVisibility(View.VISIBLE);
                    enablePaintMode();
                }
            });

            ImageView button4 = new ImageView(activity);
            button4.setImageDrawable(activity.getResources().getDrawable(R.drawable.story_sticker_outline));
            bottomLayer.addView(button4, LayoutHelper.createFrame(48, 48, Gravity.TOP | Gravity.RIGHT, 0, 0, 100, 0));
            button4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (stickerPicker == null) {
                        buildStickerPicker();
                    }
                    // opens the picker on the main thread after a short delay
                    Observable.timer(200L, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new DisposableObserver<Long>() {
                                @Override
                                public void onNext(Long value) {
                                    animateBottomLayer(false, false);
                                    stickerPicker.show();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    e.printStackTrace();
                                }

                                @Override
                                public void onComplete() {
                                }
                            });
                }
            });

            ImageView closeButton = new ImageView(activity);
            closeButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.rubino_canvas_close));
            bottomLayer.addView(closeButton, LayoutHelper.createFrame(48, 48, Gravity.LEFT | Gravity.TOP, 0, 0, 0, 0));
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        ApplicationLoader.mainActivity.onBackPressed();
                    } catch (Exception e) {
                    }
                }
            });

            trashIcon = new ImageView(ApplicationLoader.mainActivity);
            trashIcon.setImageDrawable(ApplicationLoader.mainActivity.getResources().getDrawable(R.drawable.rubino_overlay_trash_can));
            trashIcon.setScaleX(1.0f);
            trashIcon.setScaleY(1.0f);
            trashIcon.setVisibility(View.INVISIBLE);
            addView(trashIcon, LayoutHelper.createFrame(52, 52, Gravity.CENTER | Gravity.BOTTOM));

            int margin = AndroidUtilities.dp(16);
            int navBarHeight = ScreenUtils.getScreenHeight((Activity) mContext)
                    - ScreenUtils.getNavigationBarHeight((Activity) mContext);
            if (navBarHeight > 0) {
                margin += navBarHeight;
            }

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) trashIcon.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, margin);

            overlayContainer = new FrameLayout(activity);
            mediaHolder = new StorySegmentsPanel(mContext);
            final FrameLayout sendButton = mediaHolder.sendButton;

            int navAndSendHeight = ScreenUtils.getScreenHeight((Activity) mContext)
                    - ScreenUtils.getNavigationBarHeight((Activity) mContext);
            int overlayMargin = 0;
            if (navAndSendHeight > AndroidUtilities.dp(68)) {
                overlayMargin = ScreenUtils.pxToDp(mContext, navAndSendHeight - AndroidUtilities.dp(68));
            }

            bottomLayer.addView(overlayContainer, LayoutHelper.createFrame(-1, -2, Gravity.BOTTOM, 0, 0, 0, overlayMargin));
            overlayContainer.addView(mediaHolder, 0, LayoutHelper.createFrame(-1, -2, Gravity.BOTTOM));
            thumbnailStrip = mediaHolder.thumbnails;

            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The texture path sends all segment drafts when there are several, or the
                        // current story otherwise; the GL path exports through exportStory. Errors
                        // are ignored.
                        if (RghMediaUtils.useTextureRenderer()) {
                            if (cellsReady && mediaItems.size() > 1) {
                                // Every draft is handed to the store to be sent, but only selected
                                // drafts are filled with their edit state before their widgets are
                                // collected.
                                for (StorySegmentsPanel.StoryDraft selected : mediaItems) {
                                    if (selected.selected) {
                                        fillStoryObject(selected, true);
                                    }
                                    fillWidgetList(selected.storyObject);
                                    StoryStore.getInstance().add(selected.storyObject);
                                }
                                // Navigation is posted to the main thread as a separate step, so
                                // it runs after every draft above has been filled and handed to
                                // the store.
                                Observable<Integer> timer = Observable
                                        .just(1)
                                        .observeOn(AndroidSchedulers.mainThread());
                                AddStoryFragment.this.compositeDisposable.add(timer.subscribeWith(new DisposableObserver<Integer>() {
                                    @Override
                                    public void onNext(Integer value) {
                                        // Navigation goes to the page of the first draft.
                                        goToPage(mediaItems.get(0).storyObject.rnd);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                    }

                                    @Override
                                    public void onComplete() {
                                    }
                                }));
                            } else {
                                publishCurrentStory();
                            }
                        } else {
                            AppLogger.log("AddStoryFragment", "select old method to generate video");
                            exportStory();
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }

        /**
         * Builds the drawing bar: a check button to leave drawing mode, five tool buttons, an undo
         * button, a palette and a brush size slider.
         */
        private void buildDrawingBar() {
            Activity activity = ApplicationLoader.mainActivity;
            if (activity == null) {
                return;
            }

            bottomContainer = new FrameLayout(activity);
            addView(bottomContainer, LayoutHelper.createFrame(-1, -1, Gravity.CENTER));
            bottomContainer.setPadding(0, (AndroidUtilities.statusBarHeight / 2), 0, 0);

            ImageView undoButton = new ImageView(activity);
            undoButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.story_overlay_check));
            bottomContainer.addView(undoButton, LayoutHelper.createFrame(48, 48, Gravity.TOP | Gravity.RIGHT, 0, 0, 0, 0));
            undoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Leaving drawing mode hides the bar and the pin and shows the top bar again.
                    setEditingState(false);
                    bottomContainer.setVisibility(View.GONE);
                    if (colorPicker != null && colorPicker.rootView != null) {
                        colorPicker.rootView.setVisibility(View.GONE);
                    }
                    animateBottomLayer(true, false);
                }
            });

            boldButton = new ImageView(activity);
            boldButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.story_marker_paint_selector));
            boldButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
            bottomContainer.addView(boldButton, LayoutHelper.createFrame(48, 48, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0, 100, 0));
            boldButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    enablePaintMode();
                }
            });

            backgroundImage = new ImageView(activity);
            backgroundImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.story_eraser_selector));
            bottomContainer.addView(backgroundImage, LayoutHelper.createFrame(48, 48, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 48, 0, 0, 0));
            backgroundImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paintLayer.setEraser();
                    deactivateTools();
                    backgroundImage.setActivated(true);
                }
            });

            magicIcon = new ImageView(activity);
            magicIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.story_magic_selector));
            bottomContainer.addView(magicIcon, LayoutHelper.createFrame(48, 48, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0));
            magicIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paintLayer.setShadowBrush();
                    deactivateTools();
                    magicIcon.setActivated(true);
                }
            });

            specialIcon = new ImageView(activity);
            specialIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.story_special_selector));
            bottomContainer.addView(specialIcon, LayoutHelper.createFrame(48, 48, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 100, 0, 0, 0));
            specialIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Smoke is an animated bitmap brush; the marker is a static one.
                    paintLayer.setBitmapBrush(R.drawable.story_smoke, true);
                    deactivateTools();
                    specialIcon.setActivated(true);
                }
            });

            chiselIcon = new ImageView(activity);
            chiselIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.story_chisel_selector));
            bottomContainer.addView(chiselIcon, LayoutHelper.createFrame(48, 48, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0, 48, 0));
            chiselIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paintLayer.setBitmapBrush(R.drawable.story_marker, false);
                    deactivateTools();
                    chiselIcon.setActivated(true);
                }
            });

            ImageView drawingToolsIcon = new ImageView(activity);
            drawingToolsIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.story_overlay_undo));
            bottomContainer.addView(drawingToolsIcon, LayoutHelper.createFrame(48, 48, Gravity.TOP | Gravity.LEFT, 0, 0, 0, 0));
            drawingToolsIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Undo first hides the pin and stops color picking.
                    if (colorPicker != null && colorPicker.rootView != null) {
                        colorPicker.rootView.setVisibility(View.GONE);
                        colorPickerVisible = false;
                        if (isPreviewReady()) {
                            if (RghMediaUtils.useTextureRenderer()) {
                                postSlider.setPlaying(false);
                            } else {
                                glRenderer.setColorPickingMode(false);
                            }
                        }
                    }
                    paintLayer.undo();
                }
            });

            drawingBottomPanel = showColorPicker(false);
            bottomContainer.addView(drawingBottomPanel.rootView, LayoutHelper.createFrame(-1, -2, Gravity.BOTTOM));

            brushSizeSlider = new SliderView();
            brushSizeSlider.createView(activity, new SliderView.ProgressListener() {
                @Override
                public void onProgressChanged(float progress) {
                    // Changing the size also hides the pin.
                    paintLayer.setBrushSize(progress);
                    if (colorPicker != null && colorPicker.rootView != null) {
                        colorPicker.rootView.setVisibility(View.GONE);
                        colorPickerVisible = false;
                        if (isPreviewReady()) {
                            if (RghMediaUtils.useTextureRenderer()) {
                                postSlider.setPlaying(false);
                            } else {
                                glRenderer.setColorPickingMode(false);
                            }
                        }
                    }
                }
            }, 260, true);

            brushSizeSlider.setSliderProgress(paintLayer.brushSize);
            bottomContainer.addView(brushSizeSlider.rootView, LayoutHelper.createFrame(-2, -1, Gravity.LEFT | Gravity.CENTER_VERTICAL));
        }

        /**
         * Inflates the sticker picker with a ViewPager of one page, which is told the media file's
         * modification time, and a hidden dot indicator.
         */
        private void buildStickerPicker() {
            Activity activity = ApplicationLoader.mainActivity;
            if (activity == null) {
                return;
            }
            stickerPicker = (StoryStickerPickerLayout) activity.getLayoutInflater().inflate(R.layout.story_sticker_picker_layout, null);
            addView(stickerPicker, LayoutHelper.createFrame(-1, -1));
            stickerPicker.setScrollListener(new StoryStickerPickerLayout.ScrollListener() {
                @Override
                public void onVisibilityChanged(boolean visible) {
                    // When the picker reports visible, the top bar is shown unless a sticker
                    // editor is open; otherwise it is hidden.
                    if (visible) {
                        if (!editingOverlay) {
                            animateBottomLayer(true, false);
                        }
                    } else {
                        animateBottomLayer(false, false);
                    }
                }
            });

            stickerPicker.backgroundView.setBackground(ApplicationLoader.mainActivity.getResources().getDrawable(R.color.grey_800_alpha_70));

            items = new ArrayList<>();
            StoryLayerView itemView = new StoryLayerView(stickerSelectListener);
            long modifiedTime = 0;
            try {
                File mediaFile = new File(mediaPath);
                modifiedTime = mediaFile.lastModified();
            } catch (Exception e) {
            }
            itemView.setModifiedTime(modifiedTime);
            items.add(itemView);

            FrameLayout frameLayout = (FrameLayout) stickerPicker.findViewById(R.id.containerFrameLayout);
            ViewPager viewPager = new ViewPager(ApplicationLoader.applicationContext);
            frameLayout.addView(viewPager, LayoutHelper.createFrame(-1, -1, Gravity.CENTER, 0, 32, 0, 0));

            StoryPagerAdapter pagerAdapter = new StoryPagerAdapter(ApplicationLoader.mainActivity, items);
            viewPager.setAdapter(pagerAdapter);

            CircleIndicator dotsIndicator = new CircleIndicator(ApplicationLoader.mainActivity);
            dotsIndicator.setViewPager(viewPager);
            dotsIndicator.setGravity(Gravity.CENTER);
            if (Build.VERSION.SDK_INT >= 17) {
                dotsIndicator.setLayoutDirection(ViewPager.LAYOUT_DIRECTION_LTR);
            }
            frameLayout.addView(dotsIndicator, LayoutHelper.createFrame(-1, 32, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0));
            dotsIndicator.setVisibility(View.INVISIBLE);

            viewPager.setCurrentItem(items.size() - 1);
        }

      @SuppressLint("WrongConstant")
      private void setupOverlayViews() {
         Context context = ApplicationLoader.mainActivity;
         if (context == null){
            return;
         }
         contentLayout = new SizeNotifierFrameLayout(context);
         contentLayout.setBackgroundColor(0x8a000000);
         // Consumes clicks so they do not reach the views underneath.
         contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
         });
         addView(contentLayout, LayoutHelper.createFrame(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
         contentLayout.setPadding(0, AndroidUtilities.statusBarHeight / 2, 0, 0);

         pickerY = showColorPicker(true);
         contentLayout.addView(pickerY.rootView, LayoutHelper.createFrame(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));

         hashtagSuggestionRow = new UI_rubinoSuggestionRow();
         hashtagSuggestionRow.createView(context, new UI_rubinoSuggestionRow.SuggestionClickListener() {
            @Override
            public void onSuggestionClicked(String title, String text, int count) {
               // The hashtag suggestion is inserted without its '#', since the typed '#' stays in
               // place.
               replaceMentionText(textEditor, title.replace("#", ""), text, count);
            }
         }, UI_rubinoSuggestionRow.SuggestionTypeEnum.hashtag);
         contentLayout.addView(hashtagSuggestionRow.rootView, LayoutHelper.createFrame(FrameLayout.LayoutParams.MATCH_PARENT, hashtagSuggestionRow.itemHeight, Gravity.TOP));

         mentionSuggestionRow2 = new UI_rubinoSuggestionRow();
         mentionSuggestionRow2.createView(context, new UI_rubinoSuggestionRow.SuggestionClickListener() {
            @Override
            public void onSuggestionClicked(String title, String text, int count) {
               replaceMentionText(textEditor, title, text, count);
            }
         }, UI_rubinoSuggestionRow.SuggestionTypeEnum.mention);
         contentLayout.addView(mentionSuggestionRow2.rootView, LayoutHelper.createFrame(FrameLayout.LayoutParams.MATCH_PARENT, mentionSuggestionRow2.itemHeight, Gravity.TOP));
         hashtagSuggestionRow.rootView.setVisibility(GONE);
         mentionSuggestionRow2.rootView.setVisibility(GONE);

         int textEditorWidth = ScreenUtils.pxToDp(context, screenWidth) - 56;
         // Room reserved above the text for the palette plus 8 dp.
         int paddingTop = pickerY.viewHeight + AndroidUtilities.dp(8);
         containerHeight = AndroidUtilities.dp(200);

         textAttributes = new StoryTextAttributeObject(StoryTextAttributeObject.BackGroundType.none,
                 StoryTextAttributeObject.TextFontEnum.classic, StoryTextAttributeObject.TextAlignmentEnum.center,
                 defaultTextSize, Color.WHITE, StoryTextAttributeObject.TextColorTypeEnum.simple);
         textEditor = new EditText(context);
         textEditor.setPadding(AndroidUtilities.dp(horizontalPaddingDp), AndroidUtilities.dp(2), AndroidUtilities.dp(horizontalPaddingDp), AndroidUtilities.dp(2));
         textEditor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
               // isTextEditing is set by size changes, so highlighting runs once after the new
               // layout.
               if (isTextEditing) {
                  isTextEditing = false;
                  highlightEntities();
               }
            }
         });

         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textEditor.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE);
            textEditor.setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
         }

         textEditor.setMaxWidth(AndroidUtilities.dp(textEditorWidth) - AndroidUtilities.dp(horizontalPaddingDp) * 2);

         textEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
               // The watcher is removed while highlightEntities changes spans.
               textEditor.removeTextChangedListener(this);
               highlightEntities();
               textEditor.addTextChangedListener(this);
            }
         });

         contentLayout.addView(textEditor, LayoutHelper.createFrame(textEditorWidth, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP));

         contentLayout.setDelegate(new SizeNotifierFrameLayout.Delegate() {
            @Override
            public void onSizeChanged(int keyboardHeight, boolean isWidthGreater) {
               // Free space is the height above the keyboard minus the overlay padding, the
               // palette and bottomInset.
               int newSize = AndroidUtilities.getHeightAboveKeyboard((Activity) mContext, keyboardHeight, ScreenUtils.isFullScreenDevice()) - contentLayout.getPaddingTop() - paddingTop - AndroidUtilities.dp(bottomInset);
               if (newSize != containerHeight) {
                  containerHeight = newSize;

                  int hg = AndroidUtilities.getHeightAboveKeyboard((Activity) mContext, keyboardHeight, ScreenUtils.isFullScreenDevice()) - AndroidUtilities.dp(16);
                  anchorHeight = keyboardHeight;
                  FrameLayout.LayoutParams paramHashTag = (FrameLayout.LayoutParams) hashtagSuggestionRow.rootView.getLayoutParams();
                  paramHashTag.setMargins(0, hg - hashtagSuggestionRow.rootView.getHeight(), 0, 0);

                  FrameLayout.LayoutParams hparamsMention = (FrameLayout.LayoutParams) mentionSuggestionRow2.rootView.getLayoutParams();
                  hparamsMention.setMargins(0, hg - mentionSuggestionRow2.rootView.getHeight(), 0, 0);

                  FrameLayout.LayoutParams hparamsYcolor = (FrameLayout.LayoutParams) pickerY.rootView.getLayoutParams();
                  hparamsYcolor.setMargins(0, hg - pickerY.rootView.getHeight(), 0, 0);

                  FrameLayout.LayoutParams paramsColorHue = (FrameLayout.LayoutParams) brushSlider.rootView.getLayoutParams();
                  // The size slider is centred in the free space.
                  paramsColorHue.setMargins(0, (containerHeight - AndroidUtilities.dp(brushSlider.sliderHeight)) / 2, 0, 0);
                  pickerY.rootView.requestLayout();
                  brushSlider.rootView.requestLayout();
                  centerTextVertically();
               }
            }
         });

         ImageView done = new ImageView(context);
         done.setImageDrawable(context.getResources().getDrawable(R.drawable.story_overlay_check));

         contentLayout.addView(done, LayoutHelper.createFrame(48, 48, Gravity.RIGHT | Gravity.TOP, 0, 0, 0, 0));
         done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               contentLayout.setVisibility(View.GONE);
               AndroidUtilities.hideKeyboard(textEditor);
               bottomLayer.setVisibility(View.VISIBLE);
               if (editingEntityView == null) {
                  if (textEditor.getText().length() > 0) {
                     FrameLayout.LayoutParams params;
                     // A new text entity takes the text layout's height when it is known, and its
                     // width is the layout width plus padding on both sides.
                     if (textEditor.getLayout() != null && textEditor.getLayout().getHeight() > 0) {
                        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, textEditor.getLayout().getHeight());
                     } else {
                        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                     }

                     StoryEntityView newTextView = new StoryEntityView(ApplicationLoader.applicationContext);
                     StoryTextAttributeObject attr = textAttributes.clone();
                     attr.spannableString = textEditor.getText();
                     attr.layout = textEditor.getLayout();
                     UnderlineSpan[] spans = attr.spannableString.getSpans(0, attr.spannableString.length(), UnderlineSpan.class);
                     for (int i = 0; i < spans.length; i++) {
                        attr.spannableString.removeSpan(spans[i]);
                     }
                     int hps = AndroidUtilities.dp(horizontalPaddingDp) * 2;
                     newTextView.setTextAttributes(attr, textEditor.getLayout().getWidth() + hps, textEditor.getLayout().getHeight());

                     params.gravity = Gravity.CENTER;
                     addEntity(newTextView, params);
                  }
               } else {
                  if (textEditor.getText().length() > 0) {
                     FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) editingEntityView.getLayoutParams();
                     if (textEditor.getLayout() != null && textEditor.getLayout().getHeight() > 0) {
                        layoutParams.height = textEditor.getLayout().getHeight();
                     }
                     editingEntityView.textAttributeObject.spannableString = textEditor.getText();
                     editingEntityView.textAttributeObject.layout = textEditor.getLayout();
                     UnderlineSpan[] spans = editingEntityView.textAttributeObject.spannableString.getSpans(0, editingEntityView.textAttributeObject.spannableString.length(), UnderlineSpan.class);
                     for (UnderlineSpan span : spans) {
                        editingEntityView.textAttributeObject.spannableString.removeSpan(span);
                     }

                     int hps = AndroidUtilities.dp(horizontalPaddingDp) * 2;
                     editingEntityView.setTextAttributes(editingEntityView.textAttributeObject, textEditor.getLayout().getWidth() + hps, textEditor.getLayout().getHeight());
                     editingEntityView.setLayoutParams(layoutParams);
                     editingEntityView.requestLayout();
                     editingEntityView.setVisibility(VISIBLE);
                  } else {
                     entityViews.remove(editingEntityView);
                     entityLayer.removeView(editingEntityView);
                  }
                  editingEntityView = null;
               }

            }
         });

         fontButton = new TextView(context);
         fontButton.setBackground(context.getResources().getDrawable(R.drawable.shape_rectangle_border_white));
         fontButton.setTextColor(Color.WHITE);
         fontButton.setText(StoryTextAttributeObject.getFontStringByType(textAttributes));
         fontButton.setTypeface(AndroidUtilities.getTypeface("fonts/iranyekanwebbold.ttf"));
         fontButton.setGravity(Gravity.CENTER);
         fontButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
         fontButton.setPadding(AndroidUtilities.dp(8), 0, AndroidUtilities.dp(8), 0);
         contentLayout.addView(fontButton, LayoutHelper.createFrame(FrameLayout.LayoutParams.WRAP_CONTENT, 28, Gravity.TOP | Gravity.CENTER, 0, 8, 0, 0));
         fontButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               StoryTextAttributeObject a = textAttributes;
               // Each tap moves to the next font and resets background and alignment.
               a.textFont = StoryTextAttributeObject.getNextTextFont(textAttributes);

               a.backGroundType = StoryTextAttributeObject.BackGroundType.none;
               a.textAlignmentType = StoryTextAttributeObject.TextAlignmentEnum.center;
               updateFontControls();

               textEditor.setTypeface(textAttributes.getTypeFace());
               highlightEntities();
               fontButton.setText(StoryTextAttributeObject.getFontStringByType(textAttributes));
            }
         });

         alignButton = new ImageView(ApplicationLoader.mainActivity);
         alignButton.setImageDrawable(ApplicationLoader.mainActivity.getResources().getDrawable(R.drawable.story_text_align_center));
         contentLayout.addView(alignButton, LayoutHelper.createFrame(48, 48, Gravity.LEFT | Gravity.TOP, 0, 0, 0, 0));
         alignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               StoryTextAttributeObject a = textAttributes;
               a.textAlignmentType = StoryTextAttributeObject.getNextAlignment(textAttributes);

               textEditor.setGravity(StoryTextAttributeObject.getGravity(textAttributes));
               applyTextStyle();
               textEditor.invalidate();
               alignButton.setImageDrawable(ApplicationLoader.mainActivity.getResources().getDrawable(StoryTextAttributeObject.getAlignmentIconIdByType(textAttributes)));
            }
         });

         backgroundButton = new ImageView(ApplicationLoader.mainActivity);
         backgroundButton.setImageDrawable(ApplicationLoader.mainActivity.getResources().getDrawable(StoryTextAttributeObject.getBackgroundIconIdByType(textAttributes)));
         contentLayout.addView(backgroundButton, LayoutHelper.createFrame(48, 48, Gravity.LEFT | Gravity.TOP, 48, 0, 0, 0));
         backgroundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               StoryTextAttributeObject a = textAttributes;
               a.backGroundType = StoryTextAttributeObject.getNextBackGround(textAttributes);
               applyTextStyle();
               textEditor.invalidate();
               backgroundButton.setImageDrawable(ApplicationLoader.mainActivity.getResources().getDrawable(StoryTextAttributeObject.getBackgroundIconIdByType(textAttributes)));
            }
         });

         brushSlider = new SliderView();
         brushSlider.createView(ApplicationLoader.mainActivity, new SliderView.ProgressListener() {
            @Override
            public void onProgressChanged(float progress) {
               setTextSizeFromProgress(progress);
               if (colorPicker != null && colorPicker.rootView != null) {
                  colorPicker.rootView.setVisibility(View.GONE);
                  colorPickerVisible = false;
               }
            }
         }, 240, false);
         contentLayout.addView(brushSlider.rootView, LayoutHelper.createFrame(FrameLayout.LayoutParams.WRAP_CONTENT, 300, Gravity.LEFT | Gravity.TOP, 0, 48, 0, 0));
      }

      /**
       * Clears every tool highlight, hides the pin and stops color picking on the active renderer.
       */
      private void deactivateTools() {
         boldButton.setActivated(false);
         backgroundImage.setActivated(false);
         specialIcon.setActivated(false);
         magicIcon.setActivated(false);
         chiselIcon.setActivated(false);


         if (colorPicker != null && colorPicker.rootView != null) {
            colorPicker.rootView.setVisibility(View.GONE);
            colorPickerVisible = false;
            if (AddStoryFragment.this.isPreviewReady()) {
               if (RghMediaUtils.useTextureRenderer()) {
                  postSlider.setColorPickingMode(false);
               } else {
                  glRenderer.setColorPickingMode(false);
               }
            }
         }
      }

      /**
       * Samples a color: outside the paint layer nothing happens; a transparent overlay pixel
       * (value 0) means nothing is drawn there, so the renderer samples the media; otherwise the
       * pin gets the overlay color.
       */
      private void pickColorAt(int px, int py) {
         if (py > paintLayer.getHeight() || px > paintLayer.getWidth()) {
            return;
         }

         Bitmap bitmap = getOverlayBitmap();
         int used = 0;
         if (bitmap != null) {
            used = bitmap.getPixel(px, py);
         }

         AppLogger.log("AddStoryFragment", "getColorOfPoint " + px + " " + py + " " + used);
         if (used == 0) {
            // Nothing drawn on the overlay at this point: take the color from the media below.
            if (AddStoryFragment.this.isPreviewReady() && !RghMediaUtils.useTextureRenderer()) {
               glRenderer.setColorPickerListener(AddStoryFragment.this);
               glRenderer.setColorPickingMode(true);
            }
            if (AddStoryFragment.this.isPreviewReady()) {
               if (RghMediaUtils.useTextureRenderer()) {
                  setPositionScaled(px, py);
               } else {
                  glRenderer.getPixelColor(px, py);
               }
            }
         } else {
            notifySelection(px, py, used);
         }
      }

      /**
       * Runs on each finger down or up. For pointer index 0 or 1 it saves the position of the pin,
       * the held sticker or the media, pushing the media transform to the renderer, and caches
       * every pointer. Two fingers set the pinch and rotation baselines. A down caches the new
       * pointer; an up commits a picked color and restores the editor.
       */
      private void handlePointerEvent(MotionEvent event, boolean isDown) {
         int pointersCount = event.getPointerCount();
         int actionIndex = event.getActionIndex();

         // The action index is compared with the numbers of ACTION_DOWN and ACTION_UP, so this
         // runs when pointer 0 or 1 changed.
         if (actionIndex == MotionEvent.ACTION_DOWN || actionIndex == MotionEvent.ACTION_UP) {
            if (colorPickerVisible) {
               ColorPicker.PinView pinView = colorPicker.rootView;
               pinView.setPosition((int) pinView.getX(), (int) pinView.getY());
               pinView.savePosition();
            } else if (selectedEntity != null) {
               selectedEntity.setPosition((int) selectedEntity.getX(), (int) selectedEntity.getY());
               selectedEntity.savePosition();
            } else {
               activeEntity.setPosition((int) activeEntity.getX(), (int) activeEntity.getY());
               activeEntity.savePosition();
               try {
                  if (AddStoryFragment.this.isPreviewReady()) {
                     if (RghMediaUtils.useTextureRenderer()) {
                        postSlider.getRenderInfo().setScale(activeEntity.getWidthAfterScale(), activeEntity.getHeightAfterScale());
                        postSlider.getRenderInfo().setMediaPosition(activeEntity.getXAfterScale(), activeEntity.getYAfterScale());
                        postSlider.getRenderInfo().setMediaRotation(activeEntity.getRotation());
                        postSlider.requestRender();
                     } else {
                        glRenderer.setScale(activeEntity.getWidthAfterScale(), activeEntity.getHeightAfterScale());
                        glRenderer.setMediaPosition(activeEntity.getXAfterScale(), activeEntity.getYAfterScale());
                        glRenderer.setMediaRotation(activeEntity.getRotation());
                     }
                  }
               } catch (Exception e) {
               }

            }

            for (int a = 0; a < pointersCount; a++) {
               stickerCache.put(event.getPointerId(a), new StoryEntityHolder(event.getPointerId(a), event.getX(a), event.getY(a)));
            }
         }

         // Baselines are reset when the finger count is not two, so a new pinch starts from its
         // own distance and angle.
         if (pointersCount == 2 && !colorPickerVisible) {
            pinchStartDistance = getPointerDistance(event, 0, 1);
            double angle = Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1));
            rotationStartDegrees = (float) Math.toDegrees(angle);
         } else {
            pinchStartDistance = 0.0f;
            rotationStartDegrees = 0.0f;
         }

         if (isDown) {
            stickerCache.put(event.getPointerId(actionIndex), new StoryEntityHolder(event.getPointerId(actionIndex), event.getX(actionIndex), event.getY(actionIndex)));
            // With the pin shown, the first finger moves the pin to itself and samples the color.
            if (colorPickerVisible && actionIndex == 0) {
               ColorPicker.PinView pinView = colorPicker.rootView;
               int x = (int) (event.getX(0) - colorPicker.anchorX);
               int y = (int) (event.getY(0) - colorPicker.anchorY);
               pinView.setPosition(x, y);
               pinView.moveBy(0, 0);
               x = (int) (pinView.positionX + colorPicker.anchorX);
               y = (int) (pinView.positionY + colorPicker.anchorY);

               pickColorAt(x, y);
               invalidate();
            }


         } else {
            // Lifting the finger commits the picked color, puts the pin back at the centre,
            // removes it, ends color picking, and shows the text editor again if it was hidden.
            if (colorPickerVisible && actionIndex == 0) {
               if (colorPicker != null) {
                  onPaintColorChanged(colorPicker.getSelectedColor());
               }

               // Put the pin back in the middle of the screen before removing it.
               ColorPicker.PinView pinView = colorPicker.rootView;
               pinView.positionX = screenWidth / 2 - pinView.getWidth() / 2;
               pinView.positionY = screenHeight / 2 - pinView.getHeight() / 2;
               pinView.moveBy(0, 0);
               removeView(colorPicker.rootView);
               colorPickerVisible = false;


               if (AddStoryFragment.this.isPreviewReady()) {
                  if (RghMediaUtils.useTextureRenderer()) {
                     postSlider.setColorPickingMode(false);
                  } else {
                     glRenderer.setColorPickingMode(false);
                  }
               }
               if (isOverlayHidden) {
                  isOverlayHidden = false;
                  contentLayout.setVisibility(VISIBLE);
                  textEditor.requestFocus();
                  AndroidUtilities.showKeyboard(textEditor);
               }
            }


            // The lifted pointer is forgotten; if it was the first, the remaining pointers are
            // cached again.
            stickerCache.remove(event.getPointerId(actionIndex));
            if (actionIndex == 0) {
               for (int a = 1; a < pointersCount; a++) {
                  stickerCache.put(event.getPointerId(a), new StoryEntityHolder(event.getPointerId(a), event.getX(a), event.getY(a)));
               }
            }

         }

         AppLogger.log("AddStoryFragment", (isDown ? "down" : "up") + " " + event.getPointerId(event.getActionIndex()) + " index " + event.getActionIndex());
      }

        // Scales the position when the screen width differs from the slider's canvas width.
        private void setPositionScaled(int newX, int newY) {
            if (!isPreviewReady()) return;
            postSlider.setActive(true);
            postSlider.setListener(AddStoryFragment.this);

            int canvasWidth = ScreenUtils.getScreenWidth((Activity) mContext);
            if (canvasWidth != postSlider.getCanvasWidth()) {
                int canvasHeight = ScreenUtils.getScreenHeight((Activity) mContext);
                float scaleX = canvasWidth / (float) postSlider.getCanvasWidth();
                float scaleY = canvasHeight / (float) postSlider.getCanvasHeight();
                // Example: a 1080x2340 screen over a 720x1560 canvas gives 1.5, so (300,900)
                // becomes (200,600).
                newX /= scaleX;
                newY /= scaleY;
                postSlider.setOffset(newX, newY);
            } else {
                postSlider.setOffset(newX, newY);
            }
        }

        private boolean isWithinTouchSlop(float x1, float x2, float y1, float y2) {
            // True when both offsets are within 2 dp.
            return !(Math.abs(x1 - x2) > defaultPadding || Math.abs(y1 - y2) > defaultPadding);
        }

        /**
         * True only while the trash icon is shown, the sticker's box overlaps the trash and the
         * finger is over the trash. RectF.intersect shrinks the trash rectangle to the overlap, so
         * the finger is tested against the overlap.
         */
        private boolean isPointInsideEntity(StoryEntityView entityView, float x, float y) {
            if (!entityView.selectable) return false;
            if (!entityScaled) {
                return false;
            }
            float scale = entityView.getScaleX();
            if (entityView.baseScale > 0) scale = entityView.baseScale;
            float entityWidth = entityView.getWidth() * scale;
            float entityHeight = entityView.getHeight() * scale;
            float deltaWidth = -entityWidth / 2;
            float deltaHeight = -entityHeight / 2;
            float left = entityView.getX() + (entityView.getWidth()) / 2f + deltaWidth;
            float top = entityView.getY() + (entityView.getHeight()) / 2f + deltaHeight;
            RectF rectF1 = new RectF(left, top, left + entityWidth, top + entityHeight);
            RectF rectF2 = new RectF(trashIcon.getX(),
                    trashIcon.getY(),
                    trashIcon.getX() + trashIcon.getWidth(), trashIcon.getY() + trashIcon.getHeight());
            if (rectF2.intersect(rectF1)) {
                if (rectF2.contains(x, y))
                    return true;
            }
            return false;
        }

        /**
         * Chains the zoom-out animation into the zoom-in one; the shared animation gets a new
         * listener on each call, so the last view passed is the one that zooms in.
         */
        private void setChangeThemeAnimation(View view) {
            if (view == null) return;
            if (entityAnimation == null) {
                entityAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_out);
            }

            if (fadeAnimation == null) {
                fadeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in);
            }

            entityAnimation.setAnimationListener(new android.view.animation.Animation.AnimationListener() {

                @Override
                public void onAnimationStart(android.view.animation.Animation animation) {
                }

                @Override
                public void onAnimationRepeat(android.view.animation.Animation animation) {
                }

                @Override
                public void onAnimationEnd(android.view.animation.Animation animation) {

                    view.startAnimation(fadeAnimation);
                }
            });
        }

        /**
         * True when the segment between the two fingers crosses the sticker's clickable rectangle,
         * after both points are unrotated.
         */
        private boolean isEntityIntersecting(float x1, float y1, float x2, float y2, StoryEntityView profileView) {
            RectF rectF = profileView.getEntityClickableRect();
            StoryEntityHolder point1 = new StoryEntityHolder(x1, y1);
            rotatePointBack(point1, profileView);
            StoryEntityHolder point2 = new StoryEntityHolder(x2, y2);
            rotatePointBack(point2, profileView);
            if (geometry.intersects(rectF, point1, point2)) {
                AppLogger.log("AddStoryFragment", " INTERSECT ");
                return true;
            }
            return false;
        }

        /**
         * Unrotates the touch point so the sticker's axis-aligned rectangle can be tested.
         */
        private boolean containsClickPoint(float x, float y, StoryEntityView profileView) {

            RectF rectF = profileView.getEntityClickableRect();
            StoryEntityHolder pointTransformed = new StoryEntityHolder(x, y);
            rotatePointBack(pointTransformed, profileView);

            return rectF.contains(pointTransformed.x, pointTransformed.y);
        }

        private void handleTagText(Object text) throws Exception {
            // Suggestions are fetched for the whole text after its '#' or '@'; the cursor position
            // passed is 0.
            if (text.toString().startsWith("#")) {
                fetchHashTagSuggestions(text.toString().trim().replace("#", ""), 0);
            } else if (text.toString().startsWith("@")) {
                fetchProfileSuggestions(text.toString().trim().replace("@", ""), 0);
            }
        }

        /**
         * Re-adding the sticker puts it on top in both the layer and the list, and clears the
         * trash state.
         */
        private void bringEntityToFront() {
            isAnimating = false;
            inTrash = false;
            hideAnimator = null;
            entityLayer.removeView(selectedEntity);
            entityLayer.addView(selectedEntity);
            entityViews.remove(selectedEntity);
            entityViews.add(selectedEntity);
        }

        /**
         * Opens the emoji slider editor: a dim overlay with the slider sticker, an emoji row above
         * the keyboard and a theme button. Touches on the overlay go to the sticker in its own
         * coordinates. The check button makes the slider interactive again and adds the entity at
         * the centre.
         */
        private void showEmojiSlider() {
            setEditingState(false);
            animateBottomLayer(false, false);
            editingOverlay = true;
            if (backdropLayout == null) {
                if (ApplicationLoader.applicationContext == null) {
                    return;
                }
                backdropLayout = new SizeNotifierFrameLayout(ApplicationLoader.applicationContext);
                backdropLayout.setBackgroundColor(0x8A000000);
                backdropLayout.setOnClickListener((v) -> {

                });
                addView(backdropLayout, LayoutHelper.createFrame(-1, -1));
                backdropLayout.setPadding(0, AndroidUtilities.statusBarHeight / 2, 0, 0);
                backdropLayout.setDelegate(new SizeNotifierFrameLayout.Delegate() {
                    @Override
                    public void onSizeChanged(int keyboardH, boolean isKeyboardShowing) {
                        if (emojiSliderEntity != null) {
                            final View emojiSliderView = emojiSliderEntity.emojiSticker;
                            int sticker = emojiSliderView.getHeight();
                            int top;
                            if (keyboardH > 0) {
                                top = AndroidUtilities.getHeightAboveKeyboard((Activity) mContext, keyboardH, ScreenUtils.isFullScreenDevice()) / 2 - (sticker / 2);
                            } else {
                                top = AndroidUtilities.getHeightAboveKeyboard((Activity) mContext, 0, ScreenUtils.isFullScreenDevice()) / 2 - (sticker / 2);
                            }
                            FrameLayout.LayoutParams emojiLayoutParams = ((FrameLayout.LayoutParams) emojiSliderView.getLayoutParams());
                            if (top != emojiLayoutParams.topMargin) {
                                emojiLayoutParams.topMargin = top;
                                // The emoji row is placed 16 dp above the keyboard.
                                top = AndroidUtilities.getHeightAboveKeyboard((Activity) mContext, keyboardH, ScreenUtils.isFullScreenDevice()) - emojiSliderHelper.rootView.getHeight() - AndroidUtilities.dp(16f);
                                ((FrameLayout.LayoutParams) emojiSliderHelper.rootView.getLayoutParams()).setMargins(0, top, 0, 0);
                                emojiSliderView.requestLayout();
                            }
                        }
                    }
                });
                ImageView check = new ImageView(ApplicationLoader.applicationContext);
                check.setImageDrawable(ApplicationLoader.applicationContext.getResources().getDrawable(R.drawable.story_overlay_check));
                backdropLayout.addView(check, LayoutHelper.createFrame(48, 48, Gravity.TOP | Gravity.RIGHT, 0, 0, 0, 0));
                check.setOnClickListener((v) -> {
                    editingOverlay = false;
                    backdropLayout.setVisibility(GONE);
                    animateBottomLayer(true, false);
                    if (emojiSliderEntity.emojiSticker != null) {
                        emojiSliderEntity.emojiSticker.setInteractive(true);
                        backdropLayout.removeView(emojiSliderEntity.emojiSticker);
                        AndroidUtilities.hideKeyboard(emojiSliderEntity.emojiSticker.getFocusEditText());
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        emojiSliderEntity.detachSticker(emojiSliderEntity.emojiSticker);
                        lp.gravity = Gravity.CENTER;
                        addEntity(emojiSliderEntity, lp);
                    }
                });
                emojiSliderHelper = new EmojiPicker();
                emojiSliderHelper.createView(ApplicationLoader.applicationContext,
                        emojis,
                        8,
                        screenWidth,
                        sequence -> {
                            if (emojiSliderEntity != null && emojiSliderEntity.emojiSticker != null) {
                                emojiSliderEntity.emojiSticker.setEmoji(sequence.toString());
                            }
                        });

                backdropLayout.addView(emojiSliderHelper.rootView, LayoutHelper.createFrame(-1, -2, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 0, 0, 0));
            }
            if (emojiSliderEntity == null) {
                emojiSliderEntity = new StoryEntityView(mContext);
                StoryEntityItem sliderItem = new StoryEntityItem();
                sliderItem.storyEntityType = StoryEntityItem.StoryEntityTypeEnum.emojiSlider;
                sliderItem.emojiSliderObject = new EmojiSliderObject();
                emojiSliderEntity.setOrEditEntityItem(sliderItem);

            } else {
                try {
                    entityViews.remove(emojiSliderEntity);
                    entityLayer.removeView(emojiSliderEntity);
                } catch (Exception ignored) {
                }
            }
            EmojiSticker emojiSticker = emojiSliderEntity.getEmojiStickerViewAndRemoveFromParent();
            emojiSticker.setInteractive(false);
            setChangeThemeAnimation(emojiSticker);
            FrameLayout imageView = new StoryPlaceholderLayout(ApplicationLoader.applicationContext);
            backdropLayout.addView(imageView, LayoutHelper.createFrame(32, 32, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 8, 0, 0));
            List<EmojiSticker.SliderTheme> themes = Arrays.asList(EmojiSticker.SliderTheme.values());
            quizThemeIndex = themes.indexOf(emojiSticker.getTheme());
            // Each tap switches the slider to the next theme, wrapping around.
            imageView.setOnClickListener(v -> {

                quizThemeIndex++;
                quizThemeIndex = quizThemeIndex % themes.size();
                emojiSticker.startAnimation(entityAnimation);
                emojiSticker.setSliderTheme(themes.get(quizThemeIndex));
            });

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            backdropLayout.addView(emojiSticker, 0, layoutParams);


            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP);
            // The slider's extra view is added once, only when it has no parent.
            if (emojiSliderEntity.extraView != null && emojiSliderEntity.extraView.getParent() == null) {
                backdropLayout.addView(emojiSliderEntity.extraView, params);
            }
            backdropLayout.setOnTouchListener((v1, event1) -> {
                float x = event1.getX() - emojiSticker.getX();
                float y = event1.getY() - emojiSticker.getY();
                return emojiSticker.handleTouch(x, y, event1.getAction());
            });

            backdropLayout.setVisibility(VISIBLE);
            if (emojiSliderEntity.emojiSticker != null) {
                emojiSliderEntity.emojiSticker.getFocusEditText().requestFocus();
                AndroidUtilities.showKeyboard(emojiSliderEntity.emojiSticker.getFocusEditText());
            }
        }

        /**
         * Opens the tag editor for a new hashtag or mention or for an existing tag. The overlay is
         * built on first use, suggestions are cleared and the row for the mode is shown. New tags
         * get a rounded background and pink or orange colors; an edited tag is hidden and keeps
         * its attributes.
         */
        private void showTagEditor(StoryEntityView entityView) {
            setEditingState(false);
            animateBottomLayer(false, false);
            editingOverlay = true;
            if (editorOverlayLayout == null) {
                initEditor();
            }
            hashtagRow.setHashtags(new ArrayList<>(), "", 0);
            mentionSuggestionRow.setMentions(new ArrayList<>(), "", 0);

            if (hashtagMode) {
                mentionSuggestionRow.rootView.setVisibility(GONE);
                hashtagRow.rootView.setVisibility(VISIBLE);
            } else {
                mentionSuggestionRow.rootView.setVisibility(VISIBLE);
                hashtagRow.rootView.setVisibility(GONE);
            }
            if (entityView == null || entityView.textAttributeObject == null) {
                editText.setText("");
                editText.setScaleY(1);
                editText.setScaleX(1);
                textAttributes = new StoryTextAttributeObject(StoryTextAttributeObject.BackGroundType.rounded,
                        StoryTextAttributeObject.TextFontEnum.classic,
                        StoryTextAttributeObject.TextAlignmentEnum.center, defaultSize, Color.WHITE,
                        hashtagMode ? StoryTextAttributeObject.TextColorTypeEnum.twoColorPink :
                                StoryTextAttributeObject.TextColorTypeEnum.twoColorOrange);

            } else {
                editingEntityView = entityView;
                editingEntityView.setVisibility(INVISIBLE);
                editText.setText(entityView.textAttributeObject.spannableString);
                textAttributes = entityView.textAttributeObject;

            }
            editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textAttributes.textSizeInDp);
            editText.setTextColor(Color.WHITE);
            editText.setBackground(textAttributes.getHashtagBackground());
            editText.setTypeface(textAttributes.getTypeFace());
            editText.setGravity(StoryTextAttributeObject.getGravity(textAttributes));

            editorOverlayLayout.setVisibility(VISIBLE);

            isDrawingMode = true;
            editText.requestLayout();
            editText.requestFocus();
            AndroidUtilities.showKeyboard(editText);
        }

        /**
         * Shrinks a held hashtag, mention, clock, date or post by 5% over 75 ms, and restores it
         * on release. Example: baseScale 1.2 shrinks to 1.14. A release during the shrink is
         * remembered and runs when the shrink ends, as is a tap that cycles the style.
         */
        public void animateEntityScale(boolean scaleUp, StoryEntityView entityView) {
            if (entityView == null) return;
            StoryEntityView.TypeEnum type = entityView.type;
            if (type != StoryEntityView.TypeEnum.hashtag
                    && type != StoryEntityView.TypeEnum.mention
                    && type != StoryEntityView.TypeEnum.clock
                    && type != StoryEntityView.TypeEnum.date
                    && type != StoryEntityView.TypeEnum.post) {
                return;
            }
            // Restoring runs only if the sticker is locked by a shrink.
            if (scaleUp || entityView.scaleLocked) {
                // While an animation runs, a scale-down request is deferred until the scale-up ends.
                if (entityAnimator != null) {
                    if (scaleUp)
                        return;
                    else if (entityView.scaleUp) {
                        entityView.pendingRescale = true;
                    }
                    return;
                }
                entityView.scaleUp = scaleUp;
                if (scaleUp)
                    entityView.baseScale = entityView.getScaleX();
                entityView.scaleDone = false;
                final float origScale = entityView.baseScale;
                float scale = 0.05f;
                final float targetScale = origScale - (scale * origScale);
                entityAnimator = new AnimatorSet();
                if (scaleUp) {
                    entityAnimator.playTogether(
                            ObjectAnimator.ofFloat(entityView, "scaleX", origScale, targetScale),
                            ObjectAnimator.ofFloat(entityView, "scaleY", origScale, targetScale));
                } else {
                    entityAnimator.playTogether(
                            ObjectAnimator.ofFloat(entityView, "scaleX", targetScale, origScale),
                            ObjectAnimator.ofFloat(entityView, "scaleY", targetScale, origScale));
                }
                entityAnimator.setInterpolator(new AccelerateInterpolator());
                entityAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        if (entityAnimator != null && entityAnimator.equals(animation)) {
                            entityAnimator = null;
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (entityAnimator != null && entityAnimator.equals(animation)) {
                            entityAnimator = null;
                            if (scaleUp) {
                                entityView.setScaleX(entityView.baseScale - (entityView.baseScale * scale));
                                entityView.setScaleY(entityView.baseScale - (entityView.baseScale * scale));
                                entityView.scaleDone = true;
                                if (entityView.pendingCycle) {
                                    cycleEntityStyle(entityView);
                                }
                                if (entityView.pendingRescale) {
                                    animateEntityScale(false, entityView);
                                }
                            } else {
                                entityView.setScaleX(entityView.baseScale);
                                entityView.setScaleY(entityView.baseScale);
                                entityView.scaleLocked = false;
                                entityView.pendingRescale = false;
                            }
                        }
                    }
                });
                if (scaleUp) {
                    entityAnimator.setDuration(75);
                    // The lock is set on the held sticker.
                    selectedEntity.scaleLocked = true;
                } else {
                    entityAnimator.setDuration(75);
                }
                entityAnimator.start();
            }

        }

        /**
         * Fades the filter name in or out over 150 ms, cancelling a running fade; nothing happens
         * if it is already in that state.
         */
        public void animateHintVisibility(boolean show) {
            if (animator != null) {
                if (show == hintShown) {
                    return;
                }
                animator.cancel();
                animator = null;
            } else {
                if (show && hintText.getVisibility() == View.VISIBLE) {
                    return;
                } else if (!show && hintText.getVisibility() != View.VISIBLE) {
                    return;
                }
            }
            animator = new android.animation.AnimatorSet();
            hintText.setVisibility(View.VISIBLE);
            hintShown = show;
            if (show) {
                animator.playTogether(
                        ObjectAnimator.ofFloat(hintText, "alpha", 0.0f, 1.0f));
            } else {
                animator.playTogether(
                        ObjectAnimator.ofFloat(hintText, "alpha", 0.0f));
            }
            animator.addListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(android.animation.Animator animation) {
                    if (animator != null && animator.equals(animation)) {
                        animator = null;
                    }
                }

                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    if (animator != null && animator.equals(animation)) {
                        animator = null;
                        if (show) {
                            hintText.setVisibility(View.VISIBLE);
                        } else  {
                            hintText.setVisibility(INVISIBLE);
                        }
                    }
                }
            });
            if (show) {
                animator.setDuration(150);

            } else {
                animator.setDuration(150);
            }
            animator.start();
        }

        /**
         * Shows (exit true) or hides the top bar, faded over 200 ms or at once.
         */
        public void animateBottomLayer(boolean exit, boolean animate) {
            if (exitAnimatorSet != null) {
                exitAnimatorSet.cancel();
            }
            if (animate) {
                exitAnimatorSet = new android.animation.AnimatorSet();
                if (exit) {
                    bottomLayer.setVisibility(VISIBLE);
                    exitAnimatorSet.playTogether(
                            ObjectAnimator.ofFloat(bottomLayer, "alpha", 1.0f));
                } else {
                    exitAnimatorSet.playTogether(
                            ObjectAnimator.ofFloat(bottomLayer, "alpha", 0.0f));
                }
                exitAnimatorSet.addListener(new android.animation.AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(android.animation.Animator animation) {
                        if (exitAnimatorSet != null && exitAnimatorSet.equals(animation)) {
                            exitAnimatorSet = null;
                        }
                    }

                    @Override
                    public void onAnimationEnd(android.animation.Animator animation) {
                        if (exitAnimatorSet != null && exitAnimatorSet.equals(animation)) {
                            if (exit) {
                                bottomLayer.setVisibility(VISIBLE);
                                bottomLayer.setAlpha(1.0f);
                            } else {
                                bottomLayer.setVisibility(INVISIBLE);
                            }
                        }
                    }
                });
                if (exit) {
                    exitAnimatorSet.setDuration(200);
                } else {
                    exitAnimatorSet.setDuration(200);
                }

                exitAnimatorSet.start();
            } else {
                if (exit) {
                    bottomLayer.setVisibility(VISIBLE);
                    bottomLayer.setAlpha(1.0f);
                } else {
                    bottomLayer.setVisibility(INVISIBLE);
                }
            }
        }

        /**
         * Fades the drawing bar in over 200 ms or out over 300 ms; it shares the animator field
         * with the top bar.
         */
        public void animateMentionLayer(boolean exit) {
            if (exitAnimatorSet != null) {
                exitAnimatorSet.cancel();
            }
            exitAnimatorSet = new android.animation.AnimatorSet();
            if (exit) {
                bottomContainer.setVisibility(VISIBLE);
                exitAnimatorSet.playTogether(
                        ObjectAnimator.ofFloat(bottomContainer, "alpha", 1.0f));
            } else {
                exitAnimatorSet.playTogether(
                        ObjectAnimator.ofFloat(bottomContainer, "alpha", 0.0f));
            }
            exitAnimatorSet.addListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(android.animation.Animator animation) {
                    if (exitAnimatorSet != null && exitAnimatorSet.equals(animation)) {
                        exitAnimatorSet = null;
                    }
                }

                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    if (exitAnimatorSet != null && exitAnimatorSet.equals(animation)) {
                        if (exit) {
                            bottomContainer.setVisibility(VISIBLE);
                        } else {
                            bottomContainer.setVisibility(INVISIBLE);
                        }
                    }
                }
            });
            if (exit) {
                exitAnimatorSet.setDuration(200);
            } else {
                exitAnimatorSet.setDuration(300);
            }

            exitAnimatorSet.start();
        }

        /**
         * Adds the layers in the order that sets their stacking, then adds the sticker of the
         * widget, if there is one.
         */
        public void setupViews() {
            removeAllViews();
            activeEntity.setBackgroundColor(Color.TRANSPARENT);
            addView(activeEntity, LayoutHelper.createFrame(-2, -2, Gravity.CENTER_HORIZONTAL));
            backgroundImage = new ImageView(ApplicationLoader.applicationContext);
            backgroundImage.setBackgroundColor(Color.TRANSPARENT);
            addView(paintLayer = new FrameLayoutPaint(ApplicationLoader.applicationContext, ScreenUtils.getScreenWidth((Activity) mContext), ScreenUtils.getScreenHeight((Activity) mContext)), new ViewGroup.LayoutParams(ScreenUtils.getScreenWidth((Activity) mContext), ScreenUtils.getScreenHeight((Activity) mContext)));
            addView(entityLayer = new FrameLayout(ApplicationLoader.applicationContext), new ViewGroup.LayoutParams(ScreenUtils.getScreenWidth((Activity) mContext), ScreenUtils.getScreenHeight((Activity) mContext)));

            buildTopBar();

            hintText = new TextView(mContext);
            hintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
            hintText.setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
            hintText.setTextColor(Color.WHITE);
            hintText.setText("");
            hintText.setVisibility(View.INVISIBLE);
            hintText.setPadding(AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8));
            hintText.setShadowLayer(AndroidUtilities.dp(3), AndroidUtilities.dp(1), AndroidUtilities.dp(1), 0xAA000000);
            addView(hintText, LayoutHelper.createFrame(-2, -2, Gravity.CENTER));

            if (widgetObject!=null) {
                if(widgetObject.type== WidgetStoryObject.WidgetTypeEnum.Poll)
                addPollSticker(captureRotation,widgetObject.poll,widgetObject.position);
                else if(widgetObject.type== WidgetStoryObject.WidgetTypeEnum.PostTest)
                addPostSticker(widgetObject.rubinoPostObject,maxEntitySize * 2 / 3);
                else if(widgetObject.type== WidgetStoryObject.WidgetTypeEnum.QuestionTest)
                addQuestionSticker(captureRotation, widgetObject.shareQuestionObject,widgetObject.position);
            }
        }

        /**
         * Shrinks a sticker into the trash by moving its pivot to the trash centre and scaling it
         * down while the trash grows to 1.2, with a 50 ms vibration; the reverse restores pivot
         * and scale. Nothing starts while another animation runs.
         */
        public void startTrashAnimation(final boolean isInTrash, final StoryEntityView entity) {
            AppLogger.log("AddStoryFragment", "startTrashAnimation " + " isInTrash" + isInTrash);
            if (entityAnimator != null) {
                return;
            }
            AppLogger.log("AddStoryFragment", "startTrashAnimation " + "isTrashAnimationInProgress" + inTrash);
            if (isInTrash) {
                if (inTrash) {
                    return;
                }
                isAnimating = false;
                inTrash = true;
                entityAnimator = new AnimatorSet();

                float trashX = trashIcon.getX() + trashIcon.getWidth() / 2.0f;
                float trashY = trashIcon.getY() + trashIcon.getHeight() / 2.0f;

                entity.originalScale = entity.getScaleX();
                entity.originalPivotX = entity.getPivotX();
                entity.originalPivotY = entity.getPivotY();

                // The target scale fits the sticker's longer side into two thirds of the trash: a
                // 156 px trash and a 400x200 sticker give 0.26.
                entity.trashScale = (trashIcon.getWidth()/1.5f) / Math.max(entity.getWidth(), entity.getHeight());

                float newPivotX = trashX - entity.getX();
                float newPivotY = trashY - entity.getY();

                entity.setPivotX(newPivotX);
                entity.setPivotY(newPivotY);

                entityAnimator.playTogether(
                        ObjectAnimator.ofFloat(trashIcon, "scaleX", 1.2f),
                        ObjectAnimator.ofFloat(trashIcon, "scaleY", 1.2f),
                        ObjectAnimator.ofFloat(entity, "scaleX", entity.trashScale),
                        ObjectAnimator.ofFloat(entity, "scaleY", entity.trashScale));
            }
            // from trash to not trash mode
            else {
                isAnimating = false;
                entityAnimator = new AnimatorSet();
                entityAnimator.playTogether(
                        ObjectAnimator.ofFloat(trashIcon, "scaleX", 1.0f),
                        ObjectAnimator.ofFloat(trashIcon, "scaleY", 1.0f),
                        ObjectAnimator.ofFloat(entity, "scaleX", entity.originalScale),
                        ObjectAnimator.ofFloat(entity, "scaleY", entity.originalScale));
            }

            entityAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    if (entityAnimator != null && entityAnimator.equals(animation))
                        entityAnimator = null;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (entityAnimator != null && entityAnimator.equals(animation)) {
                        entityAnimator = null;

                        if (isInTrash) {
                            trashIcon.setScaleX(1.2f);
                            trashIcon.setScaleY(1.2f);
                            entity.setScaleX(entity.trashScale);
                            entity.setScaleY(entity.trashScale);

                            // If the finger left the trash during the shrink, the sticker animates
                            // back at once.
                            if (isKeyboardShown) {
                                isKeyboardShown = false;
                                AppLogger.log("AddStoryFragment trash ", "needToAnimateTrashBack");
                                startTrashAnimation(false, entity);
                            }
                            isAnimating = true;
                        } else {
                            trashIcon.setScaleX(1.0f);
                            trashIcon.setScaleY(1.0f);
                            entity.setPivotX(entity.originalPivotX);
                            entity.setPivotY(entity.originalPivotY);
                            entity.setScaleX(entity.originalScale);
                            entity.setScaleY(entity.originalScale);
                            inTrash = false;
                        }
                    }
                }
            });

            if (isInTrash) {
                entityAnimator.setDuration(300);
                Vibrator v = (Vibrator) getParentActivity().getSystemService(Context.VIBRATOR_SERVICE);
                if (v != null)
                    v.vibrate(50);
            } else {
                entityAnimator.setDuration(200);
            }

            entityAnimator.start();
        }

        /**
         * Fades the trash icon in over 300 ms or out over 200 ms.
         */
        public void setTrashIconVisible(boolean isVisible) {
            if (scaleAnimatorSet != null) {
                scaleAnimatorSet.cancel();
            }

            scaleAnimatorSet = new AnimatorSet();
            trashIcon.setVisibility(VISIBLE);

            if (isVisible) {
                scaleAnimatorSet.playTogether(ObjectAnimator.ofFloat(trashIcon, "alpha", 0.0f, 1f));
            } else {
                scaleAnimatorSet.playTogether(ObjectAnimator.ofFloat(trashIcon, "alpha", 1f, 0.0f));
            }

            scaleAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    if (scaleAnimatorSet != null && scaleAnimatorSet.equals(animation))
                        scaleAnimatorSet = null;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (scaleAnimatorSet != null && scaleAnimatorSet.equals(animation)) {
                        if (isVisible) {
                            trashIcon.setVisibility(VISIBLE);
                        } else {
                            trashIcon.setVisibility(INVISIBLE);
                        }
                    }
                }
            });

            if (isVisible) {
                scaleAnimatorSet.setDuration(300);
            } else {
                scaleAnimatorSet.setDuration(200);
            }
            scaleAnimatorSet.start();
        }

        public void addEntity(StoryEntityView entity, FrameLayout.LayoutParams params) {
            entityLayer.addView(entity, params);

            // Stickers taller than maxEntitySize are scaled down: a 3000 px height with a cap of
            // 2000 gives 0.667.
            if (params.height > maxEntitySize)
                entity.setScale(maxEntitySize / (float) params.height);

            entityViews.add(entity);
        }

        /**
         * Picks the held sticker on touch down: the topmost one under the finger, or with two
         * fingers the topmost one crossed by the line between them; locked stickers are skipped.
         * When the last finger lifts, a tap opens the sticker's editor or cycles its style, a drop
         * on the trash deletes it, and the selection is cleared.
         */
        public void processTouchEvent(MotionEvent event) {
            final int action = event.getAction() & MotionEvent.ACTION_MASK;
            final int count = entityViews.size();

            if (count == 0) {
                return;
            }

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN: {
                    float x = event.getX();
                    float y = event.getY();
                    // First check if our touch is inside any sticker
                    if (selectedEntity == null) {
                        for (int a = count - 1; a >= 0; a--) {
                            StoryEntityView view = entityViews.get(a);
                            if (view.locked) {
                                continue;
                            }

                            if (containsClickPoint(x, y, view)) {
                                selectedEntity = view;
                                bringEntityToFront();
                                AppLogger.log("AddStoryFragment", " a touch " + a);
                                break;
                            }
                        }
                    }
                    // Since touch is not contained inside any view, we will do overlapping logic
                    if (selectedEntity == null && event.getPointerCount() == 2) {
                        for (int a = count - 1; a >= 0; a--) {
                            StoryEntityView view = entityViews.get(a);
                            if (view.locked) {
                                continue;
                            }
                            if (isEntityIntersecting(event.getX(0), event.getY(0), event.getX(1), event.getY(1), view)) {
                                selectedEntity = view;
                                bringEntityToFront();
                                AppLogger.log("AddStoryFragment", " 2 touch " + a);
                                break;
                            }
                        }
                    }
                    // A single-finger press starts the press shrink and records the start point
                    // for tap detection.
                    if (selectedEntity != null && event.getPointerCount() == 1 && event.getActionIndex() == 0) {
                        dragDistance = event.getX();
                        lastY = event.getY();
                        animateEntityScale(true, selectedEntity);
                    }
                    if (selectedEntity != null) {
                        animateBottomLayer(false, true);
                    }
                }
                break;

                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    // Runs only when the last finger lifts.
                    if (event.getPointerCount() == 1 && event.getActionIndex() == 0) {
                        if (!colorPickerVisible) {
                            animateBottomLayer(true, true);
                        }

                        // a tap without movement opens the editor that fits the entity
                        if (isWithinTouchSlop(dragDistance, event.getX(), lastY, event.getY())) {
                            if (selectedEntity != null) {
                                if (selectedEntity.type == StoryEntityView.TypeEnum.text) {
                                    showTextEditor(selectedEntity);

                                } else if (selectedEntity.type == StoryEntityView.TypeEnum.poll) {
                                    showPollEditor();
                                } else if (selectedEntity.type == StoryEntityView.TypeEnum.emojiSlider) {
                                    showEmojiSlider();
                                } else if (selectedEntity.type == StoryEntityView.TypeEnum.question) {
                                    showQuestionEditor();
                                } else if (selectedEntity.type == StoryEntityView.TypeEnum.quiz) {
                                    showQuizEditor();
                                } else if (selectedEntity.type == StoryEntityView.TypeEnum.hashtag
                                        || selectedEntity.type == StoryEntityView.TypeEnum.mention
                                        || selectedEntity.type == StoryEntityView.TypeEnum.clock
                                        || selectedEntity.type == StoryEntityView.TypeEnum.date
                                        || selectedEntity.type == StoryEntityView.TypeEnum.post) {

                                    // The style changes only after the shrink has finished;
                                    // earlier taps are remembered.
                                    if (selectedEntity.scaleDone) cycleEntityStyle(selectedEntity);
                                    else selectedEntity.pendingCycle = true;
                                }

                            }

                        }
                        // A deleted poll, slider, question or quiz clears its reference, so the
                        // next opening builds a new one.
                        if (selectedEntity != null && isPointInsideEntity(selectedEntity, event.getX(), event.getY())) {
                            if (selectedEntity.type == StoryEntityView.TypeEnum.poll) {
                                pollEntity = null;
                            } else if (selectedEntity.type == StoryEntityView.TypeEnum.emojiSlider) {
                                emojiSliderEntity = null;
                            } else if (selectedEntity.type == StoryEntityView.TypeEnum.question) {
                                questionEntity = null;
                            } else if (selectedEntity.type == StoryEntityView.TypeEnum.quiz) {
                                firstEntityView = null;
                            }
                            entityViews.remove(selectedEntity);
                            entityLayer.removeView(selectedEntity);
                            isAnimating = false;
                            inTrash = false;
                            isKeyboardShown = false;
                            if (entityAnimator != null) {
                                entityAnimator.cancel();
                                entityAnimator = null;
                            }
                            trashIcon.setScaleX(1.0f);
                            trashIcon.setScaleY(1.0f);
                        }
                        if (entityScaled) {
                            entityScaled = false;
                            setTrashIconVisible(false);
                        }
                        if (selectedEntity != null && selectedEntity.scaleUp) {
                            animateEntityScale(false, selectedEntity);
                        }
                        selectedEntity = null;
                    }
                }
                break;
            }
        }

        /**
         * Distance between two pointers, or 0 with fewer than two.
         */
        public float getPointerDistance(MotionEvent event, int p1, int p2) {
            if (event.getPointerCount() >= 2) {
                float x = event.getX(p1) - event.getX(p2);
                float y = event.getY(p1) - event.getY(p2);
                return (float) Math.sqrt(x * x + y * y);
            }
            return 0;
        }

        /**
         * In drawing mode the color goes to the brush and the drawing controls; otherwise to the
         * text and the text controls. The pin is hidden and color picking ends.
         */
        public void onPaintColorChanged(int color) {
            if (inDrag) {
                paintLayer.setColor(color);
                brushSizeSlider.setSliderColor(color);
                drawingBottomPanel.setColor(color);
            } else {
                setTextColor(color);
                brushSlider.setSliderColor(color);
                pickerY.setColor(color);
            }
            if (colorPicker != null && colorPicker.rootView != null) {
                colorPicker.rootView.setVisibility(GONE);
                colorPickerVisible = false;
                if (isPreviewReady()) {
                    if (RghMediaUtils.useTextureRenderer())
                        postSlider.setColorPickingMode(false);
                    else glRenderer.setColorPickingMode(false);
                }
            }
        }
    }
}
