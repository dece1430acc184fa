/*
 * Draws a strip of title strings that takes no taps, one row per entry of titles, in reverse
 * order. The pager's screen calls setSelected with the strip position of the page it shows; that
 * bolds that row and rebinds the rest. PlayAdapter reuses all of this with its own title array
 * through the package-private constructor.
 */
package ir.velsavan.iptv.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.velsavan.iptv.R;

/**
 * The title strip over the favourites' pages (apps, TV programmes, audio, films); the title of the
 * page shown is bold.
 */
public class FavAdapter extends RecyclerView.Adapter<FavAdapter.TitleHolder> {
    private final Context context;
    private final int[] titles;
    /**
     * -1 matches no position, so no title is bold until setSelected is first called.
     */
    private int selected = -1;

    static class TitleHolder extends RecyclerView.ViewHolder {
        final TextView title;

        TitleHolder(View view) {
            super(view);
            title = view.findViewById(R.id.section_title);
        }
    }

    /** The second argument is what a title tap would tell; the strip takes no taps. */
    public FavAdapter(Context context, View.OnClickListener listener) {
        this(context, new int[]{R.string.iptv_tab_apps, R.string.iptv_tab_programs, R.string.iptv_tab_audio, R.string.iptv_tab_films});
    }

    /**
     * Lets a subclass supply its own titles; the array's length fixes the row count.
     */
    FavAdapter(Context context, int[] titles) {
        this.context = context;
        this.titles = titles;
    }

    /** Shows the title at this position as the page shown. */
    public void setSelected(int position) {
        selected = position;
        // Every row is rebound because both the previously bold row and the new one change.
        notifyDataSetChanged();
    }

    @Override
    public TitleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TitleHolder(LayoutInflater.from(context).inflate(R.layout.item_iptv_strip, parent, false));
    }

    @Override
    public void onBindViewHolder(TitleHolder holder, int position) {
        // Laid out reversed: the strip's first title is the pager's last page.
        holder.title.setText(titles[titles.length - 1 - position]);
        // selected compares strip positions, not title indexes: with four titles, setSelected(0)
        // bolds the first row, which shows titles[3].
        holder.title.setTypeface(null, position == selected ? Typeface.BOLD : Typeface.NORMAL);
    }

    @Override
    public int getItemCount() {
        return titles.length;
    }
}
