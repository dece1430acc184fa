/*
 * Holds the account's privacy choices, each one an access level of everybody, contacts or nobody,
 * plus the number of inactive months before the account is deleted.
 */
package ir.velsavan.iptv.model.messenger;

/**
 * Who may see or do what with the account, and after how many inactive months it is deleted.
 */
public class PrivacySettingObject {
    public AccessLevelEnum show_my_phone_number;
    public AccessLevelEnum show_my_last_online;
    public AccessLevelEnum show_my_profile_photo;
    public AccessLevelEnum can_called_by;
    public AccessLevelEnum link_forward_message;
    public AccessLevelEnum can_join_chat_by;
    public int delete_account_not_active_months;

    public enum AccessLevelEnum {
        Everybody, MyContacts, Nobody
    }

    /**
     * The setting names sent to the server, one per field above.
     */
    public enum ParameterNameEnum {
        show_my_phone_number, show_my_last_online, show_my_profile_photo, can_called_by,
        link_forward_message, can_join_chat_by, delete_account_not_active_months
    }
}
