package ir.velsavan.iptv.model.api;

import ir.privator.core.model.api.StatusOutput;

/**
 * The user's standing with a film, told by the status alone ("3" bought, "4" in the wishlist, "5"
 * buyable).
 */
public class FilmStatusOutput extends StatusOutput {
}
