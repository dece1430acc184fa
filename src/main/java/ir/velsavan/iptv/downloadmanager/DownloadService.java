/*
 * startDownload stores a private copy of the app under its id and starts the fetch, and
 * toggleDownload pauses or resumes that fetch. The listener set in resume writes status, progress
 * and size onto the stored copy and broadcasts the copy after each change. The status is set to 1
 * on start, 3 while bytes arrive, 4 on pause, 5 on error and 6 when done.
 */
package ir.velsavan.iptv.downloadmanager;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.a.a.Download;
import com.a.a.Downloader;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import ir.velsavan.iptv.model.iptv.abs.AppAbs;

/**
 * Fetches the app store's APKs through the download library and tells the screens how each goes:
 * a local broadcast "ir.privator.iptv.appdownload:action_download_broad_cast" with the app's id
 * ("extra_tag") and the app with its status, progress and size text ("extra_app_info").
 */
public class DownloadService {
    static final String ACTION = "ir.privator.iptv.appdownload:action_download_broad_cast";
    /**
     * Holds the copies by download id and is shared by every call and listener; an entry stays
     * here after its download ends.
     */
    private static final Map<String, AppAbs> apps = new HashMap<>();

    public static void startDownload(Context context, String id, AppAbs app) {
        // A Gson round trip makes a deep copy, so status updates never touch the caller's object;
        // a repeated id replaces the stored copy.
        apps.put(id, new Gson().fromJson(new Gson().toJson(app), AppAbs.class));
        resume(context.getApplicationContext(), id);
    }

    /** Pauses the download of this app if it runs, else goes on with it. */
    public static void toggleDownload(Context context, String id) {
        Download download = Downloader.getInstance().getDownload(id);
        AppAbs app = apps.get(id);
        // An id that never went through startDownload is ignored.
        if (app == null) {
            return;
        }
        // A known download not already at status 4 is paused. Otherwise, including right after a
        // pause, resume starts it again under the same id.
        if (download != null && app.getStatus() != 4) {
            Downloader.getInstance().pause(id);
            app.setStatus(4);
            send(context.getApplicationContext(), id, app);
        } else {
            resume(context.getApplicationContext(), id);
        }
    }

    /**
     * Reads apps without a null check, so startDownload must have stored the id first.
     */
    private static void resume(final Context context, final String id) {
        final AppAbs app = apps.get(id);
        app.setStatus(1);
        send(context, id, app);
        Downloader.getInstance().start(id, app.apk_url, new File(DownloadHelper.getApkPath(context, app)), new Downloader.Listener() {
            @Override
            public void onProgress(Download download) {
                // Progress that arrives after a pause is dropped. While the status is 3, a repeat
                // of the same percent is not broadcast, so 37 followed by 37 sends once.
                if (app.getStatus() == 4 || (app.getStatus() == 3 && app.getProgress() == download.getProgress())) {
                    return;
                }
                app.setStatus(3);
                app.setProgress(download.getProgress());
                app.setDownloadPerSize(DownloadHelper.formatDownloadSize(download.getDownloadedBytes(), download.getTotalBytes()));
                send(context, id, app);
            }

            @Override
            public void onComplete(Download download) {
                app.setStatus(6);
                app.setProgress(100);
                send(context, id, app);
            }

            @Override
            public void onError(Download download) {
                // Deletes whatever was written at the APK path before reporting status 5.
                new File(DownloadHelper.getApkPath(context, app)).delete();
                app.setStatus(5);
                send(context, id, app);
            }
        });
    }

    private static void send(Context context, String id, AppAbs app) {
        Intent intent = new Intent(ACTION);
        intent.putExtra("extra_tag", id);
        intent.putExtra("extra_app_info", new Gson().toJson(app));
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
