/*
 * Lets the user send either a recorded voice clip or a typed text message to the target id passed
 * in the "arg" extra. One state field drives everything: the shared click listener dispatches on
 * it, and the timer runnable reads it to decide whether to show recording time or playback
 * position. The voice flow moves from beforeRecord to recording to afterRecordStop, toggles with
 * afterRecordPlay during preview, and ends in sending, while resetRecording returns it to the
 * start. Every recording uses the same file path in the external cache, and uploads go through
 * ApiRequest callbacks that close the activity on response.
 */
package ir.velsavan.iptv;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import ir.velsavan.iptv.helper.ApiRequest;
import ir.velsavan.iptv.helper.ToastHelper;
import ir.velsavan.iptv.model.iptv.input.SendTextMessageInput;

import java.io.File;
import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public class SendMessageActivity extends AppCompatActivity {
    TextView voiceTab;
    TextView messageTab;
    View voiceLayout;
    View messageLayout;
    View afterRecordLayout;
    View beforeRecordLayout;
    TextView timeText;
    View playPauseButton;
    View recordButton;
    private View restartRecordButton;
    View sendVoiceButton;
    View sendMessageButton;
    View progressBar;

    /**
     * Both stay null until the first startRecording or startPlayback; stopRecording nulls the
     * recorder after releasing it.
     */
    private MediaRecorder recorder = null;
    private MediaPlayer player = null;


    private String targetId;
    private EditText messageInput;

    /**
     * Starts in beforeRecord; the methods below write it before changing the UI, and the click
     * listener and timer read it.
     */
    RecordState state = RecordState.beforeRecord;


    /**
     * The string is stored under "arg", which onCreate reads back as targetId for the upload
     * calls.
     */
    public static Intent createIntent(Context context, String argJson) {
        Intent intent = new Intent(context, SendMessageActivity.class);
        intent.putExtra("arg", argJson);
        return intent;
    }

    enum RecordState {
        beforeRecord,
        recording,
        afterRecordStop,
        afterRecordPlay,
        sending
    }

    /**
     * Fixed file name inside the record directory; startRecording writes it, and startPlayback and
     * sendVoiceMessage read it.
     */
    public static String getRecordPath(Context context) {
        return getRecordDirectory(context) + "record.mp3";
    }

    /**
     * Creates the directory tree on each call (mkdirs simply returns false once it exists) and
     * returns the path with a trailing slash so a file name can be appended directly.
     */
    public static String getRecordDirectory(Context context) {
        new File(context.getExternalCacheDir() + "/resanehAval/record/").mkdirs();
        return context.getExternalCacheDir() + "/resanehAval/record/";
    }

    /**
     * Created on the main thread during construction, so timerRunnable runs there and may update
     * views.
     */
    private Handler handler = new Handler();


    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // While a voice upload is pending every click is ignored; in other states the identity
            // of the clicked view picks the action.
            if (state != RecordState.sending) {
                if (view == voiceTab) {
                    voiceLayout.setVisibility(View.VISIBLE);
                    messageLayout.setVisibility(View.INVISIBLE);
                    deselectTab(voiceTab);
                    selectTab(messageTab);
                    // Switching to the voice tab discards any existing take and shows the record
                    // button again.
                    resetRecording();
                } else if (view == messageTab) {
                    voiceLayout.setVisibility(View.INVISIBLE);
                    messageLayout.setVisibility(View.VISIBLE);
                    selectTab(voiceTab);
                    deselectTab(messageTab);
                } else if (view == recordButton) {
                    startRecording();
                } else if (view == playPauseButton) {
                    // One button serves three steps (stop recording, start preview, stop preview);
                    // in beforeRecord it does nothing.
                    if (state == RecordState.recording) {
                        stopRecording();
                    } else if (state == RecordState.afterRecordStop) {
                        startPlayback();
                    } else if (state == RecordState.afterRecordPlay) {
                        stopPlayback();
                    }
                } else if (view == restartRecordButton) {
                    resetRecording();
                } else if (view == sendVoiceButton) {
                    sendVoiceMessage();
                } else if (view == sendMessageButton) {
                    sendTextMessage();
                }
            }

        }
    };

    private void sendVoiceMessage() {
        // stopPlayback sets state back to afterRecordStop, so sending is set after it.
        stopPlayback();
        // Setting sending blocks all other clicks until the activity finishes.
        state = RecordState.sending;
        progressBar.setVisibility(View.VISIBLE);
        File file = new File(getRecordPath(this));
        // The whole recorded file becomes the request body that ApiRequest.send uploads together
        // with the target id.
        RequestBody requestBody = RequestBody.create(MediaType.parse(getRecordPath(this)), file);
        ApiRequest apiRequest = new ApiRequest(this, new ApiRequest.ApiCallback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                // On failure the progress bar hides and state returns to afterRecordStop, so
                // the user can send again.
                state = RecordState.afterRecordStop;
                progressBar.setVisibility(View.INVISIBLE);
                ToastHelper.show(SendMessageActivity.this, "\u062e\u0637\u0627 \u062f\u0631 \u0627\u0631\u0633\u0627\u0644 \u067e\u06cc\u0627\u0645");
            }

            @Override
            public void onResponse(Call call, Response response) {
                progressBar.setVisibility(View.INVISIBLE);
                ToastHelper.show(SendMessageActivity.this, "\u0628\u0627 \u062a\u0634\u06a9\u0631\u060c \u067e\u06cc\u0627\u0645 \u0634\u0645\u0627 \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u0627\u0631\u0633\u0627\u0644 \u0634\u062f");
                // The activity closes after the response callback; onStop then releases the
                // recorder and player and stops the timer.
                finish();
            }
        });
        apiRequest.send(requestBody, targetId);
    }


    /**
     * Transparent background with secondary text colour, the counterpart of selectTab's primary
     * background with white text.
     */
    void deselectTab(TextView textView) {
        textView.setBackgroundColor(getResources().getColor(R.color.transparent));
        textView.setTextColor(getResources().getColor(R.color.material_drawer_secondary_text));
    }

    void selectTab(TextView textView) {
        textView.setBackgroundColor(getResources().getColor(R.color.primary));
        textView.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Looks up every view, routes all interactive ones to the single clickListener, then simulates
     * a tap on messageTab so the text layout is shown first; that click must come after the
     * listeners are attached or it would have no effect.
     */
    void bindViews() {
        voiceTab = (TextView) findViewById(R.id.voice_tab);
        messageTab = (TextView) findViewById(R.id.messageTab);
        voiceLayout = findViewById(R.id.layout_voice);
        messageLayout = findViewById(R.id.layout_message);
        afterRecordLayout = findViewById(R.id.layout_voice_after_record);
        beforeRecordLayout = findViewById(R.id.layout_before_record);
        timeText = (TextView) findViewById(R.id.textViewTime);
        playPauseButton = findViewById(R.id.buttonPlayPause);
        recordButton = findViewById(R.id.btnRecord);
        restartRecordButton = findViewById(R.id.buttonRestartRecord);
        sendVoiceButton = findViewById(R.id.sendVoiceButton);
        progressBar = findViewById(R.id.progressBar);
        messageInput = (EditText) findViewById(R.id.editTextMessage);
        sendMessageButton = findViewById(R.id.sendMessageButton);

        voiceTab.setOnClickListener(clickListener);
        messageTab.setOnClickListener(clickListener);
        playPauseButton.setOnClickListener(clickListener);
        recordButton.setOnClickListener(clickListener);
        restartRecordButton.setOnClickListener(clickListener);
        sendVoiceButton.setOnClickListener(clickListener);
        sendMessageButton.setOnClickListener(clickListener);

        messageTab.performClick();
    }

    void sendTextMessage() {
        // An empty field only shows a toast; no request is made.
        if (messageInput.getText().length() == 0) {
            ToastHelper.show(this, "\u0644\u0637\u0641\u0627 \u0645\u062a\u0646 \u067e\u06cc\u0627\u0645 \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f");
        } else {
            ApiRequest apiRequest = new ApiRequest(this, new ApiRequest.ApiCallback() {
                @Override
                public void onFailure(Call call, Throwable t) {
                    progressBar.setVisibility(View.INVISIBLE);
                    ToastHelper.show(SendMessageActivity.this, "\u062e\u0637\u0627 \u062f\u0631 \u0627\u0631\u0633\u0627\u0644");
                }

                @Override
                public void onResponse(Call call, Response response) {
                    progressBar.setVisibility(View.INVISIBLE);
                    ToastHelper.show(SendMessageActivity.this, "\u0628\u0627 \u062a\u0634\u06a9\u0631\u060c \u067e\u06cc\u0627\u0645 \u0634\u0645\u0627 \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u0627\u0631\u0633\u0627\u0644 \u0634\u062f");
                    finish();
                }
            });
            // Appending "" turns the Editable into a plain String for the request model.
            SendTextMessageInput sendTextMessageInput = new SendTextMessageInput(targetId, messageInput.getText() + "");
            apiRequest.send(sendTextMessageInput);
        }
    }

    /**
     * Called when switching to the voice tab, on restart, after recording failures and from
     * onStop; it releases whatever player or recorder exists and stops the timer before restoring
     * the pre-record layout.
     */
    void resetRecording() {
        state = RecordState.beforeRecord;

        if (player != null)
            player.release();

        if (recorder != null)
            recorder.release();

        cancelTimerUpdate();

        afterRecordLayout.setVisibility(View.INVISIBLE);
        beforeRecordLayout.setVisibility(View.VISIBLE);
    }

    void startRecording() {
        state = RecordState.recording;


        afterRecordLayout.setVisibility(View.VISIBLE);
        beforeRecordLayout.setVisibility(View.INVISIBLE);

        // Restart stays hidden while recording and reappears in stopRecording.
        restartRecordButton.setVisibility(View.INVISIBLE);

        sendVoiceButton.setVisibility(View.VISIBLE);
        // Send is shown dimmed and disabled, so the clip can only be sent once stopRecording
        // enables it.
        sendVoiceButton.setAlpha(0.4f);
        sendVoiceButton.setEnabled(false);

        playPauseButton.setBackgroundResource(R.drawable.stop_record_button);

        // Stored before the timer starts so the first tick measures from this moment.
        recordStartTime = System.currentTimeMillis();
        scheduleTimerUpdate();

        //Creating MediaRecorder and specifying audio source, output format, encoder & output format
        recorder = new MediaRecorder();
        // MediaRecorder needs this order: source, then output format, then output file and
        // encoder, all before prepare(). The result is mono AAC at 44100 Hz and 192000 bit/s in an
        // MPEG-4 container.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

        recorder.setOutputFile(getRecordPath(this));

        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setAudioChannels(1);
        recorder.setAudioSamplingRate(44100);
        recorder.setAudioEncodingBitRate(192000);


        // If prepare or start throws an IOException, the take is abandoned and the UI returns to
        // beforeRecord.
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException e) {
            Log.e("recordEroor", e.getMessage());
            resetRecording();
            cancelTimerUpdate();
            Log.e("recordEroor", e.getLocalizedMessage());
        }
    }

    void startPlayback() {
        // Preview uses a fresh MediaPlayer on the recorded file; the timer shows its position
        // while state is afterRecordPlay.
        state = RecordState.afterRecordPlay;

        playPauseButton.setBackgroundResource(R.drawable.ic_stop);
        player = new MediaPlayer();
        try {
            player.setDataSource(getRecordPath(this));
            player.prepare();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    player.start();
                }
            });
        } catch (IOException e) {
            Log.e("faild", "prepare() failed");
        }
        scheduleTimerUpdate();
        // When the clip ends, state goes back to afterRecordStop and the play icon returns, so the
        // user can preview again or send.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlayback();
                player.release();
            }
        });
    }

    void stopRecording() {
        // State and button changes come first, so the UI shows the stopped take even before the
        // recorder is finalised.
        state = RecordState.afterRecordStop;

        playPauseButton.setBackgroundResource(R.drawable.ic_play);
        restartRecordButton.setVisibility(View.VISIBLE);

        sendVoiceButton.setAlpha(1f);
        sendVoiceButton.setEnabled(true);

        cancelTimerUpdate();

        // MediaRecorder.stop() throws a RuntimeException when no valid audio was captured, for
        // example when stop is tapped right after start; the take is then dropped and the UI is
        // reset to beforeRecord.
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            Log.e("recordEroor", "stop() failed");
            recorder.release();
            recorder = null;
            resetRecording();
            return;
        }
        // Releasing and nulling here means later resetRecording calls skip the recorder.
        recorder.release();
        recorder = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_message_dialog);
        // The extra is used directly as the target id for both message kinds.
        targetId = getIntent().getStringExtra("arg");
        bindViews();

        // Tapping root closes the activity; root2 gets an empty listener so it consumes taps on
        // itself rather than passing them on.
        findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.root2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen releases the recorder and player and stops timer updates, including
        // after finish() from a successful send.
        resetRecording();
        cancelTimerUpdate();
    }

    void stopPlayback() {
        state = RecordState.afterRecordStop;
        // formatTime(0) yields "00:00:00", clearing the shown position.
        timeText.setText(formatTime(0));
        playPauseButton.setBackgroundResource(R.drawable.ic_play);

        if (player != null)
            player.release();

        cancelTimerUpdate();


    }


    /**
     * Reposts itself after every run regardless of state, so it keeps ticking until
     * cancelTimerUpdate removes it. While recording it shows elapsed wall-clock time; during
     * preview it shows the player position and leaves the text alone while that position is still
     * 0.
     */
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            if (state == RecordState.recording) {
                long recordDuration = System.currentTimeMillis() - recordStartTime;
                timeText.setText(formatTime(recordDuration));
            } else if (state == RecordState.afterRecordPlay) {
                if (player != null && player.getCurrentPosition() > 0) {
                    timeText.setText(formatTime(player.getCurrentPosition()));
                }
            }

            scheduleTimerUpdate();
        }
    };

    public void scheduleTimerUpdate() {
        // A 33 ms delay between ticks gives roughly 30 updates per second.
        handler.postDelayed(timerRunnable, 33);
    }

    public void cancelTimerUpdate() {
        // Removes every pending post of timerRunnable, which stops the self-rescheduling loop.
        handler.removeCallbacks(timerRunnable);
    }

    long recordStartTime =0;

    /**
     * Produces minutes:seconds:hundredths; for example, 75230 ms gives minutes 75230/60000%60 = 1,
     * seconds 75230/1000%60 = 15 and hundredths 75230%1000/10 = 23, so the result is "01:15:23".
     * Minutes wrap at 60, so exactly one hour shows as 00:00:00.
     */
    public String formatTime(long milliseconds) {
        long seconds = milliseconds / 1000 % 60;
        long minutes = milliseconds / 60000 % 60;
        long cents = milliseconds % 1000 / 10;
        return (String.format("%02d:%02d:%02d", minutes, seconds, cents));
    }

}
