/*
 * Answers a pending ownership-transfer request for a chat, named by guid, with Accept or Reject.
 */
package ir.velsavan.iptv.model.messenger;

public class ReplyRequestObjectCreatorInput {
    public String object_guid;
    public ActionEnum action;

    public ReplyRequestObjectCreatorInput(String object_guid, ActionEnum action) {
        this.object_guid = object_guid;
        this.action = action;
    }

    public enum ActionEnum {
        Accept, Reject
    }
}
