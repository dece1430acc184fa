/*
 * Lists a channel's programmes, each as the hour and minute of its start, two spaces and its name.
 * Each bind parses the programme's start and currentTime with one pattern, and wraps the text in
 * the on-air string when the current time falls inside the programme. A tap opens
 * ProgramDetailActivity for the programme's episode. The screen replaces items and the time
 * through the setters, which do not notify.
 */
package ir.velsavan.iptv.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import ir.velsavan.iptv.R;
import ir.velsavan.iptv.activity.dedicated.ProgramDetailActivity;
import ir.velsavan.iptv.helper.EpgTimeHelper;
import ir.velsavan.iptv.model.iptv.abs.TVEpisodeAbs;

/**
 * A channel's programmes of one day, each with its start time; the one on air at the current time
 * is marked. A row opens the programme.
 */
public class EpgTableAdapter extends RecyclerView.Adapter<EpgTableAdapter.Holder> {
    private final Activity activity;
    private ArrayList<TVEpisodeAbs> items;
    /**
     * Expected in the same "yyyy/MM/dd HH:mm:ss" form as start_time.en_time, since onAir parses
     * both with that one pattern.
     */
    private String currentTime;

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.section_title);
        }
    }

    public EpgTableAdapter(Activity activity, ArrayList<TVEpisodeAbs> items, String currentTime) {
        this.activity = activity;
        this.items = items;
        this.currentTime = currentTime;
    }

    public ArrayList<TVEpisodeAbs> getItems() {
        return items;
    }

    /**
     * Swaps the list without notifying; the caller refreshes the rows.
     */
    public void setItems(ArrayList<TVEpisodeAbs> items) {
        this.items = items;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    /**
     * A row is marked when the EpgTimeHelper difference d between its start and the current time
     * lies in [0, duration): with duration "45", d = 0 or 44 marks it, while d = 45 or -1 does
     * not.
     */
    private boolean onAir(TVEpisodeAbs item) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            long minutes = EpgTimeHelper.difference(format.parse(item.start_time.en_time), format.parse(currentTime));
            return minutes >= 0 && minutes < Long.parseLong(item.duration);
        } catch (ParseException | RuntimeException e) {
            // A malformed time, a null start_time or currentTime, or a duration that is not a
            // whole number all end here, so the row is simply left unmarked and the bind does not
            // fail.
            return false;
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_page_section, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final TVEpisodeAbs item = items.get(position);
        // Characters 11 to 15 of "yyyy/MM/dd HH:mm:ss" are the HH:mm part, so a start ending in
        // 21:30:00 shows as 21:30; a missing or shorter time leaves the prefix empty.
        String start = item.start_time != null && item.start_time.en_time != null && item.start_time.en_time.length() >= 16
                ? item.start_time.en_time.substring(11, 16) : "";
        String text = start + "  " + item.name;
        holder.title.setText(onAir(item) ? activity.getString(R.string.iptv_on_air, text) : text);
        holder.itemView.setOnClickListener(v -> activity.startActivity(ProgramDetailActivity.newIntent(item.tv_episode_id, item.name)));
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        return items == null ? 0 : items.size();
    }
}
