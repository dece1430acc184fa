/*
 * Wraps the single AppearanceSettingObject of the appearance settings response.
 */
package ir.velsavan.iptv.model.messenger;

public class GetAppearanceSettingOutput {

    public AppearanceSettingObject appearance_setting;

}
