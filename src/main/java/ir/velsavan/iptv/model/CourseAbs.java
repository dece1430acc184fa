/*
 * A course list item whose JSON keys match its field names exactly. All values, stars and comment
 * count included, are read as text.
 */
package ir.velsavan.iptv.model;

import com.google.gson.annotations.SerializedName;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;

/**
 * A course in a panel list.
 */
public class CourseAbs extends PresenterItem {
    @SerializedName("course_id")
    public String course_id;
    @SerializedName("title")
    public String title;
    @SerializedName("provider")
    public String provider;
    @SerializedName("stars")
    public String stars;
    @SerializedName("count_comments")
    public String count_comments;
    @SerializedName("image_url")
    public String image_url;
    @SerializedName("share_link")
    public String share_link;
}
