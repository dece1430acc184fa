/*
 * Turns messenger notification events into Android notifications, one per chat, plus in-app sounds
 * and a group summary. showNotifications filters incoming items by the user's per-chat-type
 * settings and saves them through DatabaseHelper. For each chat that is not open, muted or already
 * seen, it schedules a delayed showNotification via RxJava, replacing any schedule still pending
 * for that chat. showNotification rebuilds the chat's notification from its database rows, posts
 * it under the chat guid's hashCode and, on API 27 and up, groups it under a summary. Edits and
 * removals change the rows on an io thread, then rebuild each affected chat through
 * updateNotificationsFor. ensureChannel sets the shared channelId field and the builders read it,
 * so ensureChannel has to run before a builder is made.
 */
package ir.ralbefen.messenger.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import ir.jallavan.messenger.NotificationCenter;
import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.messenger.LocaleHelper;
import ir.jallavan.rghapp.ChatFragment;
import ir.jallavan.rghapp.TaskQueue;
import ir.jallavan.rghapp.messenger.objects.ChatListItem;
import ir.jallavan.ui.ActionBar.BaseFragment;
import ir.velsavan.iptv.AppConstants;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.activity.MainActivity;
import ir.velsavan.iptv.fragment.messanger.PopupNotificationActivity;
import ir.velsavan.iptv.helper.NumberFormatHelper;
import ir.velsavan.iptv.logging.AppLogger;
import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;
import ir.velsavan.iptv.model.AvatarFileInline;
import ir.velsavan.iptv.model.ChatObject;
import ir.velsavan.iptv.model.EditNotificationObject;
import ir.velsavan.iptv.model.FileInlineObject;
import ir.velsavan.iptv.model.Link;
import ir.velsavan.iptv.model.OpenChatDataObject;
import ir.velsavan.iptv.model.messenger.NotificationSettingObject;
import ir.velsavan.iptv.model.messenger.ShowNotificationObject;
import ir.velsavan.iptv.tracking.NotificationEventTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.jallavan.messenger.RGHMediaHelper;
import org.jallavan.messenger.Utilities;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Single shared instance reached through getInstance; its constructor is private. Its instance
 * state is used by calls arriving on the caller's thread and on Rx io threads.
 */
public class NotificationController {
    /**
     * Holds every subscription made by scheduleNotification, onNotificationsEdited,
     * removeChatNotifications and onNotificationsRemoved; disposing this container cancels any of
     * them not yet run.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Fixed id of the group summary; updateNotificationsFor cancels the summary by this id when no
     * stored notifications remain.
     */
    int summaryNotificationId = 1;

    /**
     * volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed object.
     */
    private static volatile NotificationController instance;


    /**
     * Sound playback and popup dispatch are posted to this named queue rather than run on the
     * thread that asked for them.
     */
    private static TaskQueue notificationQueue = new TaskQueue("notificationsQueue");

    /**
     * Both managers are assigned in the static block on API 26+ and again in the constructor; the
     * static ensureOtherChannel needs systemNotificationManager set before it runs.
     */
    private static NotificationManagerCompat notificationManagerCompat = null;
    private static NotificationManager systemNotificationManager = null;
    /**
     * Channel read by the builders; ensureChannel overwrites it with the high or low importance id
     * on every call, so it reflects the last silent flag passed.
     */
    private String channelId;
    /**
     * Group shared by each chat notification and the summary when grouping is on.
     */
    private String groupKey;
    /**
     * Channel ids for audible and silent notifications; a channel's importance is fixed when
     * ensureChannel first creates it.
     */
    private static String importanceHighChannelId = "MessengerImportanceHigh";
    private static String importanceLowChannelId = "MessengerImportanceLow";

    /**
     * Last scheduled observer per chat guid. Entries are overwritten, not removed, after they
     * fire; disposing an observer that already completed has no effect.
     */
    Map<String, DisposableObserver> pendingNotifications;

    private SoundPool soundPool;
    /**
     * Sample ids returned by SoundPool.load; 0 means the sound has not been requested yet.
     */
    private int inSoundId = 0;
    private int outSoundId = 0;
    /**
     * Time of the last play in milliseconds, used for throttling.
     */
    private long lastInSoundTime = 0;
    private long lastOutSoundTime = 0;
    /**
     * Set once a load has started, so each sound is loaded into the pool only once.
     */
    private boolean inSoundLoading = false;
    private boolean outSoundLoading = false;
    /**
     * Id of the silent Other channel, cached after the first read from preferences and replaced
     * when that channel was blocked.
     */
    public static String otherChannelId = null;

    /**
     * Double-checked locking: the volatile field is read once outside the lock, and again inside
     * it so two racing callers still create a single instance.
     */
    public static NotificationController getInstance() {
        NotificationController localInstance = instance;
        if (localInstance == null) {
            synchronized (NotificationController.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new NotificationController();
                }
            }
        }
        return localInstance;
    }

    static {
        // Runs at class load. On API 26+ the managers are fetched early because ensureOtherChannel
        // is static and needs systemNotificationManager before any instance exists; the audio
        // manager line runs on every API level.
        if (Build.VERSION.SDK_INT >= 26 && ApplicationLoader.applicationContext != null) {
            notificationManagerCompat = NotificationManagerCompat.from(ApplicationLoader.applicationContext);
            systemNotificationManager = (NotificationManager) ApplicationLoader.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
            ensureOtherChannel();
        }
        audioManager = ((AudioManager) ApplicationLoader.applicationContext.getSystemService(Context.AUDIO_SERVICE));
    }

    ArrayList<ShowNotificationObject> pendingNotificationsList = new ArrayList<>();
    /**
     * Fetches both managers on every API level, so notify and cancel also work below 26, where the
     * static block skipped them. channelId starts at the high importance id until ensureChannel
     * changes it.
     */
    private NotificationController() {
        pendingNotifications = new HashMap<>();
        groupKey = "ir.ralbefen.messenger";
        channelId = importanceHighChannelId;

        notificationManagerCompat = NotificationManagerCompat.from(ApplicationLoader.applicationContext);
        systemNotificationManager = (NotificationManager) ApplicationLoader.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // A failure getting the audio service is logged and leaves the static audioManager from
        // the static block in place.
        try {
            audioManager = ((AudioManager) ApplicationLoader.applicationContext.getSystemService(Context.AUDIO_SERVICE));
        } catch (Exception e) {
            AppLogger.logException(e);
            return;
        }
    }

    /**
     * API 27 is Android 8.1; callers pass this result as groupAlways, so grouping under a summary
     * happens only from 8.1 on.
     */
    private boolean isAndroid8_1OrHigher() {
        return Build.VERSION.SDK_INT >= 27;
    }


    /**
     * Opens the popup activity from the application context, which needs FLAG_ACTIVITY_NEW_TASK
     * because there is no calling activity; the CLOSE_SYSTEM_DIALOGS broadcast then asks the
     * system to close open system dialogs.
     */
    private void showPopupNotification(ArrayList<ShowNotificationObject> notificationsCopy) {
        Intent intent = new Intent(ApplicationLoader.applicationContext, PopupNotificationActivity.class);
        intent.putExtra("force", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_FROM_BACKGROUND);
        ApplicationLoader.applicationContext.startActivity(intent);

        Intent closeDialogsIntent = new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        ApplicationLoader.applicationContext.sendBroadcast(closeDialogsIntent);
    }

    /**
     * Plays the incoming sound, returning early when the call comes within 500 ms of
     * lastInSoundTime; Math.abs also covers a clock that moved backwards by less than that.
     */
    private void playInSound() {
        if (Math.abs(System.currentTimeMillis() - lastInSoundTime) <= 500) {
            return;
        }

        try {
            // The pool is created lazily and shared with playOutSound: whichever method runs first
            // creates it with up to 3 simultaneous streams on the system stream.
            if (soundPool == null) {
                soundPool = new SoundPool(3, AudioManager.STREAM_SYSTEM, 0);
                soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                        // load is asynchronous. Status 0 means the sample loaded, and the listener
                        // plays it then; the play call below runs right after load returns, before
                        // loading may have finished.
                        if (status == 0) {
                            try {
                                soundPool.play(sampleId, 1.0f, 1.0f, 1, 0, 1.0f);
                            } catch (Exception e) {
                                AppLogger.logException(e);
                            }
                        }
                    }
                });
            }
            // load returns a non-zero id at once; inSoundLoading keeps a load that failed or is
            // still running from being started again.
            if (inSoundId == 0 && !inSoundLoading) {
                inSoundLoading = true;
                inSoundId = soundPool.load(ApplicationLoader.applicationContext, R.raw.sound_in, 1);
            }
            if (inSoundId != 0) {

                try {
                    soundPool.play(inSoundId, 1.0f, 1.0f, 1, 0, 1.0f);
                } catch (Exception e) {
                    AppLogger.logException(e);
                }
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    private void playOutSound() {
        try {
            // The time is stored before playing, so further calls within 100 ms of this one return
            // early.
            if (Math.abs(System.currentTimeMillis() - lastOutSoundTime) <= 100) {
                return;
            }
            lastOutSoundTime = System.currentTimeMillis();

            if (soundPool == null) {
                soundPool = new SoundPool(3, AudioManager.STREAM_SYSTEM, 0);
                soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                        if (status == 0) {
                            try {
                                soundPool.play(sampleId, 1.0f, 1.0f, 1, 0, 1.0f);
                            } catch (Exception e) {
                                AppLogger.logException(e);
                            }
                        }
                    }
                });
            }
            // Same one-time load as the incoming sound; the shared listener plays the sample once
            // it is ready.
            if (outSoundId == 0 && !outSoundLoading) {
                outSoundLoading = true;
                outSoundId = soundPool.load(ApplicationLoader.applicationContext, R.raw.sound_out, 1);
            }
            if (outSoundId != 0) {
                try {
                    soundPool.play(outSoundId, 1.0f, 1.0f, 1, 0, 1.0f);
                } catch (Exception e) {
                    AppLogger.logException(e);
                }
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /**
     * Assigned in the static block on every API level and again in the constructor; playInAppSound
     * and playOutAppSound read its ringer mode.
     */
    protected static AudioManager audioManager;

    /**
     * Plays the incoming sound only when the in-app sound setting is on and RGHMediaHelper reports
     * no recording. Ringer mode 0 is AudioManager.RINGER_MODE_SILENT and returns early; if reading
     * the mode throws, the sound is still queued. Playback itself is posted to notificationQueue.
     */
    private void playInAppSound() {
        NotificationSettingObject notificationSettings = MessengerPreferences.getInstance().getNotificationSettings();
        if (notificationSettings.in_app_sound && !RGHMediaHelper.getInstance().isRecording()) {
            try {
                if (audioManager.getRingerMode() == 0) {
                    return;
                }
            } catch (Exception e) {
                AppLogger.logException(e);
            }
            try {
                notificationQueue.post(() -> playInSound());
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
    }

    /**
     * Sent-message counterpart of playInAppSound, with the same setting, recording and
     * silent-ringer checks before posting playOutSound to the queue.
     */
    public void playOutAppSound() {
        NotificationSettingObject notificationSettings = MessengerPreferences.getInstance().getNotificationSettings();
        if (notificationSettings.in_app_sound && !RGHMediaHelper.getInstance().isRecording()) {
            try {
                if (audioManager.getRingerMode() == 0) {
                    return;
                }
            } catch (Exception e) {
                AppLogger.logException(e);
            }

            notificationQueue.post(() -> playOutSound());
        }
    }

    /**
     * Removes every notification this app posted through the compat manager, the summary included.
     */
    public void cancelAll() {
        notificationManagerCompat.cancelAll();
    }

    /**
     * Posts dispatchPopupNotification to the queue, which then hands the work to the UI thread to
     * start the popup activity.
     */
    protected void queuePopupNotification() {
        notificationQueue.post(() -> dispatchPopupNotification());
    }

    /**
     * Sets the chat avatar as the large icon when its file, found by image_file_id through
     * AvatarFileInline, is already downloaded; nothing is fetched here. Any decoding error is
     * swallowed, and the notification then has no large icon.
     */
    private void attachAvatarIcon(NotificationCompat.Builder notificationBuilder, ShowNotificationObject item) {
        FileInlineObject object=new AvatarFileInline();
        object.file_id=item.image_file_id;
        if (object.getDownloadedFile().exists()){
            File file=object.getDownloadedFile();
            Bitmap bp=null;
            try {
                // API 28+ decodes with ImageDecoder so that a post processor can cut the avatar to
                // a circle.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    bp= ImageDecoder.decodeBitmap(ImageDecoder.createSource(file), new ImageDecoder.OnHeaderDecodedListener() {
                        @Override
                        public void onHeaderDecoded(@NonNull ImageDecoder decoder, @NonNull ImageDecoder.ImageInfo info, @NonNull ImageDecoder.Source source) {
                            // clip the avatar to a circle
                            decoder.setPostProcessor(canvas -> {
                                Path path = new Path();
                                // INVERSE_EVEN_ODD makes the path cover everything outside the
                                // rounded rectangle. A corner radius of width / 2 turns a square
                                // bitmap into a circle; for example, a 96 x 96 avatar gets radius
                                // 48.
                                path.setFillType(Path.FillType.INVERSE_EVEN_ODD);
                                int width = canvas.getWidth();
                                int height = canvas.getHeight();
                                path.addRoundRect(0, 0, width, height, width / 2, width / 2, Path.Direction.CW);
                                Paint paint = new Paint();
                                paint.setAntiAlias(true);
                                paint.setColor(Color.TRANSPARENT);
                                // SRC mode with a transparent color writes transparent pixels
                                // instead of blending them, which clears the corners.
                                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                                canvas.drawPath(path, paint);
                                // TRANSLUCENT tells ImageDecoder that the result now has
                                // transparent pixels.
                                return PixelFormat.TRANSLUCENT;
                            });
                        }
                    });
                    if (bp != null)
                        notificationBuilder.setLargeIcon(bp);
                }
                else {
                    try {
                        if (Build.VERSION.SDK_INT < 28 && file.exists()) {
                            // scaleFactor is 160 / dp(50), and inSampleSize takes its integer
                            // part, at least 1. If dp(50) returns 50 px, 160 / 50 = 3.2 gives 3;
                            // if it returns 200 px, 0.8 gives 1. BitmapFactory rounds a sample
                            // size down to a power of two, so 3 decodes at half size.
                            float density = 160.0f;
                            float scaleFactor = density / AndroidUtilities.dp(50.0f);
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inSampleSize = scaleFactor < 1 ? 1 : (int) scaleFactor;
                            bp = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                            if (bp != null)
                                notificationBuilder.setLargeIcon(bp);
                        }
                    } catch (Throwable whatever) {
                    }
                }
            }catch (Throwable e){

            }
        }
    }

    /**
     * Schedules showNotification for one chat after a delay on an Rx timer, replacing a schedule
     * still pending for the same chat. Only Message and NotMessage items are scheduled; null
     * models and other types return at once.
     */
    private void scheduleNotification(ShowNotificationObject model, boolean silent,boolean firstNotification,int delay){
        if (model == null) {
            return;
        }
        if (model.type==null)
            return;

        if (model.type==ShowNotificationObject.TypeEnum.Message ||
                model.type==ShowNotificationObject.TypeEnum.NotMessage) {

            // Disposing the chat's earlier observer means that a burst of messages for one chat,
            // arriving before its delay ends, produces only the latest scheduled notification.
            DisposableObserver disposable = pendingNotifications.get(model.getObjectGuid());
            if (disposable!=null)
            {
                disposable.dispose();
            }
            Observable<Integer> observable=Observable.just(1);
            // firstNotification adds one second: showNotifications passes queuedCount * 1000, so
            // the second chat of a first batch waits 2000 + 1000 = 3000 ms. Otherwise the delay
            // applies only when it is positive.
            if (firstNotification)
            {
                observable=observable.delay(delay+1000, TimeUnit.MILLISECONDS);
            }else{
                if (delay>0)
                {
                    observable=observable.delay(delay, TimeUnit.MILLISECONDS);
                }
            }
            // observeOn(Schedulers.io()) moves showNotification, with its database reads and
            // bitmap decoding, onto an io thread. An exception thrown there reaches onError, which
            // does nothing with it.
            DisposableObserver<Integer> notificationObserver = observable
                    .observeOn(Schedulers.io())
                    .doOnNext(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) throws Exception {
                            showNotification(model,isAndroid8_1OrHigher(),silent);
                        }
                    }).subscribeWith(new DisposableObserver<Integer>() {
                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Integer integer) {

                        }
                    });
            // Stored under the chat guid so that the next scheduleNotification for this chat can
            // dispose it.
            pendingNotifications.put(model.getObjectGuid(), notificationObserver);
            disposables.add(notificationObserver);
        }
    }

    /**
     * Builds and posts one chat's notification from the database rows for that chat, so model
     * mainly supplies the guid, type and title. groupAlways adds it to the summary group; silent
     * picks the low importance channel and drops sound and vibration.
     */
    private void showNotification(ShowNotificationObject model, boolean groupAlways, boolean silent) {

        NotificationSettingObject notificationSettings = MessengerPreferences.getInstance().getNotificationSettings();

        // Preview defaults to on when settings are missing or when the chat type is none of the
        // three; each type has its own preview switch.
        boolean shouldShowPreview=true;

        if (notificationSettings!=null)
        {
            if (model.getObjectType()== ChatObject.ChatType.User)
            {
                shouldShowPreview=notificationSettings.user_message_preview;
            }else if (model.getObjectType()== ChatObject.ChatType.Group)
            {
                shouldShowPreview=notificationSettings.group_message_preview;
            }else if (model.getObjectType()== ChatObject.ChatType.Channel)
            {
                shouldShowPreview=notificationSettings.channel_message_preview;
            }

        }
        // ensureChannel must run before a builder is made, because the builders read the channelId
        // it sets.
        if (Build.VERSION.SDK_INT >= 26)
            ensureChannel(silent);
        NotificationCompat.Builder notificationBuilder = null;


        // With previews the builder lists message texts; without them it shows only a count.
        if (shouldShowPreview)
            notificationBuilder = buildGroupedNotification(model);
        else
            notificationBuilder = buildPlainNotification(model);

        notificationBuilder.setSmallIcon( AppConstants.notifIconRes);
        attachAvatarIcon(notificationBuilder,model);
        if (notificationBuilder != null) {
            // PRIORITY_HIGH (1) and PRIORITY_LOW (-1) matter below API 26; from 26 on, the
            // importance of the channel chosen by ensureChannel governs.
            if (!silent)
            {
                notificationBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
                notificationBuilder.setDefaults(Color.WHITE);
                notificationBuilder.setPriority(1);
            }else{
                notificationBuilder.setSound(null);
                // A zero-length vibration pattern silences vibration for this notification.
                notificationBuilder.setVibrate(new long[]{0, 0});
                notificationBuilder.setPriority(-1);
            }

            // Tapping opens MainActivity on this chat, and auto-cancel removes the notification
            // after the tap.
            notificationBuilder.setContentIntent(buildContentIntent(model));
            notificationBuilder.setAutoCancel(true);
            // Explicitly a child, not a summary; showSummaryNotification posts the summary
            // separately.
            notificationBuilder.setGroupSummary(false);
            notificationBuilder.setCategory(Notification.CATEGORY_MESSAGE);
            notificationBuilder.setColor( -15288867);
            Intent dismissIntent = new Intent(ApplicationLoader.applicationContext, NotificationDismissReceiver.class);
            dismissIntent.putExtra("objectGuid", model.getObjectGuid());
            // The chat's own request code (its guid's hash): each chat's dismiss intent is a
            // PendingIntent of its own, carrying that chat's objectGuid.
            notificationBuilder.setDeleteIntent(PendingIntent.getBroadcast(ApplicationLoader.applicationContext, model.getObjectGuid().hashCode(), dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT));

            if (groupAlways) {
                notificationBuilder.setGroup(groupKey);
                // 1 is GROUP_ALERT_SUMMARY: children in the group stay silent and only the summary
                // alerts.
                notificationBuilder.setGroupAlertBehavior(1);
            }
            Notification notification;
            // The chat guid's hashCode is the notification id, so each repost for a chat replaces
            // its earlier notification, and updateNotificationsFor can cancel it by the same
            // value.
            int notificationId = model.getObjectGuid().hashCode();
            // addMarkAsReadAction changes the builder in place, so its return value is not needed.
            addMarkAsReadAction(notificationBuilder,model);
            notification = notificationBuilder.build();

            notificationManagerCompat.notify(notificationId, notification);

            // The summary is reposted after each child, with the same silent flag.
            if (groupAlways) {
                showSummaryNotification(silent);
            }
        }
    }

    /**
     * Writes the title of each stored notification to the app log; updateNotificationsFor calls it
     * before reposting the summary.
     */
    private void logPendingNotifications()
    {
        ArrayList<ShowNotificationObject> notifications = DatabaseHelper.getInstance().getNotifications();

        if (notifications!=null && notifications.size()>0)
        for (ShowNotificationObject notification:notifications)
        {
            AppLogger.log("NotificationController",notification.title);
        }
    }

    /**
     * Adds a Mark as read button for Message items that carry message_data. It broadcasts the chat
     * guid, type and message id to AutoMessageHeardReceiver, with the type sent as a string built
     * by concatenation. FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach the app even while
     * it is in the stopped state.
     */
    private NotificationCompat.Builder addMarkAsReadAction(NotificationCompat.Builder builder, ShowNotificationObject model) {
        if (model.type==ShowNotificationObject.TypeEnum.Message &&
                model.message_data!=null) {
            Intent intent = new Intent(ApplicationLoader.applicationContext, AutoMessageHeardReceiver.class);

            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            intent.setAction("ir.ralbefen.messenger.ACTION_MESSAGE_HEARD");
            intent.putExtra("object_guid", model.message_data.object_guid);
            intent.putExtra("object_type", model.message_data.object_type+"");
            intent.putExtra("message_id", model.message_data.message_id);

            // The chat's own request code (its guid's hash): each chat's mark-as-read action is a
            // PendingIntent of its own, carrying that chat's extras.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(ApplicationLoader.applicationContext, model.message_data.object_guid.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Action action = new NotificationCompat.Action.Builder(R.drawable.menu_read, LocaleHelper.getStringFor("MarkAsRead", R.string.MarkAsRead), pendingIntent).build();
            builder.addAction(action);
            return builder;
        }
        else {
            return builder;
        }
    }
    /**
     * Makes sure the silent Other channel exists on API 26+, with its id read from the
     * Notifications preferences (default Other3). If the user set that channel to IMPORTANCE_NONE,
     * it is deleted and a new id, Other plus a random long, is saved. Android restores a deleted
     * channel's old settings when the same id is created again, so the fresh id is needed.
     */
    public static void ensureOtherChannel() {
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }
        SharedPreferences preferences = null;
        if (otherChannelId == null) {
            preferences = ApplicationLoader.applicationContext.getSharedPreferences("Notifications", Context.MODE_PRIVATE);
            otherChannelId = preferences.getString("OtherKey", "Other3");
        }
        NotificationChannel existingChannel = systemNotificationManager.getNotificationChannel(otherChannelId);
        if (existingChannel != null && existingChannel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
            systemNotificationManager.deleteNotificationChannel(otherChannelId);
            otherChannelId = null;
            existingChannel = null;
        }
        if (otherChannelId == null) {
            if (preferences == null) {
                preferences = ApplicationLoader.applicationContext.getSharedPreferences("Notifications", Context.MODE_PRIVATE);
            }
            otherChannelId = "Other" + Utilities.random.nextLong();
            // commit writes synchronously, so the new id is stored before the channel is created.
            preferences.edit().putString("OtherKey", otherChannelId).commit();
        }
        // Only a missing channel is created, with default importance and no lights, vibration or
        // sound. An existing channel keeps whatever the user set.
        if(existingChannel == null) {
            NotificationChannel notificationChannel = new NotificationChannel(otherChannelId, "Other", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setSound(null, null);
            systemNotificationManager.createNotificationChannel(notificationChannel);
        }
    }
    /**
     * Posts the group summary under summaryNotificationId, replacing the previous one. Its texts
     * are fixed labels and the inbox style has no lines, so it shows no per-chat content. Tapping
     * opens the chat tab; dismissing it sends summary = -1 to NotificationDismissReceiver.
     */
    private void showSummaryNotification(boolean silent) {
        // Sets channelId for the summary from silent.
        ensureChannel(silent);
        Intent intent = new Intent(ApplicationLoader.applicationContext, NotificationDismissReceiver.class);
        intent.putExtra("summary", "-1");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ApplicationLoader.applicationContext,channelId);
        builder.setContentTitle("پیام جدید");
        builder.setContentText("پیام جدید");
        builder.setSmallIcon(AppConstants.notifIconRes);

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.setBigContentTitle("پیام جدید");
        inboxStyle.setSummaryText("پیام جدید");
        builder.setStyle(inboxStyle);

        builder.setGroup(groupKey);
        builder.setGroupSummary(true);
        builder.setContentIntent(buildSummaryContentIntent());
        // Request code 2 keeps the summary dismiss intent separate from the chats' dismiss intents,
        // whose request codes are their guids' hashes.
        builder.setDeleteIntent(PendingIntent.getBroadcast(ApplicationLoader.applicationContext, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        builder.setAutoCancel(true);
        builder.setCategory(Notification.CATEGORY_MESSAGE);
        builder.setColor( -15288867);
        if (!silent)
        {
            builder.setDefaults(Color.WHITE);
            builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
            builder.setPriority(1);
        }else{
            builder.setSound(null);
            builder.setPriority(-1);
        }
        Notification notification = builder.build();
        notificationManagerCompat.notify(summaryNotificationId, notification);
    }

    /**
     * Picks the low or high importance channel id by silent and stores it in channelId, creating
     * the channel only if it is missing. As a result, importance and sound are set once, at
     * creation, and later calls never change an existing channel. The audible channel uses the
     * default notification sound with notification usage; the silent one has no sound.
     */
    private void ensureChannel(boolean silent) {
        if (Build.VERSION.SDK_INT >= 26) {
            String name = LocaleHelper.getString(R.string.messenger_channel_name);
            NotificationChannel channel;
            int notif_importance;
            if (silent)
            {
                notif_importance=NotificationManager.IMPORTANCE_LOW;
                channelId = importanceLowChannelId;
            }else{
                channelId = importanceHighChannelId;
                notif_importance=NotificationManager.IMPORTANCE_HIGH;
            }
            if (systemNotificationManager.getNotificationChannel(channelId) == null) {

                channel = new NotificationChannel(channelId, name, notif_importance);

                channel.setDescription("messenger");
                AudioAttributes.Builder builder = new AudioAttributes.Builder();
                builder.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION);
                builder.setUsage(AudioAttributes.USAGE_NOTIFICATION);
                if (!silent) {
                    channel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, builder.build());
                }
                else {
                    channel.setSound(null, null);
                }
                systemNotificationManager.createNotificationChannel(channel);
            }

        }
    }

    /**
     * Builds a notification that lists the chat's texts. Returns null when the model lacks a guid
     * or type, or when the database has no rows for the chat.
     */
    private NotificationCompat.Builder buildGroupedNotification(ShowNotificationObject model) {
        if (model==null || model.getObjectGuid()==null || model.getObjectType()==null)
        {
            return null;
        }
        ArrayList<ShowNotificationObject> notificationsForChat = getNotificationsForChat(model.getObjectGuid(),
                model.getObjectType());

        if (notificationsForChat==null || notificationsForChat.size()==0)
        {
            return null;
        }
        NotificationCompat.InboxStyle messageStyle = new NotificationCompat.InboxStyle();
        messageStyle.setBigContentTitle(model.title); //title
        // text joins all the texts with no separator and is shown only when there is at most one
        // unread; for example, a single row Hi gives the content text Hi.
        String text="";

        for (ShowNotificationObject oModel:notificationsForChat)
        {
            if (oModel.type == ShowNotificationObject.TypeEnum.Message || oModel.type== ShowNotificationObject.TypeEnum.NotMessage) {
                if (oModel.text!=null) {
                    messageStyle.addLine(oModel.text);
                    text+=oModel.text;
                }
            }
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(ApplicationLoader.applicationContext,channelId);
        notificationBuilder.setContentTitle(model.title);
        // The count comes from the database, not from the list of lines. With 8 unread, the
        // collapsed text is the formatted 8 followed by a fixed label, and the expanded inbox
        // shows the collected lines.
        int unreadCount= getUnreadCount(model.getObjectGuid(),model.getObjectType());
        if (unreadCount>1){
            notificationBuilder.setStyle(messageStyle);
            notificationBuilder.setContentText(NumberFormatHelper.formatNumber(unreadCount) + " پیام جدید");

        }else{
            notificationBuilder.setContentText(text);
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(text);
            notificationBuilder.setStyle(bigTextStyle);
        }
        return notificationBuilder;
    }


    /**
     * Builds a notification without message text, for chats whose preview is off. With a count of
     * 3 the text is the formatted 3, a space and a fixed label; with a count of 0 only the label
     * is shown.
     */
    private NotificationCompat.Builder buildPlainNotification(ShowNotificationObject model) {
        if (model==null || model.getObjectGuid()==null || model.getObjectType()==null)
        {
            return null;
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(ApplicationLoader.applicationContext,channelId);
        notificationBuilder.setContentTitle(model.title);
        int unreadCount= getUnreadCount(model.getObjectGuid(),model.getObjectType());
        if (unreadCount>=1) {
            notificationBuilder.setContentText(NumberFormatHelper.formatNumber(unreadCount) + " " + "پیام جدید");
        } else{
            notificationBuilder.setContentText("پیام جدید");
        }

        return notificationBuilder;
    }

    /**
     * Counts the chat's rows in the notification table through DatabaseHelper.
     */
    private int getUnreadCount(String objectGuid,ChatObject.ChatType chatType)
    {
        return DatabaseHelper.getInstance().getNotificationCountFor(objectGuid,chatType);
    }

    /**
     * Builds the tap action: MainActivity with ACTION_MAIN and, when guid and type are present, a
     * link extra holding an openchat Link serialized by Gson. The request code is the guid's
     * hashCode, so each chat has its own PendingIntent. With flags 0, an existing matching
     * PendingIntent is returned unchanged, and a chat's extras are the same each time.
     */
    private PendingIntent buildContentIntent(ShowNotificationObject model) {


        String id = model.getObjectGuid();
        Link openChatLink = null;
        if (model==null || id==null || model.getObjectType()==null)
        {

        }else{
            openChatLink = new Link();
            openChatLink.type=Link.LinkTypeEnum.openchat;
            OpenChatDataObject openChatDataObject = new OpenChatDataObject(model.getObjectGuid(),model.getObjectType());
            openChatLink.open_chat_data = openChatDataObject;
        }

        Intent intent = new Intent(ApplicationLoader.applicationContext, MainActivity.class);

        intent.setAction(Intent.ACTION_MAIN);
        if (openChatLink!=null) {
            String linkString = ApplicationLoader.getGson().toJson(openChatLink);
            intent.putExtra("link", linkString);
        }
        return PendingIntent.getActivity(ApplicationLoader.applicationContext, (id!=null)?id.hashCode():0, intent, 0);
    }

    /**
     * Tap action for the summary: MainActivity with a Link of type action and action chattab,
     * under the fixed request code 30.
     */
    private PendingIntent buildSummaryContentIntent() {
        Link summaryLink = null;

        summaryLink = new Link();
        summaryLink.type=Link.LinkTypeEnum.action;
        summaryLink.action= Link.EnumBannerAction.chattab;


        Intent intent = new Intent(ApplicationLoader.applicationContext, MainActivity.class);


        intent.setAction(Intent.ACTION_MAIN );
        if (summaryLink!=null) {
            String linkString = ApplicationLoader.getGson().toJson(summaryLink);
            intent.putExtra("link", linkString);
        }

        return PendingIntent.getActivity(ApplicationLoader.applicationContext, 30, intent, 0);
    }

    /**
     * Returns the chat's stored rows followed by pending rows. Pending rows are taken from the end
     * of their list and each is inserted at the same index, so they keep their list order while
     * the earlier ones are dropped once the total reaches 5. For example, 3 stored and pending [a,
     * b, c, d] give [s1, s2, s3, c, d]; with 5 or more stored, no pending row is added.
     */
    public ArrayList<ShowNotificationObject> getNotificationsForChat(String objectGuid,ChatObject.ChatType chatType)
    {
        ArrayList<ShowNotificationObject> newNotifs = DatabaseHelper.getInstance().getPendingNotifications(objectGuid,chatType);
        ArrayList<ShowNotificationObject> storedNotifs = DatabaseHelper.getInstance().getStoredNotifications(objectGuid,chatType);
        ArrayList<ShowNotificationObject> notifs = new ArrayList<>(storedNotifs);
        int startPosition=storedNotifs.size();
        // newest pending first, at most 5 in total
        int i = newNotifs.size() - 1;
        while (i >= 0 && notifs.size() < 5) {
            notifs.add(startPosition,newNotifs.get(i));
            i--;
        }

        return notifs;
    }

    /**
     * Rebuilds one chat's notification from the database after its rows changed, cancelling the
     * old notification first. If rows remain, showNotification reposts from the first one, whose
     * title becomes the title. When grouping is on and no rows remain, the summary is reposted if
     * other chats still have rows, or cancelled otherwise.
     */
    private void updateNotificationsFor(String objectGuid,ChatObject.ChatType chatType,boolean groupAlways, boolean silent) {
        int id = objectGuid.hashCode();
        notificationManagerCompat.cancel(id);
        boolean remained = false;
        ArrayList<ShowNotificationObject> notifs = getNotificationsForChat(objectGuid, chatType);
        if (notifs.size() > 0) {
            showNotification(notifs.get(0), groupAlways, silent);
            remained = true;
        }
        if (groupAlways && !remained) {
            if (DatabaseHelper.getInstance().getNotificationCount()>0) {
                logPendingNotifications();
                showSummaryNotification(silent);
            } else {
                notificationManagerCompat.cancel(summaryNotificationId);
            }
        }
    }


    /**
     * Hands showPopupNotification to the UI thread, since it starts an activity.
     */
    private void dispatchPopupNotification() {
        ArrayList<ShowNotificationObject> popupArrayList = new ArrayList<>();

        AndroidUtilities.runOnUIThread(() -> showPopupNotification(popupArrayList));
    }

    /**
     * Applies edited texts on an io thread: each item with a non-empty notification_id has its
     * stored text updated and its row reloaded. Rows are collected per chat guid, a later row
     * replacing an earlier one. They are then shown through showNotifications with silent true, so
     * an edit reposts without sound.
     */
    public void onNotificationsEdited(ArrayList<EditNotificationObject> list, boolean firstNotification)
    {
        if (list==null || list.size()==0)
            return;
        disposables.add(Observable.just(1)
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        Map<String, ShowNotificationObject> phase1Objects = new HashMap<>();
                        for (EditNotificationObject oMessage: list)
                        {
                            if (oMessage.notification_id!=null && !oMessage.notification_id.isEmpty())
                            {
                                DatabaseHelper.getInstance().updateNotificationText(oMessage.notification_id,oMessage.edited_text);
                                ShowNotificationObject phase1Object = DatabaseHelper.getInstance().getNotificationById(oMessage.notification_id);
                                if (phase1Object!=null)
                                {
                                    phase1Objects.put(phase1Object.getObjectGuid(), phase1Object);
                                }
                            }
                        }
                        ArrayList<ShowNotificationObject> phase2List = new ArrayList<>(phase1Objects.values());
                        showNotifications(phase2List,true,firstNotification);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Integer>() {
                    @Override
                    public void onNext(Integer value) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                }));

    }

    /**
     * Deletes all of a chat's rows on an io thread and rebuilds the chat silently. With no rows
     * left, updateNotificationsFor cancels the chat's notification and, when grouping is on,
     * reposts or cancels the summary.
     */
    public void removeChatNotifications(String objectGuid,ChatObject.ChatType chatType)
    {
        disposables.add(Observable.just(1)
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        DatabaseHelper.getInstance().deleteNotificationsForChat(objectGuid);
                        NotificationController.getInstance().updateNotificationsFor(objectGuid, chatType, isAndroid8_1OrHigher(), true);

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Integer>() {
                    @Override
                    public void onNext(Integer value) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    /**
     * Handles removal events on an io thread. RemoveOne deletes a single row and queues its chat
     * for a rebuild. RemoveTo deletes a range of a chat's rows through removeNotificationsTo and
     * rebuilds that chat at once. Errors are logged in onError.
     */
    public void onNotificationsRemoved(ArrayList<RemoveNotificationObject> list,
                                       boolean firstNotification)
    {
        if (list==null || list.size()==0)
            return;
        disposables.add(Observable.just(1)
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        Map<String, ShowNotificationObject> phase1Objects = new HashMap<>();
                        for (RemoveNotificationObject oMessage: list)
                        {
                            if (oMessage.removeType== RemoveNotificationObject.TypeEnum.RemoveOne)
                            {
                                if (oMessage.objectGuidTarget!=null && oMessage.objectGuidTarget.objectGuid!=null)
                                {
                                    // The row is read before it is deleted, because its chat guid
                                    // is needed afterwards to rebuild that chat.
                                    ShowNotificationObject notification = DatabaseHelper.getInstance().getNotificationById(oMessage.objectGuidTarget.objectGuid);
                                    DatabaseHelper.getInstance().deleteNotification(oMessage.objectGuidTarget.objectGuid);
                                    if (notification!=null)
                                    {
                                        phase1Objects.put(notification.getObjectGuid(),notification);
                                    }
                                }
                            }

                            if (oMessage.removeType== RemoveNotificationObject.TypeEnum.RemoveTo)
                            {
                                if (oMessage.chatTarget!=null)
                                {
                                    DatabaseHelper.getInstance().removeNotificationsTo(oMessage.chatTarget.objectGuid,oMessage.chatTarget.chatType,oMessage.chatTarget.messageId,oMessage.chatTarget.sinceMessageId);
                                    NotificationController.getInstance().updateNotificationsFor(oMessage.chatTarget.objectGuid, oMessage.chatTarget.chatType, isAndroid8_1OrHigher(), true);
                                }
                            }

                        }
                        // Each chat collected from RemoveOne items is rebuilt once, however many
                        // of its rows were removed.
                        for (String key:phase1Objects.keySet())
                        {
                            ShowNotificationObject model = phase1Objects.get(key);
                            if (model!=null)
                                NotificationController.getInstance().updateNotificationsFor(model.getObjectGuid(), model.getObjectType(), isAndroid8_1OrHigher(), true);
                        }
                    }
                })
                .subscribeWith(new DisposableObserver<Integer>() {
                    @Override
                    public void onNext(Integer value) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLogger.logException(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }


    /**
     * Entry point for new notification items. Message and NotMessage items must pass the per-type
     * enable setting; they are then saved and collected per chat guid. Other items are only
     * reported to NotificationEventTracker. Each chat is then skipped if it is open, muted or
     * already read, and the rest are scheduled one second apart.
     */
    public void showNotifications(ArrayList<ShowNotificationObject> list,boolean silent,
                                  boolean firstNotification)
    {
        if (list==null || list.size()==0)
            return;

        Map<String, ShowNotificationObject> phase1Objects = new HashMap<>();
        for (ShowNotificationObject oMessage:list)
        {
            // Items with a null type are skipped before any setting check.
            if (oMessage.type==null)
                continue;
            if (oMessage.type == ShowNotificationObject.TypeEnum.Message || oMessage.type == ShowNotificationObject.TypeEnum.NotMessage) {
                NotificationSettingObject notificationSettingObject = MessengerPreferences.getInstance().getNotificationSettings();

                // Null settings mean no type is filtered out, and chat types other than the three
                // always pass.
                if (notificationSettingObject!=null) {
                    if (oMessage.getObjectType() == ChatObject.ChatType.User) {
                        if (!notificationSettingObject.user_notification)
                            continue;
                    } else if (oMessage.getObjectType() == ChatObject.ChatType.Group) {
                        if (!notificationSettingObject.group_notification)
                            continue;
                    } else if (oMessage.getObjectType() == ChatObject.ChatType.Channel) {
                        if (!notificationSettingObject.channel_notification)
                            continue;
                    }
                }
                // Saved before the open, mute and seen checks below, so a skipped message still
                // counts in getUnreadCount and can appear the next time the chat's notification is
                // built.
                DatabaseHelper.getInstance().saveNotification(oMessage);
                // One entry per chat: a later item for the same guid replaces the earlier one, and
                // only that last item is scheduled.
                phase1Objects.put(oMessage.getObjectGuid(), oMessage);
            }else if (oMessage.type == ShowNotificationObject.TypeEnum.Other){
                if (oMessage.other_data!=null && oMessage.notification_id!=null)
                {
                    // The hashCode of notification_id serves as the numeric id passed to the
                    // tracker.
                    NotificationEventTracker.getInstance().trackNotification(oMessage.title,
                            oMessage.text, oMessage.other_data.notif_link,
                            oMessage.notification_id.hashCode(), NotificationEventTracker.SOURCE_NOTIFICATION);
                }
            }
        }


        // Guid of the chat on screen; it is set only when the top fragment is a ChatFragment that
        // is not paused.
        String lowPriorityId=null;

        if (ApplicationLoader.mainActivity!=null) {
            BaseFragment lastFragment = ApplicationLoader.mainActivity.getLastFragment();
            if (lastFragment != null && lastFragment instanceof ChatFragment && !lastFragment.isPaused) {
                lowPriorityId = ((ChatFragment) lastFragment).currentChatGuid;
            }
        }
        int queuedCount = 0;
        // HashMap iteration order is unspecified, so which chat gets which delay is arbitrary.
        for (String key:phase1Objects.keySet())
        {
            // chat is open: play a sound instead of showing a notification; the chat shows the message
            if (lowPriorityId!=null && lowPriorityId.equals(key)) {
                // Posts chatMessagesChanged with the guid so that listeners can refresh that chat.
                playInAppSound();
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatMessagesChanged, key);
                continue;
            }

            ShowNotificationObject model = phase1Objects.get(key);

            // The mute and seen checks run only once ChatManager has loaded its chats; before
            // that, no chat is skipped for being muted or seen.
            if (ChatManager.getInstance().isLoaded) {
                ChatListItem chat = ChatManager.getInstance().chatsByGuid.get(key);
                if (chat!=null && chat.chat.is_mute)
                    continue;
                // A Message whose id is at or below the chat's last_seen_my_mid is already seen
                // and gets no notification. For example, last_seen_my_mid 120 skips messages 118
                // and 120, but not 121.
                if (chat!=null && chat.chat!=null &&
                        model.type== ShowNotificationObject.TypeEnum.Message &&
                        model.message_data!=null &&
                        chat.chat.last_seen_my_mid>= model.message_data.message_id) {
                    continue;
                }
            }
            // queuedCount counts only scheduled chats, so the delays run 1000, 2000, 3000 ms and
            // so on, with no gaps for skipped chats.
            queuedCount++;
            scheduleNotification(model,silent,firstNotification,queuedCount*1000);
        }
    }


}
