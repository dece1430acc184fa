/*
 * Holds a control's kind and its text-box settings; getTitle always returns an empty string.
 */
package ir.velsavan.iptv.model;

/**
 * A small form a bot or service asks the user to fill (a text box), with its title.
 */
public class MiniFunctionObject {
    public MiniFunctionModels.ButtonType type;
    public MiniFunctionModels.ButtonEditText button_textbox;

    public String getTitle() {
        return "";
    }
}
