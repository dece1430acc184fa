/*
 * A single mutable static flag for the whole process; like any static boolean it starts false.
 */
package ir.jallavan.messenger;

/**
 * How media in chats is played. Off: only videos marked for streaming play while downloading.
 */
public class MediaSettings {
    public static boolean autoPlayVideos;
}
