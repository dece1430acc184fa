/*
 * Has no fields, so an instance sends no parameters with the request.
 */
package ir.velsavan.iptv.model.messenger;

public class GetMySessionsInput2 {

}
