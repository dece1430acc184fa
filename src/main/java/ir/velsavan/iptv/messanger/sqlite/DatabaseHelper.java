package ir.velsavan.iptv.messanger.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.model.ChatAbsObject;
import ir.velsavan.iptv.model.ChatObject;
import ir.velsavan.iptv.model.messenger.ChannelInfoObject;
import ir.velsavan.iptv.model.messenger.GroupInfoObject;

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
        db.execSQL("CREATE TABLE group_infos (group_guid TEXT PRIMARY KEY, data TEXT NOT NULL)");
        db.execSQL("CREATE TABLE channel_infos (channel_guid TEXT PRIMARY KEY, data TEXT NOT NULL)");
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
}
