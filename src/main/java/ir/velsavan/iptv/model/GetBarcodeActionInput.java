/*
 * All four fields are plain public strings that start null, and the caller sets them before the
 * object is sent.
 */
package ir.velsavan.iptv.model;

/**
 * A scanned or typed code sent to learn what it stands for; input_value and track_input answer a
 * question the server asked about the same code.
 */
public class GetBarcodeActionInput {
    public String barcode;
    public String type;
    public String input_value;
    public String track_input;
}
