/*
 * A flat container for any message media. One class carries the fields for location, contact,
 * payment, photo and document, and mediaType names the kind; the class itself sets nothing beyond
 * that default.
 */
package ir.jallavan.rghapp.messenger.objects;

public class MessageMedia {

    public String first_name;
    public String provider;
    public int flags;
    public GeoPoint geo;
    public int period;
    public String title;
    public String address;
    public String venue_id;
    public String last_name;
    public String phone_number;
    public int user_id;
    public String description;
    public long total_amount;
    public byte[] bytes;
    public String currency;

    public String captionLegacy;
    public PhotoMedia photo;

    /**
     * Defaults to Document when nothing else sets it.
     */
    public MediaType mediaType=MediaType.Document;

    public AudioMedia audio_unused;
    public int receipt_msg_id;
    public String start_param;
    public DocumentFile document;

    public enum MediaType{
        Document,
        Photo,
        Empty,
        Geo,
        Contact,
        Unsupported
    }
}
