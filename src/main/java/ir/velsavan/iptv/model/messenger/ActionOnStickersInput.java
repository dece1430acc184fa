/*
 * Names a sticker set and whether to add, remove or archive it.
 */
package ir.velsavan.iptv.model.messenger;

public class ActionOnStickersInput {
    public String sticker_set_id;
    public ActionOnStickersEnum action;

    public enum ActionOnStickersEnum {
        Add, Remove, Archive
    }
}
