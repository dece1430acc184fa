/*
 * A generic envelope: the constructor sets only auth, and method and data are assigned afterwards
 * by the caller.
 */
package ir.velsavan.iptv.model;

/**
 * The request envelope of the messenger API: the session, the operation's name and its data.
 */
public class MessangerInput<T> {
    public String auth;
    public String method;
    public T data;

    public MessangerInput(String auth) {
        this.auth = auth;
    }
}
