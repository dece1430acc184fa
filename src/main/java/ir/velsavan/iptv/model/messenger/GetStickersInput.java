package ir.velsavan.iptv.model.messenger;

/** Asks for sticker sets; no parameters. */
public class GetStickersInput {
}
