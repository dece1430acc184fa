package ir.cytatra.rghapp.messenger.objects;

/** A row of a profile's list. */
public class ProfileRowItem {
}
