/*
 * Returns the active session separately from the other sessions, plus a can_remove_all flag.
 */
package ir.velsavan.iptv.model.messenger;

import java.util.ArrayList;

public class GetMySessionsOutput2 {
    public ArrayList<SessionObject2> other_sessions;
    public boolean can_remove_all;
    public SessionObject2 active_session;
}
