/*
 * Pairs a page with its loaded story info and a current index for the viewer, whose presenter
 * picks it by storyListOfProfileObject. current has no bounds of its own, and
 * getCurrentStoryObject checks it against the loaded list.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.helper.InstaAppPreferences;
import ir.velsavan.iptv.helper.StoryUtils;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

/**
 * A page's stories as the story viewer shows them: the page, its story list once loaded, and the
 * index of the story shown.
 */
public class StoryListOfAProfileObject extends PresenterItem {
    public RubinoProfileObject profileObject;
    public StoryUtils.StoryInfo info;
    public int current;

    @Override
    public PresenterItemType getPresenterType() {
        return PresenterItemType.storyListOfProfileObject;
    }

    /** The story shown, once its details are loaded; null before. */
    public StoryObject getCurrentStoryObject() {
        // A missing part or an index outside the list gives null instead of throwing; e.g. current
        // 3 with two stories yields null.
        if (info == null || info.stories == null || current < 0 || current >= info.stories.size()) {
            return null;
        }
        return info.stories.get(current).storyObject;
    }

    /** Whether the page is the one the user acts as. */
    public boolean isMyStory() {
        RubinoProfileObject me = InstaAppPreferences.getInstance().getMyProfile();
        // A null id on either side means not mine, the same rule as
        // RubinoProfileObject.isMyCurrentProfile.
        return profileObject != null && me != null && profileObject.id != null && profileObject.id.equals(me.id);
    }
}
