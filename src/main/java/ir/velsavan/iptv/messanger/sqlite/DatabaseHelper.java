/*
 * Keeps the messenger's local copy in one SQLite file, reached through one shared instance. Each
 * stored object is a Gson JSON string in a data column, beside the key columns that lookups use.
 * Messages are kept per chat, and message_ranges records which id stretches are held whole. When
 * the copy cannot speak for a stretch, reads return null or an empty list, so the caller must ask
 * the server. Sticker and GIF lists keep their order through a rising rank, notifications carry
 * their chat and message id for grouping and clearing, and batch writes run inside one
 * transaction.
 */
package ir.velsavan.iptv.messanger.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.model.ChatAbsObject;
import ir.velsavan.iptv.model.ChatObject;
import ir.velsavan.iptv.model.FileInlineObject;
import ir.velsavan.iptv.model.GetMessagesInput;
import ir.velsavan.iptv.model.StickerObject;
import ir.velsavan.iptv.model.messenger.GetStickerSetByIdOutput;
import ir.velsavan.iptv.model.PhoneBookObject;
import ir.velsavan.iptv.model.messenger.RGHMessage;
import ir.velsavan.iptv.model.messenger.ShowNotificationObject;
import ir.velsavan.iptv.model.messenger.UserObject2;
import ir.ralbefen.messenger.manager.ContactManager;
import ir.velsavan.iptv.model.messenger.BotInfoObject;
import ir.velsavan.iptv.model.messenger.ChannelInfoObject;
import ir.velsavan.iptv.model.messenger.GroupInfoObject;

/**
 * The messenger's local store on SQLite. Values always go in as query arguments.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * The database file name; changing it makes SQLiteOpenHelper open a different, new store.
     */
    private static final String NAME = "messenger.db";
    private static final int VERSION = 1;
    /** Stays under SQLite's limit of arguments in one statement. */
    private static final int MAX_ARGS = 500;
    /**
     * volatile, so a thread that skips the lock in getInstance still sees a fully built helper.
     */
    private static volatile DatabaseHelper instance;

    /**
     * Double-checked: the lock is taken only while no instance exists. Building on the application
     * context keeps the helper from holding any activity.
     */
    public static DatabaseHelper getInstance() {
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null) {
                    instance = new DatabaseHelper(ApplicationLoader.applicationContext);
                }
            }
        }
        return instance;
    }

    private DatabaseHelper(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each table stores its object as JSON in data; the other columns exist only to find,
        // filter or order rows.
        db.execSQL("CREATE TABLE messages (object_guid TEXT NOT NULL, message_id INTEGER NOT NULL, data TEXT, PRIMARY KEY (object_guid, message_id))");
        // A row tags a stored message as belonging to a filter kind; the message itself is read
        // from messages through a join.
        db.execSQL("CREATE TABLE message_filters (object_guid TEXT NOT NULL, message_id INTEGER NOT NULL, filter TEXT NOT NULL, PRIMARY KEY (object_guid, message_id, filter))");
        // The id ranges of a chat's history (of one filter, '' for all messages) known to be stored whole.
        db.execSQL("CREATE TABLE message_ranges (object_guid TEXT NOT NULL, filter TEXT NOT NULL, low INTEGER NOT NULL, high INTEGER NOT NULL)");
        // type holds the ChatType name that getAbsObjects matches; a NULL type never equals any
        // argument, so such rows are never returned.
        db.execSQL("CREATE TABLE abs_objects (object_guid TEXT PRIMARY KEY, type TEXT, data TEXT NOT NULL)");
        // is_contact is what counts for contact status: readUser overwrites the JSON's flag with
        // it.
        db.execSQL("CREATE TABLE users (user_guid TEXT PRIMARY KEY, is_contact INTEGER NOT NULL DEFAULT 0, data TEXT NOT NULL)");
        db.execSQL("CREATE TABLE sticker_sets (sticker_set_id TEXT PRIMARY KEY, data TEXT NOT NULL)");
        // Saved GIFs and recent and favourite stickers, the latest first (highest rank).
        db.execSQL("CREATE TABLE recent_gifs (file_id TEXT PRIMARY KEY, rank INTEGER NOT NULL, data TEXT NOT NULL)");
        db.execSQL("CREATE TABLE recent_stickers (sticker_id TEXT PRIMARY KEY, rank INTEGER NOT NULL, data TEXT NOT NULL)");
        db.execSQL("CREATE TABLE favorite_stickers (sticker_id TEXT PRIMARY KEY, rank INTEGER NOT NULL, data TEXT NOT NULL)");
        // Notifications saved to be shown; a chat's message_id 0 marks a notice tied to no message.
        db.execSQL("CREATE TABLE notifications (notification_id TEXT PRIMARY KEY, object_guid TEXT, object_type TEXT, message_id INTEGER NOT NULL, data TEXT NOT NULL)");
        // Keyed by phone number, so importing a number again replaces its entry.
        db.execSQL("CREATE TABLE imported_phone_book (phone TEXT PRIMARY KEY, data TEXT NOT NULL)");
        db.execSQL("CREATE TABLE group_infos (group_guid TEXT PRIMARY KEY, data TEXT NOT NULL)");
        db.execSQL("CREATE TABLE channel_infos (channel_guid TEXT PRIMARY KEY, data TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean hasMessage(String objectGuid, long messageId) {
        // A null guid answers false without a query; otherwise only the key is checked, not the
        // data.
        if (objectGuid == null) {
            return false;
        }
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT 1 FROM messages WHERE object_guid = ? AND message_id = ? LIMIT 1",
                new String[]{objectGuid, String.valueOf(messageId)})) {
            return cursor.moveToFirst();
        }
    }

    /**
     * Stores each object under its guid, replacing the one stored before.
     */
    public void putAbsObjects(List<ChatAbsObject> absObjects) {
        // One transaction for the whole list: faster than a commit per row, and a throw rolls
        // every row back.
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (ChatAbsObject absObject : absObjects) {
                // Null entries and objects without a guid are skipped rather than stored.
                if (absObject == null || absObject.object_guid == null) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("object_guid", absObject.object_guid);
                values.put("type", absObject.type != null ? absObject.type.name() : null);
                values.put("data", ApplicationLoader.getGson().toJson(absObject));
                // REPLACE on the guid key overwrites both the type and the data of an earlier
                // copy.
                db.insertWithOnConflict("abs_objects", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public ArrayList<ChatAbsObject> getUserAbsObjects(String[] objectGuids) {
        return getAbsObjects(ChatObject.ChatType.User, objectGuids);
    }

    public ArrayList<ChatAbsObject> getGroupAbsObjects(String[] objectGuids) {
        return getAbsObjects(ChatObject.ChatType.Group, objectGuids);
    }

    public ArrayList<ChatAbsObject> getChannelAbsObjects(String[] objectGuids) {
        return getAbsObjects(ChatObject.ChatType.Channel, objectGuids);
    }

    /**
     * The stored objects of this type among the guids; guids not stored are left out.
     */
    private ArrayList<ChatAbsObject> getAbsObjects(ChatObject.ChatType type, String[] objectGuids) {
        ArrayList<ChatAbsObject> result = new ArrayList<>();
        // Splits the guids into chunks of MAX_ARGS. Example: 1200 guids give queries over 0-499,
        // 500-999 and 1000-1199, each with 501 arguments counting the type. An empty array runs no
        // query and returns an empty list.
        for (int start = 0; start < objectGuids.length; start += MAX_ARGS) {
            String[] guids = Arrays.copyOfRange(objectGuids, start, Math.min(objectGuids.length, start + MAX_ARGS));
            String[] args = new String[guids.length + 1];
            args[0] = type.name();
            System.arraycopy(guids, 0, args, 1, guids.length);
            String placeholders = String.join(",", Collections.nCopies(guids.length, "?"));
            // There is no ORDER BY, so results do not follow the guids' order; a guid given twice
            // still yields one row.
            try (Cursor cursor = getReadableDatabase().rawQuery("SELECT data FROM abs_objects WHERE type = ? AND object_guid IN (" + placeholders + ")", args)) {
                while (cursor.moveToNext()) {
                    result.add(ApplicationLoader.getGson().fromJson(cursor.getString(0), ChatAbsObject.class));
                }
            }
        }
        return result;
    }

    // ---- users and contacts ----

    private UserObject2 readUser(Cursor cursor) {
        // Expects the columns in the order data, is_contact, as queryUsers selects them.
        // titleForUi is rebuilt by ContactManager.joinName on every read, so any stored value is
        // replaced.
        UserObject2 user = ApplicationLoader.getGson().fromJson(cursor.getString(0), UserObject2.class);
        user.isContact = cursor.getInt(1) != 0;
        user.titleForUi = ContactManager.joinName(user.first_name, user.last_name);
        return user;
    }

    private ArrayList<UserObject2> queryUsers(String where, String[] args) {
        ArrayList<UserObject2> users = new ArrayList<>();
        // where is appended directly after the table name, so it must be empty or start with a
        // space.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT data, is_contact FROM users" + where, args)) {
            while (cursor.moveToNext()) {
                users.add(readUser(cursor));
            }
        }
        return users;
    }

    /**
     * Stores the user. keepStored leaves a user already stored as it is; setContact marks the user
     * as a contact or not (isContact), otherwise the stored mark stays.
     */
    public void saveUser(UserObject2 user, boolean keepStored, boolean setContact, boolean isContact) {
        // A null user, or one without a guid, is ignored.
        if (user == null || user.user_guid == null) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        // The stored copy is read first, because it decides both the keepStored exit and the
        // contact mark that is kept.
        UserObject2 stored = getUser(user.user_guid);
        // With keepStored, an existing row is left untouched, contact mark included.
        if (stored != null && keepStored) {
            return;
        }
        // Example: with setContact false, a stored contact stays true; with no stored row the mark
        // becomes false.
        boolean contact = setContact ? isContact : stored != null && stored.isContact;
        // Set on the object too, so the JSON, the column and the caller's object all agree.
        user.isContact = contact;
        ContentValues values = new ContentValues();
        values.put("user_guid", user.user_guid);
        values.put("is_contact", contact ? 1 : 0);
        values.put("data", ApplicationLoader.getGson().toJson(user));
        db.insertWithOnConflict("users", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void putUsers(List<UserObject2> users, boolean keepStored, boolean setContact, boolean isContact) {
        if (users == null) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        // One transaction around all the saveUser calls; a null list writes nothing, and null
        // entries are skipped by saveUser.
        db.beginTransaction();
        try {
            for (UserObject2 user : users) {
                saveUser(user, keepStored, setContact, isContact);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Stores the users' new state; whether each is a contact stays as stored. */
    public void updateUsers(List<UserObject2> users) {
        // keepStored is false, so each user is written whether it was stored before or not.
        putUsers(users, false, false, false);
    }

    /** No stored user is a contact any more; the users stay. */
    public void clearContacts() {
        // One statement over all rows. The data JSON keeps its old flag, but readUser takes the
        // column instead.
        getWritableDatabase().execSQL("UPDATE users SET is_contact = 0");
    }

    public ArrayList<UserObject2> getContacts() {
        return queryUsers(" WHERE is_contact = 1", null);
    }

    public UserObject2 getUser(String userGuid) {
        if (userGuid == null) {
            return null;
        }
        ArrayList<UserObject2> users = queryUsers(" WHERE user_guid = ?", new String[]{userGuid});
        // user_guid is the key, so at most one row comes back.
        return users.isEmpty() ? null : users.get(0);
    }

    /**
     * The stored users whose name, username or phone holds the text (all of them for an empty
     * text), only contacts when contactsOnly.
     */
    public ArrayList<UserObject2> loadUsers(String text, boolean contactsOnly) {
        ArrayList<UserObject2> result = new ArrayList<>();
        // Matching is done in Java over every row, not in SQL. Name and username are compared in
        // lower case, the phone as given.
        String needle = text == null ? "" : text.toLowerCase();
        for (UserObject2 user : queryUsers(contactsOnly ? " WHERE is_contact = 1" : "", null)) {
            if (needle.isEmpty() || user.titleForUi.toLowerCase().contains(needle)
                    || (user.username != null && user.username.toLowerCase().contains(needle))
                    || (user.phone != null && user.phone.contains(needle))) {
                result.add(user);
            }
        }
        return result;
    }

    /** Keeps these phone book entries as imported to the server, each under its number. */
    public void saveImportedPhoneBook(List<PhoneBookObject> items) {
        // All entries are written in one transaction, and a number seen before is replaced.
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (PhoneBookObject item : items) {
                ContentValues values = new ContentValues();
                values.put("phone", item.phone);
                values.put("data", ApplicationLoader.getGson().toJson(item));
                db.insertWithOnConflict("imported_phone_book", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The phone book entries imported so far, by number. */
    public Map<String, PhoneBookObject> getImportedPhoneBook() {
        // Keys come from the phone column, the same value each entry was saved under.
        Map<String, PhoneBookObject> result = new HashMap<>();
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT phone, data FROM imported_phone_book", null)) {
            while (cursor.moveToNext()) {
                result.put(cursor.getString(0), ApplicationLoader.getGson().fromJson(cursor.getString(1), PhoneBookObject.class));
            }
        }
        return result;
    }

    // ---- messages ----

    public void insertMessages(String objectGuid, List<RGHMessage> messages) {
        // REPLACE on chat and message id overwrites an earlier copy. This alone records no range,
        // so range-based reads do not yet rely on these rows.
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (RGHMessage message : messages) {
                ContentValues values = new ContentValues();
                values.put("object_guid", objectGuid);
                values.put("message_id", message.message_id);
                values.put("data", ApplicationLoader.getGson().toJson(message));
                db.insertWithOnConflict("messages", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Writes the channel's posts' new seen counts (by message id) into the stored messages. */
    public void updateSeenCounts(String objectGuid, Map<Long, Integer> counts) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Map.Entry<Long, Integer> entry : counts.entrySet()) {
                String[] key = {objectGuid, String.valueOf(entry.getKey())};
                // Read-modify-write of the JSON in which only count_seen changes. Example: {7:
                // 120} sets message 7's count to 120; an id not stored, or a null count, is
                // skipped.
                try (Cursor cursor = db.rawQuery("SELECT data FROM messages WHERE object_guid = ? AND message_id = ?", key)) {
                    if (!cursor.moveToFirst() || entry.getValue() == null) {
                        continue;
                    }
                    RGHMessage message = ApplicationLoader.getGson().fromJson(cursor.getString(0), RGHMessage.class);
                    message.count_seen = entry.getValue();
                    ContentValues values = new ContentValues();
                    values.put("data", ApplicationLoader.getGson().toJson(message));
                    db.update("messages", values, "object_guid = ? AND message_id = ?", key);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Stores the messages, and that the chat's history from low to high is all stored (low 0: from its start). */
    public void insertMessagesInRange(String objectGuid, List<RGHMessage> messages, long low, long high) {
        insertMessages(objectGuid, messages);
        // The empty filter name marks the unfiltered history.
        addRange(objectGuid, "", low, high);
    }

    /** The chat has no messages from low to high. */
    public void markRangeAsEmpty(String objectGuid, long low, long high) {
        addRange(objectGuid, "", low, high);
    }

    public void insertFilteredMessagesInRange(String objectGuid, List<RGHMessage> messages, long low, long high, GetMessagesInput.FilterTypeEnum filter) {
        // The messages also go into the shared table, but only the filter's range is recorded, not
        // the unfiltered one.
        insertMessages(objectGuid, messages);
        SQLiteDatabase db = getWritableDatabase();
        for (RGHMessage message : messages) {
            ContentValues values = new ContentValues();
            values.put("object_guid", objectGuid);
            values.put("message_id", message.message_id);
            values.put("filter", filter.name());
            // IGNORE, since a tag row has only key columns and a repeat adds nothing.
            db.insertWithOnConflict("message_filters", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
        addRange(objectGuid, filter.name(), low, high);
    }

    public void markFilteredRangeAsEmpty(String objectGuid, long low, long high, GetMessagesInput.FilterTypeEnum filter) {
        // Only the filter's range is marked; the unfiltered history there stays as it was.
        addRange(objectGuid, filter.name(), low, high);
    }

    /** Adds the range, joined with the stored ranges it touches. */
    private void addRange(String objectGuid, String filter, long low, long high) {
        // Ids start at 1, so a low of 0 or below means from the start. A range still empty after
        // this clamp, such as high 0, stores nothing.
        low = Math.max(low, 1);
        if (high < low) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        // high + 1 and low - 1 widen the match so that touching ranges merge too. Example: with
        // stored [1,5] and [8,12], adding [6,7] matches both, and one row [1,12] replaces them; a
        // stored [20,30] is kept apart.
        String[] args = {objectGuid, filter, String.valueOf(high + 1), String.valueOf(low - 1)};
        // An aggregate always returns one row, with NULL columns when nothing matched, hence the
        // isNull test.
        try (Cursor cursor = db.rawQuery("SELECT MIN(low), MAX(high) FROM message_ranges WHERE object_guid = ? AND filter = ? AND low <= ? AND high >= ?", args)) {
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                low = Math.min(low, cursor.getLong(0));
                high = Math.max(high, cursor.getLong(1));
            }
        }
        // Deletes exactly the rows the MIN and MAX came from, then inserts the merged one. As a
        // result, a chat's ranges for one filter neither overlap nor touch.
        db.delete("message_ranges", "object_guid = ? AND filter = ? AND low <= ? AND high >= ?", args);
        ContentValues values = new ContentValues();
        values.put("object_guid", objectGuid);
        values.put("filter", filter);
        values.put("low", low);
        values.put("high", high);
        db.insert("message_ranges", null, values);
    }

    /** The stored range holding the id, as {low, high}; null if none does. */
    private long[] findRange(String objectGuid, String filter, long id) {
        // With ranges kept apart by addRange, at most one row holds the id.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT low, high FROM message_ranges WHERE object_guid = ? AND filter = ? AND low <= ? AND high >= ?",
                new String[]{objectGuid, filter, String.valueOf(id), String.valueOf(id)})) {
            return cursor.moveToFirst() ? new long[]{cursor.getLong(0), cursor.getLong(1)} : null;
        }
    }

    private ArrayList<RGHMessage> queryMessages(String sql, String... args) {
        ArrayList<RGHMessage> messages = new ArrayList<>();
        // All arguments are bound as strings, LIMIT's count included.
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                messages.add(ApplicationLoader.getGson().fromJson(cursor.getString(0), RGHMessage.class));
            }
        }
        return messages;
    }

    /**
     * Up to count stored messages older than maxId, newest first; null when the history just below
     * maxId is not known here. A known stretch without messages is stepped over.
     */
    public ArrayList<RGHMessage> getOlderMessages(String objectGuid, long maxId, int count) {
        // Looks for the range holding maxId - 1, the id just below. Example: with ranges [1,40]
        // and [60,100], maxId 70 and count 20 find [60,100] and give the stored ids 60 to 69,
        // newest first. maxId 50 finds no range holding 49 and returns null.
        long[] range = findRange(objectGuid, "", maxId - 1);
        if (range == null) {
            return null;
        }
        ArrayList<RGHMessage> messages = queryMessages("SELECT data FROM messages WHERE object_guid = ? AND message_id >= ? AND message_id < ? ORDER BY message_id DESC LIMIT ?",
                objectGuid, String.valueOf(range[0]), String.valueOf(maxId), String.valueOf(count));
        // An empty result in a range starting at 1 means the chat's start is reached, and the
        // answer is an empty list, not null.
        if (messages.isEmpty() && range[0] > 1) {
            return getOlderMessages(objectGuid, range[0], count);
        }
        return messages;
    }

    /** Up to count stored messages from minId on, oldest first, as far as the history is known; empty when it is not. */
    public ArrayList<RGHMessage> getNewerMessages(String objectGuid, long minId, int count) {
        // Unlike getOlderMessages, the range must hold minId itself, and unknown history answers
        // an empty list rather than null.
        long[] range = findRange(objectGuid, "", minId);
        if (range == null) {
            return new ArrayList<>();
        }
        // Capped at range[1], so nothing past the known stretch is read. Example: range [60,100],
        // minId 90 and count 20 give what is stored of ids 90 to 100.
        return queryMessages("SELECT data FROM messages WHERE object_guid = ? AND message_id >= ? AND message_id <= ? ORDER BY message_id ASC LIMIT ?",
                objectGuid, String.valueOf(minId), String.valueOf(range[1]), String.valueOf(count));
    }

    /**
     * Up to count stored messages of the filter's kind older than maxId (newest first), or from
     * maxId on when not older (oldest first); null when that part is not known here, and always
     * for maxId 0 (the newest).
     */
    public ArrayList<RGHMessage> getFilteredMessages(String objectGuid, long maxId, int count, boolean older, GetMessagesInput.FilterTypeEnum filter) {
        // older looks up the range just below maxId, otherwise the one holding maxId, in both
        // cases among the filter's own ranges.
        long[] range = maxId == 0 ? null : findRange(objectGuid, filter.name(), older ? maxId - 1 : maxId);
        if (range == null) {
            return null;
        }
        // The join keeps only messages tagged with this filter; the message data still comes from
        // messages.
        String join = "SELECT m.data FROM messages m JOIN message_filters f ON f.object_guid = m.object_guid AND f.message_id = m.message_id WHERE m.object_guid = ? AND f.filter = ? ";
        return older
                ? queryMessages(join + "AND m.message_id >= ? AND m.message_id < ? ORDER BY m.message_id DESC LIMIT ?",
                objectGuid, filter.name(), String.valueOf(range[0]), String.valueOf(maxId), String.valueOf(count))
                : queryMessages(join + "AND m.message_id >= ? AND m.message_id <= ? ORDER BY m.message_id ASC LIMIT ?",
                objectGuid, filter.name(), String.valueOf(maxId), String.valueOf(range[1]), String.valueOf(count));
    }

    // ---- stickers and GIFs ----

    /** Stores the sticker set with its stickers; replace decides whether a stored copy gives way. */
    public void saveStickerSet(GetStickerSetByIdOutput set, boolean replace) {
        ContentValues values = new ContentValues();
        values.put("sticker_set_id", set.sticker_set.sticker_set_id);
        values.put("data", ApplicationLoader.getGson().toJson(set));
        // With replace false, IGNORE keeps an already stored set unchanged.
        getWritableDatabase().insertWithOnConflict("sticker_sets", null, values, replace ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void saveStickerSets(List<GetStickerSetByIdOutput> sets) {
        for (GetStickerSetByIdOutput set : sets) {
            // Sets from this list always replace stored copies.
            saveStickerSet(set, true);
        }
    }

    public void deleteStickerSet(String stickerSetId) {
        getWritableDatabase().delete("sticker_sets", "sticker_set_id = ?", new String[]{stickerSetId});
    }

    public ArrayList<GetStickerSetByIdOutput> getMyStickerSets() {
        ArrayList<GetStickerSetByIdOutput> sets = new ArrayList<>();
        // There is no ORDER BY, so the sets come back in no guaranteed order.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT data FROM sticker_sets", null)) {
            while (cursor.moveToNext()) {
                sets.add(ApplicationLoader.getGson().fromJson(cursor.getString(0), GetStickerSetByIdOutput.class));
            }
        }
        return sets;
    }

    /** Puts the item first in the ranked list (a table of key, rank, data). */
    private void putFirst(String table, String keyColumn, String key, Object item) {
        // The table name is joined into the SQL, so only this class's fixed table names are passed
        // in.
        SQLiteDatabase db = getWritableDatabase();
        long rank = 1;
        // The new rank is one above the highest, and an empty table gives 1. Example: with ranks
        // 1, 2 and 3 the item gets 4, and ranked lists it first.
        try (Cursor cursor = db.rawQuery("SELECT MAX(rank) FROM " + table, null)) {
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                rank = cursor.getLong(0) + 1;
            }
        }
        ContentValues values = new ContentValues();
        values.put(keyColumn, key);
        values.put("rank", rank);
        values.put("data", ApplicationLoader.getGson().toJson(item));
        // REPLACE on the key: an item already listed gets the new rank and moves to the front
        // instead of appearing twice.
        db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private <T> ArrayList<T> ranked(String table, Class<T> type) {
        ArrayList<T> items = new ArrayList<>();
        // Highest rank first, which is the most recently put item first.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT data FROM " + table + " ORDER BY rank DESC", null)) {
            while (cursor.moveToNext()) {
                items.add(ApplicationLoader.getGson().fromJson(cursor.getString(0), type));
            }
        }
        return items;
    }

    /** The saved GIFs become these, in this order. */
    public void replaceRecentGifs(List<FileInlineObject> gifs) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Emptying the table first lets ranks restart at 1. The delete and the inserts share
            // one transaction, so a failure keeps the old list.
            db.delete("recent_gifs", null, null);
            // Walks backwards so the first gif gets the highest rank. Example: [A, B, C] gives C
            // rank 1, B rank 2 and A rank 3, and getRecentGifs returns A, B, C.
            for (int i = gifs.size() - 1; i >= 0; i--) {
                putFirst("recent_gifs", "file_id", gifs.get(i).file_id, gifs.get(i));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void saveRecentGif(FileInlineObject gif) {
        // Saving a stored gif again moves it to the front.
        putFirst("recent_gifs", "file_id", gif.file_id, gif);
    }

    public void deleteRecentGif(String fileId) {
        // The other rows keep their ranks; the gap left is harmless, since only their order is
        // used.
        getWritableDatabase().delete("recent_gifs", "file_id = ?", new String[]{fileId});
    }

    public ArrayList<FileInlineObject> getRecentGifs() {
        return ranked("recent_gifs", FileInlineObject.class);
    }

    public void saveRecentSticker(StickerObject sticker) {
        putFirst("recent_stickers", "sticker_id", sticker.sticker_id, sticker);
    }

    public void deleteRecentSticker(String stickerId) {
        getWritableDatabase().delete("recent_stickers", "sticker_id = ?", new String[]{stickerId});
    }

    public ArrayList<StickerObject> getRecentStickers() {
        return ranked("recent_stickers", StickerObject.class);
    }

    public void markStickerFavorite(StickerObject sticker) {
        putFirst("favorite_stickers", "sticker_id", sticker.sticker_id, sticker);
    }

    public void deleteFavoriteSticker(String stickerId) {
        getWritableDatabase().delete("favorite_stickers", "sticker_id = ?", new String[]{stickerId});
    }

    public ArrayList<StickerObject> getFavoriteStickers() {
        return ranked("favorite_stickers", StickerObject.class);
    }

    /** Stores the group's info, replacing what was stored for it. */
    public void saveGroup(GroupInfoObject group) {
        if (group == null || group.group_guid == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("group_guid", group.group_guid);
        values.put("data", ApplicationLoader.getGson().toJson(group));
        getWritableDatabase().insertWithOnConflict("group_infos", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Stores the channel's info, replacing what was stored for it. */
    public void saveChannel(ChannelInfoObject channel) {
        if (channel == null || channel.channel_guid == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("channel_guid", channel.channel_guid);
        values.put("data", ApplicationLoader.getGson().toJson(channel));
        getWritableDatabase().insertWithOnConflict("channel_infos", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The stored info of the group, or null. */
    public GroupInfoObject getGroup(String groupGuid) {
        return storedInfo("group_infos", "group_guid", groupGuid, GroupInfoObject.class);
    }

    /** The stored info of the channel, or null. */
    public ChannelInfoObject getChannel(String channelGuid) {
        return storedInfo("channel_infos", "channel_guid", channelGuid, ChannelInfoObject.class);
    }

    /** The bot as its stored profile (an object of type Bot) tells of it, or null. */
    public BotInfoObject getBot(String botGuid) {
        // Built from the abs_objects row of type Bot, not from a table of its own. A null guid, or
        // no such row, gives null.
        ArrayList<ChatAbsObject> found = botGuid == null ? new ArrayList<>() : getAbsObjects(ChatObject.ChatType.Bot, new String[]{botGuid});
        if (found.isEmpty()) {
            return null;
        }
        // Only the guid, the title from getTitle, the avatar and the verified mark are filled.
        BotInfoObject bot = new BotInfoObject();
        bot.bot_guid = botGuid;
        bot.bot_title = found.get(0).getTitle();
        bot.avatar_thumbnail = found.get(0).avatar_thumbnail;
        bot.is_verified = found.get(0).is_verified;
        return bot;
    }

    private <T> T storedInfo(String table, String key, String guid, Class<T> type) {
        if (guid == null) {
            return null;
        }
        // key is joined into the where clause, so only fixed column names are passed; no row gives
        // null.
        try (Cursor cursor = getReadableDatabase().query(table, new String[]{"data"}, key + " = ?", new String[]{guid}, null, null, null)) {
            return cursor.moveToFirst() ? ApplicationLoader.getGson().fromJson(cursor.getString(0), type) : null;
        }
    }

    // ---- notifications ----

    public void saveNotification(ShowNotificationObject notification) {
        ContentValues values = new ContentValues();
        // Columns come from the object's getters; a null type stores NULL, which no type query
        // matches.
        values.put("notification_id", notification.notification_id);
        values.put("object_guid", notification.getObjectGuid());
        values.put("object_type", notification.getObjectType() != null ? notification.getObjectType().name() : null);
        // No message data gives message_id 0, the notice tied to no message.
        values.put("message_id", notification.message_data != null ? notification.message_data.message_id : 0);
        values.put("data", ApplicationLoader.getGson().toJson(notification));
        // REPLACE on notification_id, so saving the same notification again overwrites it.
        getWritableDatabase().insertWithOnConflict("notifications", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private ArrayList<ShowNotificationObject> queryNotifications(String where, String... args) {
        ArrayList<ShowNotificationObject> list = new ArrayList<>();
        // Ordered by message id, then by rowid for ties such as several notices with id 0. where
        // must be empty or start with a space.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT data FROM notifications" + where + " ORDER BY message_id, rowid", args)) {
            while (cursor.moveToNext()) {
                list.add(ApplicationLoader.getGson().fromJson(cursor.getString(0), ShowNotificationObject.class));
            }
        }
        return list;
    }

    public ArrayList<ShowNotificationObject> getNotifications() {
        return queryNotifications("");
    }

    /** The chat's notifications of messages, oldest first. */
    public ArrayList<ShowNotificationObject> getPendingNotifications(String objectGuid, ChatObject.ChatType type) {
        // message_id > 0 leaves out the notices.
        return queryNotifications(" WHERE object_guid = ? AND object_type = ? AND message_id > 0", objectGuid, type.name());
    }

    /** The chat's notices tied to no message. */
    public ArrayList<ShowNotificationObject> getStoredNotifications(String objectGuid, ChatObject.ChatType type) {
        return queryNotifications(" WHERE object_guid = ? AND object_type = ? AND message_id = 0", objectGuid, type.name());
    }

    public ShowNotificationObject getNotificationById(String notificationId) {
        ArrayList<ShowNotificationObject> list = queryNotifications(" WHERE notification_id = ?", notificationId);
        return list.isEmpty() ? null : list.get(0);
    }

    public int getNotificationCountFor(String objectGuid, ChatObject.ChatType type) {
        // Counts both the chat's message notifications and its notices.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM notifications WHERE object_guid = ? AND object_type = ?", new String[]{objectGuid, type.name()})) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    public int getNotificationCount() {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM notifications", null)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    /** The notification shows the message's new text. */
    public void updateNotificationText(String notificationId, String text) {
        // Read-modify-write through saveNotification; an unknown id changes nothing.
        ShowNotificationObject notification = getNotificationById(notificationId);
        if (notification != null) {
            notification.text = text;
            saveNotification(notification);
        }
    }

    public void deleteNotification(String notificationId) {
        getWritableDatabase().delete("notifications", "notification_id = ?", new String[]{notificationId});
    }

    /** The chat's notifications of messages from sinceMessageId up to messageId go. */
    public void removeNotificationsTo(String objectGuid, ChatObject.ChatType type, long messageId, long sinceMessageId) {
        // Both bounds are inclusive, and message_id > 0 always spares the notices. Example: since
        // 10 and messageId 20 remove ids 10 to 20; since 0 still keeps the id-0 notices.
        getWritableDatabase().delete("notifications", "object_guid = ? AND object_type = ? AND message_id > 0 AND message_id >= ? AND message_id <= ?",
                new String[]{objectGuid, type.name(), String.valueOf(sinceMessageId), String.valueOf(messageId)});
    }

    public void deleteNotificationsForChat(String objectGuid) {
        // Matches on the guid alone, so the chat's rows of every type go, notices included.
        getWritableDatabase().delete("notifications", "object_guid = ?", new String[]{objectGuid});
    }

    /** The user swiped the chat's notification away: what it showed is not shown again. */
    public void dismissNotification(String objectGuid) {
        // Same as deleteNotificationsForChat, so the chat's notices go too.
        deleteNotificationsForChat(objectGuid);
    }

    /** The user swiped all notifications away. */
    public void dismissSummaryNotification() {
        // Deletes every row of every chat, notices included.
        getWritableDatabase().delete("notifications", null, null);
    }
}
