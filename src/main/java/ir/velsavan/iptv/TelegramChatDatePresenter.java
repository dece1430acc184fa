package ir.velsavan.iptv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.velsavan.iptv.TelegramPresenter.TelegramAbstractPresenter;
import ir.velsavan.iptv.helper.DimensionHelper;
import ir.velsavan.iptv.model.ChatDateObject;

/**
 * Binds the date separator between chat messages.
 */
public class TelegramChatDatePresenter extends TelegramAbstractPresenter<ChatDateObject, TelegramChatDatePresenter.ViewHolder> {
    private final int cellPadding;

    public TelegramChatDatePresenter(Context context) {
        super(context);
        cellPadding = DimensionHelper.dpToPx(context, 8);
    }

    public static class ViewHolder extends TelegramAbstractPresenter.AbstractViewHolder<ChatDateObject> {

        TextView dateTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            dateTextView = (TextView) itemView.findViewById(R.id.textView);
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_chat_date, parent, false);
        ViewHolder myViewHolder = new ViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, ChatDateObject item) {
        super.onBindViewHolder(holder, item);
        // Shown as given; unlike message dates, it is not converted with NumberUtils.toPersian.
        holder.dateTextView.setText(item.getDateString());
    }

}
