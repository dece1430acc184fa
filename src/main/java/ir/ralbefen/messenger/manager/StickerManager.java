/*
 * Keeps the user's sticker sets, recent and favorite stickers, saved GIFs and trending sets in
 * memory, in step with the local database, MessengerPreferences and the server. loadFromDatabase
 * fills memory from disk, then starts syncStickerSets, syncGifs and syncTrendingStickers, which
 * fetch at most once per interval. syncStickerSets ends in refreshStickerSets, which downloads
 * stickers only for sets whose update_time changed, and rebuildEmojiIndex then regroups the loaded
 * stickers by emoji. Work runs on RxJava io or computation threads and results reach the UI thread
 * and NotificationCenter listeners. Every subscription except performStickerAction's joins
 * ChatManager's compositeDisposable. parseMetaData separately turns message markup into
 * MetaDataPartObject ranges.
 */
package ir.ralbefen.messenger.manager;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.util.LongSparseArray;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.messenger.NotificationCenter;
import ir.jallavan.rghapp.components.MentionSpan;
import ir.jallavan.rghapp.messenger.objects.ObjectUtils;
import ir.jallavan.rghapp.components.TextStyleSpan;
import ir.jallavan.rghapp.messenger.objects.DocumentFile;
import ir.jallavan.rghapp.messenger.objects.MediaBase;
import ir.jallavan.rghapp.messenger.objects.StickerBundle;
import ir.jallavan.rghapp.messenger.objects.StickerMessage;
import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;
import ir.velsavan.iptv.model.AddToMyGifSetInput;
import ir.velsavan.iptv.model.AddToMyGifSetOutput;
import ir.velsavan.iptv.model.FileInlineObject;
import ir.velsavan.iptv.model.GetMyGifSetOutput;
import ir.velsavan.iptv.model.GetStickersBySetIDsInput;
import ir.velsavan.iptv.model.GetStickersBySetIDsOutput;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.RemoveFromMyGifSetInput;
import ir.velsavan.iptv.model.RemoveFromMyGifSetOutput;
import ir.velsavan.iptv.model.StickerObject;
import ir.velsavan.iptv.model.StickerSetObject;
import ir.velsavan.iptv.model.messenger.ActionOnStickersInput;
import ir.velsavan.iptv.model.messenger.ActionOnStickersInput.ActionOnStickersEnum;
import ir.velsavan.iptv.model.messenger.ActionOnStickersOutput;
import ir.velsavan.iptv.model.messenger.ActionOnStickersOutput.StickerStateEnum;
import ir.velsavan.iptv.model.messenger.GetStickerSetByIdOutput;
import ir.velsavan.iptv.model.messenger.GetStickersInput;
import ir.velsavan.iptv.model.messenger.GetStickersOutput;
import ir.velsavan.iptv.model.messenger.MetaDataPartObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class StickerManager {

    /**
     * Type 3 is served from list index 2, so both types share one list. Any other value indexes
     * the four-entry stickerLists directly, and values outside 0 to 3 throw.
     */
    public ArrayList<StickerBundle> getStickerLists(int i) {
        return this.stickerLists[i == 3 ? (char) 2 : i];
    }

    private static volatile StickerManager[] INSTANCES = new StickerManager[3];

    /**
     * Creates the shared instance in slot 0 lazily with double-checked locking. The read outside
     * the lock avoids locking once the instance exists, and the second read inside the lock stops
     * two threads that both saw null from creating two instances.
     */
    public static StickerManager getInstance() {
        StickerManager localInstance = INSTANCES[0];
        if (localInstance == null) {
            synchronized (StickerManager.class) {
                localInstance = INSTANCES[0];
                if (localInstance == null) {
                    INSTANCES[0] = localInstance = new StickerManager();
                }
            }
        }
        return localInstance;
    }

    /**
     * Minimum gap in milliseconds between server fetches of the installed sets, compared with the
     * lastSyncStickers time stored in MessengerPreferences; gifSyncInterval and
     * trendingSyncInterval play the same role for GIFs and trending sets.
     */
    private long stickerSyncInterval = 3600_000; // 1 hour
    private long gifSyncInterval = 3600_000; // 1 hour
    /**
     * Each of these holds the subscription of one running job, so a new request can tell whether a
     * job is in flight (not yet disposed) and cancel or skip it. These jobs dispose themselves on
     * completion or error.
     */
    private DisposableObserver<MessangerOutput<GetStickersOutput>> stickerSyncDisposable;
    private DisposableObserver<MessangerOutput<GetStickersOutput>> trendingSyncDisposable;
    private DisposableObserver<Integer> localSyncDisposable;
    private DisposableObserver gifSyncDisposable;
    private long trendingSyncInterval = 3600_000; // 1 hour
    private DisposableObserver<Integer> setsSyncDisposable;

    /**
     * Ids of sticker sets with an Add request in flight; performStickerAction adds an id before
     * the call and removes it when the call completes or fails.
     */
    public Set<String> pendingAddIds = new HashSet<>();

    public int getEmptyCount() {
        return 0;
    }

    /**
     * Ids of sticker sets with a Remove request in flight, kept the same way as pendingAddIds.
     */
    public Set<String> pendingRemoveIds = new HashSet<>();

    /**
     * Bundle lists indexed by list type. rebuildEmojiIndex replaces index 0 with the installed
     * sets that have stickers, and getStickerLists reads these lists with type 3 mapped onto index
     * 2.
     */
    private ArrayList<StickerBundle>[] stickerLists = new ArrayList[]{
            new ArrayList<>(),
            new ArrayList<>(),
            new ArrayList<>(0),
            new ArrayList<>()
    };

    /**
     * Maps an installed set id to its bundle of downloaded stickers. syncStickerSets and
     * loadFromDatabase replace the whole map, and refreshStickerSets refills bundles in place.
     */
    private HashMap<String, StickerBundle> stickerPackMap = new HashMap<>();

    /**
     * Maps an installed set id to its set object and is rebuilt each time stickerSets is replaced;
     * hasStickerSet reads it.
     */
    private HashMap<String, StickerSetObject> stickerSetMap = new HashMap<String, StickerSetObject>();
    private HashMap<String, StickerBundle> secondaryPackMap = new HashMap<>();

    /**
     * Looks in stickerPackMap first, then in secondaryPackMap. A secondary bundle that has media
     * is returned at once; if its media kind differs from the requested one, loadPackForKey is
     * first asked without notify. In every other miss loadPackForKey is asked with notify true,
     * and the result is either null or a secondary bundle without media.
     */
    public StickerBundle getOrCreatePack(MediaBase mediaBase) {
        StickerBundle bundle = this.stickerPackMap.get(mediaBase.id);
        if (bundle == null) {
            bundle = this.secondaryPackMap.get(mediaBase.id);
            if (bundle != null && bundle.media != null) {
                if (bundle.media.kind != mediaBase.kind) {
                    this.loadPackForKey(mediaBase, false);
                }
                return bundle;
            }
            this.loadPackForKey(mediaBase, true);
        }
        return bundle;
    }

    public void clearSetCache(String setId) {}

    private void loadPackForKey(MediaBase mediaBase, boolean notify) {}

    /**
     * Installed sets in display order. rebuildEmojiIndex walks this list, so it decides the order
     * of stickerLists[0].
     */
    private ArrayList<StickerSetObject> stickerSets = new ArrayList<>();
    public ArrayList<Long> getGifIds() {
        return this.gifIds;
    }
    /**
     * Per-list flags and paging counters sized for the four stickerLists entries; clearAll resets
     * all of them.
     */
    private boolean[] loadedFlags = new boolean[4];
    private boolean[] loadingFlags = new boolean[4];
    private int[] pageCounts = new int[4];
    private int[] pageOffsets = new int[4];
    private LongSparseArray<String> setNamesById = new LongSparseArray<>();
    private HashMap<String, ArrayList<StickerObject>> emojiIndex = new HashMap<>();
    private HashMap<String, ArrayList<StickerObject>> emojiIndexBackup = new HashMap<>();
    /**
     * In-memory sticker lists by type: index 0 holds recent stickers and index 2 favorites.
     * loadStickersByType replaces these lists from the database, and StickerFavoriteObserver puts
     * changed stickers at the front.
     */
    ArrayList<StickerObject>[] stickersByType = new ArrayList[]{
            new ArrayList<StickerObject>(),
            new ArrayList<StickerObject>(),
            new ArrayList<StickerObject>()
    };
    /**
     * Per-type loaded and syncing flags for stickersByType, reset by clearAll.
     */
    private boolean[] typeLoaded = new boolean[3];
    private boolean[] typeSyncing = new boolean[3];
    /**
     * Saved GIFs, front first. addGif moves or inserts at index 0, and syncGifs and
     * loadFromDatabase replace the whole list.
     */
    private ArrayList<DocumentFile> gifs = new ArrayList<>();
    private DisposableObserver<Integer> recentLoadDisposable;
    private DisposableObserver<Integer> favoriteLoadDisposable;
    private DisposableObserver<Integer> indexDisposable;


    /**
     * Returns a copy, so callers can change the list without touching the manager's; the
     * DocumentFile objects themselves are shared.
     */
    public ArrayList<DocumentFile> getGifs() {
        return new ArrayList<>(this.gifs);
    }

    /**
     * Resets the in-memory lists, maps and flags to empty or false. Data in the database and
     * MessengerPreferences is not touched, so loadFromDatabase can refill everything. stickerSets,
     * secondaryPackMap and the pending id sets are not cleared here.
     */
    public void clearAll() {
        // stickersByType has three entries and stickerLists four, so each loop is bounded by its
        // own array. The second loop relies on pageCounts, pageOffsets, loadedFlags and
        // loadingFlags each having four entries.
        for(int i = 0; i < stickersByType.length; i++) {
            stickersByType[i].clear();
            typeLoaded[i] = false;
            typeSyncing[i] = false;
        }
        for(int i = 0; i < stickerLists.length; i++) {
            pageCounts[i] = 0;
            pageOffsets[i] = 0;
            stickerLists[i].clear();
            loadedFlags[i] = false;
            loadingFlags[i] = false;
        }
        this.trendingSets.clear();
        this.emojiIndex.clear();
        this.emojiIndexBackup.clear();
        this.setNamesById.clear();
        this.trendingSetsById.clear();
        this.trendingSets.clear();
        this.gifIds.clear();
        this.gifs.clear();
        this.stickerPackMap.clear();
        this.stickerSetMap.clear();
        this.backupPackMap.clear();
    }

    /**
     * Removes the GIF from memory at once. In parallel it asks the server to drop the file_id from
     * the user's GIF set and deletes the row from the recent-GIFs table on an io thread. Results
     * and errors of both calls are ignored, so a failed server call leaves the local removal in
     * place.
     */
    public void removeGif(final DocumentFile documentFile) {
        // List removal uses DocumentFile equality, so the argument must equal an entry in gifs to
        // leave memory.
        gifs.remove(documentFile);
        RemoveFromMyGifSetInput input = new RemoveFromMyGifSetInput();
        // Concatenating with an empty string yields the file_id in string form whatever its
        // declared type.
        input.file_id = documentFile.inlineObject.file_id + "";
        final DisposableObserver<MessangerOutput<RemoveFromMyGifSetOutput>> disposableObserver =
                MessengerApi.getInstance().removeFromMyGifSet(input)
                .subscribeWith(new DisposableObserver<MessangerOutput<RemoveFromMyGifSetOutput>>() {
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(MessangerOutput<RemoveFromMyGifSetOutput> addToMyGifSetOutput) {

                    }
                });
        // Adding the observer to ChatManager's compositeDisposable ties the call to that
        // container, so disposing the container cancels it.
        ChatManager.getInstance().compositeDisposable.add(disposableObserver);

        // Observable.just(1) with observeOn(io) only serves to move the blocking database delete
        // onto an io thread.
        final DisposableObserver<Integer> disposable = Observable.just(1).observeOn(Schedulers.io())
                .subscribeWith(new DisposableObserver<Integer>() {
                    @Override
                    public void onNext(Integer value) {
                        DatabaseHelper.getInstance().deleteRecentGif(documentFile.inlineObject.file_id);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
        ChatManager.getInstance().compositeDisposable.add(disposable);
    }

    /**
     * Copies at most the first 20 stickers of the given type. With 35 stored it returns items 0 to
     * 19, with 5 it returns all 5, and with none an empty list. The copy is not affected by later
     * changes to the stored list.
     */
    public ArrayList<StickerObject> getTopStickers(int userRecent) {
        ArrayList<StickerObject> stickerObjects = stickersByType[userRecent];
        return new ArrayList<StickerObject>(stickerObjects.subList(0, Math.min(stickerObjects.size(), 20)));
    }

    /**
     * Returns the live list, not a copy. loadStickersByType can later replace the slot, and a
     * reference held from here then keeps the old list.
     */
    public ArrayList<StickerObject> getStickersByType(int type) {
        return stickersByType[type];
    }
    public StickerBundle getPackById(String id) {
        return this.stickerPackMap.get(id);
    }
    private HashMap<String, StickerBundle> backupPackMap = new HashMap<>();
    /**
     * Replaces the installed set list with the given one on an io thread, rebuilds stickerSetMap,
     * persists the list through MessengerPreferences and schedules rebuildEmojiIndex.
     * stickerPackMap is left as it is, so a set without a bundle there stays out of the emoji
     * index until its stickers are loaded.
     */
    public void setStickerSets(int type, final ArrayList<StickerSetObject> stickerSetObjects) {
        final DisposableObserver<Integer> disposable = Observable.just(0)
                .observeOn(Schedulers.io())
                .subscribeWith(new DisposableObserver<Integer>() {
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(Integer value) {
                        // The caller's list object itself becomes stickerSets, so later changes
                        // the caller makes to it show up here.
                        stickerSets = stickerSetObjects;

                        HashMap<String, StickerSetObject> setMap = new HashMap<>();
                        for(StickerSetObject setObject : stickerSets) {
                            setMap.put(setObject.sticker_set_id, setObject);
                        }
                        stickerSetMap = setMap;

                        GetStickersOutput output = new GetStickersOutput();
                        output.sticker_sets = stickerSetObjects;
                        MessengerPreferences.getInstance().setMyStickerSets(output);
                        rebuildEmojiIndex();
                    }
                });
        ChatManager.getInstance().compositeDisposable.add(disposable);
    }

    /**
     * Keeps spans when slicing spannable text, so styles and mentions survive the cuts made in
     * parseMetaData. Any other CharSequence is cut with TextUtils.substring and comes back as a
     * plain String.
     */
    public CharSequence safeSubSequence(CharSequence text, int start, int end) {
        if (text instanceof SpannableStringBuilder) {
            return ((SpannableStringBuilder) text).subSequence(start, end);
        } else if (text instanceof SpannedString) {
            return ((SpannedString) text).subSequence(start, end);
        } else {
            return TextUtils.substring(text, start, end);
        }
    }

    private HashMap<String, ArrayList<StickerObject>> secondaryEmojiMap = new HashMap<>();

    /**
     * Decides whether to fetch the installed sets from the server. With onlyNew false, a fetch in
     * flight or a last fetch less than stickerSyncInterval ago skips the server and only runs
     * refreshStickerSets; for example, a fetch 20 minutes (1,200,000 ms) ago is inside the
     * one-hour window. With onlyNew true it cancels any running fetch and starts a new one.
     */
    public void syncStickerSets(boolean onlyNew) {
        if (!onlyNew && stickerSyncDisposable != null && !stickerSyncDisposable.isDisposed()) {
            refreshStickerSets(onlyNew);
            return;
        }
        if (!onlyNew && (System.currentTimeMillis() - MessengerPreferences.getInstance().getLongForKey(MessengerPreferences.Key.lastSyncStickers, 0)) < this.stickerSyncInterval) {
            this.refreshStickerSets(onlyNew);
            return;
        }
        if (this.stickerSyncDisposable != null) {
            this.stickerSyncDisposable.dispose();
        }
        this.stickerSyncDisposable = MessengerApi.
                getInstance()
                .getStickers()
                .observeOn(Schedulers.io())
                .subscribeWith(new DisposableObserver<MessangerOutput<GetStickersOutput>>() {
                    @Override
                    public void onNext(MessangerOutput<GetStickersOutput> stickerSetsOutputMessengerOutput) {
                        // The timestamp is stored as soon as a response arrives, so the interval
                        // check in later calls counts from this response.
                        MessengerPreferences.getInstance().putLongForKey(MessengerPreferences.Key.lastSyncStickers, System.currentTimeMillis());
                        GetStickersOutput stickerSetsOutput = stickerSetsOutputMessengerOutput.data;
                        ArrayList<StickerSetObject> sickerSets = stickerSetsOutput.sticker_sets;
                        MessengerPreferences.getInstance().setMyStickerSets(stickerSetsOutputMessengerOutput.data);

                        // Builds a fresh bundle for every returned set. A set that already had a
                        // bundle keeps that bundle's stickers list object, so its stickers stay
                        // visible until refreshStickerSets reloads changed sets, and the old and
                        // new bundles share one list.
                        HashMap<String, StickerBundle> bundles = new HashMap<>();
                        for (StickerSetObject setObject : sickerSets) {
                            StickerBundle bundle = new StickerBundle();
                            bundle.stickerSet = setObject;
                            StickerBundle prevBundle = stickerPackMap.get(setObject.sticker_set_id);
                            if(prevBundle != null){
                                bundle.stickers = prevBundle.stickers;
                            }
                            MessengerPreferences.getInstance().getStickerFetchedTime(bundle.stickerSet.sticker_set_id);

                            bundles.put(bundle.stickerSet.sticker_set_id, bundle);
                        }


                        // Both maps are built locally and then swapped in whole, so readers never
                        // see a half-filled map.
                        stickerSets = stickerSetsOutputMessengerOutput.data.sticker_sets;
                        HashMap<String, StickerSetObject> setMap = new HashMap<>();
                        for(StickerSetObject setObject : stickerSets) {
                            setMap.put(setObject.sticker_set_id, setObject);
                        }
                        stickerSetMap = setMap;
                        stickerPackMap = bundles;


                        // Rebuilding the index here shows the kept stickers at once;
                        // refreshStickerSets rebuilds it again after downloading changed sets.
                        rebuildEmojiIndex();
                        refreshStickerSets(onlyNew);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed fetch still runs refreshStickerSets, so the sets already stored
                        // in MessengerPreferences are still compared with their recorded fetched
                        // times.
                        if (stickerSyncDisposable != null)
                            stickerSyncDisposable.dispose();
                        refreshStickerSets(onlyNew);
                    }

                    @Override
                    public void onComplete() {
                        if (stickerSyncDisposable != null)
                            stickerSyncDisposable.dispose();
                    }

                });
        ChatManager.getInstance().compositeDisposable.add(stickerSyncDisposable);
    }

    /**
     * Downloads stickers for installed sets whose update_time differs from the time recorded at
     * their last download. If a refresh is already running, onlyNew false leaves it alone and
     * returns, while onlyNew true cancels it and starts over. The three collections above are
     * filled in the first step of the chain and read by the second.
     */
    private void refreshStickerSets(boolean onlyNew) {
        final Set<String> setsToUpdate = new HashSet<>();
        final Map<String, String> updateTimes = new HashMap<>();
        final Map<String, StickerSetObject> setInfoMap = new HashMap<>();
        if (setsSyncDisposable != null && !setsSyncDisposable.isDisposed()) {
            if (!onlyNew)
                return;
            else
                setsSyncDisposable.dispose();
        }
        setsSyncDisposable = Observable.just(1).observeOn(Schedulers.computation()).flatMap(new Function<Integer, Observable<Integer>>() {
            @Override
            public Observable<Integer> apply(Integer integer) throws Exception {
                // Works from the set list persisted in MessengerPreferences, not from stickerSets
                // in memory. A set with a null update_time is never refreshed here.
                GetStickersOutput local = MessengerPreferences.getInstance().getMyStickerSets();
                for (StickerSetObject setObject : local.sticker_sets) {
                    String fetchedTime = MessengerPreferences.getInstance().getStickerFetchedTime(setObject.sticker_set_id);
                    if (setObject.update_time != null && !setObject.update_time.equals(fetchedTime)) {
                        setsToUpdate.add(setObject.sticker_set_id);
                        updateTimes.put(setObject.sticker_set_id, setObject.update_time);
                        setInfoMap.put(setObject.sticker_set_id, setObject);
                    }
                }
                // When no set changed, the chain emits 0 and makes no server call.
                if (setsToUpdate.size() == 0) {
                    return Observable.just(0);
                }

                GetStickersBySetIDsInput input = new GetStickersBySetIDsInput();
                input.sticker_set_ids = setsToUpdate;
                return MessengerApi.getInstance().getStickersBySetIds(input)
                        .flatMap(new Function<MessangerOutput<GetStickersBySetIDsOutput>, Observable<Integer>>() {
                            @Override
                            public Observable<Integer> apply(MessangerOutput<GetStickersBySetIDsOutput> getStickersBySetIDsOutputMessangerOutput) throws Exception {

                                // Fetched times are recorded for every requested set as soon as
                                // the response arrives, including sets for which no stickers came
                                // back. Such sets are therefore not requested again until their
                                // update_time changes.
                                for (String setId : setsToUpdate) {
                                    String fetchedTime = updateTimes.get(setId);
                                    if (fetchedTime != null) {
                                        MessengerPreferences.getInstance().setStickerFetchedTime(setId, fetchedTime);
                                    }
                                }

                                GetStickersBySetIDsOutput output = getStickersBySetIDsOutputMessangerOutput.data;
                                // Groups the returned stickers by sticker_set_id; only groups
                                // whose key is one of the requested ids are used below.
                                Map<String, ArrayList<StickerObject>> setStrickerMap = new HashMap<>();
                                for(StickerObject stickerObject : output.stickers){
                                    ArrayList<StickerObject> list = setStrickerMap.get(stickerObject.sticker_set_id);
                                    if(list == null) {
                                        list = new ArrayList<StickerObject>();
                                        setStrickerMap.put(stickerObject.sticker_set_id, list);
                                    }
                                    list.add(stickerObject);
                                }

                                // Only sets with both a known set object and at least one returned
                                // sticker are written to the database.
                                final ArrayList<GetStickerSetByIdOutput> list = new ArrayList<>();
                                for (String key : setsToUpdate) {
                                    StickerSetObject setObject = setInfoMap.get(key);
                                    GetStickerSetByIdOutput setOutput = new GetStickerSetByIdOutput();
                                    setOutput.stickers = setStrickerMap.get(key);
                                    setOutput.sticker_set = setInfoMap.get(key);
                                    if (setOutput.sticker_set != null && setOutput.stickers != null) {
                                        list.add(setOutput);
                                    }
                                }
                                DatabaseHelper.getInstance().saveStickerSets(list);
                                // Bundles are refilled in place by clearing the list and adding
                                // the new stickers, so a set with no returned stickers ends up
                                // empty in memory and drops out of the emoji index. Sets without a
                                // bundle in stickerPackMap are skipped. syncStickerSets carries
                                // list objects over from older bundles, so those older bundles see
                                // the same change.
                                for (String key : setsToUpdate) {
                                    StickerBundle bundle = stickerPackMap.get(key);
                                    if (bundle == null)
                                        continue;
                                    bundle.stickers.clear();
                                    ArrayList<StickerObject> setStickers = setStrickerMap.get(key);
                                    if(setStickers != null){
                                        bundle.stickers.addAll(setStickers);
                                    }
                                }
                                rebuildEmojiIndex();
                                return Observable.just(1);
                            }
                        });
            }
        }).subscribeWith(new DisposableObserver<Integer>() {
            @Override
            public void onNext(Integer integer) {

            }

            @Override
            public void onError(Throwable e) {
                if (setsSyncDisposable != null) {
                    setsSyncDisposable.dispose();
                }
            }

            @Override
            public void onComplete() {
                if (setsSyncDisposable != null) {
                    setsSyncDisposable.dispose();
                }
            }
        });
        ChatManager.getInstance().compositeDisposable.add(setsSyncDisposable);
    }

    /**
     * Gated like syncStickerSets, using lastSyncGifs and gifSyncInterval; when it skips the server
     * it runs refreshStickerSets.
     */
    private void syncGifs(boolean force) {
        if (!force && gifSyncDisposable != null && !gifSyncDisposable.isDisposed()) {
            refreshStickerSets(force);
            return;
        }
        if (!force && (System.currentTimeMillis() - MessengerPreferences.getInstance().getLongForKey(MessengerPreferences.Key.lastSyncGifs, 0)) < this.gifSyncInterval) {
            this.refreshStickerSets(force);
            return;
        }
        if (this.gifSyncDisposable != null) {
            this.gifSyncDisposable.dispose();
        }
        this.gifSyncDisposable = MessengerApi.
                getInstance()
                .getMyGifSets()
                .observeOn(Schedulers.io())
                .subscribeWith(new DisposableObserver<MessangerOutput<GetMyGifSetOutput>>() {
                    @Override
                    public void onNext(MessangerOutput<GetMyGifSetOutput> stickerSetsOutputMessengerOutput) {
                        MessengerPreferences.getInstance().putLongForKey(MessengerPreferences.Key.lastSyncGifs, System.currentTimeMillis());
                        // A response without a gif list only updates the sync time and leaves the
                        // local list, the database and the UI unchanged.
                        ArrayList<FileInlineObject> gifFiles = stickerSetsOutputMessengerOutput.data.gifs;
                        final ArrayList<DocumentFile> documentFiles = new ArrayList<>();
                        if(gifFiles != null) {
                            for (FileInlineObject mediaBase : gifFiles) {
                                DocumentFile documentFile = new DocumentFile();
                                documentFile.inlineObject = mediaBase;
                                documentFile.inlineObject.saveThumbnail();
                                documentFiles.add(documentFile);
                            }
                            // The recent-GIF table is replaced on this io thread. The in-memory
                            // list is swapped on the UI thread before recentDocumentsDidLoad is
                            // posted with true and 0, the same arguments addGif uses.
                            DatabaseHelper.getInstance().replaceRecentGifs(gifFiles);
                            AndroidUtilities.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    gifs = documentFiles;
                                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.recentDocumentsDidLoad, true, 0);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (gifSyncDisposable != null)
                            gifSyncDisposable.dispose();
                    }

                    @Override
                    public void onComplete() {
                        if (gifSyncDisposable != null)
                            gifSyncDisposable.dispose();
                    }

                });
        ChatManager.getInstance().compositeDisposable.add(this.gifSyncDisposable);
    }

    /**
     * True only for sets in stickerSetMap, which reflects the last set list applied by
     * setStickerSets, syncStickerSets or loadFromDatabase.
     */
    public boolean hasStickerSet(String id) {
        return this.stickerSetMap.containsKey(id);
    }

    /**
     * Trending sets wrapped as StickerMessage. syncTrendingStickers replaces the whole list on the
     * UI thread, and loadFromDatabase replaces it on an io thread.
     */
    private ArrayList<Long> gifIds = new ArrayList<>();
    private LongSparseArray<StickerMessage> trendingSetsById = new LongSparseArray<>();
    private ArrayList<StickerMessage> trendingSets = new ArrayList<>();
    private ArrayList<StickerMessage> orderedGroups = new ArrayList<>();

    /**
     * Returns the live list; after a sync the field points to a new list, so a reference held from
     * here keeps the old contents.
     */
    public ArrayList<StickerMessage> getTrendingSets() {
        return this.trendingSets;
    }

    /**
     * Fetches trending sets unless a fetch is already running, in which case it returns whatever
     * force is. force only bypasses the one-hour trendingSyncInterval check against
     * lastSyncTrendingStickers. The response is persisted to MessengerPreferences so
     * loadFromDatabase can show it without a network call, then wrapped and published on the UI
     * thread with trendingStickersDidLoad.
     */
    public void syncTrendingStickers(boolean force) {
        if (trendingSyncDisposable != null && !trendingSyncDisposable.isDisposed()) {
            return;
        }
        if (!force && System.currentTimeMillis() - MessengerPreferences.getInstance().getLongForKey(MessengerPreferences.Key.lastSyncTrendingStickers, 0) < trendingSyncInterval) {
            return;
        }
        if (trendingSyncDisposable != null)
            trendingSyncDisposable.dispose();

        GetStickersInput input = new GetStickersInput();
        trendingSyncDisposable = MessengerApi.getInstance().getTrendingStickers(input).observeOn(Schedulers.io()).subscribeWith(new DisposableObserver<MessangerOutput<GetStickersOutput>>() {
            @Override
            public void onNext(MessangerOutput<GetStickersOutput> getTrendingStickersOutputMessangerOutput) {
                MessengerPreferences.getInstance().putLongForKey(MessengerPreferences.Key.lastSyncTrendingStickers, System.currentTimeMillis());
                MessengerPreferences.getInstance().setTrendingStickerSets(getTrendingStickersOutputMessangerOutput.data);

                final ArrayList<StickerMessage> trendingSets = new ArrayList<>();
                for (StickerSetObject setOutput : getTrendingStickersOutputMessangerOutput.data.sticker_sets) {
                    final StickerMessage group = new StickerMessage();
                    group.stickerSet = setOutput;
                    trendingSets.add(group);
                }
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        StickerManager.this.trendingSets = trendingSets;
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.trendingStickersDidLoad);
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                if (trendingSyncDisposable != null) {
                    trendingSyncDisposable.dispose();
                }
            }

            @Override
            public void onComplete() {
                if (trendingSyncDisposable != null) {
                    trendingSyncDisposable.dispose();
                }
            }
        });
        ChatManager.getInstance().compositeDisposable.add(trendingSyncDisposable);
    }

    /**
     * Receives on the main thread the state the server reported after performStickerAction. One
     * method is called for a successful response whose state is Removed, Archived or Active, and
     * none on error.
     */
    public interface StickerActionCallback {
        void onStickerRemoved(String stickerSetId);
        void onStickerActivated(StickerSetObject stickerSetObject);

        void onStickerArchived(StickerSetObject stickerSetObject);
    }

    /**
     * Sends an action for a sticker set and applies the server's new state locally. A null action,
     * set, set id or container returns before anything is sent or marked pending. Add and Remove
     * ids stay in pendingAddIds or pendingRemoveIds until the call ends. The local update runs on
     * an io thread, and stickersDidLoad and the callback run on the main thread. The subscription
     * goes into the caller's container, so disposing that container stops the callbacks.
     */
    public void performStickerAction(CompositeDisposable disp, final StickerSetObject stickerSetObject, ActionOnStickersEnum actionOnStickersEnum, final StickerActionCallback callback) {
        if(actionOnStickersEnum == null)
            return;
        if(stickerSetObject == null)
            return;
        final String setId = stickerSetObject.sticker_set_id;
        if(setId == null || disp == null)
            return;
        final ActionOnStickersEnum action = actionOnStickersEnum;
        ActionOnStickersInput input = new ActionOnStickersInput();
        input.sticker_set_id = setId;
        input.action = actionOnStickersEnum;
        if(actionOnStickersEnum == ActionOnStickersEnum.Add) {
            this.pendingAddIds.add(setId);
        }
        if(actionOnStickersEnum == ActionOnStickersEnum.Remove) {
            this.pendingRemoveIds.add(setId);
        }

        disp.add(MessengerApi.getInstance().actionOnStickers(input)
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<MessangerOutput<ActionOnStickersOutput>>() {
                    @Override
                    public void accept(MessangerOutput<ActionOnStickersOutput> response) throws Exception {
                        if(response == null || response.data == null||response.data.new_state == null)
                            return;
                        ActionOnStickersOutput output = response.data;
                        // Removed and archived sets are taken out of the persisted list and the
                        // database, and memory is reloaded from disk with reSync true. The loop
                        // breaks right after the removal, so the for-each iterator does not
                        // advance past the change.
                        if(output.new_state == StickerStateEnum.Removed || output.new_state == StickerStateEnum.Archived) {
                            GetStickersOutput applied = MessengerPreferences.getInstance().getMyStickerSets();
                            if(applied != null && applied.sticker_sets != null) {
                                for(StickerSetObject set : applied.sticker_sets) {
                                    if (set.sticker_set_id != null && set.sticker_set_id.equals(setId)) {
                                        applied.sticker_sets.remove(set);
                                        MessengerPreferences.getInstance().setMyStickerSets(applied);
                                        DatabaseHelper.getInstance().deleteStickerSet(set.sticker_set_id);
                                        loadFromDatabase(true);
                                        break;
                                    }
                                }
                            }
                            // Resetting the fetched time means that if the set is installed again,
                            // refreshStickerSets sees an update_time different from "000" and
                            // downloads its stickers.
                            MessengerPreferences.getInstance().setStickerFetchedTime(setId, "000");
                        } else if(output.new_state == StickerStateEnum.Active) {
                            GetStickersOutput applied = MessengerPreferences.getInstance().getMyStickerSets();
                            boolean exists = false;
                            if(applied != null && applied.sticker_sets != null) {
                                for(StickerSetObject set : applied.sticker_sets) {
                                    if (set.sticker_set_id != null && set.sticker_set_id.equals(setId)) {
                                        exists = true;
                                        break;
                                    }
                                }
                            }
                            // An activated set that is not yet installed goes to the front of the
                            // persisted list and is saved to the database with an empty sticker
                            // list. Its stickers come through refreshStickerSets once its
                            // update_time differs from the recorded fetched time.
                            if(!exists) {
                                if(applied == null)
                                    applied = new GetStickersOutput();
                                if(applied.sticker_sets == null)
                                    applied.sticker_sets = new ArrayList<>();
                                applied.sticker_sets.add(0, stickerSetObject);
                                GetStickerSetByIdOutput setOutput = new GetStickerSetByIdOutput();
                                setOutput.stickers = new ArrayList<>();
                                setOutput.sticker_set = stickerSetObject;
                                DatabaseHelper.getInstance().saveStickerSet(setOutput, true);
                                MessengerPreferences.getInstance().setMyStickerSets(applied);
                                loadFromDatabase(true);
                            }
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<MessangerOutput<ActionOnStickersOutput>>() {
                    @Override
                    public void onNext(MessangerOutput<ActionOnStickersOutput> response) {
                        if(response == null || response.data == null || response.data.new_state == null)
                            return;
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.stickersDidLoad);
                        if(response.data.new_state == StickerStateEnum.Removed) {
                            if(callback != null) {
                                callback.onStickerRemoved(setId);
                            }
                        } else  if(response.data.new_state == StickerStateEnum.Archived) {
                            if(callback != null) {
                                callback.onStickerArchived(stickerSetObject);
                            }
                        } else  if(response.data.new_state == StickerStateEnum.Active) {
                            if(callback != null) {
                                callback.onStickerActivated(stickerSetObject);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors end the same way as completion, so a failed call also releases
                        // the pending id.
                        onComplete();
                    }

                    @Override
                    public void onComplete() {
                        if(action == ActionOnStickersEnum.Add) {
                            pendingAddIds.remove(setId);
                        }
                        if(action == ActionOnStickersEnum.Remove) {
                            pendingRemoveIds.remove(setId);
                        }
                    }
                })
        );
    }

    /**
     * Moves an existing GIF with the same file_id to the front, or adds the new one at the front.
     * The list is then trimmed by one item if it exceeds maxSavedGifs. The server is told only when
     * objectGuid is non-null, but the database save always runs. All results and errors are
     * ignored.
     */
    public void addGif(final FileInlineObject fileInlineObject, String objectGuid, String messageId) {
        final DocumentFile documentFile = new DocumentFile();
        documentFile.inlineObject = fileInlineObject;
        boolean duplicate = false;
        // Every entry with the same file_id is moved to index 0. Removing index i and inserting at
        // the front shifts the entries before i right by one, so the loop at i + 1 continues with
        // the next unchecked entry.
        for(int i = 0; i < this.gifs.size(); i++) {
            DocumentFile existingFile = this.gifs.get(i);
            if(ObjectUtils.areEqual(existingFile.inlineObject.file_id, documentFile.inlineObject.file_id)) {
                duplicate = true;
                this.gifs.remove(i);
                this.gifs.add(0, existingFile);
            }
        }
        if(!duplicate)
            this.gifs.add(0, documentFile);
        // Removes at most one item, so this keeps the list within maxSavedGifs only if it was already
        // within it before the call.
        if(this.gifs.size() > ChatManager.getInstance().maxSavedGifs)
            this.gifs.remove(this.gifs.size() - 1);
        // The UI is told before the server and database calls start; the in-memory list is already
        // updated at this point.
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.recentDocumentsDidLoad, true, 0);
            }
        });
        // The server call identifies the GIF by the message it came from, through objectGuid and
        // messageId, not by file_id.
        if(objectGuid != null) {
            AddToMyGifSetInput input = new AddToMyGifSetInput();
            input.message_id = messageId;
            input.object_guid = objectGuid;
            final DisposableObserver<MessangerOutput<AddToMyGifSetOutput>> disposableObserver = MessengerApi.getInstance().addToMyGifSet(input).subscribeWith(new DisposableObserver<MessangerOutput<AddToMyGifSetOutput>>() {
                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onNext(MessangerOutput<AddToMyGifSetOutput> addToMyGifSetOutput) {

                }
            });
            ChatManager.getInstance().compositeDisposable.add(disposableObserver);
        }
        final DisposableObserver<Integer> disposable = Observable.just(1).observeOn(Schedulers.io())
                .subscribeWith(new DisposableObserver<Integer>() {
                    @Override
                    public void onNext(Integer value) {
                        DatabaseHelper.getInstance().saveRecentGif(fileInlineObject);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
        ChatManager.getInstance().compositeDisposable.add(disposable);
    }

    /**
     * Queues the change on an io thread through StickerFavoriteObserver, with unselected as its
     * remove flag. true removes the sticker from list type; false adds it or moves it to the
     * front.
     */
    public void setStickerFavorite(final int type, final StickerObject stickerObject, final int position, final boolean unselected) {
        ChatManager.getInstance().compositeDisposable.add(Observable.just(1).observeOn(Schedulers.io())
                .subscribeWith(new StickerFavoriteObserver(this, type, unselected, stickerObject)));
    }


    /**
     * Strips formatting markers from message[0], stores the cleaned text back there and returns
     * the formatting as MetaDataPartObject ranges in that text. It returns null when nothing is
     * found or when message or message[0] is null. Parts are added in the order found, not by
     * position. The passes run as backtick code, an unclosed triple backtick, TextStyleSpan and
     * MentionSpan spans, then ** bold and __ italic; the span and bold or italic passes skip
     * ranges that overlap parts already found.
     */
    public ArrayList<MetaDataPartObject> parseMetaData(CharSequence[] message) {
        ArrayList<MetaDataPartObject> metaData = null;
        if (message != null && message[0] != null) {
            // codeStartCount is where the next marker search starts, and start is the index of the
            // open marker, or -1 when none is open. isPre says whether the open marker was a
            // triple backtick, which makes the loop search for "```" to close it.
            int index;
            int codeStartCount = 0;
            int start = -1;
            boolean isPre = false;
            while ((index = TextUtils.indexOf(message[0], !isPre ? "`" : "```", codeStartCount)) != -1) {
                if (start == -1) {
                    // An opening backtick counts as triple only when at least three characters
                    // remain from index and the next two are backticks; otherwise it opens
                    // single-backtick code.
                    if (message[0].length() - index > 2 && message[0].charAt(index + 1) == '`') {
                        if (message[0].charAt(index + 2) == '`') {
                            isPre = true;
                        } else {
                            isPre = false;
                        }
                    } else {
                        isPre = false;
                    }
                    start = index;
                    codeStartCount = index + (isPre ? 3 : 1);
                } else {
                    if (metaData == null) {
                        metaData = new ArrayList<>();
                    }
                    int count = isPre ? 3 : 1;
                    // extra backticks right after the closing marker are taken into the code part
                    for (int a = index + count; a < message[0].length() && message[0].charAt(a) == '`'; a++) {
                        index++;
                    }
                    codeStartCount = index + count;
                    int endCount = index;
                    // Pre example: "a ```code``` b" has start 2 and closing index 9, with spaces
                    // on both sides (startOffset 1, endOffset 1). The parts are "a", "code" and
                    // "b", and the result is "a\ncode\nb". from_index is 2 + (1 ^ 1) = 2 and
                    // length is 9 - 2 - 3 = 4, which covers "code".
                    if (isPre) {
                        // A space or newline directly before the opening triple marker or after
                        // the closing one is dropped, and the newlines added below take its place,
                        // so the text keeps its length around the code when those spaces are
                        // present.
                        char prevStartChar = start > 0 ? message[0].charAt(start - 1) : 0;
                        boolean isStartCharSpace  = prevStartChar == ' ' || prevStartChar == '\n';
                        int startOffset = isStartCharSpace ? 1 : 0;
                        int offset = 3;
                        char nextEndChar = endCount + 3 < message[0].length() ? message[0].charAt(endCount + offset) : 0;
                        boolean isEndCharSpace  = nextEndChar == ' ' || nextEndChar == '\n';
                        int endOffset = isEndCharSpace ? 1 : 0;
                        CharSequence part1 = safeSubSequence(message[0], 0, start - startOffset);
                        CharSequence part2 = safeSubSequence(message[0], start + offset, endCount);
                        CharSequence part3 = safeSubSequence(message[0], endCount + offset + endOffset, message[0].length());
                        if (part1.length() != 0) {
                            part1 = TextUtils.concat(part1, "\n");
                        } else {
                            // With nothing before the code no newline is added, so startOffset
                            // becomes 1 to make from_index equal start: "```code``` b" gives 0 +
                            // (1 ^ 1) = 0. When text directly precedes the marker without a space,
                            // startOffset 0 adds one for the inserted newline: "a```code```" gives
                            // 1 + 1 = 2, the index of "code" in "a\ncode".
                            startOffset = 1;
                        }
                        if (part3.length() != 0) {
                            part3 = TextUtils.concat("\n", part3);
                        }
                        // Empty code between the markers leaves the text and the part list
                        // unchanged.
                        if (!TextUtils.isEmpty(part2)) {
                            message[0] = TextUtils.concat(part1, part2, part3);
                            MetaDataPartObject metaDataPartObject = new MetaDataPartObject();
                            metaDataPartObject.from_index = start + (startOffset ^ 1);
                            metaDataPartObject.length = endCount - start - 3;
                            metaDataPartObject.type = MetaDataPartObject.MetaType.Pre;
                            metaData.add(metaDataPartObject);
                            // Moves the search position back by the six removed marker characters;
                            // in the example above 9 + 3 - 6 = 6, the newline after "code" in
                            // "a\ncode\nb".
                            codeStartCount -= 6;
                        }
                    } else {
                        // A single-backtick part needs at least one character between the markers.
                        // "say `hi` now" has start 4 and closing 7 and becomes "say hi now" with
                        // from_index 4 and length 7 - 4 - 1 = 2. The search resumes at 8 - 2 = 6,
                        // just after "hi".
                        if (start + 1 != endCount) {
                            message[0] = TextUtils.concat(
                                    safeSubSequence(message[0], 0, start),
                                    safeSubSequence(message[0], start + 1, endCount),
                                    safeSubSequence(message[0], endCount + 1, message[0].length())
                            );
                            MetaDataPartObject metaDataPartObject = new MetaDataPartObject();
                            metaDataPartObject.from_index = start;
                            metaDataPartObject.length = endCount - start - 1;
                            metaDataPartObject.type = MetaDataPartObject.MetaType.Mono;
                            metaData.add(metaDataPartObject);

                            codeStartCount -= 2;
                        }
                    }
                    start = -1;
                    isPre = false;
                }
            }
            // A triple opener that never closed loses its first two backticks, and the backtick
            // left is marked as a one-character Mono part: "x ```y" becomes "x `y" with from_index
            // 2 and length 1.
            if (start != -1 && isPre) {
                message[0] = TextUtils.concat(
                        safeSubSequence(message[0], 0, start),
                        safeSubSequence(message[0], start + 2, message[0].length())
                );

                if (metaData == null) {
                    metaData = new ArrayList<>();
                }
                MetaDataPartObject metaDataPartObject = new MetaDataPartObject();
                metaDataPartObject.from_index = start;
                metaDataPartObject.length = 1;
                metaDataPartObject.type = MetaDataPartObject.MetaType.Mono;
                metaData.add(metaDataPartObject);
            }
            // Style spans already on the text become parts unless one of their ends falls inside
            // an existing part or they enclose one, so text already marked with backticks is not
            // added twice. A span that is mono counts as Mono, one that is bold but not mono as
            // Bold, and any other as Italic.
            if (message[0] instanceof Spanned) {
                TextStyleSpan[] spansMono = ((Spanned) message[0]).getSpans(0, message[0].length(), TextStyleSpan.class);
                if (spansMono != null && spansMono.length > 0) {
                    for (int i = 0; i < spansMono.length; i++) {
                        TextStyleSpan monoSpan = spansMono[i];
                        int spanStart = ((Spanned) message[0]).getSpanStart(monoSpan);
                        int spanEnd = ((Spanned) message[0]).getSpanEnd(monoSpan);
                        boolean intersects = isInsideAnyPart(spanStart, metaData);
                        if (!intersects) {
                            intersects = isInsideAnyPart(spanEnd, metaData);
                        }
                        if (!intersects) {
                            intersects = containsPartWithin(spanStart, spanEnd, metaData);
                        }
                        if (!intersects) {
                            if (metaData == null) {
                                metaData = new ArrayList<>();
                            }
                            MetaDataPartObject metaDataPartObject = new MetaDataPartObject();
                            if (monoSpan.isMono()) {
                                metaDataPartObject.type = MetaDataPartObject.MetaType.Mono;
                            } else if (monoSpan.isBold()) {
                                metaDataPartObject.type = MetaDataPartObject.MetaType.Bold;
                            } else {
                                metaDataPartObject.type = MetaDataPartObject.MetaType.Italic;
                            }
                            metaDataPartObject.from_index = spanStart;
                            metaDataPartObject.length = spanEnd - spanStart;
                            metaData.add(metaDataPartObject);
                        }
                    }
                }
                // Each mention with a URL becomes a MentionText part carrying that URL as the
                // target guid, and mentions are not checked against other parts. The end is
                // clipped to the text length and one trailing space is left out: a span over "@ali
                // " from 0 to 5 gets length 4.
                MentionSpan[] mentions = ((Spanned) message[0]).getSpans(0, message[0].length(), MentionSpan.class);
                if (mentions != null && mentions.length > 0) {
                    if (metaData == null) {
                        metaData = new ArrayList<>();
                    }
                    for (int i = 0; i < mentions.length; i++) {
                        MetaDataPartObject metaDataPartObject = new MetaDataPartObject();
                        metaDataPartObject.mention_text_object_guid = mentions[i].getURL();
                        metaDataPartObject.type = MetaDataPartObject.MetaType.MentionText;
                        if (metaDataPartObject.mention_text_object_guid != null) {
                            metaDataPartObject.from_index = ((Spanned) message[0]).getSpanStart(mentions[i]);
                            metaDataPartObject.length = Math.min(((Spanned) message[0]).getSpanEnd(mentions[i]), message[0].length()) - metaDataPartObject.from_index;
                            if (message[0].charAt(metaDataPartObject.from_index + metaDataPartObject.length - 1) == ' ') {
                                metaDataPartObject.length--;
                            }
                            metaData.add(metaDataPartObject);
                        }

                    }
                }
            }
            // Runs once for ** as Bold and once for __ as Italic; each run is a fresh scan of the
            // text left by the earlier passes.
            for (int i = 0; i < 2; i++) {
                String checkString;
                if (i == 0) {
                    checkString = "**";
                } else {
                    checkString = "__";
                }
                char checkChar;
                if (i == 0) {
                    checkChar = '*';
                } else {
                    checkChar = '_';
                }
                codeStartCount = 0;
                start = -1;
                while ((codeStartCount = TextUtils.indexOf(message[0], checkString, codeStartCount)) != -1) {
                    if (start == -1) {
                        // An opening marker only counts at the start of the text or after a space
                        // or newline, and outside every existing part. Otherwise the scan skips
                        // its two characters and keeps looking for an opener.
                        char prevChar = codeStartCount == 0 ? ' ' : message[0].charAt(codeStartCount - 1);
                        boolean isInside = isInsideAnyPart(codeStartCount, metaData);
                        if (!isInside && (prevChar == ' ' || prevChar == '\n')) {
                            start = codeStartCount;
                        }
                        codeStartCount += 2;
                        continue;
                    }
                    // extra marker chars right after the closing marker are taken into the styled part
                    for (int a = codeStartCount + 2; a < message[0].length() && message[0].charAt(a) == checkChar; a++) {
                        codeStartCount++;
                    }
                    // endCount is the index just past the closing marker. The closing marker must
                    // sit outside existing parts, and the styled range must not enclose one.
                    int endCount = codeStartCount + 2;
                    boolean isInside = isInsideAnyPart(codeStartCount, metaData);
                    if (!isInside) {
                        isInside = containsPartWithin(start, codeStartCount, metaData);
                    }
                    // Markers with nothing between them, such as "****", are left in the text.
                    if (!isInside && start + 2 != codeStartCount) {
                        if (metaData == null) {
                            metaData = new ArrayList<>();
                        }
                        // If concatenating the spanned pieces throws, the text is rebuilt as a
                        // plain String, which drops its spans.
                        try {
                            message[0] = TextUtils.concat(
                                    safeSubSequence(message[0], 0, start),
                                    safeSubSequence(message[0], start + 2, codeStartCount),
                                    safeSubSequence(message[0], endCount, message[0].length())
                            );
                        } catch (Exception e) {
                            message[0] = safeSubSequence(message[0], 0, start).toString() +
                                    safeSubSequence(message[0], start + 2, codeStartCount) +
                                    safeSubSequence(message[0], endCount, message[0].length());
                        }
                        MetaDataPartObject metaDataPartObject = null;
                        if (i == 0) {
                            metaDataPartObject = new MetaDataPartObject();
                            metaDataPartObject.type = MetaDataPartObject.MetaType.Bold;
                        } else {
                            metaDataPartObject = new MetaDataPartObject();
                            metaDataPartObject.type = MetaDataPartObject.MetaType.Italic;
                        }
                        // Example: "a **b** c" has start 2 and closing 5 and becomes "a b c" with
                        // from_index 2 and length 5 - 2 - 2 = 1. Earlier parts starting after
                        // index 3 move back by the four removed characters, and the search resumes
                        // at 7 - 4 = 3, the space after "b".
                        metaDataPartObject.from_index = start;
                        metaDataPartObject.length = codeStartCount - start - 2;
                        // Runs before the new part is added, so only earlier parts are shifted.
                        shiftOffsets(start + metaDataPartObject.length, 4, metaData);
                        metaData.add(metaDataPartObject);
                        endCount -= 4;
                    }
                    codeStartCount = endCount;
                    start = -1;
                }
            }
        }
        return metaData;
    }

    /**
     * Treats each part as the half-open range from from_index to from_index + length, so a part at
     * 4 with length 2 covers 4 and 5 but not 6. A null or empty list contains nothing.
     */
    private static boolean isInsideAnyPart(int position, ArrayList<MetaDataPartObject> arr) {
        if (arr == null || arr.isEmpty()) {
            return false;
        }
        for (int g = 0, size = arr.size(); g < size; g++) {
            MetaDataPartObject q = arr.get(g);
            if (q.from_index <= position && q.from_index + q.length > position) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when some part starts strictly after leftSide and ends at or before rightSide. With
     * leftSide 2 and rightSide 10, a part at 3 of length 4 counts and one starting at 2 does not.
     */
    private static boolean containsPartWithin(int leftSide, int rightSide, ArrayList<MetaDataPartObject> arr) {
        if (arr == null || arr.isEmpty()) {
            return false;
        }
        for (int g = 0, size = arr.size(); g < size; g++) {
            MetaDataPartObject q = arr.get(g);
            if (leftSide < q.from_index && q.from_index + q.length <= rightSide) {
                return true;
            }
        }
        return false;
    }

    /**
     * Moves each part that starts strictly after fromPosition back by byAmount, and parts at or
     * before it stay. The list must not be null.
     */
    private static void shiftOffsets(int fromPosition, int byAmount, ArrayList<MetaDataPartObject> arr) {
        for (int g = 0, size = arr.size(); g < size; g++) {
            MetaDataPartObject q = arr.get(g);
            if (q.from_index > fromPosition) {
                q.from_index -= byAmount;
            }
        }
    }

    /**
     * Maps an emoji, with U+FE0F removed, to the stickers that use it across installed sets.
     * rebuildEmojiIndex replaces the whole map on the UI thread, so a reference held from here
     * keeps older contents.
     */
    public HashMap<String, ArrayList<StickerObject>> getEmojiIndex() {
        return emojiIndex;
    }

    /**
     * Orders parts by ascending from_index; Collections.sort is stable, so parts at the same index
     * keep their list order.
     */
    private static Comparator<MetaDataPartObject> FROM_INDEX_ORDER =
            new Comparator<MetaDataPartObject>() {
                @Override
                public int compare(MetaDataPartObject o1, MetaDataPartObject o2) {
                    if (o1.from_index > o2.from_index) {
                        return +1;
                    } else if (o1.from_index < o2.from_index) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            };

    /**
     * Sorts in place; parseMetaData adds parts in the order found, not by position.
     */
    public static void sortByOffset(ArrayList<MetaDataPartObject> entities) {
        Collections.sort(entities, FROM_INDEX_ORDER);
    }

    /**
     * Refills memory from the database and MessengerPreferences on an io thread, then starts the
     * three server syncs. After the first load localSyncDisposable stays non-null even once
     * disposed, so later calls with reSync false skip the disk reload and only start the syncs.
     * reSync true cancels any running load and reads from disk again.
     */
    public void loadFromDatabase(final boolean reSync) {
        if(localSyncDisposable != null) {
            if(!reSync) {
                syncStickerSets(false);
                syncGifs(false);
                syncTrendingStickers(false);
                return;
            }
            localSyncDisposable.dispose();
        }
        localSyncDisposable = Observable.just(0).observeOn(Schedulers.io())
                .subscribeWith(new DisposableObserver<Integer>() {
                    @Override
                    public void onNext(Integer integer) {
                        ArrayList<GetStickerSetByIdOutput> setOutputs = DatabaseHelper.getInstance().getMyStickerSets();
                        HashMap<String, StickerBundle> bundleMap = new HashMap<>();
                        // Each set stored in the database becomes a bundle holding its stickers.
                        // stickerSets comes from the list in MessengerPreferences, which sets the
                        // order used by rebuildEmojiIndex, and null entries are left out of
                        // stickerSetMap.
                        for(GetStickerSetByIdOutput output : setOutputs) {
                            StickerBundle bundle = new StickerBundle();
                            bundle.stickerSet = output.sticker_set;
                            MessengerPreferences.getInstance().getStickerFetchedTime(bundle.stickerSet.sticker_set_id);
                            if(output.stickers != null) {
                                bundle.stickers.addAll(output.stickers);
                            }
                            bundleMap.put(output.sticker_set.sticker_set_id, bundle);
                        }
                        stickerPackMap = bundleMap;
                        stickerSets = MessengerPreferences.getInstance().getMyStickerSets().sticker_sets;
                        HashMap<String, StickerSetObject> setMap = new HashMap<>();
                        for(StickerSetObject setObject : stickerSets) {
                            if(setObject != null)
                                setMap.put(setObject.sticker_set_id, setObject);
                        }
                        stickerSetMap = setMap;

                        ArrayList<StickerSetObject> trendingSetObjects = MessengerPreferences.getInstance().getTrendingStickerSets().sticker_sets;
                        ArrayList<StickerMessage> trendingSets = new ArrayList<>();
                        for(StickerSetObject object : trendingSetObjects) {
                            StickerMessage message = new StickerMessage();
                            message.stickerSet = object;
                            trendingSets.add(message);
                        }
                        StickerManager.this.trendingSets = trendingSets;

                        ArrayList<FileInlineObject> recentGifs = DatabaseHelper.getInstance().getRecentGifs();
                        ArrayList<DocumentFile> gifsLocal = new ArrayList<>();
                        for(FileInlineObject fileInlineObject : recentGifs) {
                            DocumentFile documentFile = new DocumentFile();
                            documentFile.inlineObject = fileInlineObject;
                            gifsLocal.add(documentFile);
                        }
                        StickerManager.this.gifs = gifsLocal;

                        // The index is rebuilt before the syncs start, so stored stickers show
                        // while the server is checked.
                        rebuildEmojiIndex();
                        syncStickerSets(false);
                        syncGifs(false);
                        syncTrendingStickers(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(localSyncDisposable != null) {
                            localSyncDisposable.dispose();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if(localSyncDisposable != null) {
                            localSyncDisposable.dispose();
                        }
                    }
                });
        ChatManager.getInstance().compositeDisposable.add(localSyncDisposable);
    }


    /**
     * Linear scan of the favorites list at index 2, comparing sticker_id.
     */
    public boolean isFavorite(StickerObject stickerObject) {
        for (int f = 0; f < this.stickersByType[2].size(); f++) {
            if (this.stickersByType[2].get(f).sticker_id.equals(stickerObject.sticker_id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reloads recent stickers (type 0, only when refresh is false) or favorites (type 2) from the
     * database on an io thread and posts recentDocumentsDidLoad with false and the type; other
     * types do nothing. The load disposables are never reset, so after the first load of a type, a
     * call with allowAsynchronous false returns without loading. A call with true cancels any
     * pending load and starts another.
     */
    public void loadStickersByType(final int userRecent, boolean refresh, boolean cache, boolean allowAsynchronous) {
        if(userRecent == 0 && !refresh) {
            if(this.recentLoadDisposable != null) {
                if(!allowAsynchronous)
                    return;
                this.recentLoadDisposable.dispose();
            }
            recentLoadDisposable = Observable.just(1).observeOn(Schedulers.io())
                    .subscribeWith(new DisposableObserver<Integer>() {
                        @Override
                        public void onNext(Integer value) {
                            ArrayList<StickerObject> recent = DatabaseHelper.getInstance().getRecentStickers();
                            // Recent stickers are copied into a new list, while favorites below
                            // use the returned list directly. Either way the slot is replaced, so
                            // references taken from getStickersByType keep the old list.
                            final ArrayList<StickerObject> ret = new ArrayList<>(recent);
                            stickersByType[userRecent] = ret;

                            AndroidUtilities.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.recentDocumentsDidLoad, false, userRecent);
                                }
                            });
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
            ChatManager.getInstance().compositeDisposable.add(this.recentLoadDisposable);
        }
        if(userRecent == 2) {
            if(this.favoriteLoadDisposable != null) {
                if(!allowAsynchronous)
                    return;
                this.favoriteLoadDisposable.dispose();
            }
            favoriteLoadDisposable = Observable.just(1).observeOn(Schedulers.io())
                    .subscribeWith(new DisposableObserver<Integer>() {
                        @Override
                        public void onNext(Integer value) {
                            ArrayList<StickerObject> recentStickers = DatabaseHelper.getInstance().getFavoriteStickers();
                            stickersByType[userRecent] = recentStickers;
                            AndroidUtilities.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.recentDocumentsDidLoad, false, userRecent);
                                }
                            });
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
            ChatManager.getInstance().compositeDisposable.add(this.favoriteLoadDisposable);
        }
    }

    /**
     * Debounced rebuild: each call cancels the pending one and waits 400 ms, so several calls
     * inside that window give one rebuild. The delay runs on RxJava's computation scheduler, which
     * reads stickerSets and stickerPackMap. The results are published on the UI thread together
     * with stickersDidLoad.
     */
    public void rebuildEmojiIndex() {
        if(indexDisposable != null)
            indexDisposable.dispose();
        indexDisposable = Observable.just(1).delay(400, TimeUnit.MILLISECONDS).subscribeWith(new DisposableObserver<Integer>() {
            @Override
            public void onNext(Integer value) {
                ArrayList<StickerBundle> newSets = new ArrayList<>();
                HashMap<String, ArrayList<StickerObject>> localMap = new HashMap<>();
                for(StickerSetObject setObject : stickerSets) {
                    StickerBundle bundle = stickerPackMap.get(setObject.sticker_set_id);
                    // Sets with no bundle or no stickers are left out of both stickerLists[0] and
                    // the index, and the kept bundles follow the order of stickerSets.
                    if(bundle == null || bundle.stickers == null || bundle.stickers.size() <= 0)
                        continue;
                    newSets.add(bundle);
                    for(int q = 0, size = bundle.stickers.size(); q < size; q++) {
                        StickerObject stickerObject = bundle.stickers.get(q);
                        ArrayList<StickerObject> previous = localMap.get(stickerObject.emoji_character);
                        // U+FE0F is removed from the sticker's own emoji_character, so one emoji
                        // written with and without it maps to a single key, and later rebuilds see
                        // the stripped value.
                        if(stickerObject.emoji_character.contains("\ufe0f")) {
                            stickerObject.emoji_character = stickerObject.emoji_character.replace("\ufe0f", "");
                        }
                        ArrayList<StickerObject> list = localMap.get(stickerObject.emoji_character);
                        if(list == null) {
                            list = new ArrayList<>();
                            localMap.put(stickerObject.emoji_character, list);
                        }
                        list.add(stickerObject);
                    }
                }
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both results are assigned together on the UI thread, so UI code reading
                        // them there sees a matching pair.
                        stickerLists[0] = newSets;
                        emojiIndex = localMap;
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.stickersDidLoad);
                    }
                });
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
        ChatManager.getInstance().compositeDisposable.add(indexDisposable);
    }

}
