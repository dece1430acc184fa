/*
 * The constant order fixes each type's ordinal, so inserting or reordering constants changes every
 * view type and every item type number derived from it.
 */
package ir.velsavan.iptv.presenter.abstracts;

/**
 * The kinds of list item, each shown by its own presenter. A list adapter uses the ordinal as the
 * view type.
 */
public enum PresenterItemType {
    Button, selection, question, comment, searchTab, ImageObject, ImageUpload, VChannelItemAbs,
    instaProfile, instaHashTag, InstaProfileHeader, InstaPost, storyListOfProfileObject,
    localStoryListOfProfileObject, botTextOnly, botTextImageThumb, botTextImageBig,
    ChatMessageImage, ChatMessageVideo
}
