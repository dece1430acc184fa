/*
 * A Rubino request that pages through a story's emoji results. The profile id goes to BaseInput.
 */
package ir.velsavan.iptv.model;

public class GetEmojiResultsInput extends Rubino.BaseInput {
    public String story_id;
    public String start_id;
    public int limit;

    public GetEmojiResultsInput(String profileId) {
        super(profileId);
    }
}
