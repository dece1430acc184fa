package ir.velsavan.iptv.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.messenger.NotificationCenter;
import ir.jallavan.messenger.VideoEditedInfo;
import ir.jallavan.rghapp.PostSliderListener;
import ir.jallavan.rghapp.components.SizeNotifierFrameLayout;
import ir.jallavan.rghapp.rubinoPostSlider.VideoPlayerWrapper;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.UIView.OptionsRow;
import ir.velsavan.iptv.UIView.PinHolder;
import ir.velsavan.iptv.UIView.SliderView;
import ir.velsavan.iptv.UIView.StoryPlaceholderLayout;
import ir.velsavan.iptv.UIView.UI_rubinoSuggestionRow;
import ir.velsavan.iptv.helper.ScreenUtils;
import ir.velsavan.iptv.helper.StoryEntityView;
import ir.velsavan.iptv.helper.ToastHelper;
import ir.velsavan.iptv.helper.entity.StoryEntityHolder;
import ir.velsavan.iptv.model.StoryEntityItem;
import ir.velsavan.iptv.model.StoryQuizObject;
import ir.velsavan.iptv.model.StoryTextAttributeObject;
import ir.velsavan.iptv.story.ClockSticker;
import ir.velsavan.iptv.story.DateSticker;
import ir.velsavan.iptv.story.quiz.QuizSticker;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddStoryFragment extends PresenterFragment implements NotificationCenter.NotificationObserver, PostSliderListener {
    private static Pattern hashtagPattern;

    private int filterIndex = 0;

    private VideoPlayerWrapper videoPlayer;
    private DisposableObserver disposable;
    private GLSurfaceView glSurfaceView;
    private VideoEditedInfo videoEditedInfo;
    private float captureRotation;
    private boolean canAttach;
    int previewWidth;
    int previewHeight;
    int currentPage;
    private float lastScale;

    // Root canvas layer where text editor, paint surface, stickers and overlays are composed together.
    public class StoryCanvas extends FrameLayout {

        FrameLayoutPaint paintLayer;
        SizeNotifierFrameLayout contentLayout;

        private ImageView boldButton;
        ImageView alignButton;
        ImageView backgroundButton;
        private TextView fontButton;
        private EditText textEditor;
        private UI_rubinoSuggestionRow mentionSuggestionRow2;
        private UI_rubinoSuggestionRow hashtagSuggestionRow;
        private SliderView brushSlider;
        private SliderView brushSizeSlider;
        private boolean forceRelativeSize;
        StoryEntityView activeEntity;
        private OptionsRow pickerY;

        private DisposableObserver touchHelper;

        PinHolder colorPicker;

        public StoryTextAttributeObject textAttributes;
        private StoryEntityView editingEntityView;
        private boolean editingOverlay;
        private StoryEntityView pollEntity;
        private StoryEntityView questionEntity;
        private StoryEntityView emojiSliderEntity;

        public Map<Integer, StoryEntityHolder> stickerCache;

        SizeNotifierFrameLayout quizLayout;
        private StoryEntityView firstEntityView;
        private ImageView closeImage;
        private boolean hintShown;
        private int quizThemeIndex;
        int bottomInset = 40;
        int defaultPadding = AndroidUtilities.dp(2);
        int defaultTextSize = 25;
        public ArrayList<StoryLayerView> items;
        ArrayList<StoryEntityView> entityViews;
        private Animation entityAnimation;
        int containerHeight;
        public FrameLayout entityContainer;
        private int bottomPadding;
        int anchorHeight;
        private Animation fadeAnimation;

        private void showQuizEditor() {
            setEditingState(false);
            animateBottomLayer(false, false);
            hintShown = true;
            if (quizLayout == null) {
                if (ApplicationLoader.applicationContext == null) {
                    return;
                }

                quizLayout = new SizeNotifierFrameLayout(ApplicationLoader.applicationContext);

                quizLayout.setBackgroundColor(0x8A000000);
                // An empty listener makes the dim overlay consume taps, so the views underneath it
                // do not react while the quiz is being edited.
                quizLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Avoid being click through
                    }
                });
                addView(quizLayout, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

                // Half the status bar height is added as top padding, which keeps the check button
                // and theme button clear of the status bar.
                quizLayout.setPadding(0, AndroidUtilities.statusBarHeight / 2, 0, 0);
                quizLayout.setDelegate(new SizeNotifierFrameLayout.Delegate() {
                    @Override
                    public void onSizeChanged(int keyboardHeight, boolean isWidthGreater) {
                        // When the keyboard opens or closes, the quiz sticker is re-centered in
                        // the height that is still visible. The layout is requested only when the
                        // margin actually changes, which avoids a relayout loop.
                        if (firstEntityView != null) {
                            FrameLayout frame = firstEntityView.sticker;
                            int frameHeight = frame.getHeight();
                            int newTopMargin;
                            if (keyboardHeight > 0) {
                                newTopMargin = AndroidUtilities.getViewportHeight((Activity) AddStoryFragment.this.context, keyboardHeight, ScreenUtils.getScreenHeight()) / 2 - frameHeight / 2;
                            } else {
                                newTopMargin = AndroidUtilities.getViewportHeight((Activity) AddStoryFragment.this.context, 0, ScreenUtils.getScreenHeight()) / 2 - frameHeight / 2;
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
                quizLayout.addView(closeImage, LayoutHelper.createFrameWithMargins(48, 48, Gravity.TOP | Gravity.RIGHT, 0, 0, 0, 0));


            }
            // The quiz entity is created once and reused. When it already exists, it is taken out
            // of the canvas so it can be edited on the overlay, and any error from that removal is
            // ignored.
            if (firstEntityView == null) {
                firstEntityView = new StoryEntityView(AddStoryFragment.this.context);
                StoryEntityItem storyEntityItem = new StoryEntityItem();
                storyEntityItem.storyEntityType = StoryEntityItem.StoryEntityTypeEnum.quiz;
                StoryQuizObject quizObject = new StoryQuizObject();
                storyEntityItem.quizObject = quizObject;
                firstEntityView.setOrEditEntityItem(storyEntityItem);
            } else {
                try {
                    entityViews.remove(firstEntityView);
                    entityContainer.removeView(firstEntityView);
                } catch (Exception ex) {

                }
            }
            OnClickListener closeclickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming reverses the overlay steps: the border is restored, the sticker
                    // goes back into its entity view, the keyboard is hidden, and the entity is
                    // added to the canvas at the center.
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


            // The sticker is detached from its entity view because a view can have only one
            // parent, and it is added to quizLayout below.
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
            quizLayout.addView(changeThemeImageView, LayoutHelper.createFrameWithMargins(32, 32, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 8, 0, 0));

            final List<QuizSticker.QuizTheme> list = Arrays.asList(QuizSticker.QuizTheme.values());
            // indexOf returns -1 if the sticker's theme is not one of the enum values.
            quizThemeIndex = list.indexOf(firstEntityView.sticker.getTheme());
            changeThemeImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The theme index steps forward and wraps with the modulo, so with four themes
                    // it runs 0, 1, 2, 3, 0. The index is kept in bottomPadding, not in
                    // quizThemeIndex.
                    bottomPadding++;
                    bottomPadding = bottomPadding % list.size();
                    firstEntityView.sticker.startAnimation(entityAnimation);
                    firstEntityView.sticker.setTheme(list.get(bottomPadding).getThemeModel());
                }
            });


            LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);


            // The sticker is inserted at index 0 so that the check and theme buttons, added
            // earlier, draw above it.
            quizLayout.addView(quizSticker, 0, layoutParams);
            quizLayout.setVisibility(VISIBLE);
            // Focus goes to the sticker's default text field before the keyboard is shown, so that
            // field is the one that receives the typing.
            firstEntityView.sticker.getDefaultFocusEditText().requestFocus();
            AndroidUtilities.showKeyboard(firstEntityView.sticker.getDefaultFocusEditText());

        }

        // Opens the text editor for the given entity, or for a new text when none is given.
        private void showTextEditor(final StoryEntityView selectedEntityView) {
            setEditingState(false);
            animateBottomLayer(false, false);
            if (contentLayout == null) {
                setupOverlayViews();
            }


            // Only an entity that has text attributes is edited in place. It is hidden while the
            // editor shows a copy of it, and its attribute object is shared with the editor rather
            // than copied.
            if (selectedEntityView != null && selectedEntityView.textAttributeObject != null) {
                editingEntityView = selectedEntityView;
                editingEntityView.setVisibility(INVISIBLE);
                textEditor.setText(selectedEntityView.textAttributeObject.spannableString);
                textAttributes = selectedEntityView.textAttributeObject;

            } else {
                // A new text starts with scale 1, because an earlier edit may have shrunk the
                // editor to make a tall text fit.
                textEditor.setText("");
                textEditor.setScaleY(1f);
                textEditor.setScaleX(1f);
                textAttributes = new StoryTextAttributeObject(StoryTextAttributeObject.BackGroundType.none,
                        StoryTextAttributeObject.TextFontEnum.classic, StoryTextAttributeObject.TextAlignmentEnum.center, defaultTextSize, Color.WHITE, StoryTextAttributeObject.TextColorTypeEnum.simple);
            }

            {
                // The editor controls are synced to the attributes before the editor is shown, so
                // the slider, font label and buttons match the text being edited.
                onPaintColorChanged(textAttributes.color);
                textEditor.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textAttributes.textSizeInDp);
                // The slider covers text sizes from 10 to 40 dp, so the progress is (size - 10) /
                // 30. For example, the default of 25dp maps to 0.5.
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
            // The order of steps differs by type. Hashtags and mentions step through their own
            // color types, and the background is then derived from the chosen color. Clocks cycle
            // circular, textual simple, textual gray; dates cycle white, black, red. Post stickers
            // are only refreshed.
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

        private void updateFontControls() {
            // Neon, strong and modern fonts always use relative line sizing, so their short lines
            // are also scaled up in highlightEntities.
            forceRelativeSize = textAttributes.textFont == StoryTextAttributeObject.TextFontEnum.neon || textAttributes.textFont == StoryTextAttributeObject.TextFontEnum.strong || textAttributes.textFont == StoryTextAttributeObject.TextFontEnum.modern;
            if (textAttributes.textFont == StoryTextAttributeObject.TextFontEnum.neon || textAttributes.textFont == StoryTextAttributeObject.TextFontEnum.modern) {
                alignButton.setVisibility(GONE);
                backgroundButton.setVisibility(GONE);

                // Fonts with the size slider hidden are fixed at the middle progress, which is
                // 25dp.
                setTextSizeFromProgress(0.5f);
                brushSlider.rootView.setVisibility(INVISIBLE);
            } else if (textAttributes.textFont == StoryTextAttributeObject.TextFontEnum.classic || textAttributes.textFont == StoryTextAttributeObject.TextFontEnum.typewriter) {

                if (textAttributes.textFont == StoryTextAttributeObject.TextFontEnum.classic) {

                    brushSlider.rootView.setVisibility(VISIBLE);
                    // Classic keeps the size the user already chose; a progress of 0 is treated as
                    // unset and reset to the middle.
                    if (brushSlider.slider.getProgress() > 0)
                        setTextSizeFromProgress(brushSlider.slider.getProgress());
                    else {
                        setTextSizeFromProgress(0.5f);
                        brushSlider.setSliderProgress(0.5f);
                    }
                } else if (textAttributes.textFont == StoryTextAttributeObject.TextFontEnum.typewriter) {
                    // Typewriter always forces right alignment each time the controls are updated.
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

            // The gravity is applied last because the typewriter branch may have just changed the
            // alignment.
            textEditor.setGravity(StoryTextAttributeObject.getGravity(textAttributes));
        }

        // Switches to drawing mode and marks the brush button as active.
        private void enablePaintMode() {
            // The other tools are deactivated after the brush is set, and only then is the brush
            // button marked active, so that button stays the only active one.
            paintLayer.setPaintBrush();
            deactivateTools();

            boldButton.setActivated(true);
        }

        private void notifySelection(int x, int y, final int a) {
            // The color may arrive off the main thread, so the picker is only touched inside a
            // UI-thread task, and only if it still exists at that moment.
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
            // skip(1) drops the value emitted on subscription, so only real edits are passed on.
            // The mode argument is the debounce delay in milliseconds.
            Disposable subscription = RxTextView.textChanges(editText).skip(1)
                    .map(new Function<CharSequence, Object>() {
                        @Override
                        public Object apply(CharSequence charSequence) throws Exception {
                            return charSequence.toString().toLowerCase();
                        }
                    }).debounce(mode, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(text -> handleTagText(text));
            // The subscription is added to the fragment's composite, so it is disposed together
            // with the fragment's other subscriptions.
            AddStoryFragment.this.compositeDisposable.add(subscription);
        }

        // Parse hashtags/mentions in text, open the matching suggestion panel and scale the lines.
        private void highlightEntities() {

            // Remove all highlights before checking what entity is under the selection.
            Spannable selection = textEditor.getText();

            // Each pass starts from the default state, with the picker row shown, both suggestion
            // rows hidden and their lists emptied. A matching tag under the cursor then switches
            // one row back on.
            pickerY.rootView.setVisibility(VISIBLE);
            {
                mentionSuggestionRow2.setMentions(new ArrayList<>(), "", 0);
                hashtagSuggestionRow.setHashtags(new ArrayList<>(), "", 0);
            }
            mentionSuggestionRow2.rootView.setVisibility(GONE);
            hashtagSuggestionRow.rootView.setVisibility(GONE);
            if (selection.length() > 0) {
                // RelativeSizeSpans from the previous pass are dropped before the lines are
                // measured again, so scales do not stack from pass to pass.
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
                if (hashtagPattern == null) {
                    // The pattern is compiled once and cached in a static field, so every canvas
                    // shares it. It has four alternatives: a "/" command of 1 to 255 word
                    // characters (which may include "@") at the start or after whitespace; an "@"
                    // mention of 1 to 32 characters that is not glued to a preceding word
                    // character; a "#" tag of word characters and dots; and a "$" code of 3 to 8
                    // capital letters followed by a space, comma, period or end of text.
                    hashtagPattern = Pattern.compile("(^|\\s)/[a-zA-Z@\\d_]{1,255}|(^|\\s|[^a-zA-Z@\\d_])@[a-zA-Z\\d_]{1,32}|(^|\\s)#[\\w.]+|(^|\\s)\\$[A-Z]{3,8}([ ,.]|$)");
                }
                Matcher matcher = hashtagPattern.matcher(selection);
                while (matcher.find()) {
                    int start = matcher.start();
                    int end = matcher.end();
                    char startChar = selection.charAt(start);
                    if (startChar != '@' && startChar != '#' && startChar != '/' && startChar != '$') {
                        // The optional leading group of a match can take one character, either the
                        // whitespace or the non-word character before the sign. Advancing past it
                        // puts start on '@', '#', '/' or '$', so the span and its URL text begin
                        // with the sign. For example, in " #tag", start moves from the space to
                        // the '#'.
                        start++;
                    }
                    URLSpan url = null;
                    // Command matches starting with "/" get no span and never open a suggestion
                    // panel.
                    if (selection.charAt(start) != '/') {
                        url = new URLSpan(selection.subSequence(start, end).toString());
                    }
                    if (url != null) {
                        // Spans are only added here after all URLSpans were cleared above, so a
                        // tag that is edited away loses its highlight on the next pass.
                        selection.setSpan(url, start, end, 0);

                        int selectionStart = textEditor.getSelectionStart();
                        // The suggestion panel only opens for the tag that holds the cursor. The
                        // range is inclusive at both ends, so a cursor right after the last
                        // character still counts.
                        if (selectionStart >= start && selectionStart <= end) {
                            String url_text = url.getURL();
                            if (url_text.startsWith("#")) {
                                pickerY.rootView.setVisibility(GONE);
                                mentionSuggestionRow2.rootView.setVisibility(GONE);
                                hashtagSuggestionRow.rootView.setVisibility(VISIBLE);
                                // The panel's bottom edge sits 16dp above the visible area that is
                                // left once anchorHeight is taken off the screen height. Its top
                                // margin is that bottom edge minus the panel's current height.
                                int yBottom = AndroidUtilities.getViewportHeight((Activity) AddStoryFragment.this.context, anchorHeight, ScreenUtils.getScreenHeight()) - AndroidUtilities.dp(16);
                                {
                                    ((FrameLayout.LayoutParams) hashtagSuggestionRow.rootView.getLayoutParams()).setMargins(0, (yBottom - hashtagSuggestionRow.rootView.getHeight()), 0, 0);
                                    hashtagSuggestionRow.rootView.requestLayout();
                                }

                                // Any pending lookup is cancelled first, so only the latest tag
                                // under the cursor starts a fetch. The fetch runs only if 250ms
                                // pass without another change.
                                if (touchHelper != null) {
                                    touchHelper.dispose();
                                }

                                final int finalStart = start;
                                touchHelper = Observable.timer(250, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<Long>() {

                                    @Override
                                    public void onNext(Long o) {
                                        // The "#" is stripped before the text is sent, and
                                        // finalStart is passed along so the chosen suggestion can
                                        // replace the text from that offset.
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
                                int yBottom = AndroidUtilities.getViewportHeight((Activity) AddStoryFragment.this.context, anchorHeight, ScreenUtils.getScreenHeight()) - AndroidUtilities.dp(16);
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
                                        // The "@" is stripped the same way; finalStart marks where
                                        // the mention begins in the editor text.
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
                for (int a = 0; a < len; a++) {
                    int start = layout.getLineStart(a);
                    int end = layout.getLineEnd(a);
                    if (start != end) {
                        float width = layout.getLineWidth(a);
                        if (width > 0) {
                            // The scale stretches a short line toward the full layout width and is
                            // capped at 3. For example, a layout 600px wide with a 150px line
                            // gives 4, which is capped to 3; a 400px line gives 1.5.
                            float scale = (layout.getWidth() * 1.0f / width);
                            if (scale > 3) {
                                scale = 3;
                            }
                            // Lines that would only grow are left at their natural size, unless
                            // the font forces relative sizing (neon, strong or modern). Lines
                            // wider than the layout still shrink in every font.
                            if (scale >= 1 && !forceRelativeSize) {
                                continue;
                            }

                            selection.setSpan(new RelativeSizeSpan(scale), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                // When the text is taller than the container, the whole editor is scaled down from
                // its top edge so the text fits. For example, a container of 800 with text of 1000
                // gives a scale of 0.8. The content height is set to twice the text height so the
                // unscaled editor is not clipped before the scale applies.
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
                // The editor is centered vertically, using half of the leftover height as the top
                // margin, but it never sits closer to the top than bottomInset dp. For example, a
                // container of 1000 with text of 400 gives a margin of 300, unless 40dp is larger
                // than that.
                if (((containerHeight - textEditor.getLayout().getHeight()) / 2) > AndroidUtilities.dp(bottomInset)) {
                    ((FrameLayout.LayoutParams) textEditor.getLayoutParams()).setMargins(0, (containerHeight - textEditor.getLayout().getHeight()) / 2, 0, 0);
                } else {
                    ((FrameLayout.LayoutParams) textEditor.getLayoutParams()).setMargins(0, AndroidUtilities.dp(bottomInset), 0, 0);
                }

            } catch (Exception ignored) {

            }
        }

    }
}
