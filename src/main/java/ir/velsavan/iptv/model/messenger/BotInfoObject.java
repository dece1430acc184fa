/*
 * A bot's guid, title, username and avatar thumbnail, with its verified and deleted flags, as the
 * server sends them.
 */
package ir.velsavan.iptv.model.messenger;

import ir.velsavan.iptv.model.FileInlineObject;

public class BotInfoObject {
    public String bot_guid;
    public String bot_title;
    public String username;
    public FileInlineObject avatar_thumbnail;
    public boolean is_verified;
    public boolean is_deleted;
}
