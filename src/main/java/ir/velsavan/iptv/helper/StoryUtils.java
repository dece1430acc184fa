/*
 * Loads Rubino pages' stories in two steps: a page's story ids, then each story's details.
 * requestStoryInfo builds a StoryInfo whose items hold only ids, keeps it in infos by page id and
 * posts it. requestStory fills one item's storyObject in place and posts the story. storyDeleted
 * drops a story from the kept list. The requested set is shared by both loads and keeps a second
 * identical request from being sent. An entry leaves that set only when its request fails.
 */
package ir.velsavan.iptv.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import io.reactivex.observers.DisposableObserver;
import ir.jallavan.messenger.NotificationCenter;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.model.GetStoryIdsInput;
import ir.velsavan.iptv.model.GetStoryIdsOutput;
import ir.velsavan.iptv.model.GetStoryInput;
import ir.velsavan.iptv.model.GetStoryOutput;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.RubinoProfileObject;
import ir.velsavan.iptv.model.StoryObject;

/**
 * Rubino pages' stories as the viewer loads them: a page's story list first (storyInfoLoaded),
 * then each story's details as it comes to be shown (storyUpdated). Loaded lists are kept by page.
 */
public class StoryUtils {
    private static StoryUtils instance;
    /**
     * Keyed by the page id. A later load of the same page replaces the whole list.
     */
    private final HashMap<String, StoryInfo> infos = new HashMap<>();
    /**
     * Keys are "info" or "story" followed by an id, so a page and a story with the same id never
     * block each other. A key stays after success, so that list or story is not fetched again.
     */
    private final HashSet<String> requested = new HashSet<>();

    /** A page's stories, oldest first. */
    public static class StoryInfo {
        public RubinoProfileObject profileObject;
        public ArrayList<StoryInfoItem> stories;
    }

    /** A story of a list: its id, and its details once loaded. */
    public static class StoryInfoItem {
        public String id;
        public StoryObject storyObject;

        public String getId() {
            return id;
        }
    }

    /** A story's details arrived. */
    public static class StoryUpdateEvent {
        public StoryObject storyObject;
    }

    public static synchronized StoryUtils getInstance() {
        if (instance == null) {
            instance = new StoryUtils();
        }
        return instance;
    }

    /** The page's loaded list, or null before it is loaded. */
    public StoryInfo getStoryInfo(RubinoProfileObject profile) {
        return infos.get(profile.id);
    }

    /** Loads the page's story list; the list comes as storyInfoLoaded. */
    public void requestStoryInfo(final RubinoProfileObject profile) {
        // add returns false while the same page's load is pending or after it succeeded. Such a
        // call sends nothing and posts nothing.
        if (!requested.add("info" + profile.id)) {
            return;
        }
        GetStoryIdsInput input = new GetStoryIdsInput();
        // The request names the user's own page as the asker and the viewed page as the target.
        input.profile_id = InstaAppPreferences.getInstance().getMyProfile().id;
        input.target_profile_id = profile.id;
        MessengerApi.getInstance().getStoryIds(input).subscribe(new DisposableObserver<MessangerOutput<GetStoryIdsOutput>>() {
            @Override
            public void onNext(MessangerOutput<GetStoryIdsOutput> output) {
                StoryInfo info = new StoryInfo();
                info.profileObject = profile;
                info.stories = new ArrayList<>();
                // A missing body or id list still stores and posts an empty list, so waiting
                // observers hear back.
                if (output.data != null && output.data.story_ids != null) {
                    for (String id : output.data.story_ids) {
                        StoryInfoItem item = new StoryInfoItem();
                        item.id = id;
                        info.stories.add(item);
                    }
                }
                // Stored before posting, so an observer calling getStoryInfo during the
                // notification already finds it.
                infos.put(profile.id, info);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.storyInfoLoaded, info);
            }

            @Override
            public void onError(Throwable e) {
                // The key is freed before posting, so an observer of storyInfoLoadFailed may call
                // requestStoryInfo again at once. The page comes first in the arguments and the
                // error second.
                requested.remove("info" + profile.id);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.storyInfoLoadFailed, profile, e);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /** A story was deleted: it leaves its page's loaded list (storyListChanged). */
    public void storyDeleted(StoryObject story) {
        // Found by the story's profile_id, which must match the page id the list was stored under.
        StoryInfo info = infos.get(story.profile_id);
        if (info == null || info.stories == null) {
            return;
        }
        // Only the first item with the story's id is removed. storyListChanged is posted even when
        // none matched, but not when the page has no list.
        for (int i = 0; i < info.stories.size(); i++) {
            if (info.stories.get(i).id.equals(story.id)) {
                info.stories.remove(i);
                break;
            }
        }
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.storyListChanged);
    }

    /** Loads the details of a story of a loaded list; they come as storyUpdated. */
    public void requestStory(final StoryInfo info, final StoryInfoItem item) {
        // Nothing is sent once the details are in, or while a request for this story is pending.
        if (item.storyObject != null || !requested.add("story" + item.id)) {
            return;
        }
        GetStoryInput input = new GetStoryInput();
        input.profile_id = InstaAppPreferences.getInstance().getMyProfile().id;
        input.story_profile_id = info.profileObject.id;
        input.story_ids = new ArrayList<>();
        input.story_ids.add(item.id);
        MessengerApi.getInstance().getStory(input).subscribe(new DisposableObserver<MessangerOutput<GetStoryOutput>>() {
            @Override
            public void onNext(MessangerOutput<GetStoryOutput> output) {
                // An empty answer posts nothing, and its key stays in requested.
                if (output.data == null || output.data.stories == null) {
                    return;
                }
                for (StoryObject story : output.data.stories) {
                    // Only a story whose id matches the item is stored and posted; any other story
                    // in the answer is ignored.
                    if (item.id.equals(story.id)) {
                        item.storyObject = story;
                        StoryUpdateEvent event = new StoryUpdateEvent();
                        event.storyObject = story;
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.storyUpdated, event);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Freeing the key lets a later requestStory for this item try again. No
                // notification is posted on failure.
                requested.remove("story" + item.id);
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
