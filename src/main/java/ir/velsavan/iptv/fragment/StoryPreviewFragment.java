/*
 * A story viewer preset to one page and opened on it, which keeps the base viewer's loading for
 * any item other than a StoryController.StoryPage.
 */
package ir.velsavan.iptv.fragment;

import java.util.ArrayList;

import ir.velsavan.iptv.helper.StoryController;
import ir.velsavan.iptv.model.StoryListOfAProfileObject;

/**
 * The story viewer the editor opens after sending: the user's own page with the stories this
 * device is sending, each showing its upload progress. Its stories come from this device, so
 * they are not loaded from the server.
 */
public class StoryPreviewFragment extends StoryFragment {
    /** The editor passes false as the second argument; nothing tells what it switched, so it is not read. */
    public StoryPreviewFragment(StoryController.StoryPage page, boolean flag) {
        // The page goes into a new modifiable list, and the 0 opens the viewer on that page.
        super(new ArrayList<>(java.util.Collections.singletonList(page)), 0);
    }

    @Override
    public void loadStoryInfo(StoryListOfAProfileObject item) {
        // A StoryPage is shown as built, with no call to the base loader; only other items take
        // the base path.
        if (!(item instanceof StoryController.StoryPage)) {
            super.loadStoryInfo(item);
        }
    }
}
