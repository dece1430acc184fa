/*
 * Page section layout kinds, each paired with an int value; noType is 0.
 */
package ir.privator.core.model.api.enums;

public enum EnumPageStyle {
    /*  no value set */
    noType(0),
    banner(1),
    film_list(2),
    small_banners(3),
    tag_link(4)
    ;

    public int value;

    EnumPageStyle(int i)
    {
        value = i;
    }
}
