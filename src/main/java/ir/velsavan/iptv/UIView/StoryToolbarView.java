package ir.velsavan.iptv.UIView;

/** A story editor control the editor declares a field of but never builds. */
public class StoryToolbarView {
}
