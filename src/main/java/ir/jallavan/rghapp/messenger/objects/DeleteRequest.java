/*
 * Holds one delete request: its type, the target message id and a for-everyone flag.
 */
package ir.jallavan.rghapp.messenger.objects;

import ir.velsavan.iptv.model.DeleteMessagesInput;

public class DeleteRequest {
    public DeleteMessagesInput.DeleteMessagesType deleteType;
    public long messageId;
    public boolean forEveryone;
}
