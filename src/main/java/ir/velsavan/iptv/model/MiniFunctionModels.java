package ir.velsavan.iptv.model;

/**
 * Models of the buttons bots and services put under messages.
 */
public class MiniFunctionModels {
    public enum ButtonType {
        Payment
    }
}
