/*
 * Returns the number of online members as an int.
 */
package ir.velsavan.iptv.model.messenger;

public class GetGroupOnlineCountOutput {
    public int online_count;
}
