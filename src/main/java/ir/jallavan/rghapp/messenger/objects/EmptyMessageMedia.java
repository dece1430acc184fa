/*
 * An empty class with no fields or methods of its own.
 */
package ir.jallavan.rghapp.messenger.objects;

public class EmptyMessageMedia {
}
