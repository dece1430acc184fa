/*
 * A comment composer: a stretching text field and an optional send label. The owner calls setPost
 * to attach the post, which also enables or disables both views by its allow_show_comment flag.
 * The owner may call setReplyTo to switch into reply mode. send trims the text and drops it when
 * there is no post, comments are off, the text is blank or no listener is set. Otherwise it clears
 * the field and reply state, then hands the text to onSendReply or onSendComment.
 */
package ir.velsavan.iptv.fragment.rubino;

import android.content.Context;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.messenger.LocaleHelper;
import ir.jallavan.rghapp.Theme;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.model.RubinoCommentObject;
import ir.velsavan.iptv.model.RubinoPostObject;

/**
 * Where a comment is written: a field and "send". In reply mode the text answers a comment (its
 * writer is named at the start); sending hands the text to the listener and clears the field.
 * A post that takes no comments leaves the field closed.
 */
public class CommentInputView extends LinearLayout {
    public interface OnSendClickListener {
        void onSendComment(RubinoPostObject item, String text);

        void onSendReply(RubinoPostObject item, String text, RubinoCommentObject parent);
    }

    public interface OnReplyModeChangeListener {
        void onReplyModeChanged(boolean isReplyMode);
    }

    public final EditText editText;
    /**
     * This is true from setReplyTo until clearReply, and send reads it to pick the callback.
     */
    public boolean isReplyMode;
    /** The comment a reply answers. */
    public RubinoCommentObject replyComment;
    private final TextView sendButton;
    /**
     * This is null until setPost; send and update both treat null as closed.
     */
    private RubinoPostObject post;
    private OnSendClickListener onSendClickListener;
    private OnReplyModeChangeListener onReplyModeChangeListener;

    public CommentInputView(Context context, boolean showSend) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
        setPadding(AndroidUtilities.dp(12), AndroidUtilities.dp(6), AndroidUtilities.dp(12), AndroidUtilities.dp(6));
        editText = new EditText(context);
        editText.setHint(LocaleHelper.getString(R.string.rubinoAddComment));
        // Width 0 with weight 1 lets the field take all the space left after the send label.
        addView(editText, new LayoutParams(0, -2, 1f));
        sendButton = new TextView(context);
        sendButton.setText(LocaleHelper.getString(R.string.rubinoSendComment));
        sendButton.setTextColor(0xff0494f5);
        sendButton.setPadding(AndroidUtilities.dp(12), AndroidUtilities.dp(8), AndroidUtilities.dp(12), AndroidUtilities.dp(8));
        // When the label is hidden, nothing in this view calls send.
        sendButton.setVisibility(showSend ? VISIBLE : GONE);
        sendButton.setOnClickListener(v -> send());
        addView(sendButton, new LayoutParams(-2, -2));
    }

    private void send() {
        // Only trimmed text is sent, so whitespace around the text is dropped and text of spaces
        // alone counts as empty.
        String text = editText.getText().toString().trim();
        if (post == null || !post.post.allow_show_comment || text.isEmpty() || onSendClickListener == null) {
            return;
        }
        // The target and mode are captured before clearReply wipes them, so the callback still
        // gets the comment being answered.
        RubinoCommentObject parent = replyComment;
        boolean reply = isReplyMode;
        // The composer is reset before the callback. If the listener calls setReplyTo again, that
        // new reply state stands.
        editText.setText("");
        clearReply();
        if (reply) {
            onSendClickListener.onSendReply(post, text, parent);
        } else {
            onSendClickListener.onSendComment(post, text);
        }
    }

    /** Answers the comment parent (or reply itself when it is a comment), naming reply's writer. */
    public void setReplyTo(RubinoCommentObject parent, RubinoCommentObject reply) {
        // For a reply under comment C, passing C as parent threads the new text under C, while the
        // reply's writer is the one mentioned.
        replyComment = parent != null ? parent : reply;
        isReplyMode = true;
        // With no reply or no profile, the mention is empty and the field is cleared.
        String writer = reply != null && reply.comment.profile != null ? reply.comment.profile.getUsername() : "";
        // A writer named x turns into "@x " with a trailing space, ready for typing.
        editText.setText(writer.isEmpty() ? "" : "@" + writer + " ");
        editText.setSelection(editText.length());
        // The listener is told on every call, even when reply mode was already on.
        if (onReplyModeChangeListener != null) {
            onReplyModeChangeListener.onReplyModeChanged(true);
        }
    }

    public void clearReply() {
        // The listener is told only when reply mode actually ends, so calling this outside reply
        // mode stays silent.
        boolean was = isReplyMode;
        isReplyMode = false;
        replyComment = null;
        if (was && onReplyModeChangeListener != null) {
            onReplyModeChangeListener.onReplyModeChanged(false);
        }
    }

    public void setPost(RubinoPostObject post) {
        this.post = post;
        update();
    }

    /** Opens or closes the field as the post takes comments or not. */
    public void update() {
        // When a post is set, its post field must not be null, since its flag is read here.
        boolean open = post != null && post.post.allow_show_comment;
        editText.setEnabled(open);
        sendButton.setEnabled(open);
    }

    public void setOnSendClickListener(OnSendClickListener listener) {
        onSendClickListener = listener;
    }

    public void setOnReplyModeChangeListener(OnReplyModeChangeListener listener) {
        onReplyModeChangeListener = listener;
    }
}
