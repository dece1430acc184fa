/*
 * A single list of matching choices, each a simple bot button object.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

/**
 * The choices of a selection list that match a search.
 */
public class SearchBotSelectionOutput {
    public ArrayList<BotButtonObject.BotButtonSimpleObject> items;
}
