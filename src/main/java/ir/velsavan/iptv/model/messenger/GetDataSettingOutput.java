/*
 * Wraps the DataSettingObject of the data settings response.
 */
package ir.velsavan.iptv.model.messenger;

public class GetDataSettingOutput {

    public DataSettingObject data_setting;

}
