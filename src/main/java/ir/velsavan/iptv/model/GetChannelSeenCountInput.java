/*
 * Asks for the seen counts of a channel's posts, bounded by min_id and max_id.
 */
package ir.velsavan.iptv.model;

public class GetChannelSeenCountInput {
    public String channel_guid;
    public long min_id;
    public long max_id;
}
