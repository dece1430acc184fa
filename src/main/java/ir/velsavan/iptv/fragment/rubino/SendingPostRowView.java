/*
 * Shows one post that is being uploaded, as a row with a thumbnail, a video badge, an upload
 * progress bar and status controls. setObject binds a RubinoSendingPost using only its first item
 * for the thumbnail and badge. It then switches between an in-progress state, with progress and a
 * cancel icon, and a failed state, with a status text and an option menu to retry or cancel.
 * updateProgress can be called again as the upload advances. Cancel and retry are sent to
 * SendingPostController by the post's id.
 */
package ir.velsavan.iptv.fragment.rubino;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ir.jallavan.messenger.LocaleHelper;
import ir.jallavan.messenger.SendingPostController;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.insta.RubinoDraftManager;
import ir.velsavan.iptv.model.Rubino;

import java.util.ArrayList;

public class SendingPostRowView extends FrameLayout {


    public ImageView optionImage;
    public ImageView cancelImage;
    public ProgressBar progressBar;
    public TextView statusText;
    /**
     * Set by setObject; updateProgress and both listeners dereference it, so setObject must run
     * before any of them.
     */
    public RubinoDraftManager.RubinoSendingPost sendingPost;
    public ImageView thumbImage;
    public Context context;
    public ImageView videoIcon;

    public SendingPostRowView(Context context) {
        super(context);
        // Needed so onDraw runs and the bottom divider appears.
        setWillNotDraw(false);


        this.context = context;

        LayoutInflater mInflater = LayoutInflater.from(context);
        View itemView = mInflater.inflate(R.layout.rubino_sending_post_row, null, false);
        addView(itemView, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        thumbImage = (ImageView) itemView.findViewById(R.id.imageView);
        videoIcon = (ImageView) itemView.findViewById(R.id.imageViewVideoIcon);
        cancelImage = (ImageView) itemView.findViewById(R.id.imageViewCancel);
        optionImage = (ImageView) itemView.findViewById(R.id.imageViewOption);
        progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        statusText = (TextView) itemView.findViewById(R.id.textView);


        optionImage.setOnClickListener(optionClickListener);
        cancelImage.setOnClickListener(cancelClickListener);


        cancelImage.setColorFilter(new PorterDuffColorFilter(Theme.getColor("rubinoBlackColor"), PorterDuff.Mode.SRC_ATOP));
        statusText.setTextColor(Theme.getColor("rubinoBlackColor"));
        statusText.setTypeface(Theme.getSecondaryTypeface());
    }

    // Shows the upload progress while sending; hides it once sending has failed
    public void updateProgress() {
        if (!sendingPost.failed) {
            progressBar.setProgress(sendingPost.getProgress());
            progressBar.setVisibility(VISIBLE);
        } else {
            progressBar.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        /** Divider **/
        canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1, Theme.getDividerPaint());
    }

    /**
     * Reads items.get(0), so the post must have at least one item.
     */
    public void setObject(RubinoDraftManager.RubinoSendingPost sendingPost) {

        this.sendingPost = sendingPost;

        updateProgress();

        if (sendingPost.items.get(0).isVideo) {
            videoIcon.setVisibility(VISIBLE);
        } else {
            videoIcon.setVisibility(INVISIBLE);
        }

        Bitmap bitmap = sendingPost.items.get(0).thumbBitmap;
        // A recycled Bitmap cannot be drawn, so a recycled or missing thumbnail falls back to a
        // grey background shape.
        if (bitmap != null && !bitmap.isRecycled()) {
            thumbImage.setImageBitmap(bitmap);
        } else {
            thumbImage.setImageDrawable(context.getResources().getDrawable(R.drawable.shape_grey_background));
        }

        // In progress, only cancel is offered; once failed, the status text and option icon
        // replace it.
        if (!sendingPost.failed) {
            optionImage.setVisibility(INVISIBLE);
            cancelImage.setVisibility(VISIBLE);
            statusText.setVisibility(View.GONE);
        } else {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText("خطا در ارسال");
            cancelImage.setVisibility(INVISIBLE);
            optionImage.setVisibility(VISIBLE);
        }
    }

    View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Cancels by the id of the currently bound post.
            SendingPostController.getInstance().cancelSendingPost(sendingPost.id);
        }
    };

    View.OnClickListener optionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Offers retry and cancel; the cancel entry reuses cancelClickListener, so both paths
            // cancel the same way.
            ArrayList<Rubino.AlertItem> alertItems = new ArrayList<>();
            alertItems.add(new Rubino.AlertItem(LocaleHelper.getString(R.string.rubinoRetrySendPost), 0, new OnClickListener() {
                @Override
                public void onClick(View view) {
                    SendingPostController.getInstance().retrySendingPost(sendingPost.id);
                }
            }));
            alertItems.add(new Rubino.AlertItem(LocaleHelper.getString(R.string.rubinoCancelSendPost), 0, cancelClickListener));

            RubinoRepository.showAlert(null, alertItems);
        }
    };
}
