/*
 * Carries out the menu entry the user picked in a story's action sheet. The tapped position is
 * mapped through actionIds: id 3 opens story settings for the user's own profile, id 1 asks
 * StoryController to delete the current story, and id 2 opens a report confirmation dialog. The
 * report path sets the presenter's reportDialogShowing flag and wires confirm to
 * StoryReportClickListener and cancel to a plain dismiss. It leaves the presenter notification to
 * StoryReportDismissListener.
 */
package ir.velsavan.iptv.presenters;

import android.content.DialogInterface;
import android.view.View;

import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.dialog.UnsavedChangesDialog;
import ir.velsavan.iptv.fragment.messanger.StorySettingsActivity;
import ir.velsavan.iptv.helper.InstaAppPreferences;
import ir.velsavan.iptv.helper.StoryController;

import java.util.ArrayList;

class StoryMenuItemClickListener implements DialogInterface.OnClickListener {
    final StoryMenuClickListener menuClickListener;
    final ArrayList<Integer> actionIds;
    final StoryListPresenter.StoryViewHolder holder;

    StoryMenuItemClickListener(StoryMenuClickListener menuClickListener, ArrayList<Integer> actionIds, StoryListPresenter.StoryViewHolder holder) {
        this.menuClickListener = menuClickListener;
        this.actionIds = actionIds;
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Each comparison unboxes the Integer, so ids are matched by value rather than by list
        // position.
        if (actionIds.get(which) == 3) {
            if (ApplicationLoader.mainActivity != null) {
                ApplicationLoader.mainActivity.presentFragment(new StorySettingsActivity(InstaAppPreferences.getInstance().getMyProfile()));
            }
        } else if (actionIds.get(which) == 1) {
            // Id 1 serves both the delete label and the cancel-sending label, and either one
            // passes the current story object to deleteStory.
            StoryController.getInstance().deleteStory(holder.item.getCurrentStoryObject());
        } else if (actionIds.get(which) == 2) {
            // keeps the menu's dismiss listener from handling the dismissal while the report dialog is open
            menuClickListener.presenter.reportDialogShowing = true;
            // The dialog is built with the presenter's context and a fixed message, and its two
            // button labels are replaced below.
            final UnsavedChangesDialog unsavedChangesDialog = new UnsavedChangesDialog(menuClickListener.presenter.context, "\u062f\u0631 \u0635\u0648\u0631\u062a\u06cc \u06a9\u0647 \u0627\u06cc\u0646 \u0627\u0633\u062a\u0648\u0631\u06cc \u062f\u0627\u0631\u0627\u06cc \u0645\u062d\u062a\u0648\u0627\u06cc \u0646\u0627\u0645\u0646\u0627\u0633\u0628\u060c\u063a\u06cc\u0631\u0627\u062e\u0644\u0627\u0642\u06cc \u0648 \u06cc\u0627 \u062a\u0628\u0644\u06cc\u063a\u0627\u062a\u06cc \u0647\u0633\u062a \u06af\u0632\u0627\u0631\u0634 \u06a9\u0646\u06cc\u062f");
            unsavedChangesDialog.confirmButton.setText("\u06af\u0632\u0627\u0631\u0634");
            unsavedChangesDialog.cancelButton.setText("\u0627\u0646\u0635\u0631\u0627\u0641");
            unsavedChangesDialog.confirmButton.setOnClickListener(new StoryReportClickListener(this, unsavedChangesDialog));
            unsavedChangesDialog.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unsavedChangesDialog.dismiss();
                }
            });
            // Both buttons end by calling dismiss(), so this listener runs after either one,
            // clears the flag and calls onMenuDismissed.
            unsavedChangesDialog.setOnDismissListener(new StoryReportDismissListener(this));
            unsavedChangesDialog.show();
        }
    }
}
