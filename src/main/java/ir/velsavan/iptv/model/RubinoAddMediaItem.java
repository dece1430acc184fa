package ir.velsavan.iptv.model;

/**
 * The cell that adds a picture or video to a post being made.
 */
public class RubinoAddMediaItem {
}
