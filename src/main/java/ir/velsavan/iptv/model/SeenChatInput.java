/*
 * The map starts empty; putting the same chat twice keeps only the last message id.
 */
package ir.velsavan.iptv.model;

import java.util.HashMap;
import java.util.Map;

/** The last message the user has seen in each chat named: chat guid → message id. */
public class SeenChatInput {
    public Map<String, Long> seen_list = new HashMap<>();
}
