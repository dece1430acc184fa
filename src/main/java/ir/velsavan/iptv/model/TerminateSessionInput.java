/*
 * Request body naming, by its key, the session that should end.
 */
package ir.velsavan.iptv.model;

public class TerminateSessionInput {
    public String session_key;

    public TerminateSessionInput(String session_key) {
        this.session_key = session_key;
    }
}
