/*
 * Serves a test's phone book under the contacts authority from an in-memory SQLite table shaped
 * after the contacts data table. install registers a fresh instance, add fills it, query answers
 * the app's reads, and shutdown closes the store, after which queries fail. Only reads are served;
 * the write methods throw.
 */
package ir.ralbefen.messenger.manager;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

/**
 * The device's contacts for a test: phone and structured-name rows in one data table, served under
 * the contacts authority.
 */
public class PhoneBook extends ContentProvider {
    /**
     * Opened in onCreate and closed by shutdown; holds name rows and phone rows, told apart by
     * mimetype.
     */
    private SQLiteDatabase db;

    /** A fresh, empty phone book installed as the device's contacts provider. */
    public static PhoneBook install() {
        // Robolectric creates the provider under this authority, so the app's content-resolver
        // queries for contacts reach this instance.
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsContract.AUTHORITY;
        return Robolectric.buildContentProvider(PhoneBook.class).create(info).get();
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, empty for each installed phone book.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE data (lookup TEXT, mimetype TEXT, data1 TEXT, data2 TEXT, data3 TEXT, data5 TEXT, display_name TEXT, account_type TEXT, contact_last_updated_timestamp INTEGER)");
        return true;
    }

    /** A contact with a given and family name and its mobile numbers. */
    public void add(String lookup, String given, String family, String... numbers) {
        // One structured-name row with the given name in data2 and the family name in data3, then
        // one phone row per number, all sharing the lookup key and the display name "given
        // family".
        ContentValues name = new ContentValues();
        name.put("lookup", lookup);
        name.put("mimetype", ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        name.put("data2", given);
        name.put("data3", family);
        name.put("display_name", given + " " + family);
        db.insert("data", null, name);
        for (String number : numbers) {
            ContentValues phone = new ContentValues();
            phone.put("lookup", lookup);
            phone.put("mimetype", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            phone.put("data1", number);
            // On a phone row data2 holds the number's type, here always mobile; the timestamp is
            // the moment the row is added.
            phone.put("data2", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
            phone.put("display_name", given + " " + family);
            phone.put("account_type", "com.google");
            phone.put("contact_last_updated_timestamp", System.currentTimeMillis());
            db.insert("data", null, phone);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        String where = selection;
        // A Phone.CONTENT_URI query sees only phone rows; the caller's selection is wrapped in
        // parentheses so an OR in it cannot reach the name rows. Other URIs read the whole table
        // with the selection as given.
        if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
            where = "mimetype = '" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'" + (selection != null ? " AND (" + selection + ")" : "");
        }
        return db.query("data", projection, where, args, null, null, sort);
    }

    /** The phone book is put away with its store. */
    @Override
    public void shutdown() {
        db.close();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }
}
