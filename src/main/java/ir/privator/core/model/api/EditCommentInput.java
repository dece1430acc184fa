package ir.privator.core.model.api;

/**
 * Body of the panel's edit_comment request.
 */
public class EditCommentInput {
}
