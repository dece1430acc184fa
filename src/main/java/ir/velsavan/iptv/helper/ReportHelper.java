/*
 * Shows a dialog listing report reasons for a chat. A pick either sends a report of the chat
 * through MessengerApi or, for the last entry, opens ReportActivity to describe it.
 */
package ir.velsavan.iptv.helper;

import android.app.Activity;

import ir.jallavan.ui.ActionBar.AlertDialog;
import ir.ralbefen.messenger.manager.ChatManager;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.fragment.messanger.ReportActivity;
import ir.velsavan.iptv.logging.AppLogger;
import ir.velsavan.iptv.model.messenger.ReportObjectInput;

/**
 * Asks why a chat is reported: a listed reason is sent at once, "other" opens the screen for a
 * description.
 */
public class ReportHelper {
    /**
     * REASONS and TYPES are parallel: the picked index selects both the shown text and the type
     * sent, so they must keep the same length and order.
     */
    private static final String[] REASONS = {"هرزنامه", "خشونت", "محتوای غیر اخلاقی", "دیگر"};
    private static final int[] TYPES = {1, 2, 3, 100};

    public static void showReport(ChatManager.ChatResult chat, Activity activity) {
        // No activity, no dialog.
        if (activity == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("گزارش");
        builder.setItems(REASONS, (dialog, which) -> {
            // Type 100 is not sent from here; ReportActivity gets it with the chat.
            if (TYPES[which] == 100) {
                ApplicationLoader.mainActivity.presentFragment(new ReportActivity(chat, null, null, TYPES[which]));
                return;
            }
            ReportObjectInput input = new ReportObjectInput();
            input.object_guid = chat.objectGuid;
            input.report_type_object = ReportObjectInput.ReportType.Object;
            input.report_type = TYPES[which];
            // Success shows a toast on the activity; an error is only logged.
            MessengerApi.getInstance().reportObject(input)
                    .subscribe(output -> ToastHelper.show(activity, "گزارش ارسال شد"), AppLogger::logException);
        });
        builder.create().show();
    }
}
