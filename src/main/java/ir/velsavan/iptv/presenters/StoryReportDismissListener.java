/*
 * Ends the report path: once the report dialog is gone, it makes the onMenuDismissed call that
 * StoryMenuDismissListener skipped, then clears reportDialogShowing so the next menu behaves
 * normally.
 */
package ir.velsavan.iptv.presenters;

import android.content.DialogInterface;

class StoryReportDismissListener implements DialogInterface.OnDismissListener {
    final StoryMenuItemClickListener itemClickListener;

    StoryReportDismissListener(StoryMenuItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        itemClickListener.menuClickListener.presenter.onMenuDismissed(itemClickListener.holder);
        itemClickListener.menuClickListener.presenter.reportDialogShowing = false;
    }
}
