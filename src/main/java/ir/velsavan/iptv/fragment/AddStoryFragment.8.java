package ir.velsavan.iptv.fragment;

import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.text.LineBreaker;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Layout;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import g.c.d0.c;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.messenger.NotificationCenter;
import ir.jallavan.rghapp.PostSliderListener;
import ir.jallavan.rghapp.RghMediaUtils;
import ir.jallavan.rghapp.components.SizeNotifierFrameLayout;
import ir.jallavan.rghapp.rubinoPostSlider.PostSliderRenderer;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.UIView.ColorPickerView;
import ir.velsavan.iptv.UIView.PinHolder;
import ir.velsavan.iptv.UIView.SliderView;
import ir.velsavan.iptv.UIView.UI_rubinoSuggestionRow;
import ir.velsavan.iptv.helper.InputFilterHelper;
import ir.velsavan.iptv.helper.ScreenUtils;
import ir.velsavan.iptv.helper.StoryEntityView;
import ir.velsavan.iptv.model.StoryTextAttributeObject;
import ir.velsavan.iptv.logging.AppLogger;
import java.util.ArrayList;
import java.util.Map;

public class AddStoryFragment extends PresenterFragment implements NotificationCenter.NotificationObserver, PostSliderListener {

    int selectedPosition;
    int currentMode;
    private FrameLayout containerLayout;

    private float captureRotation;
    private boolean canAttach;
    private boolean cellsInitialized;
    private String caption;
    String mediaPath;
    private AddStoryMediaType mediaType;
    private TextureView textureView;
    private PostSliderRenderer postSlider;
    private c<Long> durationObservable;
    private Bitmap previewBitmap = null;

    // Overlay that holds the story's text, sticker and drawing entities,
    // together with the text editor and the color picker.
    public class StoryCanvas extends FrameLayout {
        FrameLayoutPaint paintLayer;
        public FrameLayout entityLayer;
        public FrameLayout bottomLayer;
        public FrameLayout overlayContainer;
        public StoryTextAttributeObject textAttributes;
        public Bitmap overlayBitmap;
        StoryEntityView activeEntity;
        ArrayList<StoryEntityView> entityViews;
        public Map<Integer, ir.velsavan.iptv.helper.geometry.StoryEntityHolder> stickerCache;
        int defaultSize = 40;
        int bottomInset = 40;
        int horizontalPaddingDp = 8;
        int defaultPadding = AndroidUtilities.dp(2);
        private boolean hashtagMode;
        PinHolder colorPicker;
        SizeNotifierFrameLayout contentLayout;
        SizeNotifierFrameLayout editorOverlayLayout;
        SizeNotifierFrameLayout toolsLayout;

        int containerHeight;
        private EditText editText;
        private StoryEntityView editingEntityView;
        private int bottomPadding;
        private boolean isDrawingMode;
        private AnimatorSet animator;
        private boolean isOverlayHidden;
        private boolean colorPickerVisible;
        private TextWatcher textWatcher;
        private StoryEntityView firstEntityView, questionEntity;
        private float dragOffset = 0;
        private Animation entityAnimation;
        private c touchHelper;
        private UI_rubinoSuggestionRow hashtagRow;
        private UI_rubinoSuggestionRow mentionSuggestionRow;
        private boolean editingOverlay;
        private SliderView brushSizeSlider;
        private int screenWidth;

        /**
         * Builds the palette picker with twenty colors, ten per row, sized to the screen width. It
         * returns null when there is no current activity.
         */
        private ColorPickerView showColorPicker(boolean enter) {
            if (ApplicationLoader.currentActivity != null) {
                Activity activity = ApplicationLoader.currentActivity;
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
                            if (ApplicationLoader.currentActivity != null) {
                                if (colorPicker == null) {
                                    colorPicker = new PinHolder();
                                    colorPicker.createView(ApplicationLoader.currentActivity);
                                }
                                // The pin is added here on every pick, without being removed
                                // first.
                                addView(colorPicker.rootView, LayoutHelper.createFrame(90, 120, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL));

                                // Playback is paused while picking, so the sampled frame stays
                                // still under the pin.
                                if (AddStoryFragment.this.isPreviewReady() && RghMediaUtils.isAutoPlayEnabled()) {
                                    AddStoryFragment.this.postSlider.setPlaying(false);
                                    AddStoryFragment.this.postSlider.setListener(AddStoryFragment.this);
                                }

                                // Samples the color under the pin's anchor point, which is given
                                // in this layout's coordinates.
                                pickColorAt((int) (colorPicker.rootView.getX() + colorPicker.anchorX), (int) (colorPicker.rootView.getY() + colorPicker.anchorY));
                                colorPicker.rootView.setVisibility(View.VISIBLE);
                                colorPicker.rootView.requestLayout();

                                colorPickerVisible = true;
                                // On entry the text editor is hidden and the keyboard closed, so
                                // the pin can sample the canvas beneath it.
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
            if (ApplicationLoader.currentActivity != null) {
                Activity activity = ApplicationLoader.currentActivity;
                editorOverlayLayout = new SizeNotifierFrameLayout(activity);
                // Semi-transparent black dims the story behind the editor; the empty click
                // listener consumes taps so they do not reach the views below.
                editorOverlayLayout.setBackgroundColor(0x8a000000);
                editorOverlayLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                addView(editorOverlayLayout, LayoutHelper.createFrame(-1, -1));
                editorOverlayLayout.setPadding(0, AndroidUtilities.statusBarHeight / 2, 0, 0);

                // Suggestion width in dp is the screen width less 56dp, which leaves space for the
                // 48dp done button.
                int hashtagSuggestionWidth = ScreenUtils.pxToDp(activity, screenWidth) - 56;

                hashtagRow = new UI_rubinoSuggestionRow();
                hashtagRow.createView(activity, new UI_rubinoSuggestionRow.SuggestionClickListener() {
                    @Override
                    public void onSuggestionClicked(String name, String path, int position) {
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
                // Limits the single line to the suggestion width less the padding on both sides;
                // the resize loop measures against this value.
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
                        // Detaches this watcher before editing the text, because the setText calls
                        // below would otherwise re-enter afterTextChanged recursively; it is
                        // re-attached as the last step, so any early exit added between would
                        // leave the field unwatched.
                        editText.removeTextChangedListener(textWatcher);
                        // Keeps the '#' or '@' prefix at the start of the text
                        String text = hashtagMode ? "#" : "@";

                        Editable editable = editText.getText();

                        AppLogger.log("AddStoryFragment", "hashtagEditText " + editText.getText());

                        // Only non-empty text lacking the prefix is rewritten, so clearing the
                        // field is not immediately refilled with a lone prefix. Typing "abc" in
                        // hashtag mode becomes "#abc" with the caret moved one place right to
                        // account for the inserted character.
                        if (!editable.toString().startsWith(text) && editable.length() > 0) {
                            int pos = editText.getSelectionStart();
                            editText.setText(text + editable.toString());
                            try {
                                // The shifted caret can fall outside the new text if an input
                                // filter trimmed it, so a failed setSelection is ignored rather
                                // than aborting the watcher.
                                editText.setSelection(pos + 1);
                            } catch (Exception e) {
                            }
                        }

                        AppLogger.log("AddStoryFragment", "hashtagEditText2 " + editText.getText());

                        // A field holding only the prefix counts as empty, so deleting back to "#"
                        // or "@" clears it and the hint shows again.
                        if (editable.toString().equals(text)) {
                            editText.setText("");
                        }
                        // More than one character means the prefix plus some content, so the hint
                        // is dropped; otherwise a placeholder such as "#HASHTAG" is shown.
                        if (editable.length() > 1) {
                            editText.setHint("");
                        } else {
                            final String newLocal = text + (hashtagMode ? "HASHTAG" : "MENTION");
                            editText.setHint(newLocal);
                            editText.requestLayout();
                        }

                        // Marks that a size and shader pass is pending; the global layout listener
                        // consumes this flag once the new layout has been measured.
                        isDrawingMode = true;
                        autoResizeText();

                        AppLogger.log("AddStoryFragment", "hashtagEditText3 " + editText.getText());

                        editText.addTextChangedListener(textWatcher);
                    }
                };

                // Runs after every layout of the field. While a pass is pending it shrinks text
                // that overflows, grows text that is well under the width, and only when the size
                // settles fixes the color shader and vertical position.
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

                        // Width available for the glyphs: the maximum field width less the
                        // horizontal padding on both sides.
                        final float targetWidth = editText.getMaxWidth() - AndroidUtilities.dp(horizontalPaddingDp) * 2;

                        if (editText.getLayout().getLineCount() > 0) {
                            // Measured width of the single line plus the same padding, so a ratio
                            // of 1 means the text exactly fills the field.
                            final float realWidth = editText.getLayout().getLineWidth(0) + AndroidUtilities.dp(horizontalPaddingDp) * 2;

                            if (realWidth > 0) {
                                final float widthRation = targetWidth / realWidth;
                                // Below 1 the text overflows and is resized again. Above 1.3 it is
                                // resized upward, but only while the size is under the default of
                                // 40, so text never grows past its starting size. Between the two
                                // it is left as is, which stops the loop from oscillating.
                                if (widthRation < 1) {
                                    autoResizeText();
                                } else if (widthRation > 1.3 && textAttributes.textSizeInDp < defaultSize) {
                                    autoResizeText();
                                } else {
                                    // Clearing the flag here ends the resize loop; the shader is
                                    // built only now, because it depends on the final line bounds.
                                    if (isDrawingMode) {
                                        isDrawingMode = false;
                                        if (editText.getLayout().getLineCount() > 0) {
                                            final StoryTextAttributeObject.TextColorTypeEnum textColorType = textAttributes.textColorType;
                                            // The gradient spans the first line's bounds inset by
                                            // 8dp horizontally and 2dp vertically, matching the
                                            // field's padding, so the colors cover just the
                                            // glyphs.
                                            final Shader shader = textAttributes.getTextPaintShader(textColorType,
                                                    editText.getLayout().getLineLeft(0) + AndroidUtilities.dp(8),
                                                    editText.getLayout().getLineTop(0) + AndroidUtilities.dp(2),
                                                    editText.getLayout().getLineRight(0) - AndroidUtilities.dp(8),
                                                    editText.getLayout().getLineBottom(0) - AndroidUtilities.dp(2)
                                            );
                                            // A null shader means a plain color type; the shader
                                            // is removed and the text falls back to white.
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
                                        centerTextVertically2();

                                    }
                                }
                            }
                        } else {
                            // With no laid-out lines the shader is sized to the view bounds
                            // instead of a line.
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
                                centerTextVertically2();
                            }
                        }
                    }
                });

                // Hyphenation and break-strategy setters exist only from API 23; simple breaking
                // without hyphens keeps the measured line width stable for the resize loop.
                if (android.os.Build.VERSION.SDK_INT >= 23) {
                    editText.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE);
                    editText.setBreakStrategy(LineBreaker.BREAK_STRATEGY_SIMPLE);
                }

                editText.addTextChangedListener(textWatcher);

                watchTextChanges(editText, 250);

                editorOverlayLayout.addView(editText, LayoutHelper.createFrame(-2, -2, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
                editorOverlayLayout.setDelegate(new SizeNotifierFrameLayout.Delegate() {
                    @Override
                    public void onSizeChanged(int height, boolean fullscreen) {
                        // Height reserved for the suggestion row above the keyboard; the hashtag
                        // row gets an extra 4dp.
                        int inputRowHeight = hashtagMode ? AndroidUtilities.dp(hashtagRow.itemHeight) + AndroidUtilities.dp(4) : AndroidUtilities.dp(mentionSuggestionRow.itemHeight);
                        int h = AndroidUtilities.getAvailableHeight((Activity) AddStoryFragment.this.context, height, ScreenUtils.getScreenSize()) - editText.getPaddingTop() - inputRowHeight - AndroidUtilities.dp(bottomInset);
                        // Work is done only when the usable height actually changes, since the
                        // delegate fires on every size notification.
                        if (h != containerHeight) {
                            containerHeight = h;


                            // Both suggestion rows are pinned just above the bottom of the usable
                            // area, 16dp up, by setting their top margins to that height less
                            // their own height.
                            int padding = AndroidUtilities.getAvailableHeight((Activity) AddStoryFragment.this.context, height, ScreenUtils.getScreenSize()) - AndroidUtilities.dp(16);
                            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) hashtagRow.rootView.getLayoutParams();
                            lp.setMargins(0, padding - hashtagRow.rootView.getHeight(), 0, 0);

                            lp = (FrameLayout.LayoutParams) mentionSuggestionRow.rootView.getLayoutParams();
                            lp.setMargins(0, padding - mentionSuggestionRow.rootView.getHeight(), 0, 0);

                            centerTextVertically2();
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
                        // With no entity under edit, a new centered entity is created from a copy
                        // of the current attributes, and only when the text is non-empty.
                        if (editingEntityView == null) {
                            if (editText.getText().length() > 0) {
                                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                                StoryEntityView view = new StoryEntityView(ApplicationLoader.applicationContext);
                                final StoryTextAttributeObject myTextAttributes = textAttributes.clone();


                                // Underline spans are stripped from the stored text so they are
                                // not drawn on the placed entity.
                                myTextAttributes.spannableString = editText.getText();
                                UnderlineSpan[] spans = myTextAttributes.spannableString.getSpans(0, myTextAttributes.spannableString.length(), UnderlineSpan.class);
                                for (int i = 0; i < spans.length; i++) {
                                    myTextAttributes.spannableString.removeSpan(spans[i]);
                                }

                                view.setTextAttribute(myTextAttributes, hashtagMode);
                                layoutParams.gravity = Gravity.CENTER;
                                addEntity(view, layoutParams);
                            }
                        } else {

                            // Editing an existing entity: non-empty text updates it in place,
                            // while empty text deletes it from both the list and the layer,
                            // keeping the two in step.
                            if (editText.getText().length() > 0) {
                                editingEntityView.textAttribute.spannableString = editText.getText();
                                editingEntityView.textAttribute.layout = editText.getLayout();
                                UnderlineSpan[] spans = editingEntityView.textAttribute.spannableString.getSpans(0, editingEntityView.textAttribute.spannableString.length(), UnderlineSpan.class);
                                for (int i = 0; i < spans.length; i++) {
                                    editingEntityView.textAttribute.spannableString.removeSpan(spans[i]);
                                }
                                editingEntityView.setTextAttribute(editingEntityView.textAttribute, hashtagMode);
                                editingEntityView.requestLayout();
                                editingEntityView.setVisibility(View.VISIBLE);
                            } else {
                                entityViews.remove(editingEntityView);
                                entityLayer.removeView(editingEntityView);
                            }

                            // Cleared in both branches so the next confirm is treated as a new
                            // entity unless an edit is started again.
                            editingEntityView = null;
                        }
                    }
                });
            }
        }

        /**
         * Renders the paint and entity layers into a screen-sized ARGB bitmap, paint first so
         * entities sit on top. The bitmap is also kept in overlayBitmap.
         */
        private Bitmap getOverlayBitmap() {
            final Bitmap wrapperBitmap = Bitmap.createBitmap((int) ScreenUtils.getScreenWidth((Activity) AddStoryFragment.this.context), (int) ScreenUtils.getScreenHeight((Activity) AddStoryFragment.this.context), Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(wrapperBitmap);
            // Forces a layout at the current bounds so the layers draw with up-to-date positions.
            layout(getLeft(), getTop(), getRight(), getBottom());
            paintLayer.draw(canvas);
            entityLayer.draw(canvas);
            overlayBitmap = new BitmapDrawable(wrapperBitmap).getBitmap();
            return overlayBitmap;
        }

    }

}
