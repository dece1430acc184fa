/*
 * Nests the group-call participants update type, which has no fields.
 */
package ir.velsavan.iptv.model.messenger;

/**
 * Holder of the TL update types.
 */
public class TLRPC {
    public static class TL_updateGroupCallParticipants {
    }
}
