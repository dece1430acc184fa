/*
 * Inflates the choice layout for each row and shows the bound QuestionObject's text in it; it uses
 * the same model type as the question rows but a different layout.
 */
package ir.velsavan.iptv.presenters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.velsavan.iptv.R;
import ir.velsavan.iptv.model.QuestionObject;
import ir.velsavan.iptv.presenter.abstracts.AbstractPresenter;

/**
 * A choice under a survey's or forecast's question.
 */
public class SelectionPresenter extends AbstractPresenter<QuestionObject, SelectionPresenter.MyViewHolder> {

    public SelectionPresenter(Context context) {
        super(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent) {
        // With attachToRoot false, params come from the parent and attaching is left to the list.
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_vchannel_selection, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, QuestionObject item) {
        super.onBindViewHolder(holder, item);
        // Set on each bind, since a recycled holder still shows the previous choice.
        holder.textView.setText(item.text);
    }

    public static class MyViewHolder extends AbstractPresenter.AbstractViewHolder<QuestionObject> {
        public TextView textView;

        public MyViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textView);
        }
    }
}
