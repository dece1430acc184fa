/*
 * Asks for chosen messages of one chat; message_ids is a raw Set.
 */
package ir.velsavan.iptv.model;

import java.util.Set;

public class GetMessagesByIdInput {
    public String object_guid;
    public Set message_ids;
}
