/*
 * Another holder of a PeerId; ContactInfo keeps one as peer.
 */
package ir.jallavan.rghapp.messenger.objects;

public class PeerWrapper {
    public PeerId peerId;
}
