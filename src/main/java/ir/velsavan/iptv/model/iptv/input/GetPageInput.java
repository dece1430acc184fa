/*
 * Request body sent as page_type, tags and search_text. The list passed in is stored as it is, not
 * copied, so changes the caller makes to it later show in the request.
 */
package ir.velsavan.iptv.model.iptv.input;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Asks for one panel page by its type; a search page also carries the query.
 */
public class GetPageInput {
    @SerializedName("page_type")
    public String page_type;
    @SerializedName("tags")
    public ArrayList<String> tags;
    @SerializedName("search_text")
    public String search_text;

    public GetPageInput(String pageType, ArrayList<String> tags, String searchText) {
        this.page_type = pageType;
        this.tags = tags;
        this.search_text = searchText;
    }
}
