package ir.privator.core.model.api;

/**
 * Body of the panel's editProfile request.
 */
public class EditProfileInput {
}
