/*
 * Each direction pages on its own: go on older from old_max_id while old_has_continue holds, and
 * newer from new_min_id while new_has_continue holds. state and timestamp come back with the
 * answer.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

import ir.velsavan.iptv.model.messenger.RGHMessage;

/**
 * Messages around a point, oldest first; old_max_id is where the next older page starts,
 * new_min_id where the next newer one starts.
 */
public class GetMessagesIntervalOutput {
    public ArrayList<RGHMessage> messages;
    public boolean old_has_continue;
    public boolean new_has_continue;
    public long old_max_id;
    public long new_min_id;
    public String state;
    public long timestamp;
}
