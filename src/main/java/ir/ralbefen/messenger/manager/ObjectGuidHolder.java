/*
 * Mutable wrapper that holds a single chat object guid and has no behavior.
 */
package ir.ralbefen.messenger.manager;

public class ObjectGuidHolder {
    public String objectGuid;
}
