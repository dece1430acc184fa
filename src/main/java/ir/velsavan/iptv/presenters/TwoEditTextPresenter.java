/*
 * Shows an item as two text fields, each with its own text and hint, in a layout inflated from the
 * presenter's context. The holder is an inner class, so each holder keeps a reference to its
 * presenter.
 */
package ir.velsavan.iptv.presenters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.velsavan.iptv.R;
import ir.velsavan.iptv.model.TwoEditTextItem;
import ir.velsavan.iptv.presenter.abstracts.BaseItemPresenter;

public class TwoEditTextPresenter extends BaseItemPresenter<TwoEditTextItem,TwoEditTextPresenter.TwoEditTextHolder> {
    Context presenterContext;
    public TwoEditTextPresenter(Context context) {
        super(context);
        this.presenterContext = context;
    }

    @Override
    public void bindViewHolder(TwoEditTextHolder holder, TwoEditTextItem item) {
        super.bindViewHolder(holder, item);
        // When the text is empty, the hint is what shows.
        holder.text1View.setText(item.text1);
        holder.text1View.setHint(item.hint1);

        holder.text2View.setText(item.text2);
        holder.text2View.setHint(item.hint2);


    }

    /**
     * Unlike the other presenters here, the root view gets no tag and no listeners.
     */
    @Override
    public TwoEditTextHolder createViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(presenterContext);
        View view = inflater.inflate(R.layout.two_text_like_edit_text,parent,false);
        return new TwoEditTextHolder(view);
    }

    /**
     * Not static, so it can only be built through a presenter instance.
     */
    public class TwoEditTextHolder extends BaseViewHolder<TwoEditTextItem> {

        public TextView text1View;
        public TextView text2View;

        public TwoEditTextHolder(View itemView) {
            super(itemView);
            text1View = (TextView) itemView.findViewById(R.id.textView1);
            text2View = (TextView) itemView.findViewById(R.id.textView2);
        }
    }

}
