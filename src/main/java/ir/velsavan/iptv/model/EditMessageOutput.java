/*
 * Holds the edited message returned for an edit.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.model.messenger.RGHMessage;

public class EditMessageOutput {
    /** The message with its new text. */
    public RGHMessage message;
}
