package ir.jallavan.messenger;

import android.util.SparseArray;

import java.util.ArrayList;

/**
 * Delivers app events to the observers registered for them. An event is an int id with
 * arguments whose meaning is the event's own.
 */
public class NotificationCenter {
    private static int totalEvents = 1;
    /** A voice chat's state or participants changed. Args: chat guid, voice chat id, whether self changed. */
    public static final int groupCallUpdated = totalEvents++;
    /** The number of members speaking in a voice chat changed. */
    public static final int groupCallTypingsUpdated = totalEvents++;
    /** Visible participants should take the given elapsed-realtime mark. Arg: the time. */
    public static final int applyGroupCallVisibleParticipants = totalEvents++;
    /** Profiles of voice chat participants were loaded. Args: chat guid, voice chat id, false. */
    public static final int groupCallAbsObjectsLoaded = totalEvents++;
    /** The stored contacts changed. */
    public static final int contactsUpdated = totalEvents++;
    /** A phone book import started or ended. */
    public static final int contactImportStateChanged = totalEvents++;
    /** A user's stored profile changed. Arg: the user's guid. */
    public static final int userUpdated = totalEvents++;
    /** The sticker sets or their emoji index changed. */
    public static final int stickersDidLoad = totalEvents++;
    /** The trending sticker sets were fetched. */
    public static final int trendingStickersDidLoad = totalEvents++;
    /** Saved GIFs (args: true, 0) or recent/favourite stickers (args: false, the list's type) changed. */
    public static final int recentDocumentsDidLoad = totalEvents++;
    /** A file was sent whole. Arg: its FileUploadOperationMessenger. */
    public static final int FILE_UPLOADED = totalEvents++;
    /** More of a file was sent. Arg: its FileUploadOperationMessenger. */
    public static final int FILE_UPLOAD_PROGRESS = totalEvents++;
    /** A file could not be sent. Arg: its FileUploadOperationMessenger. */
    public static final int FILE_UPLOAD_FAILED = totalEvents++;
    /** A file was fetched and is kept on the device. Arg: the file (FileInlineObject). */
    public static final int FILE_LOADED = totalEvents++;
    /** The chat background changed. */
    public static final int didSetNewWallpaper = totalEvents++;
    /** A group's or channel's invite link was replaced. Arg: the chat guid. */
    public static final int chatInviteLinkChanged = totalEvents++;
    /** A chat's info changed on the server, or this device saved a change to it. Args: the chat guid[, the set of ObjectInfoChangeEnum changed]. */
    public static final int chatInfoChanged = totalEvents++;
    /** A group or channel was deleted. Arg: the chat guid. */
    public static final int chatDeleted = totalEvents++;
    /** The user left a group or channel. Arg: the chat guid. */
    public static final int chatLeft = totalEvents++;
    /** A chat's member list changed. Arg: the chat guid. */
    public static final int chatMembersChanged = totalEvents++;
    /** A member was removed from a chat. Args: the chat guid, the member guid. */
    public static final int chatMemberRemoved = totalEvents++;
    /** An admin's rights were set. Args: the chat guid[, the admin as InChatMember]. */
    public static final int chatAdminUpdated = totalEvents++;
    /** An admin was dismissed. Arg: the chat guid. */
    public static final int chatAdminRemoved = totalEvents++;
    /** The chat has new messages: one sent from here, or one the server has. Arg: the chat guid. */
    public static final int chatMessagesChanged = totalEvents++;

    /** The parts of a chat's info that a chatInfoChanged names as changed. */
    public enum ObjectInfoChangeEnum {
        name, memberCount, chat, info, bio, username, isMuteChange, isBlockedChange
    }
    /** Rubino: stored explore topics were refreshed. */
    public static final int exploreTopicsLoaded = totalEvents++;
    /** Rubino: a page was loaded (arg: its id), or failed to load (arg: its id). */
    public static final int profileInfoLoaded = totalEvents++;
    public static final int profileInfoLoadFailed = totalEvents++;
    /** Rubino: the user's list of own pages was stored. */
    public static final int profileListLoaded = totalEvents++;
    /** Rubino: a page's fields changed (arg: its id), or it was deleted (arg: its id). */
    public static final int profileUpdated = totalEvents++;
    public static final int profileDeleted = totalEvents++;
    /** Rubino: follow, request or block state towards a page changed. Args: its id[, blocked]. */
    public static final int profileRelationChanged = totalEvents++;
    /** Rubino: a follow request was accepted or declined. Arg: the request id. */
    public static final int followRequestAction = totalEvents++;
    /** Rubino: the user's new-event counts changed. */
    public static final int newEventsCountChanged = totalEvents++;
    /** Rubino: an event was removed from the feed. Arg: its id. */
    public static final int newEventRemoved = totalEvents++;
    /** Rubino post changes. Args: post id, then the new state (liked/bookmarked, count). */
    public static final int postLikeChanged = totalEvents++;
    public static final int postBookmarkChanged = totalEvents++;
    public static final int postEdited = totalEvents++;
    public static final int postEditFailed = totalEvents++;
    public static final int postReported = totalEvents++;
    public static final int postDeleted = totalEvents++;
    /** Rubino: a post's comment count changed (post id, count); a comment's like (id, liked, count). */
    public static final int commentCountChanged = totalEvents++;
    public static final int commentLikeChanged = totalEvents++;
    /** Rubino: what the comment inputs show (the draft, or whether comments are open) changed. */
    public static final int commentInputUpdate = totalEvents++;
    /** Rubino: none of a screen's posts is on screen any more (arg: the screen's classGuid). */
    public static final int CLEAR_VISIBLE_ITEMS = totalEvents++;
    /** Stories: the stories this device is sending changed. */
    public static final int storyListChanged = totalEvents++;
    /** Stories: a story being sent moved on (args: its upload key, the percent sent), failed or was stored (arg: its key). */
    public static final int storyUploadProgress = totalEvents++;
    public static final int storyUploadFailed = totalEvents++;
    public static final int storyUploadCompleted = totalEvents++;
    /** Stories: a page's story list was loaded (arg: StoryUtils.StoryInfo). */
    public static final int storyInfoLoaded = totalEvents++;
    /** Stories: a page's story list could not be loaded (args: the page, the error). */
    public static final int storyInfoLoadFailed = totalEvents++;
    /** Stories: a story's details were loaded (arg: StoryUtils.StoryUpdateEvent). */
    public static final int storyUpdated = totalEvents++;
    public static final int storyEditorNotification = totalEvents++;
    /** Edit profile: the photo of a Rubino page (insta*) or of the messenger user began, went on or finished uploading. */
    public static final int instaProfilePhotoUploadStarted = totalEvents++;
    public static final int instaProfilePhotoUploadUpdated = totalEvents++;
    public static final int instaProfilePhotoUploadFinished = totalEvents++;
    public static final int profilePhotoUploadStarted = totalEvents++;
    public static final int profilePhotoUploadUpdated = totalEvents++;
    public static final int profilePhotoUploadFinished = totalEvents++;
    /** The messenger user's profile was changed (arg: the user's guid). */
    public static final int userProfileUpdated = totalEvents++;

    private static volatile NotificationCenter instance;
    private final SparseArray<ArrayList<NotificationObserver>> observers = new SparseArray<>();

    public interface NotificationObserver {
        void didReceivedNotification(int id, Object... args);
    }

    public static NotificationCenter getInstance() {
        if (instance == null) {
            synchronized (NotificationCenter.class) {
                if (instance == null) {
                    instance = new NotificationCenter();
                }
            }
        }
        return instance;
    }

    /**
     * Registering the same observer twice for an event has no further effect.
     */
    public void addObserver(NotificationObserver observer, int id) {
        synchronized (observers) {
            ArrayList<NotificationObserver> list = observers.get(id);
            if (list == null) {
                list = new ArrayList<>();
                observers.put(id, list);
            }
            if (!list.contains(observer)) {
                list.add(observer);
            }
        }
    }

    public void removeObserver(NotificationObserver observer, int id) {
        synchronized (observers) {
            ArrayList<NotificationObserver> list = observers.get(id);
            if (list != null) {
                list.remove(observer);
            }
        }
    }

    /**
     * Calls the event's observers on this thread. Observers may add or remove observers while
     * being called; that takes effect from the next post.
     */
    public void postNotificationName(int id, Object... args) {
        ArrayList<NotificationObserver> copy;
        synchronized (observers) {
            ArrayList<NotificationObserver> list = observers.get(id);
            if (list == null || list.isEmpty()) {
                return;
            }
            copy = new ArrayList<>(list);
        }
        for (NotificationObserver observer : copy) {
            observer.didReceivedNotification(id, args);
        }
    }

    public void postNotificationNameOnUIThread(int id, Object... args) {
        AndroidUtilities.runOnUIThread(() -> postNotificationName(id, args));
    }
}
