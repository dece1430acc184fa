/*
 * Carries the LocationObject for which a map view is requested.
 */
package ir.velsavan.iptv.model.messenger;

import ir.velsavan.iptv.model.LocationObject;

public class GetMapViewInput {
    public LocationObject location;
}
