/*
 * Sends a report for the story currently shown in the row when the report dialog's confirm button
 * is tapped. It builds a report input that holds the user's own profile id plus the story's id and
 * its owner's profile id, then passes it to MessangerApi with a StoryReportCallback.
 */
package ir.velsavan.iptv.presenters;

import android.view.View;

import ir.velsavan.iptv.apiMessanger.MessangerApi;
import ir.velsavan.iptv.dialog.UnsavedChangesDialog;
import ir.velsavan.iptv.helper.InstaAppPreferences;
import ir.velsavan.iptv.model.Rubino;
import ir.velsavan.iptv.model.StoryObject;

class StoryReportClickListener implements View.OnClickListener {
    final StoryMenuItemClickListener itemClickListener;
    final UnsavedChangesDialog dialog;

    StoryReportClickListener(StoryMenuItemClickListener itemClickListener, UnsavedChangesDialog dialog) {
        this.itemClickListener = itemClickListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Dismissing comes first, which runs StoryReportDismissListener, so the presenter learns
        // the menu closed even when there is no current story and nothing is sent.
        dialog.dismiss();
        StoryObject storyObject = itemClickListener.holder.item.getCurrentStoryObject();
        if (storyObject == null) {
            return;
        }

        Rubino.ReportInput instaReportInput = new Rubino.ReportInput(InstaAppPreferences.getInstance().getMyProfile().id);
        instaReportInput.setForStory(storyObject.id, storyObject.profile_id);

        MessangerApi.getInstance().sendReport(instaReportInput, new StoryReportCallback(this));


    }
}
