/*
 * Tells the presenter through onMenuDismissed that a story menu has closed. It skips the call when
 * the report dialog was opened from the menu, because StoryReportDismissListener makes that call
 * once the report dialog closes.
 */
package ir.velsavan.iptv.presenters;

import android.content.DialogInterface;

class StoryMenuDismissListener implements DialogInterface.OnDismissListener {
    final StoryMenuClickListener menuClickListener;
    final StoryListPresenter.StoryViewHolder holder;

    StoryMenuDismissListener(StoryMenuClickListener menuClickListener, StoryListPresenter.StoryViewHolder holder) {
        this.menuClickListener = menuClickListener;
        this.holder = holder;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!menuClickListener.presenter.reportDialogShowing)
            menuClickListener.presenter.onMenuDismissed(holder);
    }
}
