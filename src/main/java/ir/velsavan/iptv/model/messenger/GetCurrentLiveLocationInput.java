/*
 * Names by track id the live location to fetch.
 */
package ir.velsavan.iptv.model.messenger;

public class GetCurrentLiveLocationInput {
    public String live_loc_track_id;
}
