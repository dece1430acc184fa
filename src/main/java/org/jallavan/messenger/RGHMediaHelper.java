/*
 * Records microphone audio into a cache file and plays the last recording back on a SeekBar,
 * through one shared instance. startAudioRecording opens a MediaRecorder, sets the recording flag
 * and starts a main-thread ticker that reports elapsed time every 50 ms. stopRecording ends the
 * ticker and the recorder, deletes the file unless it is to be sent, and reports the length.
 * recordingPath links both halves: playback reads whichever file it names. Starting a recording
 * releases any player first, and isPlayingRecordedAudio keeps the playback ticker running.
 */
package org.jallavan.messenger;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.SeekBar;

import java.io.File;
import java.io.IOException;

import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.logging.AppLogger;

/**
 * Records and plays the user's voice messages on this device: one recording at a time, into a
 * file of the cache, with its listener told when it starts, how long it has run, and when it
 * stops; the last recording can be played back on a seek bar before it is sent. A picture or
 * video on the device is a PhotoEntry.
 */
public class RGHMediaHelper {
    /**
     * Built when the class loads, so every caller shares one recording state and one player.
     */
    private static final RGHMediaHelper instance = new RGHMediaHelper();
    private boolean recording;

    /** Told of a recording's start, its time so far (ms) and its end (with its length in ms and file). */
    public interface RGHAudioRecordListener {
        void recordStarted();

        void recordProgressChanged(long time);

        void recordStopped(boolean success, int duration, String path);
    }

    /**
     * Static and cleared by pause and destroy; the playback ticker stops rescheduling once it is
     * false.
     */
    public static boolean isPlayingRecordedAudio;
    /** The file of the last recording. */
    public String recordingPath;

    /**
     * Bound to the main looper, so progress callbacks and seek bar updates run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder;
    private RGHAudioRecordListener listener;
    private long recordStartTime;
    private MediaPlayer player;
    /**
     * Reposts itself every 50 ms while recording. Once recording is false or there is no listener,
     * it stops rescheduling itself.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (recording && listener != null) {
                listener.recordProgressChanged(SystemClock.elapsedRealtime() - recordStartTime);
                handler.postDelayed(this, 50);
            }
        }
    };

    public static RGHMediaHelper getInstance() {
        return instance;
    }

    public boolean isRecording() {
        return recording;
    }

    /** A picture or video on the device, and the edited copy of it once there is one. */
    public static class PhotoEntry {
        public int bucketId;
        public int imageId;
        public long dateTaken;
        public String path;
        public int orientation;
        public boolean isVideo;
        public String imagePath;

        public PhotoEntry(int bucketId, int imageId, long dateTaken, String path, int orientation, boolean isVideo) {
            this.bucketId = bucketId;
            this.imageId = imageId;
            this.dateTaken = dateTaken;
            this.path = path;
            this.orientation = orientation;
            this.isVideo = isVideo;
        }
    }
    /** Starts recording the microphone into a new file; the listener hears recordStarted, or recordStopped(false…) if it can't. */
    public void startAudioRecording(RGHAudioRecordListener listener) {
        // A second start during a recording is ignored, and the first listener is kept.
        if (recording) {
            return;
        }
        this.listener = listener;
        destroyPlayingAudio();
        File dir = new File(ApplicationLoader.applicationContext.getCacheDir(), "voice");
        dir.mkdirs();
        // Named by the current time in ms under cache/voice. recordingPath is replaced even if the
        // start then fails.
        recordingPath = new File(dir, "voice_" + System.currentTimeMillis() + ".m4a").getPath();
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setAudioSamplingRate(16000);
            recorder.setOutputFile(recordingPath);
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            AppLogger.logException(e);
            recorder.release();
            recorder = null;
            listener.recordStopped(false, 0, recordingPath);
            return;
        }
        recording = true;
        // Elapsed realtime is monotonic; both the progress ticks and the final duration are
        // measured from this moment.
        recordStartTime = SystemClock.elapsedRealtime();
        listener.recordStarted();
        handler.post(progressRunnable);
    }

    /** Ends the recording: kept (send true) it goes to the listener as a draft, else its file is deleted. */
    public void stopRecording(boolean send) {
        if (!recording) {
            return;
        }
        // Cleared before stopping, so a ticker run already queued ends without rescheduling.
        recording = false;
        handler.removeCallbacks(progressRunnable);
        // Length in ms: for example, a start at 10000 and a stop at 12350 give 2350.
        int duration = (int) (SystemClock.elapsedRealtime() - recordStartTime);
        boolean success = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stopped before any sound was taken
            success = false;
        }
        recorder.release();
        recorder = null;
        // When the recording is not sent the file is deleted, yet its path still goes to the
        // listener.
        if (!send) {
            new File(recordingPath).delete();
        }
        // Reports success only when sending was asked and stop() succeeded; a cancelled recording
        // always reports false.
        listener.recordStopped(send && success, duration, recordingPath);
    }

    /** Plays the last recording, moving the seek bar along; onEnd runs when it has played to its end. */
    public void playRecordedAudio(SeekBar seekBar, Runnable onEnd) {
        try {
            // The player is built and prepared once. Later calls resume the same player from where
            // pausePlayingAudio left it.
            if (player == null) {
                player = new MediaPlayer();
                player.setDataSource(recordingPath);
                player.prepare();
                // At the end the player is released, so the next call prepares the file again from
                // its start.
                player.setOnCompletionListener(mp -> {
                    destroyPlayingAudio();
                    seekBar.setProgress(0);
                    onEnd.run();
                });
                // The seek bar range is the file's length in ms, matching getCurrentPosition
                // below.
                seekBar.setMax(player.getDuration());
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                        // Only user drags seek the player. The ticker's programmatic updates are
                        // ignored, so they cannot cause a seek.
                        if (fromUser && player != null) {
                            player.seekTo(progress);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar bar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar bar) {
                    }
                });
            }
            player.start();
            isPlayingRecordedAudio = true;
            // Each call posts its own 100 ms ticker, which ends when playback is paused or
            // released.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (player != null && isPlayingRecordedAudio) {
                        seekBar.setProgress(player.getCurrentPosition());
                        handler.postDelayed(this, 100);
                    }
                }
            });
        } catch (IOException | RuntimeException e) {
            AppLogger.logException(e);
            destroyPlayingAudio();
            onEnd.run();
        }
    }

    /**
     * Keeps the player so the next play resumes; clearing the flag stops the seek bar ticker.
     */
    public void pausePlayingAudio() {
        if (player != null) {
            player.pause();
        }
        isPlayingRecordedAudio = false;
    }

    public void destroyPlayingAudio() {
        if (player != null) {
            player.release();
            player = null;
        }
        isPlayingRecordedAudio = false;
    }
}
