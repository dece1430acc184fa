/*
 * Plain data holder that names one chat by guid and type, with two message ids.
 */
package ir.ralbefen.messenger.manager;

import ir.velsavan.iptv.model.ChatObject;

public class ChatMessageTarget {
    public String objectGuid;
    public long messageId;
    public long sinceMessageId;
    public ChatObject.ChatType chatType;
}
