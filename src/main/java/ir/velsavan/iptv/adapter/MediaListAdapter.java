/*
 * Shows one of three lists, chosen once by the type string: "vod_film" reads films, "aod_track"
 * reads tracks and "app" reads apps. Each row shows the item's name (fa_name for a film). A tap
 * starts the item's detail screen with an intent built from the item and the context. The adapter
 * never changes the lists itself; the screen fills them and then calls notifyDataChanged.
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
import ir.velsavan.iptv.activity.dedicated.AODTrackActivity;
import ir.velsavan.iptv.activity.dedicated.AppDetailActivity;
import ir.velsavan.iptv.activity.dedicated.FilmDetailActivity;
import ir.velsavan.iptv.enums.ListMode;
import ir.velsavan.iptv.model.iptv.abs.AODTrackAbs;
import ir.velsavan.iptv.model.iptv.abs.AppAbs;
import ir.velsavan.iptv.model.iptv.abs.VODFilmAbs;

/**
 * The films, audio tracks or apps of a list, one row each; the type says which of the three lists
 * is shown; a row opens its item's details. The lists are the screen's own, so what it adds shows after notifyDataChanged.
 */
public class MediaListAdapter extends RecyclerView.Adapter<MediaListAdapter.RowHolder> {
    private final Context context;
    private final ArrayList<VODFilmAbs> films;
    private final ArrayList<AODTrackAbs> tracks;
    private final ArrayList<AppAbs> apps;
    /**
     * Must not be null, since both the row count and every bind call type.equals on it.
     */
    private final String type;

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView title;

        RowHolder(View view) {
            super(view);
            title = view.findViewById(R.id.section_title);
        }
    }

    /** The back icon and empty view belong to the screen; the rows do not use them. */
    public MediaListAdapter(Context context, ArrayList<VODFilmAbs> films, ArrayList<AODTrackAbs> tracks, ArrayList<AppAbs> apps,
                            ListMode mode, String type, View backIcon, View emptyView) {
        this.context = context;
        this.films = films;
        this.tracks = tracks;
        this.apps = apps;
        // mode is not kept either; only the three lists and type decide the rows.
        this.type = type;
    }

    /**
     * Rebinds every row and reads the size again through getItemCount, so items added to the
     * shared list since the last call appear.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(context).inflate(R.layout.item_page_section, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        if (type.equals("vod_film")) {
            final VODFilmAbs film = films.get(position);
            holder.title.setText(film.fa_name);
            holder.itemView.setOnClickListener(v -> context.startActivity(FilmDetailActivity.createIntentFromFilm(film, context)));
        } else if (type.equals("aod_track")) {
            final AODTrackAbs track = tracks.get(position);
            holder.title.setText(track.name);
            holder.itemView.setOnClickListener(v -> context.startActivity(AODTrackActivity.createIntent(track, context)));
        } else {
            // Any type but the two above lands here, but getItemCount gives rows only for "app",
            // so with another type no row is ever bound.
            final AppAbs app = apps.get(position);
            holder.title.setText(app.name);
            holder.itemView.setOnClickListener(v -> context.startActivity(AppDetailActivity.createIntent(app, context)));
        }
    }

    @Override
    public int getItemCount() {
        if (type.equals("vod_film")) {
            return films.size();
        } else if (type.equals("aod_track")) {
            return tracks.size();
        } else if (type.equals("app")) {
            return apps.size();
        }
        // An unknown type gives an empty list instead of an error.
        return 0;
    }
}
