/*
 * Plain data filled by PlayerController.addBookmark; positionMs is the player position in
 * milliseconds.
 */
package ir.selrerel.asemnavideoplayerlibrary.player.models;

/**
 * A place in a stream the user marked: its id, and its text (the position, m:ss).
 */
public class Bookmark {
    public String id;
    public String text;
    public long positionMs;
}
