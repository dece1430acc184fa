/*
 * Holds a service chat's guid, title, description, avatar thumbnail and verified flag, as the
 * server sends them.
 */
package ir.velsavan.iptv.model.messenger;

import ir.velsavan.iptv.model.FileInlineObject;

/** A service chat's profile. */
public class ServiceInfoObject {
    public String service_guid;
    public String service_title;
    public String description;
    public FileInlineObject avatar_thumbnail;
    public boolean is_verified;
}
