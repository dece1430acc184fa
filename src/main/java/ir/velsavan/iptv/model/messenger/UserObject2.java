package ir.velsavan.iptv.model.messenger;

import ir.velsavan.iptv.model.FileInlineObject;

public class UserObject2 {
    public String user_guid;
    public String first_name;
    public String last_name;
    public String phone;
    public String username;
    public String bio;
    public FileInlineObject avatar_thumbnail;
    public boolean is_verified;
    public boolean is_deleted;
}
