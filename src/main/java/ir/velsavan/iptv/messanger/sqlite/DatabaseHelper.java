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
import ir.velsavan.iptv.model.PhoneBookObject;
import ir.velsavan.iptv.model.messenger.UserObject2;
import ir.ralbefen.messenger.manager.ContactManager;

/**
 * The messenger's local store on SQLite. Values always go in as query arguments.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String NAME = "messenger.db";
    private static final int VERSION = 1;
    /** Stays under SQLite's limit of arguments in one statement. */
    private static final int MAX_ARGS = 500;
    private static volatile DatabaseHelper instance;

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
        db.execSQL("CREATE TABLE messages (object_guid TEXT NOT NULL, message_id INTEGER NOT NULL, PRIMARY KEY (object_guid, message_id))");
        db.execSQL("CREATE TABLE abs_objects (object_guid TEXT PRIMARY KEY, type TEXT, data TEXT NOT NULL)");
        db.execSQL("CREATE TABLE users (user_guid TEXT PRIMARY KEY, is_contact INTEGER NOT NULL DEFAULT 0, data TEXT NOT NULL)");
        db.execSQL("CREATE TABLE imported_phone_book (phone TEXT PRIMARY KEY, data TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean hasMessage(String objectGuid, long messageId) {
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
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (ChatAbsObject absObject : absObjects) {
                if (absObject == null || absObject.object_guid == null) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("object_guid", absObject.object_guid);
                values.put("type", absObject.type != null ? absObject.type.name() : null);
                values.put("data", ApplicationLoader.getGson().toJson(absObject));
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
        for (int start = 0; start < objectGuids.length; start += MAX_ARGS) {
            String[] guids = Arrays.copyOfRange(objectGuids, start, Math.min(objectGuids.length, start + MAX_ARGS));
            String[] args = new String[guids.length + 1];
            args[0] = type.name();
            System.arraycopy(guids, 0, args, 1, guids.length);
            String placeholders = String.join(",", Collections.nCopies(guids.length, "?"));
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
        UserObject2 user = ApplicationLoader.getGson().fromJson(cursor.getString(0), UserObject2.class);
        user.isContact = cursor.getInt(1) != 0;
        user.titleForUi = ContactManager.joinName(user.first_name, user.last_name);
        return user;
    }

    private ArrayList<UserObject2> queryUsers(String where, String[] args) {
        ArrayList<UserObject2> users = new ArrayList<>();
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
        if (user == null || user.user_guid == null) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        UserObject2 stored = getUser(user.user_guid);
        if (stored != null && keepStored) {
            return;
        }
        boolean contact = setContact ? isContact : stored != null && stored.isContact;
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
        putUsers(users, false, false, false);
    }

    /** No stored user is a contact any more; the users stay. */
    public void clearContacts() {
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
        return users.isEmpty() ? null : users.get(0);
    }

    /**
     * The stored users whose name, username or phone holds the text (all of them for an empty
     * text), only contacts when contactsOnly.
     */
    public ArrayList<UserObject2> loadUsers(String text, boolean contactsOnly) {
        ArrayList<UserObject2> result = new ArrayList<>();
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
        Map<String, PhoneBookObject> result = new HashMap<>();
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT phone, data FROM imported_phone_book", null)) {
            while (cursor.moveToNext()) {
                result.put(cursor.getString(0), ApplicationLoader.getGson().fromJson(cursor.getString(1), PhoneBookObject.class));
            }
        }
        return result;
    }
}
