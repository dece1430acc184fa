/*
 * The outer class only gives a namespace to NewGetMessagesOutput, which is one page of messages
 * together with its paging ids.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

import ir.velsavan.iptv.model.messenger.RGHMessage;

public class GetMessagesOutput {
    /**
     * One page. new_max_id is where the next older page starts (the oldest id given minus one),
     * new_min_id where the next newer one starts (the newest id given plus one).
     */
    public static class NewGetMessagesOutput {
        public ArrayList<RGHMessage> messages;
        public boolean has_continue;
        /**
         * Example: a page holding ids 41 to 50 gives new_max_id 40 and new_min_id 51, so the next
         * older request starts at 40 and the next newer one at 51.
         */
        public long new_max_id;
        public long new_min_id;
        /** The chat's message state, for updates after this page. */
        public String state;
        public long timestamp;
    }
}
