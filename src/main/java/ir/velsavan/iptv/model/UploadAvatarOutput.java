/*
 * Reply to an avatar upload; object_type tells which of user, group or channel is filled, and the
 * two update fields may be absent.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.model.messenger.ChannelInfoObject;
import ir.velsavan.iptv.model.messenger.GroupInfoObject;
import ir.velsavan.iptv.model.messenger.UserObject2;

/**
 * The object whose avatar changed, as now stored (the one of object_type), and the changes of
 * its chat and of the message telling of it, if any.
 */
public class UploadAvatarOutput {
    /**
     * Read this before the three object fields; only the one it names is meant to be read.
     */
    public ChatObject.ChatType object_type;
    public UserObject2 user;
    public GroupInfoObject group;
    public ChannelInfoObject channel;
    public ChatUpdateObject chat_update;
    public MessageUpdateObject message_update;
}
