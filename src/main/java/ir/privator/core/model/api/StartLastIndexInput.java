package ir.privator.core.model.api;

/**
 * A page of a paged panel list, by start and last index.
 */
public class StartLastIndexInput {
}
