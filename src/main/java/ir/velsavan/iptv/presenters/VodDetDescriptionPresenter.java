/*
 * Binds a VOD item's detail data to the vod_det_description layout: description, cast text, and
 * one key/value row for each characteristics entry, built with UITextViewKeyValue.
 * onCreateViewHolder caches the views in a ViewHolder stored as the view's tag, and
 * onBindViewHolder fills them on each bind.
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

import ir.velsavan.iptv.R;
import ir.velsavan.iptv.UITextViewKeyValue;
import ir.velsavan.iptv.model.VodObjectDet;
import ir.velsavan.iptv.presenter.abstracts.AbstractPresenter;

public class VodDetDescriptionPresenter extends AbstractPresenter<VodObjectDet, VodDetDescriptionPresenter.ViewHolder> {

    public VodDetDescriptionPresenter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.vod_det_description, parent, false);
        ViewHolder myViewHolder = new ViewHolder(view);
        view.setTag(myViewHolder);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, VodObjectDet item) {
        super.onBindViewHolder(holder, item);
        Log.e("VodDetDescription", "onBindViewHolder: ");
        // A null description or cast leaves the text view unchanged, so a reused holder may keep
        // text from an earlier item.
        if (item.description != null) {
            holder.textView1.setText(item.description);
        }
        if (item.cast != null) {
            holder.textView2.setText(item.cast);
        }

        if (holder.linearLayout != null) {
            // Removing the old rows first stops a rebind from adding the new rows after the
            // previous ones.
            holder.linearLayout.removeAllViews();
            UITextViewKeyValue uiTextViewKeyValue = new UITextViewKeyValue();
            if (item.characteristics != null)
                for (String key : item.characteristics.keySet()) {
                    // The context has to be an Activity or the cast throws ClassCastException. One
                    // row is added per key, in the map's iteration order, pairing the key with its
                    // value.
                    holder.linearLayout.addView(uiTextViewKeyValue.createView(((Activity) context), key, item.characteristics.get(key)));
                }
        }
    }

    public static class ViewHolder extends AbstractViewHolder<VodObjectDet> {
        TextView textView1;
        TextView textView2;
        LinearLayout linearLayout;

        public boolean close = false;

        public ViewHolder(View itemView) {
            super(itemView);
            textView1 = itemView.findViewById(R.id.textView1);
            textView2 = itemView.findViewById(R.id.textView2);
            linearLayout = itemView.findViewById(R.id.linearLayout);
        }
    }
}
