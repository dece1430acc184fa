/*
 * Wraps the MapViewObject returned for a requested location.
 */
package ir.velsavan.iptv.model.messenger;

public class GetMapViewOutput {
    public MapViewObject map_view;

}
