/*
 * Callback that hands a single String result to its implementer.
 */
package ir.velsavan.iptv;

public interface StringResultListener {
    void onStringResult(String result);
}
