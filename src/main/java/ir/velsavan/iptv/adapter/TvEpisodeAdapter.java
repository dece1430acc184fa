/*
 * Shows each episode as its name, followed by a dash and its channel's name when it has a channel.
 * Once currentTime is set, a row whose start_time.en_time sorts after it is wrapped in the coming
 * string. A tap opens ProgramDetailActivity with the episode's id and name. The list is the
 * caller's and is read again at every bind.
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
import ir.velsavan.iptv.activity.dedicated.ProgramDetailActivity;
import ir.velsavan.iptv.enums.ListMode;
import ir.velsavan.iptv.model.iptv.abs.TVEpisodeAbs;

/**
 * TV programmes, one row each (name and channel); a programme that starts after the panel's
 * current time is marked as coming. A row opens the programme's details.
 */
public class TvEpisodeAdapter extends RecyclerView.Adapter<TvEpisodeAdapter.RowHolder> {
    private final Context context;
    private final ArrayList<TVEpisodeAbs> episodes;
    /**
     * Null until setCurrentTime is called, and while it is null no row is marked as coming.
     */
    private String currentTime;

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView title;

        RowHolder(View view) {
            super(view);
            title = view.findViewById(R.id.section_title);
        }
    }

    /** The mode and the back icon belong to the screen; the rows do not use them. */
    public TvEpisodeAdapter(ListMode mode, Context context, ArrayList<TVEpisodeAbs> episodes, View backIcon, View emptyView) {
        this.context = context;
        // emptyView is not kept either; the rows depend only on the context, the list and
        // currentTime.
        this.episodes = episodes;
    }

    /** The panel's time now, as en_time. */
    public void setCurrentTime(String currentTime) {
        // Does not notify, so rows already bound keep their old marks until the list is refreshed.
        this.currentTime = currentTime;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(context).inflate(R.layout.item_page_section, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        final TVEpisodeAbs episode = episodes.get(position);
        String text = episode.name + (episode.channel != null ? " — " + episode.channel.name : "");
        // This is a plain string comparison, and it orders times correctly only while both strings
        // use the same zero-padded pattern. A start ending 21:30:00 sorts after a current time
        // ending 21:05:00, so that row reads as coming.
        if (currentTime != null && episode.start_time != null && episode.start_time.en_time != null
                && episode.start_time.en_time.compareTo(currentTime) > 0) {
            text = context.getString(R.string.iptv_coming, text);
        }
        holder.title.setText(text);
        holder.itemView.setOnClickListener(v -> context.startActivity(ProgramDetailActivity.newIntent(episode.tv_episode_id, episode.name)));
    }

    @Override
    public int getItemCount() {
        // episodes must not be null.
        return episodes.size();
    }
}
