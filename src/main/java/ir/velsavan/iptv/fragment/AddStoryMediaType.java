package ir.velsavan.iptv.fragment;

/** What the story editor was opened with: a picture, a video, or neither (a shared widget only). */
public enum AddStoryMediaType {Picture, Video, None}
