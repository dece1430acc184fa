/*
 * Holds a course's detail page, read from JSON: its summary, teacher, trailer flag and id, related
 * tag and sessions. Every field is plain data; an absent key leaves its field at its default, null
 * or false.
 */
package ir.velsavan.iptv.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import ir.velsavan.iptv.model.iptv.det.TagDet;

/**
 * A course's details: its teacher, its trailer (a course item), the tag of related items and its
 * sessions.
 */
public class CourseDet {
    /**
     * Reuses the list summary type, so a detail page carries the same id, title and image as its
     * row.
     */
    @SerializedName("object_abs")
    public CourseAbs object_abs;
    @SerializedName("teacher_name")
    public String teacher_name;
    @SerializedName("teacher_imageurl")
    public String teacher_imageurl;
    @SerializedName("has_trailer")
    public boolean has_trailer;
    @SerializedName("trailer_id")
    public String trailer_id;
    @SerializedName("related")
    public TagDet related;
    @SerializedName("sessions")
    public ArrayList<CourseItem> sessions;
}
