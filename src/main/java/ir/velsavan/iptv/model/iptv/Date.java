package ir.velsavan.iptv.model.iptv;

/**
 * A day the TV guide offers.
 */
public class Date {
}
