package ir.cytatra.rghapp.messenger.objects;

/** A picture the photo viewer shows. */
public class PhotoMessageObject {
}
