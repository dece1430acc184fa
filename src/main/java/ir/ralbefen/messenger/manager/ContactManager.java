/*
 * Keeps the user's contacts in step across the device address book, the messenger server and the
 * local database, and shapes them for contact screens. startImport drives the sync. It first pages
 * the server contact list into the database with fetchAllContacts. It can then diff the device
 * phone book against the entries stored as imported and upload the changes in batches, each
 * followed by a SyncStep that pulls incremental updates through syncContacts. These steps share
 * progress through MessengerPreferences keys such as contactState, getContactStartId and
 * getContactHasContinue, so an interrupted fetch resumes and a stale state restarts the import.
 * Several read methods build sorted or letter-sectioned lists on the io scheduler and deliver them
 * on the main thread, and member-page methods turn paged group and channel API calls into
 * MembersPage results.
 */
package ir.ralbefen.messenger.manager;

import android.Manifest;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

import ir.jallavan.messenger.LocaleHelper;
import ir.jallavan.messenger.NotificationCenter;
import ir.jallavan.rghapp.messenger.objects.ChatListItem;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;
import ir.velsavan.iptv.model.ChatObject;
import ir.velsavan.iptv.model.Contact;
import ir.velsavan.iptv.model.GetContactInput;
import ir.velsavan.iptv.model.GetContactOutput;
import ir.velsavan.iptv.model.GetContactUpdateInput;
import ir.velsavan.iptv.model.GetContactUpdateOutput;
import ir.velsavan.iptv.model.GetMessagesUpdateOutput;
import ir.velsavan.iptv.model.GetUserInfoInput;
import ir.velsavan.iptv.model.ImportAddressBookInput;
import ir.velsavan.iptv.model.ImportAddressBookOutput;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.PhoneBookObject;
import ir.velsavan.iptv.model.messenger.AddAddressBookInput;
import ir.velsavan.iptv.model.messenger.AddAddressBookOutput;
import ir.velsavan.iptv.model.messenger.DeleteContactInput;
import ir.velsavan.iptv.model.messenger.DeleteContactOutput;
import ir.velsavan.iptv.model.messenger.GetChannelAdminMembersInput;
import ir.velsavan.iptv.model.messenger.GetChannelMembersInput;
import ir.velsavan.iptv.model.messenger.GetContactsLastOnlineInput;
import ir.velsavan.iptv.model.messenger.GetContactsLastOnlineOutput;
import ir.velsavan.iptv.model.messenger.GetGroupAdminsInput;
import ir.velsavan.iptv.model.messenger.GetGroupMembersInput;
import ir.velsavan.iptv.model.messenger.GetGroupMentionListInput;
import ir.velsavan.iptv.model.messenger.InChatMember;
import ir.velsavan.iptv.model.messenger.UserObject2;
import ir.velsavan.iptv.logging.AppLogger;
import ir.velsavan.iptv.tracking.phone.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.jallavan.messenger.Utilities;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Singleton reached through getInstance. Building an instance schedules registration of a
 * device-contacts content observer.
 */
public class ContactManager {

    /**
     * volatile lets getInstance's unlocked first read see a fully constructed instance.
     */
    private static volatile ContactManager instance = null;

    /**
     * Fingerprint from computeContactHash. It is empty until the observer is registered with
     * permission, and startImport replaces it when a full diff finds nothing to upload.
     */
    public String contactHash = "";

    /**
     * Largest upload batch in startImport. For example, 250 changed entries go up as batches of
     * 100, 100 and 50.
     */
    int batchSize = 100;

    /**
     * Set true when startImport begins. It is set false when the pipeline emits, fails or
     * completes, or when stopImport runs.
     */
    public boolean importing = false;
    /**
     * SyncCheckFunction compares the time elapsed since lastContactUpdateTime against this gap.
     * Forced sync steps ignore it.
     */
    int syncIntervalMs = 1000 * 60;  //1 min
    /**
     * Guards reads of syncPaused in ContactObserver.onChange.
     */
    private final Object lock = new Object();

    /**
     * While true, ContactObserver drops change notifications. It is read only while holding lock.
     */
    private boolean syncPaused;

    /**
     * Fingerprint taken at the start of a full diff in startImport. It is persisted as
     * lastImportedContactHash only when that diff finds no changed entries.
     */
    private String lastImportHash;
    /**
     * Read by position: readPhoneBook takes the lookup key at index 0, the number at 1 and the
     * type at 2. hasContactsPermission reuses it for its probe query.
     */
    private String[] phoneProjection = new String[] {
            ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.TYPE,
            ContactsContract.CommonDataKinds.Phone.LABEL
    };


    /**
     * Subscription of the current import pipeline. isImportRunning and startImport test it to tell
     * whether an import is still live.
     */
    private DisposableObserver<Integer> importDisposable;

    /**
     * Read by position in readPhoneBook's name query: lookup key, given name (DATA2), family name
     * (DATA3), display name, then middle name (DATA5) at index 4.
     */
    private String[] nameProjection = new String[] {
            ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY,
            ContactsContract.CommonDataKinds.Phone.DATA2,
            ContactsContract.CommonDataKinds.Phone.DATA3,
            ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.DATA5
    };

    /**
     * Observer registration is posted to Utilities.globalQueue, so it runs after the constructor
     * returns. contactHash can still be empty right after getInstance.
     */
    public ContactManager() {

        Utilities.globalQueue.post(() -> {
            initContactObserver();
        });
    }

    /**
     * On API 23 and later this is the runtime READ_CONTACTS check. Earlier versions grant
     * permissions at install, so the method probes with a phone query instead. A null cursor or
     * zero rows reports false, while a query that throws is logged and falls through to true.
     */
    private boolean hasContactsPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ApplicationLoader.applicationContext.checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        } else {
            Cursor cursor = null;
            try {
                ContentResolver cr = ApplicationLoader.applicationContext.getContentResolver();
                cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phoneProjection, null, null, null);
                if (cursor == null) return false;
                if (cursor.getCount() == 0) return false;
            } catch (Throwable e) {
                AppLogger.logException(e);
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        AppLogger.logException(e);
                    }
                }
            }
        }
        return true;
    }

    /**
     * Uploads one batch of phone book entries and emits a single 1. The entries are saved as
     * imported, and the returned chat updates applied, only after the request succeeds. A failed
     * request skips both and passes its error to startImport's onError.
     */
    final Observable<Integer> importAddressBook(final List<PhoneBookObject> itemsContacts) {

        ImportAddressBookInput input = new ImportAddressBookInput();
        input.address_book_items = itemsContacts;
        return MessengerApi.getInstance().importAddressBookItems(input).flatMap(new Function<MessangerOutput<ImportAddressBookOutput>, Observable<Integer>>() {
            @Override
            public Observable<Integer> apply(MessangerOutput<ImportAddressBookOutput> output) throws Exception {
                // This save is what getImportedPhoneBook returns to later diffs in startImport.
                DatabaseHelper.getInstance().saveImportedPhoneBook(itemsContacts);
                ChatManager.getInstance().applyChatUpdates(output.data.chat_updates);

                return Observable.just(1);
            }
        });

    }

    /**
     * Wraps the batch in a PhoneBookBatchStep so startImport can chain it with compose. The upload
     * starts only when the previous step emits.
     */
    private ObservableTransformer<Integer, Integer> importBatch(List<PhoneBookObject> batch) {
        return new PhoneBookBatchStep(this, batch);
    }

    /**
     * Returns true for null or empty text, and for text containing more than three ASCII digits
     * anywhere; the scan stops at the fourth digit. For example, "Desk 1234" gives true and "Room
     * 12" gives false. readDeviceContacts uses it to keep digit-heavy display names whole and to
     * reject such given or family names in its overlap test.
     */
    private boolean isInvalidNumber(String key) {
        if (TextUtils.isEmpty(key)) return true;

        int count = 0;
        int n = key.length();
        for (int i = 0; i < n; i++) {
            char ch = key.charAt(i);
            if (ch >= '0' && ch <= '9') {
                count++;
                if (count > 3) return true;
            }
        }
        return false;
    }

    /**
     * Registers the observer and takes the first contactHash, but only with contacts permission.
     * Any throwable is swallowed without logging.
     */
    private void initContactObserver() {

        try {
            if (hasContactsPermission()) {
                // notifyForDescendants is true, so a change to any single contact URI under
                // Contacts.CONTENT_URI also reaches the observer.
                ApplicationLoader.applicationContext.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, new ContactObserver());
                contactHash = computeContactHash();
            }
        } catch (Throwable e) {

        }

    }

    /**
     * Builds device contacts keyed by raw lookup key in two queries. The first reads phone rows,
     * grouping numbers per contact and skipping numbers whose short form was already claimed. The
     * second reads structured-name rows for the collected keys to refine names. Without permission
     * it returns an empty map. When anything throws, the catch clears the map and the result is
     * empty as well.
     */
    private HashMap<String, Contact> readDeviceContacts() {
        if (!hasContactsPermission()) {
            return new HashMap<>();
        }
        HashMap<String, Contact> phoneBook = null;

        // Indexes into projection below; they must follow its column order.
        final int COL_LOOKUP = 0;
        final int COL_NUMBER = 1;
        final int COL_TYPE = 2;
        final int COL_LABEL = 3;
        final int COL_NAME = 4;
        final int COL_ACCOUNT_TYPE = 5;

        Cursor cursor = null;
        // contact_id counter. It becomes 1 once the cursor opens, so ids run 1, 2, 3 in cursor
        // order over newly created contacts.
        int i = 0;
        String[] projection = new String[]{
                ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY,
                ContactsContract.CommonDataKinds.Phone.NUMBER, // index 1
                ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.CommonDataKinds.Phone.LABEL,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.RawContacts.ACCOUNT_TYPE
        };
        String[] structuredNameProjection = new String[]{
                ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY,
                ContactsContract.CommonDataKinds.Phone.DATA2,
                ContactsContract.CommonDataKinds.Phone.DATA3,
                ContactsContract.CommonDataKinds.Phone.DATA5
        };
        try {
            // Reused buffer for SQL-escaping lookup keys.
            StringBuilder ids = new StringBuilder();
            ContentResolver cr = ApplicationLoader.applicationContext.getContentResolver();
            // Maps each short phone to the contact that claimed it first, so a number stored under
            // several contacts is attached only once.
            HashMap<String, Contact> phoneBookByShortPhones = new HashMap<>();
            // Distinct, quoted lookup keys for the IN clause of the name query.
            ArrayList<String> keys = new ArrayList<>();

            // First pass: one row per phone number, with lookup key, number, type, label, display
            // name and account type.
            cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null);
            if (cursor != null) {
                int count = cursor.getCount();
                i = 1;
                if (count > 0) {
                    // phoneBook stays null when there are no rows. The loop then does nothing, and
                    // the null becomes an empty map at the end.
                    phoneBook = new HashMap<>(count);
                }

                while (cursor.moveToNext()) {
                    String number = cursor.getString(COL_NUMBER);
                    String provider = cursor.getString(COL_ACCOUNT_TYPE);
                    if (provider == null) provider = "";
                    // True unless the account type starts with ".sim". A missing type becomes ""
                    // first, so it counts as good.
                    boolean isGoodProvider = provider.indexOf(".sim") != 0;
                    if (TextUtils.isEmpty(number)) {
                        continue;
                    }

                    // Rows whose number normalizes to nothing are dropped, so later steps see only
                    // non-empty numbers.
                    number = PhoneNumberUtils.normalize(number, true);
                    if (TextUtils.isEmpty(number)) {
                        continue;
                    }

                    // Strip "+", leading zeros and the 98 country code
                    String shortPhone = number;
                    // Example: "00981234567890" loses both zeros and then 98, leaving
                    // "1234567890". "+981234567890" reaches the same value by losing the plus and
                    // then 98.
                    if (shortPhone.startsWith("+")) {
                        shortPhone = shortPhone.substring(1);
                    }
                    if (shortPhone.startsWith("0")) {
                        shortPhone = shortPhone.substring(1);
                    }
                    if (shortPhone.startsWith("0")) {
                        shortPhone = shortPhone.substring(1);
                    }
                    if (shortPhone.startsWith("98")) {
                        shortPhone = shortPhone.substring(2);
                    }

                    // The escaped copy goes into keys for SQL, while the raw key stays the
                    // phoneBook map key.
                    String key = cursor.getString(COL_LOOKUP);
                    ids.setLength(0);
                    DatabaseUtils.appendEscapedSQLString(ids, key);
                    String source = ids.toString();
                    // An already claimed short phone marks this row as a duplicate number, so it
                    // is skipped. One exception: if the claiming contact's provider is not good
                    // and differs from this row's provider, the contact takes this row's lookup
                    // key, provider and goodness, and its quoted key is swapped in the IN list.
                    Contact phoneBookContact = phoneBookByShortPhones.get(shortPhone);
                    if (phoneBookContact != null) {
                        if (!phoneBookContact.isGoodProvider && !provider.equals(phoneBookContact.provider)) {
                            ids.setLength(0);
                            DatabaseUtils.appendEscapedSQLString(ids, phoneBookContact.key);
                            keys.remove(ids.toString());
                            keys.add(source);
                            phoneBookContact.key = key;
                            phoneBookContact.isGoodProvider = isGoodProvider;
                            phoneBookContact.provider = provider;
                        }
                        continue;
                    } else {
                        // keys is a list, so contains keeps the IN clause free of repeats at a
                        // linear cost per row.
                        if (!keys.contains(source)) {
                            keys.add(source);
                        }
                    }

                    int type = cursor.getInt(COL_TYPE);

                    // Several phone rows share one lookup key. Only the first row creates the
                    // Contact and sets its fallback name, provider and id.
                    Contact contact = phoneBook.get(key);
                    if (contact == null) {
                        contact = new Contact();

                        String name = cursor.getString(COL_NAME);
                        name = name == null ? "" : name.trim();
                        // Fallback name from the display name, split at the last space: "Alpha
                        // Beta Gamma" gives first "Alpha Beta" and last "Gamma". Empty names, and
                        // names with more than three digits, stay whole as the first name. The
                        // name query below may replace both parts.
                        if (isInvalidNumber(name)) {
                            contact.first_name = name;
                            contact.last_name = "";
                        } else {
                            int lastSpace = name.lastIndexOf(' ');
                            if (lastSpace != -1) {
                                contact.first_name = name.substring(0, lastSpace).trim();
                                contact.last_name = name.substring(lastSpace + 1, name.length()).trim();
                            } else {
                                contact.first_name = name;
                                contact.last_name = "";
                            }
                        }
                        contact.provider = provider;
                        contact.isGoodProvider = isGoodProvider;
                        contact.key = key;
                        contact.contact_id = i;
                        phoneBook.put(key, contact);
                        i++;
                    }

                    AppLogger.log("phones", shortPhone);
                    // shortPhones, phones, phoneDeleted and phoneTypes each gain one entry per
                    // accepted row, so index i in every list refers to the same number.
                    contact.shortPhones.add(shortPhone);
                    contact.phones.add(number);
                    contact.phoneDeleted.add(0);
                    // A custom type uses the row's custom label and falls back to the mobile label
                    // when that label is missing.
                    if (type == ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM) {
                        String custom = cursor.getString(COL_LABEL);
                        contact.phoneTypes.add(custom != null ? custom : LocaleHelper.getStringFor("PhoneMobile", R.string.PhoneMobile));
                    } else if (type == ContactsContract.CommonDataKinds.Phone.TYPE_HOME) {
                        contact.phoneTypes.add(LocaleHelper.getStringFor("PhoneHome", R.string.PhoneHome));
                    } else if (type == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) {
                        contact.phoneTypes.add(LocaleHelper.getStringFor("PhoneMobile", R.string.PhoneMobile));
                    } else if (type == ContactsContract.CommonDataKinds.Phone.TYPE_WORK) {
                        contact.phoneTypes.add(LocaleHelper.getStringFor("PhoneWork", R.string.PhoneWork));
                    } else if (type == ContactsContract.CommonDataKinds.Phone.TYPE_MAIN) {
                        contact.phoneTypes.add(LocaleHelper.getStringFor("PhoneMain", R.string.PhoneMain));
                    } else {
                        contact.phoneTypes.add(LocaleHelper.getStringFor("PhoneOther", R.string.PhoneOther));
                    }
                    // Claimed only after the contact is filled, so later rows with this short
                    // phone go to the duplicate branch above.
                    phoneBookByShortPhones.put(shortPhone, contact);
                }
                try {
                    cursor.close();
                } catch (Exception e) {
                }
                // Nulling the closed cursor keeps the finally block from closing it again.
                cursor = null;
            }

            // The keys already carry their quotes, so joining them with commas gives a list such
            // as 'k1','k2' for the IN clause.
            String joinedIds = TextUtils.join(",", keys);

            // Second pass: only structured-name data rows of the collected contacts, with given,
            // family and middle names read by position.
            cursor = cr.query(ContactsContract.Data.CONTENT_URI, structuredNameProjection,
                    ContactsContract.Contacts.LOOKUP_KEY + " IN (" + joinedIds + ")"
                            + " AND " + ContactsContract.CommonDataKinds.Phone.MIMETYPE + " = '" +
                            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "'",
                    null,
                    null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String key = cursor.getString(0);
                    String given = cursor.getString(1);
                    String family = cursor.getString(2);
                    String middle = cursor.getString(3);
                    Contact contact = phoneBook.get(key);

                    // namesFilled lets the first name row for a contact decide; later rows with
                    // the same key are ignored.
                    if ((contact != null) && !contact.namesFilled) {

                        // Good-provider contacts take the structured name outright; a null part
                        // becomes "" and the middle name is appended to the given name.
                        if (contact.isGoodProvider) {
                            if (given != null) {
                                contact.first_name = given;
                            } else {
                                contact.first_name = "";
                            }
                            if (family != null) {
                                contact.last_name = family;
                            } else {
                                contact.last_name = "";
                            }
                            if (!TextUtils.isEmpty(middle)) {
                                if (!TextUtils.isEmpty(contact.first_name)) {
                                    contact.first_name += " " + middle;
                                } else {
                                    contact.first_name = middle;
                                }
                            }
                        } else {
                            // Other contacts keep the display-name split unless the structured
                            // name overlaps it. The given name must be non-empty with at most
                            // three digits and contained in the first name, or contain it; the
                            // family name is tested the same way. For example, first name "Alpha
                            // Beta" with given name "Alpha" triggers the replacement.
                            if ((!isInvalidNumber(given) && (contact.first_name.contains(given) || given.contains(contact.first_name)))
                                    || (!isInvalidNumber(family) && (contact.last_name.contains(family) || family.contains(contact.last_name)))) {
                                if (given != null) {
                                    contact.first_name = given;
                                } else {
                                    contact.first_name = "";
                                }
                                if (!TextUtils.isEmpty(middle)) {
                                    if (!TextUtils.isEmpty(contact.first_name)) {
                                        contact.first_name += " " + middle;
                                    } else {
                                        contact.first_name = middle;
                                    }
                                }
                                if (family != null) {
                                    contact.last_name = family;
                                } else {
                                    contact.last_name = "";
                                }
                            }
                        }

                        // Set even when the overlap test fails, so each contact is judged against
                        // its first name row only.
                        contact.namesFilled = true;
                    }
                }
                try {
                    cursor.close();
                } catch (Exception e2) {
                }
                cursor = null;
            }
        } catch (Throwable e) {
            // A failure clears the partial results, so callers get an empty map rather than
            // half-read data.
            AppLogger.logException(e);
            if (phoneBook != null) {
                phoneBook.clear();
            }
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                    cursor = null;
                } catch (Exception e2) {
                    AppLogger.logException(e2);
                }
            }
        }
        if (phoneBook == null) {
            phoneBook = new HashMap<>();
        }
        return phoneBook;

    }

    /**
     * Keeps only ASCII digits, plus '+' when allowPlus is set. Walking backwards lets deleteCharAt
     * remove characters without shifting the ones not yet visited. For example, "+98 (12) 3-4"
     * gives "981234", or "+981234" with allowPlus. Null input returns null.
     */
    public static String normalizePhoneNumber(String number, boolean allowPlus) {
        if (number == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(number);
        String okChars = "0123456789";
        if (allowPlus)
            okChars += "+";
        for (int i = sb.length() - 1; i >= 0; --i) {
            if (!okChars.contains(sb.substring(i, i + 1)))
                sb.deleteCharAt(i);
        }
        return sb.toString();
    }

    /**
     * Trims both parts and joins them with one space, dropping a part that is null or blank. ("
     * Alpha ", null) gives "Alpha", (null, "Beta") gives "Beta", and two blanks give "".
     */
    public static String joinName(String firstName, String lastName) {
        firstName = firstName == null ? null : firstName.trim();
        lastName = lastName == null ? null : lastName.trim();

        StringBuilder fullName = new StringBuilder(
                (firstName == null ? 0 : firstName.length()) + (lastName == null ? 0 : lastName.length()) + 1);
        if (firstName != null && firstName.length() > 0) {
            fullName.append(firstName);
            if (lastName != null && lastName.length() > 0) {
                fullName.append(" ");
                fullName.append(lastName);
            }
        } else if (lastName != null && lastName.length() > 0) {
            fullName.append(lastName);
        }
        return fullName.toString();
    }

    /**
     * Wraps a SyncStep; a forced step syncs whatever the time since the last sync.
     */
    private ObservableTransformer<Integer, Integer> syncTransformer(boolean forced) {
        return new SyncStep(this, forced);
    }

    /**
     * Incremental contact update from the stored contactState. Without a state there is nothing to
     * diff from, so it emits 1 and sends no request. Every response stamps lastContactUpdateTime
     * before its status is checked, and that stamp throttles later SyncSteps.
     */
    final Observable<Integer> syncContacts(final boolean isForced) {
        String contactState = MessengerPreferences.getInstance().getStringForKey(MessengerPreferences.Key.contactState, null);
        if (contactState == null)
            return Observable.just(1);

        GetContactUpdateInput input = new GetContactUpdateInput();
        input.state = contactState;

        return MessengerApi.getInstance().getContactUpdates(input)
                .flatMap(new Function<MessangerOutput<GetContactUpdateOutput>, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> apply(MessangerOutput<GetContactUpdateOutput> output) throws Exception {

                        MessengerPreferences.getInstance().putLongForKey(MessengerPreferences.Key.lastContactUpdateTime, System.currentTimeMillis());

                        // OK writes the deleted users and the new or changed users to the database
                        // with different final flags, and advances contactState to new_state.
                        // Contact screens are notified only when either list is non-empty.
                        if (output.data.status == GetContactUpdateOutput.Status.OK) {
                            DatabaseHelper.getInstance().putUsers(output.data.deleted_users, false, true, false);
                            DatabaseHelper.getInstance().putUsers(output.data.users, false, true, true);

                            MessengerPreferences.getInstance().putStringForKey(MessengerPreferences.Key.contactState, output.data.new_state);

                            if (output.data.deleted_users.size() > 0 || output.data.users.size() > 0) {
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.contactsUpdated);
                            }
                        }
                        // OldState resets the full-fetch bookkeeping so fetchAllContacts restarts
                        // from the first page, and clears contactState. It then throws
                        // OldStateException, which startImport's onError catches to run the import
                        // again.
                        if (output.data.status == GetContactUpdateOutput.Status.OldState) {
                            MessengerPreferences.getInstance().putBooleanForKey(MessengerPreferences.Key.isoneTimeGetAllContacts, false);
                            MessengerPreferences.getInstance().putStringForKey(MessengerPreferences.Key.contactState, null);
                            MessengerPreferences.getInstance().putBooleanForKey(MessengerPreferences.Key.getContactHasContinue, true);
                            MessengerPreferences.getInstance().putStringForKey(MessengerPreferences.Key.getContactStartId, null);
                            throw new GetMessagesUpdateOutput.OldStateException();
                        } else {
                            return Observable.just(1);
                        }
                    }
                });
    }

    /**
     * Pages the whole server contact list into the database. Each request starts from the stored
     * getContactStartId. When more pages follow, it saves next_start_id and recurses, so an
     * interrupted run resumes where it stopped. Once getContactHasContinue is false, later calls
     * emit 1 and send no request until syncContacts resets it.
     */
    private Observable<Integer> fetchAllContacts() {
        boolean hasContinue = MessengerPreferences.getInstance().getBooleanForKey(MessengerPreferences.Key.getContactHasContinue, true);
        if (!hasContinue)
            return Observable.just(1);

        GetContactInput input = new GetContactInput();
        // Read start_id from MessengerPreferences
        input.start_id = MessengerPreferences.getInstance().getStringForKey(MessengerPreferences.Key.getContactStartId, null);

        return MessengerApi.getInstance().getContacts(input).flatMap(new Function<MessangerOutput<GetContactOutput>, Observable<Integer>>() {
            @Override
            public Observable<Integer> apply(MessangerOutput<GetContactOutput> output) throws Exception {
                // A null start id marks the first page. Local contacts are cleared before it is
                // stored, and its state becomes contactState for later incremental syncs.
                if (input.start_id == null) {
                    DatabaseHelper.getInstance().clearContacts();
                }

                DatabaseHelper.getInstance().putUsers(output.data.users, false, true, true);

                if (input.start_id == null) {
                    MessengerPreferences.getInstance().putStringForKey(MessengerPreferences.Key.contactState, output.data.state);
                }
                if (output.data.users.size() > 0) {
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.contactsUpdated);
                }

                // The recursive call reads the start id just saved, so the pages chain one after
                // another within this same stream.
                if (output.data.has_continue) {
                    MessengerPreferences.getInstance().putStringForKey(MessengerPreferences.Key.getContactStartId, output.data.next_start_id);
                    return fetchAllContacts();
                } else {
                    // Last page: the full fetch is marked done, so later imports go straight to
                    // syncing.
                    MessengerPreferences.getInstance().putBooleanForKey(MessengerPreferences.Key.isoneTimeGetAllContacts, true);
                    MessengerPreferences.getInstance().putBooleanForKey(MessengerPreferences.Key.getContactHasContinue, false);
                    return Observable.just(1);
                }
            }
        });
    }


    /**
     * Double-checked locking. The unlocked read is fast once the instance is set, and the second
     * read inside the lock stops two threads from both constructing one.
     */
    public static ContactManager getInstance() {
        ContactManager localInstance = instance;
        if (localInstance == null) {
            synchronized (ContactManager.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new ContactManager();
                }
            }
        }
        return localInstance;
    }

    /**
     * Loads server contacts from the database on io and sorts them by titleForUi with
     * case-sensitive String ordering. It emits one UserList on the main thread.
     */
    public Observable<UserList> getSortedUsers() {
        return Observable.just(1)
                .observeOn(Schedulers.io())
                .flatMap(new Function<Integer, Observable<UserList>>() {
            @Override
            public Observable<UserList> apply(Integer integer) throws Exception {
                {
                    ArrayList<UserObject2> users = DatabaseHelper.getInstance().getContacts();
                    Collections.sort(users, new Comparator<UserObject2>() {
                        @Override
                        public int compare(UserObject2 userObject2, UserObject2 t1) {
                            return userObject2.titleForUi.compareTo(t1.titleForUi);
                        }
                    });

                    UserList userList = new UserList();
                    userList.users = users;

                    if (importDisposable != null && !importDisposable.isDisposed()) {
                    }

                    return Observable.just(userList);
                }
            }
        })
                .observeOn(AndroidSchedulers.mainThread());

    }


    /**
     * Synchronous database lookup on the calling thread.
     */
    public UserObject2 findUser(String guid){
        return DatabaseHelper.getInstance().getUser(guid);
    }

    /**
     * Fetches a user's profile and chat. An empty guid is sent as null. For a null or empty guid,
     * a returned user is also stored as the app's own user. The result uses ChatManager's cached
     * chat-list entry after updateChat, or a new ChatListItem built from the response chat when
     * nothing is cached.
     */
    public Observable<ChatManager.ChatResult> fetchUserInfo(String userGuid) {

        GetUserInfoInput input = new GetUserInfoInput();
        input.user_guid = userGuid;
        if (userGuid != null && userGuid.isEmpty()) {
            input.user_guid = null;
        }
        return MessengerApi.getInstance().getUserInfo(input)
                .flatMap( output-> {

                    if ((userGuid == null || userGuid.isEmpty()) && output.data.user != null) {
                        AppPreferences.getInstance().setUser(output.data.user);
                    }

                    ChatManager.ChatResult chatResult = new ChatManager.ChatResult();
                    // This reads output.data.user without a check, so a response without a user
                    // fails the stream here. The fields below are set on that same object before
                    // it is saved.
                    chatResult.objectGuid = output.data.user.user_guid;
                    chatResult.type = ChatObject.ChatType.User;
                    chatResult.user = output.data.user;
                    chatResult.user.count_common_groups = output.data.count_common_groups;
                    chatResult.user.isContact = output.data.is_in_contact;
                    chatResult.user.can_receive_call = output.data.can_receive_call;
                    chatResult.user.can_video_call = output.data.can_video_call;

                    DatabaseHelper.getInstance().saveUser(output.data.user, false, false, false);

                    ChatManager.getInstance().updateChat(output.data.chat, output.data.timestamp, true);
                    chatResult.dialog = ChatManager.getInstance().chatsByGuid.get(output.data.user.user_guid );
                    if (chatResult.dialog == null){
                        chatResult.dialog = new ChatListItem();
                        chatResult.dialog.chat = output.data.chat ;
                        chatResult.dialog.updateDisplay();
                    }

                    // The current time in milliseconds, so each call produces a fresh value.
                    chatResult.dialogId = System.currentTimeMillis();

                    return Observable.just(chatResult);
                });

    }

    /**
     * Starts the import pipeline unless one is live; isForce disposes a live one first.
     * isCompletelyRefreshShowDialog chooses between a full device-versus-imported diff with batch
     * uploads and a plain incremental sync; both run after fetchAllContacts.
     * contactImportStateChanged is posted at the start, and again when the pipeline emits or fails
     * with anything other than OldStateException.
     */
    public void startImport(boolean isForce, boolean isCompletelyRefreshShowDialog) {
        if (isForce && importDisposable != null) {
            importDisposable.dispose();
            importDisposable = null;
        }
        if (importDisposable != null && !importDisposable.isDisposed()) {
            return;
        }
        importing = true;
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.contactImportStateChanged);

        // A single value moved to io, so fetchAllContacts and the phone book reads run off the
        // main thread.
        importDisposable = Observable.just(1)
                .observeOn(Schedulers.io())
                .flatMap(new Function<Integer, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> apply(Integer t) throws Exception {
                        return fetchAllContacts();
                    }
                }).flatMap(new Function<Integer, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> apply(Integer integer) throws Exception {

                        if (isCompletelyRefreshShowDialog) {
                            // Device entries are keyed by digits-only number. An entry counts as
                            // changed when it doesn't equal the stored entry under its phone
                            // value, which includes having none stored, because equals(null) is
                            // false.
                            HashMap<String, PhoneBookObject> deviceContacts = readPhoneBook();
                            lastImportHash = computeContactHash();
                            Map<String, PhoneBookObject> localContacts = DatabaseHelper.getInstance().getImportedPhoneBook();

                            ArrayList<PhoneBookObject> changedContacts = new ArrayList<>();
                            for (PhoneBookObject contact : deviceContacts.values()) {
                                if (!contact.equals(localContacts.get(contact.phone))) {
                                    changedContacts.add(contact);
                                }
                            }

                            int changedCount = changedContacts.size();
                            Observable<Integer> chain = Observable.just(1);
                            if (changedCount > 0) {
                                // Each upload is followed by a SyncStep, and only the step after
                                // the last batch is forced. For 250 changes the batches are
                                // [0,100), [100,200) and [200,250), and only end == 250 forces a
                                // sync. subList returns views backed by changedContacts, so that
                                // list must not change while the chain runs.
                                for (int start = 0; start < changedCount; start += batchSize) {
                                    int end = Math.min(start + batchSize, changedCount);
                                    List<PhoneBookObject> batch = changedContacts.subList(start, end);
                                    chain = chain
                                            .compose(importBatch(batch))
                                            .compose(syncTransformer(end == changedCount));
                                }
                            } else {

                                // Nothing to upload. The import is marked complete and the hash
                                // recorded at once, while the chain is being built and before its
                                // sync step runs.
                                MessengerPreferences.getInstance().putBooleanForKey(MessengerPreferences.Key.isOnTimeImportAllContact, true);
                                MessengerPreferences.getInstance().putStringForKey(MessengerPreferences.Key.lastImportedContactHash, lastImportHash);
                                contactHash = lastImportHash;

                                chain = chain.compose(syncTransformer(false));
                                MessengerPreferences.getInstance().putBooleanForKey(MessengerPreferences.Key.contactChanged, false);
                            }
                            return chain;
                        } else {
                            // Without the full refresh, only the throttled incremental sync runs.
                            return Observable.just(1).compose(syncTransformer(false));
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Integer>() {
                    @Override
                    public void onComplete() {
                        importing = false;
                        importDisposable.dispose();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A stale sync state restarts the import with the same refresh choice.
                        // isForce false is enough because this subscription was just disposed.
                        if (e instanceof GetMessagesUpdateOutput.OldStateException) {
                            importDisposable.dispose();
                            startImport(false, isCompletelyRefreshShowDialog);
                        } else {
                            AppLogger.logException(e);
                            importing = false;
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.contactImportStateChanged);
                            importDisposable.dispose();
                        }
                    }

                    @Override
                    public void onNext(Integer integer) {
                        AppLogger.log("ImportContart","ImportContactDone");
                        importing = false;
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.contactImportStateChanged);
                        importDisposable.dispose();
                    }
                });

    }

    /**
     * Based on the subscription, not on the importing flag.
     */
    public boolean isImportRunning() {
        return importDisposable != null && !importDisposable.isDisposed();
    }

    // Stop an in-progress import and reset state
    public void stopImport() {
        // stopImport posts no contactImportStateChanged of its own.
        if (importDisposable != null) {
            importDisposable.dispose();
        }
        importing = false;
    }


    /**
     * Change fingerprint. On API 18 and later it joins the number and last-updated timestamp of up
     * to five phone rows, most recently updated first; the limit sits in the sort clause and the
     * counter also stops at five. Older APIs give "". A caught exception returns whatever was
     * appended before it.
     */
    public String computeContactHash() {
        Cursor cursor = null;
        if (Build.VERSION.SDK_INT >= 18) {
            StringBuilder stringBuilder = new StringBuilder();
            try {
                ContentResolver cr = ApplicationLoader.applicationContext.getContentResolver();
                HashMap<String, Contact> phoneBookByShortPhones = new HashMap<>();
                ArrayList<String> ids = new ArrayList<>();

                // A null projection reads every column, and the sort string orders by last update,
                // newest first, followed by the row limit.
                cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null,"contact_last_updated_timestamp Desc Limit 5");
                AppLogger.log("contactRead", "2");

                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        int counter = 0;
                        while (cursor.moveToNext()) {
                            if (counter < 5) {
                                counter++;
                            } else {
                                break;
                            }
                            // Column positions are resolved by name because the projection is
                            // null.
                            stringBuilder.append(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
                            stringBuilder.append(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_LAST_UPDATED_TIMESTAMP)));
                        }
                    }
                    try {
                        cursor.close();
                    } catch (Exception ignore) {
                    }
                }
            } catch (Exception ignore) {
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception ignore) {
                    }
                }
            }
            return stringBuilder.toString();
        } else {
            return "";
        }
    }

    /**
     * Reads the device phone book for upload. Numbers are grouped per lookup key, keeping the
     * first occurrence of each exact number string; names then come from structured-name rows. The
     * result holds one PhoneBookObject per number, keyed by its digits-only form, so two spellings
     * of one number collapse into whichever is written last. A failure yields an empty map.
     */
    public HashMap<String, PhoneBookObject> readPhoneBook() {
        Cursor cursor = null;
        HashMap<String, PhoneEntry> phonebookMap = new HashMap<>();
        try {
            ContentResolver cr = ApplicationLoader.applicationContext.getContentResolver();
            HashMap<String, PhoneEntry> phoneBookByShortPhones = new HashMap<>();
            ArrayList<String> ids = new ArrayList<>();

            cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phoneProjection, null, null, null);
            AppLogger.log("contactRead", "2");
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        String number = cursor.getString(1);

                        if (TextUtils.isEmpty(number)) {
                            continue;
                        }
                        if (TextUtils.isEmpty(number)) {
                            continue;
                        }
                        // This duplicate test uses the raw string, so the same digits written with
                        // different spacing are both kept at this stage.
                        if (phoneBookByShortPhones.containsKey(number)) {
                            continue;
                        }

                        String key = cursor.getString(0); // ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY
                        // String.valueOf turns a null key into "null" before quoting, so the IN
                        // list holds no bare null.
                        String keyWithQuote = DatabaseUtils.sqlEscapeString(String.valueOf(key));
                        if (!ids.contains(keyWithQuote)) {
                            ids.add(keyWithQuote);
                        }
                        int type = cursor.getInt(2);

                        PhoneEntry phoneEntry = phonebookMap.get(key);
                        if (phoneEntry == null) {
                            phoneEntry = new PhoneEntry();
                            phoneEntry.firstName = "";
                            phoneEntry.lastName = "";

                            phonebookMap.put(key, phoneEntry);
                        }
                        phoneEntry.phones.add(number);
                        phoneBookByShortPhones.put(number, phoneEntry);
                    }
                }
                try {
                    cursor.close();
                } catch (Exception e) {
                }
                cursor = null;
            }

            AppLogger.log("contactRead", "3");
            String joinedIds = TextUtils.join(",", ids);

            cursor = cr.query(ContactsContract.Data.CONTENT_URI,
                    nameProjection,
                    ContactsContract.Contacts.LOOKUP_KEY + " IN (" + joinedIds + ")"
                            + " AND " + ContactsContract.CommonDataKinds.Phone.MIMETYPE + " = '" + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "'",
                    null, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String key = cursor.getString(0);
                    String given = cursor.getString(1);
                    String family = cursor.getString(2);
                    String display = cursor.getString(3);
                    String middle = cursor.getString(4);

                    PhoneEntry phoneEntry = phonebookMap.get(key);
                    // Names are filled once, from the first name row of a contact whose names are
                    // still empty. The middle name joins the given name, and the display name is
                    // used when both parts end up empty.
                    if (phoneEntry != null && TextUtils.isEmpty(phoneEntry.firstName) && TextUtils.isEmpty(phoneEntry.lastName)) {
                        phoneEntry.firstName = given;
                        phoneEntry.lastName = family;

                        if (phoneEntry.firstName == null) {
                            phoneEntry.firstName = "";
                        }
                        if (!TextUtils.isEmpty(middle)) {
                            if (phoneEntry.firstName.length() != 0) {
                                phoneEntry.firstName += " " + middle;
                            } else {
                                phoneEntry.firstName = middle;
                            }
                        }

                        if (phoneEntry.lastName == null) {
                            phoneEntry.lastName = "";
                        }
                        if (TextUtils.isEmpty(phoneEntry.lastName) && TextUtils.isEmpty(phoneEntry.firstName) && !TextUtils.isEmpty(display)) {
                            phoneEntry.firstName = display;
                        }
                    }
                }
            }
        } catch (Exception ignore) {
            // Any failure empties the map, so the result is an empty phone book rather than a
            // partial one.
            phonebookMap.clear();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                    cursor = null;
                } catch (Exception e2) {
                }
            }
        }
        AppLogger.log("contactRead", "4");
        ArrayList<PhoneEntry> phones = new ArrayList(phonebookMap.values());
        HashMap<String, PhoneBookObject> phoneBook = new HashMap<>();

        for (PhoneEntry phoneEntry : phones) {
            for (String number : phoneEntry.phones) {
                PhoneBookObject phoneObj = new PhoneBookObject();
                phoneObj.first_name = phoneEntry.firstName;
                phoneObj.last_name = phoneEntry.lastName;
                phoneObj.phone = number;
                // phone keeps the original text, while the map key and shortPhone use the
                // digits-only form. shortPhone keeps the last ten digits: "+98 123 456 7890"
                // becomes "981234567890" and then "1234567890". Shorter numbers are used whole.
                number = normalizePhoneNumber(number, false);
                if (number.length() >= 10) {
                    phoneObj.shortPhone = number.substring(number.length() - 10);
                }else {
                    phoneObj.shortPhone = number;
                }
                phoneBook.put(number, phoneObj);
            }
        }
        AppLogger.log("contactRead", "5");
        return phoneBook;
    }

    /**
     * Runs DatabaseHelper.loadUsers with the given method name on io and delivers one UserList on
     * the main thread.
     */
    public Observable<UserList> loadUsersFromDb(String dbMethod){
        return Observable.just(0)
                .subscribeOn(Schedulers.io())
                .flatMap( i-> {
                    ArrayList<UserObject2> users = DatabaseHelper.getInstance().loadUsers(dbMethod, false);
                    UserList userList = new UserList();
                    userList.users = users;
                    return Observable.just(userList);
                }).observeOn(AndroidSchedulers.mainThread());
    }
    
    /**
     * Filters buildContactMap's merged contacts by substring. The contact's fields are lowercased
     * but the query is not, so callers pass it lowercased. Linked users with a name match on
     * title, phone or username; every contact also matches on nameForUi. nameForUi is rewritten on
     * each contact as a side effect. Results arrive on the io thread, in map order.
     */
    public Observable<ArrayList<Contact>> searchContacts(String query) {

        return buildContactMap().flatMap(contactHashMap -> {
            ArrayList<Contact> results = new ArrayList<>();
            for (String key : contactHashMap.keySet()) {
                Contact contact = contactHashMap.get(key);
                if (contact == null) {
                    continue;
                }
                boolean add = false;

                // A linked user whose first and last names are both empty counts as unnamed and
                // falls back to the device name.
                if (contact.userObject2 == null || (contact.userObject2 != null && contact.userObject2.first_name.isEmpty() && contact.userObject2.last_name.isEmpty())) {
                    contact.nameForUi = joinName(contact.first_name, contact.last_name);
                } else {
                    contact.nameForUi = contact.userObject2.titleForUi;
                    if (contact.nameForUi.toLowerCase().contains(query)) {
                        add = true;
                    }
                    if (contact.userObject2.phone != null && contact.userObject2.phone.toLowerCase().contains(query)) {
                        add = true;
                    }
                    if (contact.userObject2.username != null && contact.userObject2.username.toLowerCase().contains(query)) {
                        add = true;
                    }
                }

                if (contact.nameForUi.toLowerCase().contains(query)) {
                    add = true;
                }
                if (add) {
                    results.add(contact);
                }
            }
            return Observable.just(results);
        });
    }

    /**
     * Waits two seconds, then asks the server for the last-online times of the given users. Each
     * returned online_time is copied onto the matching object in the caller's list, and the whole
     * list is then written to the database. The input objects are changed in place, and the stream
     * emits 1.
     */
    public Observable<Integer> updateLastOnline(final List<UserObject2> users) {
        // Filled inside the request step, so it reflects the list as it stands when the delay
        // ends; a repeated guid keeps the last object.
        final Map<String, UserObject2> userByGuid = new HashMap<>();

        return Observable.just(1)
                .delay(2000, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.computation())
                .flatMap( new Function<Integer, Observable<MessangerOutput<GetContactsLastOnlineOutput>>>() {
                    @Override
                    public Observable<MessangerOutput<GetContactsLastOnlineOutput>> apply(Integer integer) throws Exception {
                        GetContactsLastOnlineInput input = new GetContactsLastOnlineInput();
                        ArrayList<String> userGuids = new ArrayList<>();
                        for (UserObject2 userObject2 : users) {
                            userGuids.add(userObject2.user_guid);
                            userByGuid.put(userObject2.user_guid, userObject2);
                        }
                        input.user_guids = userGuids;
                        return MessengerApi.getInstance().getContactsLastOnline(input);
                    }
                })
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<MessangerOutput<GetContactsLastOnlineOutput>>() {
                    @Override
                    public void accept(MessangerOutput<GetContactsLastOnlineOutput> output) throws Exception {
                        // Returned users that were not in the request are ignored.
                        for (UserObject2 updatedUser : output.data.users) {
                            UserObject2 existing = userByGuid.get(updatedUser.user_guid);
                            if (existing != null) {
                                existing.online_time = updatedUser.online_time;
                            }
                        }
                        // The whole input list is written, including users the server didn't
                        // return.
                        DatabaseHelper.getInstance().updateUsers(users);
                    }
                })
                .flatMap(new Function<MessangerOutput<GetContactsLastOnlineOutput>, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> apply(MessangerOutput<GetContactsLastOnlineOutput> output) throws Exception {
                        return Observable.just(1);
                    }
                });
    }

    /**
     * Adds a phone number to the server address book. On io, when the user exists, it applies the
     * returned chat update and stores the user; userUpdated is posted only when no chat update
     * came back. contactsUpdated is then posted on the main thread for existing users.
     */
    public Observable<MessangerOutput<AddAddressBookOutput>> addAddressBook(AddAddressBookInput input) {
        return MessengerApi.getInstance().addAddressBook(input)
                .observeOn(Schedulers.io())
                .doOnNext(output -> {
                    if (output != null && output.data != null && output.data.user_exist) {
                        if(output.data.chat_update != null) {
                            ChatManager.getInstance().onChatUpdate(output.data.chat_update);
                        }
                        if (output.data.user != null) {
                            DatabaseHelper.getInstance().saveUser(output.data.user, false, true, true);
                            if(output.data.chat_update == null){
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.userUpdated, output.data.user.user_guid);
                            }
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext( output -> {
                    if(output.data.user_exist) {
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.contactsUpdated);
                    }
                });
    }

    /**
     * Removal counterpart of addAddressBook. The user is saved with its final flag false instead
     * of true, and contactsUpdated is posted on the main thread for every response.
     */
    public Observable<MessangerOutput<DeleteContactOutput>> deleteContact(DeleteContactInput input) {
        return MessengerApi.getInstance().deleteContact(input)
                .observeOn(Schedulers.io())
                .doOnNext(output -> {
                    if (output != null && output.data != null) {
                        if(output.data.chat_update != null) {
                            ChatManager.getInstance().onChatUpdate(output.data.chat_update);
                        }
                        if (output.data.user != null) {
                            DatabaseHelper.getInstance().saveUser(output.data.user, false, true, false);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext( output -> {
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.contactsUpdated);
                });
    }

    /**
     * Fetches one page of admins: the group-admins API when isSuperGroup is set, otherwise the
     * channel-admins API. An empty start id or search is not copied to the input. A response
     * without data becomes an empty page with hasContinue false and nextStartId "". Admin lists
     * are passed through ChatManager.linkPromotedByObjects.
     */
    public Observable<MembersPage> fetchGroupAdmins(boolean isGroup ,boolean isSuperGroup, String group_guid, String startId, String search) {
        if (isSuperGroup) {
            GetGroupAdminsInput input = new GetGroupAdminsInput();
            input.group_guid = group_guid;
            if (startId != null && !startId.isEmpty()) {
                input.start_id = startId;
            }
            if (search != null && !search.isEmpty()) {
                input.search_text = search;
            }
            return MessengerApi.getInstance().getGroupAdmins(input)
                    .flatMap(output-> {
                        MembersPage membersPage = new MembersPage();

                        if (output.data != null) {
                            membersPage.hasContinue = output.data.has_continue;
                            membersPage.inChatMembers = output.data.in_chat_members;
                            ChatManager.getInstance().linkPromotedByObjects(membersPage.inChatMembers);
                            membersPage.nextStartId = output.data.next_start_id;
                        } else {
                            membersPage.hasContinue = false;
                            membersPage.inChatMembers = new ArrayList<>();
                            membersPage.nextStartId = "";
                        }
                        return Observable.just(membersPage);
                    });
        }else {
            GetChannelAdminMembersInput input = new GetChannelAdminMembersInput(group_guid);
            if (startId != null && !startId.isEmpty()) {
                input.start_id = startId;
            }
            if (search != null && !search.isEmpty()) {
                input.search_text = search;
            }
            return MessengerApi.getInstance().getChannelAdmins(input)
                    .flatMap(output-> {
                        MembersPage membersPage = new MembersPage();
                        if (output.data != null) {
                            membersPage.hasContinue = output.data.has_continue;
                            membersPage.inChatMembers = output.data.in_chat_members;
                            ChatManager.getInstance().linkPromotedByObjects(membersPage.inChatMembers);
                            membersPage.nextStartId = output.data.next_start_id;
                        } else {
                            membersPage.hasContinue = false;
                            membersPage.inChatMembers = new ArrayList<>();
                            membersPage.nextStartId = "";
                        }
                        return Observable.just(membersPage);
                    });
        }
    }

    /**
     * One page of channel members. Empty values and missing data are handled as in
     * fetchGroupAdmins, but without promoted-by linking.
     */
    public Observable<MembersPage> fetchChannelMembers(String channel_guid, String startId, String search) {
        GetChannelMembersInput input = new GetChannelMembersInput(channel_guid);
        if (startId != null && !startId.isEmpty()) {
            input.start_id = startId;
        }
        if (search != null && !search.isEmpty()) {
            input.search_text = search;
        }
        return MessengerApi.getInstance().getChannelMembersPage(input)
                .flatMap(output-> {
                    MembersPage membersPage = new MembersPage();
                    if (output.data != null) {
                        membersPage.hasContinue = output.data.has_continue;
                        membersPage.inChatMembers = output.data.in_chat_members;
                        membersPage.nextStartId = output.data.next_start_id;
                    } else {
                        membersPage.hasContinue = false;
                        membersPage.inChatMembers = new ArrayList<>();
                        membersPage.nextStartId = "";
                    }
                    return Observable.just(membersPage);
                });
    }

    /**
     * Group counterpart of fetchChannelMembers, using the group members API.
     */
    public Observable<MembersPage> fetchGroupMembers(String ch_guid, String startId, String search) {
        GetGroupMembersInput input = new GetGroupMembersInput(ch_guid);

        if (startId != null && !startId.isEmpty()) {
            input.start_id = startId;
        }
        if (search != null && !search.isEmpty()) {
            input.search_text = search;
        }
        return MessengerApi.getInstance().getGroupMembersPage(input)
                .flatMap(output-> {
                    MembersPage membersPage = new MembersPage();
                    if (output.data != null) {
                        membersPage.hasContinue = output.data.has_continue;
                        membersPage.inChatMembers = output.data.in_chat_members;
                        membersPage.nextStartId = output.data.next_start_id;
                    } else {
                        membersPage.hasContinue = false;
                        membersPage.inChatMembers = new ArrayList<>();
                        membersPage.nextStartId = "";
                    }
                    return Observable.just(membersPage);
                });
    }

    /**
     * Picks the group or channel member page by isGroup; each branch matches fetchGroupMembers or
     * fetchChannelMembers.
     */
    public Observable<MembersPage> fetchMembers(boolean isGroup, String channel_guid, String startId, String search) {
        if (isGroup) {
            GetGroupMembersInput input = new GetGroupMembersInput(channel_guid);
            if (startId != null && !startId.isEmpty()) {
                input.start_id = startId;
            }
            if (search != null && !search.isEmpty()) {
                input.search_text = search;
            }
            return MessengerApi.getInstance().getGroupMembersPage(input)
                    .flatMap(output-> {
                        MembersPage membersPage = new MembersPage();
                        if (output.data != null) {
                            membersPage.hasContinue = output.data.has_continue;
                            membersPage.inChatMembers = output.data.in_chat_members;
                            membersPage.nextStartId = output.data.next_start_id;
                        } else {
                            membersPage.hasContinue = false;
                            membersPage.inChatMembers = new ArrayList<>();
                            membersPage.nextStartId = "";
                        }
                        return Observable.just(membersPage);
                    });
        } else {
            GetChannelMembersInput input = new GetChannelMembersInput(channel_guid);
            if (startId != null && !startId.isEmpty()) {
                input.start_id = startId;
            }
            if (search != null && !search.isEmpty()) {
                input.search_text = search;
            }
            return MessengerApi.getInstance().getChannelMembersPage(input)
                    .flatMap(output-> {
                        MembersPage membersPage = new MembersPage();
                        if (output.data != null) {
                            membersPage.hasContinue = output.data.has_continue;
                            membersPage.inChatMembers = output.data.in_chat_members;
                            membersPage.nextStartId = output.data.next_start_id;
                        } else {
                            membersPage.hasContinue = false;
                            membersPage.inChatMembers = new ArrayList<>();
                            membersPage.nextStartId = "";
                        }
                        return Observable.just(membersPage);
                    });
        }
    }

    /**
     * Groups merged contacts into letter sections. Each contact gets a display name, then the list
     * is sorted by that name and split by its uppercased first character, with accented capitals
     * folded to plain letters. Section keys come out in String order with "#" last, and the result
     * is delivered on the main thread.
     */
    public Observable<SectionedContacts> getIndexedContacts() {

        return buildContactMap().flatMap(contactHashMap -> {
            HashMap<String, ArrayList<Contact>> sections = new HashMap<>();
            ArrayList<String> headerNames = new ArrayList<>();

            // Folds accented capitals into plain section letters. A name starting with "é" is
            // uppercased to "É" and filed under "E".
            HashMap<String, String> replacementMap = new HashMap<String, String>();
            replacementMap.put("À", "A");
            replacementMap.put("Á", "A");
            replacementMap.put("Ä", "A");
            replacementMap.put("Ù", "U");
            replacementMap.put("Ú", "U");
            replacementMap.put("Ü", "U");
            replacementMap.put("Ì", "I");
            replacementMap.put("Í", "I");
            replacementMap.put("Ï", "I");
            replacementMap.put("È", "E");
            replacementMap.put("É", "E");
            replacementMap.put("Ê", "E");
            replacementMap.put("Ë", "E");
            replacementMap.put("Ò", "O");
            replacementMap.put("Ó", "O");
            replacementMap.put("Ö", "O");
            replacementMap.put("Ç", "C");
            replacementMap.put("Ñ", "N");
            replacementMap.put("Ÿ", "Y");
            replacementMap.put("Ý", "Y");
            replacementMap.put("Ţ", "Y");

            ArrayList<Contact> contactList = new ArrayList<>();

            for (String key : contactHashMap.keySet()) {
                Contact contact = contactHashMap.get(key);
                // Name order of preference: the server title when the user has any name, then the
                // joined device name, then "+" with the server phone, then the first device
                // number. Contacts without a user come from readDeviceContacts and hold at least
                // one number, so phones.get(0) exists.
                if (contact.userObject2 != null && (!contact.userObject2.first_name.isEmpty() || !contact.userObject2.last_name.isEmpty())) {
                    contact.nameForUi = contact.userObject2.titleForUi;
                }

                if (contact.nameForUi == null || contact.nameForUi.isEmpty()) {
                    contact.nameForUi = joinName(contact.first_name, contact.last_name);
                }

                if (contact.nameForUi.isEmpty()) {
                    if (contact.userObject2 != null) {
                        contact.nameForUi = "+" + contact.userObject2.phone;
                    } else {
                        contact.nameForUi = contact.phones.get(0);
                    }
                }
                contactList.add(contact);
            }

            // String.compareTo is case-sensitive, so "Zed" sorts before "alpha".
            Collections.sort(contactList, new Comparator<Contact>() {
                @Override
                public int compare(Contact o1, Contact o2) {
                    return o1.nameForUi.compareTo(o2.nameForUi);
                }
            });

            // Sections are filled in sorted order, so each section's list is already sorted.
            for (int i = 0; i < contactList.size(); i++) {
                Contact contact = contactList.get(i);
                String upperCaseFirstLetter2 = contact.nameForUi;
                if (upperCaseFirstLetter2.length() > 1)
                    upperCaseFirstLetter2 = upperCaseFirstLetter2.substring(0, 1);
                // "#" is used only for an empty display name.
                if (upperCaseFirstLetter2.length() == 0) {
                    upperCaseFirstLetter2 = "#";
                } else {
                    upperCaseFirstLetter2 = upperCaseFirstLetter2.toUpperCase();
                }


                String _value;
                if ((_value = replacementMap == null ? null : replacementMap.get(upperCaseFirstLetter2)) == null) {

                    _value = upperCaseFirstLetter2;
                }
                if ((_value != null)) {
                    upperCaseFirstLetter2 = _value;
                }

                ArrayList<Contact> client = sections.get(upperCaseFirstLetter2);
                if (client == null) {
                    client = new ArrayList<>();
                    sections.put(upperCaseFirstLetter2, client);
                    headerNames.add(upperCaseFirstLetter2);
                }
                client.add(contact);
            }

            // '#' sorts after every letter key. Keys are unique, so at most one '#' key exists.
            Collections.sort(headerNames, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    char c1 = o1.charAt(0);
                    char c2 = o2.charAt(0);

                    if (c1 == '#') {
                        return 1;
                    }
                    if (c2 == '#') {
                        return -1;
                    }

                    return o1.compareTo(o2);
                }
            });
            SectionedContacts sectionedContacts = new SectionedContacts();
            sectionedContacts.contactsByLetter = sections;
            sectionedContacts.sectionKeys = headerNames;

            if (importDisposable != null && !importDisposable.isDisposed());
            {
            }

            return Observable.just(sectionedContacts);
        }).observeOn(AndroidSchedulers.mainThread());

    }
    /**
     * A page of mention candidates. Supergroups use the mention-list API with the search in
     * search_mention; other chats use the channel member list with search_text. Missing data gives
     * an empty page.
     */
    public Observable<MembersPage> fetchMentionCandidates(boolean isSuperGroup, String group_guid, String startId, String search) {

        if (isSuperGroup) {
            GetGroupMentionListInput input = new GetGroupMentionListInput(group_guid);

            if (startId != null && !startId.isEmpty()) {
                input.start_id = startId;
            }
            if (search != null && !search.isEmpty()) {
                input.search_mention = search;
            }

            return MessengerApi.getInstance().getGroupMentionList(input)
                    .flatMap(output-> {
                        MembersPage membersPage = new MembersPage();

                        if (output.data != null) {
                            membersPage.hasContinue = output.data.has_continue;
                            membersPage.inChatMembers = output.data.in_chat_members;
                            membersPage.nextStartId = output.data.next_start_id;
                        } else {
                            membersPage.hasContinue = false;
                            membersPage.inChatMembers = new ArrayList<>();
                            membersPage.nextStartId = "";
                        }
                        return Observable.just(membersPage);
                    });
        }else {
            GetChannelMembersInput input = new GetChannelMembersInput(group_guid);
            if (startId != null && !startId.isEmpty()) {
                input.start_id = startId;
            }
            if (search != null && !search.isEmpty()) {
                input.search_text = search;
            }
            return MessengerApi.getInstance().getChannelMembersPage(input)
                    .flatMap(output-> {
                        MembersPage membersPage = new MembersPage();

                        if (output.data != null) {
                            membersPage.hasContinue = output.data.has_continue;
                            membersPage.inChatMembers = output.data.in_chat_members;
                            membersPage.nextStartId = output.data.next_start_id;
                        } else {
                            membersPage.hasContinue = false;
                            membersPage.inChatMembers = new ArrayList<>();
                            membersPage.nextStartId = "";
                        }
                        return Observable.just(membersPage);
                    });

        }
    }

    /**
     * Merges device contacts with server contacts on io, keyed by short phone. Each server user's
     * phone, minus its first two characters, is looked up among device short phones, so
     * "981234567890" meets the device form "1234567890". A match gets the user attached; otherwise
     * a user-only Contact is added. Users whose phone has two characters or fewer are left out.
     */
    public Observable<HashMap<String, Contact>> buildContactMap() {
        return Observable.just(1)
                .observeOn(Schedulers.io())
                .flatMap(new Function<Integer, Observable<HashMap<String, Contact>>>() {
                    @Override
                    public Observable<HashMap<String, Contact>> apply(Integer integer) throws Exception {

                        HashMap<String, Contact> phoneBook = readDeviceContacts();
                        ArrayList<UserObject2> users = DatabaseHelper.getInstance().getContacts();

                        HashMap<String, Contact> phoneBookByShortPhones = new HashMap<>();

                        for (String key : phoneBook.keySet()) {
                            Contact contact = phoneBook.get(key);
                            if(contact != null) {
                                // Only the first number indexes a device contact. A user matching
                                // a later number of the same contact becomes a separate entry.
                                phoneBookByShortPhones.put(contact.shortPhones.get(0), contact);
                            }
                        }
                        for (UserObject2 user : users) {
                            if (user.phone != null && user.phone.length() > 2) {
                                String shortPhone = user.phone.substring(2);
                                Contact contact = phoneBookByShortPhones.get(shortPhone);
                                if (contact != null) {
                                    // Pull other values from user.
                                    contact.userObject2 = user;
                                } else {
                                    Contact contactLocal = new Contact();
                                    contactLocal.userObject2 = user;
                                    phoneBookByShortPhones.put(shortPhone, contactLocal);
                                }
                            }
                        }
                        return Observable.just(phoneBookByShortPhones);
                    }
                });

    }

    /**
     * Builds sectioned server-contact lists on io and delivers them on the main thread. Letter
     * sections by titleForUi are built as in getIndexedContacts, and usersByOnline is a copy
     * ordered by getLastOnlineForSort, highest first.
     */
    public Observable<UserSections> getIndexedUsers() {
        return Observable.just(1)
                .observeOn(Schedulers.io())
                .flatMap(new Function<Integer, Observable<UserSections>>() {
                    @Override
                    public Observable<UserSections> apply(Integer integer) throws Exception {
                        HashMap<String, ArrayList<UserObject2>> sections = new HashMap<>();
                        ArrayList<String> headerNames = new ArrayList<>();

                        HashMap<String, String> replacementMap = new HashMap<String, String>();
                        replacementMap.put("À", "A");
                        replacementMap.put("Á", "A");
                        replacementMap.put("Ä", "A");
                        replacementMap.put("Ù", "U");
                        replacementMap.put("Ú", "U");
                        replacementMap.put("Ü", "U");
                        replacementMap.put("Ì", "I");
                        replacementMap.put("Í", "I");
                        replacementMap.put("Ï", "I");
                        replacementMap.put("È", "E");
                        replacementMap.put("É", "E");
                        replacementMap.put("Ê", "E");
                        replacementMap.put("Ë", "E");
                        replacementMap.put("Ò", "O");
                        replacementMap.put("Ó", "O");
                        replacementMap.put("Ö", "O");
                        replacementMap.put("Ç", "C");
                        replacementMap.put("Ñ", "N");
                        replacementMap.put("Ÿ", "Y");
                        replacementMap.put("Ý", "Y");
                        replacementMap.put("Ţ", "Y");

                        // The alphabetical sort comes first; the sections and the online-ordered
                        // copy both start from this order.
                        ArrayList<UserObject2> users = DatabaseHelper.getInstance().getContacts();
                        Collections.sort(users, new Comparator<UserObject2>() {
                            @Override
                            public int compare(UserObject2 userObject2, UserObject2 t1) {
                                return userObject2.titleForUi.compareTo(t1.titleForUi);
                            }
                        });

                        UserObject2 userObject2;

                        for (int i = 0; i < users.size(); i++) {
                            userObject2 = users.get(i);
                            String upperCaseFirstLetter2 = userObject2.titleForUi;
                            if (upperCaseFirstLetter2.length() > 1)
                                upperCaseFirstLetter2 = upperCaseFirstLetter2.substring(0, 1);
                            if (upperCaseFirstLetter2.length() == 0) {
                                upperCaseFirstLetter2 = "#";
                            } else {
                                upperCaseFirstLetter2 = upperCaseFirstLetter2.toUpperCase();
                            }


                            String _value;
                            if ((_value = replacementMap == null ? null : replacementMap.get(upperCaseFirstLetter2)) == null) {

                                _value = upperCaseFirstLetter2;
                            }
                            if ((_value != null)) {
                                upperCaseFirstLetter2 = _value;
                            }

                            ArrayList<UserObject2> client = sections.get(upperCaseFirstLetter2);
                            if (client == null) {
                                client = new ArrayList<>();
                                sections.put(upperCaseFirstLetter2, client);
                                headerNames.add(upperCaseFirstLetter2);
                            }
                            client.add(userObject2);
                        }

                        Collections.sort(headerNames, new Comparator<String>() {
                            @Override
                            public int compare(String o1, String o2) {
                                char c1 = o1.charAt(0);
                                char c2 = o2.charAt(0);

                                if (c1 == '#') {
                                    return 1;
                                }
                                if (c2 == '#') {
                                    return -1;
                                }

                                return o1.compareTo(o2);
                            }
                        });
                        UserSections chatObjectSections = new UserSections();
                        chatObjectSections.usersByLetter = sections;
                        chatObjectSections.sectionKeys = headerNames;
                        // Sort a copy so the alphabetical list stays untouched
                        ArrayList<UserObject2> usersSortedByOnline = new ArrayList<>(users);
                        // Seconds value of now minus 90 days (7,776,000,000 ms), passed to
                        // getLastOnlineForSort. The L suffixes keep the product in long; in int it
                        // would overflow.
                        final long cutoffLastOnline = (System.currentTimeMillis() - (1000L * 60L * 60L * 24L * 90L)) / 1000;
                        // Descending by sort value. Ties keep their alphabetical order because
                        // Collections.sort is stable.
                        Collections.sort(usersSortedByOnline, new Comparator<UserObject2>() {
                            @Override
                            public int compare(UserObject2 user1, UserObject2 user2) {
                                if (user1.getLastOnlineForSort(cutoffLastOnline) > user2.getLastOnlineForSort(cutoffLastOnline)) {
                                    return -1;
                                }

                                if (user1.getLastOnlineForSort(cutoffLastOnline) < user2.getLastOnlineForSort(cutoffLastOnline)) {
                                    return 1;
                                }

                                return 0;
                            }
                        });
                        chatObjectSections.usersByOnline = usersSortedByOnline;

                        if (importDisposable != null && !importDisposable.isDisposed()) {
                        }

                        return Observable.just(chatObjectSections);
                    }
                }).observeOn(AndroidSchedulers.mainThread());

    }


    /**
     * Watches device contacts. A change that arrives while sync is not paused clears
     * isOnTimeImportAllContact, the flag startImport sets when a full diff finds nothing to
     * upload. It starts no import itself.
     */
    private class ContactObserver extends ContentObserver {
        public ContactObserver() {
            super(null);
            AppLogger.log("salam", "newContentObserver");
        }

        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            // A paused manager drops the notification entirely rather than queuing it.
            synchronized (lock) {
                if (syncPaused) {
                    return;
                }
            }
            MessengerPreferences.getInstance().putBooleanForKey(MessengerPreferences.Key.isOnTimeImportAllContact, false);
            AppLogger.log("salam","ContactSyncing");
        }

        /**
         * Opts out of notifications caused by this observer's own changes.
         */
        public boolean deliverSelfNotifications() {
            return false;
        }
    }

    public static class UserList {
        public ArrayList<UserObject2> users;
    }

    /**
     * sectionKeys gives the display order of the keys in contactsByLetter.
     */
    public static class SectionedContacts {
        public HashMap<String, ArrayList<Contact>> contactsByLetter;
        public ArrayList<String> sectionKeys;

        public SectionedContacts() {
            contactsByLetter = new HashMap<>();
            sectionKeys = new ArrayList<>();
        }
    }

    /**
     * usersByOnline stays null until getIndexedUsers sets it.
     */
    public static class UserSections {
        public HashMap<String, ArrayList<UserObject2>> usersByLetter;
        public ArrayList<String> sectionKeys;
        public ArrayList<UserObject2> usersByOnline;

        public UserSections() {
            usersByLetter = new HashMap<>();
            sectionKeys = new ArrayList<>();
        }
    }

    /**
     * nextStartId is the API's cursor for the following page, meaningful while hasContinue is
     * true.
     */
    public static class MembersPage {
        public boolean hasContinue;
        public String nextStartId;
        public ArrayList<InChatMember> inChatMembers;
    }

    /**
     * Per-contact accumulator in readPhoneBook: the numbers found under one lookup key plus the
     * name; the SerializedName values set its Gson field names.
     */
    public static class PhoneEntry {
        @SerializedName("num")
        public ArrayList<String> phones = new ArrayList<>();

        @SerializedName("n")
        public String firstName;

        @SerializedName("f")
        public String lastName;
    }


}
