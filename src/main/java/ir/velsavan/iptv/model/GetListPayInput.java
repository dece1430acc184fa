/*
 * Both fields are set once by the constructor: list_type picks the list, and mobile is the number
 * it is asked for.
 */
package ir.velsavan.iptv.model;

/**
 * Asks the pay service for one of its lists (operators, an operator's courses, a course's
 * packages) for a mobile number.
 */
public class GetListPayInput {
    public String list_type;
    public String mobile;

    public GetListPayInput(String list_type, String mobile) {
        this.list_type = list_type;
        this.mobile = mobile;
    }
}
