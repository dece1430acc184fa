/*
 * Small comment form for the object whose id arrives in the "arg" extra. onCreate stores that id
 * and calls bindViews, which wires the send button; sendComment then checks that the text is
 * non-empty, shows the progress bar and posts a comment-type ActionOnObjectInput through
 * ApiRequest.actionOnObject. Either callback hides the progress bar; a response also shows a toast
 * and finishes the activity, while a failure leaves the form open for another try.
 */
package ir.velsavan.iptv;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import ir.velsavan.iptv.enums.ActionType;
import ir.velsavan.iptv.enums.EnumContentType;
import ir.velsavan.iptv.helper.ApiRequest;
import ir.velsavan.iptv.helper.ToastHelper;
import ir.velsavan.iptv.model.iptv.input.ActionOnObjectInput;

import retrofit2.Call;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SendPostCommentActivity extends AppCompatActivity {
    View sendButton;
    ProgressBar progressBar;

    private String objectId;
    private EditText commentInput;


    /**
     * The string goes into the "arg" extra that onCreate reads back as objectId.
     */
    public static Intent createIntent(Context context, String argJson) {
        Intent intent = new Intent(context, SendPostCommentActivity.class);
        intent.putExtra("arg", argJson);
        return intent;
    }

    /**
     * Wrapping the base context lets the Calligraphy library apply its font handling to the views
     * this activity inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    private Handler handler = new Handler();

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == sendButton) {
                sendComment();
            }
        }
    };

    void bindViews() {
        commentInput = (EditText) findViewById(R.id.editTextMessage);
        sendButton = findViewById(R.id.sendMessageButton);

        sendButton.setOnClickListener(clickListener);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    void sendComment() {
        // Empty text shows a toast and sends nothing.
        if (commentInput.getText().length() == 0) {
            ToastHelper.show(this, "\u0644\u0637\u0641\u0627 \u0645\u062a\u0646 \u067e\u06cc\u0627\u0645 \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f");
        } else {
            progressBar.setVisibility(View.VISIBLE);
            ApiRequest apiRequest = new ApiRequest(this, new ApiRequest.ApiCallback() {
                @Override
                public void onFailure(Call call, Throwable t) {
                    progressBar.setVisibility(View.INVISIBLE);
                    ToastHelper.show(SendPostCommentActivity.this, "\u062e\u0637\u0627 \u062f\u0631 \u0627\u0631\u0633\u0627\u0644");
                }

                @Override
                public void onResponse(Call call, Response response) {
                    progressBar.setVisibility(View.INVISIBLE);
                    ToastHelper.show(SendPostCommentActivity.this, "\u0628\u0627 \u062a\u0634\u06a9\u0631\u060c \u067e\u06cc\u0627\u0645 \u0634\u0645\u0627 \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u0627\u0631\u0633\u0627\u0644 \u0634\u062f");
                    finish();
                }
            });
            // The content type is passed as the string conversion of
            // EnumContentType.vchannel_post, and the typed text is turned into a String with + "".
            apiRequest.actionOnObject(new ActionOnObjectInput(objectId, EnumContentType.vchannel_post + "", ActionType.comment, "0", commentInput.getText() + ""));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_post_comment_dialog);
        // Read before bindViews, so objectId is set before any send can happen.
        objectId = getIntent().getStringExtra("arg");
        bindViews();
    }
}
