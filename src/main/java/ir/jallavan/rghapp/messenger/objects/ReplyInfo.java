/*
 * Reply data: text, id, author peer and an edited flag.
 */
package ir.jallavan.rghapp.messenger.objects;

public class ReplyInfo {
    public String text;
    public int id;
    public PeerInfo author;
    public boolean isEdited;
}
