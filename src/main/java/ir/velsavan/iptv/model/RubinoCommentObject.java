/*
 * Wraps a server or local comment and, for a top-level comment, the replies loaded under it. Every
 * change to the replies or their visibility ends in updateRows, which renumbers the rows a list
 * reads, with itemCount as the section's row count. Replies sit in a private list, reached only
 * through getReply and the add, replace, delete and load methods.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

import ir.velsavan.iptv.helper.InstaAppPreferences;

/**
 * A comment or a reply. A comment shown in a list is a section of rows: row 0 is the comment,
 * then its shown replies, then a "load more replies" row while more wait on the server, and a
 * "hide replies" row once some are shown.
 */
public class RubinoCommentObject {
    public Rubino.CommentFromServer comment;
    public boolean isReply;
    public boolean isLiked;
    /** Written here and not yet confirmed by the server; known by rnd until then. */
    public boolean isLocal;
    public int rnd;
    public String likeCountString;

    private final ArrayList<RubinoCommentObject> replies = new ArrayList<>();
    public boolean isRepliesHidden;
    public boolean hasContinueReply;
    public String maxIdReply;
    public io.reactivex.disposables.Disposable getReplyDisposable;
    /**
     * 1 until updateRows runs: just the comment's own row.
     */
    public int itemCount = 1;
    /**
     * -1 marks a row that is not shown.
     */
    public int replyArrayStartRow = -1;
    public int replyArrayEndRow = -1;
    public int replyLoadingRow = -1;
    public int replyHideRow = -1;

    /**
     * A comment whose reply_count is above 0 gets a load-more row before any reply is loaded.
     */
    public void setComment(Rubino.CommentFromServer comment) {
        this.comment = comment;
        isLocal = false;
        hasContinueReply = comment.reply_count > 0;
        createLikeCountString();
        updateRows();
    }

    /** A comment the user has just written, shown until the server's copy replaces it. */
    public void setLocalComment(String text, int rnd) {
        Rubino.CommentFromServer c = new Rubino.CommentFromServer();
        RubinoProfileObject me = InstaAppPreferences.getInstance().getMyProfile();
        // The placeholder id is "local" plus rnd, e.g. rnd 7 gives "local7"; onReplyLoaded never
        // compares local ids.
        c.id = "local" + rnd;
        c.content = text;
        c.profile_id = me != null ? me.id : null;
        c.profile = me;
        // Seconds, matching the server's create_time.
        c.create_time = System.currentTimeMillis() / 1000;
        this.comment = c;
        this.rnd = rnd;
        isLocal = true;
        createLikeCountString();
        updateRows();
    }

    public void createLikeCountString() {
        // Example: 3 gives "3 likes"; 0 gives an empty string.
        likeCountString = comment.likes_count > 0 ? comment.likes_count + " likes" : "";
    }

    /** Numbers the section's rows from what is loaded and shown. */
    public void updateRows() {
        // Example: 3 replies shown with more on the server give start 1, end 4 (one past the last
        // reply), load-more 4, hide 5 and itemCount 6; the same replies hidden give only load-more
        // at 1 and itemCount 2.
        int row = 1;
        replyArrayStartRow = replyArrayEndRow = replyLoadingRow = replyHideRow = -1;
        if (!isRepliesHidden && !replies.isEmpty()) {
            replyArrayStartRow = row;
            row += replies.size();
            replyArrayEndRow = row;
        }
        // Shown both while the server has more replies and while loaded replies are hidden.
        if (hasContinueReply || (isRepliesHidden && !replies.isEmpty())) {
            replyLoadingRow = row++;
        }
        if (!isRepliesHidden && !replies.isEmpty()) {
            replyHideRow = row++;
        }
        itemCount = row;
    }

    public RubinoCommentObject getReply(int i) {
        return replies.get(i);
    }

    /** The reply's row in this section; 0 (the comment's row) when it is not here. */
    public int getReplyIndex(RubinoCommentObject reply) {
        int i = replies.indexOf(reply);
        return i < 0 ? 0 : replyArrayStartRow + i;
    }

    /** Shows the user's new reply first among the replies. */
    public void addTopReplyArray(RubinoCommentObject reply) {
        // Inserting at 0 moves every earlier reply down by one row.
        replies.add(0, reply);
        isRepliesHidden = false;
        updateRows();
    }

    public void replaceLocalReply(RubinoCommentObject local, RubinoCommentObject fromServer) {
        // equals is not overridden, so this finds the same instance, not merely an equal comment;
        // if the local reply is absent, nothing is replaced but the rows are still renumbered.
        int i = replies.indexOf(local);
        if (i >= 0) {
            replies.set(i, fromServer);
        }
        updateRows();
    }

    public void deleteReply(RubinoCommentObject reply) {
        replies.remove(reply);
        updateRows();
    }

    /** Adds a page of older replies; the last one is where the next page starts. */
    public void onReplyLoaded(ArrayList<RubinoCommentObject> page) {
        for (RubinoCommentObject reply : page) {
            boolean known = false;
            for (RubinoCommentObject r : replies) {
                // Local replies are left out of the comparison; only confirmed ids count as
                // duplicates.
                known |= !r.isLocal && r.comment.id.equals(reply.comment.id);
            }
            if (!known) {
                replies.add(reply);
            }
        }
        if (!page.isEmpty()) {
            // Taken from the page even when its replies were skipped as duplicates.
            maxIdReply = page.get(page.size() - 1).comment.id;
        }
        // Example: reply_count 5 with 3 replies held keeps the load-more row; local replies also
        // count toward the size.
        hasContinueReply = comment.reply_count > replies.size();
        isRepliesHidden = false;
        updateRows();
    }
}
