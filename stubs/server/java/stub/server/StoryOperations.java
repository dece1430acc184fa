package stub.server;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Rubino stories: each page's stories, oldest first, and who saw each. A private page's stories
 * are for itself and its followers; a page that blocks the asker shows none.
 */
public class StoryOperations {
    private final RubinoService rubino;
    private int nextId = 1;
    /** Stories by id, in the order they were made. */
    private final Map<String, Story> stories = new LinkedHashMap<>();
    /** Set by a test to hold addStory's answer until it is counted down (10 s at most). */
    public volatile java.util.concurrent.CountDownLatch addStoryHeld;

    static class Story {
        String id;
        String profile_id;
        String story_type;
        String file_url;
        int duration;
        /** The file sent for it, when it was made through addStory. */
        String file_id;
        /** The widgets (poll, hashtag, mention…) sent with it, as sent. */
        JsonElement widget_story_list;
        /** Per poll choice (1, 2): the pages that chose it, in the order they voted. */
        final Map<Integer, List<String>> votes = new LinkedHashMap<>();
        final Set<String> viewers = new LinkedHashSet<>();
    }

    StoryOperations(RubinoService rubino) {
        this.rubino = rubino;
        rubino.operations.put("getStoryIds", this::getStoryIds);
        rubino.operations.put("getStory", this::getStory);
        rubino.operations.put("addViewStory", this::addViewStory);
        rubino.operations.put("deleteStory", this::deleteStory);
        rubino.operations.put("addStory", this::addStoryOperation);
        rubino.operations.put("getPollResultProfiles", this::getPollResultProfiles);
    }

    // ---- what a test or a run may do beside the API ----

    /** Adds a story to the page; returns its id. */
    public String addStory(String pageId, String type, String fileUrl, int duration) {
        synchronized (rubino) {
            if (!rubino.pages.containsKey(pageId)) {
                throw new IllegalArgumentException("no page " + pageId);
            }
            Story story = new Story();
            story.id = "story" + (nextId++);
            story.profile_id = pageId;
            story.story_type = type;
            story.file_url = fileUrl;
            story.duration = duration;
            stories.put(story.id, story);
            return story.id;
        }
    }

    /** The content of the file the story was made from through addStory; null for none. */
    public byte[] fileOf(String storyId) {
        synchronized (rubino) {
            Story s = stories.get(storyId);
            return s == null || s.file_id == null ? null : rubino.messenger.files.content(s.file_id);
        }
    }

    /** The page votes for a choice (1 or 2) of the story's poll, as its poll sticker sends it. */
    public void vote(String storyId, String pageId, int choice) {
        synchronized (rubino) {
            stories.get(storyId).votes.computeIfAbsent(choice, k -> new ArrayList<>()).add(pageId);
        }
    }

    /** The widgets the story was sent with, as sent; null for none. */
    public JsonElement widgetsOf(String storyId) {
        synchronized (rubino) {
            return stories.get(storyId).widget_story_list;
        }
    }

    /** The pages that saw the story, in the order they saw it. */
    public List<String> viewers(String storyId) {
        synchronized (rubino) {
            return new ArrayList<>(stories.get(storyId).viewers);
        }
    }

    /** The page's stories, oldest first. */
    public List<String> storiesOf(String pageId) {
        synchronized (rubino) {
            List<String> ids = new ArrayList<>();
            for (Story s : stories.values()) {
                if (s.profile_id.equals(pageId)) {
                    ids.add(s.id);
                }
            }
            return ids;
        }
    }

    // ---- operations ----

    /** The page the asker may see the stories of. */
    private RubinoService.Page visible(RubinoService.Page me, String pageId) {
        RubinoService.Page page = pageId == null ? null : rubino.pages.get(pageId);
        if (page == null || rubino.blocks(page.id, me.id)) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        if ("Private".equals(page.profile_status) && !page.id.equals(me.id) && !rubino.follows(me.id, page.id)) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        return page;
    }

    private Object getStoryIds(MessengerService.Call call) {
        RubinoService.Page page = visible(rubino.me(call), call.string("target_profile_id"));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("story_ids", storiesOf(page.id));
        return out;
    }

    private Object getStory(MessengerService.Call call) {
        RubinoService.Page me = rubino.me(call);
        RubinoService.Page page = visible(me, call.string("story_profile_id"));
        List<Object> list = new ArrayList<>();
        if (call.data.has("story_ids") && call.data.get("story_ids").isJsonArray()) {
            for (JsonElement e : call.data.getAsJsonArray("story_ids")) {
                Story s = stories.get(e.getAsString());
                if (s == null || !s.profile_id.equals(page.id)) {
                    continue;
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", s.id);
                m.put("profile_id", s.profile_id);
                m.put("story_type", s.story_type);
                m.put("full_file_url", s.file_url);
                m.put("duration", s.duration);
                if (s.widget_story_list != null) {
                    m.put("widget_story_list", s.widget_story_list);
                }
                list.add(m);
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("stories", list);
        return out;
    }

    private Object addViewStory(MessengerService.Call call) {
        RubinoService.Page me = rubino.me(call);
        Story s = stories.get(call.string("story_id"));
        if (s == null || !s.profile_id.equals(call.string("story_profile_id"))) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        visible(me, s.profile_id);
        s.viewers.add(me.id);
        return new LinkedHashMap<>();
    }

    /** A story on the calling page from one file the caller sent whole to the Rubino file server. */
    private Object addStoryOperation(MessengerService.Call call) {
        try {
            if (addStoryHeld != null) {
                addStoryHeld.await(10, java.util.concurrent.TimeUnit.SECONDS);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        RubinoService.Page me = rubino.me(call);
        String fileId = call.string("file_id");
        String type = call.string("story_type");
        FileOperations files = rubino.messenger.files;
        synchronized (rubino.messenger) {
            if (fileId == null || !files.isWhole(fileId, call.user) || !files.receiveKey(fileId).equals(call.string("hash_file_receive"))) {
                throw new MessengerService.ApiError("INVALID_INPUT");
            }
        }
        if (!"Picture".equals(type) && !"Video".equals(type)) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        int duration = call.data.has("duration") ? call.data.get("duration").getAsInt() : 0;
        String id = addStory(me.id, type, null, duration);
        stories.get(id).file_id = fileId;
        stories.get(id).widget_story_list = call.data.get("widget_story_list");
        Map<String, Object> story = new LinkedHashMap<>();
        story.put("id", id);
        story.put("profile_id", me.id);
        story.put("story_type", type);
        story.put("duration", duration);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("story", story);
        return out;
    }

    /**
     * Who chose a choice of the poll on one's own story, in vote order, a page after start_id. A
     * page with profiles names the next one's start; the list ends at an empty page without one.
     */
    private Object getPollResultProfiles(MessengerService.Call call) {
        RubinoService.Page me = rubino.me(call);
        Story s = stories.get(call.string("story_id"));
        int choice = call.data.has("choice_number") ? call.data.get("choice_number").getAsInt() : 0;
        if (s == null || !s.profile_id.equals(me.id) || choice < 1 || choice > 2) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        List<String> voters = s.votes.getOrDefault(choice, new ArrayList<>());
        String startId = call.string("start_id");
        int start = startId == null ? 0 : voters.indexOf(startId) + 1;
        int limit = call.data.has("limit") ? call.data.get("limit").getAsInt() : 50;
        int end = Math.min(voters.size(), start + limit);
        List<Object> profiles = new ArrayList<>();
        for (int i = start; i < end; i++) {
            profiles.add(rubino.json(rubino.pages.get(voters.get(i))));
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("profiles", profiles);
        if (end > start) {
            out.put("next_start_id", voters.get(end - 1));
        }
        return out;
    }

    /** The page's own story only. */
    private Object deleteStory(MessengerService.Call call) {
        RubinoService.Page me = rubino.me(call);
        Story s = stories.get(call.string("story_id"));
        if (s == null || !s.profile_id.equals(me.id)) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        stories.remove(s.id);
        return new LinkedHashMap<>();
    }
}
