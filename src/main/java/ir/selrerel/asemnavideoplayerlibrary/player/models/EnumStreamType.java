/*
 * The lower-case names are the exact values Gson reads for stream_type.
 */
package ir.selrerel.asemnavideoplayerlibrary.player.models;

/**
 * How a stream is played: on demand (video or audio) or a live channel that can be rewound.
 */
public enum EnumStreamType {
    vod, aod, timeshift
}
