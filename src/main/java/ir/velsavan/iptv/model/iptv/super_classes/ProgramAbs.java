/*
 * Gson model of a program whose fields are package-private, so code outside this package cannot
 * read them directly.
 */
package ir.velsavan.iptv.model.iptv.super_classes;

import com.google.gson.annotations.SerializedName;

public class ProgramAbs extends Abs {

    @SerializedName("program_id")
    String program_id;
    @SerializedName("name")
    String name;
    @SerializedName("stars")
    String stars;
    @SerializedName("count_comments")
    String count_comments;
}
