/*
 * Holds one camera mode's display name; name is final and can only be read through getName.
 */
package ir.velsavan.iptv.model;

/**
 * A way the camera takes media (photo, video…), shown by its name.
 */
public class RubinoCameraTypeItem {
    private final String name;

    public RubinoCameraTypeItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
