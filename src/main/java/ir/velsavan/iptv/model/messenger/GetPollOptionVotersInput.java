/*
 * Names a poll, an option index held as a string, and a paging start id.
 */
package ir.velsavan.iptv.model.messenger;

public class GetPollOptionVotersInput {

    public String poll_id;
    public String selection_index;
    public String start_id;

}
