/*
 * Single-field answer, read after sending to get the stored message.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.model.messenger.RGHMessage;

public class SendMessageOutput {
    /** The message as stored, with its id and time. */
    public RGHMessage message;
}
