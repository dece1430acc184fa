/*
 * Inflates the item_text_view layout into a holder that looks up its text view once, so that
 * binding a TextViewItem only copies the item's text into that view.
 */
package ir.velsavan.iptv.presenters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.velsavan.iptv.R;
import ir.velsavan.iptv.model.TextViewItem;
import ir.velsavan.iptv.presenter.abstracts.BaseItemPresenter;

/**
 * Shows a TextViewItem's text in one text view.
 */
public class TextViewPresenter extends BaseItemPresenter<TextViewItem, TextViewPresenter.TextViewHolder> {

    public TextViewPresenter(Context context) {
        super(context);
    }

    @Override
    public TextViewHolder createViewHolder(ViewGroup parent) {
        // Passing parent with attachToRoot false gives the inflated view the parent's layout
        // parameters without adding it to the parent.
        return new TextViewHolder(LayoutInflater.from(context).inflate(R.layout.item_text_view, parent, false));
    }

    @Override
    public void bindViewHolder(TextViewHolder holder, TextViewItem item) {
        holder.textView.setText(item.text);
    }

    public static class TextViewHolder extends BaseItemPresenter.BaseViewHolder<TextViewItem> {
        public TextView textView;

        public TextViewHolder(View itemView) {
            super(itemView);
            // The lookup happens once per holder, so later binds reuse the stored view.
            textView = itemView.findViewById(R.id.textView);
        }
    }
}
