/*
 * Plain request fields; amount is kept as text rather than as a number.
 */
package ir.velsavan.iptv.model;

/**
 * What is bought from the pay service: the kind of service (2 a mobile internet package), the
 * product, its amount and the mobile number it is for.
 */
public class BuyInput {
    public int service_type;
    public String product_type;
    public String amount;
    public String target_mobile;
}
