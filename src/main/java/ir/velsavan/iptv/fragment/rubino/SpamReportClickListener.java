/*
 * Sends a spam report (type 1) for the comment held by the originating ReportCommentClickListener,
 * then closes that listener's sheet.
 */
package ir.velsavan.iptv.fragment.rubino;

import android.view.View;

class SpamReportClickListener implements View.OnClickListener {
    SpamReportClickListener(ReportCommentClickListener listener, RubinoBottomUpAlert alert) {
        this.listener = listener;
        this.alert = alert;
    }

    final ReportCommentClickListener listener;
    final RubinoBottomUpAlert alert;

    @Override
    public void onClick(View v) {
        listener.fragment.reportComment(listener.comment, 1, listener.position);
        alert.dismiss();
    }
}
