/*
 * Wraps the list of styled text parts that RGHMessage keeps as its metadata.
 */
package ir.velsavan.iptv.model.messenger;

import java.util.ArrayList;

/**
 * The styled parts of a message's text.
 */
public class MetaDataObject {
    public ArrayList<MetaDataPartObject> meta_data_parts;
}
