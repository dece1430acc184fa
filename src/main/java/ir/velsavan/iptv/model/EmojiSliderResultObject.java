/*
 * Holds one viewer's slider value and their page, preferring the shared repository's cached copy
 * of that page.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.fragment.rubino.RubinoRepository;

/**
 * One viewer's answer to a story's emoji slider: who answered and where they left the slider.
 */
public class EmojiSliderResultObject {
    public String profile_id;
    public RubinoProfileObject profile;
    public float float_answer;

    /** Makes the answering page's texts. */
    public void makeData() {
        if (profile != null) {
            profile.makeData();
        }
    }

    public RubinoProfileObject getProfileTryFromMap() {
        // The cached page for profile_id wins whenever present; the embedded profile is used only
        // on a cache miss, and may itself be null.
        RubinoProfileObject cached = RubinoRepository.getInstance().profileCache.get(profile_id);
        return cached != null ? cached : profile;
    }
}
