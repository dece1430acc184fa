/*
 * Opens a bottom sheet that asks why a comment is being reported. The sheet holds a bold question
 * and two choices, spam and inappropriate, and each choice's listener sends the report and closes
 * the sheet.
 */
package ir.velsavan.iptv.fragment.rubino;

import android.view.View;

import ir.jallavan.messenger.LocaleHelper;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.model.Rubino;
import ir.velsavan.iptv.model.RubinoCommentObject;

import java.util.ArrayList;

class ReportCommentClickListener implements View.OnClickListener {
    ReportCommentClickListener(RubinoCommentFragment fragment, RubinoCommentObject comment, int position) {
        this.fragment = fragment;
        this.comment = comment;
        this.position = position;
    }

    final RubinoCommentFragment fragment;
    final RubinoCommentObject comment;
    final int position;

    @Override
    public void onClick(View v) {
        final ArrayList<Rubino.AlertItem> alertItems = new ArrayList<>();

        // The alert is created before the items exist so that both choice listeners can hold it.
        // Items are added to the list afterwards, and the alert's adapter is notified before the
        // sheet is shown.
        final RubinoBottomUpAlert alert = RubinoBottomUpAlert.create(fragment, LocaleHelper.getString(R.string.rubinoReport), alertItems);

        alertItems.add(new Rubino.AlertBoldItem(LocaleHelper.getString(R.string.rubinoReportCommentQuestion)));
        alertItems.add(new Rubino.AlertItem(LocaleHelper.getString(R.string.rubinoSpam), 0, new SpamReportClickListener(this, alert)));
        alertItems.add(new Rubino.AlertItem(LocaleHelper.getString(R.string.rubinoInAppropriate), 0, new InappropriateReportClickListener(this, alert)));
        alert.adapter.notifyDataSetChanged();
        alert.show();
    }
}
