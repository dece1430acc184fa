package ir.velsavan.iptv.fragment;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import g.c.d0.c;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.messenger.NotificationCenter;
import ir.jallavan.messenger.VideoEditedInfo;
import ir.jallavan.rghapp.PostSliderListener;
import ir.jallavan.rghapp.components.SizeNotifierFrameLayout;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.UIView.PagerView;
import ir.velsavan.iptv.UIView.StoryPlaceholderLayout;
import ir.velsavan.iptv.UIView.StoryToolsView;
import ir.velsavan.iptv.UIView.UI_rubinoSuggestionRow;
import ir.velsavan.iptv.helper.ScreenUtils;
import ir.velsavan.iptv.helper.StoryEntityView;
import ir.velsavan.iptv.helper.StoryStickerPickerLayout;
import ir.velsavan.iptv.helper.geometry.StoryEntityHolder;
import ir.velsavan.iptv.logger.AppLogger;
import ir.velsavan.iptv.model.RubinoClockObject;
import ir.velsavan.iptv.model.RubinoDateObject;
import ir.velsavan.iptv.model.StoryEntityItem;
import ir.velsavan.iptv.model.StoryPollObject;
import ir.velsavan.iptv.model.StoryQuestionObject;
import ir.velsavan.iptv.presenters.StoryEntityArrayPresenter;
import ir.velsavan.iptv.story.QuestionSticker;
import ir.velsavan.iptv.story.poll.PollSticker;
import ir.velsavan.iptv.story.poll.PollView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class AddStoryFragment extends PresenterFragment implements NotificationCenter.NotificationObserver, PostSliderListener {

    private TextureView textureView;
    private VideoEditedInfo colorListener;
    private boolean canAttach;
    private StoryCanvas contentView;
    private FrameLayout containerLayout;
    int currentIndex;
    private PagerView contentPanel;
    int selectedPosition = -1;
    private float captureRotation;

    public class StoryCanvas extends FrameLayout {
        public StoryStickerPickerLayout stickerPicker;
        public ArrayList<StoryLayerView> items;
        private boolean hashtagMode;
        private UI_rubinoSuggestionRow hashtagSuggestionRow;
        private boolean editingOverlay;
        boolean inDrag;
        private c touchHelper;
        public FrameLayout topContainer;
        public FrameLayout bottomContainer;
        StoryEntityView selectedEntity;
        private ImageView trashIcon;
        private boolean isKeyboardShown;
        private boolean isAnimating;
        private boolean inTrash;
        private StoryToolsView toolsView;
        FrameLayoutPaint paintLayer;
        private boolean colorPickerVisible;
        private boolean entityScaled;
        private AnimatorSet hideAnimator;
        SizeNotifierFrameLayout leftLayout;
        SizeNotifierFrameLayout sizeLayoutR;
        private AnimatorSet exitAnimatorSet;
        SizeNotifierFrameLayout sizeLayout;
        private int currentState;
        private ImageView chiselIcon;
        private StoryEntityView pollEntity;
        private StoryEntityView emojiSliderEntity;
        private StoryEntityView questionEntity;
        /**
         * Matches '#' followed by 1 to 39 Latin letters, digits, underscores or Arabic-script
         * letters and Persian digits; a 40th character ends the match, so longer tags are cut at
         * 39.
         */
        Pattern hashtagPattern = Pattern.compile("#([A-Za-z0-9_\\u0621-\\u06cc\\u06f0-\\u06f9]{1,39})");
        int defaultPadding = AndroidUtilities.dp(2.0F);
        private float dragOffset2 = 0.0F;
        int defaultSize = 40;
        StoryEntityArrayPresenter.Listener stickerSelectListener = new StoryEntityArrayPresenter.Listener() {
            @Override
            public void onItemSelected(StoryEntityItem item) {
                // A null item or a missing application context is ignored, so nothing is hidden or
                // logged in that case.
                if (item != null && ApplicationLoader.applicationContext != null) {
                    stickerPicker.hide();
                    // Every open layer is dismissed before a new editor or entity is shown, so two
                    // editors are never open together.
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
                            if (entityView.entityType == StoryEntityView.TypeEnum.hashtag) {
                                view = entityView;
                                break;
                            }
                        }
                        // The text editor is shared by hashtag and mention; this flag is what
                        // tells it which one it is editing.
                        hashtagMode = true;
                        showTextEditor(view);
                    } else if (storyEntityType == StoryEntityItem.StoryEntityTypeEnum.pollPreview) {
                        showPollEditor();
                    } else if (storyEntityType == StoryEntityItem.StoryEntityTypeEnum.emojiSliderPreview) {
                        showEmojiSlider();
                    } else if (storyEntityType == StoryEntityItem.StoryEntityTypeEnum.questionPreview) {
                        showQuestionEditor();
                    } else if (storyEntityType == StoryEntityItem.StoryEntityTypeEnum.quizPreview) {
                        showQuizEditor();
                    } else if (storyEntityType == StoryEntityItem.StoryEntityTypeEnum.mentionPreview) {
                        // Mentions always open a fresh editor with no existing entity, unlike
                        // hashtags, which reuse one.
                        hashtagMode = false;
                        showTextEditor(null);
                    } else if (storyEntityType == StoryEntityItem.StoryEntityTypeEnum.sticker
                            || storyEntityType == StoryEntityItem.StoryEntityTypeEnum.emoji
                            || storyEntityType == StoryEntityItem.StoryEntityTypeEnum.clockPreview
                            || storyEntityType == StoryEntityItem.StoryEntityTypeEnum.datePreview) {
                        StoryEntityView entityView = new StoryEntityView(ApplicationLoader.applicationContext);
                        StoryEntityItem.StoryEntityTypeEnum selectedType = item.storyEntityType;
                        if (selectedType == StoryEntityItem.StoryEntityTypeEnum.clockPreview) {
                            // Clock and date previews are never added as they are; a new item of
                            // the non-preview type is built so the picker's preview object is not
                            // shared with the canvas.
                            StoryEntityItem clockItem = new StoryEntityItem();
                            clockItem.storyEntityType = StoryEntityItem.StoryEntityTypeEnum.clock;
                            RubinoClockObject clockObject = item.clockObject;
                            // Only the mode and date are carried over from the preview; the third
                            // argument is fixed at 200 for every placed clock.
                            clockItem.clockObject = new RubinoClockObject(clockObject.mode, clockObject.date, 200);
                            entityView.setOrEditEntityItem(clockItem);
                            addEntity(entityView, LayoutHelper.createFrame(clockItem.getSizeDp(), clockItem.getSizeDp(), Gravity.CENTER));
                        } else if (selectedType == StoryEntityItem.StoryEntityTypeEnum.datePreview) {
                            StoryEntityItem dateItem = new StoryEntityItem();
                            dateItem.storyEntityType = StoryEntityItem.StoryEntityTypeEnum.date;
                            RubinoDateObject dateObject = item.dateObject;
                            // Same as the clock case: theme and date are copied, and 200 is fixed
                            // for every placed date.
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
        ArrayList<StoryEntityView> entityViews;
        StoryEntityView activeEntity;
        public Map<Integer, StoryEntityHolder> entityHolders;
        private int screenWidth;
        private int maxEntitySize;

        /**
         * screenWidth and maxEntitySize are kept as given; nothing here checks them for zero or
         * negative values.
         */
        public StoryCanvas(final Context context, int screenWidth, int maxEntitySize) {
            super(context);
            setWillNotDraw(false);
            entityViews = new ArrayList<>();
            // activeEntity begins as a storyContainer-typed view, so gestures have a target before
            // any sticker is selected.
            activeEntity = new StoryEntityView(context);
            activeEntity.entityType = StoryEntityView.TypeEnum.storyContainer;
            entityHolders = new HashMap<>();
            this.screenWidth = screenWidth;
            this.maxEntitySize = maxEntitySize;

            // In paint mode touches draw strokes; otherwise they move, rotate and scale the entities
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Masking drops the pointer index bits, so ACTION_POINTER_DOWN and
                    // ACTION_POINTER_UP compare equal whatever finger triggered them.
                    int action = event.getAction() & MotionEvent.ACTION_MASK;

                    // In paint mode the pager never sees touches, so a stroke cannot swipe to
                    // another page.
                    if (!inDrag) {
                        processTouchEvent(event);
                        // The pager gets the event only when no color picker is open and either a
                        // single finger touches empty canvas or a finger lifts or is cancelled.
                        // Lifts must always reach it so it does not stay mid-drag after an entity
                        // gesture.
                        if (!colorPickerVisible && (selectedEntity == null && event.getPointerCount() == 1 ||
                                action == MotionEvent.ACTION_POINTER_UP ||
                                action == MotionEvent.ACTION_UP ||
                                action == MotionEvent.ACTION_CANCEL)) {
                            // Exceptions from the pager are swallowed so that a pager error cannot
                            // break entity handling below.
                            try {
                                contentPanel.pager.onTouchEvent(event);
                            } catch (Exception ignore) {
                            }
                        }
                    }
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_POINTER_DOWN:
                            // Hiding the mention layer on touch-down and showing it again on lift
                            // keeps it out of the way while a stroke is drawn.
                            if (inDrag) {
                                animateMentionLayer(false);
                            }
                            if (inDrag && !colorPickerVisible) {
                                paintLayer.startStroke(event.getX(), event.getY());
                            } else {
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
                                if (!colorPickerVisible) {
                                    // Rotation and zoom are skipped while the color picker is
                                    // open, but dragging still runs.
                                    handleRotationGesture(event);
                                    handleZoomGesture(event);
                                }
                                handleDragGesture(event); // Handle dragging during ACTION_MOVE

                                // Single-finger move to show trash icon
                                if (event.getPointerCount() == 1 && selectedEntity != null) {
                                    // entityScaled makes the trash icon appear once per
                                    // single-finger move, not on every ACTION_MOVE.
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
                                    // Inside the hit area the trash animation starts only once,
                                    // guarded by inTrash; leaving while it runs plays it in
                                    // reverse.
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

                                // A scaled-up entity is shrunk back as soon as it moves.
                                if (selectedEntity != null && selectedEntity.isScaledUp) {
                                    animateEntityScale(false, selectedEntity);
                                }
                            }
                            // Every action is consumed, so touches on the canvas never reach views
                            // behind it.
                            return true;
                    }

                    return true;
                }
            });
        }

        /**
         * Opens the poll sticker in a dimmed full-screen overlay with the keyboard up. The overlay
         * and its check button are built once and reused. When a poll already exists it is pulled
         * off the canvas so it can be edited in place.
         */
        private void showPollEditor() {
            setEditingState(false);
            animateBottomLayer(false, false);
            editingOverlay = true;
            if (leftLayout == null) {
                // Without an application context the overlay cannot be built, so the method
                // returns early. editingOverlay has already been set to true by then.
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
                // Half the status bar height is used as top padding, which keeps the sticker clear
                // of the status bar.
                leftLayout.setPadding(0, AndroidUtilities.statusBarHeight / 2, 0, 0);
                leftLayout.setDelegate(new SizeNotifierFrameLayout.Delegate() {
                    @Override
                    public void onSizeChanged(int keyboardHeight, boolean isWidthGreater) {
                        // The sticker is re-centred vertically in the space the keyboard leaves.
                        // With a content height of 1200 px and a sticker 300 px tall, topMargin =
                        // 600 - 150 = 450.
                        if (pollEntity != null) {
                            FrameLayout textContainer = pollEntity.pollSticker;
                            int textContainerHeight = textContainer.getHeight();
                            int pickerTop;
                            if (keyboardHeight > 0) {
                                pickerTop = AndroidUtilities.getContentHeight((Activity) activity, keyboardHeight, ScreenUtils.getScreenHeight()) / 2 - textContainerHeight / 2;
                            } else {
                                pickerTop = AndroidUtilities.getContentHeight((Activity) activity, 0, ScreenUtils.getScreenHeight()) / 2 - textContainerHeight / 2;
                            }
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textContainer.getLayoutParams();
                            // The layout is requested only when the margin actually changes, so
                            // repeated size callbacks do not trigger extra layout passes.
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
                        // Order matters: the sticker is locked and detached from the overlay
                        // before it goes back into the entity, because a view can have only one
                        // parent.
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

            if (pollEntity == null) {
                pollEntity = new StoryEntityView(activity);
                StoryEntityItem entityItem = new StoryEntityItem();
                entityItem.storyEntityType = StoryEntityItem.StoryEntityTypeEnum.poll;
                entityItem.pollObject = new StoryPollObject();
                pollEntity.setOrEditEntityItem(entityItem);
            } else {
                pollEntity.pollSticker.setPollAddStoryMode(PollView.PollAddStoryMode.EDIT);
                // The entity may not be attached yet; failures are ignored so editing can still go
                // on.
                try {
                    entityViews.remove(pollEntity);
                    topContainer.removeView(pollEntity);
                } catch (Exception ignore) {
                }
            }

            // This detaches the sticker from the entity so it can be moved into the overlay.
            PollSticker sticker = pollEntity.getPollStickerViewAndRemoveFromParent();
            FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            leftLayout.addView(sticker, layoutParams2);
            leftLayout.setVisibility(VISIBLE);
            pollEntity.pollSticker.getDefaultFocusEditText().requestFocus();
            AndroidUtilities.showKeyboard(pollEntity.pollSticker.getDefaultFocusEditText());
        }

        /**
         * Works like showPollEditor but for the question sticker. Unlike the poll path, the check
         * button here does not test questionEntity for null.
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
                            newMargin = AndroidUtilities.getContentHeight((Activity) activity, keyboardHeight, ScreenUtils.getScreenHeight()) / 2 - parentHeight / 2;
                        } else {
                            newMargin = AndroidUtilities.getContentHeight((Activity) activity, 0, ScreenUtils.getScreenHeight()) / 2 - parentHeight / 2;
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
                    // The view is locked before it is handed back to the canvas, so it cannot be
                    // edited there.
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
                questionEntity = new StoryEntityView(activity);
                StoryEntityItem entityItem = new StoryEntityItem();
                entityItem.storyEntityType = StoryEntityItem.StoryEntityTypeEnum.question;

                entityItem.questionObject = new StoryQuestionObject();

                questionEntity.setOrEditEntityItem(entityItem);
            } else {
                try {
                    entityViews.remove(questionEntity);
                    topContainer.removeView(questionEntity);

                } catch (Exception ignore) {
                }
            }
            QuestionSticker finalQuizStickerView = questionEntity.getQuestionStickerViewAndRemoveFromParent();
            finalQuizStickerView.setLockView(false);

            // A new placeholder is added every time the editor opens, and none is removed when it
            // closes, so they pile up in sizeLayoutR.
            FrameLayout QUIZLayout = new StoryPlaceholderLayout(ApplicationLoader.applicationContext);
            sizeLayoutR.addView(QUIZLayout, LayoutHelper.createFrame(32, 32, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 8, 0, 0));
            QUIZLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            // Index 0 puts the sticker under the check button and the placeholder, so both stay
            // tappable.
            sizeLayoutR.addView(finalQuizStickerView, 0, layoutParams2);

            // Returns false, so touches on the overlay go on to its click listener, which consumes
            // them.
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
    }
}
