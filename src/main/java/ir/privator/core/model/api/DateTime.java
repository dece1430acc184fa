package ir.privator.core.model.api;

/**
 * A time as the panel sends it.
 */
public class DateTime {
}
