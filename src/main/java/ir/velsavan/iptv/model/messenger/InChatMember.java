package ir.velsavan.iptv.model.messenger;

import ir.velsavan.iptv.model.ChatAbsObject;
import ir.velsavan.iptv.model.ChatObject;
import ir.velsavan.iptv.model.FileInlineObject;

/**
 * A member of a group or channel.
 */
public class InChatMember {
    public String member_guid;
    public ChatObject.ChatType member_type;
    public String first_name;
    public String last_name;
    public FileInlineObject avatar_thumbnail;
    public boolean is_verified;
    public JoinTypeEnum join_type;
    public String promoted_by_object_guid;
    public ChatAbsObject promoted_by_absObject;

    public enum JoinTypeEnum {
        Creator, Admin
    }
}
