/*
 * Shows a bot button item as a text-only cell from cell_bot_text. The holder caches its TextView,
 * and each bind writes the text, a selection border and vertical padding.
 */
package ir.velsavan.iptv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.jallavan.messenger.AndroidUtilities;
import ir.velsavan.iptv.model.BotButtonObject;
import ir.velsavan.iptv.presenter.abstracts.BaseItemPresenter;

public class TextButtonPresenter extends BaseItemPresenter<BotButtonObject.BotButtonSimpleObject, TextButtonPresenter.TextButtonViewHolder> {

    public TextButtonPresenter(Context context) {
        super(context);
    }

    public static class TextButtonViewHolder extends BaseItemPresenter.BaseViewHolder<BotButtonObject.BotButtonSimpleObject> {

        TextView textView;

        public TextButtonViewHolder(View view) {
            super(view);
            // The list adapter finds the tapped row\'s holder by the view\'s tag.
            view.setTag(this);
            textView = view.findViewById(R.id.textView);
        }
    }

    /**
     * Every bind resets the text, the border and the padding to 8dp top and bottom with zero at
     * the sides, which replaces any side padding from the layout.
     */
    @Override
    public void onBindViewHolder(TextButtonViewHolder holder, BotButtonObject.BotButtonSimpleObject item) {
        super.onBindViewHolder(holder, item);

        holder.textView.setText(item.text);

        // Both branches set a background, so a recycled cell never keeps the border of the item it
        // showed before.
        if (item.presenterIsSelected) {
            holder.textView.setBackgroundResource(R.drawable.shape_white_with_blue_border);
        } else {
            holder.textView.setBackgroundResource(R.drawable.shape_white_border);
        }

        //dp(8)
        holder.textView.setPadding(0, AndroidUtilities.dp(8.0f), 0, AndroidUtilities.dp(8.0f));
    }

    @Override
    public TextButtonViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflates against the parent without attaching, so the parent's layout params apply while
        // the list adds the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.cell_bot_text, parent, false);
        return new TextButtonViewHolder(view);
    }
}
