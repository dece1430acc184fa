/*
 * Wraps a PeerId; ReplyInfo uses it as the reply author.
 */
package ir.jallavan.rghapp.messenger.objects;

public class PeerInfo {
    public PeerId peer;
}
