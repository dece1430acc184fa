package ir.jallavan.rghapp.components;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The app's scrolling list, on the RecyclerView of androidx.
 */
public class RecyclerBase extends RecyclerView {
    public RecyclerBase(Context context) {
        super(context);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
