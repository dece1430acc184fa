/*
 * Holds a channel guid, title, description, channel type and a nullable Boolean sign flag, plus a
 * list of parameter-name strings.
 */
package ir.velsavan.iptv.model.messenger;

import java.util.ArrayList;

public class EditChannelInfoInput2 {

    public String channel_guid;
    public ArrayList<String> updated_parameters;
    public String title;
    public String description;
    public ChannelInfoObject.ChannelTypeEnum channel_type;
    public Boolean sign_messages;

}
