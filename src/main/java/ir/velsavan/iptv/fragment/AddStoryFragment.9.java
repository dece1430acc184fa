package ir.velsavan.iptv.fragment;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.messenger.NotificationCenter;
import ir.jallavan.rghapp.GLMediaRenderer;
import ir.jallavan.rghapp.PostSliderListener;
import ir.jallavan.rghapp.RGHFilter;
import ir.jallavan.rghapp.RGHFilterBuilder;
import ir.jallavan.rghapp.RghMediaUtils;
import ir.jallavan.rghapp.components.SizeNotifierFrameLayout;
import ir.jallavan.rghapp.rubinoPostSlider.PostSliderRenderer;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.UIView.ColorPaletteView;
import ir.velsavan.iptv.UIView.PinHolder;
import ir.velsavan.iptv.UIView.SliderView;
import ir.velsavan.iptv.UIView.UI_rubinoSuggestionRow;
import ir.velsavan.iptv.fragment.rubino.StoryMediaBar;
import ir.velsavan.iptv.helper.ScreenUtils;
import ir.velsavan.iptv.helper.StoryEntityView;
import ir.velsavan.iptv.helper.StoryStickerPickerLayout;
import ir.velsavan.iptv.helper.StoryStore;
import ir.velsavan.iptv.helper.geometry.StoryEntityHolder;
import ir.velsavan.iptv.logger.AppLogger;
import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import me.relex.circleindicator.CircleIndicator;

public class AddStoryFragment extends PresenterFragment implements NotificationCenter.NotificationObserver, PostSliderListener {

    private PostSliderRenderer postSlider;
    private GLSurfaceView glSurfaceView;
    private GLMediaRenderer glRenderer;
    private FrameLayout containerLayout;
    public RGHFilter currentFilter;
    private RGHFilterBuilder filterBuilder;
    private float captureRotation;
    String mediaPath;
    private boolean isColorPicking;
    private boolean cellsReady;
    int selectedIndex = -1;
    int canvasHeight;

    /**
     * Editing canvas of the story editor: builds the top bar, the drawing bar and the sticker picker.
     */
    public class StoryCanvas extends FrameLayout {
        private SliderView brushSizeSlider;
        private ColorPaletteView drawingBottomPanel;
        private boolean colorPickerVisible;
        private Animation fadeAnimation;
        private AnimatorSet animator;
        private AnimatorSet hideAnimator;
        private ImageView boldButton;
        private ImageView backgroundImage;
        private ImageView magicIcon;
        private ImageView specialIcon;
        private ImageView chiselIcon;
        private ImageView trashIcon;
        public FrameLayout bottomLayer, bottomContainer;
        public FrameLayout rootLayer;
        public FrameLayout overlayContainer;
        public LinearLayout thumbnailStrip;
        SizeNotifierFrameLayout backdropLayout;
        SizeNotifierFrameLayout contentLayout;

        FrameLayoutPaint paintLayer;
        PinHolder colorPicker;

        public StoryMediaBar mediaHolder;
        public ArrayList<StoryMediaBar.StoryDraft> mediaItems;
        public ArrayList<StoryLayerView> items;

        public StoryStickerPickerLayout stickerPicker;
        float lastY;
        private float dragOffset2 = 0;

        Pattern hashtagPattern = Pattern.compile("#([A-Za-z0-9_\\u0621-\\u06cc\\u06f0-\\u06f9]{1,39})");

        SizeNotifierFrameLayout leftLayout;
        private UI_rubinoSuggestionRow hashtagRow;
        private StoryEntityView pollEntity;
        private TextView hintText;
        private boolean editingOverlay;
        private int bottomPadding;
        float dragDistance;


        int containerHeight;
        int defaultPadding = AndroidUtilities.dp(2);
        public Map<Integer, StoryEntityHolder> stickerCache;
        ArrayList<StoryEntityView> entityViews;
        StoryEntityView activeEntity;

        /**
         * Builds the top bar with text, drawing, sticker and close buttons, the trash target, and
         * the media bar with the send button. Does nothing without a current activity.
         */
        private void buildTopBar() {
            Activity activity = ApplicationLoader.currentActivity;
            if (activity == null) {
                return;
            }

            bottomLayer = new FrameLayout(activity);
            addView(bottomLayer, LayoutHelper.createFrame(-1, -1, 17));
            bottomLayer.setPadding(0, (AndroidUtilities.statusBarHeight / 2), 0, 0);

            ImageView button2 = new ImageView(activity);
            button2.setImageDrawable(activity.getResources().getDrawable(R.drawable.story_text_filled));
            bottomLayer.addView(button2, LayoutHelper.createFrame(48, 48, Gravity.TOP | Gravity.RIGHT, 0, 0, 0, 0));
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The sticker picker exists only after the sticker button has been pressed.
                    // Until then, items is null too, so both are touched only inside this null
                    // check.
                    StoryStickerPickerLayout stickerPickerLayout = stickerPicker;
                    if (stickerPickerLayout != null) {
                        stickerPickerLayout.reset();
                        for (StoryLayerView item : items) {
                            item.pauseMedia();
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
                            item.pauseMedia();
                        }
                    }
                    // Order matters: editing state is set and the top bar hidden before the
                    // drawing bar is built lazily on first use, then shown and put into paint
                    // mode.
                    setEditingState(true);
                    animateBottomLayer(false, false);
                    // The drawing bar is built once and then only toggled between VISIBLE and
                    // GONE. If the activity is null it stays null, and the next line throws.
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
                    // Closing goes through the activity's back handling; any exception is ignored.
                    try {
                        ApplicationLoader.currentActivity.onBackPressed();
                    } catch (Exception e) {
                    }
                }
            });

            trashIcon = new ImageView(ApplicationLoader.currentActivity);
            trashIcon.setImageDrawable(ApplicationLoader.currentActivity.getResources().getDrawable(R.drawable.rubino_overlay_trash_can));
            trashIcon.setScaleX(1.0f);
            trashIcon.setScaleY(1.0f);
            trashIcon.setVisibility(View.INVISIBLE);
            addView(trashIcon, LayoutHelper.createFrame(52, 52, Gravity.CENTER | Gravity.BOTTOM));

            int margin = AndroidUtilities.dp(16);
            // The value is screen height minus navigation bar height, not the bar height itself.
            // It is added to the trash icon's bottom margin only when positive.
            int navBarHeight = (int) (ScreenUtils.getScreenHeight((Activity) AddStoryFragment.this.context)
                    - ScreenUtils.getNavigationBarHeight((Activity) AddStoryFragment.this.context));
            if (navBarHeight > 0) {
                margin += navBarHeight;
            }

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) trashIcon.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, margin);

            overlayContainer = new FrameLayout(activity);
            mediaHolder = new StoryMediaBar(AddStoryFragment.this.context);
            final FrameLayout sendButton = mediaHolder.sendButton;

            int navAndSendHeight = (int) (ScreenUtils.getScreenHeight((Activity) AddStoryFragment.this.context)
                    - ScreenUtils.getNavigationBarHeight((Activity) AddStoryFragment.this.context));
            int overlayMargin = 0;
            // The overlay is lifted only by the amount that exceeds 68dp. For example, with a
            // value of 1000 px and 68dp equal to 204 px, the margin is 796 px before rounding.
            if (navAndSendHeight > AndroidUtilities.dp(68)) {
                overlayMargin = AndroidUtilities.dpRound(navAndSendHeight - AndroidUtilities.dp(68));
            }

            bottomLayer.addView(overlayContainer, LayoutHelper.createFrame(-1, -2, Gravity.BOTTOM, 0, 0, 0, overlayMargin));
            overlayContainer.addView(mediaHolder, 0, LayoutHelper.createFrame(-1, -2, Gravity.BOTTOM));
            thumbnailStrip = mediaHolder.thumbnails;

            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (RghMediaUtils.isNewVideoMode()) {
                            // The multi-draft path runs only after the cells are ready and when
                            // there are at least two drafts; a single draft is published directly.
                            if (cellsReady && mediaItems.size() > 1) {
                                // Every draft goes through the store cleanup, but only selected
                                // drafts are filled with their edit state before their widgets are
                                // collected.
                                for (StoryMediaBar.StoryDraft selected : mediaItems) {
                                    if (selected.selected) {
                                        fillStoryObject(selected, true);
                                    }
                                    fillWidgetList(selected.story);
                                    StoryStore.getInstance().remove(selected.story);
                                }
                                // Navigation is posted to the main thread as a separate step, so
                                // it runs after every draft above has been filled and removed from
                                // the store.
                                Observable<Integer> timer = Observable
                                        .just(1)
                                        .observeOn(AndroidSchedulers.mainThread());
                                AddStoryFragment.this.compositeDisposable.add(timer.subscribeWith(new DisposableObserver<Integer>() {
                                    @Override
                                    public void onNext(Integer value) {
                                        // Navigation always opens the first draft, whichever draft
                                        // was selected when send was pressed.
                                        outer().goToPage(mediaItems.get(0).story.rnd);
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
                            // Any other mode uses the export path instead of the publish path.
                            AppLogger.log("AddStoryFragment", "select old method to generate video");
                            exportStory();
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }

        /**
         * Builds the drawing toolbar: confirm, undo, brush tools, colour panel and size slider.
         * Does nothing without a current activity.
         */
        private void buildDrawingBar() {
            Activity activity = ApplicationLoader.currentActivity;
            if (activity == null) {
                return;
            }

            bottomContainer = new FrameLayout(activity);
            addView(bottomContainer, LayoutHelper.createFrame(-1, -1, 17));
            bottomContainer.setPadding(0, (AndroidUtilities.statusBarHeight / 2), 0, 0);

            ImageView undoButton = new ImageView(activity);
            undoButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.story_overlay_check));
            bottomContainer.addView(undoButton, LayoutHelper.createFrame(48, 48, Gravity.TOP | Gravity.RIGHT, 0, 0, 0, 0));
            undoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The check button undoes the steps of the drawing-tools button in reverse: it
                    // leaves editing state, hides the bar and colour picker, then brings the top
                    // bar back.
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
                    // Each tool sets its brush on the paint layer, clears all tool highlights,
                    // then highlights itself, so only one tool appears active at a time.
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
                    // Undo first closes an open colour picker and takes the preview out of
                    // colour-picking mode, so the undo never runs while a colour sample is
                    // pending.
                    if (colorPicker != null && colorPicker.rootView != null) {
                        colorPicker.rootView.setVisibility(View.GONE);
                        colorPickerVisible = false;
                        if (isPreviewReady()) {
                            // The new video mode previews through the post slider and the old mode
                            // through the GL renderer, so only the active one is switched off.
                            if (RghMediaUtils.isNewVideoMode()) {
                                postSlider.setPlaying(false);
                            } else {
                                glRenderer.setColorPickingMode(false);
                            }
                        }
                    }
                    paintLayer.undo();
                }
            });

            // The colour panel is created before the slider and added first, so it sits under the
            // slider in z-order.
            drawingBottomPanel = showColorPicker(false);
            bottomContainer.addView(drawingBottomPanel.rootView, LayoutHelper.createFrame(-1, -2, Gravity.BOTTOM));

            brushSizeSlider = new SliderView();
            brushSizeSlider.createView(activity, new SliderView.ProgressListener() {
                @Override
                public void onProgressChanged(float progress) {
                    paintLayer.setBrushSize(progress);
                    // Any brush-size change also closes an open colour picker, so the picker never
                    // stays over the canvas while the stroke width is being adjusted.
                    if (colorPicker != null && colorPicker.rootView != null) {
                        colorPicker.rootView.setVisibility(View.GONE);
                        colorPickerVisible = false;
                        if (isPreviewReady()) {
                            if (RghMediaUtils.isNewVideoMode()) {
                                postSlider.setPlaying(false);
                            } else {
                                glRenderer.setColorPickingMode(false);
                            }
                        }
                    }
                }
            }, 260, true);

            // The slider starts from the paint layer's current brush size, so reopening the bar
            // keeps the previous stroke width.
            brushSizeSlider.setSliderProgress(paintLayer.brushSize);
            bottomContainer.addView(brushSizeSlider.rootView, LayoutHelper.createFrame(-2, -1, Gravity.LEFT | Gravity.CENTER_VERTICAL));
        }

        /**
         * Inflates the sticker picker and fills its pager with one layer page for the current
         * media. Does nothing without a current activity.
         */
        private void buildStickerPicker() {
            Activity activity = ApplicationLoader.currentActivity;
            if (activity == null) {
                return;
            }
            stickerPicker = (StoryStickerPickerLayout) activity.getLayoutInflater().inflate(R.layout.story_sticker_picker_layout, null);
            addView(stickerPicker, LayoutHelper.createFrame(-1, -1));
            stickerPicker.setScrollListener(new StoryStickerPickerLayout.ScrollListener() {
                @Override
                public void onVisibilityChanged(boolean visible) {
                    // When the picker becomes visible, the top bar is restored unless an overlay
                    // is being edited; when the picker hides, the top bar is hidden.
                    if (visible) {
                        if (!editingOverlay) {
                            animateBottomLayer(true, false);
                        }
                    } else {
                        animateBottomLayer(false, false);
                    }
                }
            });

            stickerPicker.backgroundView.setBackground(ApplicationLoader.currentActivity.getResources().getDrawable(R.color.grey_800_alpha_70));

            // items is replaced here, so the sticker pages always start with one layer view for
            // the current media.
            items = new ArrayList<>();
            StoryLayerView itemView = new StoryLayerView(itemSelectListener);
            // If mediaPath is null or the file cannot be read, the modified time stays 0.
            // lastModified also returns 0 for a missing file.
            long modifiedTime = 0;
            try {
                File mediaFile = new File(mediaPath);
                modifiedTime = mediaFile.lastModified();
            } catch (Exception e) {
            }
            itemView.setModifiedTime(modifiedTime);
            items.add(itemView);

            FrameLayout frameLayout = (FrameLayout) stickerPicker.findViewById(R.id.containerFrameLayout);
            ViewPager viewPager = new ViewPager(ApplicationLoader.appContext);
            frameLayout.addView(viewPager, LayoutHelper.createFrame(-1, -1, 17, 0, 32, 0, 0));

            StoryPagerAdapter pagerAdapter = new StoryPagerAdapter(ApplicationLoader.currentActivity, items);
            viewPager.setAdapter(pagerAdapter);

            CircleIndicator dotsIndicator = new CircleIndicator(ApplicationLoader.currentActivity);
            dotsIndicator.setViewPager(viewPager);
            dotsIndicator.setGravity(17);
            // The indicator is forced left-to-right on API 17 and above so dot order matches page
            // order in right-to-left locales.
            if (Build.VERSION.SDK_INT >= 17) {
                dotsIndicator.setLayoutDirection(ViewPager.LAYOUT_DIRECTION_LTR);
            }
            frameLayout.addView(dotsIndicator, LayoutHelper.createFrame(-1, 32, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0));
            dotsIndicator.setVisibility(View.INVISIBLE);

            // With one item this selects page 0; the index always points at the last layer added.
            viewPager.setCurrentItem(items.size() - 1);
        }
    }
}
