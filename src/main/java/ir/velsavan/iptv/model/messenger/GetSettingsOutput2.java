/*
 * An answer type with no fields; it decodes from any object.
 */
package ir.velsavan.iptv.model.messenger;

public class GetSettingsOutput2 {
}
