/*
 * Purchase outcome; Gson maps the JSON strings "1" to "3" to the constants, and value holds the
 * same number.
 */
package ir.privator.core.model.api.enums;

import com.google.gson.annotations.SerializedName;

public enum EnumBuyStatus {
    @SerializedName("1")
    success(1),
    @SerializedName("2")
    noEnoughMoney(2),

    @SerializedName("3")
    boughtBefore(3);

    public int value;

    EnumBuyStatus(int i) {
        value = i;
    }
}
