/*
 * Asks to block or unblock a user named by guid; the action enum picks which of the two.
 */
package ir.velsavan.iptv.model.messenger;

public class SetBlockUserInput2 {
    public String user_guid;
    public BlockActionEnum action;

    public SetBlockUserInput2(String user_guid, BlockActionEnum action) {
        this.user_guid = user_guid;
        this.action = action;
    }

    public enum BlockActionEnum {
        Block, Unblock
    }
}
