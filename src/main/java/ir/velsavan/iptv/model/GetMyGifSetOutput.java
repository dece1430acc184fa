/*
 * A single list of FileInlineObject items taken from the answer.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

/** The user's saved GIFs, most recent first. */
public class GetMyGifSetOutput {
    public ArrayList<FileInlineObject> gifs;
}
