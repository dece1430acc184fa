/*
 * Plain request fields: the page, the uploaded file's id and hash, the story kind, its duration, a
 * number rnd, and widgets.
 */
package ir.velsavan.iptv.model;

/**
 * Makes a story on the page from a file sent whole to the Rubino file server.
 */
public class AddStoryInput {
    public String profile_id;
    public String file_id;
    public String hash_file_receive;
    public StoryObject.StoryTypeEnum story_type;
    public int duration;
    public int rnd;
    public java.util.ArrayList<WidgetStoryObject> widget_story_list;
}
