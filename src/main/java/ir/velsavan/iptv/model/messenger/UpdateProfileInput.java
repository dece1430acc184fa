package ir.velsavan.iptv.model.messenger;

public class UpdateProfileInput {
}
