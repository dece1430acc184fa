package ir.privator.core.model.api;

/**
 * Body of the panel's feedback request.
 */
public class FeedbackInput {
}
