/*
 * Groups the voice-call request and response types as nested Input and Output classes: accept,
 * discard, list, received, request and signal data. None of them holds fields.
 */
package ir.velsavan.iptv.model.messenger;

public class VoiceCallModels {
    public static class AcceptCallInput {
    }

    public static class AcceptCallOutput {
    }

    public static class DiscardCallInput {
    }

    public static class DiscardCalloutput {
    }

    public static class GetCallsInput {
    }

    public static class GetCallsOutput {
    }

    public static class ReceivedCallInput {
    }

    public static class ReceivedCallOutput {
    }

    public static class RequestCallInput {
    }

    public static class RequestCallOutput {
    }

    public static class SendSignalDataInput {
    }

    public static class SendSignalDataOutput {
    }
}
