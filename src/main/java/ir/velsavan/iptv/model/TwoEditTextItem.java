/*
 * Row data for two fields; both texts start empty rather than null, and both fields start
 * editable.
 */
package ir.velsavan.iptv.model;

import android.view.View;

/**
 * A row of two text fields, each with its text and hint; a field that is not editable acts as a
 * button (onClickListener).
 */
public class TwoEditTextItem {
    public String text1 = "";
    public String hint1;
    public boolean isEditable1 = true;
    public String text2 = "";
    public String hint2;
    public boolean isEditable2 = true;
    /**
     * One listener shared by both fields, so it has to tell them apart itself.
     */
    public View.OnClickListener onClickListener;
}
