/*
 * Called by PlayerController, when a listener is set, with the same Bookmark object on adding and
 * on removal.
 */
package ir.selrerel.asemnavideoplayerlibrary.player.listeners;

import ir.selrerel.asemnavideoplayerlibrary.player.models.Bookmark;

/**
 * Told when the user marks a place in the stream or drops a mark.
 */
public interface BookmarkListener {
    void onBookmarkAdded(Bookmark bookmark);

    void onBookmarkRemoved(Bookmark bookmark);
}
