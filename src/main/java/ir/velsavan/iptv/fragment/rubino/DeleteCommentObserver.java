/*
 * Applies a finished comment deletion to the fragment's list. A top-level comment is removed by
 * id, while a reply is removed from its parent comment, and the sections are then rebuilt.
 */
package ir.velsavan.iptv.fragment.rubino;

import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.Rubino;
import ir.velsavan.iptv.model.RubinoCommentObject;
import io.reactivex.observers.DisposableObserver;

class DeleteCommentObserver extends DisposableObserver<MessangerOutput<Rubino.RemoveRecordOutput>> {
    DeleteCommentObserver(DeleteCommentClickListener listener) {
        this.listener = listener;
    }

    final DeleteCommentClickListener listener;

    @Override
    public void onNext(MessangerOutput<Rubino.RemoveRecordOutput> output) {
        // Removing inside the for-each is followed by break, which stops the iterator from failing
        // on the changed list.
        if (!listener.comment.isReply) {
            for (RubinoCommentObject comment : listener.fragment.comments) {
                if (comment.comment.id.equals(listener.comment.comment.id)) {
                    listener.fragment.comments.remove(comment);
                    break;
                }
            }
        } else {
            // The stored position is a section index, so subtracting commentsStartRow gives the
            // parent comment's index in comments.
            listener.fragment.comments.get(listener.position - listener.fragment.commentsStartRow).deleteReply(listener.comment);
        }
        listener.fragment.refreshRows();
    }

    /**
     * A failed delete leaves the list as it was.
     */
    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {

    }
}
