/*
 * Answer holding the page as an InstaProfileObject, which RubinoProfileObject.createFromOldObject
 * can convert.
 */
package ir.velsavan.iptv.model;

public class RubinoUpdateProfilePhotoOutput {
    public InstaProfileObject profile;
}
