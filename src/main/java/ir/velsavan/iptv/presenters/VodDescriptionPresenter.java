/*
 * Shows a video's description, its cast and a list of key-value characteristics, and rebuilds the
 * characteristic rows on every bind.
 */
package ir.velsavan.iptv.presenters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.velsavan.iptv.KeyValueRowView;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.model.VodObjectDet;
import ir.velsavan.iptv.logging.AppLogger;
import ir.velsavan.iptv.presenter.abstracts.BaseItemPresenter;

public class VodDescriptionPresenter extends BaseItemPresenter<VodObjectDet, VodDescriptionPresenter.VodDescriptionHolder> {

    public VodDescriptionPresenter(Context context) {
        super(context);
    }


    @Override
    public void bindViewHolder(final VodDescriptionHolder holder, VodObjectDet item) {
        super.bindViewHolder(holder, item);
        AppLogger.log("VodDetDescription", "onBindViewHolder: ");
        // A null description or cast leaves the text view as it was, which on a recycled holder
        // may be a previous item's text.
        if (item.description != null)
            holder.descriptionView.setText(item.description);
        if (item.cast != null)
            holder.castView.setText(item.cast);
        // Rows from an earlier bind are removed before the rows of this item are appended.
        if (holder.characteristicsLayout != null) {
            holder.characteristicsLayout.removeAllViews();
            // One KeyValueRowView instance inflates all the rows. The context must be an Activity,
            // because it is cast for each row.
            KeyValueRowView keyValueRowView = new KeyValueRowView();
            if (item.characteristics != null)
                for (String title : item.characteristics.keySet()) {
                    holder.characteristicsLayout.addView(keyValueRowView.inflateKeyValue((Activity) context, title, item.characteristics.get(title)));
                }
        }

    }

    @Override
    public VodDescriptionHolder createViewHolder(final ViewGroup parent) {
        LayoutInflater li = LayoutInflater.from(context);
        View v = li.inflate(R.layout.vod_det_description, parent, false);
        VodDescriptionHolder holder = new VodDescriptionHolder(v);
        // The root view carries its holder as a tag.
        v.setTag(holder);

        return holder;
    }


    public static class VodDescriptionHolder extends BaseItemPresenter.BaseViewHolder<VodObjectDet> {
        TextView descriptionView;
        TextView castView;
        LinearLayout characteristicsLayout;

        public VodDescriptionHolder(View itemView) {
            super(itemView);
            descriptionView = itemView.findViewById(R.id.textView1);
            castView = itemView.findViewById(R.id.textView2);
            // characteristicsLayout is null if the layout has no linearLayout view, which bind
            // checks before use.
            characteristicsLayout = itemView.findViewById(R.id.linearLayout);
        }
    }
}
