/*
 * Binds a TV item's detail data to the tv_det_description layout: the description text and one
 * key/value row for each entry in the item's characteristics map. onCreateViewHolder inflates the
 * layout and caches its views in a ViewHolder stored as the view's tag, and onBindViewHolder fills
 * those views each time an item is bound.
 */
package ir.velsavan.iptv.presenters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.velsavan.iptv.KeyValueRowView;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.model.TVObjectDet;
import ir.velsavan.iptv.presenter.abstracts.AbstractPresenter;

public class TvDetDescriptionPresenter extends AbstractPresenter<TVObjectDet, TvDetDescriptionPresenter.ViewHolder> {

    public TvDetDescriptionPresenter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.tv_det_description, parent, false);
        ViewHolder myViewHolder = new ViewHolder(view);
        view.setTag(myViewHolder);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, TVObjectDet item) {
        super.onBindViewHolder(holder, item);
        Log.e("VodDetDescription", "onBindViewHolder: ");
        // A null description leaves the text the view already had, so a reused holder can still
        // show an earlier item's description.
        if (item.description != null) {
            holder.textView1.setText(item.description);
        }

        if (holder.linearLayout != null) {
            // Clearing first keeps a rebind from appending a second set of rows below the old
            // ones.
            holder.linearLayout.removeAllViews();
            KeyValueRowView keyValueRowView = new KeyValueRowView();
            if (item.characteristics != null)
                for (String key : item.characteristics.keySet()) {
                    // The context must be an Activity or the cast throws ClassCastException; rows
                    // appear in the map's key iteration order, each pairing a key with its value.
                    holder.linearLayout.addView(keyValueRowView.inflateKeyValue(((Activity)context), key, item.characteristics.get(key)));
                }
        }
    }

    public static class ViewHolder extends AbstractViewHolder<TVObjectDet> {
        TextView textView1;
        LinearLayout linearLayout;

        public boolean close = false;

        public ViewHolder(View itemView) {
            super(itemView);
            textView1 = itemView.findViewById(R.id.textView1);
            linearLayout = itemView.findViewById(R.id.linearLayout);
        }
    }
}
