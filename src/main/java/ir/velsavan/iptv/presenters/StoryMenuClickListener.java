/*
 * Builds the action list for one story row and shows it in an AlertDialog. The user's own stories
 * get a delete-or-cancel entry and a settings entry, and other stories get only a report entry.
 * Each label is paired by position with an action id (1 delete or cancel, 2 report, 3 settings),
 * which StoryMenuItemClickListener reads back. Before the dialog shows, the presenter's report
 * flag is reset and onMenuShown is called; StoryMenuDismissListener later calls onMenuDismissed.
 */
package ir.velsavan.iptv.presenters;

import android.app.Dialog;
import android.view.View;

import ir.jallavan.messenger.LocaleHelper;
import ir.jallavan.ui.ActionBar.AlertDialog;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.R;

import java.util.ArrayList;

/**
 * Opens the per-story action sheet. The clicked view's tag must hold a StoryViewHolder.
 */
class StoryMenuClickListener implements View.OnClickListener {
    /**
     * The listeners created from this one reach the presenter's shared state through this field.
     */
    final StoryListPresenter presenter;

    StoryMenuClickListener(StoryListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        // With no main activity, nothing is shown, and the method returns before the view's tag is
        // read.
        if (ApplicationLoader.mainActivity == null)
            return;

        final StoryListPresenter.StoryViewHolder holder = (StoryListPresenter.StoryViewHolder) v.getTag();

        ArrayList<String> items = new ArrayList<>();
        // This list runs parallel to items: the dialog's position "which" maps to
        // actionIds.get(which), so for the user's own story position 1 gives id 3.
        final ArrayList<Integer> actionIds = new ArrayList<>();
        if (holder.item.isMyStory()) {
            String deleteString = LocaleHelper.getString(R.string.delete);
            String cancelCurrentCaptionString = LocaleHelper.getString(R.string.cancelSending);
            String strToShow;
            // A story still being sent is labelled as cancel instead of delete; both labels use
            // the same action id 1.
            if (holder.item.getCurrentStoryObject() != null && holder.item.getCurrentStoryObject().isSending)
                strToShow = cancelCurrentCaptionString;
            else
                strToShow = deleteString;
            items.add(strToShow);
            actionIds.add(1);
            items.add(LocaleHelper.getString(R.string.setting));
            actionIds.add(3);
        } else {
            items.add(LocaleHelper.getString(R.string.report));
            actionIds.add(2);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(presenter.activityContext);

        // Reset so that a flag left over from an earlier menu does not stop onMenuDismissed for
        // this one.
        presenter.reportDialogShowing = false;
        builder.setItems(items.toArray(new CharSequence[]{}), new StoryMenuItemClickListener(this, actionIds, holder));
        presenter.onMenuShown(holder);
        final Dialog dialog = builder.create();
        dialog.setOnDismissListener(new StoryMenuDismissListener(this, holder));
        dialog.show();
    }
}
