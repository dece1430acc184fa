/*
 * A search request: content and username start null, and limit starts at zero.
 */
package ir.velsavan.iptv.model;

/**
 * A search of hashtags (content) or profiles (username), at most limit of them.
 */
public class InstaGetListInput {
    public String content;
    public String username;
    public int limit;
}
