package ir.privator.core.model.api;

/**
 * Reply to getProfileV.
 */
public class ProfileOutput extends StatusOutput {
}
