/*
 * Answers the messenger API's JSON requests from maps held only in memory, so every account,
 * session and code is lost with the object. handle looks up the method in operations, which the
 * constructor and each Operations object fill, and turns an ApiError into an ERROR_ACTION answer.
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

/**
 * The messenger API's operations, with their state kept in memory.
 */
public class MessengerService {
    static final long CODE_LIFETIME_MS = 5 * 60 * 1000;

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    final Map<String, Function<Call, Object>> operations = new HashMap<>();

    final Map<String, User> usersByPhone = new HashMap<>();
    final Map<String, String> sessions = new HashMap<>();
    final Map<String, TwoStep> twoSteps = new HashMap<>();
    final Map<String, Code> codes = new HashMap<>();
    final Map<String, List<String>> sms = new HashMap<>();
    final Map<String, List<String>> mail = new HashMap<>();
    final Map<String, JsonObject> devices = new HashMap<>();
    public final PrivacyOperations privacy = new PrivacyOperations(this);
    public final ContactOperations contacts = new ContactOperations(this);
    public final MessageOperations messages = new MessageOperations(this);
    public final StickerOperations stickers = new StickerOperations(this);
    public final VoiceChatOperations voiceChats = new VoiceChatOperations(this);
    public final GroupOperations groups = new GroupOperations(this);
    public final SettingsOperations settings = new SettingsOperations(this);
    public final FileOperations files = new FileOperations(this);
    public final BarcodeOperations barcodes = new BarcodeOperations(this);
    public final ChatActionOperations chatActions = new ChatActionOperations(this);
    public final ProfileOperations profiles = new ProfileOperations(this);
    public final BotSelectionOperations botSelections = new BotSelectionOperations(this);

    static class User {
        String user_guid;
        String phone;
        String first_name = "";
        String last_name = "";
        String username = "";
        String bio = "";
        Map<String, Object> avatar_thumbnail;
        /** When the user last called the API, in seconds. */
        long online_time;
    }

    static class TwoStep {
        String password;
        String hint;
        String email;
    }

    static class Code {
        String phone;
        String code;
        long created = System.currentTimeMillis();
        boolean used;
    }

    /** One request: its data and the signed-in user, if any. */
    static class Call {
        JsonObject data;
        String auth;
        User user;

        String string(String name) {
            JsonElement e = data == null ? null : data.get(name);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        User requireUser() {
            if (user == null) {
                throw new ApiError("NOT_REGISTERED");
            }
            return user;
        }
    }

    /** An answer whose status is ERROR_ACTION, with the given status_det. */
    static class ApiError extends RuntimeException {
        final String statusDet;

        ApiError(String statusDet) {
            super(statusDet);
            this.statusDet = statusDet;
        }
    }

    public MessengerService() {
        operations.put("sendCode", this::sendCode);
        operations.put("signIn", this::signIn);
        operations.put("loginTwoStepForgetPassword", this::loginTwoStepForgetPassword);
        operations.put("loginDisableTwoStep", this::loginDisableTwoStep);
        operations.put("registerDevice", this::registerDevice);
    }

    public synchronized JsonObject handle(JsonObject input) {
        JsonObject answer = new JsonObject();
        Call call = new Call();
        call.data = input.has("data") && input.get("data").isJsonObject() ? input.getAsJsonObject("data") : new JsonObject();
        String auth = input.has("auth") && !input.get("auth").isJsonNull() ? input.get("auth").getAsString() : "";
        call.auth = auth;
        String guid = sessions.get(auth);
        if (guid != null) {
            call.user = usersByGuid(guid);
            call.user.online_time = System.currentTimeMillis() / 1000;
        }
        String method = input.has("method") ? input.get("method").getAsString() : "";
        Function<Call, Object> operation = operations.get(method);
        try {
            if (operation == null) {
                throw new ApiError("INVALID_INPUT");
            }
            answer.addProperty("status", "OK");
            answer.add("data", gson.toJsonTree(operation.apply(call)));
        } catch (ApiError e) {
            answer.addProperty("status", "ERROR_ACTION");
            answer.addProperty("status_det", e.statusDet);
        }
        return answer;
    }

    User usersByGuid(String guid) {
        for (User u : usersByPhone.values()) {
            if (u.user_guid.equals(guid)) {
                return u;
            }
        }
        return null;
    }

    // ---- what a test or a run may do beside the API ----

    /** Gives the phone's account a two-step password, with a hint and a recovery e-mail. */
    public synchronized void setTwoStep(String phone, String password, String hint, String email) {
        TwoStep t = new TwoStep();
        t.password = password;
        t.hint = hint;
        t.email = email;
        twoSteps.put(phone, t);
    }

    public synchronized boolean hasTwoStep(String phone) {
        return twoSteps.containsKey(phone);
    }

    /** The last text message sent to the phone, as the SMS would carry it; null if none. */
    public synchronized String lastSms(String phone) {
        List<String> list = sms.get(phone);
        return list == null || list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** The last e-mail sent to the address; null if none. */
    public synchronized String lastMail(String email) {
        List<String> list = mail.get(email);
        return list == null || list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** Signs the phone's user in (made on first use) as a finished login would; returns the session. */
    public synchronized String openSession(String phone) {
        User user = usersByPhone.get(phone);
        if (user == null) {
            user = new User();
            user.user_guid = "u" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            user.phone = phone;
            usersByPhone.put(phone, user);
        }
        String auth = UUID.randomUUID().toString().replace("-", "");
        sessions.put(auth, user.user_guid);
        return auth;
    }

    /** The user that holds this session, as the API sends a user; null if none. */
    public synchronized JsonObject sessionUser(String auth) {
        String guid = sessions.get(auth);
        return guid == null ? null : gson.toJsonTree(usersByGuid(guid)).getAsJsonObject();
    }

    /** The phone of the user that holds this session, or null. */
    public synchronized String sessionPhone(String auth) {
        String guid = sessions.get(auth);
        return guid == null ? null : usersByGuid(guid).phone;
    }

    public synchronized JsonObject device(String auth) {
        return devices.get(auth);
    }

    // ---- login ----

    private String newCode(int digits) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            code.append(random.nextInt(10));
        }
        return code.toString();
    }

    private Object sendCode(Call call) {
        String phone = call.string("phone_number");
        if (phone == null || !phone.matches("98\\d{10}")) {
            throw new ApiError("INVALID_INPUT");
        }
        Map<String, Object> out = new HashMap<>();
        TwoStep twoStep = twoSteps.get(phone);
        String passKey = call.string("pass_key");
        if (twoStep != null && (passKey == null || passKey.isEmpty())) {
            out.put("status", "SendPassKey");
            out.put("hint_pass_key", twoStep.hint);
            out.put("has_confirmed_recovery_email", twoStep.email != null);
            return out;
        }
        if (twoStep != null && !twoStep.password.equals(passKey)) {
            out.put("status", "InvalidPassKey");
            return out;
        }
        Code code = new Code();
        code.phone = phone;
        code.code = newCode(5);
        String hash = UUID.randomUUID().toString();
        codes.put(hash, code);
        // The login code is not delivered anywhere: it is only appended to this phone's in-memory
        // sms list, where lastSms reads it back.
        sms.computeIfAbsent(phone, k -> new ArrayList<>()).add("Login code: " + code.code);
        out.put("status", "OK");
        out.put("phone_code_hash", hash);
        out.put("code_digits_count", code.code.length());
        return out;
    }

    private String checkCode(String hash, String phone, String given) {
        Code code = hash == null ? null : codes.get(hash);
        if (code == null || !code.phone.equals(phone) || !code.code.equals(given)) {
            return "CodeIsInvalid";
        }
        if (code.used) {
            return "CodeIsUsed";
        }
        if (System.currentTimeMillis() - code.created > CODE_LIFETIME_MS) {
            return "CodeIsExpired";
        }
        code.used = true;
        return "OK";
    }

    private Object signIn(Call call) {
        String phone = call.string("phone_number");
        Map<String, Object> out = new HashMap<>();
        String status = checkCode(call.string("phone_code_hash"), phone, call.string("phone_code"));
        out.put("status", status);
        if (status.equals("OK")) {
            String auth = openSession(phone);
            out.put("auth", auth);
            out.put("user", usersByPhone.get(phone));
        }
        return out;
    }

    private Object loginTwoStepForgetPassword(Call call) {
        String phone = call.string("phone_number");
        TwoStep twoStep = twoSteps.get(phone);
        if (twoStep == null || twoStep.email == null) {
            throw new ApiError("INVALID_INPUT");
        }
        Code code = new Code();
        code.phone = phone;
        code.code = newCode(6);
        String hash = UUID.randomUUID().toString();
        codes.put(hash, code);
        // The recovery code is not delivered either: it only goes into the in-memory mail list for
        // the address, where lastMail reads it back.
        mail.computeIfAbsent(twoStep.email, k -> new ArrayList<>()).add("Recovery code: " + code.code);
        Map<String, Object> out = new HashMap<>();
        out.put("forget_password_code_hash", hash);
        out.put("confirmed_recovery_email", twoStep.email.replaceAll("(?<=.).(?=[^@]*@)", "*"));
        return out;
    }

    private Object loginDisableTwoStep(Call call) {
        String phone = call.string("phone_number");
        String status = checkCode(call.string("forget_password_code_hash"), phone, call.string("forget_password_code"));
        if (status.equals("OK")) {
            twoSteps.remove(phone);
        }
        Map<String, Object> out = new HashMap<>();
        out.put("status", status);
        return out;
    }

    private Object registerDevice(Call call) {
        call.requireUser();
        devices.put(call.auth, call.data);
        return new HashMap<>();
    }
}
