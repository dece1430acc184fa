/*
 * Shows a date separator row in a chat: onCreateViewHolder inflates row_chat_date and ViewHolder
 * finds its single text view, then onBindViewHolder writes the ChatDateObject's date string into
 * it.
 */
package ir.velsavan.iptv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.velsavan.iptv.helper.DimensionHelper;
import ir.velsavan.iptv.model.ChatDateObject;
import ir.velsavan.iptv.presenter.abstracts.AbstractPresenter;

public class TelegramChatDatePresenter extends AbstractPresenter<ChatDateObject, TelegramChatDatePresenter.ViewHolder> {
    private final int cellPadding;

    public TelegramChatDatePresenter(Context context) {
        super(context);
        cellPadding = (int) DimensionHelper.dpToPx(context, 8);
    }

    public static class ViewHolder extends AbstractPresenter.AbstractViewHolder<ChatDateObject> {

        TextView dateTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            // The layout's only text view is found under the generic id textView and kept as
            // dateTextView.
            dateTextView = (TextView) itemView.findViewById(R.id.textView);
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_chat_date, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, ChatDateObject item) {
        super.onBindViewHolder(holder, item);
        // Shown as given; unlike message dates, it is not converted with NumberFormatHelper.format.
        holder.dateTextView.setText(item.date);
    }

}
