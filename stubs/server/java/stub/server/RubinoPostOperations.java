package stub.server;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * New Rubino posts: a post is made on the calling page from one file the caller sent whole to
 * the Rubino file server, with its caption, its comment setting and the pages tagged in it.
 */
public class RubinoPostOperations {
    private final RubinoService rubino;
    /** Per post id: its file id. */
    private final Map<String, String> files = new HashMap<>();
    /** Per post id: the ids of the pages tagged in it. */
    private final Map<String, List<String>> tags = new HashMap<>();

    RubinoPostOperations(RubinoService rubino) {
        this.rubino = rubino;
        rubino.operations.put("addPost", this::addPost);
    }

    private Object addPost(MessengerService.Call call) {
        RubinoService.Page page = rubino.me(call);
        String fileId = call.string("file_id");
        FileOperations fileOperations = rubino.messenger.files;
        synchronized (rubino.messenger) {
            if (!fileOperations.isWhole(fileId, call.user) || !fileOperations.receiveKey(fileId).equals(call.string("hash_file_receive"))) {
                throw new MessengerService.ApiError("INVALID_INPUT");
            }
        }
        if (!"Picture".equals(call.string("post_type")) && !"Video".equals(call.string("post_type"))) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        List<String> tagged = new ArrayList<>();
        JsonElement names = call.data.get("tagged_profiles");
        if (names != null && names.isJsonArray()) {
            for (JsonElement id : names.getAsJsonArray()) {
                if (!rubino.pages.containsKey(id.getAsString())) {
                    throw new MessengerService.ApiError("INVALID_INPUT");
                }
                tagged.add(id.getAsString());
            }
        }
        String caption = call.string("caption");
        String postId = rubino.addPost(page.id, caption == null ? "" : caption);
        RubinoService.Post post = rubino.posts.get(postId);
        post.allow_show_comment = !call.data.has("allow_show_comment") || call.data.get("allow_show_comment").getAsBoolean();
        files.put(postId, fileId);
        tags.put(postId, tagged);
        Map<String, Object> out = new HashMap<>();
        out.put("post", rubino.postJson(post));
        return out;
    }

    // ---- what a test or a run may do beside the API ----

    /**
     * The page's newest post made through addPost: caption, allow_show_comment, the usernames
     * tagged and the file's content; null when there is none.
     */
    public Map<String, Object> newestPost(String pageId) {
        synchronized (rubino) {
            Map<String, Object> found = null;
            for (RubinoService.Post post : rubino.posts.values()) {
                if (post.profile_id.equals(pageId) && files.containsKey(post.id)) {
                    found = new LinkedHashMap<>();
                    found.put("caption", post.caption);
                    found.put("allow_show_comment", post.allow_show_comment);
                    List<String> usernames = new ArrayList<>();
                    for (String id : tags.get(post.id)) {
                        usernames.add(rubino.pages.get(id).username);
                    }
                    found.put("tagged", usernames);
                    found.put("file", rubino.messenger.files.content(files.get(post.id)));
                }
            }
            return found;
        }
    }
}
