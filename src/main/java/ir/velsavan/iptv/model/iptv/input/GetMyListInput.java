package ir.velsavan.iptv.model.iptv.input;

/**
 * Body of a panel request.
 */
public class GetMyListInput {
}
