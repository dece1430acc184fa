/*
 * Carries the current two-step password, which confirms turning two-step login off.
 */
package ir.velsavan.iptv.model.messenger;

public class TurnOffTwoStepInput {
    public String password;

    public TurnOffTwoStepInput(String password) {
        this.password = password;
    }
}
