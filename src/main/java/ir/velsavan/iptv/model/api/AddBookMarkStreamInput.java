package ir.velsavan.iptv.model.api;

/**
 * Body of a panel request.
 */
public class AddBookMarkStreamInput {
}
