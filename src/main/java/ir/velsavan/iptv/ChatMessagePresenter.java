/*
 * Builds and fills one chat message row: onCreateViewHolder inflates row_chat_message_text and
 * ViewHolder looks up every child view once, then onBindViewHolder styles that row for one
 * ChatMessageObject. Styling depends on who sent the message (side, background, colours, delivery
 * icon), on the public isGroup flag (avatar), and on per-item flags for view count, selection and
 * reply. A single UIChatReply instance serves all rows and fills the reply area on each bind that
 * needs it. ChatMessageVoicePresenter reuses this holder and this binding, adding only a voice
 * layout and a play icon.
 */
package ir.velsavan.iptv;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import ir.velsavan.iptv.TelegramPresenter.TelegramAbstractPresenter;
import ir.velsavan.iptv.helper.DimensionHelper;
import ir.velsavan.iptv.helper.GlideHelper;
import ir.velsavan.iptv.helper.NumberUtils;
import ir.velsavan.iptv.model.ChatMessageObject;

public class ChatMessagePresenter extends TelegramAbstractPresenter<ChatMessageObject, ChatMessagePresenter.ViewHolder> {
    private final int cellPadding;
    /**
     * One instance is shared by all rows; each bind with a reply hands it that row's replyLayout
     * together with item.reply.
     */
    private UIChatReply uiChatReply = new UIChatReply();
    /**
     * Read at bind time, so it must be set before rows are bound; true shows each message's
     * circular avatar, false removes the avatar with GONE so the bubble takes its space.
     */
    public boolean isGroup = false;

    public ChatMessagePresenter(Context context) {
        super(context);
        cellPadding = DimensionHelper.dpToPx(context, 8);
    }

    /**
     * Holds the row's child views, looked up once when the row is created. Fields are public
     * because ChatMessageVoicePresenter binds through this same holder and reaches views such as
     * imageViewVoice; a view the inflated layout lacks comes back null from findViewById.
     */
    public static class ViewHolder extends TelegramAbstractPresenter.AbstractViewHolder<ChatMessageObject> {


        public View layoutMessageBox;

        public TextView messageTextView;
        public TextView dateTextView;
        public ImageView imageViewDeliveryStatus;

        public ImageView avatarImageView;
        public ImageView messageImageView;

        public TextView leftTextView;
        public TextView rightTextView;
        public ImageView imageViewVoice;
        public SeekBar seekBar;

        public View smallVideoIconView;
        public ImageView centrerImageView;
        public View underImageInformationView;
        public TextView fileSizeTextView;
        public TextView videoDurationTextView;
        public TextView viewCountTextView;
        public View replyLayout;
        public ViewHolder(View itemView) {
            super(itemView);
            avatarImageView = (ImageView) itemView.findViewById(R.id.imageView);
            dateTextView = (TextView) itemView.findViewById(R.id.textViewDate);
            messageTextView = (TextView) itemView.findViewById(R.id.textViewMessage);
            layoutMessageBox = (View) itemView.findViewById(R.id.layoutMessageBox);
            messageImageView = (ImageView) itemView.findViewById(R.id.imageViewMessage);

            leftTextView = (TextView) itemView.findViewById(R.id.textViewLeft);
            rightTextView = (TextView) itemView.findViewById(R.id.textViewRight);
            imageViewVoice = (ImageView) itemView.findViewById(R.id.imageViewVoice);
            seekBar = (SeekBar) itemView.findViewById(R.id.seekbarVoice);

            imageViewDeliveryStatus = (ImageView) itemView.findViewById(R.id.imageViewDeliveryStatus);
            centrerImageView=(ImageView) itemView.findViewById(R.id.imageViewCenter);
            smallVideoIconView = itemView.findViewById(R.id.iconVideoSmall);
            underImageInformationView= itemView.findViewById(R.id.frameLayoutUnderVideo);
            fileSizeTextView = (TextView) itemView.findViewById(R.id.textViewFileSize);
            videoDurationTextView = (TextView) itemView.findViewById(R.id.textViewDuration);
            viewCountTextView = (TextView) itemView.findViewById(R.id.textViewViewCount);
            replyLayout=itemView.findViewById(R.id.reply_lay);
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_chat_message_text, parent, false);
        ViewHolder myViewHolder = new ViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final ChatMessageObject item) {
        // The base binding runs first. Each branch below then sets both the shown and the hidden
        // state of its views, so a holder bound again for another message keeps no visibility,
        // colour or direction from the previous one.
        super.onBindViewHolder(holder, item);
        if (isGroup){
            holder.avatarImageView.setVisibility(View.VISIBLE);
            GlideHelper.loadCircle(context, holder.avatarImageView, item.getAvatarImageUrl(), R.drawable.placeholder_avatar_man);
        }else {
            holder.avatarImageView.setVisibility(View.GONE);
        }

        //text
        if (item.getMessageText().equals("")){
            // An empty text removes the text view with GONE; getMessageText must not return null,
            // since equals is called on its result.
            holder.messageTextView.setVisibility(View.GONE);
        }else {
            holder.messageTextView.setVisibility(View.VISIBLE);
            holder.messageTextView.setText(item.getMessageText());
        }


        // The date string goes through NumberUtils.toPersian before display, the same helper the
        // view-count text uses below.
        holder.dateTextView.setText(NumberUtils.toPersian(item.getDateString()));

        // Own messages use LTR layout direction, the primary background and white text; other
        // messages are mirrored to RTL with a white bubble and grey text, so the two senders sit
        // at opposite sides of the row.
        if (item.isSenderMe()){
            holder.itemView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            holder.layoutMessageBox.setBackgroundResource(R.drawable.shape_primary_message_background);
            holder.messageTextView.setTextColor(context.getResources().getColor(R.color.white));
            holder.dateTextView.setTextColor(context.getResources().getColor(R.color.white));


            holder.imageViewDeliveryStatus.setVisibility(View.VISIBLE);
            holder.imageViewDeliveryStatus.setImageResource(item.getDelivaryStatusResource());

        }else {
            // INVISIBLE rather than GONE keeps the delivery icon's space, so incoming and outgoing
            // bubbles keep the same inner layout.
            holder.imageViewDeliveryStatus.setVisibility(View.INVISIBLE);

            holder.itemView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            holder.layoutMessageBox.setBackgroundResource(R.drawable.shape_white_message_background);
            holder.messageTextView.setTextColor(context.getResources().getColor(R.color.text_grey));
            holder.dateTextView.setTextColor(context.getResources().getColor(R.color.text_grey));
        }

        if (item.isShowViews){
            holder.viewCountTextView.setVisibility(View.VISIBLE);
            holder.viewCountTextView.setText(NumberUtils.toPersian(""+(int)(Math.random()*1000+10)));
        }
        else {
            // INVISIBLE keeps the count's space reserved when views are not shown.
            holder.viewCountTextView.setVisibility(View.INVISIBLE);
        }

        // The selection flag lives on the item, so the highlight follows the message rather than
        // the row that happens to display it; this presenter uses the dark selection colour.
        if (item.presenterIsSelected){
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.selectedRowBackgroundDark));
        }
        else {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }

        // hasReply gates the reply area: when true the shared uiChatReply builds into this row's
        // replyLayout before the area is made visible, otherwise the area is removed with GONE.
        if (item.hasReply()){
            uiChatReply.createView(context,holder.replyLayout,item.reply);
            holder.replyLayout.setVisibility(View.VISIBLE);
        }
        else {
            holder.replyLayout.setVisibility(View.GONE);
        }

    }

}
