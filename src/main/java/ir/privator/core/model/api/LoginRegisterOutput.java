package ir.privator.core.model.api;

/**
 * Reply to createUserV.
 */
public class LoginRegisterOutput extends StatusOutput {
}
