/*
 * Base envelope the other reply classes extend, so each reply carries status and tag beside its
 * own fields.
 */
package ir.privator.core.model.api;

import com.google.gson.annotations.SerializedName;

/**
 * The panel's reply envelope: a string status ("1" ok) and the request's tag.
 */
public class StatusOutput {
    @SerializedName("status")
    public String status;
    @SerializedName("tag")
    public String tag;
}
