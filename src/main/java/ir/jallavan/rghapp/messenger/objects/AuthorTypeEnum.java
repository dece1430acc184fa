/*
 * Two kinds of message author, a user or a bot.
 */
package ir.jallavan.rghapp.messenger.objects;

public enum AuthorTypeEnum {
    User,
    Bot;

}
