/*
 * Keeps one shared ConnectionManager, created on the first getInstance call, that records retry
 * callbacks after network or server failures. It also offers a static check for any connected
 * network. Both failure handlers append the callback and log the list size. When a context is
 * given, they also pass a string resource to showMessage.
 */
package ir.velsavan.iptv.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import ir.velsavan.iptv.R;
import ir.velsavan.iptv.logging.AppLogger;

import java.util.ArrayList;

public class ConnectionManager {
    static ConnectionManager instance;
    ArrayList<RetryCallback> callbacks = new ArrayList<RetryCallback>();

    public static ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }

    /**
     * Returns true at the first network in CONNECTED state. Returns false when the service or its
     * info array is null, or when no network is connected.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] netInfo = connectivityManager.getAllNetworkInfo();
            if (netInfo != null) {
                for (int i = 0; i < netInfo.length; i++) {
                    if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public void handleNoInternet(Context context, RetryCallback callback) {
        // The callback is kept in callbacks even when context is null; this class only ever adds
        // to the list.
        callbacks.add(callback);
        AppLogger.log("add to", "call back" + callbacks.size());
        if (context != null) {
            showMessage(context, context.getString(R.string.conneciton_internet_failed_message));
        }
    }

    public void handleServerFailure(Context context, RetryCallback callback) {
        callbacks.add(callback);
        AppLogger.log("add to", "call back" + callbacks.size());
        if (context != null) {
            showMessage(context, context.getString(R.string.conneciton_server_failed_message));
        }
    }

    void showMessage(Context context, String message) {
        // Nothing is shown to the user.
    }

}
