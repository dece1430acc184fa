/*
 * Describes a notification removal request with a type tag, a chat-message target and a guid-only
 * target.
 */
package ir.ralbefen.messenger.manager;

public class RemoveNotificationObject {
    public TypeEnum removeType;
    public ChatMessageTarget chatTarget;
    public ObjectGuidHolder objectGuidTarget;

    public enum TypeEnum {
        RemoveOne,
        RemoveTo
    }
}
