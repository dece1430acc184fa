package ir.velsavan.iptv.model;

public class GetMessagesOutput {
    public static class NewGetMessagesOutput {
    }
}
