/*
 * Wraps the list of shared live locations in one object, so the whole list is held by a single
 * field.
 */
package ir.velsavan.iptv.model.messenger;

import java.util.ArrayList;

import ir.velsavan.iptv.fragment.messanger.ChatFragmentManager;

/**
 * The live locations being shared, wrapped to be stored as one JSON object.
 */
public class LiveLocationArrayObject {
    public ArrayList<ChatFragmentManager.SharingLocationInfo> sharingLocationInfos;
}
