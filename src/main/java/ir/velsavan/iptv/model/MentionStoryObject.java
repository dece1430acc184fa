/*
 * A story attachment whose only field is set once by its constructor.
 */
package ir.velsavan.iptv.model;

/** A page's username mentioned on a story, without its "@". */
public class MentionStoryObject {
    public String username;

    public MentionStoryObject(String username) {
        this.username = username;
    }
}
