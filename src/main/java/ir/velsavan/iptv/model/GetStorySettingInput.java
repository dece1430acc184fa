/*
 * A request naming the page whose story settings are read, set by its constructor.
 */
package ir.velsavan.iptv.model;

public class GetStorySettingInput {
    public String profile_id;

    public GetStorySettingInput(String profileId) {
        profile_id = profileId;
    }
}
