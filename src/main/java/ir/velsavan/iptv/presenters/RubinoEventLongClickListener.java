/*
 * Shows a confirm/cancel dialog when a notification row is long-pressed. Confirming hands the
 * row's holder to RemoveNotificationClickListener, and cancelling only closes the dialog.
 */
package ir.velsavan.iptv.presenters;

import android.view.View;

import ir.velsavan.iptv.dialog.UnsavedChangesDialog;

class RubinoEventLongClickListener implements View.OnLongClickListener {
	final RubinoNewEventPresenter presenter;
	
	RubinoEventLongClickListener(RubinoNewEventPresenter presenter) {
		this.presenter = presenter;
	}
	
	@Override
	public boolean onLongClick (View v) {
		// Expects the pressed view's plain tag to be the row holder, which createViewHolder sets
		// on the text, container and root views.
		final RubinoNewEventPresenter.RubinoNewEventHolder holder = (RubinoNewEventPresenter.RubinoNewEventHolder) v.getTag();
		
		final UnsavedChangesDialog dialog = new UnsavedChangesDialog(
			presenter.context,
			"آیا می خواهید اعلان پاک شود؟"
		);
		dialog.confirmButton.setText("بله");
		dialog.cancelButton.setText("خیر");
		dialog.confirmButton.setOnClickListener(new RemoveNotificationClickListener(this, dialog, holder));
		dialog.cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
		// Returning true consumes the long press, so the view's click listener does not also fire
		// for it.
		return true;
	}
}
