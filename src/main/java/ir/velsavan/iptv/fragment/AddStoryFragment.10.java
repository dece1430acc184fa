package ir.velsavan.iptv.fragment;

import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import g.c.d0.c;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.messenger.NotificationCenter;
import ir.jallavan.messenger.VideoEditedInfo;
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
import ir.velsavan.iptv.UIView.ColorPicker;
import ir.velsavan.iptv.UIView.SliderView;
import ir.velsavan.iptv.UIView.UI_rubinoSuggestionRow;
import ir.velsavan.iptv.helper.ScreenUtils;
import ir.velsavan.iptv.helper.StoryEntityView;
import ir.velsavan.iptv.helper.touch.StoryEntityHolder;
import ir.velsavan.iptv.logger.AppLogger;
import ir.velsavan.iptv.model.StoryTextAttributeObject;
import java.util.ArrayList;
import java.util.Map;

public class AddStoryFragment extends PresenterFragment implements NotificationCenter.NotificationObserver, PostSliderListener {
   private c observer;
   int contentWidth;
   int contentHeight;
   private PostSliderRenderer postSlider;
   private VideoEditedInfo videoEditedInfo;
   private boolean isPickerShowing;
   private boolean isBrushMode;
   private StoryCanvas contentView;
   private FrameLayout mediaContainer;
   int editMode;
   private GLSurfaceView glSurfaceView;
   private GLMediaRenderer glRenderer;
   public RGHFilter currentFilter;
   private RGHFilterBuilder filterBuilder;
   private float currentScale;
   int selectedIndex = -1;
   private int defaultTextSizeDp = 20;
   private int currentPosition = 0;
   String mediaPath;

   public class StoryCanvas extends FrameLayout {
      private StoryEntityView questionEntity;
      private EditText textEditor;
      private TextView fontButton;
      ImageView backgroundButton;
      private StoryEntityView editingEntityView;
      ImageView alignButton;
      private boolean isTextEditing;
      int containerHeight;
      int anchorHeight;
      private UI_rubinoSuggestionRow suggestionRow;
      private float dragOffset;
      private UI_rubinoSuggestionRow hashtagSuggestionRow;
      private UI_rubinoSuggestionRow mentionSuggestionRow2;
      private boolean isOverlayHidden;
      private c disposableObserver;
      public FrameLayout stickerLayer;
      public FrameLayout bottomLayer;
      public FrameLayout emojiLayer;
      public StoryTextAttributeObject textAttributes;
      StoryEntityView selectedEntity;
      private boolean isAnimating;
      private SliderView brushSizeSlider;
      private SliderView brushSlider;
      FrameLayoutPaint paintLayer;
      private boolean colorPickerVisible;
      ColorPicker colorPicker;
      SizeNotifierFrameLayout contentLayout;
      private AnimatorSet animator;
      SizeNotifierFrameLayout overlayLayout;
      private ImageView boldButton;
      private ImageView backgroundImage;
      private ImageView magicIcon;
      private ImageView specialIcon;
      private Animation fadeAnimation;
      private ImageView chiselIcon;
      private ColorPaletteView pickerY;
      private StoryEntityView emojiSliderEntity;
      int defaultPadding = AndroidUtilities.dp(2.0F);
      private float dragOffset2 = 0.0f;
      int bottomInset = 40;//In dp
      int horizontalPaddingDp = 8;
      int defaultTextSize = 25;
      ArrayList<StoryEntityView> stickerViews;
      StoryEntityView activeEntity;
      public Map<Integer, StoryEntityHolder> stickerCache;
      private int screenWidth;
      private int screenHeight;

      @SuppressLint("WrongConstant")
      private void setupOverlayViews() {
         // Without an activity context no overlay is built, and every view field set below stays
         // null.
         Context context = ApplicationLoader.activityContext;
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
         // Only half the status bar height is used as top padding.
         contentLayout.setPadding(0, AndroidUtilities.statusBarHeight / 2, 0, 0);

         pickerY = showColorPicker(true);
         contentLayout.addView(pickerY.rootView, LayoutHelper.createFrame(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));

         hashtagSuggestionRow = new UI_rubinoSuggestionRow();
         hashtagSuggestionRow.createView(context, new UI_rubinoSuggestionRow.SuggestionClickListener() {
            @Override
            public void onSuggestionClicked(String title, String text, int count) {
               // Hashtag titles carry a leading '#', which is stripped before insertion; mention
               // titles are passed unchanged.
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

         // Width in dp, 56 dp narrower than the screen; e.g. a 360 dp screen gives 304 dp.
         int textEditorWidth = ScreenUtils.pxToDp(context, screenWidth) - 56;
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
               // Runs once after each layout pass that follows a text edit flagged by
               // isTextEditing, then clears the flag so later layouts do not re-highlight.
               if (isTextEditing) {
                  isTextEditing = false;
                  highlightEntities();
               }
            }
         });

         // Hyphenation off and simple breaking keep the editor's line breaks matching those drawn
         // later from the same layout.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textEditor.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE);
            textEditor.setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
         }

         // The max width subtracts both horizontal paddings so the text layout fits inside the
         // editor frame; with 304 dp and 8 dp padding that is 288 dp.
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
               // Removing this watcher while highlightEntities() runs keeps span edits from
               // calling afterTextChanged again; it is re-added afterwards so later typing is
               // still highlighted.
               textEditor.removeTextChangedListener(this);
               highlightEntities();
               textEditor.addTextChangedListener(this);
            }
         });

         contentLayout.addView(textEditor, LayoutHelper.createFrame(textEditorWidth, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP));

         contentLayout.setDelegate(new SizeNotifierFrameLayout.Delegate() {
            @Override
            public void onSizeChanged(int keyboardHeight, boolean isWidthGreater) {
               // Space left for the editor: height above the keyboard minus the top padding, the
               // picker row plus 8 dp, and the bottomInset margin.
               int newSize = AndroidUtilities.getHeightAboveKeyboard((Activity) AddStoryFragment.this.parentActivity, keyboardHeight, ScreenUtils.getDisplayHeight()) - contentLayout.getPaddingTop() - paddingTop - AndroidUtilities.dp(bottomInset);
               // Layout is only redone when the available height actually changes, which avoids a
               // loop of layout passes.
               if (newSize != containerHeight) {
                  containerHeight = newSize;

                  // Suggestion rows and the color picker are pinned just above the keyboard by
                  // setting their top margin to that height minus their own height, 16 dp less.
                  int hg = AndroidUtilities.getHeightAboveKeyboard((Activity) getOuterFragment().parentActivity, keyboardHeight, ScreenUtils.getDisplayHeight()) - AndroidUtilities.dp(16);
                  anchorHeight = keyboardHeight;
                  FrameLayout.LayoutParams paramHashTag = (FrameLayout.LayoutParams) hashtagSuggestionRow.rootView.getLayoutParams();
                  paramHashTag.setMargins(0, hg - hashtagSuggestionRow.rootView.getHeight(), 0, 0);

                  FrameLayout.LayoutParams hparamsMention = (FrameLayout.LayoutParams) mentionSuggestionRow2.rootView.getLayoutParams();
                  hparamsMention.setMargins(0, hg - mentionSuggestionRow2.rootView.getHeight(), 0, 0);

                  FrameLayout.LayoutParams hparamsYcolor = (FrameLayout.LayoutParams) pickerY.rootView.getLayoutParams();
                  hparamsYcolor.setMargins(0, hg - pickerY.rootView.getHeight(), 0, 0);

                  FrameLayout.LayoutParams paramsColorHue = (FrameLayout.LayoutParams) brushSlider.rootView.getLayoutParams();
                  // The size slider is vertically centered in the available height.
                  paramsColorHue.setMargins(0, (containerHeight - AndroidUtilities.dp(brushSlider.sliderHeight)) / 2, 0, 0);
                  pickerY.rootView.requestLayout();
                  brushSlider.rootView.requestLayout();
                  updateLayoutForKeyboard();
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
               // With no entity under edit, non-empty text makes a new sticker from a clone of the
               // current attributes; empty text adds nothing.
               if (editingEntityView == null) {
                  if (textEditor.getText().length() > 0) {
                     FrameLayout.LayoutParams params;
                     // A layout height of 0 or no layout yet falls back to WRAP_CONTENT.
                     if (textEditor.getLayout() != null && textEditor.getLayout().getHeight() > 0) {
                        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, textEditor.getLayout().getHeight());
                     } else {
                        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                     }

                     StoryEntityView newTextView = new StoryEntityView(ApplicationLoader.applicationContext);
                     StoryTextAttributeObject attr = textAttributes.clone();
                     attr.spannableString = textEditor.getText();
                     attr.layout = textEditor.getLayout();
                     // Underline spans are dropped so the saved sticker text does not keep the
                     // underlining used while editing.
                     UnderlineSpan[] spans = attr.spannableString.getSpans(0, attr.spannableString.length(), UnderlineSpan.class);
                     for (int i = 0; i < spans.length; i++) {
                        attr.spannableString.removeSpan(spans[i]);
                     }
                     // The editor layout width excludes padding, so both horizontal paddings are
                     // added back to size the entity.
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
                     editingEntityView.textAttributes.spannableString = textEditor.getText();
                     editingEntityView.textAttributes.layout = textEditor.getLayout();
                     UnderlineSpan[] spans = editingEntityView.textAttributes.spannableString.getSpans(0, editingEntityView.textAttributes.spannableString.length(), UnderlineSpan.class);
                     for (UnderlineSpan span : spans) {
                        editingEntityView.textAttributes.spannableString.removeSpan(span);
                     }

                     int hps = AndroidUtilities.dp(horizontalPaddingDp) * 2;
                     editingEntityView.setTextAttributes(editingEntityView.textAttributes, textEditor.getLayout().getWidth() + hps, textEditor.getLayout().getHeight());
                     editingEntityView.setLayoutParams(layoutParams);
                     editingEntityView.requestLayout();
                     editingEntityView.setVisibility(VISIBLE);
                  } else {
                     stickerViews.remove(editingEntityView);
                     stickerLayer.removeView(editingEntityView);
                  }
                  // Clears the edit target so the next Done makes a new sticker.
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
               // Changing font resets background and alignment to none and center.
               a.textFont = StoryTextAttributeObject.getNextTextFont(textAttributes);

               a.backGroundType = StoryTextAttributeObject.BackGroundType.none;
               a.textAlignmentType = StoryTextAttributeObject.TextAlignmentEnum.center;
               updateFontControls();

               textEditor.setTypeface(textAttributes.getTypeFace());
               highlightEntities();
               fontButton.setText(StoryTextAttributeObject.getFontStringByType(textAttributes));
            }
         });

         alignButton = new ImageView(ApplicationLoader.activityContext);
         alignButton.setImageDrawable(ApplicationLoader.activityContext.getResources().getDrawable(R.drawable.story_text_align_center));
         contentLayout.addView(alignButton, LayoutHelper.createFrame(48, 48, Gravity.LEFT | Gravity.TOP, 0, 0, 0, 0));
         alignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               StoryTextAttributeObject a = textAttributes;
               a.textAlignmentType = StoryTextAttributeObject.getNextAlignment(textAttributes);

               textEditor.setGravity(StoryTextAttributeObject.getGravity(textAttributes));
               applyTextStyle();
               textEditor.invalidate();
               alignButton.setImageDrawable(ApplicationLoader.activityContext.getResources().getDrawable(StoryTextAttributeObject.getAlignmentIconIdByType(textAttributes)));
            }
         });

         backgroundButton = new ImageView(ApplicationLoader.activityContext);
         backgroundButton.setImageDrawable(ApplicationLoader.activityContext.getResources().getDrawable(StoryTextAttributeObject.getBackgroundIconIdByType(textAttributes)));
         contentLayout.addView(backgroundButton, LayoutHelper.createFrame(48, 48, Gravity.LEFT | Gravity.TOP, 48, 0, 0, 0));
         backgroundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               StoryTextAttributeObject a = textAttributes;
               a.backGroundType = StoryTextAttributeObject.getNextBackGround(textAttributes);
               applyTextStyle();
               textEditor.invalidate();
               backgroundButton.setImageDrawable(ApplicationLoader.activityContext.getResources().getDrawable(StoryTextAttributeObject.getBackgroundIconIdByType(textAttributes)));
            }
         });

         brushSlider = new SliderView();
         brushSlider.createView(ApplicationLoader.activityContext, new SliderView.ProgressListener() {
            @Override
            public void onProgressChanged(float progress) {
               // The slider sets text size and closes any open color pin, since both use the same
               // touch area.
               setTextSizeFromProgress(progress);
               if (colorPicker != null && colorPicker.pinView != null) {
                  colorPicker.pinView.setVisibility(View.GONE);
                  colorPickerVisible = false;
               }
            }
         }, 240, false);
         contentLayout.addView(brushSlider.rootView, LayoutHelper.createFrame(FrameLayout.LayoutParams.WRAP_CONTENT, 300, Gravity.LEFT | Gravity.TOP, 0, 48, 0, 0));
      }

      private void deactivateTools() {
         boldButton.setActivated(false);
         backgroundImage.setActivated(false);
         specialIcon.setActivated(false);
         magicIcon.setActivated(false);
         chiselIcon.setActivated(false);


         // Switching tools also hides the color pin and takes the renderer out of color-picking
         // mode, but only while the picker pin exists.
         if (colorPicker != null && colorPicker.pinView != null) {
            colorPicker.pinView.setVisibility(View.GONE);
            colorPickerVisible = false;
            if (AddStoryFragment.this.isPreviewReady()) {
               if (RghMediaUtils.isPostSliderEnabled()) {
                  postSlider.setColorPickingMode(false);
               } else {
                  glRenderer.setColorPickingMode(false);
               }
            }
         }
      }

      private void pickColorAt(int px, int py) {
         // Points past the paint layer's right or bottom edge are ignored; negative values are not
         // checked here.
         if (py > paintLayer.getHeight() || px > paintLayer.getWidth()) {
            return;
         }

         Bitmap bitmap = getOverlayBitmap();
         int used = 0;
         if (bitmap != null) {
            used = bitmap.getPixel(px, py);
         }

         AppLogger.log("AddStoryFragment", "getColorOfPoint " + px + " " + py + " " + used);
         // A pixel value of 0 means fully transparent, so the color comes from the media: the post
         // slider samples via setPositionScaled, the GL renderer via getPixelColor, which reports
         // back through this fragment as color listener.
         if (used == 0) {
            // Nothing drawn on the overlay at this point: take the color from the media below.
            if (AddStoryFragment.this.isPreviewReady() && !RghMediaUtils.isPostSliderEnabled()) {
               glRenderer.setColorPickerListener(AddStoryFragment.this);
               glRenderer.setColorPickingMode(true);
            }
            if (AddStoryFragment.this.isPreviewReady()) {
               if (RghMediaUtils.isPostSliderEnabled()) {
                  setPositionScaled(px, py);
               } else {
                  glRenderer.getPixelColor(px, py);
               }
            }
         } else {
            // An opaque or partly drawn overlay pixel is reported straight away with its ARGB
            // value.
            notifySelection(px, py, used);
         }
      }

      private void handlePointerEvent(MotionEvent event, boolean isDown) {
         int pointersCount = event.getPointerCount();
         int actionIndex = event.getActionIndex();

         // This compares the pointer index, not the action, with ACTION_DOWN (0) and ACTION_UP
         // (1), so it holds for the first and second pointer of any gesture.
         if (actionIndex == MotionEvent.ACTION_DOWN || actionIndex == MotionEvent.ACTION_UP) {
            if (colorPickerVisible) {
               ColorPicker.PinView pinView = colorPicker.pinView;
               pinView.setPosition((int) pinView.getX(), (int) pinView.getY());
               pinView.savePosition();
            } else if (selectedEntity != null) {
               selectedEntity.setPosition((int) selectedEntity.getX(), (int) selectedEntity.getY());
               selectedEntity.savePosition();
            } else {
               // When no pin or entity is selected, the gesture moves activeEntity, which must be
               // non-null here.
               activeEntity.setPosition((int) activeEntity.getX(), (int) activeEntity.getY());
               activeEntity.savePosition();
               // Exceptions from pushing the transform to the renderer are swallowed, so a failed
               // update leaves the media where it was but keeps the gesture going.
               try {
                  if (AddStoryFragment.this.isPreviewReady()) {
                     // Exactly one of the two renderers is driven, chosen by
                     // isPostSliderEnabled(); the same check picks the renderer in deactivateTools
                     // and pickColorAt.
                     if (RghMediaUtils.isPostSliderEnabled()) {
                        postSlider.getMediaTransform().setScale(activeEntity.getWidthAfterScale(), activeEntity.getHeightAfterScale());
                        postSlider.getMediaTransform().setPosition(activeEntity.getXAfterScale(), activeEntity.getYAfterScale());
                        postSlider.getMediaTransform().setRotation(activeEntity.getRotation());
                        postSlider.applyTransform();
                     } else {
                        glRenderer.setScale(activeEntity.getWidthAfterScale(), activeEntity.getHeightAfterScale());
                        glRenderer.setMediaPosition(activeEntity.getXAfterScale(), activeEntity.getYAfterScale());
                        glRenderer.setMediaRotation(activeEntity.getRotation());
                     }
                  }
               } catch (Exception e) {
               }

            }

            // Re-records the start point of every pointer that is down, so later moves are
            // measured from this event and not from an older anchor.
            for (int a = 0; a < pointersCount; a++) {
               stickerCache.put(event.getPointerId(a), new StoryEntityHolder(event.getPointerId(a), event.getX(a), event.getY(a)));
            }
         }

         // A two-finger gesture seeds the reference distance and angle for pinch and rotate; the
         // angle is in degrees, e.g. a pointer 0 directly right of pointer 1 gives 0 and directly
         // below gives 90.
         if (pointersCount == 2 && !colorPickerVisible) {
            dragOffset2 = getPointerDistance(event, 0, 1);
            double angle = Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1));
            dragOffset = (float) Math.toDegrees(angle);
         } else {
            dragOffset2 = 0.0f;
            dragOffset = 0.0f;
         }

         if (isDown) {
            stickerCache.put(event.getPointerId(actionIndex), new StoryEntityHolder(event.getPointerId(actionIndex), event.getX(actionIndex), event.getY(actionIndex)));
            // While the pin is shown, only the first pointer moves it; the touch point is made
            // relative to the picker anchor, and moveBy(0, 0) lets the pin apply its own bounds
            // before the sampled point is read back.
            if (colorPickerVisible && actionIndex == 0) {
               ColorPicker.PinView pinView = colorPicker.pinView;
               int x = (int) (event.getX(0) - colorPicker.anchorX);
               int y = (int) (event.getY(0) - colorPicker.anchorY);
               pinView.setPosition(x, y);
               pinView.moveBy(0, 0);
               // The sample point is rebuilt from the pin's stored position, so the color is taken
               // where the pin ended up rather than where the finger is.
               x = (int) (pinView.positionX + colorPicker.anchorX);
               y = (int) (pinView.positionY + colorPicker.anchorY);

               pickColorAt(x, y);
               invalidate();
            }


         } else {
            // Lifting the first pointer commits the picked color and closes the picker; the
            // renderer leaves color-picking mode only if the preview is ready.
            if (colorPickerVisible && actionIndex == 0) {
               if (colorPicker != null) {
                  onPaintColorChanged(colorPicker.getSelectedColor());
               }

               // Put the pin back in the middle of the screen before removing it.
               ColorPicker.PinView pinView = colorPicker.pinView;
               // With a 1080x1920 screen and an 80x80 pin this gives 500, 920, the pin's top-left
               // when centered.
               pinView.positionX = screenWidth / 2 - pinView.getWidth() / 2;
               pinView.positionY = screenHeight / 2 - pinView.getHeight() / 2;
               pinView.moveBy(0, 0);
               removeView(colorPicker.pinView);
               colorPickerVisible = false;


               if (AddStoryFragment.this.isPreviewReady()) {
                  if (RghMediaUtils.isPostSliderEnabled()) {
                     postSlider.setColorPickingMode(false);
                  } else {
                     glRenderer.setColorPickingMode(false);
                  }
               }
               // If the text overlay was hidden for picking, it is shown again and the keyboard
               // reopened, so the user goes back to editing.
               if (isOverlayHidden) {
                  isOverlayHidden = false;
                  contentLayout.setVisibility(VISIBLE);
                  textEditor.requestFocus();
                  AndroidUtilities.showKeyboard(textEditor);
               }
            }


            // The lifted pointer is forgotten; when pointer 0 lifts, the rest are re-anchored at
            // their current points so the remaining finger does not jump.
            stickerCache.remove(event.getPointerId(actionIndex));
            if (actionIndex == 0) {
               for (int a = 1; a < pointersCount; a++) {
                  stickerCache.put(event.getPointerId(a), new StoryEntityHolder(event.getPointerId(a), event.getX(a), event.getY(a)));
               }
            }

         }

         AppLogger.log("AddStoryFragment", (isDown ? "down" : "up") + " " + event.getPointerId(event.getActionIndex()) + " index " + event.getActionIndex());
      }

   }

}
