package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The wallet: gift codes (from the catalogue, or issued by a run; each usable once) and charges through the bank's
 * gateway. The gateway is a stand-in that confirms no payment (a one-time code is refused) unless
 * the bank has been told the user paid (approve).
 */
class IptvWalletOperations {
    private final IptvService iptv;
    final Set<String> usedCodes = new HashSet<>();
    /** Per transaction: {user, amount, approved}. */
    final Map<String, String[]> transactions = new HashMap<>();

    IptvWalletOperations(IptvService iptv) {
        this.iptv = iptv;
        iptv.operations.put("activatePinCode", this::activatePinCode);
        iptv.operations.put("getEbankingLink", this::getEbankingLink);
        iptv.operations.put("activateOTP", this::activateOtp);
    }

    private static void add(IptvService.User user, int amount) {
        user.wallet_money = String.valueOf(Integer.parseInt(user.wallet_money) + amount);
    }

    private JsonObject activatePinCode(IptvService.Call call) {
        if (call.user == null) {
            return IptvService.status("2");
        }
        String code = String.valueOf(call.string("pincode"));
        JsonElement gift = iptv.catalogue.getAsJsonObject("gift_codes").get(code);
        if (gift == null) {
            return IptvService.status("3");
        }
        if (usedCodes.contains(code)) {
            return IptvService.status("4");
        }
        if (gift.getAsJsonObject().get("expired").getAsBoolean()) {
            return IptvService.status("13");
        }
        usedCodes.add(code);
        add(call.user, gift.getAsJsonObject().get("amount").getAsInt());
        return IptvService.status("1");
    }

    private JsonObject getEbankingLink(IptvService.Call call) {
        if (call.user == null) {
            return IptvService.status("2");
        }
        String amount = call.string("amount");
        if (amount == null || !amount.matches("[1-9]\\d*")) {
            return IptvService.status("5");
        }
        String id = UUID.randomUUID().toString();
        transactions.put(id, new String[]{call.user.username, amount, "false"});
        JsonObject out = IptvService.status("1");
        out.addProperty("type", "OTP");
        out.addProperty("transaction_id", id);
        return out;
    }

    private JsonObject activateOtp(IptvService.Call call) {
        if (call.user == null) {
            return IptvService.status("2");
        }
        String[] transaction = transactions.get(String.valueOf(call.string("transaction_id")));
        String otp = call.string("otp");
        // Any non-empty otp passes once approve has marked the transaction, and its value is never
        // compared with a code in this stub, unlike a bank's one-time-code check, which accepts
        // only the code it issued.
        if (transaction == null || !transaction[0].equals(call.user.username) || otp == null || otp.isEmpty()
                || !Boolean.parseBoolean(transaction[2])) {
            JsonObject out = IptvService.status("3");
            out.addProperty("is_valid", false);
            return out;
        }
        transactions.remove(call.string("transaction_id"));
        add(call.user, Integer.parseInt(transaction[1]));
        JsonObject out = IptvService.status("1");
        out.addProperty("is_valid", true);
        return out;
    }

    void approve(String username) {
        for (String[] transaction : transactions.values()) {
            if (transaction[0].equals(username)) {
                transaction[2] = "true";
            }
        }
    }
}
