/*
 * Answer wrapping a PrivacySettingObject under privacy_setting.
 */
package ir.velsavan.iptv.model.messenger;

public class GetPrivacySettingOutput {
    public PrivacySettingObject privacy_setting;
}
