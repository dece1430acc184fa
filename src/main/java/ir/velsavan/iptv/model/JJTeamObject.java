package ir.velsavan.iptv.model;

/**
 * A team of a match: its name and the URL of its flag.
 */
public class JJTeamObject {
    public String name;
    public String flag;

    public String getName() {
        return name;
    }
}
