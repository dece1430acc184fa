package ir.velsavan.iptv.model.api;

import ir.privator.core.model.api.StatusOutput;

/**
 * A panel reply.
 */
public class GetOperatorsOutput extends StatusOutput {
}
