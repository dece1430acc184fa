/*
 * Message display kinds, from no view through text, media with or without caption, sticker,
 * location and event.
 */
package ir.jallavan.rghapp.messenger.objects;

public enum MessageTypeEnum {
    NoView,
    Text,
    Image,
    ImageCaption,
    Video,
    VideoCaption,
    File,
    FileCaption,
    Sticker,
    Location,
    Event
}
