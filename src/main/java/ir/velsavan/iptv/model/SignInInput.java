package ir.velsavan.iptv.model;

/**
 * Plain sign-in fields; phone_code_hash pairs with the SendCodeOutput field of the same name.
 */
public class SignInInput {
    public String phone_code;
    public String phone_number;
    public String phone_code_hash;
}
