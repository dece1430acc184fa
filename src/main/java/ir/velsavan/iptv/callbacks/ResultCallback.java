/*
 * Reports only whether an operation worked, through onSuccess or onFailure, and passes no data.
 */
package ir.velsavan.iptv.callbacks;

public interface ResultCallback {
    void onSuccess();

    void onFailure();
}
