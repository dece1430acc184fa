/*
 * Single-field answer holding the page's settings as an InstaProfileSettingObject.
 */
package ir.velsavan.iptv.model;

public class StorySettingOutput {
    public InstaProfileSettingObject profile_setting;
}
