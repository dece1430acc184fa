package ir.velsavan.iptv.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.messenger.NotificationCenter;
import ir.jallavan.messenger.VideoEditedInfo;
import ir.jallavan.rghapp.PostSliderListener;
import ir.jallavan.rghapp.components.SizeNotifierFrameLayout;
import ir.jallavan.rghapp.rubinoPostSlider.PostSliderRenderer;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.UIView.ColorPicker;
import ir.velsavan.iptv.UIView.EmojiPicker;
import ir.velsavan.iptv.UIView.PagerView;
import ir.velsavan.iptv.UIView.SliderView;
import ir.velsavan.iptv.UIView.StoryPlaceholderLayout;
import ir.velsavan.iptv.UIView.UI_rubinoSuggestionRow;
import ir.velsavan.iptv.helper.ScreenUtils;
import ir.velsavan.iptv.helper.StoryEntityView;
import ir.velsavan.iptv.helper.geometry;
import ir.velsavan.iptv.logging.AppLogger;
import ir.velsavan.iptv.model.EmojiSliderObject;
import ir.velsavan.iptv.model.StoryEntityItem;
import ir.velsavan.iptv.model.StoryTextAttributeObject;
import ir.velsavan.iptv.story.emojiSlider.EmojiSticker;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class AddStoryFragment extends PresenterFragment implements NotificationCenter.NotificationObserver, PostSliderListener {

    private static Pattern hashtagPattern;
    private TextureView textureView;
    private float mediaHeight;
    private PagerView contentPanel;
    int canvasWidth;
    int canvasHeight;
    private AddStoryMediaType mediaType;
    private Bitmap previewBitmap = null;
    private boolean canAttach;
    private PostSliderRenderer postSlider;
    private VideoEditedInfo colorListener;
    private String caption;
    int cropHeight;
    float centerX;
    String mediaPath;
    private boolean cellsReady;
    private float captureRotation;

    public class StoryCanvas extends FrameLayout {
        SizeNotifierFrameLayout backdropLayout;
        SizeNotifierFrameLayout editorOverlayLayout;
        public FrameLayout bottomLayer;
        public FrameLayout bottomContainer;
        SizeNotifierFrameLayout quizLayout;
        private UI_rubinoSuggestionRow hashtagSuggestionRow;
        private UI_rubinoSuggestionRow mentionSuggestionRow;
        private boolean editingOverlay;
        private boolean isDrawingMode;
        private AnimatorSet exitAnimatorSet;
        private ImageView trashIcon;
        ImageView backgroundButton;
        ImageView alignButton;
        private boolean hashtagMode;
        private SliderView brushSizeSlider;
        private UI_rubinoSuggestionRow hashtagRow;
        private int bottomPadding;
        int defaultPadding = AndroidUtilities.dp(2f);
        float dragDistance;
        private float dragOffset = 0f;

        public FrameLayout entityContainer;
        public StoryTextAttributeObject textAttributes;
        private EditText editText;
        private int quizThemeIndex;
        private StoryEntityView emojiSliderEntity;
        private EmojiPicker emojiSliderHelper;
        private boolean hintShown;
        private int screenWidth;
        private TextView hintText;
        private StoryEntityView questionEntity;
        int defaultSize = 40;
        ArrayList<StoryEntityView> entityViews;

        private android.animation.AnimatorSet animator;
        public Map<Integer, geometry.StoryEntityHolder> stickerCache;
        public Bitmap overlayBitmap;
        private android.view.animation.Animation entityAnimation;
        private android.view.animation.Animation fadeAnimation;
        private StoryEntityView editingEntityView;
        ColorPicker colorPicker;
        StoryEntityView selectedEntity;
        private boolean isAnimating;
        private boolean entityScaled;
        private boolean inTrash;
        StoryEntityView activeEntity;
        int horizontalPaddingDp = 8;
        private AnimatorSet entityAnimator;
        private AnimatorSet hideAnimator;
        private g.c.d0.c touchHelper;

        int containerHeight, anchorHeight;

        // Scales the position when the screen width differs from the slider's canvas width.
        private void setPositionScaled(int newX, int newY) {
            // Nothing is moved until the preview exists. The slider is activated and attached
            // before the offset is applied.
            if (!isPreviewReady()) return;
            postSlider.setActive(true);
            postSlider.attachTo(AddStoryFragment.this);

            int canvasWidth = (int) ScreenUtils.getScreenWidth((Activity) activity);
            if (canvasWidth != postSlider.getCanvasWidth()) {
                int canvasHeight = (int) ScreenUtils.getScreenHeight((Activity) activity);
                float scaleX = canvasWidth / (float) postSlider.getCanvasWidth();
                float scaleY = canvasHeight / (float) postSlider.getCanvasHeight();
                newX /= scaleX;
                newY /= scaleY;
                postSlider.setOffset((int) (newX), (int) (newY));
            } else {
                postSlider.setOffset(newX, newY);
            }
        }

        /**
         * True only when both the x and y deltas stay within defaultPadding (2dp). A drag of
         * exactly 2dp still counts as a tap.
         */
        private boolean isWithinTouchSlop(float x1, float x2, float y1, float y2) {
            return !(Math.abs(x1 - x2) > defaultPadding || Math.abs(y1 - y2) > defaultPadding);
        }

        /**
         * Reports whether (x, y) lies in the part of the trash icon that the entity's scaled
         * bounds overlap. It is false for non-selectable entities and whenever entityScaled is
         * unset.
         */
        private boolean isPointInsideEntity(StoryEntityView entityView, float x, float y) {
            if (!entityView.selectable) return false;
            if (!entityScaled) {
                return false;
            }
            float scale = entityView.getScaleX();
            // A positive baseScale holds the scale from before the press animation, so the hit box
            // ignores the temporary 5% shrink.
            if (entityView.baseScale > 0) scale = entityView.baseScale;
            float entityWidth = entityView.getWidth() * scale;
            float entityHeight = entityView.getHeight() * scale;
            float deltaWidth = -entityWidth / 2;
            float deltaHeight = -entityHeight / 2;
            // The view scales around its centre, so the scaled box is centred on the unscaled
            // centre. For example, width 100 at scale 2 gives left = x + 50 - 100.
            float left = entityView.getX() + (entityView.getWidth()) / 2f + deltaWidth;
            float top = entityView.getY() + (entityView.getHeight()) / 2f + deltaHeight;
            RectF rectF1 = new RectF(left, top, left + entityWidth, top + entityHeight);
            RectF rectF2 = new RectF(trashIcon.getX(),
                    trashIcon.getY(),
                    trashIcon.getX() + trashIcon.getWidth(), trashIcon.getY() + trashIcon.getHeight());
            // RectF.intersect replaces rectF2 with the overlap, so the contains check below tests
            // only the overlapping region, not the whole icon.
            if (rectF2.intersect(rectF1)) {
                if (rectF2.contains(x, y))
                    return true;
            }
            return false;
        }

        /**
         * Chains a zoom-out and then a zoom-in on the view. Both animations are loaded once and
         * reused. The listener is replaced on every call, so only the last view passed gets the
         * zoom-in.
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
         * Both points are rotated back into the entity's unrotated frame so they can be tested
         * against its axis-aligned clickable rect.
         */
        private boolean isEntityIntersecting(float x1, float y1, float x2, float y2, StoryEntityView profileView) {
            RectF rectF = profileView.getEntityClickableRect();
            geometry.StoryEntityHolder point1 = new geometry.StoryEntityHolder(x1, y1);
            rotatePointBack(point1, profileView);
            geometry.StoryEntityHolder point2 = new geometry.StoryEntityHolder(x2, y2);
            rotatePointBack(point2, profileView);
            if (geometry.intersects(rectF, point1, point2)) {
                AppLogger.log("AddStoryFragment", " INTERSECT ");
                return true;
            }
            return false;
        }

        /**
         * Same inverse rotation as above, so taps on a rotated entity hit its visual area.
         */
        private boolean containsClickPoint(float x, float y, StoryEntityView profileView) {

            RectF rectF = profileView.getEntityClickableRect();
            geometry.StoryEntityHolder pointTransformed = new geometry.StoryEntityHolder(x, y);
            rotatePointBack(pointTransformed, profileView);

            return rectF.contains(pointTransformed.x, pointTransformed.y);
        }

        /**
         * Only a leading '#' or '@' triggers a lookup. replace strips every occurrence of the
         * symbol, not just the first, and the query always starts at offset 0.
         */
        private void handleTagText(Object text) throws Exception {
            if (text.toString().startsWith("#")) {
                fetchHashTagSuggestions(text.toString().trim().replace("#", ""), 0);
            } else if (text.toString().startsWith("@")) {
                fetchProfileSuggestions(text.toString().trim().replace("@", ""), 0);
            }
        }

        /**
         * Removing and re-adding puts the entity last in child order, so it draws on top.
         * entityViews is reordered the same way to keep both lists in step.
         */
        private void bringEntityToFront() {
            isAnimating = false;
            inTrash = false;
            hideAnimator = null;
            entityContainer.removeView(selectedEntity);
            entityContainer.addView(selectedEntity);
            entityViews.remove(selectedEntity);
            entityViews.add(selectedEntity);
        }

        /**
         * Opens the emoji slider editor in a dimmed overlay. The overlay, check button and emoji
         * picker are built only on the first call and reused afterwards.
         */
        private void showEmojiSlider() {
            setEditingState(false);
            animateBottomLayer(false, false);
            editingOverlay = true;
            if (backdropLayout == null) {
                // Returns before building anything when there is no application context.
                // editingOverlay stays true in that case.
                if (ApplicationLoader.applicationContext == null) {
                    return;
                }
                backdropLayout = new SizeNotifierFrameLayout(ApplicationLoader.applicationContext);
                backdropLayout.setBackgroundColor(0x8A000000);
                // An empty listener still consumes clicks, so taps on the dim backdrop never reach
                // the canvas beneath.
                backdropLayout.setOnClickListener((v) -> {

                });
                addView(backdropLayout, LayoutHelper.createFrame(-1, -1));
                backdropLayout.setPadding(0, AndroidUtilities.statusBarHeight / 2, 0, 0);
                backdropLayout.setDelegate(new SizeNotifierFrameLayout.Delegate() {
                    @Override
                    public void onSizeChanged(int keyboardH, boolean isKeyboardShowing) {
                        // Centres the sticker vertically in the space left above the keyboard, or
                        // above only the nav bar when keyboardH is 0. The picker is placed 16dp
                        // above that bottom edge.
                        if (emojiSliderEntity != null) {
                            final View emojiSliderView = emojiSliderEntity.emojiSticker;
                            int sticker = emojiSliderView.getHeight();
                            int top;
                            if (keyboardH > 0) {
                                top = AndroidUtilities.getViewOffset((Activity) activity, keyboardH, ScreenUtils.getNavBarHeight()) / 2 - (sticker / 2);
                            } else {
                                top = AndroidUtilities.getViewOffset((Activity) activity, 0, ScreenUtils.getNavBarHeight()) / 2 - (sticker / 2);
                            }
                            FrameLayout.LayoutParams emojiLayoutParams = ((FrameLayout.LayoutParams) emojiSliderView.getLayoutParams());
                            // Layout is re-requested only when the sticker's top actually changes,
                            // which avoids a resize loop.
                            if (top != emojiLayoutParams.topMargin) {
                                emojiLayoutParams.topMargin = top;
                                top = AndroidUtilities.getViewOffset((Activity) activity, keyboardH, ScreenUtils.getNavBarHeight()) - emojiSliderHelper.rootView.getHeight() - AndroidUtilities.dp(16f);
                                ((FrameLayout.LayoutParams) emojiSliderHelper.rootView.getLayoutParams()).setMargins(0, top, 0, 0);
                                emojiSliderView.requestLayout();
                            }
                        }
                    }
                });
                ImageView check = new ImageView(ApplicationLoader.applicationContext);
                check.setImageDrawable(ApplicationLoader.applicationContext.getResources().getDrawable(R.drawable.story_overlay_check));
                backdropLayout.addView(check, LayoutHelper.createFrame(48, 48, Gravity.TOP | Gravity.RIGHT, 0, 0, 0, 0));
                // Confirming makes the sticker interactive again and moves it from the overlay
                // back onto the canvas as a centred entity.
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
                emojiSliderEntity = new StoryEntityView(activity);
                StoryEntityItem sliderItem = new StoryEntityItem();
                sliderItem.storyEntityType = StoryEntityItem.StoryEntityTypeEnum.emojiSlider;
                sliderItem.emojiSliderObject = new EmojiSliderObject();
                emojiSliderEntity.setOrEditEntityItem(sliderItem);

            } else {
                // A reused slider entity is taken off the canvas while it is being edited.
                // Removing a view that is already absent is tolerated.
                try {
                    entityViews.remove(emojiSliderEntity);
                    entityContainer.removeView(emojiSliderEntity);
                } catch (Exception ignored) {
                }
            }
            EmojiSticker emojiSticker = emojiSliderEntity.getEmojiStickerViewAndRemoveFromParent();
            emojiSticker.setInteractive(false);
            setChangeThemeAnimation(emojiSticker);
            FrameLayout imageView = new StoryPlaceholderLayout(ApplicationLoader.applicationContext);
            backdropLayout.addView(imageView, LayoutHelper.createFrame(32, 32, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 8, 0, 0));
            List<EmojiSticker.SliderTheme> themes = Arrays.asList(EmojiSticker.SliderTheme.values());
            // indexOf returns -1 for an unknown theme. The first tap then increments it to 0.
            quizThemeIndex = themes.indexOf(emojiSticker.getTheme());
            // Each tap switches the slider to the next theme, wrapping around.
            imageView.setOnClickListener(v -> {

                quizThemeIndex++;
                // Wraps around. For example, with 3 themes the index cycles 0, 1, 2, 0.
                quizThemeIndex = quizThemeIndex % themes.size();
                emojiSticker.startAnimation(entityAnimation);
                emojiSticker.setSliderTheme(themes.get(quizThemeIndex));
            });

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            // Index 0 places the sticker beneath the check button and picker so they remain
            // tappable.
            backdropLayout.addView(emojiSticker, 0, layoutParams);


            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP);
            if (emojiSliderEntity.extraView != null && emojiSliderEntity.extraView.getParent() == null) {
                backdropLayout.addView(emojiSliderEntity.extraView, params);
            }
            // Backdrop touches are shifted into the sticker's own coordinates before being
            // forwarded to it.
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
         * Opens the text editor. With no entity, or an entity that has no text attributes, it
         * starts blank with defaults whose colour follows hashtagMode. Otherwise it edits that
         * entity and hides it until editing ends.
         */
        private void showTextEditor(StoryEntityView entityView) {
            setEditingState(false);
            animateBottomLayer(false, false);
            editingOverlay = true;
            if (editorOverlayLayout == null) {
                initEditor();
            }
            // Stale suggestions are cleared on every open, and only the row matching hashtagMode
            // is shown.
            hashtagRow.setHashtags(new ArrayList<>(), "", 0);
            mentionSuggestionRow.setMentions(new ArrayList<>(), "", 0);

            if (hashtagMode) {
                mentionSuggestionRow.rootView.setVisibility(GONE);
                hashtagRow.rootView.setVisibility(VISIBLE);
            } else {
                mentionSuggestionRow.rootView.setVisibility(VISIBLE);
                hashtagRow.rootView.setVisibility(GONE);
            }
            if (entityView == null || entityView.textAttributes == null) {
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
                editText.setText(entityView.textAttributes.spannableString);
                // The entity's attributes object itself is shared, not copied, so edits apply to
                // it directly.
                textAttributes = entityView.textAttributes;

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
         * Press feedback applies only to hashtag, mention, clock, date and post entities. Pressing
         * shrinks the entity by 5% and releasing restores it. For example, a baseScale of 2.0 goes
         * to 1.9 and back.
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
                // The pre-press scale is captured only when scaling up. A scale-down reuses it.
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
                            // Values are snapped on end so the final scale is exact. A style cycle
                            // or a release that was queued during the shrink runs now.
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
                    // selectedEntity, not entityView, is the one marked locked here. A later
                    // release on a locked entity is allowed to animate back.
                    selectedEntity.scaleLocked = true;
                } else {
                    entityAnimator.setDuration(75);
                }
                entityAnimator.start();
            }

        }

        /**
         * Fades the hint in or out over 150ms. A running fade toward the same target is left
         * alone. A running fade toward the other target is cancelled first. With no fade running,
         * nothing happens if the visibility already matches.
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
            // The view must be visible for a fade-out to show. It becomes INVISIBLE only when the
            // fade-out ends.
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
                    // The identity check ignores callbacks from a cancelled animator, because the
                    // field has already moved on to the newer one.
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
         * exit true fades the bottom layer in to visible and false fades it out to INVISIBLE. With
         * animate false the change is immediate.
         */
        public void animateBottomLayer(boolean exit, boolean animate) {
            // animateMentionLayer also uses exitAnimatorSet, so calling either method cancels the
            // other's running fade.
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
                        // The field is not cleared on end. A later cancel on a finished set is
                        // harmless.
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
         * Fades bottomContainer in over 200ms when exit is true, or out over 300ms when it is
         * false. This always animates.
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

    }
}
