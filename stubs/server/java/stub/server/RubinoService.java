package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * The Rubino API: the messenger's envelope, served under its own path. A signed-in user has
 * pages (the first made on demand, more by createProfile); every call names the page it acts as
 * ("profile_id"), which must be one of the caller's. Pages follow, request to follow, and block
 * one another; follow requests and new followers become events of the page they concern. State
 * is kept in memory.
 */
public class RubinoService {
    final MessengerService messenger;
    private final Gson gson = new Gson();
    final Map<String, Function<MessengerService.Call, Object>> operations = new HashMap<>();
    private int nextId = 1;
    public final RubinoSettingsOperations settings;
    public final RubinoPostOperations newPosts;
    public final StoryOperations stories;

    /** Pages by id, in the order they were made. */
    final Map<String, Page> pages = new LinkedHashMap<>();
    /** Who each page follows. */
    final Map<String, Set<String>> following = new HashMap<>();
    /** Pending follow requests, oldest first. */
    final List<Request> requests = new ArrayList<>();
    /** Whom each page blocks. */
    final Map<String, Set<String>> blocked = new HashMap<>();
    /** Each page's events, oldest first. */
    final Map<String, List<Event>> events = new HashMap<>();
    /** Posts by id, in the order they were made. */
    final Map<String, Post> posts = new LinkedHashMap<>();
    /** Comments and replies by id, in the order they were written. */
    final Map<String, Comment> comments = new LinkedHashMap<>();
    /** Each page's bookmarked posts, in the order bookmarked. */
    final Map<String, Set<String>> bookmarks = new HashMap<>();
    /** The explore topics, a catalogue nobody writes: a topic lists the public posts tagged with it. */
    static final String[][] TOPICS = {{"topic0", "all", "main"}, {"topic1", "art", ""}, {"topic2", "food", ""}};
    /** Reports, as sent. */
    final List<Map<String, String>> reports = new ArrayList<>();

    static class Page {
        String id;
        String owner_guid;
        String username;
        String name = "";
        String bio = "";
        String profile_status = "Public";
        boolean is_default;
        boolean is_message_allowed = true;
        boolean is_mute;
        /** The ways to reach the page its owner gave: email, phone, website. */
        final Map<String, String> contact = new HashMap<>();
    }

    static class Post {
        String id;
        String profile_id;
        String caption = "";
        boolean allow_show_comment = true;
        final Set<String> likes = new LinkedHashSet<>();
    }

    static class Comment {
        String id;
        String post_id;
        String profile_id;
        String content;
        /** The comment this one answers; null for a comment on the post. */
        String reply_to;
        long create_time = System.currentTimeMillis() / 1000;
        final Set<String> likes = new LinkedHashSet<>();
    }

    static class Request {
        String id;
        String from;
        String to;
    }

    static class Event {
        String id;
        String model;
        String from;
        String request_id;
        String text;
        long create_time = System.currentTimeMillis() / 1000;
        /** Whether the page's owner has had it in the feed (getNewEvents). */
        boolean seen;
    }

    RubinoService(MessengerService messenger) {
        this.messenger = messenger;
        operations.put("getMyProfiles", this::getMyProfiles);
        operations.put("getMyProfileInfo", this::getProfileInfo);
        operations.put("getProfileInfo", this::getProfileInfo);
        operations.put("createProfile", this::createProfile);
        operations.put("requestFollow", this::requestFollow);
        operations.put("actionOnRequest", this::actionOnRequest);
        operations.put("setBlockProfile", this::setBlockProfile);
        operations.put("getProfileFollowList", this::getProfileFollowList);
        operations.put("getBlockedProfiles", this::getBlockedProfiles);
        operations.put("getFollowRequests", this::getFollowRequests);
        operations.put("getNewEvents", this::getNewEvents);
        operations.put("removeNotification", this::removeNotification);
        operations.put("searchProfiles", this::searchProfiles);
        operations.put("updateInstaProfile", this::updateInstaProfile);
        settings = new RubinoSettingsOperations(this);
        stories = new StoryOperations(this);
        operations.put("getProfilePosts", this::getProfilePosts);
        operations.put("getMyProfilePosts", this::getProfilePosts);
        operations.put("getComments", this::getComments);
        operations.put("getCommentReplies", this::getComments);
        operations.put("addComment", this::addComment);
        operations.put("addReply", this::addComment);
        operations.put("removeRecord", this::removeRecord);
        operations.put("likeCommentAction", this::likeCommentAction);
        operations.put("reportRecord", this::reportRecord);
        operations.put("getHashtags", this::getHashtags);
        operations.put("getExploreTopics", this::getExploreTopics);
        operations.put("getExploreTopicPosts", this::getExploreTopicPosts);
        operations.put("searchPosts", this::searchPosts);
        operations.put("bookmarkAction", this::bookmarkAction);
        operations.put("getBookmarkedPosts", this::getBookmarkedPosts);
        operations.put("searchHashtags", this::getHashtags);
        newPosts = new RubinoPostOperations(this);
        new RubinoSearchOperations(this);
        messenger.profiles.serve(this);
    }

    public synchronized JsonObject handle(JsonObject input) {
        JsonObject answer = new JsonObject();
        MessengerService.Call call = new MessengerService.Call();
        call.data = input.has("data") && input.get("data").isJsonObject() ? input.getAsJsonObject("data") : new JsonObject();
        call.auth = input.has("auth") && !input.get("auth").isJsonNull() ? input.get("auth").getAsString() : "";
        String guid = messenger.sessions.get(call.auth);
        if (guid != null) {
            call.user = messenger.usersByGuid(guid);
        }
        Function<MessengerService.Call, Object> operation = operations.get(input.has("method") ? input.get("method").getAsString() : "");
        try {
            if (operation == null) {
                throw new MessengerService.ApiError("INVALID_INPUT");
            }
            answer.addProperty("status", "OK");
            answer.add("data", gson.toJsonTree(operation.apply(call)));
        } catch (MessengerService.ApiError e) {
            answer.addProperty("status", "ERROR_ACTION");
            answer.addProperty("status_det", e.statusDet);
        }
        return answer;
    }

    private String newId(String prefix) {
        return prefix + (nextId++);
    }

    // ---- what a test or a run may do beside the API ----

    /** Makes a page for the phone's user (their first is their default); returns its id. */
    public synchronized String addPage(String phone, String username, boolean isPrivate) {
        MessengerService.User user = messenger.usersByPhone.get(phone);
        if (user == null) {
            throw new IllegalArgumentException("no user " + phone);
        }
        return makePage(user, username, isPrivate ? "Private" : "Public").id;
    }

    /** Whether page a follows page b. */
    public synchronized boolean follows(String a, String b) {
        return following.getOrDefault(a, Set.of()).contains(b);
    }

    public synchronized boolean blocks(String a, String b) {
        return blocked.getOrDefault(a, Set.of()).contains(b);
    }

    public synchronized boolean hasRequest(String from, String to) {
        return requests.stream().anyMatch(r -> r.from.equals(from) && r.to.equals(to));
    }

    // ---- pages ----

    private Page makePage(MessengerService.User user, String username, String status) {
        for (Page p : pages.values()) {
            if (p.username.equalsIgnoreCase(username)) {
                throw new MessengerService.ApiError("INVALID_INPUT");
            }
        }
        Page page = new Page();
        page.id = newId("page");
        page.owner_guid = user.user_guid;
        page.username = username.toLowerCase();
        page.name = username;
        page.profile_status = status;
        page.is_default = pagesOf(user).isEmpty();
        pages.put(page.id, page);
        return page;
    }

    List<Page> pagesOf(MessengerService.User user) {
        List<Page> list = new ArrayList<>();
        for (Page p : pages.values()) {
            if (p.owner_guid.equals(user.user_guid)) {
                list.add(p);
            }
        }
        return list;
    }

    /** The page the call acts as; it must be the caller's. */
    Page me(MessengerService.Call call) {
        MessengerService.User user = call.requireUser();
        Page page = pages.get(call.string("profile_id"));
        if (page == null || !page.owner_guid.equals(user.user_guid)) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        return page;
    }

    private Page page(String id) {
        Page page = id == null ? null : pages.get(id);
        if (page == null) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        return page;
    }

    Map<String, Object> json(Page p) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", p.id);
        m.put("username", p.username);
        m.put("name", p.name);
        m.put("bio", p.bio);
        m.put("profile_status", p.profile_status);
        m.put("is_default", p.is_default);
        m.put("is_message_allowed", p.is_message_allowed);
        m.put("is_mute", p.is_mute);
        m.putAll(p.contact);
        // the messenger chat with the page's owner: their public link, by username when they have one
        MessengerService.User owner = messenger.usersByGuid(p.owner_guid);
        m.put("chat_link", "https://velsavan.ir/" + (owner.username == null || owner.username.isEmpty() ? owner.user_guid : owner.username));
        m.put("follower_count", followersOf(p.id).size());
        m.put("following_count", following.getOrDefault(p.id, Set.of()).size());
        m.put("post_count", (int) posts.values().stream().filter(post -> post.profile_id.equals(p.id)).count());
        m.put("new_follow_request_count", (int) requests.stream().filter(r -> r.to.equals(p.id)).count());
        m.put("new_general_count", (int) events.getOrDefault(p.id, List.of()).stream().filter(e -> !e.seen).count());
        return m;
    }

    private List<String> followersOf(String id) {
        List<String> list = new ArrayList<>();
        for (Map.Entry<String, Set<String>> e : following.entrySet()) {
            if (e.getValue().contains(id)) {
                list.add(e.getKey());
            }
        }
        return list;
    }

    private Object getMyProfiles(MessengerService.Call call) {
        MessengerService.User user = call.requireUser();
        if (pagesOf(user).isEmpty()) {
            makePage(user, user.username != null && !user.username.isEmpty() ? user.username : "user" + user.phone, "Public");
        }
        List<Object> list = new ArrayList<>();
        for (Page p : pagesOf(user)) {
            list.add(json(p));
        }
        Map<String, Object> out = new HashMap<>();
        out.put("profiles", list);
        return out;
    }

    /** A page as the calling page sees it: followed, requested, blocked. */
    private Object getProfileInfo(MessengerService.Call call) {
        Page me = me(call);
        Page target = call.string("target_profile_id") != null ? page(call.string("target_profile_id")) : me;
        if (blocks(target.id, me.id)) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        Map<String, Object> out = new HashMap<>();
        out.put("profile", json(target));
        out.put("i_request", hasRequest(me.id, target.id));
        out.put("in_following_list", follows(me.id, target.id));
        out.put("in_blocked_list", blocks(me.id, target.id));
        // whether the page has stories the asker may watch, and has watched them all
        List<String> storyIds = stories.storiesOf(target.id);
        if (!storyIds.isEmpty() && (!"Private".equals(target.profile_status) || target.id.equals(me.id) || follows(me.id, target.id))) {
            boolean seen = storyIds.stream().allMatch(id -> stories.viewers(id).contains(me.id));
            out.put("profile_story_status", seen ? "SeenStory" : "NotSeenStory");
        }
        return out;
    }

    /** Changes the settings sent: privacy, messages allowed, mute, and the ways to reach the page. */
    private Object updateInstaProfile(MessengerService.Call call) {
        Page me = me(call);
        String status = call.string("profile_status");
        if (status != null) {
            if (!status.equals("Public") && !status.equals("Private")) {
                throw new MessengerService.ApiError("INVALID_INPUT");
            }
            me.profile_status = status;
        }
        if (call.string("is_message_allowed") != null) {
            me.is_message_allowed = call.data.get("is_message_allowed").getAsBoolean();
        }
        if (call.string("is_mute") != null) {
            me.is_mute = call.data.get("is_mute").getAsBoolean();
        }
        for (String field : new String[]{"email", "phone", "website"}) {
            if (call.string(field) != null) {
                me.contact.put(field, call.string(field));
            }
        }
        Map<String, Object> out = new HashMap<>();
        out.put("profile", json(me));
        return out;
    }

    /** A page's settings as the server keeps them. */
    public synchronized String setting(String pageId, String name) {
        Page p = pages.get(pageId);
        return name.equals("profile_status") ? p.profile_status : name.equals("is_message_allowed") ? "" + p.is_message_allowed : "" + p.is_mute;
    }

    private Object createProfile(MessengerService.Call call) {
        String username = call.string("username");
        if (username == null || !username.matches("[A-Za-z0-9_]{5,30}")) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        Page page = makePage(call.requireUser(), username, "Public");
        if (call.string("name") != null) {
            page.name = call.string("name");
        }
        Map<String, Object> out = new HashMap<>();
        out.put("profile", json(page));
        return out;
    }

    // ---- relations ----

    /** Follow: a private page gets a request, a public one a follower. Unfollow undoes either. */
    private Object requestFollow(MessengerService.Call call) {
        Page me = me(call);
        Page target = page(call.string("followee_id"));
        if (target.id.equals(me.id) || blocks(target.id, me.id) || blocks(me.id, target.id)) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        if ("Unfollow".equals(call.string("f_type"))) {
            following.getOrDefault(me.id, new LinkedHashSet<>()).remove(target.id);
            requests.removeIf(r -> r.from.equals(me.id) && r.to.equals(target.id));
            events.getOrDefault(target.id, new ArrayList<>()).removeIf(e -> me.id.equals(e.from));
        } else if (!follows(me.id, target.id) && !hasRequest(me.id, target.id)) {
            if ("Private".equals(target.profile_status)) {
                Request r = new Request();
                r.id = newId("request");
                r.from = me.id;
                r.to = target.id;
                requests.add(r);
            } else {
                follow(me.id, target.id);
            }
        }
        return new HashMap<>();
    }

    private void follow(String from, String to) {
        following.computeIfAbsent(from, k -> new LinkedHashSet<>()).add(to);
        Event e = new Event();
        e.id = newId("event");
        e.model = "FollowingYou";
        e.from = from;
        e.text = "started following you";
        events.computeIfAbsent(to, k -> new ArrayList<>()).add(e);
    }

    private Object actionOnRequest(MessengerService.Call call) {
        Page me = me(call);
        String id = call.string("request_id");
        Request request = requests.stream().filter(r -> r.id.equals(id) && r.to.equals(me.id)).findFirst()
                .orElseThrow(() -> new MessengerService.ApiError("INVALID_INPUT"));
        requests.remove(request);
        if ("Accept".equals(call.string("action"))) {
            follow(request.from, me.id);
        }
        return new HashMap<>();
    }

    /** Blocking also ends following and requests both ways. */
    private Object setBlockProfile(MessengerService.Call call) {
        Page me = me(call);
        Page target = page(call.string("blocked_id"));
        if ("Unblock".equals(call.string("action"))) {
            blocked.getOrDefault(me.id, new LinkedHashSet<>()).remove(target.id);
        } else {
            blocked.computeIfAbsent(me.id, k -> new LinkedHashSet<>()).add(target.id);
            following.getOrDefault(me.id, new LinkedHashSet<>()).remove(target.id);
            following.getOrDefault(target.id, new LinkedHashSet<>()).remove(me.id);
            requests.removeIf(r -> (r.from.equals(me.id) && r.to.equals(target.id)) || (r.from.equals(target.id) && r.to.equals(me.id)));
        }
        return new HashMap<>();
    }

    /** A page of ids after max_id (newest first), with the relation lists the client reads. */
    private Map<String, Object> profileList(Page me, List<String> ids, MessengerService.Call call) {
        List<String> newestFirst = new ArrayList<>(ids);
        java.util.Collections.reverse(newestFirst);
        int start = 0;
        String maxId = call.string("max_id");
        if (maxId != null) {
            start = newestFirst.indexOf(maxId) + 1;
        }
        int limit = call.data.has("limit") ? call.data.get("limit").getAsInt() : 50;
        List<Object> profiles = new ArrayList<>();
        List<String> followingList = new ArrayList<>();
        List<String> iRequest = new ArrayList<>();
        List<String> iBlocked = new ArrayList<>();
        int end = Math.min(newestFirst.size(), start + limit);
        for (int i = start; i < end; i++) {
            String id = newestFirst.get(i);
            profiles.add(json(pages.get(id)));
            if (follows(me.id, id)) {
                followingList.add(id);
            }
            if (hasRequest(me.id, id)) {
                iRequest.add(id);
            }
            if (blocks(me.id, id)) {
                iBlocked.add(id);
            }
        }
        Map<String, Object> out = new HashMap<>();
        out.put("profiles", profiles);
        out.put("following_list", followingList);
        out.put("i_request", iRequest);
        out.put("i_blocked", iBlocked);
        if (end < newestFirst.size()) {
            out.put("next_start_id", newestFirst.get(end - 1));
        }
        return out;
    }

    /** Followers or followings of a page; a private page's only for itself and its followers. */
    private Object getProfileFollowList(MessengerService.Call call) {
        Page me = me(call);
        Page target = page(call.string("target_profile_id"));
        if ("Private".equals(target.profile_status) && !target.id.equals(me.id) && !follows(me.id, target.id)) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        List<String> ids = "Follower".equals(call.string("f_type"))
                ? followersOf(target.id) : new ArrayList<>(following.getOrDefault(target.id, Set.of()));
        return profileList(me, ids, call);
    }

    private Object getBlockedProfiles(MessengerService.Call call) {
        Page me = me(call);
        return profileList(me, new ArrayList<>(blocked.getOrDefault(me.id, Set.of())), call);
    }

    /** Pages whose username holds the text. */
    private Object searchProfiles(MessengerService.Call call) {
        Page me = me(call);
        String text = call.string("username") == null ? "" : call.string("username").toLowerCase();
        List<String> ids = new ArrayList<>();
        for (Page p : pages.values()) {
            if (p.username.contains(text) && !blocks(p.id, me.id)) {
                ids.add(0, p.id);
            }
        }
        java.util.Collections.reverse(ids);
        return profileList(me, ids, call);
    }

    // ---- posts and comments ----

    /** Makes a post on the page; returns its id. */
    public synchronized String addPost(String pageId, String caption) {
        Post post = new Post();
        post.id = newId("post");
        post.profile_id = page(pageId).id;
        post.caption = caption;
        posts.put(post.id, post);
        return post.id;
    }

    /** The texts of the post's comments (replies after the comment they answer). */
    public synchronized List<String> commentTexts(String postId) {
        List<String> texts = new ArrayList<>();
        for (Comment c : comments.values()) {
            if (c.post_id.equals(postId) && c.reply_to == null) {
                texts.add(c.content);
                for (Comment r : comments.values()) {
                    if (c.id.equals(r.reply_to)) {
                        texts.add(c.content + " > " + r.content);
                    }
                }
            }
        }
        return texts;
    }

    public synchronized int commentLikes(String postId, String content) {
        for (Comment c : comments.values()) {
            if (c.post_id.equals(postId) && c.content.equals(content)) {
                return c.likes.size();
            }
        }
        return -1;
    }

    public synchronized List<Map<String, String>> reports() {
        return new ArrayList<>(reports);
    }

    /** A post the calling page may see: its own, a public page's, or a followed private page's. */
    private Post visiblePost(Page me, String postId) {
        Post post = posts.get(postId);
        if (post == null) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        Page owner = pages.get(post.profile_id);
        if (blocks(owner.id, me.id) || ("Private".equals(owner.profile_status) && !owner.id.equals(me.id) && !follows(me.id, owner.id))) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        return post;
    }

    Map<String, Object> postJson(Post p) {
        Page owner = pages.get(p.profile_id);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", p.id);
        m.put("profile_id", p.profile_id);
        m.put("post_profile_username", owner.username);
        m.put("caption", p.caption);
        m.put("likes_count", p.likes.size());
        m.put("comment_count", (int) comments.values().stream().filter(c -> c.post_id.equals(p.id)).count());
        m.put("allow_show_comment", p.allow_show_comment);
        m.put("file_type", "Picture");
        return m;
    }

    /** A page's posts, newest first; with equal, the one post max_id names. */
    private Object getProfilePosts(MessengerService.Call call) {
        Page me = me(call);
        Page target = call.string("target_profile_id") == null ? me : page(call.string("target_profile_id"));
        List<Object> list = new ArrayList<>();
        List<String> liked = new ArrayList<>();
        List<Post> all = new ArrayList<>(posts.values());
        java.util.Collections.reverse(all);
        boolean equal = call.data.has("equal") && call.data.get("equal").getAsBoolean();
        for (Post p : all) {
            if (p.profile_id.equals(target.id) && (!equal || p.id.equals(call.string("max_id")))) {
                visiblePost(me, p.id);
                list.add(postJson(p));
                if (p.likes.contains(me.id)) {
                    liked.add(p.id);
                }
            }
        }
        Map<String, Object> out = new HashMap<>();
        out.put("posts", list);
        out.put("liked_posts", liked);
        return out;
    }

    private Map<String, Object> commentJson(Comment c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c.id);
        m.put("post_id", c.post_id);
        m.put("profile_id", c.profile_id);
        m.put("content", c.content);
        m.put("create_time", c.create_time);
        m.put("likes_count", c.likes.size());
        m.put("reply_count", (int) comments.values().stream().filter(r -> c.id.equals(r.reply_to)).count());
        m.put("profile", json(pages.get(c.profile_id)));
        return m;
    }

    /**
     * A post's comments, oldest first, or (with comment_id) a comment's replies; each page starts
     * after max_id.
     */
    private Object getComments(MessengerService.Call call) {
        Page me = me(call);
        Post post = visiblePost(me, call.string("post_id"));
        String parent = call.string("comment_id");
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments.values()) {
            if (c.post_id.equals(post.id) && java.util.Objects.equals(c.reply_to, parent)) {
                list.add(c);
            }
        }
        int start = 0;
        String maxId = call.string("max_id");
        for (int i = 0; maxId != null && i < list.size(); i++) {
            if (list.get(i).id.equals(maxId)) {
                start = i + 1;
            }
        }
        int limit = call.data.has("limit") ? call.data.get("limit").getAsInt() : 50;
        List<Object> page = new ArrayList<>();
        List<String> liked = new ArrayList<>();
        for (int i = start; i < Math.min(list.size(), start + limit); i++) {
            page.add(commentJson(list.get(i)));
            if (list.get(i).likes.contains(me.id)) {
                liked.add(list.get(i).id);
            }
        }
        Map<String, Object> out = new HashMap<>();
        out.put("comments", page);
        out.put("liked_comments", liked);
        return out;
    }

    /** A comment on the post, or with reply_to_comment_id a reply to one of its comments. */
    private Object addComment(MessengerService.Call call) {
        Page me = me(call);
        Post post = visiblePost(me, call.string("post_id"));
        String text = call.string("content");
        String replyTo = call.string("reply_to_comment_id");
        if (!post.allow_show_comment || text == null || text.trim().isEmpty()
                || (replyTo != null && (!comments.containsKey(replyTo) || !comments.get(replyTo).post_id.equals(post.id)))) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        Comment c = new Comment();
        c.id = newId("comment");
        c.post_id = post.id;
        c.profile_id = me.id;
        c.content = text;
        // a reply to a reply answers the same comment
        c.reply_to = replyTo == null ? null : comments.get(replyTo).reply_to != null ? comments.get(replyTo).reply_to : replyTo;
        comments.put(c.id, c);
        Map<String, Object> out = new HashMap<>();
        out.put("comment", commentJson(c));
        return out;
    }

    /** Removes a comment (its writer or the post's owner may) with its replies, or a post. */
    private Object removeRecord(MessengerService.Call call) {
        Page me = me(call);
        String id = call.string("record_id");
        if ("Comment".equals(call.string("model"))) {
            Comment c = comments.get(id);
            if (c == null || !(c.profile_id.equals(me.id) || posts.get(c.post_id).profile_id.equals(me.id))) {
                throw new MessengerService.ApiError("INVALID_INPUT");
            }
            comments.values().removeIf(r -> r.id.equals(id) || id.equals(r.reply_to));
        } else if ("Post".equals(call.string("model"))) {
            Post p = posts.get(id);
            if (p == null || !p.profile_id.equals(me.id)) {
                throw new MessengerService.ApiError("INVALID_INPUT");
            }
            posts.remove(id);
            comments.values().removeIf(c -> c.post_id.equals(id));
        } else {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        return new HashMap<>();
    }

    private Object likeCommentAction(MessengerService.Call call) {
        Page me = me(call);
        visiblePost(me, call.string("post_id"));
        Comment c = comments.get(call.string("comment_id"));
        if (c == null) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        if ("Unlike".equals(call.string("action_type"))) {
            c.likes.remove(me.id);
        } else {
            c.likes.add(me.id);
        }
        return new HashMap<>();
    }

    private Object reportRecord(MessengerService.Call call) {
        me(call);
        Map<String, String> report = new HashMap<>();
        for (String name : new String[]{"model", "record_id", "reason", "description"}) {
            report.put(name, call.string(name));
        }
        reports.add(report);
        return new HashMap<>();
    }

    /**
     * The hashtags of the captions, most used first; with content, those holding it. Paged after
     * max_id.
     */
    private Object getHashtags(MessengerService.Call call) {
        me(call);
        return hashtagList(call);
    }

    /** The hashtags of all posts that contain "content", most used first, paged from "max_id". */
    Map<String, Object> hashtagList(MessengerService.Call call) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        java.util.regex.Matcher m;
        for (Post p : posts.values()) {
            m = java.util.regex.Pattern.compile("#(\\w+)").matcher(p.caption);
            while (m.find()) {
                counts.merge(m.group(1).toLowerCase(), 1, Integer::sum);
            }
        }
        String content = call.string("content") == null ? "" : call.string("content").toLowerCase();
        List<String> tags = new ArrayList<>();
        for (String tag : counts.keySet()) {
            if (tag.contains(content)) {
                tags.add(tag);
            }
        }
        tags.sort((a, b) -> counts.get(b) - counts.get(a));
        int start = call.string("max_id") == null ? 0 : tags.indexOf(call.string("max_id")) + 1;
        int limit = call.data.has("limit") ? call.data.get("limit").getAsInt() : 50;
        List<Object> list = new ArrayList<>();
        for (int i = start; i < Math.min(tags.size(), start + limit); i++) {
            Map<String, Object> h = new LinkedHashMap<>();
            h.put("id", tags.get(i));
            h.put("content", tags.get(i));
            h.put("post_count", counts.get(tags.get(i)));
            list.add(h);
        }
        Map<String, Object> out = new HashMap<>();
        out.put("hash_tags", list);
        return out;
    }

    private Object getExploreTopics(MessengerService.Call call) {
        me(call);
        List<Object> list = new ArrayList<>();
        for (String[] t : TOPICS) {
            Map<String, Object> topic = new LinkedHashMap<>();
            topic.put("id", t[0]);
            topic.put("topic", t[1]);
            topic.put("is_main", !t[2].isEmpty());
            list.add(topic);
        }
        Map<String, Object> out = new HashMap<>();
        out.put("topics", list);
        return out;
    }

    /** A page of posts (newest first) after max_id, with the user's likes and bookmarks. */
    private Map<String, Object> postList(Page me, List<Post> all, MessengerService.Call call) {
        List<Post> newestFirst = new ArrayList<>(all);
        java.util.Collections.reverse(newestFirst);
        int start = 0;
        for (int i = 0; call.string("max_id") != null && i < newestFirst.size(); i++) {
            if (newestFirst.get(i).id.equals(call.string("max_id"))) {
                start = i + 1;
            }
        }
        int limit = call.data.has("limit") ? call.data.get("limit").getAsInt() : 51;
        List<Object> list = new ArrayList<>();
        List<String> liked = new ArrayList<>();
        List<String> saved = new ArrayList<>();
        int end = Math.min(newestFirst.size(), start + limit);
        for (int i = start; i < end; i++) {
            Post p = newestFirst.get(i);
            list.add(postJson(p));
            if (p.likes.contains(me.id)) {
                liked.add(p.id);
            }
            if (bookmarks.getOrDefault(me.id, Set.of()).contains(p.id)) {
                saved.add(p.id);
            }
        }
        Map<String, Object> out = new HashMap<>();
        out.put("posts", list);
        out.put("liked_posts", liked);
        out.put("bookmarked_posts", saved);
        if (end < newestFirst.size()) {
            out.put("next_start_id", newestFirst.get(end - 1).id);
        }
        return out;
    }

    /** Posts the page may see whose caption carries the tag (any post for null). */
    private List<Post> tagged(Page me, String tag) {
        List<Post> list = new ArrayList<>();
        for (Post p : posts.values()) {
            Page owner = pages.get(p.profile_id);
            boolean visible = !blocks(owner.id, me.id) && ("Public".equals(owner.profile_status) || owner.id.equals(me.id) || follows(me.id, owner.id));
            if (visible && (tag == null || java.util.Arrays.asList(p.caption.toLowerCase().split("\\s+")).contains("#" + tag.toLowerCase()))) {
                list.add(p);
            }
        }
        return list;
    }

    private Object getExploreTopicPosts(MessengerService.Call call) {
        Page me = me(call);
        for (String[] t : TOPICS) {
            if (t[0].equals(call.string("topic_id"))) {
                return postList(me, tagged(me, t[2].isEmpty() ? t[1] : null), call);
            }
        }
        throw new MessengerService.ApiError("INVALID_INPUT");
    }

    /** A hashtag's posts. */
    private Object searchPosts(MessengerService.Call call) {
        Page me = me(call);
        if (call.string("content") == null || call.string("content").isEmpty()) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        return postList(me, tagged(me, call.string("content")), call);
    }

    private Object bookmarkAction(MessengerService.Call call) {
        Page me = me(call);
        Post post = visiblePost(me, call.string("post_id"));
        Set<String> saved = bookmarks.computeIfAbsent(me.id, k -> new LinkedHashSet<>());
        if ("Unbookmark".equals(call.string("action_type"))) {
            saved.remove(post.id);
        } else {
            saved.add(post.id);
        }
        return new HashMap<>();
    }

    private Object getBookmarkedPosts(MessengerService.Call call) {
        Page me = me(call);
        List<Post> list = new ArrayList<>();
        for (String id : bookmarks.getOrDefault(me.id, Set.of())) {
            if (posts.containsKey(id)) {
                list.add(posts.get(id));
            }
        }
        return postList(me, list, call);
    }

    // ---- events ----

    private Map<String, Object> eventJson(Page me, String id, String model, String from, String requestId, String text, long time) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("profile_id", me.id);
        m.put("model", model);
        m.put("request_id", requestId);
        m.put("text", text);
        m.put("create_time", time);
        m.put("owners", List.of(json(pages.get(from))));
        m.put("count_owners", 1);
        m.put("following_list", follows(me.id, from) ? List.of(from) : List.of());
        m.put("i_request", hasRequest(me.id, from) ? List.of(from) : List.of());
        return m;
    }

    private Object getFollowRequests(MessengerService.Call call) {
        Page me = me(call);
        List<Object> list = new ArrayList<>();
        for (int i = requests.size() - 1; i >= 0; i--) {
            Request r = requests.get(i);
            if (r.to.equals(me.id)) {
                list.add(eventJson(me, r.id, "Request", r.from, r.id, "wants to follow you", System.currentTimeMillis() / 1000));
            }
        }
        Map<String, Object> out = new HashMap<>();
        out.put("requests", list);
        return out;
    }

    private Object getNewEvents(MessengerService.Call call) {
        Page me = me(call);
        List<Object> list = new ArrayList<>();
        List<Event> mine = events.getOrDefault(me.id, List.of());
        for (int i = mine.size() - 1; i >= 0; i--) {
            Event e = mine.get(i);
            if (pages.containsKey(e.from)) {
                list.add(eventJson(me, e.id, e.model, e.from, e.request_id, e.text, e.create_time));
                e.seen = true;
            }
        }
        Map<String, Object> out = new HashMap<>();
        out.put("records", list);
        return out;
    }

    private Object removeNotification(MessengerService.Call call) {
        Page me = me(call);
        String id = call.string("notification_id");
        if (!events.getOrDefault(me.id, new ArrayList<>()).removeIf(e -> e.id.equals(id))) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        return new HashMap<>();
    }
}
