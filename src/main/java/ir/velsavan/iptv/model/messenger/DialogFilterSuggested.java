/*
 * Pairs a DialogFilter folder with a description and a suggestion id.
 */
package ir.velsavan.iptv.model.messenger;

public class DialogFilterSuggested {

    public DialogFilter folder;
    public String description;
    public String suggestion_folder_id;

}
