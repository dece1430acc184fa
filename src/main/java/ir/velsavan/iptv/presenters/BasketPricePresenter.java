/*
 * Shows a basket price row: each holder inflates basket_amount_row, and binding writes the model's
 * price string into its title text view.
 */
package ir.velsavan.iptv.presenters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.velsavan.iptv.R;
import ir.velsavan.iptv.model.BasketPriceObject;
import ir.velsavan.iptv.presenter.abstracts.BaseItemPresenter;

public class BasketPricePresenter extends BaseItemPresenter<BasketPriceObject, BasketPricePresenter.BasketPriceHolder> {

    Context context;

    public BasketPricePresenter(Context context) {
        super(context);

        this.context = context;
    }

    @Override
    public void bindViewHolder(final BasketPriceHolder holder, BasketPriceObject model) {
        super.bindViewHolder(holder, model);

        // The price is set as given, with no formatting here.
        holder.priceView.setText(model.price);


    }

    @Override
    public BasketPriceHolder createViewHolder(final ViewGroup parent) {
        // Inflates from the presenter's context rather than the parent's, with attachToRoot false
        // so the caller attaches the view.
        LayoutInflater li = LayoutInflater.from(context);
        View v = li.inflate(R.layout.basket_amount_row, parent, false);
        return new BasketPriceHolder(v);
    }


    public class BasketPriceHolder extends BaseItemPresenter.BaseViewHolder<BasketPriceObject> {
        TextView priceView;

        public BasketPriceHolder(View itemView) {
            super(itemView);
            priceView = itemView.findViewById(R.id.textViewTitle);
        }
    }
}
