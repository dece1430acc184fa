/*
 * Passes a broadcast on to DatabaseHelper. A chat guid extra dismisses that chat's notification
 * record, and without one a summary extra dismisses the summary record.
 */
package ir.ralbefen.messenger.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;

public class NotificationDismissReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;
        String objectGuid = intent.getStringExtra("objectGuid");
        if (objectGuid != null) {
            DatabaseHelper.getInstance().dismissNotification(objectGuid);
        } else {
            // Only the presence of the summary extra matters; its text is never read.
            String summary = intent.getStringExtra("summary");
            if (summary != null) {
                DatabaseHelper.getInstance().dismissSummaryNotification();
            }
        }
    }
}
