/*
 * Static helpers shared by the download code: file paths under internal storage, a size label, and
 * the system intents that install an APK or open an app's settings page.
 */
package ir.velsavan.iptv.downloadmanager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Locale;

import ir.velsavan.iptv.model.iptv.abs.AppAbs;

/**
 * Where the app store's downloads go, and what is done with a fetched or installed app.
 */
public class DownloadHelper {
    public static String getDownloadPath(Context context) {
        return new File(context.getFilesDir(), "apps").getPath();
    }

    public static String getApkPath(Context context, AppAbs app) {
        // There is one file per app id, so id 42 always maps to files/apps/42.apk.
        return new File(getDownloadPath(context), app.getId() + ".apk").getPath();
    }

    /** "1.5 MB / 4.0 MB" (only the first part while the size is unknown). */
    public static String formatDownloadSize(long downloaded, long total) {
        // 1048576 is 1024 times 1024 bytes, so 1572864 bytes prints "1.5 MB". Locale.US keeps a
        // dot as the decimal mark. A negative total means unknown, while a total of 0 still prints
        // "0.0 MB".
        String done = String.format(Locale.US, "%.1f MB", downloaded / 1048576f);
        return total < 0 ? done : done + " / " + String.format(Locale.US, "%.1f MB", total / 1048576f);
    }

    /** Asks the system to install the fetched APK. */
    public static void installApk(Context context, File apk) {
        // getUriForFile needs a FileProvider registered under the package name plus ".apkprovider"
        // that covers this file; otherwise it throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".apkprovider", apk);
        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE, uri);
        // The read grant lets the installer open the content URI, and NEW_TASK lets a non-Activity
        // context start it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The system's page of an installed package. */
    public static void openPackage(Context context, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
