/*
 * Runs media conversions one at a time from a queue held by a lazily created singleton. enqueue
 * deletes stale output files, appends the task and starts it when it is the only one queued.
 * startConversion sends videos to convert, which drives MediaTranscoder, and other entries to
 * FilterRenderThread. A video conversion reports through dispatchResult, which posts
 * notifyConvertResult to the UI thread, and its last or failing result removes the head task and
 * starts the next. Cancelling sets editedInfo.canceled under lock for the running head, or drops a
 * waiting task; static helpers fill in entry sizes, crop settings and bitrates.
 */
package ir.jallavan.rghapp.components;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.messenger.BuildConfig;
import ir.jallavan.messenger.NotificationCenter;
import ir.jallavan.messenger.VideoEditedInfo;
import ir.jallavan.rghapp.CallLog;
import ir.jallavan.rghapp.MessageHelper;
import ir.jallavan.rghapp.components.transcoder.MediaTranscoder;
import ir.jallavan.rghapp.components.imagefilter.FilterRenderThread;
import ir.velsavan.iptv.ApplicationLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.jallavan.messenger.RGHMediaHelper;
import org.jallavan.ui.Components.AnimatedFileDrawable;

public class VideoConverter {

    /**
     * Crop rectangle shared by all image entries in applyCropSettings when crop is enabled;
     * getCropRect hands out this same object, so changes made through it affect later calls.
     */
    private final RectF cropRect = new RectF();
    /**
     * Tasks in arrival order; index 0 is the task being converted, and it stays there until
     * notifyConvertResult removes it on its last or failing result.
     */
    public ArrayList<ConvertTask> queue = new ArrayList<ConvertTask>();
    private boolean cropEnabled = false;
    /**
     * Guards writes and the final re-read of editedInfo.canceled, which the conversion thread,
     * cancelConversion and the UI thread all touch.
     */
    private final Object lock = new Object();
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile VideoConverter instance;

    /**
     * Crop and output geometry carried in VideoEditedInfo; applyCropSettings fills the fractions
     * and output size for videos and scale, cropScale and translation for images, while zoom,
     * scale and both fractions start at 1.
     */
    public static class CropInfo {
        public float zoom = 1.0f;
        public float widthFraction = 1.0f;
        public float angle;
        public float heightFraction = 1.0f;
        public int outputWidth;
        public int outputHeight;
        public int rotation;
        public boolean flipped;
        public float cropScale;
        public int translateX;
        public int translateY;
        public float scale = 1.0f;
        public float cropX;
        public float cropY;

        public CropInfo() {
        }
    }

    /**
     * Wraps convert so that a single video task can run on its own named thread.
     */
    private static class ConvertRunnable implements Runnable {

        private final Context context;
        private final ConvertTask task;

        private ConvertRunnable(Context context, ConvertTask task) {
            this.context = context;
            this.task = task;
        }

        /**
         * Videos convert on a new outer thread that waits on the worker, so the caller returns at
         * once. Non-video tasks run a FilterRenderThread and join it on a new outer thread, so the
         * caller also returns at once.
         */
        public static void startConversion(Context context, ConvertTask task) {
            if (task.entry.isVideo) {
                new Thread(() -> {
                    try {
                        Thread thread = new Thread(new ConvertRunnable(context, task), "VideoConvertRunnable");
                        thread.start();
                        // Only the outer thread blocks here; if the join is interrupted, the
                        // exception is logged and the worker keeps running.
                        thread.join();
                    } catch (Exception e) {
                        CallLog.logError(e);
                    }
                }).start();
            } else {
                new Thread(() -> {
                    try {
                        Thread thread = new FilterRenderThread(context, task);
                        thread.start();
                        thread.join();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }).start();
            }
        }

        @Override
        public void run() {
            // The boolean from convert is dropped; listeners learn the outcome only through
            // dispatchResult.
            getInstance().convert(context, task);
        }
    }

    /**
     * One queue entry; the key alone identifies it, so two tasks with the same key count as the
     * same entry.
     */
    public static class ConvertTask {
        public long key;
        public File outputFile;
        public File thumbFile;
        public RGHMediaHelper.PhotoEntry entry;
        public int requestId;

        public ConvertTask(long key, File outputFile, File thumbFile, RGHMediaHelper.PhotoEntry entry) {
            this.key = key;
            this.outputFile = outputFile;
            this.thumbFile = thumbFile;
            this.entry = entry;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Exact class comparison, so an instance of a subclass never equals a ConvertTask.
            if (o == null || ConvertTask.class != o.getClass()) return false;

            ConvertTask that = (ConvertTask) o;

            // Files, entry and requestId are ignored, so queue.remove(task) drops the first queued
            // task whose key matches.
            if (key != that.key) return false;

            return true;
        }
    }

    /**
     * Implemented inside convert and passed to MediaTranscoder, which uses it to report progress,
     * poll for cancellation and ask for the thumbnail.
     */
    public interface ConvertCallback {
        void onProgress(long availableSize, float progress);

        boolean isCanceled();

        void saveThumbnail();
    }



    /**
     * The first null check avoids locking once the instance exists; the second, inside the lock,
     * stops two racing threads from both creating one.
     */
    public static VideoConverter getInstance() {
        VideoConverter local = instance;
        if (local == null) {
            synchronized (VideoConverter.class) {
                local = instance;
                if (local == null) {
                    instance = local = new VideoConverter();
                }
            }
        }
        return local;
    }

    /**
     * Scans the tracks in order and returns the first whose MIME type starts with audio/ when z is
     * true or video/ when z is false; -5 means no such track was found.
     */
    public static int findTrackIndex(MediaExtractor extractor, boolean z) {
        int count = extractor.getTrackCount();

        for (int i = 0; i < count; i++) {
            MediaFormat oneFormat = extractor.getTrackFormat(i);
            String mime = oneFormat.getString(MediaFormat.KEY_MIME);

            if (z) {
                if (mime.startsWith("audio/")) {
                    return i;
                }
            } else {
                if (mime.startsWith("video/")) {
                    return i;
                }
            }
        }

        return -5;
    }

    /**
     * Rounds each odd dimension up by one, e.g. 853x480 becomes 854x480; even values pass through
     * unchanged.
     */
    public static int[] roundToEven(int width, int height) {
        int[] result = new int[]{width, height};

        if (result[0] % 2 != 0)
            result[0]++;

        if (result[1] % 2 != 0)
            result[1]++;

        return result;
    }

    public static int getScreenWidth() {
        return getScreenWidthPixels();
    }

    public static int getScreenWidthPixels() {
        return AndroidUtilities.displayMetrics.widthPixels;
    }

    /**
     * Runs one video task on the calling worker thread. It returns false without dispatching
     * anything when outputFile or editedInfo is null, which leaves the task at the head of the
     * queue. Otherwise it ends with a final dispatchResult flagged last, passing error when the
     * transcoder's result or the cancel flag is set, and returns true.
     */
    private boolean convert(final Context context, final ConvertTask task) {
        File outputFile = task.outputFile;
        File thumbFile = task.thumbFile;
        RGHMediaHelper.PhotoEntry entry = task.entry;
        VideoEditedInfo editedInfo = entry.editedInfo;
        if (outputFile == null || editedInfo == null) {
            return false;
        }

        String videoPath = entry.path;
        long startTime = editedInfo.startTime;
        long endTime = editedInfo.endTime;
        int resultWidth = editedInfo.resultWidth;
        int resultHeight = editedInfo.resultHeight;
        int rotationValue = editedInfo.rotationValue;
        int originalWidth = editedInfo.originalWidth;
        int originalHeight = editedInfo.originalHeight;
        int frameRate = editedInfo.framerate;
        int bitrate = editedInfo.bitrate;

        if (outputFile.exists()) {
            outputFile.delete();
        }
        // thumbFile is dereferenced without a check; enqueue rejects video tasks without a
        // thumbFile, and only video tasks are routed here.
        if (thumbFile.exists()) {
            thumbFile.delete();
        }

        if (BuildConfig.DEBUG) {
            CallLog.log("begin convert " + videoPath + " startTime = " + startTime +
                    " endTime " + endTime +
                    " rWidth = " + resultWidth +
                    " rHeight = " + resultHeight +
                    " rotation = " + rotationValue +
                    " oWidth = " + originalWidth +
                    " oHeight = " + originalHeight +
                    " framerate = " + frameRate +
                    " bitrate = " + bitrate +
                    " originalBitrate = " + bitrate);
        }

        // A missing path is handed on to the transcoder as an empty string rather than null.
        if (videoPath == null) {
            videoPath = "";
        }

        // With startTime 2000 and endTime 7000 the duration is 5000; endTime 7000 alone gives
        // 7000; startTime 2000 alone with originalDuration 10000 gives 8000; neither set gives the
        // whole originalDuration.
        long duration;
        if (startTime > 0 && endTime > 0) {
            duration = endTime - startTime;
        } else if (endTime > 0) {
            duration = endTime;
        } else if (startTime > 0) {
            duration = editedInfo.originalDuration - startTime;
        } else {
            duration = editedInfo.originalDuration;
        }
        // Falls back to 25 when the entry carries no frame rate.
        if (frameRate == 0) {
            frameRate = 25;
        }

        // For quarter-turn rotations the transcoder receives the result width and height swapped,
        // e.g. 1280x720 becomes 720x1280.
        if (rotationValue == 90 || rotationValue == 270) {
            int temp = resultWidth;
            resultWidth = resultHeight;
            resultHeight = temp;
        }

        // False only when there is no crop, overlay or filter, the size and rotation are
        // unchanged, compression is not forced and startTime is exactly -1; any other startTime,
        // including 0, counts as an edit.
        boolean needCompress = editedInfo.cropInfo != null || editedInfo.overlayPath != null
                || entry.savedFilterState != null || resultWidth != originalWidth
                || resultHeight != originalHeight || rotationValue != 0 || editedInfo.forceCompress || startTime != -1;

        SharedPreferences preferences = ApplicationLoader.applicationContext.getSharedPreferences("videoconvert", Context.MODE_PRIVATE);

        boolean error = false;
        boolean canceled = false;

        // Used only for the elapsed time in the debug log.
        long lastProgressTime = System.currentTimeMillis();

        ConvertCallback callback = new ConvertCallback() {

            // Starts at 0, so the first report with a non-zero size is always dispatched.
            private long lastFileSize;

            @Override
            public void onProgress(long impSize, float progress) {
                // Once cancelled, progress stops reaching listeners, though the final dispatch
                // after the transcoder returns still goes out.
                if (editedInfo.canceled) {
                    return;
                }
                // A negative size stands for an unknown count, so the current length of the output
                // file is reported instead.
                if (impSize < 0)
                    impSize = outputFile.length();

                // Repeated reports with an unchanged size are dropped unless needUpdateProgress
                // asks for every update.
                if (editedInfo.needUpdateProgress || lastFileSize != impSize) {
                    lastFileSize = impSize;
                    dispatchResult(context, task, outputFile, false, 0, impSize, false, progress);
                }
            }

            @Override
            public boolean isCanceled() {
                return editedInfo.canceled;
            }

            @Override
            public void saveThumbnail() {
                Bitmap bitmap = null;
                MediaMetadataRetriever mediaMetadataRetriever = null;
                // Without a prepared bitmap the thumbnail is the frame of the written output at
                // thumbTime; with one, the prepared bitmap is cut to the crop translation and
                // output size, which needs cropInfo to be set.
                if (task.entry.editedInfo.thumbBitmap == null) {
                    mediaMetadataRetriever = new MediaMetadataRetriever();
                    mediaMetadataRetriever.setDataSource(outputFile.getAbsolutePath());
                    bitmap = mediaMetadataRetriever.getFrameAtTime(task.entry.editedInfo.thumbTime);
                } else {
                    bitmap = MessageHelper.cropBitmap(task.entry.editedInfo.thumbBitmap, 1.0f, task.entry.editedInfo.cropInfo.translateX, task.entry.editedInfo.cropInfo.translateY, task.entry.editedInfo.cropInfo.outputWidth, task.entry.editedInfo.cropInfo.outputHeight);
                }
                try {
                    FileOutputStream fos = new FileOutputStream(thumbFile);
                    // Written as JPEG at thumbQuality; a failure while writing is only printed and
                    // leaves the thumbnail file missing or partial.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, task.entry.editedInfo.thumbQuality, fos);
                    fos.close();
                    bitmap.recycle();
                    if (mediaMetadataRetriever != null) {
                        mediaMetadataRetriever.release();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // Makes the first dispatch of this run post convertStarted; dispatchResult clears the flag
        // again.
        editedInfo.firstWrite = true;
        MediaTranscoder mediaTranscoder = new MediaTranscoder();
        int bitrateVideo = bitrate;
        // Orientation as normalised by prepareEntry.
        int originalOrientation = entry.orientation;

        error = mediaTranscoder.convertVideo(
                context,
                videoPath,
                outputFile,
                rotationValue,
                originalOrientation,
                resultWidth,
                resultHeight,
                frameRate,
                bitrateVideo,
                bitrate,
                startTime,
                endTime,
                needCompress,
                duration,
                entry.savedFilterState,
                editedInfo.overlayPath,
                editedInfo.cropInfo,
                callback
        );
        canceled = editedInfo.canceled;
        if (!canceled) {
            // read the flag again under the lock in case a cancel raced with the end of the conversion
            synchronized (lock) {
                canceled = editedInfo.canceled;
            }
        }
        if (BuildConfig.DEBUG) {
            CallLog.log("time=" + (System.currentTimeMillis() - lastProgressTime) + " canceled=" + (canceled));
        }
        // Marks in the videoconvert preferences that a conversion reached its end, whether or not
        // it failed.
        preferences.edit().putBoolean("isPreviousOk", true).apply();
        // The final report: last is set, the size is the output file's current length and progress
        // is 1, so the UI thread removes this task and starts the next one.
        dispatchResult(context, task, outputFile, true, mediaTranscoder.getDuration(), outputFile.length(), error || canceled, 1f);
        return true;
    }

    /**
     * Runs on the UI thread by way of dispatchResult. A last or failing result clears the cancel
     * flag, removes the task and starts the next queued one before any notification is posted.
     * Errors post convertFailed; other results post convertStarted once for the first write and
     * then convertProgress.
     */
    private void notifyConvertResult(boolean error, boolean last, ConvertTask task, Context context, File finalFile, float progress, long duration, boolean firstWrite, long downloadedLength) {
        if (error || last) {
            synchronized (lock) {
                task.entry.editedInfo.canceled = false;
            }
            queue.remove(task);
            startNextConversion(context);
        }

        if (error) {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.convertFailed, task, finalFile.toString(), progress, duration);
        } else {
            if (firstWrite) {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.convertStarted, task, finalFile.toString(), progress, duration);
            }
            // The final size is only reported once last is set; intermediate updates pass 0 in
            // that place.
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.convertProgress, task, finalFile.toString(), downloadedLength, last ? finalFile.length() : 0L, progress, duration);
            Log.d("ConvertLog", "didWriteData: " + progress);
        }
    }

    /**
     * Picks an output bitrate from the source bitrate and the downscale ratio, capped per
     * resolution tier and floored by a pixel-scaled minimum. For 1920x1080 at 8,000,000 scaled to
     * 1280x720: the 720 tier caps at 2,621,440, the ratio 1.5 gives 5,333,333, the floor is
     * 2,260,000, so the cap of 2,621,440 is returned.
     */
    public static int calculateBitrate(int originalWidth, int originalHeight, int bitrate, int resultWidth, int resultHeight) {
        float compressFactor = 1f;
        float minCompressFactor;
        int maxBitrate;
        if (Math.min(resultWidth, resultHeight) >= 1080) {
            maxBitrate = Math.min(3000000, bitrate);
            minCompressFactor = 1f;
        } else if (Math.min(resultWidth, resultHeight) < 720) {
            if (Math.min(resultWidth, resultHeight) >= 480) {
                maxBitrate = Math.min(1000000, bitrate);
                compressFactor = 0.8f;
                minCompressFactor = 0.9f;
            } else {
                maxBitrate = Math.min(750000, bitrate);
                compressFactor = 0.6f;
                minCompressFactor = 0.7f;
            }
        } else {
            maxBitrate = Math.min(2621440, bitrate);
            minCompressFactor = 1f;
        }
        // Divides by the smaller of the two downscale ratios, so the source bitrate is reduced by
        // the lesser shrink.
        int remeasuredBitrate = (int) (bitrate / Math.min(originalWidth / (float) resultWidth, originalHeight / (float) resultHeight));
        remeasuredBitrate *= compressFactor;
        // The divisor is 1 when the result has 921600 pixels, as 1280x720 does; smaller outputs
        // get a proportionally lower floor.
        int minBitrate = (int) (getTargetBitrate(minCompressFactor) / (921600f / (resultHeight * resultWidth)));
        // A source already under the floor gets the scaled value even if it is lower still, e.g.
        // 2,000,000 at 1920x1080 to 1280x720 returns 1,333,333.
        if (bitrate < minBitrate) {
            return remeasuredBitrate;
        }
        if (remeasuredBitrate > maxBitrate) {
            return maxBitrate;
        }
        return Math.max(remeasuredBitrate, minBitrate);
    }

    /**
     * Fills in file size, orientation and dimensions before editing, creating editedInfo with an
     * empty CropInfo when absent. Width and height are stored after rotation, so a 90 or 270
     * degree source reports its displayed width and height.
     */
    public static void prepareEntry(RGHMediaHelper.PhotoEntry item) {
        item.size = new File(item.path).length();
        if (item.editedInfo == null) {
            item.editedInfo = new VideoEditedInfo();
            item.editedInfo.cropInfo = new CropInfo();
        }

        if (item.isVideo) {

            int[] data = new int[11];
            // getVideoInfo fills the array; this code reads validity flags from slots 0, 9 and 10,
            // size from 1 and 2, duration from 4, frame rate from 7 and rotation from 8.
            AnimatedFileDrawable.getVideoInfo(item.path, data);
            int rotate = data[8];
            int originalWidth = data[1];
            int originalHeight = data[2];
            while (rotate < 0) rotate += 360;
            while (rotate > 360) rotate -= 360;
            // Stored before the validity check, so orientation is set even when the method returns
            // early. The loops map -90 to 270 and leave 360 as 360.
            item.orientation = rotate;
            if (rotate == 90 || rotate == 270) {
                int temp = originalWidth;
                originalWidth = originalHeight;
                originalHeight = temp;
            }

            boolean infoError = data[10] != 0;
            // Needs slot 0 set and, when slot 10 is set, slot 9 as well; otherwise width, height,
            // duration and frame rate keep their previous values.
            boolean result = data[0] != 0 && (!infoError || data[9] != 0);
            if (!result) {
                return;
            }

            item.width = originalWidth;
            item.height = originalHeight;
            item.duration = data[4];
            item.editedInfo.originalDuration = data[4];
            item.editedInfo.framerate = data[7];

        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes only the bounds, so no pixels are loaded; a file that cannot be read leaves
            // outWidth and outHeight at -1.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(new File(item.path).getAbsolutePath(), options);

            int originalWidth = options.outWidth;
            int originalHeight = options.outHeight;

            int rotate = item.orientation;
            while (rotate < 0) rotate += 360;
            while (rotate > 360) rotate -= 360;
            item.orientation = rotate;

            if (rotate == 90 || rotate == 270) {
                int temp = originalWidth;
                originalWidth = originalHeight;
                originalHeight = temp;
            }
            item.width = originalWidth;
            item.height = originalHeight;

            item.cropState.imageWidth = originalWidth;
            item.cropState.imageHeight = originalHeight;
        }

    }

    /**
     * Derives result and output sizes for an entry, with the shorter side capped at 800. Videos
     * ignore the crop arguments and keep the aspect ratio: 1920x1080 gives a result of 1422x800
     * and, with no rotation, an 800x800 output from widthFraction 800/1422. Images record cropW
     * and cropH over scale, reset cropState, and size the result from the crop factor and the
     * shared crop rectangle.
     */
    public static void applyCropSettings(RGHMediaHelper.PhotoEntry entry, float cropW, float cropH, float scale, float rectX, float rectY) {
        if (entry.isVideo) {
            int compressionsCount;
            int originalWidth = entry.width;
            int originalHeight = entry.height;
            int actualSize = Math.min(800, Math.min(originalWidth, originalHeight));
            if (originalWidth > originalHeight) {
                compressionsCount = actualSize;
                actualSize = (int) (originalWidth * (actualSize / (float) originalHeight));
            } else {
                compressionsCount = (int) (originalHeight * (actualSize / (float) originalWidth));
            }
            entry.editedInfo.resultWidth = actualSize;
            entry.editedInfo.resultHeight = compressionsCount;
            if (entry.width > entry.height) {
                entry.editedInfo.cropInfo.widthFraction = compressionsCount / (float) actualSize;
                entry.editedInfo.cropInfo.heightFraction = 1.0f;
            } else {
                entry.editedInfo.cropInfo.heightFraction = actualSize / (float) compressionsCount;
                entry.editedInfo.cropInfo.widthFraction = 1.0f;
            }
            // The crop rotation is added on top of the existing rotation, and only values of 360
            // or more are wrapped, so a negative sum stays negative.
            entry.editedInfo.rotationValue += entry.editedInfo.cropInfo.rotation;

            while (entry.editedInfo.rotationValue >= 360) {

                entry.editedInfo.rotationValue -= 360;
            }
            // For quarter turns the fractions are applied crosswise, so the output size follows
            // the rotated frame.
            if (entry.editedInfo.rotationValue == 90 || entry.editedInfo.rotationValue == 270) {

                entry.editedInfo.cropInfo.outputWidth = (int) (entry.editedInfo.resultWidth * entry.editedInfo.cropInfo.heightFraction);
                entry.editedInfo.cropInfo.outputHeight = (int) (entry.editedInfo.resultHeight * entry.editedInfo.cropInfo.widthFraction);
            } else {

                entry.editedInfo.cropInfo.outputWidth = (int) (entry.editedInfo.resultWidth * entry.editedInfo.cropInfo.widthFraction);
                entry.editedInfo.cropInfo.outputHeight = (int) (entry.editedInfo.resultHeight * entry.editedInfo.cropInfo.heightFraction);

            }
            // Truncation can leave a dimension one short, such as 799, which rounding up to even
            // brings back to 800.
            int[] params = VideoConverter.roundToEven(entry.editedInfo.cropInfo.outputWidth, entry.editedInfo.cropInfo.outputHeight);
            entry.editedInfo.cropInfo.outputWidth = params[0];
            entry.editedInfo.cropInfo.outputHeight = params[1];
        } else {
            entry.editedInfo.cropInfo.scale = cropW / scale;
            entry.editedInfo.cropInfo.cropScale = cropH / scale;
            entry.editedInfo.cropInfo.translateX = 0;
            entry.editedInfo.cropInfo.translateY = 0;
            if (VideoConverter.getInstance().isCropEnabled()) {
                entry.cropState.reset();
                // Scales below 1 are raised to 1 before cropState uses them.
                entry.cropState.applyCropRect(VideoConverter.getInstance().getCropRect(), Math.max(1.0f, entry.editedInfo.cropInfo.scale), 0, false);
                entry.cropState.setTranslation(entry.editedInfo.cropInfo.translateX, entry.editedInfo.cropInfo.translateY);
            } else {
                entry.cropState.reset();
                entry.cropState.applyScale(Math.max(1.0f, entry.editedInfo.cropInfo.scale), 0, 0);
                entry.cropState.setTranslation(entry.editedInfo.cropInfo.translateX, entry.editedInfo.cropInfo.translateY);
            }

            int originalWidth = entry.width;
            int originalHeight = entry.height;
            int actualSize = Math.min(800, Math.min(originalWidth, originalHeight));

            // With crop enabled the height ratio drives the size, otherwise the width ratio.
            float cropFactor = (VideoConverter.getInstance().isCropEnabled() ? cropH : cropW) / scale;
            int scaleFactor;
            int compressionsCount;
            float scaleCoef = 1.0f;
            // With crop off and no zoom-in, the result is a square of the capped short side, e.g.
            // 800x800.
            if (cropFactor >= 1.0f && !VideoConverter.getInstance().isCropEnabled()) {
                scaleFactor = actualSize;
                compressionsCount = actualSize;
            } else if (originalWidth > originalHeight) {
                // Example with crop off, a 1600x1200 image, factor 0.5 and a 400x300 rectangle:
                // coeff 800/150 gives width 2133, scaleCoef 800/2133, and the result after
                // rounding is 800x300.
                float scaleCoeff = VideoConverter.getInstance().getCropRect().width();
                float coeff = actualSize / (VideoConverter.getInstance().getCropRect().height() * cropFactor);
                scaleFactor = Math.round(scaleCoeff * coeff);
                compressionsCount = actualSize;
                scaleCoef = actualSize / (float) scaleFactor;
            } else {
                float scaleCoeff = VideoConverter.getInstance().getCropRect().height();
                float coeff = actualSize / (VideoConverter.getInstance().getCropRect().width() * cropFactor);
                scaleFactor = actualSize;
                compressionsCount = Math.round(scaleCoeff * coeff);
                scaleCoef = actualSize / (float) compressionsCount;
            }
            // Multiplying by scaleCoef brings the side that was set to actualSize back to it and
            // scales the other side by the same amount.
            originalWidth = (int) (scaleFactor * scaleCoef);
            originalHeight = (int) (compressionsCount * scaleCoef);
            int[] params = roundToEven(originalWidth, originalHeight);
            entry.editedInfo.resultWidth = params[0];
            entry.editedInfo.resultHeight = params[1];

        }
    }

    /**
     * Starts the head task without removing it and clears any cancel flag left on it first.
     * Returns false when the queue is empty.
     */
    private boolean startNextConversion(Context context) {
        Log.d("QueueLog", "startMediaConvertFromQueue: " + queue.size());
        if (!queue.isEmpty()) {
            ConvertTask convert = queue.get(0);
            VideoEditedInfo videoEditedInfo = convert.entry.editedInfo;
            synchronized (lock) {
                if (videoEditedInfo != null) {
                    videoEditedInfo.canceled = false;
                }
            }
            ConvertRunnable.startConversion(context, convert);
            // The task runs on its own threads, so this log may appear before the conversion has
            // made any progress.
            Log.d("QueueLog", "startMediaConvertFromQueue: " + convert.entry.editedInfo.resultWidth + "," + convert.entry.editedInfo.resultHeight);
            return true;
        }
        return false;
    }

    /**
     * Handles only the first matching task, and -1 matches whichever task is first. The running
     * head is flagged rather than removed so that its final result clears it; a waiting task is
     * removed at once, e.g. with [A running, B waiting], cancelling B's id drops B and cancelling
     * A's id flags A.
     */
    public void cancelConversion(int requestId) {
        if (!queue.isEmpty()) {
            for (int index = 0; index < queue.size(); index++) {
                ConvertTask convert = queue.get(index);
                if (requestId == -1 || convert.requestId == requestId) {
                    if (index == 0) {
                        synchronized (lock) {
                            convert.entry.editedInfo.canceled = true;
                        }
                    } else {
                        queue.remove(index);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Reads and clears firstWrite on the calling thread, so the first dispatch after convert set
     * the flag reports firstWrite as true and later dispatches report false; the notification
     * itself runs on the UI thread.
     */
    public void dispatchResult(Context context, ConvertTask task, File finalFile, boolean last, long duration, long downloadedLength, boolean error, float progress) {
        boolean firstWrite = task.entry.editedInfo.firstWrite;
        if (firstWrite) {
            task.entry.editedInfo.firstWrite = false;
        }
        AndroidUtilities.runOnUIThread(() -> notifyConvertResult(error, last, task, context, finalFile, progress, duration, firstWrite, downloadedLength));
    }


    public RectF getCropRect() {
        return cropRect;
    }

    public boolean isCropEnabled() {
        return cropEnabled;
    }

    /**
     * Returns false without queueing when the task or entry is null, when a video lacks an output
     * or thumbnail file, or when an image lacks an output file. Stale files are deleted before
     * queueing. A task starts at once only when it is the only one in the queue; otherwise it
     * waits until the tasks ahead of it finish.
     */
    public boolean enqueue(Context context, ConvertTask task) {

        if (task == null || task.entry == null) {
            return false;
        }

        if (task.entry.isVideo) {
            if (task.outputFile == null || task.thumbFile == null) {
                return false;
            }
            task.outputFile.delete();
            task.thumbFile.delete();
        } else {
            if (task.outputFile == null) {
                return false;
            }
            task.outputFile.delete();
        }

        // Tasks with a key already in the queue are added anyway.
        queue.add(task);
        if (queue.size() == 1) {
            startNextConversion(context);
            return true;
        }
        return true;
    }

    public void setCropRect(float left, float top, float right, float bottom) {
        cropRect.set(left, top, right, bottom);
    }

    /**
     * Changes how applyCropSettings sizes image entries; it has no effect on videos.
     */
    public void setCropEnabled(boolean enabled) {
        cropEnabled = enabled;
    }

    /**
     * Factor 1 gives 2,260,000, 0.9 about 2,034,000 and 0.7 about 1,582,000.
     */
    private static int getTargetBitrate(float compressFactor) {
        return (int) (compressFactor * 2000.0f * 1000.0f * 1.13f);
    }
}
