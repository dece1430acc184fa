/*
 * Runs on the UI thread after StickerFavoriteObserver has updated a sticker list. For the
 * favorites list (type 2) it shows a short toast saying whether the sticker was added or removed,
 * then posts recentDocumentsDidLoad so views reload that list. Other types get neither a toast nor
 * a notification.
 */
package ir.ralbefen.messenger.manager;

import android.widget.Toast;

import ir.jallavan.messenger.LocaleHelper;
import ir.jallavan.messenger.NotificationCenter;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.R;

class FavoriteToastTask implements Runnable {

    final StickerFavoriteObserver observer;

    FavoriteToastTask(StickerFavoriteObserver observer) {
        this.observer = observer;
    }

    @Override
    public void run() {
        int limit;
        if (observer.type == 2) {
            if (observer.remove) {
                Toast.makeText(ApplicationLoader.applicationContext, LocaleHelper.getStringFor("RemovedFromFavorites", R.string.RemovedFromFavorites), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(ApplicationLoader.applicationContext, LocaleHelper.getStringFor("AddedToFavorites", R.string.AddedToFavorites), Toast.LENGTH_SHORT).show();
            }
            limit = ChatManager.getInstance().maxFavoriteStickers;
        } else {
            limit = ChatManager.getInstance().maxRecentStickers;
        }
        if (observer.manager.stickersByType[observer.type].size() <= limit) {
            boolean remove = observer.remove;
        }
        if (observer.type == 2) {
            // The arguments false and the type match what loadStickersByType posts after reading
            // the list from the database.
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.recentDocumentsDidLoad, false, Integer.valueOf(observer.type));
        }
    }
}
