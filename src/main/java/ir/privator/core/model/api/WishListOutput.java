/*
 * Adds no fields; wish-list responses deserialize into StatusOutput's inherited members only.
 */
package ir.privator.core.model.api;

public class WishListOutput extends StatusOutput {
}
