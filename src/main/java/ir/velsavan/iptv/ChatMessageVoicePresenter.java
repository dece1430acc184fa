/*
 * Shows a voice message by reusing ChatMessagePresenter's row: creation inflates the text row,
 * nests the voice layout inside its frameLayout and builds the parent's ViewHolder over the
 * combined tree. Binding runs the parent's styling first and then picks the play icon that matches
 * the bubble colour.
 */
package ir.velsavan.iptv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ir.velsavan.iptv.helper.DimensionHelper;
import ir.velsavan.iptv.model.ChatMessageObject;

public class ChatMessageVoicePresenter extends ChatMessagePresenter {
   private final int cellPadding;

    public ChatMessageVoicePresenter(Context context) {
        super(context);
        cellPadding = DimensionHelper.dpToPx(context, 8);
    }

    @Override
    public ChatMessagePresenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_chat_message_text, parent, false);
        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.frameLayout);

        // Inflated with no parent and then added to frameLayout; the holder is created only after
        // addView, so its look-ups for imageViewVoice and seekbarVoice search a tree that already
        // contains this layout.
        View voiceView = LayoutInflater.from(context).inflate(R.layout.row_chat_message_voice, null);
        frameLayout.addView(voiceView);

        ChatMessagePresenter.ViewHolder myViewHolder = new ChatMessagePresenter.ViewHolder(view);


        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(ChatMessagePresenter.ViewHolder holder, ChatMessageObject item) {
        super.onBindViewHolder(holder, item);
        // The white play icon sits on own messages, which have the primary background; others get
        // the default icon on their white bubble.
        if (item.isSenderMe()) {
            holder.imageViewVoice.setImageResource(R.drawable.shape_play_white);
        } else {
            holder.imageViewVoice.setImageResource(R.drawable.shape_play);
        }

    }

}
