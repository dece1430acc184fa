/*
 * Holds the source chat's guid and, in forwardAbsObject, that chat's summary object.
 */
package ir.velsavan.iptv.model.messenger;

import ir.velsavan.iptv.model.ChatAbsObject;

/**
 * Where a forwarded message came from, with a link to the source chat.
 */
public class ForwardedFromObject {
    public String object_guid;
    public ChatAbsObject forwardAbsObject;
}
