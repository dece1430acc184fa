/*
 * Applies one recent or favorite sticker change off the UI thread.
 * StickerManager.setStickerFavorite subscribes it to a single io-scheduled item, and onNext writes
 * the change to the database and then edits the in-memory list for that type. Finally it posts a
 * FavoriteToastTask to the UI thread, which reads this observer's fields. Errors and completion
 * are ignored.
 */
package ir.ralbefen.messenger.manager;

import io.reactivex.observers.DisposableObserver;

import ir.jallavan.messenger.AndroidUtilities;
import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;
import ir.velsavan.iptv.model.StickerObject;

class StickerFavoriteObserver extends DisposableObserver<Integer> {
    final StickerManager manager;
    final int type;
    final boolean remove;
    final StickerObject sticker;

    StickerFavoriteObserver(StickerManager stickerManager, int type, boolean remove, StickerObject stickerObject) {
        this.manager = stickerManager;
        this.type = type;
        this.remove = remove;
        sticker = stickerObject;
    }

    @Override
    public void onNext(Integer num) {
        // Type 0 is the recent list and type 2 the favorites; any other type skips the database
        // and only edits the list.
        if (type == 0) {
            if (remove) {
                DatabaseHelper.getInstance().deleteRecentSticker(sticker.sticker_id);
            } else {
                DatabaseHelper.getInstance().saveRecentSticker(sticker);
            }
        } else if (type == 2) {
            if (remove) {
                DatabaseHelper.getInstance().deleteFavoriteSticker(sticker.sticker_id);
            } else {
                DatabaseHelper.getInstance().markStickerFavorite(sticker);
            }
        }
        boolean found = false;
        // Each entry with a matching sticker_id is removed, and when adding it is put back at the
        // front, so re-adding moves it to index 0 instead of duplicating it.
        for (int i = 0; i < this.manager.stickersByType[type].size(); i++) {
            StickerObject existing = this.manager.stickersByType[type].get(i);
            if (existing.sticker_id.equals(this.sticker.sticker_id)) {
                found = true;
                this.manager.stickersByType[type].remove(i);
                if (!remove) {
                    this.manager.stickersByType[type].add(0, existing);
                }
            }
        }
        // An absent sticker is inserted at the front only when adding; removing one that is not
        // there changes nothing.
        if (!(found || remove)) {
            this.manager.stickersByType[type].add(0, this.sticker);
        }
        AndroidUtilities.runOnUIThread(new FavoriteToastTask(this));
    }

    @Override
    public void onError(Throwable th) {
    }

    @Override
    public void onComplete() {
    }
}
