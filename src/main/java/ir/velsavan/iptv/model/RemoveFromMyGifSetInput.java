/*
 * Request that names, by file_id, the GIF to remove from the saved set.
 */
package ir.velsavan.iptv.model;

public class RemoveFromMyGifSetInput {
    public String file_id;
}
