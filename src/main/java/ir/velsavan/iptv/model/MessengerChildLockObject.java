/*
 * Holds one chat kind's child-lock setting; a new instance allows everybody and starts with two
 * empty, mutable guid sets.
 */
package ir.velsavan.iptv.model;

import java.util.HashSet;

/**
 * The child lock of one kind of chat: who may be reached (everybody or nobody), the chats that
 * are never allowed (exceptionsMines) and those always allowed (exceptionsPlus), by guid.
 */
public class MessengerChildLockObject {
    public AccessLevelEnum accessLevel = AccessLevelEnum.Everybody;
    /**
     * These are HashSets, so adding the same guid twice keeps only one entry.
     */
    public HashSet<String> exceptionsMines = new HashSet<>();
    public HashSet<String> exceptionsPlus = new HashSet<>();

    public enum AccessLevelEnum {
        Everybody, Nobody
    }
}
