/*
 * Sends an inappropriate-content report (type 2) for the comment held by the originating
 * ReportCommentClickListener, then closes that listener's sheet.
 */
package ir.velsavan.iptv.fragment.rubino;

import android.view.View;

class InappropriateReportClickListener implements View.OnClickListener {
    InappropriateReportClickListener(ReportCommentClickListener listener, RubinoBottomUpAlert alert) {
        this.listener = listener;
        this.alert = alert;
    }

    final ReportCommentClickListener listener;
    final RubinoBottomUpAlert alert;

    @Override
    public void onClick(View v) {
        listener.fragment.reportComment(listener.comment,2,listener.position);
        alert.dismiss();
    }
}
