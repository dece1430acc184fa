/*
 * App entry parsed from JSON, plus download state kept only on the device: status, progress and a
 * size text. refreshStatus works out status from the package manager and the saved APK file. The
 * text getters turn status into the label and button texts a list row shows, so call refreshStatus
 * before reading them. Codes with no case fall to the default branches.
 */
package ir.velsavan.iptv.model.iptv.abs;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.gson.annotations.SerializedName;

import java.io.File;

import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.downloadmanager.DownloadHelper;

/**
 * An app of the app store in a list, with where its download stands on this device: status 0 not
 * fetched, 1 waiting to start, 3 downloading, 4 paused, 5 failed, 6 fetched (ready to install),
 * 7 installed.
 */
public class AppAbs {
    @SerializedName("app_id")
    public String app_id;
    @SerializedName("name")
    public String name;
    @SerializedName("icon_url")
    public String icon_url;
    @SerializedName("apk_url")
    public String apk_url;
    @SerializedName("package_name")
    public String packageName;
    @SerializedName("count_comments")
    public String count_comments;
    @SerializedName("stars")
    public String stars;
    @SerializedName("share_link")
    public String share_link;

    /**
     * Device-side state that starts at 0; setStatus and refreshStatus write it, and the text
     * getters read it.
     */
    private int status;
    private int progress;
    /**
     * Starts as an empty string, not null, so it can be shown before any download reports.
     */
    private String downloadPerSize = "";

    public String getId() {
        return app_id;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getDownloadPerSize() {
        return downloadPerSize;
    }

    public void setDownloadPerSize(String downloadPerSize) {
        this.downloadPerSize = downloadPerSize;
    }

    /** Installed (7), else fetched (6); a download under way or failed keeps its status, anything else is 0. */
    public void refreshStatus(PackageManager packageManager, Context context) {
        try {
            // Any exception here, not only a missing package, counts as not installed.
            packageManager.getPackageInfo(packageName, 0);
            // Installed outranks every download state; for example, a paused download (4) of an
            // app that is already installed becomes 7.
            status = 7;
            return;
        } catch (Exception notInstalled) {
            // not on the device
        }
        // Statuses 1, 3, 4 and 5 belong to a running or failed download and are kept; for example,
        // an app at 7 that is then removed becomes 6 if its APK file remains, else 0.
        if (status != 1 && status != 3 && status != 4 && status != 5) {
            // Only checks that a file exists at that path, not that the file is complete.
            status = new File(DownloadHelper.getApkPath(context, this)).exists() ? 6 : 0;
        }
    }

    public String getStatusText() {
        // Any code not listed, such as 0, gives an empty label.
        switch (status) {
            case 1:
                return text(R.string.iptv_app_waiting);
            case 3:
                return text(R.string.iptv_app_downloading);
            case 4:
                return text(R.string.iptv_app_paused);
            case 5:
                return text(R.string.iptv_app_failed);
            case 6:
                return text(R.string.iptv_app_downloaded);
            case 7:
                return text(R.string.iptv_app_installed);
            default:
                return "";
        }
    }

    /** The first button: download, pause, resume, install or open. */
    public String getButtonText() {
        switch (status) {
            // Waiting (1) and downloading (3) share the pause label.
            case 1:
            case 3:
                return text(R.string.iptv_app_pause);
            case 4:
                return text(R.string.iptv_app_resume);
            case 6:
                return text(R.string.iptv_app_install);
            case 7:
                return text(R.string.iptv_app_open);
            // Status 0, failed (5) and any unlisted code all offer download.
            default:
                return text(R.string.iptv_app_download);
        }
    }

    /** The second button, shown only for an installed app: its page on the device. */
    public String getButtonText2() {
        // Empty text for every status but 7.
        return status == 7 ? text(R.string.iptv_app_info) : "";
    }

    private String text(int res) {
        // Reads through the application context, so it needs no Activity.
        return ApplicationLoader.applicationContext.getString(res);
    }
}
