/*
 * Lists guide.getPageData().avail_dates as plain or bold labels. It reads both the dates and the
 * chosen index from the EPGTableActivity at every bind instead of keeping its own copy, so the
 * guide remains the single owner of that state.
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
 * The TV guide's days (Persian dates); the chosen one is bold, and choosing another loads that
 * day's programmes.
 */
public class ChannelDateAdapter extends RecyclerView.Adapter<ChannelDateAdapter.Holder> {
    private final Activity activity;
    private final EPGTableActivity guide;

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.section_title);
        }
    }

    public ChannelDateAdapter(Activity activity, EPGTableActivity guide) {
        this.activity = activity;
        this.guide = guide;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_iptv_strip, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        // Page data must be set here; getItemCount reports 0 until it is, so no bind happens
        // before that.
        holder.title.setText(guide.getPageData().avail_dates.get(position).fa_date);
        holder.title.setTypeface(null, position == guide.getSelectedDateIndex() ? Typeface.BOLD : Typeface.NORMAL);
        holder.itemView.setOnClickListener(v -> {
            guide.setSelectedDateIndex(position);
            // Rebinds every row so the old choice turns plain and the new one bold. The progress
            // view then shows while loadEpgList fetches the chosen day, with the index already
            // updated for it to read.
            notifyDataSetChanged();
            guide.getProgressView().setVisibility(View.VISIBLE);
            guide.loadEpgList();
        });
    }

    @Override
    public int getItemCount() {
        // With no page data yet, the strip is empty.
        return guide.getPageData() == null ? 0 : guide.getPageData().avail_dates.size();
    }
}
