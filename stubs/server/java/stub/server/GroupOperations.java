package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Groups and channels: their info, members, admins and their rights, the members' default rights,
 * bans, invite links, usernames and ownership transfers. What a user may do in a chat follows from
 * their place in it (creator, admin with rights, member).
 */
public class GroupOperations {
    static final int PAGE_SIZE = 10;
    static final List<String> GROUP_ADMIN = Arrays.asList("ChangeInfo", "PinMessages", "DeleteGlobalAllMessages",
            "BanMember", "SetAdmin", "SetJoinLink", "SetMemberAccess");
    static final List<String> CHANNEL_ADMIN = Arrays.asList("ChangeInfo", "ViewMembers", "ViewAdmins", "PinMessages",
            "SendMessages", "EditAllMessages", "DeleteGlobalAllMessages", "AddMember", "SetJoinLink", "SetAdmin");
    static final List<String> GROUP_MEMBER = Arrays.asList("ViewMembers", "ViewAdmins", "SendMessages", "AddMember");
    static final List<Integer> SLOW_MODES = Arrays.asList(0, 10, 30, 60, 300, 900, 3600);

    private final MessengerService service;
    private final Gson gson = new Gson();
    private final Map<String, Chat> chats = new LinkedHashMap<>();
    private long time = System.currentTimeMillis() / 1000;

    static class Chat {
        String guid;
        String type;
        String title = "";
        String description;
        String username;
        String channelType;
        boolean signMessages;
        int slowMode;
        String history = "Visible";
        String joinLink;
        String pendingOwner;
        boolean deleted;
        /** The avatar's thumbnail file, as a received file is named. */
        Map<String, Object> avatar;
        Set<String> defaultAccess = new LinkedHashSet<>(GROUP_MEMBER);
        /** The members in the order they joined; the creator first. */
        LinkedHashMap<String, Member> members = new LinkedHashMap<>();
        Set<String> bans = new LinkedHashSet<>();

        boolean isGroup() {
            return type.equals("Group");
        }
    }

    static class Member {
        String guid;
        /** Creator, Admin, or null for a plain member. */
        String joinType;
        String promotedBy;
        /** An admin's rights. */
        Set<String> rights = new LinkedHashSet<>();
    }

    GroupOperations(MessengerService service) {
        this.service = service;
        service.operations.put("getGroupInfo", call -> info(call, chat(call, "group_guid", "Group")));
        service.operations.put("getChannelInfo", call -> info(call, chat(call, "channel_guid", "Channel")));
        service.operations.put("getGroupAllMembers", call -> members(call, "group_guid", "Group", false));
        service.operations.put("getChannelMembers", call -> members(call, "channel_guid", "Channel", false));
        service.operations.put("getGroupAdmins", call -> members(call, "group_guid", "Group", true));
        service.operations.put("getChannelAdminMembers", call -> members(call, "channel_guid", "Channel", true));
        service.operations.put("getGroupLink", call -> getLink(call, "group_guid", "Group"));
        service.operations.put("getChannelLink", call -> getLink(call, "channel_guid", "Channel"));
        service.operations.put("setGroupLink", call -> setLink(call, "group_guid", "Group"));
        service.operations.put("setChannelLink", call -> setLink(call, "channel_guid", "Channel"));
        service.operations.put("getCommonGroups", this::getCommonGroups);
        service.operations.put("getGroupDefaultAccess", this::getGroupDefaultAccess);
        service.operations.put("setGroupDefaultAccess", this::setGroupDefaultAccess);
        service.operations.put("editGroupInfo", this::editGroupInfo);
        service.operations.put("editChannelInfo", this::editChannelInfo);
        service.operations.put("checkUsername", this::checkUsername);
        service.operations.put("updateChannelUsername", this::updateChannelUsername);
        service.operations.put("removeGroup", call -> remove(call, "group_guid", "Group"));
        service.operations.put("removeChannel", call -> remove(call, "channel_guid", "Channel"));
        service.operations.put("getGroupAdminAccessList", call -> adminAccess(call, "group_guid", "Group"));
        service.operations.put("getChannelAdminAccess", call -> adminAccess(call, "channel_guid", "Channel"));
        service.operations.put("setGroupAdmin", call -> setAdmin(call, "group_guid", "Group"));
        service.operations.put("setChannelAdmin", call -> setAdmin(call, "channel_guid", "Channel"));
        service.operations.put("banGroupMembers", call -> ban(call, "group_guid", "Group"));
        service.operations.put("banChannelMember", call -> ban(call, "channel_guid", "Channel"));
        service.operations.put("addChannelMember", this::addChannelMember);
        service.operations.put("addGroupMembers", this::addGroupMembers);
        service.operations.put("leaveGroup", this::leaveGroup);
        service.operations.put("joinChannelAction", this::joinChannelAction);
        service.operations.put("getPendingObjectCreator", this::getPendingObjectCreator);
        service.operations.put("requestChangeObjectCreator", this::requestChangeObjectCreator);
        service.operations.put("cancelChangeObjectCreator", this::cancelChangeObjectCreator);
        service.operations.put("replyRequestObjectCreator", this::replyRequestObjectCreator);
    }

    // ---- rights ----

    /** What the user may do in the chat, as ChatObject.access names them. */
    Set<String> access(Chat chat, String userGuid) {
        Set<String> access = new LinkedHashSet<>();
        Member member = chat.members.get(userGuid);
        if (member == null) {
            return access;
        }
        access.add("ViewInfo");
        access.add("ViewMessages");
        if (chat.isGroup()) {
            access.addAll(chat.defaultAccess);
        }
        if ("Creator".equals(member.joinType)) {
            access.addAll(chat.isGroup() ? GROUP_ADMIN : CHANNEL_ADMIN);
            access.addAll(Arrays.asList("ViewMembers", "ViewAdmins", "SendMessages", "AddMember", "RemoveObject", "SuperAdmin"));
        } else if ("Admin".equals(member.joinType)) {
            access.addAll(member.rights);
        }
        if (userGuid.equals(chat.pendingOwner)) {
            access.add("AcceptOwner");
        }
        return access;
    }

    private void require(Chat chat, MessengerService.User user, String right) {
        if (!access(chat, user.user_guid).contains(right)) {
            throw new MessengerService.ApiError("ACCESS_DENIED");
        }
    }

    /** The chat the call names under the key, of the type; the caller must be in it. */
    private Chat chat(MessengerService.Call call, String key, String type) {
        MessengerService.User user = call.requireUser();
        Chat chat = chats.get(call.string(key));
        if (chat == null || chat.deleted || !chat.type.equals(type)) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        if (!chat.members.containsKey(user.user_guid)) {
            throw new MessengerService.ApiError("ACCESS_DENIED");
        }
        return chat;
    }

    // ---- the chat as the API sends it ----

    private Map<String, Object> absObject(Chat chat) {
        Map<String, Object> abs = new HashMap<>();
        abs.put("object_guid", chat.guid);
        abs.put("type", chat.type);
        abs.put("title", chat.title);
        abs.put("avatar_thumbnail", chat.avatar);
        return abs;
    }

    /** The chat as the user sees it in their chat list. */
    private Map<String, Object> chatObject(Chat chat, String userGuid) {
        Map<String, Object> out = new HashMap<>();
        out.put("object_guid", chat.guid);
        out.put("access", new ArrayList<>(access(chat, userGuid)));
        out.put("abs_object", absObject(chat));
        out.put("slow_mode_duration", chat.slowMode);
        out.put("status", "Active");
        return out;
    }

    /** The groups and channels the user is in, as their chat list shows them. */
    List<Map<String, Object>> chatsOf(String userGuid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Chat chat : chats.values()) {
            if (!chat.deleted && chat.members.containsKey(userGuid)) {
                out.add(chatObject(chat, userGuid));
            }
        }
        return out;
    }

    private Map<String, Object> chatUpdate(Chat chat, String userGuid, String action) {
        Map<String, Object> update = new HashMap<>();
        update.put("object_guid", chat.guid);
        update.put("action", action);
        if (!action.equals("Delete")) {
            update.put("chat", chatObject(chat, userGuid));
        }
        update.put("timestamp", ++time);
        return update;
    }

    private Map<String, Object> groupInfo(Chat chat) {
        Map<String, Object> group = new HashMap<>();
        group.put("group_guid", chat.guid);
        group.put("group_title", chat.title);
        group.put("description", chat.description);
        group.put("count_members", chat.members.size());
        group.put("slow_mode", chat.slowMode);
        group.put("chat_history_for_new_members", chat.history);
        group.put("avatar_thumbnail", chat.avatar);
        return group;
    }

    private Map<String, Object> channelInfo(Chat chat) {
        Map<String, Object> channel = new HashMap<>();
        channel.put("channel_guid", chat.guid);
        channel.put("channel_title", chat.title);
        channel.put("description", chat.description);
        channel.put("username", chat.username);
        channel.put("share_url", chat.username == null ? null : "https://velsavan.ir/" + chat.username);
        channel.put("count_members", chat.members.size());
        channel.put("sign_messages", chat.signMessages);
        channel.put("channel_type", chat.channelType);
        channel.put("avatar_thumbnail", chat.avatar);
        return channel;
    }

    private Map<String, Object> inChatMember(Member member) {
        MessengerService.User user = service.usersByGuid(member.guid);
        Map<String, Object> out = new HashMap<>();
        out.put("member_guid", member.guid);
        out.put("member_type", "User");
        out.put("first_name", user.first_name);
        out.put("last_name", user.last_name);
        out.put("avatar_thumbnail", user.avatar_thumbnail);
        out.put("join_type", member.joinType);
        out.put("promoted_by_object_guid", member.promotedBy);
        return out;
    }

    // ---- info and members ----

    /** The chat as the caller sees it, and its group or channel info. */
    private Object info(MessengerService.Call call, Chat chat) {
        Map<String, Object> out = new HashMap<>();
        out.put("chat", chatObject(chat, call.user.user_guid));
        if (chat.isGroup()) {
            out.put("group", groupInfo(chat));
        } else {
            out.put("channel", channelInfo(chat));
        }
        out.put("timestamp", ++time);
        return out;
    }

    private Object members(MessengerService.Call call, String key, String type, boolean admins) {
        Chat chat = chat(call, key, type);
        require(chat, call.user, admins ? "ViewAdmins" : "ViewMembers");
        String search = call.string("search_text");
        List<Member> all = new ArrayList<>();
        for (Member member : chat.members.values()) {
            if (!admins || member.joinType != null) {
                all.add(member);
            }
        }
        // the cursor is a position in the whole list; a search goes on from it to a page of matches
        int end = 0;
        String startId = call.string("start_id");
        if (startId != null && !startId.isEmpty()) {
            end = Integer.parseInt(startId);
        }
        List<Object> list = new ArrayList<>();
        for (; end < all.size() && list.size() < PAGE_SIZE; end++) {
            MessengerService.User user = service.usersByGuid(all.get(end).guid);
            if (search == null || (user.first_name + " " + user.last_name).toLowerCase().contains(search.toLowerCase())) {
                list.add(inChatMember(all.get(end)));
            }
        }
        Map<String, Object> out = new HashMap<>();
        out.put("in_chat_members", list);
        out.put("has_continue", end < all.size());
        out.put("next_start_id", String.valueOf(end));
        return out;
    }

    private Object getCommonGroups(MessengerService.Call call) {
        MessengerService.User user = call.requireUser();
        Map<String, Object> out = new HashMap<>();
        out.put("abs_groups", commonGroups(user.user_guid, call.string("user_guid")));
        return out;
    }

    /** The groups both users are in. */
    List<Object> commonGroups(String user, String other) {
        List<Object> groups = new ArrayList<>();
        for (Chat chat : chats.values()) {
            if (!chat.deleted && chat.isGroup() && chat.members.containsKey(user) && chat.members.containsKey(other)) {
                groups.add(absObject(chat));
            }
        }
        return groups;
    }

    // ---- links ----

    private Object getLink(MessengerService.Call call, String key, String type) {
        Chat chat = chat(call, key, type);
        Set<String> access = access(chat, call.user.user_guid);
        if (!access.contains("SetJoinLink") && !access.contains("ChangeInfo")) {
            throw new MessengerService.ApiError("ACCESS_DENIED");
        }
        Map<String, Object> out = new HashMap<>();
        out.put("join_link", chat.joinLink);
        return out;
    }

    /** Makes a new link; the old one stops working. */
    private Object setLink(MessengerService.Call call, String key, String type) {
        Chat chat = chat(call, key, type);
        require(chat, call.user, "SetJoinLink");
        chat.joinLink = "https://velsavan.ir/join/" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        Map<String, Object> out = new HashMap<>();
        out.put("join_link", chat.joinLink);
        return out;
    }

    // ---- editing ----

    private Object getGroupDefaultAccess(MessengerService.Call call) {
        Chat chat = chat(call, "group_guid", "Group");
        require(chat, call.user, "SetMemberAccess");
        Map<String, Object> out = new HashMap<>();
        out.put("access_list", new ArrayList<>(chat.defaultAccess));
        return out;
    }

    private Object setGroupDefaultAccess(MessengerService.Call call) {
        Chat chat = chat(call, "group_guid", "Group");
        require(chat, call.user, "SetMemberAccess");
        Set<String> access = names(call.data.get("access_list"), GROUP_MEMBER);
        if (access.contains("AddMember") && !access.contains("ViewMembers")) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        chat.defaultAccess = access;
        return new HashMap<>();
    }

    /** The names in the list; each must be one of the allowed. */
    private Set<String> names(JsonElement list, List<String> allowed) {
        Set<String> names = new LinkedHashSet<>();
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                if (!allowed.contains(e.getAsString())) {
                    throw new MessengerService.ApiError("INVALID_INPUT");
                }
                names.add(e.getAsString());
            }
        }
        return names;
    }

    private List<String> updated(MessengerService.Call call) {
        List<String> updated = new ArrayList<>();
        JsonElement list = call.data.get("updated_parameters");
        if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        for (JsonElement e : list.getAsJsonArray()) {
            updated.add(e.getAsString());
        }
        return updated;
    }

    /** Checks every updated parameter first, then stores them all. */
    private Object editGroupInfo(MessengerService.Call call) {
        Chat chat = chat(call, "group_guid", "Group");
        require(chat, call.user, "ChangeInfo");
        List<String> updated = updated(call);
        String title = call.string("title");
        String history = call.string("chat_history_for_new_members");
        int slowMode = call.data.has("slow_mode") ? call.data.get("slow_mode").getAsInt() : 0;
        for (String name : updated) {
            if (name.equals("title") && (title == null || title.trim().isEmpty())
                    || name.equals("chat_history_for_new_members") && !"Visible".equals(history) && !"Hidden".equals(history)
                    || name.equals("slow_mode") && !SLOW_MODES.contains(slowMode)
                    || !Arrays.asList("title", "description", "chat_history_for_new_members", "slow_mode").contains(name)) {
                throw new MessengerService.ApiError("INVALID_INPUT");
            }
        }
        if (updated.contains("title")) {
            chat.title = title.trim();
        }
        if (updated.contains("description")) {
            chat.description = call.string("description");
        }
        if (updated.contains("chat_history_for_new_members")) {
            chat.history = history;
        }
        if (updated.contains("slow_mode")) {
            chat.slowMode = slowMode;
        }
        Map<String, Object> out = new HashMap<>();
        out.put("group", groupInfo(chat));
        out.put("chat_update", chatUpdate(chat, call.user.user_guid, "Edit"));
        return out;
    }

    private Object editChannelInfo(MessengerService.Call call) {
        Chat chat = chat(call, "channel_guid", "Channel");
        require(chat, call.user, "ChangeInfo");
        List<String> updated = updated(call);
        String title = call.string("title");
        String channelType = call.string("channel_type");
        for (String name : updated) {
            if (name.equals("title") && (title == null || title.trim().isEmpty())
                    || name.equals("channel_type") && !"Private".equals(channelType) && !"Public".equals(channelType)
                    || name.equals("sign_messages") && !call.data.has("sign_messages")
                    || !Arrays.asList("title", "description", "channel_type", "sign_messages").contains(name)) {
                throw new MessengerService.ApiError("INVALID_INPUT");
            }
        }
        if (updated.contains("channel_type")) {
            require(chat, call.user, "SuperAdmin");
            chat.channelType = channelType;
            if (channelType.equals("Private")) {
                chat.username = null;
            }
        }
        if (updated.contains("title")) {
            chat.title = title.trim();
        }
        if (updated.contains("description")) {
            chat.description = call.string("description");
        }
        if (updated.contains("sign_messages")) {
            chat.signMessages = call.data.get("sign_messages").getAsBoolean();
        }
        Map<String, Object> out = new HashMap<>();
        out.put("channel", channelInfo(chat));
        out.put("chat_update", chatUpdate(chat, call.user.user_guid, "Edit"));
        return out;
    }

    /** A group's or channel's avatar: the caller may change its info and sent both files whole. */
    Object uploadAvatar(MessengerService.Call call) {
        MessengerService.User user = call.requireUser();
        Chat chat = chats.get(call.string("object_guid"));
        if (chat == null || chat.deleted) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        require(chat, user, "ChangeInfo");
        String main = call.string("main_file_id");
        String thumbnail = call.string("thumbnail_file_id");
        if (!service.files.isWhole(main, user) || !service.files.isWhole(thumbnail, user)) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        chat.avatar = service.files.fileInline(thumbnail);
        Map<String, Object> out = new HashMap<>();
        out.put("object_type", chat.type);
        out.put(chat.isGroup() ? "group" : "channel", chat.isGroup() ? groupInfo(chat) : channelInfo(chat));
        out.put("chat_update", chatUpdate(chat, user.user_guid, "Edit"));
        return out;
    }

    private boolean usernameTaken(String username, Chat except) {
        for (Chat chat : chats.values()) {
            if (chat != except && !chat.deleted && chat.username != null && chat.username.equalsIgnoreCase(username)) {
                return true;
            }
        }
        for (MessengerService.User user : service.usersByPhone.values()) {
            if (user.username != null && user.username.equalsIgnoreCase(username)) {
                return true;
            }
        }
        return false;
    }

    private Object checkUsername(MessengerService.Call call) {
        call.requireUser();
        Map<String, Object> out = new HashMap<>();
        out.put("exist", usernameTaken(call.string("username"), null));
        return out;
    }

    /** A public name: five or more letters, digits or underscores, no digit first, no underscore at either end. */
    private Object updateChannelUsername(MessengerService.Call call) {
        Chat chat = chat(call, "channel_guid", "Channel");
        require(chat, call.user, "ChangeInfo");
        String username = call.string("username");
        if (username == null || !username.matches("[A-Za-z_][A-Za-z0-9_]{3,}[A-Za-z0-9]")) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        Map<String, Object> out = new HashMap<>();
        if (usernameTaken(username, chat)) {
            out.put("status", "UsernameExist");
            return out;
        }
        chat.username = username;
        chat.channelType = "Public";
        out.put("status", "OK");
        out.put("channel", channelInfo(chat));
        return out;
    }

    private Object remove(MessengerService.Call call, String key, String type) {
        Chat chat = chat(call, key, type);
        require(chat, call.user, "RemoveObject");
        chat.deleted = true;
        Map<String, Object> out = new HashMap<>();
        out.put("chat_update", chatUpdate(chat, call.user.user_guid, "Delete"));
        return out;
    }

    // ---- admins and bans ----

    /** The member the call names; one in the chat. */
    private Member member(Chat chat, MessengerService.Call call) {
        Member member = chat.members.get(call.string("member_guid"));
        if (member == null) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        return member;
    }

    /** Only the creator, or whoever promoted them, may act on an admin. */
    private void requireOverAdmin(Chat chat, MessengerService.User user, Member member) {
        if ("Creator".equals(member.joinType)
                || "Admin".equals(member.joinType) && !user.user_guid.equals(member.promotedBy) && !access(chat, user.user_guid).contains("SuperAdmin")) {
            throw new MessengerService.ApiError("ACCESS_DENIED");
        }
    }

    private Object adminAccess(MessengerService.Call call, String key, String type) {
        Chat chat = chat(call, key, type);
        require(chat, call.user, "SetAdmin");
        Member member = member(chat, call);
        if (!"Admin".equals(member.joinType)) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        Map<String, Object> out = new HashMap<>();
        out.put("access_list", new ArrayList<>(member.rights));
        return out;
    }

    /** An admin grants only rights they hold themselves. */
    private Object setAdmin(MessengerService.Call call, String key, String type) {
        Chat chat = chat(call, key, type);
        require(chat, call.user, "SetAdmin");
        Member member = member(chat, call);
        requireOverAdmin(chat, call.user, member);
        String action = call.string("action");
        if ("SetAdmin".equals(action)) {
            Set<String> rights = names(call.data.get("access_list"), chat.isGroup() ? GROUP_ADMIN : CHANNEL_ADMIN);
            if (!access(chat, call.user.user_guid).containsAll(rights)) {
                throw new MessengerService.ApiError("ACCESS_DENIED");
            }
            if (member.joinType == null) {
                member.promotedBy = call.user.user_guid;
            }
            member.joinType = "Admin";
            member.rights = rights;
        } else if ("UnsetAdmin".equals(action)) {
            member.joinType = null;
            member.promotedBy = null;
            member.rights = new LinkedHashSet<>();
            if (member.guid.equals(chat.pendingOwner)) {
                chat.pendingOwner = null;
            }
        } else {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        Map<String, Object> out = new HashMap<>();
        out.put("in_chat_member", inChatMember(member));
        return out;
    }

    /** Set removes the member and keeps them out; Unset lets them back in. */
    private Object ban(MessengerService.Call call, String key, String type) {
        Chat chat = chat(call, key, type);
        require(chat, call.user, chat.isGroup() ? "BanMember" : "ViewMembers");
        String memberGuid = call.string("member_guid");
        String action = call.string("action");
        if ("Set".equals(action)) {
            requireOverAdmin(chat, call.user, member(chat, call));
            chat.members.remove(memberGuid);
            chat.bans.add(memberGuid);
            if (memberGuid.equals(chat.pendingOwner)) {
                chat.pendingOwner = null;
            }
        } else if ("Unset".equals(action)) {
            chat.bans.remove(memberGuid);
        } else {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        Map<String, Object> out = new HashMap<>();
        if (!chat.isGroup()) {
            out.put("channel", channelInfo(chat));
        }
        return out;
    }

    private Object addChannelMember(MessengerService.Call call) {
        Chat chat = chat(call, "channel_guid", "Channel");
        List<Object> added = addMembers(call, chat);
        Map<String, Object> out = new HashMap<>();
        out.put("channel", channelInfo(chat));
        out.put("added_in_chat_members", added);
        return out;
    }

    /** Adds the users of member_guids that aren't members or banned; answers them as members. */
    private List<Object> addMembers(MessengerService.Call call, Chat chat) {
        require(chat, call.user, "AddMember");
        List<Object> added = new ArrayList<>();
        JsonElement guids = call.data.get("member_guids");
        if (guids == null || !guids.isJsonArray()) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        for (JsonElement e : guids.getAsJsonArray()) {
            String guid = e.getAsString();
            if (service.usersByGuid(guid) == null || chat.bans.contains(guid) || chat.members.containsKey(guid)) {
                continue;
            }
            Member member = new Member();
            member.guid = guid;
            chat.members.put(guid, member);
            added.add(inChatMember(member));
        }
        return added;
    }

    /** Adds users to the group; answers the members added, the group and the caller's chat. */
    private Object addGroupMembers(MessengerService.Call call) {
        Chat chat = chat(call, "group_guid", "Group");
        List<Object> added = addMembers(call, chat);
        Map<String, Object> out = new HashMap<>();
        out.put("group", groupInfo(chat));
        out.put("added_in_chat_users", added);
        out.put("chat_update", chatUpdate(chat, call.user.user_guid, "Edit"));
        return out;
    }

    /** The caller leaves the group; its chat goes from the caller's list. */
    private Object leaveGroup(MessengerService.Call call) {
        Chat chat = chat(call, "group_guid", "Group");
        if ("Creator".equals(chat.members.get(call.user.user_guid).joinType)) {
            throw new MessengerService.ApiError("ACCESS_DENIED");
        }
        chat.members.remove(call.user.user_guid);
        Map<String, Object> out = new HashMap<>();
        out.put("chat_update", chatUpdate(chat, call.user.user_guid, "Delete"));
        return out;
    }

    /** The caller joins a public channel or leaves a channel; answers the caller's chat. */
    private Object joinChannelAction(MessengerService.Call call) {
        MessengerService.User user = call.requireUser();
        Chat chat = chats.get(call.string("channel_guid"));
        String action = call.string("action");
        if (chat == null || chat.deleted || chat.isGroup() || !("Join".equals(action) || "Leave".equals(action))) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        Member member = chat.members.get(user.user_guid);
        if ("Join".equals(action)) {
            if (member == null && (chat.username == null || chat.bans.contains(user.user_guid))) {
                throw new MessengerService.ApiError("ACCESS_DENIED");
            }
            if (member == null) {
                member = new Member();
                member.guid = user.user_guid;
                chat.members.put(member.guid, member);
            }
        } else if (member != null) {
            if ("Creator".equals(member.joinType)) {
                throw new MessengerService.ApiError("ACCESS_DENIED");
            }
            chat.members.remove(user.user_guid);
        }
        Map<String, Object> out = new HashMap<>();
        out.put("chat_update", chatUpdate(chat, user.user_guid, "Join".equals(action) ? "Edit" : "Delete"));
        return out;
    }

    // ---- ownership ----

    private Chat chatOfAnyType(MessengerService.Call call) {
        Chat chat = chats.get(call.string("object_guid"));
        return chat(call, "object_guid", chat != null ? chat.type : "");
    }

    private Object getPendingObjectCreator(MessengerService.Call call) {
        Chat chat = chatOfAnyType(call);
        require(chat, call.user, "RemoveObject");
        Map<String, Object> out = new HashMap<>();
        out.put("exist_pending_owner", chat.pendingOwner != null);
        out.put("pending_owner_user_guid", chat.pendingOwner);
        return out;
    }

    /** The new owner must be an admin; one request waits at a time. */
    private Object requestChangeObjectCreator(MessengerService.Call call) {
        Chat chat = chatOfAnyType(call);
        require(chat, call.user, "RemoveObject");
        Member member = chat.members.get(call.string("new_owner_user_guid"));
        if (member == null || !"Admin".equals(member.joinType)) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        Map<String, Object> out = new HashMap<>();
        if (chat.pendingOwner != null) {
            out.put("status", "RequestExist");
            return out;
        }
        chat.pendingOwner = member.guid;
        out.put("status", "OK");
        return out;
    }

    private Object cancelChangeObjectCreator(MessengerService.Call call) {
        Chat chat = chatOfAnyType(call);
        require(chat, call.user, "RemoveObject");
        chat.pendingOwner = null;
        return new HashMap<>();
    }

    /** Accepting makes the caller the creator; the old creator stays as an admin with every right. */
    private Object replyRequestObjectCreator(MessengerService.Call call) {
        Chat chat = chatOfAnyType(call);
        require(chat, call.user, "AcceptOwner");
        String action = call.string("action");
        if ("Accept".equals(action)) {
            for (Member member : chat.members.values()) {
                if ("Creator".equals(member.joinType)) {
                    member.joinType = "Admin";
                    member.promotedBy = call.user.user_guid;
                    member.rights = new LinkedHashSet<>(chat.isGroup() ? GROUP_ADMIN : CHANNEL_ADMIN);
                }
            }
            Member owner = chat.members.get(call.user.user_guid);
            owner.joinType = "Creator";
            owner.promotedBy = null;
            owner.rights = new LinkedHashSet<>();
        } else if (!"Reject".equals(action)) {
            throw new MessengerService.ApiError("INVALID_INPUT");
        }
        chat.pendingOwner = null;
        Map<String, Object> out = new HashMap<>();
        out.put("chat_update", chatUpdate(chat, call.user.user_guid, "Edit"));
        return out;
    }

    // ---- what a test or a run may do beside the API ----

    /** The phone's user, registered with this name (and no session) if new. */
    private MessengerService.User user(String phone, String firstName, String lastName) {
        MessengerService.User user = service.usersByPhone.get(phone);
        if (user == null) {
            user = new MessengerService.User();
            user.user_guid = "u" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            user.phone = phone;
            user.first_name = firstName;
            user.last_name = lastName;
            service.usersByPhone.put(phone, user);
        }
        return user;
    }

    private String create(String type, String creatorPhone, String title, String guid) {
        Chat chat = new Chat();
        chat.guid = guid != null ? guid : (type.equals("Group") ? "g" : "c") + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        chat.type = type;
        chat.title = title;
        Member creator = new Member();
        creator.guid = user(creatorPhone, "", "").user_guid;
        creator.joinType = "Creator";
        chat.members.put(creator.guid, creator);
        chats.put(chat.guid, chat);
        return chat.guid;
    }

    /** A new group that the phone's user made; returns its guid. */
    public String addGroup(String creatorPhone, String title) {
        return addGroup(creatorPhone, title, null);
    }

    /** A new group that the phone's user made under the guid (one a link already names), or a new guid if null. */
    public String addGroup(String creatorPhone, String title, String guid) {
        synchronized (service) {
            return create("Group", creatorPhone, title, guid);
        }
    }

    /** A new channel that the phone's user made, public under the username or else private. */
    public String addChannel(String creatorPhone, String title, String username) {
        synchronized (service) {
            String guid = create("Channel", creatorPhone, title, null);
            chats.get(guid).username = username;
            chats.get(guid).channelType = username != null ? "Public" : "Private";
            return guid;
        }
    }

    /** The phone's user (named so if new) joins the chat; returns the user's guid. */
    public String addMember(String chatGuid, String phone, String firstName, String lastName) {
        synchronized (service) {
            Member member = new Member();
            member.guid = user(phone, firstName, lastName).user_guid;
            chats.get(chatGuid).members.put(member.guid, member);
            return member.guid;
        }
    }

    /** Makes the member an admin with the rights, promoted by the creator, as setGroupAdmin would. */
    public void promote(String chatGuid, String memberGuid, String... rights) {
        synchronized (service) {
            Chat chat = chats.get(chatGuid);
            Member member = chat.members.get(memberGuid);
            member.joinType = "Admin";
            member.rights = new LinkedHashSet<>(Arrays.asList(rights));
            for (Member m : chat.members.values()) {
                if ("Creator".equals(m.joinType)) {
                    member.promotedBy = m.guid;
                }
            }
        }
    }

    /** The creator offers the chat to the admin, as requestChangeObjectCreator would. */
    public void offerOwnership(String chatGuid, String adminGuid) {
        synchronized (service) {
            chats.get(chatGuid).pendingOwner = adminGuid;
        }
    }

    /**
     * The chat as stored: title, description, username, channel_type, sign_messages, slow_mode,
     * history, join_link, pending_owner, deleted, avatar (the thumbnail's file id), default_access, bans, and members (guid to
     * join_type, promoted_by and rights).
     */
    public JsonObject state(String chatGuid) {
        synchronized (service) {
            Chat chat = chats.get(chatGuid);
            JsonObject out = new JsonObject();
            out.addProperty("title", chat.title);
            out.addProperty("description", chat.description);
            out.addProperty("username", chat.username);
            out.addProperty("channel_type", chat.channelType);
            out.addProperty("sign_messages", chat.signMessages);
            out.addProperty("slow_mode", chat.slowMode);
            out.addProperty("history", chat.history);
            out.addProperty("join_link", chat.joinLink);
            out.addProperty("pending_owner", chat.pendingOwner);
            out.addProperty("deleted", chat.deleted);
            out.addProperty("avatar", chat.avatar == null ? null : (String) chat.avatar.get("file_id"));
            out.add("default_access", gson.toJsonTree(chat.defaultAccess));
            out.add("bans", gson.toJsonTree(chat.bans));
            JsonObject members = new JsonObject();
            for (Member member : chat.members.values()) {
                JsonObject m = new JsonObject();
                m.addProperty("join_type", member.joinType);
                m.addProperty("promoted_by", member.promotedBy);
                m.add("rights", gson.toJsonTree(member.rights));
                members.add(member.guid, m);
            }
            out.add("members", members);
            return out;
        }
    }
}
