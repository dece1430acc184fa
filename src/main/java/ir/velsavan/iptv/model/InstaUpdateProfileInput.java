/*
 * is_message_allowed and is_mute are Boolean, not boolean, so they can stay null and leave those
 * settings unchanged. profile_id names the page that is changed.
 */
package ir.velsavan.iptv.model;

/**
 * Changes a page's settings; a field left null stays as it is.
 */
public class InstaUpdateProfileInput {
    public String profile_id;
    public InstaProfileObject.ProfileStatusEnum profile_status;
    public Boolean is_message_allowed;
    public Boolean is_mute;
    public String name;
    public String bio;
    public String username;
    public String email;
    public String phone;
    public String website;
}
