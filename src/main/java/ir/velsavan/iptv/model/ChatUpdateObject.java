/*
 * Carries one chat change: the action, the chat's guid and state, a timestamp and which parameters
 * changed.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.model.messenger.ChatParamUpdateTimeObject;
import ir.velsavan.iptv.presenter.abstracts.BaseItem;

public class ChatUpdateObject extends BaseItem {
    public ChatParamUpdateTimeObject.Params[] updated_parameters;
    public ChatObject chat;
    public String object_guid;
    public long timestamp;
    public ChatUpdateAction action;

    // Enum
    public enum ChatUpdateAction {
        /**
         * New, Edit or Delete, applied to the chat named by object_guid.
         */
        New, Edit, Delete
    }
}
