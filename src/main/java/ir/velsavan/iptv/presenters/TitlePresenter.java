/*
 * Shows a TitleObject as one line of text in a row inflated from endpoint_title, and shows a null
 * title as empty text.
 */
package ir.velsavan.iptv.presenters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.velsavan.iptv.R;
import ir.velsavan.iptv.model.TitleObject;
import ir.velsavan.iptv.presenter.abstracts.BaseItemPresenter;

public class TitlePresenter extends BaseItemPresenter<TitleObject, TitlePresenter.TitleViewHolder> {
    Context context;

    public TitlePresenter(Context context) {
        super(context);
        this.context = context;
    }


    @Override
    public void bindViewHolder(TitleViewHolder holder, TitleObject titleObject) {
        super.bindViewHolder(holder, titleObject);
        // The empty-string branch is needed so that a recycled row does not keep the title of the
        // item bound before it.
        if (titleObject.title != null)
            holder.titleView.setText(titleObject.title);
        else
            holder.titleView.setText("");
    }

    @Override
    public TitleViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.endpoint_title, parent, false);
        return new TitleViewHolder(view);
    }

    public class TitleViewHolder extends BaseViewHolder<TitleObject> {
        public TextView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.textView);
        }
    }
}
