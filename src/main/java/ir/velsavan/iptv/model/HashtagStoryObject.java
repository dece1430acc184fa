/*
 * A story attachment whose single field is set once by its constructor.
 */
package ir.velsavan.iptv.model;

/** A hashtag placed on a story, without its "#". */
public class HashtagStoryObject {
    public String hashtag;

    public HashtagStoryObject(String hashtag) {
        this.hashtag = hashtag;
    }
}
