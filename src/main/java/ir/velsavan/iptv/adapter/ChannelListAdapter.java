/*
 * Shows each ChannelAbs name in an item_page_section row, and on a tap opens EPGTableActivity with
 * that channel's channel_id.
 */
package ir.velsavan.iptv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ir.velsavan.iptv.R;
import ir.velsavan.iptv.activity.dedicated.EPGTableActivity;
import ir.velsavan.iptv.model.iptv.super_classes.ChannelAbs;

/**
 * The channels of a tag; a channel opens its TV guide.
 */
public class ChannelListAdapter extends RecyclerView.Adapter<ChannelListAdapter.Holder> {
    private final Context context;
    /**
     * Held by reference and not copied, so the owner changes this list and then calls refresh.
     */
    private final ArrayList<ChannelAbs> channels;

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.section_title);
        }
    }

    /** The media type (TV or radio) is the screen's; every channel opens its guide. */
    public ChannelListAdapter(Context context, ArrayList<ChannelAbs> channels, int mediaType) {
        this.context = context;
        this.channels = channels;
    }

    /** Shows the channels the list holds now. */
    public void refresh() {
        // Rebinds every row. This is needed after the shared list changes, because the adapter is
        // not told about single edits.
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_page_section, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final ChannelAbs channel = channels.get(position);
        holder.title.setText(channel.name);
        // The channel is captured at each bind, so a recycled row opens the channel it shows now.
        holder.itemView.setOnClickListener(v -> context.startActivity(EPGTableActivity.createIntent(channel.channel_id)));
    }

    @Override
    public int getItemCount() {
        // The count is read live from the shared list, so an empty list gives no rows.
        return channels.size();
    }
}
