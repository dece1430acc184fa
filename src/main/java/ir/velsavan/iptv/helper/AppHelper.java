/*
 * Hands back the app's internal cache folder and a pictures folder, using external app storage
 * when it can and internal storage otherwise.
 */
package ir.velsavan.iptv.helper;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import ir.velsavan.iptv.ApplicationLoader;

/**
 * Where the app keeps its files.
 */
public class AppHelper {
    public static File getCacheDir(Context context) {
        return context.getCacheDir();
    }

    /** The app's pictures folder, made if missing. */
    public static File getPicturesDir() {
        File dir = ApplicationLoader.applicationContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when shared storage is not available; a Pictures folder
        // under the internal files directory is used instead.
        if (dir == null) {
            dir = new File(ApplicationLoader.applicationContext.getFilesDir(), "Pictures");
        }
        // The folder is returned whether or not mkdirs created it. mkdirs also returns false when
        // the folder already exists.
        dir.mkdirs();
        return dir;
    }
}
