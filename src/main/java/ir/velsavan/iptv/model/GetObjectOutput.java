/*
 * Gson fills the generic field object from the JSON key result, so the Java name and the JSON key
 * differ.
 */
package ir.velsavan.iptv.model;

import com.google.gson.annotations.SerializedName;

import ir.privator.core.model.api.StatusOutput;

/**
 * A panel object's details, of the given type.
 */
public class GetObjectOutput<T> extends StatusOutput {
    @SerializedName("result")
    public T object;
}
