/*
 * Holds a group guid, title, description, a slow_mode int that defaults to 0, a history setting
 * for new members and parameter-name strings.
 */
package ir.velsavan.iptv.model.messenger;

import java.util.ArrayList;

public class EditGroupInfoInput2 {

    public String group_guid;
    public String title;
    public String description;
    public int slow_mode;
    public ArrayList<String> updated_parameters;
    public GroupInfoObject.ChatHistoryForNewMembers chat_history_for_new_members;

}
