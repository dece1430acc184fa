/*
 * A Rubino request that pages through the profiles that picked one poll choice, starting at
 * start_id, limit at a time.
 */
package ir.velsavan.iptv.model;

public class GetPollResultProfilesInput extends Rubino.BaseInput {
    public String story_id;
    public int choice_number;
    public String start_id;
    public int limit;

    public GetPollResultProfilesInput(String profileId) {
        super(profileId);
    }
}
