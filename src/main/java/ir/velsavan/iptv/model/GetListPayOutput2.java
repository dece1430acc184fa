/*
 * Adds a single GetListPayObject result to what StatusOutput holds.
 */
package ir.velsavan.iptv.model;

import ir.privator.core.model.api.StatusOutput;

/**
 * The pay service's answer to a list request.
 */
public class GetListPayOutput2 extends StatusOutput {
    public GetListPayObject result;
}
