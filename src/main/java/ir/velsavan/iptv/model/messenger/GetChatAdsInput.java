/*
 * Carries only a state string with this request.
 */
package ir.velsavan.iptv.model.messenger;

public class GetChatAdsInput {
    public String state;

}
