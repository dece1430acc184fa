/*
 * Binds page.results, one TagDet per row, showing the tag's name. The tap handler chooses the
 * screen by tag.type. Films, audio tracks and apps share the list screen, which gets the whole
 * tag. TV programmes get the type, id and name; TV channels open the channel page with 1; virtual
 * channels open the grid list. With a type outside these six values the tap does nothing.
 */
package ir.velsavan.iptv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.velsavan.iptv.R;
import ir.velsavan.iptv.activity.dedicated.ChannelPageActivity;
import ir.velsavan.iptv.activity.dedicated.FilmListActivity;
import ir.velsavan.iptv.activity.dedicated.TvPlayingProgramActivity;
import ir.velsavan.iptv.activity.dedicated.VCGridListActivity;
import ir.velsavan.iptv.model.iptv.det.TagDet;
import ir.velsavan.iptv.model.iptv.output.GetPageOutput;

/**
 * The sections of a panel page (home, a menu page or search results), one row per tag; a
 * section of films, audio tracks or apps opens its whole list, one of TV programmes the programmes
 * on air, one of TV channels the channels.
 */
public class PageAdapter extends RecyclerView.Adapter<PageAdapter.SectionHolder> {
    private final Context context;
    /**
     * Must not be null; only its results list may be, and the row count treats that as empty.
     */
    private final GetPageOutput page;

    static class SectionHolder extends RecyclerView.ViewHolder {
        final TextView title;

        SectionHolder(View view) {
            super(view);
            title = view.findViewById(R.id.section_title);
        }
    }

    /** isHome tells the home page from the others; both show their sections alike. */
    public PageAdapter(Context context, boolean isHome, GetPageOutput page) {
        this.context = context;
        this.page = page;
    }

    @Override
    public SectionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SectionHolder(LayoutInflater.from(context).inflate(R.layout.item_page_section, parent, false));
    }

    @Override
    public void onBindViewHolder(SectionHolder holder, int position) {
        // Read at bind time and captured by the tap handler, so a rebound row opens the tag it now
        // shows.
        TagDet tag = page.results.get(position);
        holder.title.setText(tag.name);
        holder.itemView.setOnClickListener(v -> {
            // tag.type must not be null, or the tap throws at the first equals.
            if (tag.type.equals("vod_film") || tag.type.equals("aod_track") || tag.type.equals("app")) {
                context.startActivity(FilmListActivity.createIntent(context, tag));
            } else if (tag.type.equals("tv_episode")) {
                context.startActivity(TvPlayingProgramActivity.createIntent(tag.type, tag.tag_id, tag.name));
            } else if (tag.type.equals("tv_channel")) {
                context.startActivity(ChannelPageActivity.createIntent(tag, 1));
            } else if (tag.type.equals("virtual_channel")) {
                context.startActivity(VCGridListActivity.createIntent(tag));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A page without results shows no rows, so onBindViewHolder never reads the null list.
        return page.results == null ? 0 : page.results.size();
    }
}
