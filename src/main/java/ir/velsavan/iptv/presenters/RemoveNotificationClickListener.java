/*
 * Handles the confirm button of the removal dialog. It closes the dialog, builds a removal request
 * from the event held by the row's holder and sends it, and RemoveNotificationCallback reports
 * success back to the presenter.
 */
package ir.velsavan.iptv.presenters;

import android.view.View;

import ir.velsavan.iptv.apiMessanger.MessangerApi;
import ir.velsavan.iptv.dialog.UnsavedChangesDialog;
import ir.velsavan.iptv.model.Rubino;

class RemoveNotificationClickListener implements View.OnClickListener {
	final RubinoEventLongClickListener longClickListener;
	final UnsavedChangesDialog dialog;
	final RubinoNewEventPresenter.RubinoNewEventHolder holder;
	
	RemoveNotificationClickListener (
		RubinoEventLongClickListener longClickListener,
		UnsavedChangesDialog dialog,
		RubinoNewEventPresenter.RubinoNewEventHolder holder
	) {
		this.longClickListener = longClickListener;
		this.dialog = dialog;
		this.holder = holder;
	}
	
	@Override
	public void onClick (View v) {
		// The dialog is dismissed before the request is sent, so it closes whether or not the call
		// later succeeds.
		dialog.dismiss();
		// The id and profile are read from the holder's item at click time.
		String id = holder.item.event.id;
		String profile_id = holder.item.event.profile_id;
		// The profile id goes in through the constructor, while the notification id is set as a
		// field afterwards.
		Rubino.RemoveNotificationInput input = new Rubino.RemoveNotificationInput(profile_id);
		input.notification_id = id;
		MessangerApi.getInstance().removeNotification(
			input,
			new RemoveNotificationCallback(this)
		);
	}
}
