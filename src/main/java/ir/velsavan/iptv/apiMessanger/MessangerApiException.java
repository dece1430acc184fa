/*
 * Carries a refused answer's status and status_det as fields, so MessangerApi.send can rebuild an
 * output from them; the message joins both with a space.
 */
package ir.velsavan.iptv.apiMessanger;

import ir.velsavan.iptv.model.MessangerOutput;

/**
 * An answer of the messenger API whose status is not OK.
 */
public class MessangerApiException extends Exception {
    public MessangerOutput.EnumStatus status;
    public MessangerOutput.EnumStatusDet statusDet;

    public MessangerApiException(MessangerOutput output) {
        super(output.status + " " + output.status_det);
        status = output.status;
        statusDet = output.status_det;
    }
}
