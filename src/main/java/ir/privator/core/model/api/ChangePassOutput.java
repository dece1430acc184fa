package ir.privator.core.model.api;

/**
 * Reply to changePass.
 */
public class ChangePassOutput extends StatusOutput {
}
