/*
 * A latitude and longitude pair held as doubles; MessageMedia.geo uses it.
 */
package ir.jallavan.rghapp.messenger.objects;

public class GeoPoint {
    public double latitude;
    public double longitude;
}
