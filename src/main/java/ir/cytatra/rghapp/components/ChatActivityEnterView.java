/*
 * Implements the message composer bar of a chat screen. It holds an emoji toggle, the text field,
 * optional notify and attach buttons, and one 48dp action slot that switches between a microphone,
 * a send arrow and a clear button. Pressing and holding the mic drives voice recording through
 * RGHMediaHelper, whose listener callbacks are posted to the UI thread and switch the sliding
 * record panel and the lockable RecordCircle overlay on and off. A finished clip waits in a
 * preview strip until it is sent or deleted. Keyboard height reports from the parent
 * KeyboardAwareLayout size the emoji panel and an optional attached top panel. Text goes to
 * ChatManager in chunks, and edits go through an RxJava subscription. Several handlers call
 * delegate without a null check, so setDelegate and setChatInfo must run before the view receives
 * input.
 */
package ir.cytatra.rghapp.components;

import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.PowerManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;

import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.rghapp.components.ProgressView;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.helper.InputFilterHelper;
import ir.velsavan.iptv.logging.AppLogger;
import ir.velsavan.iptv.model.ChatObject;
import ir.velsavan.iptv.model.EditMessageOutput;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.ralbefen.messenger.manager.MessengerConfig;
import ir.ralbefen.messenger.manager.ChatManager;
import ir.jallavan.messenger.AndroidUtilities;
import ir.velsavan.iptv.ApplicationLoader;
import ir.cytatra.messenger.PendingCommand;
import ir.cytatra.rghapp.messenger.objects.AudioDraft;
import ir.jallavan.rghapp.messenger.objects.MessageObject;
import ir.jallavan.ui.ActionBar.ActionBar;
import ir.cytatra.ui.components.ClearDrawable;
import ir.jallavan.ui.Components.LayoutHelper;

import java.io.File;
import java.util.ArrayList;

import org.jallavan.messenger.Emoji;
import org.jallavan.messenger.RGHMediaHelper;
import androidx.core.os.BuildCompat;
import io.reactivex.observers.DisposableObserver;

/**
 * Implementing KeyboardDelegate is how onKeyboardHeightChanged receives reports once the
 * constructor registers with the parent layout. Implementing RGHAudioRecordListener lets the
 * recorder report start, progress and stop, and each of those callbacks posts its work through
 * AndroidUtilities.runOnUIThread before it touches any view.
 */
public class ChatActivityEnterView extends FrameLayout implements KeyboardAwareLayout.KeyboardDelegate, RGHMediaHelper.RGHAudioRecordListener {
    /**
     * Callbacks into the host screen. onTextSent gets the sent Editable for text, and null for
     * voice clips, keyboard-committed content and sends that carry only pending media.
     */
    public interface Delegate {
        void onTextSent(CharSequence text);

        /**
         * bigChange is true whenever setFieldText replaced the text. For typing it is before >
         * count + 1 || count - before > 2, so deleting two characters (before 2, count 0) or
         * pasting three (before 0, count 3) counts as big, while typing one character does not.
         */
        void onTextChanged(CharSequence text, boolean bigChange);

        void onTextChangeRequested(CharSequence text);

        void onSelectionChanged(int start, int end);

        void onTypingStarted();

        void onAttachClicked();

        void onEditSendStateChanged(boolean sending);

        void onPanelSwitch(int panel);

        void onAttachShown();

        void onAttachHidden();

        /**
         * The value is the parent layout height, minus emojiPadding while the soft keyboard is
         * hidden, as computed in updateHeight.
         */
        void onHeightChanged(int height);

        /**
         * Called with 1 when a recording starts and 0 when it stops or is cancelled. Some callers
         * reach it before the recorder has confirmed the change.
         */
        void onRecordStateChanged(int state);
    }

    /**
     * Set through setCaptionMode. While true, updateSendButtons keeps the send button up even with
     * an empty field, sendMessage still reports onTextSent(null) when there is no text, and
     * showPanel does not raise the keyboard unless forceShow is given.
     */
    private boolean hasPendingMedia;
    private Delegate delegate;
    private Activity activity;
    private KeyboardAwareLayout parentLayout;
    private BaseFragment alertHost;
    /**
     * Package-private target id for sends, voice clips and edits. It is assigned only by
     * setChatInfo, together with chatType.
     */
    String chatId;
    private ChatObject.ChatType chatType;

    private LinearLayout attachLayout;
    private FrameLayout recordPanel;
    private CaptionEditText inputField;
    private LinearLayout inputRow;
    private ImageView emojiButton;
    private ProgressView editProgress;
    private FrameLayout doneContainer;
    private ImageView doneButton;
    private ImageView clearButton;
    private FrameLayout actionContainer;
    private FrameLayout micContainer;
    private ImageView sendButton;
    private FrameLayout deleteLayout;
    private ImageView deleteButton;
    private RecordDot recordDot;
    private ClearDrawable progressDrawable;

    /**
     * -1 while no bottom panel is open. Otherwise it holds the mode passed to setPanelState(1,
     * mode), where 0 means the emoji panel.
     */
    private int panelState = -1;
    /**
     * 0 is normal editing. 1 makes the TextWatcher ignore changes entirely. 2 is set around emoji
     * insertion so onTextChanged still updates buttons but does not flag the text for a full emoji
     * re-scan, and afterTextChanged returns early.
     */
    private int textChangeMode;
    /**
     * Time of the last onTypingStarted call, used to send at most one typing notice per 5000 ms.
     * sendMessage resets it to 0 so the next keystroke after a send reports typing at once.
     */
    private long lastTypingTime;

    // Audio recording
    private ImageView micIcon;
    private RecordCircle recordCircle;
    /**
     * Path of the last accepted recording. A non-empty value makes sendMessage send that clip
     * instead of the text. recordStopped sets it to "" for rejected clips, and hideRecordPanel
     * sets it to null.
     */
    private String recordPath;
    /**
     * Length reported by recordStopped for the accepted clip. It is passed unchanged to
     * ChatManager.sendVoice.
     */
    private int recordDuration;
    /**
     * 1 while the recording UI is shown and 0 otherwise. setRecordingUi uses it to make repeated
     * calls with the same isRecording value do nothing.
     */
    private int recordState;
    private LinearLayout timerLayout;
    private View waveBackground;
    private Drawable playDrawable;
    private Drawable pauseDrawable;
    private SeekBar seekBar;
    private ImageView playButton;
    private TextView timerText;
    private MessageObject replyingMessage;
    private TextView durationText;
    /**
     * Set by onDestroy so that a focusRunnable still queued on the UI thread stops without
     * touching the field.
     */
    private boolean released;
    /**
     * Starts true so that updateSendButtons applies its first states without animation until
     * onResume clears the flag.
     */
    private boolean paused = true;

    private ImageView notifyButton;
    /**
     * Toggled by the notify button. The drawable shown is the inverse: true shows
     * notify_members_off and the "will not be notified" toast.
     */
    private boolean notifyMembers;
    /**
     * When true, the notify button is shown, updateRightMargin reserves 98dp instead of 50dp, and
     * typing notifications are suppressed.
     */
    private boolean notifyVisible;

    public ImageView getAttachButton() {
        return attachButton;
    }

    private ImageView attachButton;
    /**
     * Together with pendingCommand, a non-null value keeps the send button visible for empty text
     * and makes setEditingMessage return without entering edit mode. hideRecordPanel clears both.
     */
    private AudioDraft pendingDraft;
    private PendingCommand pendingCommand;

    /**
     * Sends the text as one or more messages and returns false only when the trimmed text is
     * empty. The loop counts line breaks and characters since the last flush, and sends a chunk
     * when the 128th line break or the 4096th character is reached, or at the last character. For
     * 5000 characters without line breaks, the first flush happens at a = 4095 with substring(0,
     * 4096), and the remaining 904 characters are sent at the end.
     */
    public boolean sendText(CharSequence charSequence) {

        // AndroidUtilities.getTrimmedString does the trimming. If nothing is left, false tells
        // sendMessage that no text was sent, so it can fall back to pending media.
        CharSequence message = AndroidUtilities.getTrimmedString(charSequence);
        StringBuilder sb = new StringBuilder(message);
        if (sb.length() == 0) {
            return false;
        }

        int count = 0;
        int countSrv = 0;
        for (int a = 0; a < sb.length(); a++) {
            char ch = sb.charAt(a);
            if (ch == '\n' || ch == '\r') {
                count++;
            }
            countSrv++;
            // Both counters reset after each flush. The newline limit therefore applies per chunk,
            // and the newline that crosses it goes into the chunk it closes.
            if (count > 127 || countSrv > 4095 || a == sb.length() - 1) {
                // The bounds a - countSrv + 1 to a + 1 cover exactly the countSrv characters seen
                // since the previous flush. Each chunk is trimmed again, so a chunk made only of
                // whitespace is skipped instead of being sent empty.
                String srt = "" + AndroidUtilities.getTrimmedString(sb.substring(a - countSrv + 1, a + 1));

                AppLogger.log("sending Messa", "send messs");
                if (srt.length() > 0) {
                    // The reply target goes only on the first non-empty chunk and is cleared right
                    // after, so the later pieces of a long message go out as plain messages.
                    ChatManager.getInstance().sendMessage(srt, chatId, chatType, null, replyingMessage, null, null, null);
                    replyingMessage = null;
                }
                count = 0;
                countSrv = 0;
            }
        }
        return true;
    }

    /**
     * Submits the current field text as the new content of editingMessage and does nothing outside
     * edit mode. setDoneButtonVisible(true, true) swaps the done icon for the progress view and
     * disables the container, so a second tap cannot resubmit while the request runs.
     */
    public void sendEdit() {
        if (editingMessage != null) {
            delegate.onEditSendStateChanged(true);
            setDoneButtonVisible(true, true);
            // Any earlier edit subscription is disposed so that only the newest request can end
            // edit mode.
            if (sendSubscription != null) {
                sendSubscription.dispose();
            }
            // Concatenating with "" turns the Editable into a plain String snapshot before it is
            // handed to ChatManager.
            sendSubscription = ChatManager.getInstance().editMessage(chatId, editingMessage, "" + inputField.getText()).subscribeWith(new DisposableObserver<MessangerOutput<EditMessageOutput>>() {
                @Override
                public void onNext(MessangerOutput<EditMessageOutput> editMessageOutputMessangerOutput) {
                    // A successful result leaves edit mode through setEditingMessage(null, false),
                    // which restores the normal button row and empties the field.
                    setEditingMessage(null, false);
                }

                @Override
                public void onError(Throwable e) {
                    // Errors take the same exit as success, so the bar returns to normal composing
                    // either way.
                    setEditingMessage(null, false);
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * Stores the message that the next text send replies to. Passing null clears it, and sendText
     * clears it by itself after the first chunk goes out.
     */
    public void setReplyingMessageObject(MessageObject messageObject) {
        if (messageObject != null) {
            replyingMessage = messageObject;
        } else {
            replyingMessage = messageObject;
        }
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Passes the caption to CaptionEditText. A non-null caption makes updateSendButtons show the
     * clear button instead of send.
     */
    public void setCaption(String caption) {
        if (inputField != null) {
            inputField.setCaption(caption);
            updateSendButtons(true);
        }
    }

    /**
     * Selects from start to the end of the current text, not a single cursor position.
     */
    public void setSelection(int start) {
        if (inputField == null) {
            return;
        }
        inputField.setSelection(start, inputField.length());
    }

    public int getCursorPosition() {
        if (inputField == null) {
            return 0;
        }
        return inputField.getSelectionStart();
    }

    public MessageObject getEditingMessageObject() {
        return editingMessage;
    }

    /**
     * The attached panel is clipped to its own layout height plus the 2dp top inset. While it is
     * translated downward during show and hide animations, the part below that line is cut off
     * instead of being drawn over the input row.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (child == panelView) {
            canvas.save();
            canvas.clipRect(0, 0, getMeasuredWidth(), child.getLayoutParams().height + AndroidUtilities.dp(2));
        }
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (child == panelView) {
            canvas.restore();
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int y;
        // The background starts at the panel's current translation, so the shadow and fill slide
        // with the panel. Without a visible panel they start at the top edge.
        if (panelView != null && panelView.getVisibility() == VISIBLE) {
            y = (int) panelView.getTranslationY();
        } else {
            y = 0;
        }

        // The shadow drawable occupies its intrinsic height at the top, and the compose paint
        // fills everything below it down to the bottom edge.
        int topBackgroundHeight = Theme.composeShadowDrawable.getIntrinsicHeight();
        Theme.composeShadowDrawable.setBounds(0, y, getMeasuredWidth(), y + topBackgroundHeight);
        Theme.composeShadowDrawable.draw(canvas);
        canvas.drawRect(0, y + topBackgroundHeight, getMeasuredWidth(), getMeasuredHeight(), Theme.composeBackgroundPaint);
    }

    /**
     * During recording the parent is asked not to intercept touches, so a horizontal cancel drag
     * or vertical lock drag over a scrolling parent stays with the mic.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (isRecording) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Set when a delayed keyboard request is in progress. onKeyboardHeightChanged clears it once
     * the keyboard reports a height, which ends the focusRunnable retries.
     */
    private boolean focusRequested;
    /**
     * Requests focus and shows the keyboard, then reschedules itself 100 ms later. It keeps
     * retrying until the keyboard becomes visible, focusRequested is cleared, a hardware keyboard
     * or multi-window mode is in use, or onDestroy sets released.
     */
    private Runnable focusRunnable = new Runnable() {
        @Override
        public void run() {
            if (released) {
                return;
            }
            if (inputField != null && focusRequested && !keyboardVisible && !AndroidUtilities.usingHardwareInput && !AndroidUtilities.isInMultiwindow) {
                inputField.requestFocus();
                AndroidUtilities.showKeyboard(inputField);

                // Cancelling before reposting keeps at most one pending copy of the runnable in
                // the queue.
                AndroidUtilities.cancelRunOnUIThread(focusRunnable);
                AndroidUtilities.runOnUIThread(focusRunnable, 100);
            }
        }
    };

    /**
     * Builds the whole composer tree in code. The isChat flag adds the attach and notify row and a
     * 50dp right margin for the field. The constructor registers this view as the parent's
     * keyboard delegate and adds RecordCircle to the parent layout, not to this view.
     */
    @SuppressLint("ClickableViewAccessibility")
    public ChatActivityEnterView(Activity context, KeyboardAwareLayout parent, BaseFragment fragment, boolean isChat) {
        super(context);

        new Runnable() {
            @Override
            public void run() {
                if (delegate != null) {
                    delegate.onPanelSwitch(0);
                }
            }
        };

        setFocusable(true);

        setFocusableInTouchMode(true);
        setWillNotDraw(false);

        activity = context;
        alertHost = fragment;
        parentLayout = parent;

        // From here on, keyboard height reports arrive in onKeyboardHeightChanged. onDestroy
        // removes the registration.
        parentLayout.setDelegate(this);

        // The activity window is forced out of fullscreen mode before any child views are built.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // With sendByEnter off, Enter inserts a newline. Only Ctrl+Enter from a hardware keyboard
        // sends, through the key listener below.
        sendByEnter = false;
        inputRow = new LinearLayout(context);
        inputRow.setOrientation(LinearLayout.HORIZONTAL);
        // The row is forced left-to-right, so the emoji button stays left and the action slot
        // stays right even in right-to-left locales.
        inputRow.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        // The 2dp top margin matches the inset used by updateTopMargin and by the panel clip in
        // drawChild.
        addView(inputRow, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP, 0, 2, 0, 0));

        FrameLayout frameLayout = new FrameLayout(context);
        // With zero width and weight 1, this frame takes all the row width not used by the 48dp
        // action and done slots.
        inputRow.addView(frameLayout, LayoutHelper.createLinear(0, LayoutParams.WRAP_CONTENT, 1.0f));

        emojiButton = new ImageView(context);
        emojiButton.setColorFilter(new PorterDuffColorFilter(0xffa8a8a8, PorterDuff.Mode.MULTIPLY));
        emojiButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        emojiButton.setPadding(0, AndroidUtilities.dp(1), 0, 0);
        updateEmojiIcon();
        frameLayout.addView(emojiButton, LayoutHelper.createFrame(48, 48, Gravity.LEFT | Gravity.BOTTOM, 3, 0, 0, 0));
        // When the emoji panel is already shown in emoji mode, the button switches back to the
        // keyboard. Otherwise it opens the panel in mode 0 and tells it whether the field holds
        // text that does not start with "@gif".
        emojiButton.setOnClickListener(v -> {
            if (isEmojiPanelShown() && panelState == 0) {
                requestFieldFocus();
            } else {
                setPanelState(1, 0);
                emojiPanel.setHasText(inputField.length() > 0 && !inputField.getText().toString().startsWith("@gif"));
            }
        });

        // CaptionEditText subclass that advertises GIF and image MIME types to the input method.
        // When the keyboard commits such content, it forwards selection changes and closes the
        // emoji panel on touch.
        inputField = new CaptionEditText(context) {
            @Override
            public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
                final InputConnection ic = super.onCreateInputConnection(editorInfo);
                EditorInfoCompat.setContentMimeTypes(editorInfo, new String[]{"image/gif", "image/*", "image/jpg", "image/png"});
                // The commit callback runs when the keyboard inserts rich content. Returning false
                // after a failed permission request tells the keyboard that the content was not
                // accepted.
                return InputConnectionCompat.createWrapper(ic, editorInfo, (inputContentInfo, flags, opts) -> {
                    // Flag bit 1 is InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION.
                    // On API 25 and later, read access must be requested before the content URI
                    // can be opened.
                    if (BuildCompat.isAtLeastNMR1() && (flags & 1) != 0) {
                        try {
                            inputContentInfo.requestPermission();
                        } catch (Exception e) {
                            return false;
                        }
                    }
                    inputContentInfo.getDescription().hasMimeType("image/gif");
                    if (delegate != null) {
                        // Accepted content is reported like a media send, with null text.
                        delegate.onTextSent(null);
                    }
                    return true;
                });
            }

            @Override
            protected void onSelectionChanged(int selStart, int selEnd) {
                super.onSelectionChanged(selStart, selEnd);
                if (delegate != null) {
                    delegate.onSelectionChanged(selStart, selEnd);
                }
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // When the emoji panel is open, touching the field closes it on ACTION_DOWN. With
                // a hardware keyboard, state 0 also clears emojiPadding. Otherwise state 2 keeps
                // the padding so the layout does not jump before the soft keyboard takes its
                // place.
                if (isEmojiPanelShown()) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (AndroidUtilities.usingHardwareInput) {
                            setPanelState(0, 0);
                        } else {
                            setPanelState(2, 0);
                        }
                        requestFieldFocus();
                    }
                }
                // Exceptions from the framework touch handling are swallowed, and the event is
                // then reported as not handled.
                try {
                    return super.onTouchEvent(event);
                } catch (Exception e) {
                }
                return false;
            }
        };
        // Relays CaptionEditText's change requests to the host together with the current text.
        inputField.setDelegate(() -> {
            if (delegate != null) {
                delegate.onTextChangeRequested(inputField.getText());
            }
        });

        updateHint();
        // IME_FLAG_NO_EXTRACT_UI stops a landscape keyboard from covering the screen with its
        // full-screen extract editor.
        inputField.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        inputField.setInputType(inputField.getInputType() | EditorInfo.TYPE_TEXT_FLAG_CAP_SENTENCES | EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE);
        inputField.setSingleLine(false);
        // The field grows up to 4 lines and then scrolls. Bottom gravity keeps the text next to
        // the buttons as it grows.
        inputField.setMaxLines(4);
        inputField.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        inputField.setGravity(Gravity.BOTTOM);
        inputField.setPadding(0, AndroidUtilities.dp(11), 0, AndroidUtilities.dp(12));
        inputField.setBackgroundDrawable(null);
        inputField.setTextColor(0xff000000);
        inputField.setHintColor(0xffb2b2b2);
        inputField.setHintTextColor(0xffb2b2b2);

        // The right margin starts at 50dp in chat mode to clear the attach button, and at 2dp
        // otherwise. updateRightMargin changes it later as buttons come and go.
        frameLayout.addView(inputField, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM, 52, 0, isChat ? 50 : 2, 0));
        inputField.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_BACK && !keyboardVisible && isEmojiPanelShown()) {
                    if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                        setPanelState(0, 0);
                    }
                    return true;
                } else if (i == KeyEvent.KEYCODE_ENTER && (ctrlPressed || sendByEnter) && keyEvent.getAction() == KeyEvent.ACTION_DOWN && editingMessage == null) {
                    sendMessage();
                    return true;
                } else if (i == KeyEvent.KEYCODE_CTRL_LEFT || i == KeyEvent.KEYCODE_CTRL_RIGHT) {
                    ctrlPressed = keyEvent.getAction() == KeyEvent.ACTION_DOWN;
                    return true;
                }
                return false;
            }

            boolean ctrlPressed = false;
        });
        inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The keyboard's Send action always sends, even in edit mode, because this branch
                // does not check editingMessage.
                if (i == EditorInfo.IME_ACTION_SEND) {
                    sendMessage();
                    return true;
                }
                // A hardware Enter arrives as IME_NULL with a KeyEvent. It sends under the same
                // Ctrl or sendByEnter rule as the key listener.
                if (keyEvent != null && i == EditorInfo.IME_NULL) {
                    if ((ctrlPressed || sendByEnter) && keyEvent.getAction() == KeyEvent.ACTION_DOWN && editingMessage == null) {
                        sendMessage();
                        return true;
                    }
                    if (i == KeyEvent.KEYCODE_CTRL_LEFT || i == KeyEvent.KEYCODE_CTRL_RIGHT) {
                        ctrlPressed = keyEvent.getAction() == KeyEvent.ACTION_DOWN;
                        return true;
                    }
                }
                return false;
            }

            boolean ctrlPressed = false;
        });

        inputField.addTextChangedListener(new TextWatcher() {
            // Set when a multi-character insertion is seen, so that afterTextChanged re-renders
            // emoji once the Editable is settled.
            boolean processChange = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Mode 1 skips all bookkeeping, including button updates and typing notices.
                if (textChangeMode == 1) {
                    return;
                }

                updateSendButtons(true);
                // The trimmed copy is used only for the typing check, so whitespace alone does not
                // count as typing.
                CharSequence message = AndroidUtilities.getTrimmedString(charSequence.toString());
                // Programmatic text set through setFieldText is not reported here, because
                // setFieldText reports it once itself.
                if (delegate != null && !suppressTextEvents) {
                    delegate.onTextChanged(charSequence, before > count + 1 || count - before > 2);
                }
                // A net gain of more than one character, as from a paste, flags a full emoji
                // re-scan. Emoji insertion in mode 2 already supplies rendered spans and is
                // excluded.
                if (textChangeMode != 2 && (before != count && (count - before) > 1)) {
                    processChange = true;
                }

                // A typing notice is sent only when not editing, the notify button is hidden, the
                // trimmed text is non-empty, at least 5000 ms have passed since the last notice,
                // and the change came from the user.
                if (editingMessage == null && !notifyVisible && message.length() != 0 && lastTypingTime < System.currentTimeMillis() - 5000 && !suppressTextEvents) {
                    lastTypingTime = System.currentTimeMillis();
                    if (delegate != null) {
                        delegate.onTypingStarted();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Modes 1 and 2 skip both the send-on-Enter check and the emoji re-render.
                if (textChangeMode != 0) {
                    return;
                }
                // With sendByEnter, a trailing newline typed by a soft keyboard triggers the send.
                if (sendByEnter && editable.length() > 0 && editable.charAt(editable.length() - 1) == '\n' && editingMessage == null) {
                    sendMessage();
                }

                if (processChange) {
                    // Existing ImageSpans are removed first so that replaceEmoji renders the whole
                    // text again at 20dp without stacking spans on emoji that were already
                    // converted.
                    ImageSpan[] spans = editable.getSpans(0, editable.length(), ImageSpan.class);
                    for (int i = 0; i < spans.length; i++) {
                        editable.removeSpan(spans[i]);
                    }
                    Emoji.replaceEmoji(editable, inputField.getPaint().getFontMetricsInt(), AndroidUtilities.dp(20), false);
                    processChange = false;
                }
            }
        });

        if (isChat) {
            // Right-aligned row for the notify and attach buttons. updateSendButtons shows it
            // while the field is empty and shrinks it away when text appears.
            attachLayout = new LinearLayout(context);
            attachLayout.setOrientation(LinearLayout.HORIZONTAL);
            attachLayout.setEnabled(false);
            // A pivot of 48dp is the row's right edge when only the 48dp attach button is shown,
            // so the scaleX animations collapse it toward the action slot.
            attachLayout.setPivotX(AndroidUtilities.dp(48));
            frameLayout.addView(attachLayout, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, 48, Gravity.BOTTOM | Gravity.RIGHT));

            notifyButton = new ImageView(context);
            notifyButton.setImageResource(notifyMembers ? R.drawable.notify_members_off : R.drawable.notify_members_on);
            notifyButton.setColorFilter(new PorterDuffColorFilter(0xffa8a8a8, PorterDuff.Mode.MULTIPLY));
            notifyButton.setScaleType(ImageView.ScaleType.CENTER);
            // The visibility is read once here from notifyVisible. Later changes to the flag
            // affect margins and typing notices but not this button.
            notifyButton.setVisibility(notifyVisible ? VISIBLE : GONE);
            attachLayout.addView(notifyButton, LayoutHelper.createLinear(48, 48));
            notifyButton.setOnClickListener(new OnClickListener() {

                private Toast notifyToast;

                @Override
                public void onClick(View view) {

                    notifyMembers = !notifyMembers;
                    notifyButton.setImageResource(notifyMembers ? R.drawable.notify_members_off : R.drawable.notify_members_on);
                    try {
                        if (notifyToast != null) {
                            notifyToast.cancel();
                        }
                    } catch (Exception e) {
                    }
                    if (notifyMembers) {
                        notifyToast = Toast.makeText(activity, "Members will not be notified when you post", Toast.LENGTH_SHORT);
                        notifyToast.show();
                    } else {
                        notifyToast = Toast.makeText(activity, "Members will be notified when you post", Toast.LENGTH_SHORT);
                        notifyToast.show();
                    }
                    updateHint();
                }
            });
            attachButton = new ImageView(context);
            attachButton.setColorFilter(new PorterDuffColorFilter(0xffa8a8a8, PorterDuff.Mode.MULTIPLY));
            attachButton.setImageResource(R.drawable.ic_ab_attach);
            attachButton.setScaleType(ImageView.ScaleType.CENTER);
            attachLayout.addView(attachButton, LayoutHelper.createLinear(48, 48));
            // Attach taps go straight to the host, with no null check on delegate.
            attachButton.setOnClickListener(view -> {
                delegate.onAttachClicked();
            });
        }

        // Preview strip for a finished recording. It is laid over the field in the same 48dp band,
        // and being clickable and focusable it keeps taps from reaching the field below. It starts
        // GONE because pendingDraft is still null here.
        deleteLayout = new FrameLayout(context);
        deleteLayout.setVisibility(pendingDraft == null ? View.GONE : View.VISIBLE);
        deleteLayout.setBackgroundColor(0xffffffff);
        deleteLayout.setFocusable(true);
        deleteLayout.setFocusableInTouchMode(true);
        deleteLayout.setClickable(true);
        frameLayout.addView(deleteLayout, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, 48, Gravity.BOTTOM));
        deleteButton = new ImageView(context);
        deleteButton.setScaleType(ImageView.ScaleType.CENTER);
        deleteButton.setImageResource(R.drawable.ic_ab_delete);
        deleteButton.setColorFilter(new PorterDuffColorFilter(0xff737373, PorterDuff.Mode.MULTIPLY));
        deleteLayout.addView(deleteButton, LayoutHelper.createFrame(48, 48));
        // Discards the recorded clip. It stops playback, detaches the seek bar listener, deletes
        // the file at the recorder's recordingPath, fades the strip out through hideRecordPanel,
        // and brings the mic back. recordStopped also triggers it for clips that are too short.
        deleteButton.setOnClickListener(view -> {
            RGHMediaHelper.getInstance().destroyPlayingAudio();
            seekBar.setOnSeekBarChangeListener(null);
            File file = new File(RGHMediaHelper.getInstance().recordingPath);
            if (file.exists()) {
                file.delete();
            }
            hideRecordPanel();
            updateSendButtons(true);
        });

        waveBackground = new View(context);
        waveBackground.setBackgroundDrawable(Theme.createRoundRectDrawable(AndroidUtilities.dp(16), 0xff559ee3));
        // The 48dp left margin leaves room for the delete button. The rounded blue bar is the
        // backdrop for the seek bar and play button.
        deleteLayout.addView(waveBackground, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, 36, Gravity.CENTER_VERTICAL | Gravity.LEFT, 48, 0, 0, 0));
        seekBar = new SeekBar(context);
        seekBar.getProgressDrawable().setColorFilter(0xffffffff, PorterDuff.Mode.SRC_IN);
        seekBar.getThumb().setColorFilter(0xffffffff, PorterDuff.Mode.SRC_IN);
        deleteLayout.addView(seekBar, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, 32, Gravity.CENTER_VERTICAL | Gravity.LEFT, 75, 0, 20, 0));
        playDrawable = Theme.createSelectorDrawable(context, R.drawable.s_play, 0xffffffff, 0xffd9eafb);
        pauseDrawable = Theme.createSelectorDrawable(context, R.drawable.s_pause, 0xffffffff, 0xffd9eafb);
        playButton = new ImageView(context);
        playButton.setImageDrawable(playDrawable);
        playButton.setScaleType(ImageView.ScaleType.CENTER);
        deleteLayout.addView(playButton, LayoutHelper.createFrame(48, 48, Gravity.LEFT | Gravity.BOTTOM, 48, 0, 0, 0));
        // Play state comes from the static RGHMediaHelper.isPlayingRecordedAudio. The completion
        // callback passed to playRecordedAudio switches the icon back to play when playback ends.
        playButton.setOnClickListener(view -> {
            if (!RGHMediaHelper.isPlayingRecordedAudio) {
                playButton.setImageDrawable(pauseDrawable);
                RGHMediaHelper.getInstance().playRecordedAudio(seekBar, () -> {
                    playButton.setImageDrawable(playDrawable);
                });
            } else {
                playButton.setImageDrawable(playDrawable);
                RGHMediaHelper.getInstance().pausePlayingAudio();
            }
        });

        durationText = new TextView(context);
        durationText.setTextColor(0xffffffff);
        durationText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        deleteLayout.addView(durationText, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT, 0, 0, 13, 0));
        // Bar that slides in over the field while recording. It consumes every touch so nothing
        // behind it reacts during the gesture.
        recordPanel = new FrameLayout(context);
        recordPanel.setVisibility(GONE);
        recordPanel.setBackgroundColor(0xffffffff);
        frameLayout.addView(recordPanel, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, 48, Gravity.BOTTOM));
        recordPanel.setOnTouchListener((v, event) -> true);
        // The slide-to-cancel hint. During a drag the mic touch handler moves its leftMargin from
        // the 30dp rest value and fades it.
        slideLayout = new LinearLayout(context);
        slideLayout.setOrientation(LinearLayout.HORIZONTAL);

        recordPanel.addView(slideLayout, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER, 30, 0, 0, 0));
        slideArrow = new ImageView(context);
        slideArrow.setImageResource(R.drawable.slidearrow);
        slideArrow.setColorFilter(new PorterDuffColorFilter(0xff999999, PorterDuff.Mode.MULTIPLY));
        slideLayout.addView(slideArrow, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL, 0, 1, 0, 0));
        slideHint = new TextView(context);
        slideHint.setText("برای لغو بکشید");
        slideHint.setTextColor(0xff999999);
        slideHint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        slideLayout.addView(slideHint, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL, 6, 0, 0, 0));

        // Tap target shown only after the recording is locked, when its alpha is animated to 1.
        // Tapping it stops the recorder with false, as on the slide-away cancel path, while the
        // release and lock-send paths pass true.
        cancelText = new TextView(context);
        cancelText.setText("لغو");
        cancelText.setTextColor(0xff3a8ccf);
        cancelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        cancelText.setGravity(Gravity.CENTER);
        cancelText.setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
        cancelText.setAlpha(0.0f);
        cancelText.setPadding(AndroidUtilities.dp(36), 0, 0, 0);
        cancelText.setOnClickListener(view -> {
            delegate.onRecordStateChanged(0);
            RGHMediaHelper.getInstance().stopRecording(false);
            isRecording = false;
            setRecordingUi();
        });

        recordPanel.addView(cancelText, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0));
        // Holds the blinking dot and the elapsed-time text at the left of the record panel.
        timerLayout = new LinearLayout(context);
        timerLayout.setOrientation(LinearLayout.HORIZONTAL);
        timerLayout.setPadding(AndroidUtilities.dp(13), 0, 0, 0);
        timerLayout.setBackgroundColor(0xffffffff);
        recordPanel.addView(timerLayout, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        recordDot = new RecordDot(context);

        timerLayout.addView(recordDot, LayoutHelper.createLinear(11, 11, Gravity.CENTER_VERTICAL, 0, 1, 0, 0));
        timerText = new TextView(context);
        timerText.setTextColor(0xff4d4c4b);
        timerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        timerLayout.addView(timerText, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL, 6, 0, 0, 0));

        {
            // The mic, clear and send views share this one 48x48 slot. updateSendButtons fades
            // them in and out with scale and alpha.
            actionContainer = new FrameLayout(context);
            inputRow.addView(actionContainer, LayoutHelper.createLinear(48, 48, Gravity.BOTTOM));
            micContainer = new FrameLayout(context);
            micContainer.setBackgroundColor(0xffffffff);
            micContainer.setSoundEffectsEnabled(false);
            actionContainer.addView(micContainer, LayoutHelper.createFrame(48, 48));

            micContainer.setOnTouchListener((view, motionEvent) -> {
                // A quick tap on a locked recording stops and sends it through
                // stopRecording(true). Otherwise the press only schedules startRecordRunnable
                // after 150 ms, so a tap shorter than that never starts the recorder.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                    if (recordCircle.isLocked()) {
                        if (recordActive) {
                            recordStartX = -1;
                            delegate.onRecordStateChanged(0);
                            RGHMediaHelper.getInstance().stopRecording(true);
                            isRecording = false;
                            setRecordingUi();
                        }
                        return false;
                    }
                    pressPending = true;
                    AndroidUtilities.runOnUIThread(startRecordRunnable, 150);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    // Lifting the finger does nothing while locked or while a preview is shown.
                    // Before the delayed start has run, it just cancels that start. After it, it
                    // stops the recorder and keeps the clip.
                    if (recordCircle.isLocked() || deleteLayout.getVisibility() == View.VISIBLE) {
                        return false;
                    }
                    if (pressPending) {
                        AndroidUtilities.cancelRunOnUIThread(startRecordRunnable);
                    } else {
                        recordStartX = -1;
                        delegate.onRecordStateChanged(0);
                        RGHMediaHelper.getInstance().stopRecording(true);
                        isRecording = false;
                        setRecordingUi();
                    }
                } else if (isRecording && motionEvent.getAction() == MotionEvent.ACTION_MOVE) {

                    float x = motionEvent.getX();
                    float y = motionEvent.getY();
                    if (recordCircle.isLocked()) {
                        return false;
                    }
                    // handleMove returns 2 once the finger has moved 57dp above where the drag
                    // began. The lock animation then returns the circle to rest, hides the slide
                    // hint and brings in the cancel text.
                    if (recordCircle.handleMove(y) == 2) {
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.playTogether(
                                ObjectAnimator.ofFloat(recordCircle, "lockAnimatedTranslation", recordCircle.startY),
                                ObjectAnimator.ofFloat(slideLayout, "alpha", 0),
                                ObjectAnimator.ofFloat(slideLayout, "translationY", AndroidUtilities.dp(20)),
                                ObjectAnimator.ofFloat(cancelText, "alpha", 1),
                                ObjectAnimator.ofFloat(cancelText, "translationY", -AndroidUtilities.dp(20), 0));
                        animatorSet.setInterpolator(new DecelerateInterpolator());
                        animatorSet.setDuration(150);
                        animatorSet.start();
                        return false;
                    }


                    // x is still relative to micContainer here, so dragging further left than
                    // cancelDistance from the mic cancels and discards the recording.
                    if (x < -cancelDistance) {
                        delegate.onRecordStateChanged(0);
                        RGHMediaHelper.getInstance().stopRecording(false);
                        isRecording = false;
                        setRecordingUi();
                    }

                    // Adding micContainer's x turns the finger position into the parent's
                    // coordinates, so it can be compared with slideLayout's x position.
                    x = x + micContainer.getX();
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) slideLayout.getLayoutParams();
                    if (recordStartX != -1) {
                        // The hint follows the finger, and its alpha is 1 + dx / cancelDistance
                        // clamped to 0..1. With cancelDistance 80dp and the finger 40dp left of
                        // where tracking began, alpha is 0.5.
                        float dx = (x - recordStartX);
                        params.leftMargin = AndroidUtilities.dp(30) + (int) dx;
                        slideLayout.setLayoutParams(params);
                        float alpha = 1.0f + dx / cancelDistance;
                        if (alpha > 1) {
                            alpha = 1;
                        } else if (alpha < 0) {
                            alpha = 0;
                        }
                        slideLayout.setAlpha(alpha);
                    }

                    // Tracking starts only once the finger comes within 30dp of the hint's right
                    // edge, so small moves near the mic do not shift the hint.
                    if (x <= slideLayout.getX() + slideLayout.getWidth() + AndroidUtilities.dp(30)) {
                        if (recordStartX == -1) {
                            recordStartX = x;
                            // cancelDistance is half of the free width beside the hint, minus a
                            // 48dp button, capped at 80dp, and set to 80dp if it comes out zero or
                            // negative. For a 360px panel, a 150px hint and 48px buttons at
                            // density 1, the value is 81, which is capped to 80.
                            cancelDistance = (recordPanel.getMeasuredWidth() - slideLayout.getMeasuredWidth() - AndroidUtilities.dp(48)) / 2.0f;

                            if (cancelDistance <= 0) {
                                cancelDistance = AndroidUtilities.dp(80);
                            } else if (cancelDistance > AndroidUtilities.dp(80)) {
                                cancelDistance = AndroidUtilities.dp(80);
                            }
                        }
                    }
                    // Moving back right past the rest position resets the margin and alpha and
                    // clears recordStartX, so tracking restarts from the next approach.
                    if (params.leftMargin > AndroidUtilities.dp(30)) {
                        params.leftMargin = AndroidUtilities.dp(30);
                        slideLayout.setLayoutParams(params);
                        slideLayout.setAlpha(1);
                        recordStartX = -1;
                    }
                }
                // The event is also given to the container's own handler, and the listener then
                // reports it as consumed.
                view.onTouchEvent(motionEvent);
                return true;
            });
            micIcon = new ImageView(context);
            micIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            micIcon.setColorFilter(new PorterDuffColorFilter(0xffa8a8a8, PorterDuff.Mode.MULTIPLY));
            micIcon.setImageResource(R.drawable.mic);
            micIcon.setPadding(0, 0, AndroidUtilities.dp(4), 0);
            micContainer.addView(micIcon, LayoutHelper.createFrame(48, 48));

            // The circle is added to parentLayout with a -36dp right margin, not to this view, so
            // its 194dp height can rise above the 48dp bar and over the chat.
            recordCircle = new RecordCircle(context);
            recordCircle.setVisibility(GONE);

            parentLayout.addView(recordCircle, LayoutHelper.createFrame(124, 194, Gravity.BOTTOM | Gravity.RIGHT, 0, 0, -36, 0));
            clearButton = new ImageView(context);
            clearButton.setVisibility(INVISIBLE);
            clearButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            progressDrawable = new ClearDrawable();
            clearButton.setImageDrawable(progressDrawable);
            progressDrawable.setColorFilter(new PorterDuffColorFilter(0xffadadad, PorterDuff.Mode.MULTIPLY));
            clearButton.setSoundEffectsEnabled(false);
            clearButton.setScaleX(0.1f);
            clearButton.setScaleY(0.1f);
            clearButton.setAlpha(0.0f);
            actionContainer.addView(clearButton, LayoutHelper.createFrame(48, 48));
            // Keeps the text up to and including the first space and drops the rest. "@bot query"
            // becomes "@bot ". Text without a space, or whose only space is at the end, is cleared
            // completely.
            clearButton.setOnClickListener(view -> {
                String caption = inputField.getText().toString();
                int index = caption.indexOf(' ');
                if (index == -1 || index == caption.length() - 1) {
                    caption = "";
                } else {
                    caption = caption.substring(0, index + 1);
                }
                setFieldText(caption);
            });
            sendButton = new ImageView(context);
            sendButton.setVisibility(INVISIBLE);
            sendButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            sendButton.setColorFilter(new PorterDuffColorFilter(0xff62b0eb, PorterDuff.Mode.MULTIPLY));
            sendButton.setImageResource(R.drawable.ic_send);
            sendButton.setSoundEffectsEnabled(false);
            sendButton.setScaleX(0.1f);
            sendButton.setScaleY(0.1f);
            sendButton.setAlpha(0.0f);
            actionContainer.addView(sendButton, LayoutHelper.createFrame(48, 48));
            // The send button routes through sendMessage, which decides between a voice clip and
            // text.
            sendButton.setOnClickListener(view -> {
                sendMessage();
            });
        }
        {
            // Edit-mode slot beside the action slot. It stays GONE until setEditingMessage shows
            // it, and tapping it submits the edit.
            doneContainer = new FrameLayout(context);
            doneContainer.setVisibility(GONE);
            inputRow.addView(doneContainer, LayoutHelper.createLinear(48, 48, Gravity.BOTTOM));
            doneContainer.setOnClickListener(view -> {
                sendEdit();
            });

            doneButton = new ImageView(context);
            doneButton.setScaleType(ImageView.ScaleType.CENTER);
            doneButton.setImageResource(R.drawable.edit_done);
            doneButton.setColorFilter(new PorterDuffColorFilter(0xff51bdf3, PorterDuff.Mode.MULTIPLY));
            doneContainer.addView(doneButton, LayoutHelper.createFrame(48, 48));

            // The progress view shares the done slot. setDoneButtonVisible cross-fades between it
            // and the check icon.
            editProgress = new ProgressView(context, 0);
            editProgress.setVisibility(INVISIBLE);
            doneContainer.addView(editProgress, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        // Default panel heights of 200dp are used until onKeyboardHeightChanged learns the real
        // keyboard height for each orientation.
        maxPanelHeight = AndroidUtilities.dp(200);
        maxPanelHeightLandscape = AndroidUtilities.dp(200);

        // The initial button state is applied without animation. paused is still true at this
        // point anyway.
        updateSendButtons(false);
        validateHost();
    }

    /**
     * Shared between RecordDot and the stop square that RecordCircle draws when locked. Each sets
     * its own alpha before drawing, so neither depends on the other's value.
     */
    private Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * 0 when no button animation is running, 1 while animating to send, 2 while animating to mic
     * and 3 while animating to clear. updateSendButtons uses it to avoid restarting an animation
     * already heading to the same target.
     */
    private int buttonState;

    /**
     * -1 means the horizontal slide-to-cancel drag is not being tracked.
     */
    private float recordStartX = -1;
    private float cancelDistance = AndroidUtilities.dp(80);

    private boolean recordActive;
    /**
     * True between ACTION_DOWN and the moment startRecordRunnable runs. It tells ACTION_UP whether
     * to cancel the pending start or to stop a recording.
     */
    private boolean pressPending;

    /**
     * True from recordStarted until the recording is stopped or cancelled. It drives
     * setRecordingUi and the touch-intercept block in onInterceptTouchEvent.
     */
    private boolean isRecording;


    private AnimatorSet buttonAnimator;

    private AnimatorSet panelAnimator;
    private PowerManager.WakeLock wakeLock;
    private AnimatorSet recordAnimator;
    private boolean pendingFocus;
    private AnimatorSet attachAnimator;
    private Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint haloPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LinearLayout slideLayout;
    private ImageView slideArrow;
    private TextView slideHint;

    private Drawable micDrawable;
    private Drawable sendDrawable;
    private Drawable lockMiddleDrawable;
    private Drawable lockTopDrawable;
    private Drawable lockArrowDrawable;
    private Drawable lockBackgroundDrawable;
    private Drawable lockShadowDrawable;

    private TextView cancelText;

    private RectF arrowRect = new RectF();

    /**
     * lastHeight and lastAdjustResize hold the previous keyboard report, so the keyboard
     * visibility logic runs only when the height or the orientation flag changes.
     */
    private boolean lastAdjustResize;
    private int lastHeight;
    private String lastTimeText;
    private long lastSecond;

    private AnimatorSet doneAnimator;
    private MessageObject editingMessage;
    private boolean editingCaption;
    /**
     * Live edit request. It is disposed when a new edit is submitted or when the edited message
     * changes.
     */
    private DisposableObserver<MessangerOutput<EditMessageOutput>> sendSubscription;

    /**
     * True only inside setFieldText, so the TextWatcher neither reports the change nor sends a
     * typing notice for text set by code.
     */
    private boolean suppressTextEvents;

    /**
     * visible == true means an edit is in progress: the spinner shows, the check icon hides and
     * the container is disabled. Without animation the end state is applied at once. With
     * animation, the view that fades out is marked INVISIBLE in onAnimationEnd.
     */
    public void setDoneButtonVisible(boolean visible, boolean animate) {
        if (doneAnimator != null) {
            doneAnimator.cancel();
        }

        if (!animate) {
            if (visible) {
                doneButton.setScaleX(0.1f);
                doneButton.setScaleY(0.1f);
                doneButton.setAlpha(0.0f);
                editProgress.setScaleX(1.0f);
                editProgress.setScaleY(1.0f);
                editProgress.setAlpha(1.0f);
                doneButton.setVisibility(INVISIBLE);
                editProgress.setVisibility(VISIBLE);
                doneContainer.setEnabled(false);
            } else {
                editProgress.setScaleX(0.1f);
                editProgress.setScaleY(0.1f);
                editProgress.setAlpha(0.0f);
                doneButton.setScaleX(1.0f);
                doneButton.setScaleY(1.0f);
                doneButton.setAlpha(1.0f);
                doneButton.setVisibility(VISIBLE);
                editProgress.setVisibility(INVISIBLE);
                doneContainer.setEnabled(true);
            }
        } else {
            doneAnimator = new AnimatorSet();
            if (visible) {
                editProgress.setVisibility(VISIBLE);
                doneContainer.setEnabled(false);
                doneAnimator.playTogether(
                        ObjectAnimator.ofFloat(doneButton, "scaleX", 0.1f),
                        ObjectAnimator.ofFloat(doneButton, "scaleY", 0.1f),
                        ObjectAnimator.ofFloat(doneButton, "alpha", 0.0f),
                        ObjectAnimator.ofFloat(editProgress, "scaleX", 1.0f),
                        ObjectAnimator.ofFloat(editProgress, "scaleY", 1.0f),
                        ObjectAnimator.ofFloat(editProgress, "alpha", 1.0f));
            } else {
                doneButton.setVisibility(VISIBLE);
                doneContainer.setEnabled(true);
                doneAnimator.playTogether(
                        ObjectAnimator.ofFloat(editProgress, "scaleX", 0.1f),
                        ObjectAnimator.ofFloat(editProgress, "scaleY", 0.1f),
                        ObjectAnimator.ofFloat(editProgress, "alpha", 0.0f),
                        ObjectAnimator.ofFloat(doneButton, "scaleX", 1.0f),
                        ObjectAnimator.ofFloat(doneButton, "scaleY", 1.0f),
                        ObjectAnimator.ofFloat(doneButton, "alpha", 1.0f));
            }
            doneAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    // Android calls onAnimationEnd after onAnimationCancel. Clearing doneAnimator
                    // here makes that later end callback skip its visibility change, so a
                    // cancelled animation cannot hide a view the newer one is showing.
                    if (doneAnimator != null && doneAnimator.equals(animation)) {
                        doneAnimator = null;
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (doneAnimator != null && doneAnimator.equals(animation)) {
                        if (!visible) {
                            editProgress.setVisibility(INVISIBLE);
                        } else {
                            doneButton.setVisibility(INVISIBLE);
                        }
                    }
                }
            });
            doneAnimator.setDuration(150);
            doneAnimator.start();
        }
    }


    /**
     * Brings the record panel, circle and mic in line with isRecording. The recordState guard
     * makes repeated calls with the same value do nothing. Starting a recording takes a screen-dim
     * wake lock, locks the orientation and slides the panel in from the right over 300 ms.
     * Stopping releases both and slides everything back out.
     */
    @SuppressLint("InvalidWakeLockTag")
    private void setRecordingUi() {
        if (isRecording) {
            if (recordState == 1) {
                return;
            }
            recordState = 1;
            // The wake lock is created once per recording, and failures to get it are ignored, so
            // recording goes on without it.
            try {
                if (wakeLock == null) {
                    PowerManager pm = (PowerManager) ApplicationLoader.applicationContext.getSystemService(Context.POWER_SERVICE);
                    wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "audio record lock");
                    wakeLock.acquire();
                }
            } catch (Exception e) {
            }

            AndroidUtilities.lockOrientation(activity);
            if (delegate != null) {
                delegate.onRecordStateChanged(1);
            }
            recordPanel.setVisibility(VISIBLE);
            recordCircle.setVisibility(VISIBLE);
            recordCircle.setAmplitude(0);
            // The timer starts at 00:00.00 until the first recordProgressChanged update arrives.
            timerText.setText(String.format("%02d:%02d.%02d", 0, 0, 0));
            recordDot.start();
            lastTimeText = null;
            lastSecond = -1;

            final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) slideLayout.getLayoutParams();
            params.leftMargin = AndroidUtilities.dp(30);
            slideLayout.setLayoutParams(params);
            slideLayout.setAlpha(1.0f);

            // setX places the panel at the display width, fully off screen to the right. The
            // animator then brings translationX down to 0.
            recordPanel.setX(AndroidUtilities.displaySize.x);

            if (recordAnimator != null) {
                recordAnimator.cancel();
            }
            recordAnimator = new AnimatorSet();
            recordAnimator.playTogether(
                    ObjectAnimator.ofFloat(recordPanel, "translationX", 0.0f),
                    ObjectAnimator.ofFloat(recordCircle, "scale", 1),
                    ObjectAnimator.ofFloat(micContainer, "alpha", 0.0f));
            recordAnimator.setDuration(300);
            recordAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Only the animator that is still current applies its end state, so a start
                    // animation cancelled by a quick stop does not snap the panel back into view.
                    if (recordAnimator != null && recordAnimator.equals(animation)) {
                        recordPanel.setX(0);
                        recordAnimator = null;
                    }
                }
            });
            recordAnimator.setInterpolator(new DecelerateInterpolator());
            recordAnimator.start();

        } else {
            // The wake lock and the orientation lock are released before the recordState guard, so
            // they are freed even when the recording UI was never shown.
            if (wakeLock != null) {
                try {
                    wakeLock.release();
                    wakeLock = null;
                } catch (Exception e) {
                }
            }
            AndroidUtilities.unlockOrientation(activity);
            if (recordState == 0) {
                return;
            }
            recordState = 0;

            if (recordAnimator != null) {
                recordAnimator.cancel();
            }
            recordAnimator = new AnimatorSet();
            recordAnimator.playTogether(
                    ObjectAnimator.ofFloat(recordPanel, "translationX", AndroidUtilities.displaySize.x),
                    ObjectAnimator.ofFloat(recordCircle, "scale", 0.0f),
                    ObjectAnimator.ofFloat(micContainer, "alpha", 1.0f));
            recordAnimator.setDuration(300);

            recordAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The panel and circle are hidden, the hint is reset and the lock is cleared
                    // only after the slide-out finishes, and only if no newer animation has
                    // replaced this one.
                    if (recordAnimator != null && recordAnimator.equals(animation)) {
                        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) slideLayout.getLayoutParams();
                        params.leftMargin = AndroidUtilities.dp(30);
                        slideLayout.setLayoutParams(params);
                        slideLayout.setAlpha(1);
                        recordPanel.setVisibility(GONE);
                        recordCircle.setVisibility(GONE);
                        recordCircle.cancelLock();
                        recordAnimator = null;
                    }
                }
            });
            recordAnimator.setInterpolator(new AccelerateInterpolator());
            recordAnimator.start();
        }
    }

    /**
     * Runs 150 ms after the mic is pressed unless the finger lifted first. Passing handleMove the
     * value 10000 resets the lock state of the circle. On API 23 and later, without the
     * RECORD_AUDIO permission it asks for it with request code 3 and returns, so this press ends
     * without recording.
     */
    private Runnable startRecordRunnable = new Runnable() {
        @Override
        public void run() {

            if (delegate != null && activity != null) {
                recordActive = true;
                pressPending = false;
                // resets the lock state of the record circle
                recordCircle.handleMove(10000);
                cancelText.setAlpha(0.0f);
                slideLayout.setAlpha(1.0f);
                slideLayout.setTranslationY(0.0f);

                if (alertHost != null) {
                    if (Build.VERSION.SDK_INT >= 23 && activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        activity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 3);
                        return;
                    }
                }
                // The host is told that recording has begun before the recorder confirms it. The
                // record UI itself appears only when recordStarted comes back.
                delegate.onRecordStateChanged(1);

                recordStartX = -1;

                Log.d("Player", "starting audio record");
                RGHMediaHelper.getInstance().startAudioRecording(ChatActivityEnterView.this);
                // The parent of the mic container is asked to stop intercepting, so a scroll
                // container does not take the hold gesture away once recording starts.
                micContainer.getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    };

    /**
     * Blinking red dot beside the record timer. Each frame moves alpha linearly by the elapsed
     * time over 400 ms, reverses direction at 0 and 1, and invalidates itself, so it keeps
     * redrawing while it is on screen.
     */
    private class RecordDot extends View {
        private float alpha;
        private long lastUpdateTime;
        private boolean isIncr;

        public RecordDot(Context context) {
            super(context);
            dotPaint.setColor(0xffda564d);

        }

        public void start() {
            alpha = 1.0f;
            lastUpdateTime = System.currentTimeMillis();
            isIncr = false;
            invalidate();

        }

        @Override
        protected void onDraw(Canvas canvas) {

            // The alpha used for this frame's circle is the value computed on the previous frame.
            // The new value takes effect on the next draw.
            dotPaint.setAlpha((int) (255 * alpha));
            long dt = System.currentTimeMillis() - lastUpdateTime;
            // With 100 ms between frames, refDt is 0.25, so a fading dot goes from 1.0 to 0.75 in
            // one step.
            float refDt = dt / 400.0f;
            if (!isIncr) {
                alpha -= refDt;
                if (alpha <= 0) {
                    alpha = 0;
                    isIncr = true;
                }
            } else {
                alpha += refDt;
                if (alpha >= 1) {
                    alpha = 1;
                    isIncr = false;
                }
            }
            lastUpdateTime = System.currentTimeMillis();
            canvas.drawCircle(AndroidUtilities.dp(5), AndroidUtilities.dp(5), AndroidUtilities.dp(5), dotPaint);
            invalidate();

        }
    }

    private class RecordCircle extends View {

        private float scale;
        private float amplitude;
        private float animateToAmplitude;
        private float animateAmplitudeDiff;
        private long lastUpdateTime;

        /**
         * Holds the finger's latest y during a lock drag, or -1 after a reset. onDraw also treats
         * 10000 as no offset.
         */
        private float lockAnimatedTranslation;
        private float startY;
        private boolean locked;
        private boolean touchDown;

        /**
         * The drawables created here are stored in fields of the enclosing view, and each gets a
         * multiply color filter. micDrawable and sendDrawable are mutated first so that tinting
         * them white does not change other users of the same resource.
         */
        public RecordCircle(Context context) {
            super(context);
            circlePaint.setColor(0xff5795cc);
            haloPaint.setColor(0x0d000000);
            lockMiddleDrawable = getResources().getDrawable(R.drawable.lock_middle);
            lockMiddleDrawable.setColorFilter(new PorterDuffColorFilter(0xffa4a4a4, PorterDuff.Mode.MULTIPLY));
            lockTopDrawable = getResources().getDrawable(R.drawable.lock_top);
            lockTopDrawable.setColorFilter(new PorterDuffColorFilter(0xffa4a4a4, PorterDuff.Mode.MULTIPLY));
            lockArrowDrawable = getResources().getDrawable(R.drawable.lock_arrow);
            lockArrowDrawable.setColorFilter(new PorterDuffColorFilter(0xffa4a4a4, PorterDuff.Mode.MULTIPLY));
            lockBackgroundDrawable = getResources().getDrawable(R.drawable.lock_round);
            lockBackgroundDrawable.setColorFilter(new PorterDuffColorFilter(0xffffffff, PorterDuff.Mode.MULTIPLY));
            lockShadowDrawable = getResources().getDrawable(R.drawable.lock_round_shadow);
            lockShadowDrawable.setColorFilter(new PorterDuffColorFilter(0xff000000, PorterDuff.Mode.MULTIPLY));
            micDrawable = getResources().getDrawable(R.drawable.mic).mutate();
            micDrawable.setColorFilter(new PorterDuffColorFilter(0xffffffff, PorterDuff.Mode.MULTIPLY));
            sendDrawable = getResources().getDrawable(R.drawable.ic_send).mutate();
            sendDrawable.setColorFilter(new PorterDuffColorFilter(0xffffffff, PorterDuff.Mode.MULTIPLY));
        }

        @Keep
        public void setLockAnimatedTranslation(float value) {
            lockAnimatedTranslation = value;
            invalidate();
        }

        @Keep
        public void setScale(float value) {
            scale = value;
            invalidate();
        }

        public void cancelLock() {
            locked = false;
            invalidate();
        }

        /**
         * Clamps the value to 100, scales it to 0..1 and spreads the change over 150 ms. From 0 to
         * a value of 60, the target is 0.6 and the step is 0.004 per ms, so a draw 50 ms later
         * shows 0.2.
         */
        public void setAmplitude(double value) {
            animateToAmplitude = (float) Math.min(100, value) / 100.0f;
            animateAmplitudeDiff = (animateToAmplitude - amplitude) / 150.0f;
            lastUpdateTime = System.currentTimeMillis();
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int cx = getMeasuredWidth() / 2;
            // The circle's resting center is 170dp down inside the 194dp-tall view. The lock
            // capsule is drawn in the space above it.
            int circleTop = AndroidUtilities.dp(170);
            float lockOffset;
            if (lockAnimatedTranslation != 10000) {
                // lockOffset is how far the finger has risen since the drag began, truncated to
                // whole pixels and clamped to 0..57dp, the same 57dp at which handleMove locks.
                lockOffset = Math.max(0, (int) (startY - lockAnimatedTranslation));
                if (lockOffset > AndroidUtilities.dp(57)) {
                    lockOffset = AndroidUtilities.dp(57);
                }
            } else {
                lockOffset = 0;
            }
            int cy = (int) (circleTop - lockOffset);

            float sc;
            float alpha;
            // scale from 0 to 0.5 grows the circle from nothing to full size and fades the icon
            // in. From 0.5 to 0.75 it shrinks to 0.9, and from 0.75 to 1 it grows back to 1, which
            // gives an overshoot bounce. At scale 0.625, sc is 0.95.
            if (scale <= 0.5f) {
                sc = scale / 0.5f;
                alpha = sc;
            } else {
                if (scale <= 0.75f) {
                    sc = 1.0f - (scale - 0.5f) / 0.25f * 0.1f;
                } else {
                    sc = (scale - 0.75f) / 0.25f * 0.1f + 0.9f;
                }
                alpha = 1.0f;
            }

            long dt = System.currentTimeMillis() - lastUpdateTime;
            // Amplitude moves toward its target by elapsed time times the per-ms step and is
            // clamped so it never overshoots. It keeps invalidating until it arrives.
            if (animateToAmplitude != amplitude) {
                amplitude += dt * animateAmplitudeDiff;
                if (animateAmplitudeDiff > 0) {
                    if (amplitude > animateToAmplitude) {
                        amplitude = animateToAmplitude;
                    }
                } else {
                    if (amplitude < animateToAmplitude) {
                        amplitude = animateToAmplitude;
                    }
                }
                invalidate();
            }
            lastUpdateTime = System.currentTimeMillis();

            if (amplitude != 0) {
                // The halo radius is 42dp plus up to 20dp for full amplitude, multiplied by the
                // raw animator scale instead of the bounce curve.
                canvas.drawCircle(getMeasuredWidth() / 2.0f, cy, (AndroidUtilities.dp(42) + AndroidUtilities.dp(20) * amplitude) * scale, haloPaint);
            }
            canvas.drawCircle(getMeasuredWidth() / 2.0f, cy, AndroidUtilities.dp(42) * sc, circlePaint);
            Drawable toDraw;
            // Once locked, the circle shows the send icon instead of the microphone.
            if (isLocked()) {
                toDraw = sendDrawable;
            } else {
                toDraw = micDrawable;
            }
            toDraw.setBounds(cx - toDraw.getIntrinsicWidth() / 2, cy - toDraw.getIntrinsicHeight() / 2,
                    toDraw.getIntrinsicWidth() / 2 + cx, cy + toDraw.getIntrinsicHeight() / 2);
            int drawableAlpha = (int) (alpha * 255);
            toDraw.setAlpha(drawableAlpha);
            toDraw.draw(canvas);

            // moveProgress is 1 at rest and falls to 0 at the full 57dp drag. The arrow fades
            // twice as fast, so at a 28.5dp drag moveProgress is 0.5 and arrowAlpha is already 0.
            float moveProgress = 1.0f - lockOffset / AndroidUtilities.dp(57);
            float arrowAlpha = Math.max(0.0f, 1.0f - lockOffset / AndroidUtilities.dp(57) * 2.0f);
            int lockHeight;
            int lockY;
            int lockMiddleY;
            int lockArrowY;
            int lockTopY;
            // When locked, the capsule shrinks to 31dp and its top and middle parts fade with
            // lockOffset. As the lock animation brings the offset to 0, they vanish and the stop
            // square drawn below takes their place.
            if (isLocked()) {
                lockHeight = AndroidUtilities.dp(31);
                lockY = AndroidUtilities.dp(57) + (int) (AndroidUtilities.dp(30) * (1.0f - sc) - lockOffset + AndroidUtilities.dp(20) * moveProgress);
                lockTopY = AndroidUtilities.dp(5) + lockY;
                lockMiddleY = AndroidUtilities.dp(11) + lockY;
                lockArrowY = AndroidUtilities.dp(25) + lockY;
                int partsAlpha = (int) (drawableAlpha * (lockOffset / AndroidUtilities.dp(57)));
                lockBackgroundDrawable.setAlpha(255);
                lockShadowDrawable.setAlpha(255);
                lockTopDrawable.setAlpha(partsAlpha);
                lockMiddleDrawable.setAlpha(partsAlpha);
                lockArrowDrawable.setAlpha((int) (partsAlpha * arrowAlpha));
            } else {
                // When unlocked, the capsule is 60dp tall at rest and shrinks toward 31dp as the
                // finger rises, while the lock parts slide together with it.
                lockHeight = AndroidUtilities.dp(31) + (int) (AndroidUtilities.dp(29) * moveProgress);
                lockY = AndroidUtilities.dp(57) + (int) (AndroidUtilities.dp(30) * (1.0f - sc)) - (int) lockOffset;
                lockTopY = AndroidUtilities.dp(5) + lockY + (int) (AndroidUtilities.dp(4) * moveProgress);
                lockMiddleY = (int) (AndroidUtilities.dp(10) * moveProgress) + AndroidUtilities.dp(11) + lockY;
                lockArrowY = AndroidUtilities.dp(25) + lockY + (int) (AndroidUtilities.dp(16) * moveProgress);
                lockBackgroundDrawable.setAlpha(drawableAlpha);
                lockShadowDrawable.setAlpha(drawableAlpha);
                lockTopDrawable.setAlpha(drawableAlpha);
                lockMiddleDrawable.setAlpha(drawableAlpha);
                lockArrowDrawable.setAlpha((int) (drawableAlpha * arrowAlpha));
            }
            int lockBottom = lockHeight + lockY;
            lockBackgroundDrawable.setBounds(cx - AndroidUtilities.dp(15), lockY, AndroidUtilities.dp(15) + cx, lockBottom);
            lockBackgroundDrawable.draw(canvas);
            lockShadowDrawable.setBounds(cx - AndroidUtilities.dp(16), lockY - AndroidUtilities.dp(1), AndroidUtilities.dp(16) + cx, lockBottom + AndroidUtilities.dp(1));
            lockShadowDrawable.draw(canvas);
            lockTopDrawable.setBounds(cx - AndroidUtilities.dp(6), lockTopY, AndroidUtilities.dp(6) + cx, AndroidUtilities.dp(14) + lockTopY);
            lockTopDrawable.draw(canvas);
            lockMiddleDrawable.setBounds(cx - AndroidUtilities.dp(7), lockMiddleY, AndroidUtilities.dp(7) + cx, AndroidUtilities.dp(12) + lockMiddleY);
            lockMiddleDrawable.draw(canvas);
            lockArrowDrawable.setBounds(cx - AndroidUtilities.dp(7.5f), lockArrowY, AndroidUtilities.dp(7.5f) + cx, AndroidUtilities.dp(9) + lockArrowY);
            lockArrowDrawable.draw(canvas);
            // The stop square is drawn with dotPaint at full alpha, the same red as the blinking
            // timer dot.
            if (isLocked()) {
                dotPaint.setAlpha(255);
                arrowRect.set(cx - AndroidUtilities.dpf(6.5f), AndroidUtilities.dp(9) + lockY, cx + AndroidUtilities.dp(6.5f), lockY + AndroidUtilities.dp(22));
                canvas.drawRoundRect(arrowRect, AndroidUtilities.dp(1), AndroidUtilities.dp(1), dotPaint);
            }
        }

        /**
         * Reacts only while locked. A press must start inside the lock capsule's bounds to be
         * tracked, and releasing inside those bounds stops the recording and keeps the clip.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {

            if (!locked) {
                return false;
            }
            int x = (int) event.getX();
            int y = (int) event.getY();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchDown = lockBackgroundDrawable.getBounds().contains(x, y);
                return touchDown;
            } else if (touchDown) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (lockBackgroundDrawable.getBounds().contains(x, y)) {
                        delegate.onRecordStateChanged(0);
                        isRecording = false;
                        setRecordingUi();
                        RGHMediaHelper.getInstance().stopRecording(true);
                    }
                }
                return true;
            }
            return false;
        }

        public boolean isLocked() {
            return locked;
        }

        /**
         * The value 10000 resets the lock state and returns 0. Otherwise it returns 2 if already
         * locked. The first move after a reset records startY. It returns 2 and locks once the
         * finger is 57dp or more above startY, and 1 otherwise. With startY 300 and a move to 240
         * at density 1, the rise of 60 locks.
         */
        public int handleMove(float moveY) {

            if (moveY != 10000) {
                if (locked) {
                    return 2;
                }
                if (lockAnimatedTranslation == -1) {
                    startY = moveY;
                }
                lockAnimatedTranslation = moveY;
                invalidate();

                if (startY - lockAnimatedTranslation >= AndroidUtilities.dp(57)) {
                    locked = true;
                    return 2;
                }
                return 1;
            } else {
                locked = false;
                lockAnimatedTranslation = -1;
                startY = -1;
                invalidate();
                return 0;
            }
        }
    }

    /**
     * Must be called when the host screen is destroyed. Setting released stops any queued
     * focusRunnable, the emoji panel is torn down, a held wake lock is released, and this view
     * stops receiving keyboard reports.
     */
    public void onDestroy() {
        released = true;
        if (emojiPanel != null) {
            emojiPanel.onDestroy();
        }
        if (wakeLock != null) {
            try {
                wakeLock.release();
                wakeLock = null;
            } catch (Exception e) {
            }
        }
        if (parentLayout != null) {
            parentLayout.setDelegate(null);
        }
    }

    /**
     * While paused, button changes are applied without animation, and requestFieldFocus defers
     * focus until onResume.
     */
    public void onPause() {
        paused = true;
        hideKeyboard();
    }

    /**
     * Replays a focus request that was deferred while paused. It also starts the 100 ms
     * focusRunnable retries when the soft keyboard is not yet up.
     */
    public void onResume() {
        paused = false;
        if (pendingFocus) {
            pendingFocus = false;
            inputField.requestFocus();
            AndroidUtilities.showKeyboard(inputField);

            if (!AndroidUtilities.usingHardwareInput && !keyboardVisible && !AndroidUtilities.isInMultiwindow) {
                focusRequested = true;
                AndroidUtilities.cancelRunOnUIThread(focusRunnable);
                AndroidUtilities.runOnUIThread(focusRunnable, 100);
            }
        }
    }

    public boolean hasText() {
        return inputField != null && inputField.length() > 0;
    }

    /**
     * Sets the text with the watcher's reporting muted, moves the cursor to the end and then
     * reports one onTextChanged with bigChange true. The watcher still updates the buttons and may
     * re-render emoji.
     */
    public void setFieldText(CharSequence text) {
        if (inputField == null) {
            return;
        }
        suppressTextEvents = true;
        inputField.setText(text);
        inputField.setSelection(inputField.getText().length());
        suppressTextEvents = false;
        if (delegate != null) {
            delegate.onTextChanged(inputField.getText(), true);
        }
    }

    /**
     * Focus is granted 600 ms later instead of at once. Focus is cleared only while the soft
     * keyboard is hidden, so an open keyboard is not left without a target.
     */
    public void setFieldFocused(boolean value) {
        if (inputField == null) {
            return;
        }
        if (value) {
            if (!inputField.isFocused()) {
                inputField.postDelayed(() -> {
                    if (inputField != null) {
                        try {
                            inputField.requestFocus();
                        } catch (Exception e) {
                        }
                    }
                }, 600);
            }
        } else if (inputField.isFocused() && !keyboardVisible) {
            inputField.clearFocus();
        }
    }

    public void showKeyboard() {
        AndroidUtilities.showKeyboard(inputField);
    }

    /**
     * Moves the input row down by the attached panel's height, plus the standard 2dp inset, so the
     * panel sits above the field inside this view.
     */
    private void updateTopMargin(boolean show) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) inputRow.getLayoutParams();
        params.topMargin = AndroidUtilities.dp(2) + (show ? panelView.getLayoutParams().height : 0);
        inputRow.setLayoutParams(params);
    }

    /**
     * When there is no attached panel, it is already shown, or this view is hidden, it only raises
     * the keyboard, and not while a voice preview is showing or media is pending without
     * forceShow. Otherwise it marks the panel shown and attached. The panel appears now only if
     * keyboardOpen says there is room, and later through updateHeight if not.
     */
    public void showPanel(boolean show, boolean forceShow) {

        if (panelView == null || panelShown || getVisibility() != View.VISIBLE) {

            if (deleteLayout.getVisibility() != View.VISIBLE) {
                if (!hasPendingMedia || forceShow) {
                    showKeyboard();
                }
            }

            return;
        }

        panelAttached = true;
        panelShown = true;
        if (keyboardOpen) {
            panelView.setVisibility(VISIBLE);
            if (panelAnimator != null) {
                panelAnimator.cancel();
                panelAnimator = null;
            }
            updateTopMargin(true);
            if (show) {

                // The 200 ms slide is used only while the keyboard or emoji panel is up. The
                // keyboard is raised after the slide ends, and only by the animator that is still
                // current.
                if (keyboardVisible || isEmojiPanelShown()) {
                    panelAnimator = new AnimatorSet();
                    panelAnimator.playTogether(
                            ObjectAnimator.ofFloat(panelView, "translationY", 0));

                    panelAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            if (panelAnimator != null && panelAnimator.equals(animation)) {
                                panelAnimator = null;
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (panelAnimator != null && panelAnimator.equals(animation)) {
                                if (deleteLayout.getVisibility() != View.VISIBLE) {
                                    if (!hasPendingMedia || forceShow) {
                                        showKeyboard();
                                    }
                                }
                                panelAnimator = null;
                            }
                        }
                    });
                    panelAnimator.setDuration(200);
                    panelAnimator.start();
                } else {
                    panelView.setTranslationY(0);
                    if (deleteLayout.getVisibility() != View.VISIBLE) {
                        if (!hasPendingMedia || forceShow) {
                            showKeyboard();
                        }
                    }
                }

            } else {
                panelView.setTranslationY(0);

                if (deleteLayout.getVisibility() != View.VISIBLE) {
                    if (!hasPendingMedia || forceShow) {
                        showKeyboard();
                    }
                }
            }
        }
    }

    /**
     * Creates the emoji panel on first use, adds it to parentLayout and wires its callbacks to the
     * field.
     */
    private void createEmojiPanel() {
        if (emojiPanel != null) {
            return;
        }
        emojiPanel = new EmojiView(false, false, activity);
        emojiPanel.setVisibility(GONE);

        emojiPanel.setListener(new EmojiView.Listener() {
            @Override
            public boolean onBackspace() {
                // Returning false on an empty field lets the panel know there was nothing to
                // delete. Otherwise a DEL key event is dispatched so the field's normal deletion
                // handles surrogate pairs and spans.
                if (inputField.length() == 0) {
                    return false;
                }
                inputField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                return true;
            }

            @Override
            public void onClearRecent() {
                // The clear-recent dialog needs a fragment to host it, so the request is ignored
                // without one.
                if (alertHost == null || activity == null) {
                    return;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Chatter");
                builder.setMessage("Clear recent emoji?");
                builder.setPositiveButton("Clear", (dialogInterface, i) -> {
                    emojiPanel.clearRecentEmoji();

                });
                builder.setNegativeButton("Cancel", null);
                alertHost.showDialog(builder.create());
            }

            @Override
            public void onEmojiSelected(String string) {
                // Emoji are inserted at the selection end, or at 0 when there is no selection.
                // Mode 2 keeps the watcher from re-scanning, and the finally block restores mode 0
                // even if the insertion throws.
                int start = inputField.getSelectionEnd();
                if (start < 0) {
                    start = 0;
                }
                try {
                    textChangeMode = 2;
                    CharSequence sequence = Emoji.replaceEmoji(string, inputField.getPaint().getFontMetricsInt(), AndroidUtilities.dp(20), false);
                    // The Editable is changed in place and set back. The cursor goes after the
                    // inserted sequence, so a 2-character emoji inserted at 5 leaves it at 7.
                    inputField.setText(inputField.getText().insert(start, sequence));
                    int length = start + sequence.length();
                    inputField.setSelection(length, length);
                } catch (Exception e) {
                } finally {
                    textChangeMode = 0;
                }

            }


        });
        emojiPanel.setDragListener(new EmojiView.DragListener() {
        });
        parentLayout.addView(emojiPanel);
        validateHost();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Reports the space available to the host and decides whether the attached panel fits. Below
     * 72dp plus the action bar height, keyboardOpen becomes false and an attached panel is hidden.
     * Above it, the panel comes back. keyboardOpen tracks available room here, not the soft
     * keyboard.
     */
    private void updateHeight() {
        int height = parentLayout.getHeight();
        if (!keyboardVisible) {
            height -= emojiPadding;
        }
        if (delegate != null) {
            delegate.onHeightChanged(height);
        }

        if (panelView != null) {
            if (height < AndroidUtilities.dp(72) + ActionBar.getCurrentActionBarHeight()) {
                if (keyboardOpen) {
                    keyboardOpen = false;
                    if (panelAttached) {
                        panelView.setVisibility(GONE);
                        updateTopMargin(false);
                        panelView.setTranslationY(panelView.getLayoutParams().height);
                    }
                }
            } else {
                if (!keyboardOpen) {
                    keyboardOpen = true;
                    if (panelAttached) {
                        panelView.setVisibility(VISIBLE);
                        updateTopMargin(true);
                        panelView.setTranslationY(0);
                    }
                }
            }
        }
    }

    /**
     * While paused, it closes the panel with state 0 and defers focus through pendingFocus.
     * Otherwise state 2 keeps emojiPadding for the incoming keyboard, and focusRunnable retries
     * until the keyboard appears.
     */
    private void requestFieldFocus() {
        setPanelState(paused ? 0 : 2, 0);
        inputField.requestFocus();
        AndroidUtilities.showKeyboard(inputField);
        if (paused) {
            pendingFocus = true;
        } else if (!AndroidUtilities.usingHardwareInput && !keyboardVisible && !AndroidUtilities.isInMultiwindow) {
            focusRequested = true;
            AndroidUtilities.cancelRunOnUIThread(focusRunnable);
            AndroidUtilities.runOnUIThread(focusRunnable, 100);
        }
    }

    /**
     * A pending voice clip takes priority: it is sent with its duration, playback stops and the
     * preview is dismissed. Otherwise the field text is sent and the field cleared. When there is
     * no text but media is pending, the host is still told with null so it can send the media.
     */
    private void sendMessage() {
        if (recordPath != null && !recordPath.isEmpty()) {
            RGHMediaHelper.getInstance().destroyPlayingAudio();
            seekBar.setOnSeekBarChangeListener(null);
            ChatManager.getInstance().sendVoice(chatId, chatType, recordPath, recordDuration);

            if (delegate != null) {
                delegate.onTextSent(null);
            }
            hideRecordPanel();
            updateSendButtons(true);
        } else {
            Editable message = inputField.getText();


            if (sendText(message)) {
                inputField.setText("");
                // Resetting lastTypingTime lets the first keystroke after a send report typing at
                // once instead of waiting out the 5000 ms window.
                lastTypingTime = 0;
                if (delegate != null) {
                    delegate.onTextSent(message);
                }
            } else if (hasPendingMedia) {
                if (delegate != null) {
                    delegate.onTextSent(null);
                }

            }
        }
    }

    /**
     * Returns null instead of an empty Editable, so callers can test emptiness with a null check.
     */
    public CharSequence getFieldText() {
        if (inputField != null && inputField.length() > 0) {
            return inputField.getText();
        }
        return null;
    }

    /**
     * Restores the smiles icon when there is no panel or it is on page 0. On other pages the
     * current icon is left unchanged.
     */
    private void updateEmojiIcon() {
        if ((emojiPanel == null ? 0 : emojiPanel.getCurrentPage()) == 0) {
            emojiButton.setImageResource(R.drawable.ic_msg_panel_smiles);
        }
    }


    private void updateHint() {
        if (editingMessage != null) {
            inputField.setHintText(editingCaption ? "Caption" : "Message");
        } else {
            inputField.setHintText("Message");
        }
    }


    public boolean isEditing() {
        return editingMessage != null;
    }

    /**
     * Hides the emoji panel if it is visible, then removes it from the parent and drops the
     * reference, so the next emoji tap builds a new one.
     */
    public void closeEmojiPanel(boolean eraseEmoji, boolean isChat) {
        if (emojiPanel != null) {
            if (emojiPanel.getVisibility() == VISIBLE) {
                hideEmojiIfShown(false);
            }
            parentLayout.removeView(emojiPanel);
            emojiPanel = null;
        }
        updateEmojiIcon();
    }

    public void hideKeyboard() {
        AndroidUtilities.hideKeyboard(inputField);
    }

    /**
     * Sets the pending-media flag and refreshes the buttons. With flip true the flag is reset
     * right after, so only that one refresh sees it. recordStopped uses this to bring up the send
     * button for a voice preview.
     */
    public void setCaptionMode(boolean support, boolean animated, boolean flip) {
        hasPendingMedia = support;
        updateSendButtons(animated);
        if (flip) {
            hasPendingMedia = false;
        }
    }


    private EmojiView emojiPanel;


    public boolean isEmojiPanelShown() {
        return emojiPanel != null && emojiPanel.getVisibility() == VISIBLE;
    }

    public boolean isPanelShown() {
        return panelView != null && panelView.getVisibility() == VISIBLE;
    }

    public int getEmojiPadding() {
        return emojiPadding;
    }

    /**
     * Returns 0 instead of throwing if the selection cannot be read.
     */
    public int getSelectionLength() {
        if (inputField == null) {
            return 0;
        }
        try {
            return inputField.getSelectionEnd() - inputField.getSelectionStart();
        } catch (Exception e) {
        }
        return 0;
    }


    public void validateHost() {
        if (alertHost == null) {
        }
    }

    /**
     * Must run before any send or edit, because chatId and chatType are passed unchanged to
     * ChatManager.
     */
    public void setChatInfo(String cid, ChatObject.ChatType ctype) {
        chatId = cid;
        chatType = ctype;
        updateHint();
    }


    private boolean sendByEnter;
    private View panelView;
    private boolean panelShown;
    private boolean panelAttached;
    /**
     * Height reserved below the bar for the emoji panel. It is read by getEmojiPadding and
     * subtracted in updateHeight while the keyboard is hidden.
     */
    private int emojiPadding;
    /**
     * True when the last keyboard report had a height above 0. Unlike keyboardOpen, it reflects
     * the soft keyboard itself.
     */
    private boolean keyboardVisible;
    private boolean keyboardOpen;
    private boolean panelLocked;
    private int maxPanelHeight;
    private int maxPanelHeightLandscape;

    /**
     * Learns the panel height from real keyboard heights above 50dp, kept separately for landscape
     * and portrait, and resizes an open emoji panel to match. When the keyboard comes up it closes
     * the emoji panel. When the keyboard goes down with no panel open it drops the reserved
     * padding. Either way it stops the focus retries and recomputes the available height.
     */
    @Override
    public void onKeyboardHeightChanged(int height, boolean landscapeMode) {
        if (height > AndroidUtilities.dp(50) && keyboardVisible && !AndroidUtilities.isInMultiwindow) {
            if (landscapeMode) {
                maxPanelHeightLandscape = height;
            } else {
                maxPanelHeight = height;
            }
        }
        if (isEmojiPanelShown()) {
            int newHeight = landscapeMode ? maxPanelHeightLandscape : maxPanelHeight;
            View currentPanel = panelState == 0 ? emojiPanel : null;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) currentPanel.getLayoutParams();
            if (!panelLocked && (layoutParams.width != AndroidUtilities.displaySize.x || layoutParams.height != newHeight)) {
                layoutParams.width = AndroidUtilities.displaySize.x;
                layoutParams.height = newHeight;
                currentPanel.setLayoutParams(layoutParams);
                if (parentLayout != null) {
                    emojiPadding = layoutParams.height;
                    parentLayout.requestLayout();
                    updateHeight();
                }
            }
        }

        // The visibility logic runs only when the height or orientation flag changed, so repeated
        // identical reports do not close panels or clear padding again.
        if (lastHeight != height || lastAdjustResize != landscapeMode) {
            lastHeight = height;
            lastAdjustResize = landscapeMode;
            boolean oldValue = keyboardVisible;
            keyboardVisible = height > 0;
            if (keyboardVisible && isEmojiPanelShown()) {
                // State 0 ignores the mode argument. It hides the emoji panel and clears
                // emojiPadding now that the keyboard occupies that space.
                setPanelState(0, panelState);
            }

            if (emojiPadding != 0 && !keyboardVisible && keyboardVisible != oldValue && !isEmojiPanelShown()) {
                emojiPadding = 0;
                parentLayout.requestLayout();
            }

            if (keyboardVisible && focusRequested) {
                focusRequested = false;
                AndroidUtilities.cancelRunOnUIThread(focusRunnable);
            }
        }

        updateHeight();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * State 1 opens panel mode 'mode', where 0 is the emoji panel, creating it if needed. It sizes
     * the panel to the learned keyboard height for the orientation, hides the soft keyboard except
     * in multi-window mode, and reserves emojiPadding. Any other state closes the panel and sets
     * panelState to -1, but only state 0 clears the padding.
     */
    private void setPanelState(int state, int mode) {
        if (state == 1) {

            if (mode == 0 && emojiPanel == null) {
                if (activity == null) {
                    return;
                }
                createEmojiPanel();
            }

            View currentPanel = null;
            if (mode == 0) {
                emojiPanel.setVisibility(VISIBLE);
                currentPanel = emojiPanel;
            } else if (mode == 1) {
                if (emojiPanel != null) {
                    if (emojiPanel.getVisibility() != GONE) {
                        emojiPanel.setVisibility(View.GONE);
                    }
                }
            }
            panelState = mode;

            if (maxPanelHeight <= 0) {
                maxPanelHeight = AndroidUtilities.dp(200);
            }
            if (maxPanelHeightLandscape <= 0) {
                maxPanelHeightLandscape = AndroidUtilities.dp(200);
            }

            // This local value shadows the field and picks the landscape height when the display
            // is wider than it is tall.
            int maxPanelHeight = AndroidUtilities.displaySize.x > AndroidUtilities.displaySize.y ? maxPanelHeightLandscape : this.maxPanelHeight;

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) currentPanel.getLayoutParams();
            layoutParams.height = maxPanelHeight;
            currentPanel.setLayoutParams(layoutParams);
            if (!AndroidUtilities.isInMultiwindow) {
                AndroidUtilities.hideKeyboard(inputField);
            }

            if (parentLayout != null) {
                emojiPadding = maxPanelHeight;
                parentLayout.requestLayout();
                if (mode == 0) {
                    emojiButton.setImageResource(R.drawable.ic_msg_panel_kb);
                } else if (mode == 1) {
                    updateEmojiIcon();
                }

                updateHeight();
            }
        } else {
            if (emojiButton != null) {
                updateEmojiIcon();
            }

            panelState = -1;
            if (emojiPanel != null) {
                emojiPanel.setVisibility(View.GONE);
            }
            if (parentLayout != null) {
                if (state == 0) {
                    emojiPadding = 0;
                }
                parentLayout.requestLayout();
                updateHeight();
            }
        }
    }

    public void hideEmojiIfShown(boolean animated) {
        if (isEmojiPanelShown()) {
            setPanelState(0, 0);
        }
    }


    /**
     * Formats the elapsed time as mm:ss.cc on the UI thread. 65432 ms gives 65 seconds and 43
     * hundredths, shown as "01:05.43".
     */
    @Override
    public void recordProgressChanged(long time) {
        AndroidUtilities.runOnUIThread(() -> {
            long duration = time / 1000;
            int ms = (int) (time % 1000L) / 10;
            String timeString = String.format("%02d:%02d.%02d", duration / 60, duration % 60, ms);
            if (lastTimeText == null || !lastTimeText.equals(timeString)) {
                if (lastSecond != duration && duration % 5 == 0) {
                    lastSecond = duration;
                }
                if (timerText != null) {
                    timerText.setText(timeString);
                }
            }
        });
    }

    /**
     * Marks recording as started and shows its UI. The isRecording check ignores a duplicate
     * callback.
     */
    @Override
    public void recordStarted() {
        AndroidUtilities.runOnUIThread(() -> {
            if (!isRecording) {
                isRecording = true;
                setRecordingUi();
            }
        });
    }

    /**
     * Resets the recording UI and the playback controls first. A successful clip longer than 499
     * is kept for preview with its path and duration, and the send button appears. Anything else
     * is discarded through the delete button's handler, which deletes the file, and recordPath
     * becomes "" so sendMessage sends text instead.
     */
    @Override
    public void recordStopped(boolean success, int duration, String path) {
        AndroidUtilities.runOnUIThread(() -> {
            isRecording = false;
            setRecordingUi();
            seekBar.setProgress(0);
            playButton.setImageDrawable(playDrawable);
            if (success && duration > 499) {
                waveBackground.setVisibility(VISIBLE);
                durationText.setVisibility(VISIBLE);
                playButton.setVisibility(VISIBLE);
                deleteLayout.setAlpha(1);
                deleteLayout.setVisibility(VISIBLE);
                recordPath = path;
                recordDuration = duration;
                hideKeyboard();
                hideEmojiIfShown(false);
                setCaptionMode(true, true, true);
            } else {
                deleteButton.callOnClick();
                waveBackground.setVisibility(GONE);
                durationText.setVisibility(GONE);
                playButton.setVisibility(GONE);
                deleteLayout.setAlpha(1);
                deleteLayout.setVisibility(GONE);
                recordPath = "";
            }
        });
    }

    /**
     * Adds the panel at child index 0, hidden and pushed down by its own height t, so it is drawn
     * under the input row until showPanel slides it up. It stays unattached until showPanel runs.
     */
    public void attachPanel(View panel, int t) {
        if (panel == null) {
            return;
        }
        panelView = panel;
        panelView.setVisibility(GONE);
        panelView.setTranslationY(t);

        this.addView(panelView, 0, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, t, Gravity.TOP | Gravity.LEFT, 0, 2, 0, 0));
        panelAttached = false;
    }

    /**
     * The show argument chooses a 200 ms slide instead of an immediate hide. The view is touched
     * only while keyboardOpen, because updateHeight has already hidden the panel when space is
     * short.
     */
    public void hidePanel(boolean show) {
        if (panelView == null || !panelShown) {
            return;
        }
        panelShown = false;
        panelAttached = false;
        if (keyboardOpen) {
            if (panelAnimator != null) {
                panelAnimator.cancel();
                panelAnimator = null;
            }
            if (show) {
                panelAnimator = new AnimatorSet();
                panelAnimator.playTogether(ObjectAnimator.ofFloat(panelView, "translationY", (float) panelView.getLayoutParams().height));
                panelAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        if (panelAnimator != null && panelAnimator.equals(animation)) {
                            panelAnimator = null;
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (panelAnimator != null && panelAnimator.equals(animation)) {
                            panelView.setVisibility(GONE);
                            updateTopMargin(false);
                            panelAnimator = null;
                        }
                    }
                });
                panelAnimator.setDuration(200);
                panelAnimator.start();
            } else {
                panelView.setVisibility(GONE);
                updateTopMargin(false);
                panelView.setTranslationY((float) panelView.getLayoutParams().height);
            }
        }
    }

    /**
     * Chooses what the action slot shows. An empty trimmed field with no pending media, draft or
     * command brings back the mic and attach row. Any content shows send, or clear when the field
     * holds a caption. Edit mode is left alone, and while paused the change is applied without
     * animation.
     */
    private void updateSendButtons(boolean animated) {
        if (editingMessage != null) {
            return;
        }

        if (paused) {
            animated = false;
        }

        if (AndroidUtilities.getTrimmedString(inputField.getText()).length() <= 0 && !hasPendingMedia && pendingDraft == null && pendingCommand == null) {
            // Nothing is done when neither send nor clear is visible, because the mic row is
            // already in place.
            if (sendButton.getVisibility() == VISIBLE || clearButton.getVisibility() == VISIBLE) {
                if (animated) {
                    // State 2 means an animation back to the mic is already running, so it is not
                    // restarted.
                    if (buttonState == 2) {
                        return;
                    }
                    if (buttonAnimator != null) {
                        buttonAnimator.cancel();
                        buttonAnimator = null;
                    }
                    if (attachAnimator != null) {
                        attachAnimator.cancel();
                        attachAnimator = null;
                    }
                    if (attachLayout != null) {
                        attachLayout.setVisibility(VISIBLE);
                        attachAnimator = new AnimatorSet();
                        attachAnimator.playTogether(
                                ObjectAnimator.ofFloat(attachLayout, "alpha", 1.0f),
                                ObjectAnimator.ofFloat(attachLayout, "scaleX", 1.0f));
                        attachAnimator.setDuration(100);
                        attachAnimator.start();
                        // The field's right margin widens right away instead of after the 100 ms
                        // fade, so the text never runs under the reappearing attach row.
                        updateRightMargin(1);
                        if (getVisibility() == VISIBLE) {
                            delegate.onAttachShown();
                        }
                    }
                    micContainer.setVisibility(VISIBLE);
                    buttonAnimator = new AnimatorSet();
                    // buttonState stays 2 until the animation ends. onAnimationEnd then sets the
                    // final visibilities and resets the state to 0.
                    buttonState = 2;
                    ArrayList<Animator> animators = new ArrayList<>();
                    animators.add(ObjectAnimator.ofFloat(micContainer, "scaleX", 1.0f));
                    animators.add(ObjectAnimator.ofFloat(micContainer, "scaleY", 1.0f));
                    animators.add(ObjectAnimator.ofFloat(micContainer, "alpha", 1.0f));

                    if (clearButton.getVisibility() == VISIBLE) {
                        animators.add(ObjectAnimator.ofFloat(clearButton, "scaleX", 0.1f));
                        animators.add(ObjectAnimator.ofFloat(clearButton, "scaleY", 0.1f));
                        animators.add(ObjectAnimator.ofFloat(clearButton, "alpha", 0.0f));
                    } else {
                        animators.add(ObjectAnimator.ofFloat(sendButton, "scaleX", 0.1f));
                        animators.add(ObjectAnimator.ofFloat(sendButton, "scaleY", 0.1f));
                        animators.add(ObjectAnimator.ofFloat(sendButton, "alpha", 0.0f));
                    }
                    buttonAnimator.playTogether(animators);
                    buttonAnimator.setDuration(150);
                    buttonAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            if (buttonAnimator != null && buttonAnimator.equals(animation)) {
                                buttonAnimator = null;
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (buttonAnimator != null && buttonAnimator.equals(animation)) {
                                sendButton.setVisibility(GONE);
                                clearButton.setVisibility(GONE);
                                micContainer.setVisibility(VISIBLE);
                                buttonAnimator = null;
                                buttonState = 0;
                            }
                        }
                    });
                    buttonAnimator.start();
                } else {
                    sendButton.setScaleX(0.1f);
                    sendButton.setScaleY(0.1f);
                    sendButton.setAlpha(0.0f);

                    clearButton.setScaleX(0.1f);
                    clearButton.setScaleY(0.1f);
                    clearButton.setAlpha(0.0f);

                    micContainer.setScaleX(1.0f);
                    micContainer.setScaleY(1.0f);
                    micContainer.setAlpha(1.0f);

                    clearButton.setVisibility(GONE);
                    sendButton.setVisibility(GONE);
                    micContainer.setVisibility(VISIBLE);

                    if (attachLayout != null) {
                        if (getVisibility() == VISIBLE) {
                            delegate.onAttachShown();
                        }
                        attachLayout.setVisibility(VISIBLE);

                        updateRightMargin(1);
                    }
                }
            }
        } else {
            String caption = inputField.getCaption();

            boolean noCaption = caption == null;

            // Without a caption this branch always runs, so send is shown even when the mic is
            // already hidden. With a caption it runs only while the mic is still visible.
            if (micContainer.getVisibility() == VISIBLE || noCaption) {
                if (animated) {
                    // The animation is skipped if one already heading to send (state 1, no
                    // caption) or to clear (state 3, with caption) is running.
                    if ((buttonState == 1 && inputField.getCaption() == null) || (buttonState == 3 && caption != null)) {
                        return;
                    }
                    if (buttonAnimator != null) {
                        buttonAnimator.cancel();
                        buttonAnimator = null;
                    }
                    if (attachAnimator != null) {
                        attachAnimator.cancel();
                        attachAnimator = null;
                    }
                    if (attachLayout != null) {
                        attachAnimator = new AnimatorSet();
                        attachAnimator.playTogether(
                                ObjectAnimator.ofFloat(attachLayout, "alpha", 0.0f),
                                ObjectAnimator.ofFloat(attachLayout, "scaleX", 0.0f));
                        attachAnimator.setDuration(100);
                        attachAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationCancel(Animator animation) {
                                if (attachAnimator != null && attachAnimator.equals(animation)) {
                                    attachAnimator = null;
                                }
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (attachAnimator != null && attachAnimator.equals(animation)) {
                                    attachLayout.setVisibility(GONE);
                                }
                            }
                        });
                        attachAnimator.start();
                        // The margin collapses to 2dp at the start of the attach fade, so the
                        // field widens as the buttons shrink away.
                        updateRightMargin(0);
                        if (delegate != null && getVisibility() == VISIBLE) {
                            delegate.onAttachHidden();
                        }
                    }
                    buttonAnimator = new AnimatorSet();
                    ArrayList<Animator> animators = new ArrayList<>();
                    if (micContainer.getVisibility() == VISIBLE) {
                        animators.add(ObjectAnimator.ofFloat(micContainer, "scaleX", 0.1f));
                        animators.add(ObjectAnimator.ofFloat(micContainer, "scaleY", 0.1f));
                        animators.add(ObjectAnimator.ofFloat(micContainer, "alpha", 0.0f));
                    }
                    // Without a caption, clear is also animated out in case it was showing, before
                    // send animates in.
                    if (noCaption) {
                        animators.add(ObjectAnimator.ofFloat(clearButton, "scaleX", 0.1f));
                        animators.add(ObjectAnimator.ofFloat(clearButton, "scaleY", 0.1f));
                        animators.add(ObjectAnimator.ofFloat(clearButton, "alpha", 0.0f));
                    }
                    if (caption != null) {
                        buttonState = 3;
                        animators.add(ObjectAnimator.ofFloat(clearButton, "scaleX", 1.0f));
                        animators.add(ObjectAnimator.ofFloat(clearButton, "scaleY", 1.0f));
                        animators.add(ObjectAnimator.ofFloat(clearButton, "alpha", 1.0f));
                        clearButton.setVisibility(VISIBLE);

                    } else {
                        buttonState = 1;
                        animators.add(ObjectAnimator.ofFloat(sendButton, "scaleX", 1.0f));
                        animators.add(ObjectAnimator.ofFloat(sendButton, "scaleY", 1.0f));
                        animators.add(ObjectAnimator.ofFloat(sendButton, "alpha", 1.0f));
                        sendButton.setVisibility(VISIBLE);

                    }
                    buttonAnimator.playTogether(animators);
                    buttonAnimator.setDuration(150);
                    buttonAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            if (buttonAnimator != null && buttonAnimator.equals(animation)) {
                                buttonAnimator = null;
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Only the current animator sets the final send or clear visibility,
                            // hides the mic and returns buttonState to 0.
                            if (buttonAnimator != null && buttonAnimator.equals(animation)) {
                                if (caption != null) {
                                    clearButton.setVisibility(VISIBLE);
                                    sendButton.setVisibility(GONE);
                                } else {
                                    sendButton.setVisibility(VISIBLE);
                                    clearButton.setVisibility(GONE);
                                }
                                micContainer.setVisibility(GONE);
                                buttonAnimator = null;
                                buttonState = 0;
                            }
                        }
                    });
                    buttonAnimator.start();
                } else {
                    micContainer.setScaleX(0.1f);
                    micContainer.setScaleY(0.1f);
                    micContainer.setAlpha(0.0f);
                    if (caption != null) {
                        sendButton.setScaleX(0.1f);
                        sendButton.setScaleY(0.1f);
                        sendButton.setAlpha(0.0f);

                        clearButton.setScaleX(1.0f);
                        clearButton.setScaleY(1.0f);
                        clearButton.setAlpha(1.0f);

                        clearButton.setVisibility(VISIBLE);
                        sendButton.setVisibility(GONE);
                    } else {
                        clearButton.setScaleX(0.1f);
                        clearButton.setScaleY(0.1f);
                        clearButton.setAlpha(0.0f);

                        sendButton.setScaleX(1.0f);
                        sendButton.setScaleY(1.0f);
                        sendButton.setAlpha(1.0f);

                        sendButton.setVisibility(VISIBLE);
                        clearButton.setVisibility(GONE);
                    }
                    micContainer.setVisibility(GONE);
                    if (attachLayout != null) {
                        attachLayout.setVisibility(GONE);
                        if (delegate != null && getVisibility() == VISIBLE) {
                            delegate.onAttachHidden();
                        }
                        updateRightMargin(0);
                    }
                }
            }
        }
    }

    /**
     * Sets the field's right margin for the current buttons. State 1 makes room for attach, 50dp,
     * or attach plus notify, 98dp. State 0 collapses the margin to 2dp. State 2 refreshes the wide
     * margin only when it is not collapsed. Edit mode keeps its own 4dp margin.
     */
    private void updateRightMargin(int state) {
        if (inputField != null) {
            if (editingMessage != null) {
                return;
            }

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) inputField.getLayoutParams();
            if (state == 1) {
                if (notifyButton != null && notifyButton.getVisibility() == VISIBLE) {
                    layoutParams.rightMargin = AndroidUtilities.dp(98);
                } else {
                    layoutParams.rightMargin = AndroidUtilities.dp(50);
                }
            } else if (state == 2) {
                if (layoutParams.rightMargin != AndroidUtilities.dp(2)) {
                    if (notifyButton != null && notifyButton.getVisibility() == VISIBLE) {
                        layoutParams.rightMargin = AndroidUtilities.dp(98);
                    } else {
                        layoutParams.rightMargin = AndroidUtilities.dp(50);
                    }
                }
            } else {
                layoutParams.rightMargin = AndroidUtilities.dp(2);
            }
            inputField.setLayoutParams(layoutParams);
        }
    }

    /**
     * Enters edit mode for a message, or leaves it with null. Nothing happens while a draft or
     * command is pending or when the message is unchanged. Entering loads the caption or text,
     * applies length filters from MessengerConfig and swaps the action slot for the done button.
     * Leaving removes the filters, restores the mic and attach row and empties the field.
     */
    public void setEditingMessage(MessageObject messageObject, boolean caption) {
        if (pendingDraft != null || pendingCommand != null) {
            return;
        }

        if (editingMessage != messageObject) {
            // An edit request still running for the previous message is disposed, so its result
            // cannot end the new edit.
            if (sendSubscription != null) {
                sendSubscription.dispose();
            }

            editingMessage = messageObject;
            editingCaption = caption;
            if (editingMessage != null) {
                if (doneAnimator != null) {
                    doneAnimator.cancel();
                    doneAnimator = null;
                }
                doneContainer.setVisibility(VISIBLE);
                // The done slot starts with its check icon showing and the spinner hidden, without
                // animation.
                setDoneButtonVisible(false, false);
                InputFilter[] filters;
                CharSequence text;
                if (caption) {
                    filters = InputFilterHelper.createFilters(MessengerConfig.getInstance().captionMaxLength, 32, inputField);
                    text = editingMessage.caption;
                } else {
                    filters = InputFilterHelper.createFilters(MessengerConfig.getInstance().textMaxLength, 128, inputField);
                    text = editingMessage.displayText;
                }
                if (text != null) {
                    SpannableStringBuilder stringBuilder = new SpannableStringBuilder(text);
                    // All spans of the loaded text are removed so that only freshly rendered 20dp
                    // emoji remain in the field.
                    Object[] spans = stringBuilder.getSpans(0, stringBuilder.length(), Object.class);
                    if (spans != null && spans.length > 0) {
                        for (int a = 0; a < spans.length; a++) {
                            stringBuilder.removeSpan(spans[a]);
                        }
                    }
                    CharSequence code = Emoji.replaceEmoji(new SpannableStringBuilder(stringBuilder), inputField.getPaint().getFontMetricsInt(), AndroidUtilities.dp(20), false);
                    setFieldText(code);
                } else {
                    setFieldText("");
                }
                // The filters are set after the text is loaded, so the existing content is not cut
                // by the new length limit. They apply only to further typing.
                inputField.setFilters(filters);
                showKeyboard();
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) inputField.getLayoutParams();
                layoutParams.rightMargin = AndroidUtilities.dp(4);
                inputField.setLayoutParams(layoutParams);

                sendButton.setVisibility(GONE);
                clearButton.setVisibility(GONE);
                micContainer.setVisibility(GONE);
                if (attachLayout != null) {
                    attachLayout.setVisibility(GONE);
                }
                actionContainer.setVisibility(GONE);
            } else {
                doneContainer.setVisibility(GONE);
                inputField.setFilters(new InputFilter[0]);
                // The host is told that no edit is sending any more, so it can drop its
                // in-progress state.
                delegate.onEditSendStateChanged(false);
                micContainer.setVisibility(VISIBLE);
                if (attachLayout != null) {
                    attachLayout.setVisibility(VISIBLE);
                }
                actionContainer.setVisibility(VISIBLE);

                if (attachLayout != null) {
                    attachLayout.setScaleX(1.0f);
                    attachLayout.setAlpha(1.0f);
                }

                sendButton.setScaleX(0.1f);
                sendButton.setScaleY(0.1f);
                sendButton.setAlpha(0.0f);

                clearButton.setScaleX(0.1f);
                clearButton.setScaleY(0.1f);
                clearButton.setAlpha(0.0f);

                micContainer.setScaleX(1.0f);
                micContainer.setScaleY(1.0f);
                micContainer.setAlpha(1.0f);

                sendButton.setVisibility(GONE);
                clearButton.setVisibility(GONE);
                // editingMessage is already null here, so clearing the field lets the watcher run
                // updateSendButtons with the normal rules.
                inputField.setText("");
                if (getVisibility() == View.VISIBLE) {
                    delegate.onAttachShown();
                }

                updateRightMargin(1);
            }
            updateHint();
        }
    }


    /**
     * Clears recordPath and the pending draft and command before the 200 ms fade, so a send tapped
     * during the fade sends text and not the clip again. The strip becomes GONE at the end but
     * keeps alpha 0 until recordStopped sets it back to 1.
     */
    private void hideRecordPanel() {
        recordPath = null;
        pendingDraft = null;
        pendingCommand = null;
        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.playTogether(
                ObjectAnimator.ofFloat(deleteLayout, "alpha", 0));
        animatorSet.setDuration(200);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                deleteLayout.setVisibility(GONE);
            }
        });
        animatorSet.start();
    }

    /**
     * Lets the host tell whether a view is this bar's emoji panel, for example when handling the
     * children of the shared parent.
     */
    public boolean isEmojiPanelView(View view) {
        return view == emojiPanel;
    }

    /**
     * Returning false lets alpha animations on this view be drawn without an offscreen layer.
     */
    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

}
