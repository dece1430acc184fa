/*
 * Carries a single NewsObject in result, beside the inherited StatusOutput fields.
 */
package ir.velsavan.iptv.model;

import ir.privator.core.model.api.StatusOutput;

/**
 * One news item with its body.
 */
public class GetNewsOutput extends StatusOutput {
    public NewsObject result;
}
