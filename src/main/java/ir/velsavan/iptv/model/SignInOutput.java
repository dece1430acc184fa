/*
 * Plain answer fields: a status with one success and three code failures, followed by auth and
 * user.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.model.messenger.UserObject2;

public class SignInOutput {
    public Status status;
    public String auth;
    public UserObject2 user;

    public enum Status {
        OK, CodeIsInvalid, CodeIsExpired, CodeIsUsed
    }
}
