/*
 * Starts deleting a comment when its menu item is tapped. It keeps the fragment, the comment and
 * the section position the menu was opened for, and DeleteCommentObserver reads all three when the
 * result arrives.
 */
package ir.velsavan.iptv.fragment.rubino;

import android.view.View;

import ir.velsavan.iptv.model.RubinoCommentObject;

class DeleteCommentClickListener implements View.OnClickListener {
    final RubinoCommentFragment fragment;
    final RubinoCommentObject comment;
    final int position;

    DeleteCommentClickListener(RubinoCommentFragment fragment, RubinoCommentObject comment, int position) {
        this.fragment = fragment;
        this.comment = comment;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The request is added to the fragment's composite disposable, so it shares the fragment's
        // subscriptions.
        fragment.compositeDisposable.add(RubinoRepository.getInstance().deleteComment(comment).subscribeWith(new DeleteCommentObserver(this)));
    }
}
