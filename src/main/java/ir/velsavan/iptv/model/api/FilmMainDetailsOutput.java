/*
 * Film details read by Gson; every field is a string, even the counts and ratings, so callers must
 * parse them before doing any arithmetic.
 */
package ir.velsavan.iptv.model.api;

import com.google.gson.annotations.SerializedName;

import ir.privator.core.model.api.StatusOutput;

/**
 * A film's main details in the older answer shape (names, counts, posters).
 */
public class FilmMainDetailsOutput extends StatusOutput {
    @SerializedName("fa_name")
    public String fa_name;
    @SerializedName("en_name")
    public String en_name;
    @SerializedName("count_comments")
    public String count_comments;
    /**
     * Held as the JSON gives it; for example, "7.5" must be parsed before it can be compared.
     */
    @SerializedName("imdb")
    public String imdb;
    @SerializedName("stars")
    public String stars;
    @SerializedName("small_poster_url")
    public String small_poster_url;
    @SerializedName("large_poster_url")
    public String large_poster_url;
}
