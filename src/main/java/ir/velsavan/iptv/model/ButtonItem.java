/*
 * A list item for a text button, with an optional click listener, always presented as
 * PresenterItemType.Button.
 */
package ir.velsavan.iptv.model;

import android.view.View;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

public class ButtonItem extends PresenterItem {
    public String text;
    public View.OnClickListener onClickListener;

    /**
     * This constructor leaves onClickListener null until a caller assigns one.
     */
    public ButtonItem(String text) {
        this.text = text;
    }

    public ButtonItem(String text, View.OnClickListener onClickListener) {
        this.text = text;
        this.onClickListener = onClickListener;
    }

    @Override
    public PresenterItemType getPresenterType() {
        return PresenterItemType.Button;
    }
}
