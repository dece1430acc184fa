package ir.privator.core.model.api;

import com.google.gson.annotations.SerializedName;

/**
 * Wallet reply that takes the wallet fields both at the top level and nested under result, so
 * either layout deserializes.
 */
public class UserWalletOutput extends StatusOutput {
    @SerializedName("wallet_money")
    public String wallet_money;
    @SerializedName("remain_days")
    public String remain_days;
    @SerializedName("wallet_package")
    public String wallet_package;
    @SerializedName("result")
    public Result result;


    /**
     * Static nested class, so Gson instantiates it through its no-arg constructor and field
     * initializers run.
     */
    public static class Result
    {
        @SerializedName("wallet_money")
        public String wallet_money;
        @SerializedName("remain_days")
        public String remain_days;
        /**
         * Defaults to empty so a reply without wallet_package leaves it non-null.
         */
        @SerializedName("wallet_package")
        public String wallet_package="";
    }

}
