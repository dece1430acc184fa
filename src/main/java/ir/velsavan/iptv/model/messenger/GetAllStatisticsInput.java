/*
 * Carries just the channel_guid that the statistics request names.
 */
package ir.velsavan.iptv.model.messenger;

public class GetAllStatisticsInput {
    public String channel_guid;
}
