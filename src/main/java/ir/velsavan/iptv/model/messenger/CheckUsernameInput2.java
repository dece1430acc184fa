/*
 * A request type with no fields of its own.
 */
package ir.velsavan.iptv.model.messenger;

public class CheckUsernameInput2 {
}
