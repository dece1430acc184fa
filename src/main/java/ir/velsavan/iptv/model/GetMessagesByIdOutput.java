/*
 * Holds the RGHMessage list that a by-id request returns.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

import ir.velsavan.iptv.model.messenger.RGHMessage;

public class GetMessagesByIdOutput {
    public ArrayList<RGHMessage> messages;
}
