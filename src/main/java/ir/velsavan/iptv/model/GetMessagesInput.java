package ir.velsavan.iptv.model;

public class GetMessagesInput {
}
