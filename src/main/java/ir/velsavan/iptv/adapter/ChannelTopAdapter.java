/*
 * Shows one row per entry of guide.getPageData().tv_channels and bolds the row at selectedIndex. A
 * tap stores the position here and in the guide, then retitles the guide with the channel's name
 * and rebinds every row. It then makes the guide's progress view visible and asks the guide to
 * load that channel's programmes. Until the guide has page data the list has no rows.
 */
package ir.velsavan.iptv.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.velsavan.iptv.R;
import ir.velsavan.iptv.activity.dedicated.EPGTableActivity;

/**
 * The TV guide's channels; the chosen one is bold, and choosing another loads its programmes.
 */
public class ChannelTopAdapter extends RecyclerView.Adapter<ChannelTopAdapter.Holder> {
    private final Activity activity;
    private final EPGTableActivity guide;
    /**
     * Starts at 0, so the first channel is bold before setSelectedIndex is ever called; the tap
     * handler keeps it equal to the guide's own index.
     */
    private int selectedIndex;

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.section_title);
        }
    }

    public ChannelTopAdapter(Activity activity, EPGTableActivity guide) {
        this.activity = activity;
        this.guide = guide;
    }

    /**
     * Only stores the index; the caller must refresh the list for the bold row to move.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_iptv_strip, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        holder.title.setText(guide.getPageData().tv_channels.get(position).name);
        holder.title.setTypeface(null, position == selectedIndex ? Typeface.BOLD : Typeface.NORMAL);
        holder.itemView.setOnClickListener(v -> {
            selectedIndex = position;
            guide.setSelectedChannelIndex(position);
            guide.titleTv.setText(activity.getString(R.string.iptv_channel_programmes, guide.getPageData().tv_channels.get(position).name));
            // Every row is rebound because two rows change: the old one loses its bold face and
            // the new one gains it.
            notifyDataSetChanged();
            guide.getProgressView().setVisibility(View.VISIBLE);
            guide.loadEpgList();
        });
    }

    @Override
    public int getItemCount() {
        // With no page data the count is 0, so onBindViewHolder never reads tv_channels before it
        // exists.
        return guide.getPageData() == null ? 0 : guide.getPageData().tv_channels.size();
    }
}
