/*
 * Holds the app's C2D_MESSAGE permission name as a compile-time string constant.
 */
package ir.privator.iptv;

public  final class Manifest {
    public  static final class permission {
        public static final String C2D_MESSAGE = "ir.velsavan.iptv.permission.C2D_MESSAGE";
    }
}
