/*
 * Holds the story object that comes back after a story is added.
 */
package ir.velsavan.iptv.model;

public class AddStoryOutput {
    public StoryObject story;
}
