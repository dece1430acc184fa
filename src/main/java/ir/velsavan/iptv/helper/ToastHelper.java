/*
 * Shows short toasts, among them a fixed network error message shown through the application
 * context.
 */
package ir.velsavan.iptv.helper;

import android.content.Context;
import android.widget.Toast;

import ir.velsavan.iptv.ApplicationLoader;

public class ToastHelper {
    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** Says the server could not be reached. */
    public static void showNetworkError() {
        // Uses the application context, so callers need no Context of their own.
        show(ApplicationLoader.applicationContext, "خطا در ارتباط با سرور");
    }
}
