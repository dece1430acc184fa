/*
 * A request built with a channel guid and the choice to join or leave it; the constructor sets
 * both fields.
 */
package ir.velsavan.iptv.model;

public class JoinChannelActionInput {
    public String channel_guid;
    public ActionEnum action;

    public enum ActionEnum {
        Join, Leave
    }

    public JoinChannelActionInput(String channel_guid, ActionEnum action) {
        this.channel_guid = channel_guid;
        this.action = action;
    }
}
