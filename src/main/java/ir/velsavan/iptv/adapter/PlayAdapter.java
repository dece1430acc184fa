/*
 * FavAdapter's strip with three titles instead of four; after the reversal the first row shows
 * films and the last shows programmes. The listener is not kept.
 */
package ir.velsavan.iptv.adapter;

import android.content.Context;
import android.view.View;

import ir.velsavan.iptv.R;

/**
 * The title strip over the played history's pages (TV programmes, audio, films).
 */
public class PlayAdapter extends FavAdapter {
    public PlayAdapter(Context context, View.OnClickListener listener) {
        super(context, new int[]{R.string.iptv_tab_programs, R.string.iptv_tab_audio, R.string.iptv_tab_films});
    }
}
