/*
 * Wraps a list of chat ads in one object; the list may be null.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

/**
 * The chat ads, wrapped to be stored as one JSON object.
 */
public class ChatAdsArrayObject {
    public ArrayList<ChatAdsObject> chatAdsObjects;
}
