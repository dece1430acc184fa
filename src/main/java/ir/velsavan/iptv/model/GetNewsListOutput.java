/*
 * The items sit directly in result, next to what StatusOutput holds.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

import ir.privator.core.model.api.StatusOutput;

/**
 * A list of news items.
 */
public class GetNewsListOutput extends StatusOutput {
    public ArrayList<NewsObject> result;
}
