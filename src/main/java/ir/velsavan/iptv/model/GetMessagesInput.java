/*
 * The constructor sets only object_guid. The ids, sort, filter_type and limit stay at zero or null
 * until the caller fills them, so a limit left at 0 is sent as 0.
 */
package ir.velsavan.iptv.model;

/**
 * A page of a chat's messages: with FromMax those older than max_id, newest first; with FromMin
 * those from min_id on, oldest first. A filter type keeps only messages of that kind.
 */
public class GetMessagesInput {
    public String object_guid;
    public long max_id;
    public long min_id;
    public SortType sort;
    public FilterTypeEnum filter_type;
    public int limit;

    public GetMessagesInput(String object_guid) {
        this.object_guid = object_guid;
    }

    public enum SortType {
        FromMax, FromMin
    }

    public enum FilterTypeEnum {
        Media, File, Music, Voice, Link
    }
}
