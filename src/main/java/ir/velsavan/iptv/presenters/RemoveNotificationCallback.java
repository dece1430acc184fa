/*
 * Completes a notification removal started from the confirmation dialog. On a successful response
 * it walks from the click listener to the long-click listener to its presenter, and tells that
 * presenter's ItemRemovedListener which row was removed.
 */
package ir.velsavan.iptv.presenters;

import ir.velsavan.iptv.apiMessanger.MessangerApi;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.presenter.abstracts.ItemRemovedListener;

import retrofit2.Call;

class RemoveNotificationCallback implements MessangerApi.MessangerCallback {
	final RemoveNotificationClickListener clickListener;
	
	RemoveNotificationCallback(RemoveNotificationClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	@Override
	public void onResponse (Call call, Object response) {
		// The listener is read when the response arrives, not when the request was sent, so the
		// listener in place at that moment is the one that counts.
		ItemRemovedListener listener = clickListener.longClickListener.presenter.listener;
		if (listener != null) {
			listener.onItemRemoved(clickListener.holder);
		}
	}
	
	@Override
	public void onError (MessangerOutput response) {
	
	}
	
	@Override
	public void onFailure (Call call, Throwable t) {
	
	}
}
