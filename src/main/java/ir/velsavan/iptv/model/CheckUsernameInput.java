/*
 * Holds one username to check; the empty constructor leaves it null.
 */
package ir.velsavan.iptv.model;

public class CheckUsernameInput {

    public CheckUsernameInput(String username) {
        this.username = username;
    }

    public CheckUsernameInput() {
    }

    public String username;
}
