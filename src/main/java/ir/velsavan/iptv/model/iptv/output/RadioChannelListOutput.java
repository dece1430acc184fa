/*
 * Adds nothing to ChannelListOutput. It lets radio channel replies be parsed into their own type.
 */
package ir.velsavan.iptv.model.iptv.output;

public class RadioChannelListOutput extends ChannelListOutput {
}
