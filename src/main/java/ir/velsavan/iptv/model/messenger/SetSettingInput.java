/*
 * Wraps the changed settings as one name-to-value map; the values are typed Object, so one map can
 * hold booleans, enums and numbers together.
 */
package ir.velsavan.iptv.model.messenger;

import java.util.Map;

/**
 * Changes some of the account's settings: each key is a setting's parameter name (privacy,
 * notification, data or appearance), each value its new value.
 */
public class SetSettingInput {
    public Map<String, Object> settings;

    public SetSettingInput(Map<String, Object> settings) {
        this.settings = settings;
    }
}
