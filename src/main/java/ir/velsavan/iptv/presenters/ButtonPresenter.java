/*
 * Binds a ButtonItem's text and click listener to an inflated button. The holder can swap the text
 * for a spinner and back: showProgress disables the button and blanks its text. hideProgress
 * restores the text from the bound item.
 */
package ir.velsavan.iptv.presenters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import ir.velsavan.iptv.R;
import ir.velsavan.iptv.model.ButtonItem;
import ir.velsavan.iptv.presenter.abstracts.BaseItemPresenter;

/**
 * A full-width button that can show progress in place of its text.
 */
public class ButtonPresenter extends BaseItemPresenter<ButtonItem, ButtonPresenter.ButtonHolder> {

    public ButtonPresenter(Context context) {
        super(context);
    }

    @Override
    public ButtonHolder onCreateViewHolder(ViewGroup parent) {
        // Overrides onCreateViewHolder directly, so the base createViewHolder hook goes unused.
        return new ButtonHolder(LayoutInflater.from(context).inflate(R.layout.item_button, parent, false));
    }

    @Override
    public void onBindViewHolder(ButtonHolder holder, ButtonItem item) {
        super.onBindViewHolder(holder, item);
        holder.button.setText(item.text);
        // Reset on every bind, so a recycled holder never keeps the previous item's action; a null
        // listener leaves the button with none.
        holder.button.setOnClickListener(item.onClickListener);
    }

    public static class ButtonHolder extends BaseItemPresenter.BaseViewHolder<ButtonItem> {
        public Button button;
        public View progressBar;

        public ButtonHolder(View itemView) {
            super(itemView);
            button = itemView.findViewById(R.id.button);
            progressBar = itemView.findViewById(R.id.progressBar);
            // Hidden at creation, so a new row shows its text until showProgress is called.
            progressBar.setVisibility(View.GONE);
        }

        public void showProgress() {
            button.setEnabled(false);
            button.setText("");
            progressBar.setVisibility(View.VISIBLE);
        }

        public void hideProgress() {
            button.setEnabled(true);
            // Reads the text from holder.item, so the holder must have been bound first.
            button.setText(item.text);
            progressBar.setVisibility(View.GONE);
        }
    }
}
