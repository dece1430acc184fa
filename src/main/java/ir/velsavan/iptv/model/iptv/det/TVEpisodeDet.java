package ir.velsavan.iptv.model.iptv.det;

/**
 * A TV programme's details.
 */
public class TVEpisodeDet {
}
