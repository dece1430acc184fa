/*
 * Fills one row of a chat list from a ChatUserObject: onCreateViewHolder inflates row_chat_user
 * and ViewHolder finds its views. onBindViewHolder then writes the avatar, name, last message and
 * sender, time, unread badge, seen and mute marks, and a group or channel icon. The item's isGroup
 * and isChannel flags pick both the avatar placeholder and the type icon, and group takes
 * precedence over channel in both places.
 */
package ir.velsavan.iptv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.velsavan.iptv.helper.ImageLoaderHelper;
import ir.velsavan.iptv.model.ChatUserObject;
import ir.velsavan.iptv.presenter.abstracts.AbstractPresenter;

public class ChatUserPresenter extends AbstractPresenter<ChatUserObject, ChatUserPresenter.ViewHolder> {


    public ChatUserPresenter(Context context) {
        super(context);
    }

    public static class ViewHolder extends AbstractPresenter.AbstractViewHolder<ChatUserObject> {

        ImageView avatarImageView;
        TextView nameTextView;
        TextView lastMessageTextView;
        TextView lastMessageNameTextView;
        TextView dateTextView;
        TextView unReadCountTextView;
        ImageView seenImageView;
        ImageView muteImageView;
        ImageView chatUserTypeImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTextView = (TextView) itemView.findViewById(R.id.textViewName);
            avatarImageView = (ImageView) itemView.findViewById(R.id.imageView);
            lastMessageTextView = (TextView) itemView.findViewById(R.id.textViewLastMessage);
            lastMessageNameTextView = (TextView) itemView.findViewById(R.id.textViewLastMessageName);
            dateTextView = (TextView) itemView.findViewById(R.id.textViewDate);
            unReadCountTextView = (TextView) itemView.findViewById(R.id.textViewUnReadCount);
            seenImageView = (ImageView) itemView.findViewById(R.id.imageViewSeen);
            muteImageView = (ImageView) itemView.findViewById(R.id.imageViewMute);
            chatUserTypeImageView = (ImageView) itemView.findViewById(R.id.imageViewChatUserType);


        }


    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_chat_user, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final ChatUserObject item) {
        super.onBindViewHolder(holder, item);
        // Placeholder precedence is group, then channel, then default_profile; an item with both
        // isGroup and isChannel true gets default_group, matching the precedence the type icon
        // uses below.
        int placeHolder = R.drawable.default_profile;
        if (item.isGroup) {
            placeHolder = R.drawable.default_group;
        } else {
            if (item.isChannel) {
                placeHolder = R.drawable.default_channel;
            }
        }
        // ImageLoaderHelper receives the placeholder chosen above together with item.imageUrl for
        // this avatar.
        ImageLoaderHelper.loadImage(context, holder.avatarImageView, item.imageUrl, placeHolder);
        holder.nameTextView.setText(item.name);
        holder.lastMessageTextView.setText(item.lastMessage);
        holder.lastMessageNameTextView.setText(item.lastSender);
        holder.dateTextView.setText(item.time);
        // Hidden with INVISIBLE, not GONE, so the row layout does not shift when the count reaches
        // zero. The text is unreadCount as given, not the number itself.
        if (item.getUnReadCount() > 0) {
            holder.unReadCountTextView.setVisibility(View.VISIBLE);
            holder.unReadCountTextView.setText("" + item.unreadCount);
        } else {
            holder.unReadCountTextView.setVisibility(View.INVISIBLE);
        }
        // The seen and mute marks also use INVISIBLE when off, so their slots stay reserved from
        // row to row.
        if (item.isShowSeen)
            holder.seenImageView.setVisibility(View.VISIBLE);
        else
            holder.seenImageView.setVisibility(View.INVISIBLE);
        if (item.isMuted)
            holder.muteImageView.setVisibility(View.VISIBLE);
        else
            holder.muteImageView.setVisibility(View.INVISIBLE);
        // The icon is shown for either kind and the inner check picks group over channel, so only
        // a plain chat hides it.
        if (item.isChannel || item.isGroup) {
            holder.chatUserTypeImageView.setVisibility(View.VISIBLE);
            if (item.isGroup)
                holder.chatUserTypeImageView.setImageResource(R.drawable.group);
            else
                holder.chatUserTypeImageView.setImageResource(R.drawable.channel);
        } else {
            holder.chatUserTypeImageView.setVisibility(View.INVISIBLE);
        }
    }


}
