/*
 * Gathers an answer's status and the kind of action the code leads to. type_action tells which one
 * of link, payment_info and input goes with the answer. The nested enums fix the values that
 * status, type_action and Input.type can take.
 */
package ir.velsavan.iptv.model;

/**
 * What a code stands for: a link to open, a payment to make, or a question to answer before the
 * code is sent again.
 */
public class GetBarcodeActionOutput {
    public Status status;
    public TypeActionEnum type_action;
    public Link link;
    public PaymentInfoObject payment_info;
    public Input input;

    public enum Status {
        OK, Invalid
    }

    public enum TypeActionEnum {
        Link, Payment, GetInput
    }

    /** The question: its text, the value offered, the kind of keypad, and what to send back with the answer. */
    public static class Input {
        public String message;
        public String default_value;
        public Type type;
        /**
         * Send this back in GetBarcodeActionInput.track_input, with the answer in input_value,
         * when the code is sent again.
         */
        public String track_input;

        public enum Type {
            Numeric
        }
    }
}
