package ir.velsavan.iptv.model;

public class InstaGetProfileInfoOutput {
    public InstaProfileObject profile;
}
