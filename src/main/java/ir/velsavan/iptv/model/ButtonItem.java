package ir.velsavan.iptv.model;

import android.view.View;

public class ButtonItem {
    public String text;
    public View.OnClickListener onClickListener;

    public ButtonItem(String text) {
        this.text = text;
    }

    public ButtonItem(String text, View.OnClickListener onClickListener) {
        this.text = text;
        this.onClickListener = onClickListener;
    }
}
