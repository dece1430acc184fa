/*
 * Chooses, from a list of stored picture sizes, the one whose longer side is closest to a wanted
 * length.
 */
package ir.jallavan.rghapp;

import java.util.List;

/**
 * Picks among the stored sizes of a picture.
 */
public class PhotoSizeHelper {
    /**
     * The size whose longer side is nearest to side; null for no sizes.
     */
    public static PhotoSizeInfo closestSize(List<PhotoSizeInfo> sizes, int side) {
        // An empty list also yields null, since the loop never sets closest.
        if (sizes == null) {
            return null;
        }
        PhotoSizeInfo closest = null;
        int lastDiff = Integer.MAX_VALUE;
        for (PhotoSizeInfo size : sizes) {
            if (size == null) {
                continue;
            }
            // Only the longer side counts. For side 320, sizes 90x90, 320x240 and 800x600 give
            // differences of 230, 0 and 480, so 320x240 wins.
            int diff = Math.abs(Math.max(size.width, size.height) - side);
            // The comparison is strict, so when two sizes tie, the one earlier in the list is
            // kept.
            if (closest == null || diff < lastDiff) {
                closest = size;
                lastDiff = diff;
            }
        }
        return closest;
    }
}
