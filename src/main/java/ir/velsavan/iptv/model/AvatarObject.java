/*
 * Pairs a full avatar file with its thumbnail; either may be null.
 */
package ir.velsavan.iptv.model;

/**
 * An avatar: the picture and its small copy.
 */
public class AvatarObject {
    public AvatarFileInline main;
    public AvatarFileInline thumbnail;
}
