/*
 * Holds one course video's id and title, read from JSON keys of the same names.
 */
package ir.velsavan.iptv.model;

import com.google.gson.annotations.SerializedName;

/**
 * A video of a course (a session, or its trailer).
 */
public class CourseItem {
    @SerializedName("item_id")
    public String item_id;
    @SerializedName("title")
    public String title;
}
