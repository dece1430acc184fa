/*
 * Keys are boxed Long ids, so a lookup needs a long value; an Integer key finds nothing.
 */
package ir.velsavan.iptv.model;

import java.util.Map;

public class GetChannelSeenCountOutput {
    /** How many have seen each post, by message id. */
    public Map<Long, Integer> list;
}
