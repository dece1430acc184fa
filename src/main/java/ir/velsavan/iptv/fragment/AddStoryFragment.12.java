package ir.velsavan.iptv.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import g.c.d0.c;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.messenger.NotificationCenter;
import ir.jallavan.rghapp.GLMediaRenderer;
import ir.jallavan.rghapp.PostSliderListener;
import ir.jallavan.rghapp.RghMediaUtils;
import ir.jallavan.rghapp.rubinoPostSlider.PostSliderRenderer;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.UIView.ColorPanel;
import ir.velsavan.iptv.UIView.PagerView;
import ir.velsavan.iptv.UIView.PinHolder;
import ir.velsavan.iptv.UIView.SliderView;
import ir.velsavan.iptv.UIView.UI_rubinoSuggestionRow;
import ir.velsavan.iptv.helper.ScreenUtils;
import ir.velsavan.iptv.helper.StoryEntityView;
import ir.velsavan.iptv.helper.entity.StoryEntityHolder;
import ir.velsavan.iptv.log.AppLogger;
import ir.velsavan.iptv.model.WidgetStoryObject;
import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Pattern;

public class AddStoryFragment extends PresenterFragment implements NotificationCenter.NotificationObserver, PostSliderListener {
    private static Pattern textPattern;
    private GLMediaRenderer glRenderer;
    private float captureRotation;
    private boolean cellsReady;
    private boolean canAttach;
    private StoryCanvas contentView;
    private PagerView contentPanel;
    private FrameLayout containerLayout;
    private boolean isColorPicking;
    String mediaPath;

    private WidgetStoryObject widgetObject;
    private PostSliderRenderer postSlider;
    int canvasWidth;
    int canvasHeight;
    float centerX;
    float centerY;
    private float lastOffset;
    private c<Long> durationObservable;

    public class StoryCanvas extends FrameLayout {
        private float dragOffset;
        private boolean hintShown;
        private boolean colorPickerVisible;
        public FrameLayout entityLayer;
        private AnimatorSet scaleAnimatorSet;
        private ImageView trashIcon;
        private float dragOffset2 = 0.0F;
        private c sliderListener;
        private SliderView brushSlider;
        private SliderView brushSizeSlider;
        private ImageView backgroundImage;
        private ImageView closeImage;
        private ImageView iconBack;
        PinHolder colorPicker;
        private ColorPanel drawingBottomPanel, pickerY;
        private TextWatcher textWatcher;
        private boolean editingOverlay;
        private UI_rubinoSuggestionRow hashtagRow;
        public Map<Integer, StoryEntityHolder> stickerCache;
        private int bottomPadding;
        private TextView hintText;
        int defaultPadding = AndroidUtilities.dp(2.0F);
        private Animation entityAnimation;
        private int maxEntitySize;
        ArrayList<StoryEntityView> entityViews;
        int bottomInset = 40;
        int horizontalPaddingDp = 8;
        StoryEntityView selectedEntity;
        StoryEntityView activeEntity;
        private boolean entityScaled;
        private c touchHelper;
        private AnimatorSet exitAnimatorSet;
        private AnimatorSet animator;
        private AnimatorSet entityAnimator;
        private StoryEntityView firstEntityView;
        private StoryEntityView pollEntity;
        private StoryEntityView emojiSliderEntity;
        private StoryEntityView questionEntity;
        boolean inDrag;
        private boolean isKeyboardShown;
        private boolean inTrash;
        private boolean isAnimating;
        float lastY;
        float dragDistance;
        FrameLayoutPaint paintLayer;

        /**
         * Child order sets the drawing order: media entity, then the paint layer, then
         * entityLayer, then the top bar and hint, so stickers draw above the paint strokes.
         */
        public void setupViews() {
            removeAllViews();
            activeEntity.setBackgroundColor(0);
            addView(activeEntity, LayoutHelper.createFrame(-2, -2, Gravity.CENTER_HORIZONTAL));
            backgroundImage = new ImageView(ApplicationLoader.applicationContext);
            backgroundImage.setBackgroundColor(0);
            // The paint and entity layers both take the full screen size, so touch coordinates and
            // stroke coordinates share one frame.
            addView(paintLayer = new FrameLayoutPaint(ApplicationLoader.applicationContext, (int) ScreenUtils.width((Activity) activity), (int) ScreenUtils.height((Activity) activity)), new ViewGroup.LayoutParams((int) ScreenUtils.width((Activity) activity), (int) ScreenUtils.height((Activity) activity)));
            addView(entityLayer = new FrameLayout(ApplicationLoader.applicationContext), new ViewGroup.LayoutParams((int) ScreenUtils.width((Activity) activity), (int) ScreenUtils.height((Activity) activity)));

            buildTopBar();

            hintText = new TextView(activity);
            hintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
            hintText.setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
            hintText.setTextColor(-1);
            hintText.setText("");
            hintText.setVisibility(View.INVISIBLE);
            hintText.setPadding(AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8));
            hintText.setShadowLayer(AndroidUtilities.dp(3), AndroidUtilities.dp(1), AndroidUtilities.dp(1), 0xAA000000);
            addView(hintText, LayoutHelper.createFrame(-2, -2, Gravity.CENTER));

            // A widget passed in is placed as its sticker right after the layers exist, because
            // addEntity needs entityLayer; a post sticker is capped at two thirds of
            // maxEntitySize.
            if (widgetObject!=null) {
                if(widgetObject.type== WidgetStoryObject.WidgetTypeEnum.Poll)
                addPollSticker(captureRotation,widgetObject.poll,widgetObject.position);
                else if(widgetObject.type== WidgetStoryObject.WidgetTypeEnum.PostTest)
                addPostSticker(widgetObject.rubinoPostObject,maxEntitySize * 2 / 3);
                else if(widgetObject.type== WidgetStoryObject.WidgetTypeEnum.QuestionTest)
                addQuestionSticker(captureRotation, widgetObject.shareQuestionObject,widgetObject.position);
            }
        }

        public void startTrashAnimation(final boolean isInTrash, final StoryEntityView entity) {
            AppLogger.log("AddStoryFragment", "startTrashAnimation " + " isInTrash" + isInTrash);
            // A trash transition already running makes this call a no-op; a request arriving
            // mid-animation is dropped, not queued.
            if (entityAnimator != null) {
                return;
            }
            AppLogger.log("AddStoryFragment", "startTrashAnimation " + "isTrashAnimationInProgress" + inTrash);
            if (isInTrash) {
                // Entering the trash twice is ignored; inTrash stays true until the reverse
                // animation finishes.
                if (inTrash) {
                    return;
                }
                isAnimating = false;
                inTrash = true;
                entityAnimator = new AnimatorSet();

                float trashX = trashIcon.getX() + trashIcon.getWidth() / 2.0f;
                float trashY = trashIcon.getY() + trashIcon.getHeight() / 2.0f;

                // The scale and pivots are saved before they change so the reverse animation and
                // its end listener can restore them exactly.
                entity.originalScale = entity.getScaleX();
                entity.originalPivotX = entity.getPivotX();
                entity.originalPivotY = entity.getPivotY();

                // Shrinks the entity so its longer side fits two thirds of the trash icon width,
                // e.g. a 90px icon and a 300x150 entity give 60/300 = 0.2.
                entity.trashScale = (trashIcon.getWidth()/1.5f) / Math.max(entity.getWidth(), entity.getHeight());

                // Moving the pivot to the trash icon centre, in the entity's own coordinates,
                // makes the scale-down pull the entity into the icon.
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
                    // Only clear the field if it still refers to this animation, so a newer
                    // animation started meanwhile is not forgotten.
                    if (entityAnimator != null && entityAnimator.equals(animation))
                        entityAnimator = null;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (entityAnimator != null && entityAnimator.equals(animation)) {
                        entityAnimator = null;

                        // The final values are set explicitly so the end state holds even if the
                        // animated values fell short.
                        if (isInTrash) {
                            trashIcon.setScaleX(1.2f);
                            trashIcon.setScaleY(1.2f);
                            entity.setScaleX(entity.trashScale);
                            entity.setScaleY(entity.trashScale);

                            // A keyboard flag raised while entering the trash sends the entity
                            // straight back out. This works only because entityAnimator was nulled
                            // just above; otherwise the guard at the top would block the call.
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
                            // inTrash is cleared only after the reverse animation ends, so a new
                            // trash entry cannot start during the way back.
                            inTrash = false;
                        }
                    }
                }
            });

            if (isInTrash) {
                entityAnimator.setDuration(300);
                // A short vibration marks entering the trash; a device without a vibrator service
                // is skipped.
                Vibrator v = (Vibrator) getParentActivity().getSystemService(Context.VIBRATOR_SERVICE);
                if (v != null)
                    v.vibrate(50);
            } else {
                entityAnimator.setDuration(200);
            }

            entityAnimator.start();
        }

        public void setTrashIconVisible(boolean isVisible) {
            // The previous fade is cancelled first, so its end listener finds the field replaced
            // and leaves visibility alone.
            if (scaleAnimatorSet != null) {
                scaleAnimatorSet.cancel();
            }

            scaleAnimatorSet = new AnimatorSet();
            // The icon is made visible even for a fade-out so the fade can be seen; it becomes
            // INVISIBLE only when the fade ends.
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

            // Entities taller than maxEntitySize are scaled down to that height, e.g. 600px tall
            // with a 400 limit gives a scale of 0.667; shorter ones keep scale 1.
            if (params.height > maxEntitySize)
                entity.setScale(maxEntitySize / (float) params.height);

            entityViews.add(entity);
        }

        public void processTouchEvent(MotionEvent event) {
            final int action = event.getAction() & MotionEvent.ACTION_MASK;
            final int count = entityViews.size();

            // Nothing to select or drag without entities, so touches are ignored.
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
                        // Walk from the end of entityViews so the most recently added entity,
                        // drawn on top, wins when entities overlap; locked entities are never
                        // picked.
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
                    // Drag start point and scale-up animation apply only to a first-finger single
                    // touch; a second pointer going down must not reset dragDistance and lastY.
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
                    // Cleanup runs only when the last remaining pointer is the first one lifting;
                    // lifting one finger of a pinch leaves the entity selected.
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

                                    // Style cycling is deferred through pendingCycle when the
                                    // entity cannot cycle yet, instead of being dropped.
                                    if (selectedEntity.canCycleStyle) cycleEntityStyle(selectedEntity);
                                    else selectedEntity.pendingCycle = true;
                                }

                            }

                        }
                        // Dropping the entity with the finger still over it deletes it. The typed
                        // field for poll, emoji slider, question or quiz is cleared so a new one
                        // of that kind can be added; quiz uses firstEntityView.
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
                            // Any running trash animation is cancelled and the trash icon scale
                            // reset by hand, because its end listener would otherwise act on an
                            // entity that has already been removed.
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
                        if (selectedEntity != null && selectedEntity.scaled) {
                            animateEntityScale(false, selectedEntity);
                        }
                        // Selection always ends with the last pointer, so the next ACTION_DOWN
                        // runs a fresh hit test.
                        selectedEntity = null;
                    }
                }
                break;
            }
        }


        public float getPointerDistance(MotionEvent event, int p1, int p2) {
            // Returns 0 with fewer than two pointers, so callers must not divide by the result.
            if (event.getPointerCount() >= 2) {
                float x = event.getX(p1) - event.getX(p2);
                float y = event.getY(p1) - event.getY(p2);
                return (float) Math.sqrt(x * x + y * y);
            }
            return 0;
        }

        public void onPaintColorChanged(int color) {
            // Inside drawing mode the colour goes to the brush and its panels; otherwise it
            // colours text and the text panels.
            if (inDrag) {
                paintLayer.setColor(color);
                brushSizeSlider.setSliderColor(color);
                drawingBottomPanel.setColor(color);
            } else {
                setTextColor(color);
                brushSlider.setSliderColor(color);
                pickerY.setColor(color);
            }
            // Picking a colour always closes the picker and turns picking mode off in whichever
            // renderer is active.
            if (colorPicker != null && colorPicker.rootView != null) {
                colorPicker.rootView.setVisibility(GONE);
                colorPickerVisible = false;
                if (isPreviewReady()) {
                    if (RghMediaUtils.hasFeature())
                        postSlider.setPickingActive(false);
                    else glRenderer.setColorPickingMode(false);
                }
            }
        }

    }
}
