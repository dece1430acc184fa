/*
 * Shows the draft's first picture in a 64dp square at the top right, with the caption field
 * filling the rest of the row to its left. setPost copies a draft into the views, and reading the
 * typed caption back is left to whoever holds editText.
 */
package ir.velsavan.iptv.fragment.rubino;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ir.jallavan.rghapp.Theme;
import ir.jallavan.ui.Components.LayoutHelper;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.insta.RubinoDraftManager;

/**
 * The caption row of a new post: the post's picture beside the field its caption is written in.
 */
public class PostCaptionCell extends FrameLayout {
    public final EditText editText;
    private final ImageView thumbImage;

    public PostCaptionCell(Context context) {
        super(context);
        thumbImage = new ImageView(context);
        thumbImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbImage, LayoutHelper.createFrame(64, 64, Gravity.RIGHT | Gravity.TOP, 0, 12, 12, 12));

        editText = new EditText(context);
        editText.setBackgroundDrawable(null);
        editText.setGravity(Gravity.RIGHT | Gravity.TOP);
        editText.setTypeface(Theme.getTypeface());
        // An 88dp right margin is 12dp plus 64dp plus 12dp, so the text ends just left of the
        // picture's margin.
        addView(editText, LayoutHelper.createFrame(-1, -2, Gravity.TOP, 12, 8, 88, 8));
    }

    /** Shows the post's first picture and its caption so far. */
    public void setPost(RubinoDraftManager.RubinoSendingPost post) {
        if (!post.items.isEmpty()) {
            // A draft with no items leaves whatever picture the cell showed before.
            thumbImage.setImageBitmap(BitmapFactory.decodeFile(post.items.get(0).path));
        }
        // The text is replaced only when it differs, since setText would move the cursor while the
        // user is typing.
        if (!editText.getText().toString().equals(post.caption)) {
            editText.setText(post.caption);
        }
    }
}
