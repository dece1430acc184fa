/*
 * Inflates a category row and sets its title text from the bound TitleObject.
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

public class TitleCategoryPresenter extends BaseItemPresenter<TitleObject, TitleCategoryPresenter.TitleCategoryViewHolder> {
    Context context;

    public TitleCategoryPresenter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public TitleCategoryViewHolder createViewHolder(ViewGroup parent) {
        // Inflates the row with the stored context and the parent for layout params, without
        // attaching it to the parent.
        View view = LayoutInflater.from(context).inflate(R.layout.basket_category_row, parent, false);
        return new TitleCategoryViewHolder(view);
    }

    @Override
    public void bindViewHolder(TitleCategoryViewHolder holder, TitleObject item) {
        super.bindViewHolder(holder, item);
        // The base binding runs first, and only the title text changes on each bind.
        holder.titleView.setText(item.title);

    }

    /**
     * Looks up the title text view once, when the holder is created.
     */
    public class TitleCategoryViewHolder extends BaseViewHolder<TitleObject> {
        TextView titleView;

        public TitleCategoryViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.textViewTitle);
        }
    }
}
