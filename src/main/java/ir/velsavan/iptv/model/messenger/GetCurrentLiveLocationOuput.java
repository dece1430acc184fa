/*
 * Wraps the single LiveLocationObject returned for a track id.
 */
package ir.velsavan.iptv.model.messenger;

public class GetCurrentLiveLocationOuput {
    public LiveLocationObject live_location;
}
