/*
 * getAppVersion reads the installed versionName and falls back to "0" when the package lookup
 * fails. compareVersions orders two such names part by part, reading each part as an integer.
 */
package ir.velsavan.iptv.appUpdate;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The installed version, and the order of two dotted version names.
 */
public class VersionUtil {
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }

    /** Negative when a is older than b, 0 when equal, positive when newer; "1.10" is newer than "1.9". */
    public static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // A missing part counts as 0, so "1.2" equals "1.2.0", and each non-digit becomes the
            // digit 0, so "2b" reads as 20. An empty part, as in "1..2", reaches parseInt as ""
            // and throws NumberFormatException.
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }
}
