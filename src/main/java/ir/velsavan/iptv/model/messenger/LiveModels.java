/*
 * Groups the request and response types of the live-broadcast calls as nested static classes, in
 * plain and Rubino sets, so each call has its own Input and Output type. Apart from the two
 * last-live states, none of these classes has fields. The last-live states record what the device
 * needs to resume a live it published: the live id, the stream address, the isExternalPublish flag
 * and the publish text, with a timestamp.
 */
package ir.velsavan.iptv.model.messenger;

public class LiveModels {
    /**
     * Each call pairs an Input class with an Output class; the names, including GetLiveCommnets,
     * stand as spelled.
     */
    public static class AddLiveCommentInput {
    }

    public static class AddLiveCommentOutput {
    }

    public static class GetLiveCommnetsInput {
    }

    public static class GetLiveCommnetsOutput {
    }

    public static class GetLivePlayUrlInput {
    }

    public static class GetLivePlayUrlOutput {
    }

    public static class GetLiveStatusInput {
    }

    public static class GetLiveStatusOutput {
    }

    public static class GetLiveViewersInput {
    }

    public static class GetLiveViewersOutput {
    }

    public static class RubinoAddLiveCommentInput {
    }

    public static class RubinoGetLiveCommnetsInput {
    }

    public static class RubinoGetLiveInfoOutput {
    }

    public static class RubinoGetLiveInfolInput {
    }

    public static class RubinoGetLiveStatusInput {
    }

    public static class RubinoGetLiveStatusOutput {
    }

    public static class RubinoGetLiveViewersInput {
    }

    public static class RubinoGetLiveViewersOutput {
    }

    public static class RubinoSendLiveInput {
    }

    public static class RubinoSendLiveOutput {
    }

    public static class RubinoSetLiveSettingInput {
    }

    public static class RubinoSetLiveSettingOutput {
    }

    public static class RubinoStopLiveInput {
    }

    public static class RubinoStopLiveOutput {
    }

    public static class SendLiveInput {
    }

    public static class SendLiveOutput {
    }

    public static class SetLiveSettingInput {
    }

    public static class SetLiveSettingOutput {
    }

    public static class StopLiveInput {
    }

    public static class StopLiveOutput {
    }

    /** The last Rubino live this device published, kept to resume it. */
    public static class RubinoLastLiveState {
        /**
         * Only the Rubino state carries a profile id; LastLiveState has no such field and
         * otherwise holds the same values.
         */
        public String profile_id;
        public long timestamp;
        public String live_id;
        public String streamURl;
        public boolean isExternalPublish;
        public String publishText;
    }

    /** The last live this device published, kept to resume it. */
    public static class LastLiveState {
        public long timestamp;
        public String live_id;
        public String streamURl;
        public boolean isExternalPublish;
        public String publishText;
    }
}
