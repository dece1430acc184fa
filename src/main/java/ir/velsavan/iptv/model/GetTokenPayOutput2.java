/*
 * Puts one GetTokenPayObject under result, beside the inherited StatusOutput fields.
 */
package ir.velsavan.iptv.model;

import ir.privator.core.model.api.StatusOutput;

/**
 * The pay service's answer to a token request.
 */
public class GetTokenPayOutput2 extends StatusOutput {
    public GetTokenPayObject result;
}
