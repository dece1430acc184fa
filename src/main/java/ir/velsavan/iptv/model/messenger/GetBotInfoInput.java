/*
 * Names the bot by guid, set once through the constructor.
 */
package ir.velsavan.iptv.model.messenger;

public class GetBotInfoInput {
    public String bot_guid;

    public GetBotInfoInput(String bot_guid) {
        this.bot_guid = bot_guid;
    }
}
