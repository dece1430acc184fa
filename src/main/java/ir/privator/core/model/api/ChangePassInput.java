package ir.privator.core.model.api;

/**
 * Body of the panel's changePass request.
 */
public class ChangePassInput {
}
