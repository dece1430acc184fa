package ir.selrerel.asemnavideoplayerlibrary.player.models;

/**
 * What the player is told to play, as the panel sends it with a stream.
 */
public class PlayerConfig {
}
