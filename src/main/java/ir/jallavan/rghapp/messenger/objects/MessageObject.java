/*
 * MessageObject wraps one server message (RGHMessage) for drawing in a chat list. initialize sorts
 * the message into a numeric contentType and kind, and builds DocumentFile and PhotoSizeInfo
 * descriptors for media. It also marks ownership through message.out, rebuilds any payment button
 * and measures the inline keypad width, then computes the date key and time text. Text is laid out
 * lazily: replaceEmoji substitutes emoji and calls buildLayout, which links URLs, mentions and
 * commands, applies metadata spans and cuts the text into StaticLayout chunks. Event messages
 * instead get localized sentences from buildEventText, which inserts names tagged with
 * ObjectGuidSpan through the two placeholder helpers. The static link patterns are shared by all
 * instances, and availableWidth is written by getTextMaxWidth and buildLayout and read by
 * replaceEmoji to decide when a layout is stale.
 */
package ir.jallavan.rghapp.messenger.objects;

import android.net.Uri;
import android.os.Build;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.text.util.Linkify;

import ir.jallavan.messenger.AndroidUtilities;
import ir.jallavan.messenger.LocaleHelper;
import ir.jallavan.messenger.MediaSettings;
import ir.jallavan.rghapp.PhotoSizeHelper;
import ir.jallavan.rghapp.PhotoSizeInfo;
import ir.jallavan.rghapp.TimeFormatter;
import ir.jallavan.rghapp.Theme;
import ir.jallavan.rghapp.cells.ChatRow;
import ir.jallavan.rghapp.components.CommandSpan;
import ir.jallavan.rghapp.components.CustomTypefaceSpan;
import ir.jallavan.rghapp.components.LinkSpan;
import ir.jallavan.rghapp.components.MentionTextSpan;
import ir.jallavan.rghapp.components.MonospaceSpan;
import ir.jallavan.rghapp.components.ObjectGuidSpan;
import ir.velsavan.iptv.ApplicationLoader;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.helper.DateHelper;
import ir.velsavan.iptv.helper.NumberFormatHelper;
import ir.velsavan.iptv.logging.AppLogger;
import ir.velsavan.iptv.model.AvatarFileInline;
import ir.velsavan.iptv.model.ChatAbsObject;
import ir.velsavan.iptv.model.ChatObject;
import ir.velsavan.iptv.model.FileInlineObject;
import ir.velsavan.iptv.model.KeyPadObject;
import ir.velsavan.iptv.model.MiniFunctionModels;
import ir.velsavan.iptv.model.WallpaperFileInline;
import ir.velsavan.iptv.model.messenger.KeyboardButton;
import ir.velsavan.iptv.model.messenger.MessagePaymentDataObject;
import ir.velsavan.iptv.model.messenger.MetaDataObject;
import ir.velsavan.iptv.model.messenger.MetaDataPartObject;
import ir.velsavan.iptv.model.messenger.ObjectGuidType;
import ir.velsavan.iptv.model.messenger.PollObject;
import ir.velsavan.iptv.model.messenger.RGHMessage;
import ir.velsavan.iptv.model.messenger.TL_keyboardButtonRow;
import ir.velsavan.iptv.model.messenger.UserObject2;
import ir.velsavan.iptv.presenters.PriceHelper;
import ir.ralbefen.messenger.manager.ChatManager;
import ir.ralbefen.messenger.manager.ContactManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jallavan.messenger.Emoji;

public class MessageObject {
    /**
     * Chat identity, set on each initialize. buildLayout checks chatType to allow command links
     * only in Bot chats, and buildEventText checks it to pick channel wording.
     */
    private String chatGuid;
    private ChatObject.ChatType chatType;
    public boolean isSelected;
    public boolean isSent;
    public boolean isRead;
    public long expireTime;
    public long extraId;
    public boolean isEdited;
    public int keypadWidth;

    public boolean isHighlighted;
    public String tag;
    public boolean isPinned;
    public boolean isChecked;
    /** Set when a refresh of a channel post's seen count changed it. */
    public boolean seenCountChanged;
    public float density;


    public RGHMessage message;
    /** The message this one answers, quoted above its text. */
    public MessageObject replyMessageObject;
    /** The sender's name, shown above the text. */
    public String authorName;
    /**
     * 1 for Event messages and 0 otherwise. The image, voice, video, gif and music branches of
     * initialize set it back to 0 explicitly.
     */
    public int kind;
    /**
     * Holds 1000 until initialize resets it to 0 and then assigns a code. Codes used in this
     * class: 0 text, 1 image, 2 voice, 3 video, 4 location or live location, 8 gif, 9 generic
     * file, 12 contact, 13 sticker, 14 music, 16 call, 17 poll, 101 live. getContentHeight also
     * has branches for 5, 10 and 11.
     */
    public int contentType = 1000;

    /**
     * Read back through isVisibleFlag; nothing in this class clears it.
     */
    public boolean isVisible = true;

    public MessageObject(String chatGuid, ChatObject.ChatType chatType, RGHMessage message) {
        initialize(chatGuid, chatType, message);
    }

    /**
     * Both patterns are compiled on first use by filterUrlSpans and linkifyMentions, then reused
     * by every instance.
     */
    static private Pattern hostPattern;
    public static Pattern entityPattern;


    /**
     * Reset to 0 by initialize. A nonzero value widens the text margin in buildLayout from 80dp to
     * 132dp and stops updateContentType from putting the unsupported-message placeholder into
     * empty text.
     */
    public long forwardId;


    public CharSequence caption;
    /**
     * The text actually drawn. initialize seeds it from message.text, and buildLinkedText,
     * replaceEmoji, setPinnedText and buildEventText replace it.
     */
    public CharSequence displayText;
    /**
     * Caches the result of buildLinkedText; once non-null, later calls return at once and only
     * copy it into displayText.
     */
    public CharSequence linkedText;
    /**
     * Built as year_month_dayOfYear with a zero-based month, so day-of-year 36 in month index 1
     * gives year_01_36. It groups messages by calendar day.
     */
    public String dateKey;
    public String timeText;
    public boolean hasLinks;
    public String thumbnailPath;
    /**
     * The fields from maxLineWidth to lineCount are results of buildLayout: maxLineWidth is the
     * widest line (capped at the text width), lastLineWidth is the last line's width for fitting
     * the time stamp, and firstLineLeft and hasLeftOffset record indented lines.
     */
    public int maxLineWidth;
    public int lastLineWidth;
    public float firstLineLeft;
    public boolean hasLeftOffset;
    public int lineCount;
    public int width;
    public int textHeight;
    public CharSequence plainText;
    /**
     * Guards replaceEmoji. It is set once the layout is built, and cleared by resetLayoutReady or
     * when the screen width drifts by more than 52dp.
     */
    public boolean layoutReady;

    public boolean isRtl;
    /**
     * photoSizes gets exactly one entry for image, video and gif messages. That entry points at
     * the downloaded image, or at the thumbnail for video and gif. updateFileState and
     * getContentHeight read it.
     */
    public ArrayList<PhotoSizeInfo> photoSizes, thumbnails;
    /**
     * Filled by buildLayout with one chunk on API 24+, or with slices of up to 10 lines on older
     * versions.
     */
    public ArrayList<LayoutChunk> layoutChunks;
    public MessageObject pinnedMessage;
    /**
     * Created empty for poll messages by initialize.
     */
    public ArrayList<Integer> pollOptionIds;
    /**
     * Set by the music, voice, video, gif and generic-file branches of initialize, and left unset
     * for other kinds. supportsStreaming and updateFileState treat a missing document as "no
     * document".
     */
    private DocumentFile document;


    /**
     * One drawable slice of the message text. offsetY is the slice's top inside the full layout,
     * startIndex and endIndex are character bounds, and flags gets bit 1 when a line has a
     * positive left offset and bit 2 when a line starts at zero.
     */
    public static class LayoutChunk {
        public StaticLayout layout;
        public float offsetY;
        public int height;
        public int startIndex;
        public int endIndex;
        public byte flags;
        /**
         * True only when bit 1 is set and bit 2 is not, meaning every measured line in the chunk
         * was indented. flags 1 gives true; flags 3 (mixed lines) gives false.
         */
        public boolean isLeftAligned() { return (flags & 1) != 0 && (flags & 2) == 0; }
    }

    /**
     * Both are recomputed from disk state on every updateFileState call.
     */
    public boolean isDownloaded;
    public boolean isFileReady;
    /**
     * Reused between keyboard builds; it collects a row-index/button-index pair for each button,
     * so the second button of row 0 appends "01".
     */
    public StringBuilder keyBuilder;

    /**
     * Returns 0 when the message has no inline file, so an empty size and a missing file cannot be
     * told apart here.
     */
    public static long getFileSize(RGHMessage message) {
        if (message.file_inline != null) {
            return message.file_inline.size;
        }
        return 0;
    }

    private boolean hasContactMessage() {
        return message.contact_message != null;
    }

    public static boolean isGifMessage(RGHMessage message) {
        return message.file_inline != null && message.file_inline.type == FileInlineObject.FileInlineType.Gif;
    }

    /**
     * Wallpaper and avatar inline objects count as photos whatever their type field says. A null
     * document or a null inline object gives false.
     */
    public static boolean isPhotoDocument(DocumentFile document) {
        if (document != null && document.inlineObject != null) {
            if (document.inlineObject instanceof WallpaperFileInline || document.inlineObject instanceof AvatarFileInline) {
                return true;
            }
            return document.inlineObject.type == FileInlineObject.FileInlineType.Image;
        }
        return false;
    }

    private boolean hasLiveData() {
        return message.live_data != null;
    }

    /**
     * Needs both a live_location payload and the LiveLocation type; a null object gives false.
     */
    public static boolean isLiveLocation(MessageObject object) {
        if (object != null && object.message.live_location != null && object.message.type == RGHMessage.MessageTypeEnum.LiveLocation)
            return true;

        return false;
    }

    /**
     * Returns true for a null message, for no inline file, or for an inline file whose mediaType
     * is Empty. updateContentType relies on this: a false result implies file_inline is non-null.
     */
    public static boolean isTextOnly(RGHMessage message) {
        if (message != null && message.file_inline != null && message.file_inline.mediaType != MessageMedia.MediaType.Empty) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The first Audio attribute decides: it is music unless hasStickers is set, and the voice
     * branches of initialize set that flag to true. Without an Audio attribute, the fallback
     * compares the lowercased fileName against the listed strings.
     */
    public static boolean isAudioDocument(DocumentFile document) {
        if (document != null) {
            for (int a = 0; a < document.attributes.size(); a++) {
                DocumentAttribute attribute = document.attributes.get(a);
                if (attribute.attributeType == DocumentAttribute.Type.Audio) {
                    return !attribute.hasStickers;
                }
            }
            if (!TextUtils.isEmpty(document.fileName)) {
                String name = document.fileName.toLowerCase();
                // The whole name must equal one of these strings exactly; an extension or a
                // partial match does not count.
                return name.equals("audio/flac") || name.equals("audio/ogg") || name.equals("audio/opus") || name.equals("audio/x-opus+ogg") || name.equals("application/octet-stream");
            }
        }
        return false;
    }

    public static boolean isMusicMessage(RGHMessage message) {
        return message.file_inline != null && message.file_inline.type == FileInlineObject.FileInlineType.Music;
    }


    /**
     * Walks the metadata parts in order, clamps each to the text, removes any link spans that a
     * part touches, and then adds a bold, italic, monospace or mention span. The result is true
     * when the text carried URLSpans on entry, and buildLayout uses that to pick a higher-quality
     * break strategy. Non-Spannable text or empty metadata returns false with no changes.
     */
    public static boolean applyMetadataSpans(CharSequence text, MetaDataObject metadata, boolean isOut, int contentType, boolean mono, boolean updateText, boolean formattingOnly) {
        if (metadata == null || metadata.meta_data_parts == null || metadata.meta_data_parts.isEmpty()) {
            return false;
        }
        if (!(text instanceof Spannable)) {
            return false;
        }
        Spannable s = (Spannable) text;
        ArrayList<MetaDataPartObject> arr = metadata.meta_data_parts;
        int count = arr.size();

        // URLSpans are collected once, before any part is applied, so spans added in this loop are
        // never removed here. A removed span's slot is set to null so it is not removed twice.
        URLSpan[] spansToRemove = s.getSpans(0, text.length(), URLSpan.class);
        int hasUrlSpans = 0;
        if (spansToRemove != null && spansToRemove.length > 0) {
            hasUrlSpans = 1;
        }

        // Mode 0 marks incoming, 1 outgoing and 2 an updated text. It is passed on to
        // MonospaceSpan and MentionTextSpan, which choose their style from it.
        int[] mode = new int[]{isOut ? 1 : 0};
        if (updateText) {
            mode[0] = 2;
        }

        for (int a = 0; a < count; a++) {
            MetaDataPartObject obj = arr.get(a);
            // Parts with no length or a start outside the text are skipped. A part running past
            // the end is trimmed in place, so text of length 10 with a part at 8 of length 5 keeps
            // length 2, and the shared metadata object keeps that trimmed length.
            if (obj.length <= 0 || obj.from_index < 0 || obj.from_index >= text.length()) {
                continue;
            }
            if (obj.from_index + obj.length > text.length()) {
                obj.length = text.length() - obj.from_index;
            }
            // With formattingOnly set, only bold, italic, mono, pre and mention-text parts are
            // applied; link-type parts are ignored.
            if (formattingOnly && obj.type != MetaDataPartObject.MetaType.Bold && obj.type != MetaDataPartObject.MetaType.Italic && obj.type != MetaDataPartObject.MetaType.Mono && obj.type != MetaDataPartObject.MetaType.Pre && obj.type != MetaDataPartObject.MetaType.MentionText) {
                continue;
            }
            if (spansToRemove != null && spansToRemove.length > 0) {
                for (int b = 0; b < spansToRemove.length; b++) {
                    if (spansToRemove[b] == null) {
                        continue;
                    }
                    int start = s.getSpanStart(spansToRemove[b]);
                    int end = s.getSpanEnd(spansToRemove[b]);
                    // A link span is dropped when its start or end falls inside the part's range,
                    // ends included. A part over 5 to 10 removes a link over 8 to 20 (8 lies
                    // inside) but keeps one over 12 to 20.
                    if ((obj.from_index <= start && obj.from_index + obj.length >= start) || (obj.from_index <= end && obj.from_index + obj.length >= end)) {
                        s.removeSpan(spansToRemove[b]);
                        spansToRemove[b] = null;
                    }
                }
            }

            if (obj.type == MetaDataPartObject.MetaType.Bold) {
                CustomTypefaceSpan newSpan = new CustomTypefaceSpan(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
                s.setSpan(newSpan, obj.from_index, obj.from_index + obj.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (obj.type == MetaDataPartObject.MetaType.Italic) {
                CustomTypefaceSpan newSpan = new CustomTypefaceSpan(AndroidUtilities.getTypeface("fonts/ritalic.ttf"));
                s.setSpan(newSpan, obj.from_index, obj.from_index + obj.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (obj.type == MetaDataPartObject.MetaType.Mono || obj.type == MetaDataPartObject.MetaType.Pre) {
                MonospaceSpan span = new MonospaceSpan(s, obj.from_index, obj.from_index + obj.length, (byte) mode[0]);
                s.setSpan(span, obj.from_index, obj.from_index + obj.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (obj.type == MetaDataPartObject.MetaType.MentionText && mono) {
                MentionTextSpan span = new MentionTextSpan(obj.mention_text_object_guid + "", mode[0]);
                s.setSpan(span, obj.from_index, obj.from_index + obj.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return hasUrlSpans != 0;
    }

    /**
     * Uses this message's own metadata and ownership, never as an updated text. buildLayout and
     * buildLinkedText both call it after linking, so formatting can replace link spans.
     */
    private boolean applyMetadata(CharSequence text, boolean formattingOnly) {
        return applyMetadataSpans(text, this.message.metadata, isMine(), contentType, true, false, formattingOnly);
    }

    /**
     * Passes internalURLs as true, so slash commands become CommandSpan links.
     */
    public static void linkify(boolean isOut, CharSequence text) {
        linkifyText(isOut, text, true);
    }

    /**
     * Nothing happens unless the text is Spannable and passes looksLikeLink. Texts under 1000
     * characters also get phone-number links; longer ones get web links only. A Linkify failure is
     * ignored, and mention linking still runs after it.
     */
    public static void linkifyText(boolean isOut, CharSequence text, boolean internalURLs) {
        if (text instanceof Spannable) {
            if (looksLikeLink(text)) {
                int length = text.length();
                try {
                    if (length < 1000) {
                        Linkify.addLinks((Spannable) text, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
                        filterUrlSpans((Spannable) text);
                    } else {
                        Linkify.addLinks((Spannable) text, Linkify.WEB_URLS);
                        filterUrlSpans((Spannable) text);
                    }
                } catch (Exception e) {

                }

                linkifyMentions(isOut, text, internalURLs);
            }
        }
    }

    private static void linkifyMentions(boolean isOut, CharSequence text, boolean internalURLs) {
        try {
            if (entityPattern == null) {
                // bot commands, mentions, hashtags and cashtags
                entityPattern = Pattern.compile("(^|\\s)/[a-zA-Z@\\d_]{1,255}|(^|\\s|[^a-zA-Z@\\d_])@[a-zA-Z\\d_]{1,32}|(^|\\s)#[\\w.]+|(^|\\s)\\$[A-Z]{3,8}([ ,.]|$)");
            }
            Matcher matcher = entityPattern.matcher(text);
            while (matcher.find()) {

                int s = matcher.start();
                int e = matcher.end();
                boolean removeFromStart = true;
                char ch = text.charAt(s);
                if (ch != '@' && ch != '#' && ch != '/' && ch != '$') {
                    s++;
                    removeFromStart = false;
                }
                LinkSpan url = null;
                // Commands become CommandSpan only when internalURLs is true; otherwise the match
                // is left unlinked.
                if (text.charAt(s) == '/') {
                    if (internalURLs) {
                        url = new CommandSpan(text.subSequence(s, e).toString(), isOut ? 1 : 0);
                    }
                } else {
                    boolean valid = true;
                    // The Uri.parse check runs only when the match began directly at the sigil; a
                    // match that lost its leading character is accepted without it.
                    if (removeFromStart) {
                        try {
                            Uri.parse(text.subSequence(s, e).toString());
                        } catch (Exception ex) {
                            valid = false;
                        }
                    }
                    if (valid) {
                        url = new LinkSpan(text.subSequence(s, e).toString());
                    }
                }
                if (url != null) {
                    ((Spannable) text).setSpan(url, s, e, 0);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * A cheap pre-check before the regex and Linkify passes. It returns true on a run of six
     * digits with no space between them (other characters do not break the run, so "12a3456"
     * passes), on any '@', '#', '/' or '$', or on a dot followed directly by a non-space,
     * non-digit character. Texts shorter than 2 or longer than 20480 characters give false.
     */
    private static boolean looksLikeLink(CharSequence text) {
        if (text == null || text.length() < 2 || text.length() > 20480) {
            return false;
        }
        int length = text.length();
        int numbersInRow = 0;
        boolean foundColumn = false;
        boolean foundDot = false;
        char previousChar = 0;

        for (int a = 0; a < length; a++) {
            char currentChar = text.charAt(a);
            // A digit also clears foundDot, so "v1.2" does not pass through the dot rule, while
            // "a.b" does.
            if (currentChar >= '0' && currentChar <= '9') {
                numbersInRow++;
                if (numbersInRow >= 6) {
                    return true;
                }
                foundColumn = false;
                foundDot = false;
            } else if (currentChar == ' ' || numbersInRow <= 0) {
                numbersInRow = 0;
            }
            if (currentChar == '@' || currentChar == '#' || currentChar == '/' || currentChar == '$') {
                return true;
            } else if (currentChar == ':') {
                if (foundColumn) {
                    foundColumn = false;
                } else {
                    foundColumn = true;
                }
            } else if (currentChar == '/') {
                if (foundColumn) {
                    return true;
                } else {
                    foundColumn = false;
                }
            } else if (currentChar == '.') {
                // A dot after a space, or a second dot in a row, resets foundDot, so ". x" and
                // "a..b" are not treated as host names.
                if (foundDot || previousChar == ' ') {
                    foundDot = false;
                } else {
                    foundDot = true;
                }
            } else if (currentChar != ' ' && (foundDot && previousChar == '.')) {
                return true;
            } else {
                foundDot = false;
            }
            previousChar = currentChar;
        }
        return false;
    }

    /**
     * A rounded video attribute always gives false. Otherwise a video attribute counts as a video
     * unless an animated attribute is also present and both dimensions are 1280 or less.
     * initialize stores the frame width in duration and the height in sampleRate, which is why
     * they are read into width and height here.
     */
    public static boolean isVideoDocument(DocumentFile document) {
        if (document != null) {
            boolean isAnimated = false;
            int width = 0;
            int height = 0;
            boolean isVideo = false;
            for (int a = 0; a < document.attributes.size(); a++) {
                DocumentAttribute attribute = document.attributes.get(a);
                if (attribute.attributeType == DocumentAttribute.Type.Video) {
                    if (attribute.rounded) {
                        return false;
                    }
                    width = attribute.duration;
                    height = attribute.sampleRate;
                    isVideo = true;
                } else if (attribute.attributeType == DocumentAttribute.Type.Animated) {
                    isAnimated = true;
                }
            }
            if (isVideo && (!isAnimated || (width > 1280 || height > 1280))) {
                return true;
            }
        }
        return false;
    }

    public static boolean isVideoMessage(RGHMessage message) {
        return message.file_inline != null && message.file_inline.type == FileInlineObject.FileInlineType.Video;
    }


    /**
     * Either the inline type is Voice, or the first Audio attribute has hasStickers set; the
     * Audio-attribute test mirrors isAudioDocument.
     */
    public static boolean isVoiceDocument(DocumentFile document) {
        if (document != null) {
            if (document.inlineObject != null && document.inlineObject.type == FileInlineObject.FileInlineType.Voice) {
                return true;
            }
            for (int a = 0; a < document.attributes.size(); a++) {
                DocumentAttribute attribute = document.attributes.get(a);
                if (attribute.attributeType == DocumentAttribute.Type.Audio) {
                    return attribute.hasStickers;
                }
            }
        }
        return false;
    }

    public static boolean isVoiceMessage(RGHMessage message) {
        return message.file_inline != null && message.file_inline.type == FileInlineObject.FileInlineType.Voice;
    }


    private boolean isFile() {
        return message.file_inline != null && message.file_inline.type == FileInlineObject.FileInlineType.File;
    }

    /**
     * Drops web link spans whose host contains characters outside the pattern's letters, digits
     * and URL punctuation; tel: spans are always kept. When a URL has no host, getHost returns
     * null, the matcher throws and the catch removes the span, as it does for any parse failure.
     */
    static void filterUrlSpans(Spannable text) {
        URLSpan[] spans = text.getSpans(0, text.length(), URLSpan.class);
        if (hostPattern == null) {
            hostPattern = Pattern.compile("[a-zA-Z_0-9-_@.:~/]+");
        }
        for (URLSpan span : spans) {
            if (!span.getURL().startsWith("tel:")) {
                try {
                    Uri uri = Uri.parse(span.getURL());
                    if (!hostPattern.matcher(uri.getHost()).matches()) {
                        text.removeSpan(span);
                    }
                } catch (Exception ex) {
                    text.removeSpan(span);
                }
            }
        }
    }

    /**
     * The screen or sidebar width at the time of the last layout. replaceEmoji compares it with
     * the current width to decide whether a rebuild is needed.
     */
    private int availableWidth;

    /**
     * Also stores the display width in availableWidth, which replaceEmoji compares against. The
     * margin is 132 + 10 = 142dp when isMine() is false, 80dp otherwise.
     */
    public int getTextMaxWidth() {
        int maxWidth;
        availableWidth = AndroidUtilities.displaySize.x;
        if (!isMine()) {
            maxWidth = availableWidth - AndroidUtilities.dp(132);
        } else {
            maxWidth = availableWidth - AndroidUtilities.dp(80);
        }
        // Worked example at density 3 on a 1080px-wide display, for a message from someone else:
        // 1080 - 396 - 30 = 654px.
        if (!isMine()) {
            maxWidth -= AndroidUtilities.dp(10);
        }
        return maxWidth;
    }


    /**
     * Replaces the whole inline keypad with a single row holding one Payment button; any buttons
     * that came with the message are discarded. The label follows the payment status, and the
     * Ready label includes the normalized, formatted total and the currency word. A status outside
     * these cases leaves button_text null, which buildKeyboardLayout turns into "-".
     */
    public void updatePaymentKeyboard() {
        if (message.payment_data == null) return;
        if (message.inline_keypad == null) {
            message.inline_keypad = new KeyPadObject();
            message.inline_keypad.rows = new ArrayList<>();
        } else if (message.inline_keypad.rows == null) {
            message.inline_keypad.rows = new ArrayList<>();
        } else {
            message.inline_keypad.rows.clear();
        }
        TL_keyboardButtonRow row = new TL_keyboardButtonRow();
        row.buttons = new ArrayList<>();

        KeyboardButton button = new KeyboardButton();
        MessagePaymentDataObject.Status status = message.payment_data.status;
        if (status == MessagePaymentDataObject.Status.Paid) {
            button.button_text = "" + LocaleHelper.getString(R.string.Paind);
        } else if (status == MessagePaymentDataObject.Status.NotPaid) {
            button.button_text = "" + LocaleHelper.getString(R.string.NotPaind);
        } else if (status == MessagePaymentDataObject.Status.Reversed) {
            button.button_text = "" + LocaleHelper.getString(R.string.Reversed);
        } else if (status == MessagePaymentDataObject.Status.Expired) {
            button.button_text = "" + LocaleHelper.getString(R.string.Expired);
        }else if (status == MessagePaymentDataObject.Status.InProgress) {
            button.button_text = "" + LocaleHelper.getString(R.string.PaymentInProgress);
        }else if (status == MessagePaymentDataObject.Status.Ready) {
            button.button_text = LocaleHelper.getString(R.string.Pay) + " " + NumberFormatHelper.format(PriceHelper.normalize(""+message.payment_data.total_amount)) + " " + LocaleHelper.getString(R.string.Toman);
        }

        button.type = MiniFunctionModels.ButtonType.Payment;
        row.buttons.add(button);
        message.inline_keypad.rows.add(row);
    }

    /**
     * Checks sources in a fixed order: the performer of a music file (or the unknown-artist
     * string), the forward source (the localized "you" or its title), the title of an unlinked
     * forward, the signed-in account (a fixed literal), the author's cached object, and finally
     * the chat list entry for the author. Only User and Channel entries are used; otherwise the
     * result is "".
     */
    public String getSenderName() {

        // contentType 14 guarantees that initialize built file_inline.document with one Audio
        // attribute, whose performer is read here.
        if (contentType == 14) {
            DocumentFile document = message.file_inline.document;
            if (document != null && document.attributes.size() > 0) {
                String name = document.attributes.get(0).performer;
                if (name == null || name.length() == 0) {
                    name = LocaleHelper.getString(R.string.AudioUnknownArtist).toString();
                }
                return name;
            }
        }


        if (message.forwarded_from != null) {
            if (AppPreferences.getInstance().getUser().user_guid.equals(message.forwarded_from.object_guid)) {
                return "" + LocaleHelper.getString(R.string.you);
            } else if (message.forwarded_from.forwardAbsObject != null) {
                return message.forwarded_from.forwardAbsObject.getTitle();
            }
        }
        if (message.forwarded_no_link != null) {
            return "" + message.forwarded_no_link.from_title;
        }

        if (AppPreferences.getInstance().getUser().user_guid.equals(message.author_object_guid))
            return "شما";
        else if (message.auhtorAbsObject != null)
            return message.auhtorAbsObject.getTitle();
        else if (message.author_object_guid != null) {
            ChatListItem chat2 = ChatManager.getInstance().chatsByGuid.get(message.author_object_guid);
            if (chat2 != null && chat2.chat.abs_object != null) {
                ChatObject.ChatType type = chat2.chat.abs_object.type;
                if (type == ChatObject.ChatType.User || type == ChatObject.ChatType.Channel) {
                    return chat2.title;
                }
            }
            return "";
        } else {
            return "";
        }
    }

    /**
     * Can be called again on an existing object to rebind it to another message. The branch order
     * matters: contact, sticker, music and poll are checked first, then location and each inline
     * file type, and then the generic file case. Later, updateContentType recomputes contentType
     * and may override the value chosen here.
     */
    public void initialize(String chatGuid, ChatObject.ChatType chatType, RGHMessage message) {
        this.chatGuid = chatGuid;
        this.chatType = chatType;
        contentType = 0;
        kind = 0;
        if (message.type == RGHMessage.MessageTypeEnum.Event) {
            kind = 1;
        }

        this.message = message;
        forwardId = 0;

        // Flags a generic File whose mime is exactly mp4 or mkv, case-insensitive. isVideoLike
        // then treats it like a video, for example when choosing pinned-message wording.
        if (message.file_inline != null && message.file_inline.type == FileInlineObject.FileInlineType.File && (message.file_inline.mime.toLowerCase().equals("mp4") || message.file_inline.mime.toLowerCase().equals("mkv"))) {
            isVideoFile = true;
        }


        if (message.type == RGHMessage.MessageTypeEnum.ContactMessage) {
            contentType = 12;
        } else if (message.type == RGHMessage.MessageTypeEnum.Sticker) {
            contentType = 13;
        } else if (message.file_inline != null && message.file_inline.type == FileInlineObject.FileInlineType.Music) {
            // Music: dcId holds the byte size cast to int and mimeType holds the file name. The
            // single Audio attribute carries the play time in width, the file name as title and
            // the performer, and getSenderName and getTitleOrTime read them back from index 0.
            contentType = 14;
            kind = 0;
            message.file_inline.document = new DocumentFile();
            FileInlineObject inlineObject = message.file_inline;
            DocumentFile fileDoc = inlineObject.document;
            fileDoc.dcId = (int) inlineObject.size;
            String docName = fileDoc.mimeType = inlineObject.file_name;
            this.document = fileDoc;
            PhotoSizeInfo thumb = fileDoc.localFile = new PhotoSizeInfo();
            thumb.height = inlineObject.height;
            thumb.width = inlineObject.width;
            DocumentAttribute attribute = new DocumentAttribute();
            attribute.width = inlineObject.time;
            attribute.title = docName;
            attribute.performer = inlineObject.music_performer;
            attribute.attributeType = DocumentAttribute.Type.Audio;
            // false makes isAudioDocument report music and isVoiceDocument report not-voice for
            // this document.
            attribute.hasStickers = false;
            fileDoc.attributes = new ArrayList<>();
            message.file_inline.document.attributes.add(attribute);

            if (message.text != null && !message.text.isEmpty()) {

            }
        } else if ((message.type == RGHMessage.MessageTypeEnum.Poll2 || message.type == RGHMessage.MessageTypeEnum.Poll) && message.poll != null) {
            contentType = 17;
            message.type = RGHMessage.MessageTypeEnum.Poll2;
            pollOptionIds = new ArrayList<>();
        } else {
            if (message.type == RGHMessage.MessageTypeEnum.Location) {
                contentType = 4;
            } else if (message.file_inline != null && message.file_inline.type == FileInlineObject.FileInlineType.Image) {
                kind = 0;
                contentType = 1;
                PhotoSizeInfo thumb = new PhotoSizeInfo();
                thumb.height = message.file_inline.height;
                thumb.width = message.file_inline.width;
                thumb.size = (int) message.file_inline.size;
                thumb.path = message.file_inline.getDownloadedFile().getPath();
                photoSizes = new ArrayList<>();
                photoSizes.add(thumb);

                if (message.text != null && !message.text.isEmpty()) {

                }

            }
            else if (message.file_inline != null && message.file_inline.type == FileInlineObject.FileInlineType.Voice) {
                kind = 0;
                contentType = 2;
                message.file_inline.document = new DocumentFile();
                FileInlineObject inlineObject = message.file_inline;
                DocumentFile fileDoc = inlineObject.document;
                fileDoc.dcId = (int) inlineObject.size;
                fileDoc.mimeType = inlineObject.file_name;
                this.document = fileDoc;
                PhotoSizeInfo thumb = fileDoc.localFile = new PhotoSizeInfo();
                thumb.height = inlineObject.height;
                thumb.width = inlineObject.width;
                DocumentAttribute attribute = new DocumentAttribute();
                attribute.width = inlineObject.time;
                attribute.attributeType = DocumentAttribute.Type.Audio;
                attribute.hasStickers = true;
                fileDoc.attributes = new ArrayList<>();
                message.file_inline.document.attributes.add(attribute);

                if (message.text != null && !message.text.isEmpty()) {

                }
            } else if (message.file_inline != null && message.file_inline.type == FileInlineObject.FileInlineType.Video) {
                kind = 0;
                contentType = 3;
                message.file_inline.document = new DocumentFile();
                FileInlineObject inlineObject = message.file_inline;
                DocumentFile fileDoc = inlineObject.document;
                fileDoc.dcId = (int) inlineObject.size;
                fileDoc.mimeType = inlineObject.file_name;
                PhotoSizeInfo thumb = new PhotoSizeInfo();
                thumb.height = inlineObject.height;
                thumb.width = inlineObject.width;
                thumb.size = (int) inlineObject.size;
                thumb.path = inlineObject.getThumbnailFile().getPath();
                photoSizes = new ArrayList<>();
                photoSizes.add(thumb);

                this.document = fileDoc;
                thumb = fileDoc.localFile = new PhotoSizeInfo();
                thumb.height = inlineObject.height;
                thumb.width = inlineObject.width;
                DocumentAttribute attribute = new DocumentAttribute();
                attribute.width = inlineObject.time / 1000;
                attribute.sampleRate = thumb.height;
                attribute.duration = thumb.width;
                attribute.attributeType = DocumentAttribute.Type.Video;
                fileDoc.attributes = new ArrayList<>();
                message.file_inline.document.attributes.add(attribute);

                if (message.text != null && !message.text.isEmpty()) {

                }
            } else if (message.file_inline != null && message.file_inline.type == FileInlineObject.FileInlineType.Voice) {
                kind = 0;
                contentType = 2;
                message.file_inline.document = new DocumentFile();
                FileInlineObject inlineObject = message.file_inline;
                DocumentFile fileDoc = inlineObject.document;
                fileDoc.dcId = (int) inlineObject.size;
                fileDoc.mimeType = inlineObject.file_name;
                this.document = fileDoc;
                PhotoSizeInfo thumb = fileDoc.localFile = new PhotoSizeInfo();
                thumb.height = inlineObject.height;
                thumb.width = inlineObject.width;
                DocumentAttribute attribute = new DocumentAttribute();
                attribute.width = inlineObject.time;
                attribute.attributeType = DocumentAttribute.Type.Audio;
                attribute.hasStickers = true;
                fileDoc.attributes = new ArrayList<>();
                message.file_inline.document.attributes.add(attribute);


                if (message.text != null && !message.text.isEmpty()) {

                }
            } else if (message.file_inline != null && message.file_inline.type == FileInlineObject.FileInlineType.Gif) {
                kind = 0;
                contentType = 8;
                message.file_inline.document = new DocumentFile();
                FileInlineObject inlineObject = message.file_inline;
                DocumentFile fileDoc = inlineObject.document;
                fileDoc.dcId = (int) inlineObject.size;
                fileDoc.mimeType = inlineObject.file_name;
                PhotoSizeInfo thumb = new PhotoSizeInfo();
                thumb.height = inlineObject.height;
                thumb.width = inlineObject.width;
                thumb.size = (int) inlineObject.size;
                thumb.path = inlineObject.getThumbnailFile().getPath();
                photoSizes = new ArrayList<>();
                photoSizes.add(thumb);

                this.document = fileDoc;
                thumb = fileDoc.localFile = new PhotoSizeInfo();
                thumb.height = inlineObject.height;
                thumb.width = inlineObject.width;
                DocumentAttribute attribute = new DocumentAttribute();
                attribute.width = inlineObject.time / 1000;
                attribute.sampleRate = thumb.height;
                attribute.duration = thumb.width;
                attribute.attributeType = DocumentAttribute.Type.Video;
                fileDoc.attributes = new ArrayList<>();
                message.file_inline.document.attributes.add(attribute);

                if (message.text != null && !message.text.isEmpty()) {

                }
            } else if (message.file_inline != null && ((message.message_id > 0 && message.type == RGHMessage.MessageTypeEnum.FileInline) || (message.type == RGHMessage.MessageTypeEnum.FileInlineCaption) || message.message_id <= 0)) {
                contentType = 9;
                document = new DocumentFile();
                document.mimeType = message.file_inline.file_name;
                document.dcId = (int) message.file_inline.size;
                message.file_inline.document = document;
                message.file_inline.type = FileInlineObject.FileInlineType.File;

                if (message.text != null && !message.text.isEmpty()) {

                }
            } else if (message.type == null) {
                if (message.message_id > 0) {
                    message.text = "" + LocaleHelper.getString(R.string.notSupportedMessage);
                }
            }

        }


        if (message.text != null) {

            displayText = message.text;

        } else {
            displayText = "";
        }

        // out starts true and is cleared only when the author is the signed-in account, so it
        // means "from others": isMine() is true exactly for the account's own messages, and
        // toChatMessage() marks those as mine.
        message.out = true;

        if (message.author_object_guid != null && message.author_object_guid.equals(AppPreferences.getInstance().getUser().user_guid)) {
            message.out = false;
        }


        // Must run after displayText is set, because it may fill empty text with the
        // unsupported-message string. For a generic file none of its media tests match, so the 9
        // set above stays, unless the inline file's mediaType is Empty, in which case the message
        // becomes text (0).
        updateContentType();
        // The payment button is rebuilt before buildKeyboardLayout so that the measured keypad
        // width includes it.
        updatePaymentKeyboard();

        buildKeyboardLayout();

        // message.time is in seconds, so it is scaled to milliseconds. The calendar uses the
        // device's default time zone, so day keys follow local days.
        Calendar cal = new GregorianCalendar();
        cal.setTimeInMillis(message.time * 1000);
        int dateDay = cal.get(Calendar.DAY_OF_YEAR);
        int dateYear = cal.get(Calendar.YEAR);
        int dateMonth = cal.get(Calendar.MONTH);
        dateKey = String.format("%d_%02d_%02d", dateYear, dateMonth, dateDay);
        String monthKey = String.format("%d_%02d", dateYear, dateMonth);
        timeText = DateHelper.formatTimestamp(message.time * 1000);

        onLayoutChanged(false);

        updateFileState();

    }


    public String getTitle() {
        return getTitleOrTime(true);
    }

    /**
     * Types are checked in priority order: poll, contact, sticker, call, live, location, gif, then
     * text. The text case also puts the unsupported-message placeholder into empty text unless the
     * message is forwarded.
     */
    public void updateContentType() {
        if (message.type == RGHMessage.MessageTypeEnum.Poll2) {
            contentType = 17;
        } else if (message.type == RGHMessage.MessageTypeEnum.ContactMessage) {
            contentType = 12;
        } else if (message.type == RGHMessage.MessageTypeEnum.Sticker) {
            contentType = 13;
        } else if (message.type == RGHMessage.MessageTypeEnum.Call) {
            contentType = 16;
        } else if (message.type == RGHMessage.MessageTypeEnum.Live) {
            contentType = 101;
        } else if (message.type == RGHMessage.MessageTypeEnum.Location || message.type == RGHMessage.MessageTypeEnum.LiveLocation) {
            contentType = 4;
        } else if (isGifContent()) {
            contentType = 8;
        } else if (isTextContent()) {
            contentType = 0;
            if (TextUtils.isEmpty(displayText) && forwardId == 0) {
                displayText = LocaleHelper.getString(R.string.notSupportedMessage);
            }
        } else {
            // Reaching this branch implies file_inline is non-null, because isTextOnly returns
            // false only when it is. A file type that matches none of the tests keeps the previous
            // contentType.
            FileInlineObject.FileInlineType type = message.file_inline.type;
            if (type == FileInlineObject.FileInlineType.Image) {
                contentType = 1;
            } else if (type == FileInlineObject.FileInlineType.Video) {
                contentType = 3;
            } else if (isVoice()) {
                contentType = 2;
            } else if (isMusicContent()) {
                contentType = 14;
            }
        }
    }

    /**
     * For music, the first attribute's title is returned with a trailing ".mp3" removed
     * case-insensitively, so "track.MP3" becomes "track"; an empty title falls back to the
     * localized unknown-title string. Every other message returns its formatted send time.
     */
    public String getTitleOrTime(boolean time) {

        if (contentType == 14) {
            DocumentFile document = message.file_inline.document;
            if (document != null && document.attributes.size() > 0) {
                String title = document.attributes.get(0).title;
                if (title != null && title.toLowerCase().endsWith(".mp3")) {
                    title = title.substring(0, title.length() - 4);
                }
                if (title == null || title.length() == 0) {
                    title = LocaleHelper.getStringFor("AudioUnknownTitle", R.string.AudioUnknownTitle);
                }
                return title;
            }
        }


        return NumberFormatHelper.format(TimeFormatter.formatTime(this.message.time));
    }

    /**
     * The signed-in account gets its own name. User and Channel chats use the dialog title, and
     * group messages use the cached author's title when there is one; every other case falls back
     * to the dialog title.
     */
    public String getSenderDisplayName(ChatManager.ChatResult chat) {

        if (AppPreferences.getInstance().getUser().user_guid.equals(message.author_object_guid)) {
            return AppPreferences.getInstance().getUser().getName();
        } else if (chat.type == ChatObject.ChatType.User || chat.type == ChatObject.ChatType.Channel) {
            return chat.dialog.title;
        } else if (chat.type == ChatObject.ChatType.Group) {
            if (message.auhtorAbsObject != null) {
                return message.auhtorAbsObject.getTitle();
            }
        }
        return chat.dialog.title;
    }

    public String getFileUniqueName() {
        return message.file_inline.getUniqueName();
    }

    public boolean hasPinnedMessage() {
        return pinnedMessage != null;
    }

    /**
     * send_state codes read by this class: 0 pending, 1 sending, 2 sent, 3 failed.
     */
    public boolean isFailed() {
        return message.send_state == 3;
    }

    public boolean canForward() {
        return false;
    }


    public boolean isGifContent() {
        return isGifMessage(message);
    }

    public boolean isLiveLocationContent() {
        return message.type == RGHMessage.MessageTypeEnum.LiveLocation;
    }

    public boolean hasLocation() {

        return message.location != null;
    }

    public boolean isTextContent() {
        return isTextOnly(message);
    }

    public static boolean isCollapsible(ChatRow row) {
        return false;
    }

    public static boolean isExpandable(ChatRow row) {
        return false;
    }


    public boolean isMusicContent() {
        return isMusicMessage(message);
    }

    public boolean canReply() {
        return false;
    }

    public boolean isFromOthers() {
        return message.out;
    }

    public boolean isMine() {
        return !message.out;
    }

    public boolean isImage() {
        return message.file_inline != null && message.file_inline.type == FileInlineObject.FileInlineType.Image;
    }

    public boolean isSentState() {
        return message.send_state == 2;
    }

    public boolean isSending() {
        return message.send_state == 1;
    }

    public boolean isPending() {
        return message.send_state == 0;
    }

    public boolean hasSticker() {
        return message.sticker != null;
    }

    /**
     * With no document the result is false. When the global auto-play setting is on it is true for
     * any document; otherwise the first Video attribute's supportsStreaming flag decides.
     */
    public boolean supportsStreaming() {
        DocumentFile doc = getDocument();
        if (doc == null) return false;


        if (MediaSettings.autoPlayVideos) {
            return true;
        }

        for (int a = 0; a < doc.attributes.size(); a++) {
            DocumentAttribute attribute = doc.attributes.get(a);
            if (attribute.attributeType == DocumentAttribute.Type.Video) {
                return attribute.supportsStreaming;
            }
        }
        return false;
    }

    private boolean isVideoFile;

    public boolean isVideoFileFlag() {
        return isVideoFile;
    }

    public static boolean isSelectable(ChatRow row) {
        return false;
    }


    public boolean isTextBubble() {
        return true;
    }

    /**
     * Only text messages with a to_id and non-empty text are handled. An existing layout is
     * discarded when the screen or sidebar width differs by more than 52dp from the width it was
     * built for; at density 3, going from 1080px to 2000px (a 920px difference, above 156px)
     * forces a rebuild. Returns true only when the layout was rebuilt.
     */
    public boolean replaceEmoji() {

        if (this.contentType != 0 || this.message.to_id == null || this.displayText == null || displayText.length() == 0) {
            return false;
        }

        if (layoutReady) {
            int w;
            if (AndroidUtilities.hasSidebar()) {
                w = AndroidUtilities.getSidebarWidth();
            } else {
                w = AndroidUtilities.displaySize.x;
            }
            if (Math.abs(availableWidth - w) > AndroidUtilities.dp(52)) {
                layoutReady = false;
            }
        }
        if (layoutReady == false) {
            // layoutReady is set before building, so it stays true even when buildLayout returns
            // early after a StaticLayout failure.
            layoutReady = true;
            SenderInfo sender = null;
            // isTextBubble always returns true, so buildLayout always receives a SenderInfo.
            if (isTextBubble()) {
                sender = new SenderInfo();
            }
            // Emoji are substituted before layout so their image spans are measured; the link and
            // metadata spans added by buildLayout attach to this new text.
            displayText = Emoji.replaceEmoji(displayText, Theme.messageTextPaint.getFontMetricsInt(), AndroidUtilities.dp(20), false);
            buildLayout(sender);
            return true;
        }

        return false;

    }

    public boolean isVisibleFlag() {
        return isVisible;
    }

    public boolean isSwipeable() {
        return true;
    }

    /**
     * Recomputes both flags from disk on each call; they are cleared first. For images, readiness
     * comes from the closest stored photo size. Video, gif, file, voice and music need the
     * downloaded file to exist and be readable. Text with no document checks photoSizes if any are
     * present.
     */
    public void updateFileState() {

        // The image thumbnail path is filled once and kept across later calls.
        if (this.message.file_inline != null && this.thumbnailPath == null && this.message.file_inline.type == FileInlineObject.FileInlineType.Image) {
            this.thumbnailPath = this.message.file_inline.getThumbnailFile().getPath();
        }
        this.isDownloaded = false;
        this.isFileReady = false;

        if (this.contentType == 1) {
            PhotoSizeInfo thumb = PhotoSizeHelper.closestSize(this.photoSizes, AndroidUtilities.getPhotoSize());
            if (thumb != null) {
                File cacheFile = new File(thumb.path);
                if (!isFileReady) {
                    this.isFileReady = cacheFile.exists() && cacheFile.canRead();
                }
            }
        } else if (contentType == 3 || contentType == 8 || contentType == 9 || contentType == 2 || contentType == 14) {
            if (this.message.file_inline.getDownloadedFile().exists() && this.message.file_inline.getDownloadedFile().canRead()) {
                this.isDownloaded = true;
                this.isFileReady = true;
                // A downloaded video with no snapshot file gets one generated here, so the next
                // call finds it.
                if (this.contentType == 3 && !this.message.file_inline.getSnapShotFile().exists()) {
                    this.message.file_inline.saveVideoThumbnail();
                }
            } else {
                this.isFileReady = false;
                this.isDownloaded = false;
            }
            if (!this.isDownloaded) {
                boolean oldFR = isFileReady;
            }
        } else if (getDocument() == null && this.contentType == 0) {
            PhotoSizeInfo thumb = PhotoSizeHelper.closestSize(this.photoSizes, AndroidUtilities.getPhotoSize());
            if (thumb == null) {
                return;
            }

            this.isFileReady = new File(thumb.path).exists() && new File(thumb.path).canRead();
        }
    }

    public boolean isVideoLike() {
        return isVideoMessage(message) || isVideoFileFlag();
    }


    public void onLayoutChanged(boolean loading) {

    }

    /**
     * Builds the linked caption only for media messages that carry text: emoji, then web and phone
     * links plus mentions when the text looks like a link, or phone links alone when it does not,
     * then metadata spans. The result is cached in linkedText. Whatever happens, displayText is
     * then set to linkedText, which stays null for text messages or when the caption is empty.
     */
    public void buildLinkedText() {
        if (linkedText != null) {
            return;
        }
        if (!isTextContent() && !TextUtils.isEmpty(message.text)) {

            linkedText = Emoji.replaceEmoji(message.text, Theme.messageTextPaint.getFontMetricsInt(), AndroidUtilities.dp(20), false);
            if (looksLikeLink(linkedText)) {
                try {
                    Linkify.addLinks((Spannable) linkedText, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
                    filterUrlSpans((Spannable) linkedText);
                    linkifyMentions(isMine(), linkedText, true);
                } catch (Exception e) {
                }
            } else {
                try {
                    Linkify.addLinks((Spannable) linkedText, Linkify.PHONE_NUMBERS);
                } catch (Throwable e) {
                }

            }

            applyMetadata(linkedText, false);

        }
        displayText = linkedText;
    }


    /**
     * Non-text messages, messages without a to_id and empty texts go to buildLinkedText instead.
     * For text, the steps run in order: link, apply metadata (which may replace links and reports
     * whether links existed), measure the width, lay out, then split into chunks and record line
     * metrics.
     */
    public void buildLayout(SenderInfo sender) {
        if (!(this.contentType == 0 && this.message.to_id != null && !TextUtils.isEmpty(this.displayText))) {
            buildLinkedText();
            return;
        }
        prepareText();
        this.layoutChunks = new ArrayList<>();
        maxLineWidth = 0;

        // Short Spannable texts always get web and phone links. Mentions are added only when
        // looksLikeLink passes, and commands only in Bot chats. Longer or non-Spannable texts go
        // through linkify, which does its own looksLikeLink check.
        if (displayText instanceof Spannable && displayText.length() < 1000) {
            try {
                Linkify.addLinks((Spannable) displayText, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
                MessageObject.filterUrlSpans((Spannable) displayText);
                if (looksLikeLink(displayText)) {
                    MessageObject.linkifyMentions(isFromOthers(), displayText, chatType == ChatObject.ChatType.Bot);
                }


            } catch (Throwable e) {
            }

        } else {
            MessageObject.linkify(isMine(), displayText);
        }

        boolean hasURLs = applyMetadata(displayText, false);

        if (AndroidUtilities.hasSidebar()) {
            availableWidth = AndroidUtilities.getSidebarWidth();
        } else {
            availableWidth = AndroidUtilities.displaySize.x;
        }

        // Worked example at density 3, 1080px wide, not forwarded, no indent: 1080 - 240 - 48 =
        // 792px for the text.
        int maxWidth = availableWidth - AndroidUtilities.dp((this.forwardId != 0) ? 132 : 80);
        if (sender != null && sender.indented) {
            maxWidth -= AndroidUtilities.dp(20);
        }

        maxWidth -= AndroidUtilities.dp(16);

        TextPaint textPaint = Theme.messageTextPaint;
        int maxLineCount = 10;
        StaticLayout textLayout1 = null;

        boolean debugTime = AppLogger.enabled;
        try {
            // The high-quality break strategy is used only when link spans were present and the
            // Builder API (24+) is available; otherwise the plain constructor is used with normal
            // alignment.
            if (hasURLs && Build.VERSION.SDK_INT >= 24) {
                StaticLayout.Builder builder = StaticLayout.Builder.obtain(displayText, 0, displayText.length(), textPaint, maxWidth);
                builder.setBreakStrategy(StaticLayout.BREAK_STRATEGY_HIGH_QUALITY).setHyphenationFrequency(StaticLayout.HYPHENATION_FREQUENCY_NONE).setAlignment(Layout.Alignment.ALIGN_NORMAL);
                textLayout1 = builder.build();
            } else {
                textLayout1 = new StaticLayout(displayText, textPaint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
            }

        } catch (Exception e) {
            // On failure layoutChunks stays as the new empty list and textHeight keeps its old
            // value, so nothing is drawn for this message.
            return;
        }

        this.textHeight = textLayout1.getHeight();

        this.lineCount = textLayout1.getLineCount();
        // API 24+ keeps a single chunk holding every line. Older versions cut the text into
        // 10-line slices, so 23 lines give ceil(2.3) = 3 chunks of 10, 10 and 3 lines.
        int chunksCount = Build.VERSION.SDK_INT >= 24 ? 1 : (int) Math.ceil((float) lineCount / (float) maxLineCount);
        int linesOffset = 0;
        float prevOffset = 0;
        float lastLeft = 0;
        for (int a = 0; a < chunksCount; a++) {
            int currentLinesCount = Build.VERSION.SDK_INT >= 24 ? lineCount : Math.min(maxLineCount, lineCount - linesOffset);
            LayoutChunk chunk = new LayoutChunk();
            if (chunksCount != 1) {
                // Each slice is laid out again from its own character range. Its offsetY is the
                // top of its first line in the full layout, and its height is at least the
                // distance from the previous chunk's top and at least its own last line's bottom.
                int startCharIndex = textLayout1.getLineStart(linesOffset);
                int endCharIndex = textLayout1.getLineEnd(linesOffset + currentLinesCount - 1);
                if (endCharIndex < startCharIndex) {
                    continue;
                }
                chunk.startIndex = startCharIndex;
                chunk.endIndex = endCharIndex;
                try {
                    chunk.layout = new StaticLayout(displayText, startCharIndex, endCharIndex, textPaint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                    chunk.offsetY = textLayout1.getLineTop(linesOffset);
                    if (a != 0) {
                        chunk.height = (int) (chunk.offsetY - prevOffset);
                    }
                    chunk.height = Math.max(chunk.height, chunk.layout.getLineBottom(chunk.layout.getLineCount() - 1));
                    prevOffset = chunk.offsetY;
                } catch (Exception e) {

                    continue;
                }
                // The last slice may wrap differently when laid out alone, so its line count and
                // the total textHeight are widened to cover it.
                if (a == chunksCount - 1) {
                    currentLinesCount = Math.max(currentLinesCount, chunk.layout.getLineCount());
                    try {
                        this.textHeight = Math.max(this.textHeight, (int) (chunk.offsetY + chunk.layout.getHeight()));
                    } catch (Exception e) {
                    }
                }

            } else {
                chunk.layout = textLayout1;
                chunk.offsetY = 0;
                chunk.startIndex = 0;
                chunk.height = textHeight;
            }
            this.layoutChunks.add(chunk);

            // lastLeft is the left edge of the chunk's last line. On the first chunk, a
            // non-negative value seeds firstLineLeft, which later lines can only lower.
            try {
                lastLeft = chunk.layout.getLineLeft(currentLinesCount - 1);
                if (a == 0) {
                    if (lastLeft >= 0) {
                        this.firstLineLeft = lastLeft;
                    }
                }
            } catch (Exception e) {
                if (a == 0) {
                    this.firstLineLeft = 0;
                }
                lastLeft = 0;
            }

            // addedWidth starts as the ceiling of the last line's width and is reported as
            // lastLineWidth for the final chunk, unless the multi-line pass below overrides it.
            int addedWidth = 0;
            float lastLineWidth1 = 0;
            try {
                addedWidth = (int) Math.ceil(lastLineWidth1 = chunk.layout.getLineWidth(currentLinesCount - 1));
            } catch (Exception e) {
            }
            if (a == chunksCount - 1) {
                this.lastLineWidth = addedWidth;
            }
            // The right edge of the last line: its width plus its left offset.
            int width = (int) Math.ceil(lastLineWidth1 + lastLeft);

            float textRealMaxWidth = 0;
            float textRealMaxWidthWithLeftPad = 0;
            boolean hasRTL = false;

            // For multi-line chunks every line is measured. Widths more than 20px beyond maxWidth
            // are clamped to maxWidth, indented lines lower firstLineLeft and set flag bit 1, and
            // the rest set bit 2.
            if (currentLinesCount > 1) {
                int linesMaxWidth = width;
                for (int n = 0; n < currentLinesCount; n++) {
                    float currentLineWidth = 0;
                    try {
                        currentLineWidth = chunk.layout.getLineWidth(n);
                    } catch (Exception e) {
                    }
                    if (currentLineWidth > maxWidth + 20) {
                        currentLineWidth = maxWidth;
                    }
                    float lineLeft = 0;
                    try {
                        lineLeft = chunk.layout.getLineLeft(n);
                    } catch (Exception e) {
                    }

                    if (lineLeft > 0) {
                        this.firstLineLeft = Math.min(this.firstLineLeft, lineLeft);
                        chunk.flags |= 0b00000001;
                        hasLeftOffset = true;
                    } else {
                        chunk.flags |= 0b00000010;
                    }

                    // hasRTL becomes true when a line that starts at zero reports paragraph
                    // direction DIR_LEFT_TO_RIGHT, or when that query throws.
                    if (!hasRTL) {
                        if (lineLeft == 0) {
                            try {
                                if (chunk.layout.getParagraphDirection(n) == Layout.DIR_LEFT_TO_RIGHT) {
                                    hasRTL = true;
                                }
                            } catch (Exception e) {
                                hasRTL = true;
                            }
                        }
                    }
                    textRealMaxWidth = Math.max(textRealMaxWidth, currentLineWidth);

                    textRealMaxWidthWithLeftPad = Math.max(textRealMaxWidthWithLeftPad, currentLineWidth + lineLeft);

                    int increment = (int) Math.ceil(currentLineWidth);
                    addedWidth = Math.max(addedWidth, increment);

                    int addedWidth2 = (int) Math.ceil(lineLeft + currentLineWidth);
                    linesMaxWidth = Math.max(linesMaxWidth, addedWidth2);

                }

                // With hasRTL set, the final chunk's lastLineWidth becomes the last line's right
                // edge, capped at maxWidth, and maxLineWidth uses the widest line including its
                // left padding. Otherwise the widest plain line width is used for both.
                width = Math.min(width, maxWidth);
                textRealMaxWidthWithLeftPad = Math.min(textRealMaxWidthWithLeftPad, maxWidth);
                if (hasRTL) {
                    if (a == chunksCount - 1) {
                        lastLineWidth = width;
                    }
                    textRealMaxWidth = textRealMaxWidthWithLeftPad;
                } else {
                    if (a == chunksCount - 1) {
                        lastLineWidth = addedWidth;
                    }
                }
                maxLineWidth = Math.max(maxLineWidth, (int) Math.ceil(textRealMaxWidth));
            } else {
                // For a single-line chunk, hasLeftOffset is set only when there are several
                // chunks, and maxLineWidth is capped at the text width.
                if (lastLeft > 0) {
                    firstLineLeft = Math.min(this.firstLineLeft, lastLeft);
                    if (firstLineLeft == 0) {
                        addedWidth += lastLeft;
                    }
                    hasLeftOffset = chunksCount != 1;
                    chunk.flags |= 0b00000001;
                } else {
                    chunk.flags |= 0b00000010;
                }
                maxLineWidth = Math.max(maxLineWidth, Math.min(maxWidth, addedWidth));

            }
            linesOffset += currentLinesCount;
        }
    }

    public void prepareText() {
        if (plainText != null) {
            return;
        }
        if (plainText != null) {
            if (MessageObject.looksLikeLink(plainText)) {
                try {
                    Linkify.addLinks((Spannable) plainText, Linkify.WEB_URLS);
                    MessageObject.filterUrlSpans((Spannable) plainText);
                } catch (Exception e) {
                }

            }
            plainText = Emoji.replaceEmoji(plainText, Theme.messageTextPaint.getFontMetricsInt(), AndroidUtilities.dp(20), false);
        }
    }


    public boolean isVoice() {
        return isVoiceMessage(message);
    }

    /**
     * The wording follows the first matching kind of the pinned message, in this order: music,
     * video-like, gif, voice, sticker, file, location, live location, contact, live data, quiz or
     * poll, image, text, and finally "no text". un1 is filled from chatAbsObject when it is
     * non-null, otherwise from chat. A missing pinned message or a null type also gives the
     * no-text wording.
     */
    public void setPinnedText(ChatAbsObject chatAbsObject, ChatListItem chat) {


        if (this.pinnedMessage != null && this.pinnedMessage.message.type != null) {
            if (pinnedMessage.isMusicContent()) {
                displayText = replaceUserPlaceholder(LocaleHelper.getStringFor("ActionPinnedMusic", R.string.ActionPinnedMusic), "un1", chatAbsObject == null ? chat : chatAbsObject);
            } else if (this.pinnedMessage.isVideoLike()) {
                displayText = replaceUserPlaceholder(LocaleHelper.getStringFor("ActionPinnedVideo", R.string.ActionPinnedVideo), "un1", chatAbsObject == null ? chat : chatAbsObject);
            } else if (this.pinnedMessage.isGifContent()) {
                displayText = replaceUserPlaceholder(LocaleHelper.getStringFor("ActionPinnedGif", R.string.ActionPinnedGif), "un1", chatAbsObject == null ? chat : chatAbsObject);
            } else if (this.pinnedMessage.isVoice()) {
                displayText = replaceUserPlaceholder(LocaleHelper.getStringFor("ActionPinnedVoice", R.string.ActionPinnedVoice), "un1", chatAbsObject == null ? chat : chatAbsObject);
            } else if (this.pinnedMessage.hasSticker()) {
                displayText = replaceUserPlaceholder(LocaleHelper.getStringFor("ActionPinnedSticker", R.string.ActionPinnedSticker), "un1", chatAbsObject == null ? chat : chatAbsObject);
            } else if (this.pinnedMessage.isFile()) {
                displayText = replaceUserPlaceholder(LocaleHelper.getStringFor("ActionPinnedFile", R.string.ActionPinnedFile), "un1", chatAbsObject == null ? chat : chatAbsObject);
            } else if (this.pinnedMessage.hasLocation()) {
                displayText = replaceUserPlaceholder(LocaleHelper.getStringFor("ActionPinnedGeo", R.string.ActionPinnedGeo), "un1", chatAbsObject == null ? chat : chatAbsObject);
            } else if (this.pinnedMessage.isLiveLocationContent()) {
                displayText = replaceUserPlaceholder(LocaleHelper.getStringFor("ActionPinnedGeoLive", R.string.ActionPinnedGeoLive), "un1", chatAbsObject == null ? chat : chatAbsObject);
            } else if (this.pinnedMessage.hasContactMessage()) {
                displayText = replaceUserPlaceholder(LocaleHelper.getStringFor("ActionPinnedContact", R.string.ActionPinnedContact), "un1", chatAbsObject == null ? chat : chatAbsObject);
            } else if (this.pinnedMessage.hasLiveData()) {
                displayText = replaceUserPlaceholder(LocaleHelper.getString(R.string.ActionPinnedLiveBroadCast), "un1", chatAbsObject == null ? chat : chatAbsObject);
            } else if (this.pinnedMessage.message.poll != null) {
                if (this.pinnedMessage.message.poll.type == PollObject.QuizTypeEnum.Quiz) {
                    displayText = replaceUserPlaceholder(LocaleHelper.getStringFor("ActionPinnedQuiz", R.string.ActionPinnedQuiz), "un1", chatAbsObject == null ? chat : chatAbsObject);
                } else {
                    displayText = replaceUserPlaceholder(LocaleHelper.getStringFor("ActionPinnedPoll", R.string.ActionPinnedPoll), "un1", chatAbsObject == null ? chat : chatAbsObject);
                }
            } else if (this.pinnedMessage.isImage()) {
                displayText = replaceUserPlaceholder(LocaleHelper.getStringFor("ActionPinnedPhoto", R.string.ActionPinnedPhoto), "un1", chatAbsObject == null ? chat : chatAbsObject);
            } else if (pinnedMessage.displayText != null && pinnedMessage.displayText.length() > 0) {

                // The text preview is flattened to one line and cut to 20 characters plus "...",
                // so a 25-character text keeps its first 20 characters.
                String text = pinnedMessage.displayText.toString();
                text = text.replace("\n", " ");
                if (text.length() > 20) {
                    text = text.subSequence(0, 20) + "...";
                }
                CharSequence emojiText = Emoji.replaceEmoji(text, Theme.messageTextPaint.getFontMetricsInt(), AndroidUtilities.dp(20), false);

                displayText = replaceUserPlaceholder(LocaleHelper.getFormattedString(R.string.ActionPinnedText, emojiText), "un1", chatAbsObject == null ? chat : chatAbsObject);
            } else {
                displayText = replaceUserPlaceholder(LocaleHelper.getStringFor("ActionPinnedNoText", R.string.ActionPinnedNoText), "un1", chatAbsObject == null ? chat : chatAbsObject);
            }
        } else {
            displayText = replaceUserPlaceholder(LocaleHelper.getStringFor("ActionPinnedNoText", R.string.ActionPinnedNoText), "un1", chatAbsObject == null ? chat : chatAbsObject);
        }
    }

    public void onRecycle() {

    }

    /**
     * Text returns its measured textHeight. Fixed-size kinds return constant dp heights. Stickers
     * and photos derive a height from the screen size, and the value returned includes 14dp of
     * padding.
     */
    public int getContentHeight() {
        if (contentType == 0) {
            return textHeight;
        }

        if (contentType == 2) {
            return AndroidUtilities.dp(72);
        } else if (contentType == 12) {
            return AndroidUtilities.dp(71);
        } else if (contentType == 9) {
            return AndroidUtilities.dp(100);
        } else if (contentType == 4) {
            return AndroidUtilities.dp(114);
        } else if (contentType == 14) {
            return AndroidUtilities.dp(82);
        } else if (contentType == 10) {
            return AndroidUtilities.dp(30);
        } else if (contentType == 11) {
            return AndroidUtilities.dp(50);
        } else if (contentType == 5) {
            return AndroidUtilities.roundVideoSize;
        } else if (contentType == 13) {
            // Sticker example at density 3 on a 1080x1920 screen with no sidebar: maxHeight 768,
            // maxWidth 540, width 768 + 300 = 1068. Because 1068 > 540, height becomes (int)(768 *
            // 540 / 1068) = 388, and the result is 388 + 42 = 430.
            float maxHeight = AndroidUtilities.displaySize.y * 0.4f;
            float maxWidth;
            if (AndroidUtilities.hasSidebar()) {
                maxWidth = AndroidUtilities.getSidebarWidth();
            } else {
                maxWidth = AndroidUtilities.displaySize.x;
            }
            maxWidth *= 0.5f;

            int width = (int) maxHeight + AndroidUtilities.dp(100);
            int height = (int) maxHeight;

            if (height > maxHeight) {
                width *= maxHeight / (float) height;
                height = (int) maxHeight;
            }

            if (width > maxWidth) {
                height *= maxWidth / (float) width;
            }
            return height + AndroidUtilities.dp(14);
        }

        // Photos start from 70% of the smaller screen side. The variable named width ends up as
        // the returned height: it is replaced by the image's scaled height when that is smaller,
        // with a floor of 120dp.
        int maxPhotoWidth;
        if (AndroidUtilities.hasSidebar()) {
            maxPhotoWidth = AndroidUtilities.getSidebarWidth();
        } else {
            maxPhotoWidth = Math.min(AndroidUtilities.displaySize.x, AndroidUtilities.displaySize.y);
        }
        maxPhotoWidth *= 0.7f;
        int width = maxPhotoWidth + AndroidUtilities.dp(100);
        int height = maxPhotoWidth;

        if (height > AndroidUtilities.getPhotoSize()) {
            height = AndroidUtilities.getPhotoSize();
        }
        if (width > AndroidUtilities.getPhotoSize()) {
            width = AndroidUtilities.getPhotoSize();
        }

        PhotoSizeInfo photoSize = PhotoSizeHelper.closestSize(photoSizes, AndroidUtilities.getPhotoSize());
        if (photoSize != null) {
            // Example at density 3 on a 1080x1920 screen, assuming getPhotoSize() does not clamp:
            // height 756 and width 1056. A 1280x720 photo gives scale 1280 / 756 ≈ 1.69, so
            // viewHeight is 425. Since 425 ≤ 1056 and 425 ≥ 360, width becomes 425 and the result
            // is 425 + 42 = 467.
            float scale = (float) photoSize.width / (float) height;
            int viewHeight = (int) (photoSize.height / scale);
            if (viewHeight == 0) {
                viewHeight = AndroidUtilities.dp(100);
            }
            if (viewHeight <= width) {
                width = viewHeight < AndroidUtilities.dp(120) ? AndroidUtilities.dp(120) : viewHeight;
            }
        }


        return width + AndroidUtilities.dp(14);

    }


    /**
     * Builds the short summary stored on the chat list entry. Text wins over media and is cut to
     * its first 150 characters. Media and special types get localized labels, a generic file shows
     * its file name when it has one, polls get a chart emoji prefix, and anything else becomes
     * empty text.
     */
    public ChatObject.ChatMessage toChatMessage() {
        ChatObject.ChatMessage chatMessage = new ChatObject.ChatMessage();
        chatMessage.rnd = message.rnd;
        chatMessage.message_id = message.message_id;
        chatMessage.author_object_guid = message.author_object_guid;
        chatMessage.is_mine = isMine();
        if (message.text != null && !message.text.isEmpty()) {
            chatMessage.type = ChatObject.ChatMessage.ChatMessageTypeEnum.Text;
            if (message.text.length() < 150) {
                chatMessage.text = message.text;
            } else {
                chatMessage.text = message.text.substring(0, 150);
            }
        } else if (message.file_inline != null) {
            chatMessage.type = ChatObject.ChatMessage.ChatMessageTypeEnum.Other;
            // Always true here, because the enclosing branch already required file_inline to be
            // non-null.
            if (message.file_inline != null) {
                FileInlineObject inlineObject = message.file_inline;
                if (inlineObject.type == FileInlineObject.FileInlineType.Image) {
                    chatMessage.text = "" + LocaleHelper.getString(R.string.Image);
                } else if (inlineObject.type == FileInlineObject.FileInlineType.Video) {
                    chatMessage.text = "" + LocaleHelper.getString(R.string.Video);
                } else if (inlineObject.type == FileInlineObject.FileInlineType.Voice) {
                    chatMessage.text = "" + LocaleHelper.getString(R.string.Voice);
                } else if (inlineObject.type == FileInlineObject.FileInlineType.Gif) {
                    chatMessage.text = "" + LocaleHelper.getString(R.string.Gif);
                } else if (inlineObject.type == FileInlineObject.FileInlineType.Music) {
                    chatMessage.text = "" + LocaleHelper.getString(R.string.music);
                } else if (inlineObject.type == FileInlineObject.FileInlineType.File && inlineObject.file_name != null && !inlineObject.file_name.isEmpty()) {
                    chatMessage.text = message.file_inline.file_name;
                } else {
                    chatMessage.text = "" + LocaleHelper.getString(R.string.File);
                }
            }
        } else if (message.type == RGHMessage.MessageTypeEnum.ContactMessage) {
            chatMessage.type = ChatObject.ChatMessage.ChatMessageTypeEnum.Other;
            chatMessage.text = "" + LocaleHelper.getString(R.string.ContactMessage);
        } else if (message.type == RGHMessage.MessageTypeEnum.Live) {
            chatMessage.type = ChatObject.ChatMessage.ChatMessageTypeEnum.Other;
            chatMessage.text = "" + LocaleHelper.getString(R.string.ChatLive);
        } else if (message.type == RGHMessage.MessageTypeEnum.Call) {
            chatMessage.type = ChatObject.ChatMessage.ChatMessageTypeEnum.Other;
            chatMessage.text = "" + LocaleHelper.getString(R.string.call);
        } else if (message.type == RGHMessage.MessageTypeEnum.Poll2 && message.poll != null && message.poll.question != null && !message.poll.question.isEmpty()) {
            chatMessage.type = ChatObject.ChatMessage.ChatMessageTypeEnum.Other;
            chatMessage.text = "📊 " + message.poll.question;
        } else if (message.type == RGHMessage.MessageTypeEnum.Poll2) {
            chatMessage.type = ChatObject.ChatMessage.ChatMessageTypeEnum.Other;
            chatMessage.text = "📊 " + LocaleHelper.getString(R.string.poll);
        } else if (message.type == RGHMessage.MessageTypeEnum.Location) {
            chatMessage.type = ChatObject.ChatMessage.ChatMessageTypeEnum.Other;
            chatMessage.text = "" + LocaleHelper.getString(R.string.Location);
        } else if (message.type == RGHMessage.MessageTypeEnum.LiveLocation) {
            chatMessage.type = ChatObject.ChatMessage.ChatMessageTypeEnum.Other;
            chatMessage.text = "" + LocaleHelper.getString(R.string.LiveLocation);
        } else if (message.type == RGHMessage.MessageTypeEnum.Sticker) {
            chatMessage.type = ChatObject.ChatMessage.ChatMessageTypeEnum.Other;
            chatMessage.text = (message.sticker != null && message.sticker.emoji_character != null ? (message.sticker.emoji_character + " ") : "") + LocaleHelper.getString(R.string.StickerMessage);
        } else {
            chatMessage.type = ChatObject.ChatMessage.ChatMessageTypeEnum.Text;
            chatMessage.text = "";
        }
        return chatMessage;
    }

    public int layoutWidth;
    public float swipeOffset;
    public float swipeVelocity;
    public int swipeState;

    /**
     * Measures the widest inline keypad row into layoutWidth. If the button paint is missing it
     * initializes Theme, and when there is no application context it returns with layoutWidth at
     * 0. Each row's width is the widest button text plus 4dp, plus 12dp of padding, times the
     * button count, plus 5dp gaps between buttons.
     */
    public void buildKeyboardLayout() {
        layoutWidth = 0;
        if (Theme.buttonTextPaint == null) {
            if (ApplicationLoader.applicationContext == null) {
                return;
            }
            Theme.initialize(ApplicationLoader.applicationContext);
        }
        if (keyBuilder == null)
            keyBuilder = new StringBuilder();
        else
            keyBuilder.setLength(0);
        int buttonPaddings = AndroidUtilities.dp(12);
        if (message.inline_keypad != null && message.inline_keypad.rows != null) {
            for (int a = 0; a < message.inline_keypad.rows.size(); a++) {
                TL_keyboardButtonRow row = message.inline_keypad.rows.get(a);
                int maxButtonSize = 0;
                for (int b = 0, size2 = row.buttons.size(); b < size2; b++) {
                    KeyboardButton button = row.buttons.get(b);
                    keyBuilder.append(a).append(b);
                    // A null label is replaced by "-" on the button itself, so the change persists
                    // for drawing.
                    if (button.button_text == null) {
                        button.button_text = "-";
                    }
                    CharSequence buttonText = Emoji.replaceEmoji(button.button_text, Theme.buttonTextPaint.getFontMetricsInt(), AndroidUtilities.dp(15), false);
                    StaticLayout staticLayout = new StaticLayout(buttonText, Theme.buttonTextPaint, AndroidUtilities.dp(2000), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                    if (staticLayout.getLineCount() > 0) {
                        float width = staticLayout.getLineWidth(0);
                        float left = staticLayout.getLineLeft(0);
                        // The left offset is subtracted only when it is smaller than the line
                        // width, which trims any leading offset from the measure.
                        if (left < width) {
                            width -= left;
                        }
                        maxButtonSize = Math.max(maxButtonSize, (int) Math.ceil(width) + AndroidUtilities.dp(4));
                    }
                }

                maxButtonSize += buttonPaddings;

                // Example at density 3: widest text 100px gives 100 + 12 + 36 = 148 per button, so
                // a three-button row is 148 * 3 + 15 * 2 = 474px.
                int size = maxButtonSize * row.buttons.size() + AndroidUtilities.dp(5) * (row.buttons.size() - 1);
                layoutWidth = Math.max(layoutWidth, size);
            }
        }
    }

    public String getChatGuid() {
        return chatGuid;
    }

    public boolean isForwardedOrReply() {
        // Returns true for every message, because isTextBubble always returns true.
        return isTextBubble() || forwardId != 0;
    }

    public ChatObject.ChatType getChatType() {
        return chatType;
    }

    public boolean isForwarded() {
        return message.forwarded_from != null || message.forwarded_no_link != null;
    }

    public DocumentFile getDocument() {
        return document;
    }

    public int getFileTime() {
        return message.file_inline.time;
    }

    /**
     * Fills the first occurrence of the placeholder with a name and tags the name with an
     * ObjectGuidSpan. A ChatAbsObject supplies its title and guid, and a ChatListItem supplies its
     * title with an empty guid. Anything else, including null, gives an empty name with guid "0".
     * If the placeholder is not found, the input is returned unchanged.
     */
    public CharSequence replaceUserPlaceholder(CharSequence sequence, String searchedText, Object objResult) {
        int start = TextUtils.indexOf(sequence, searchedText);
        if (start >= 0) {
            String text;
            String guid;
            if (objResult instanceof ChatAbsObject) {
                ChatAbsObject object = (ChatAbsObject) objResult;
                text = object.getTitle();
                guid = object.object_guid;
            } else if (objResult instanceof ChatListItem) {
                ChatListItem chat = (ChatListItem) objResult;
                text = chat.title;
                guid = "";
            } else {
                text = "";
                guid = "0";
            }
            // Newlines are turned into spaces so a multi-line title cannot break the one-line
            // event text.
            text = text.replace('\n', ' ');

            SpannableStringBuilder builder = new SpannableStringBuilder(TextUtils.replace(sequence, new String[]{searchedText}, new String[]{text}));
            ObjectGuidSpan messageObjectGuidSpan = new ObjectGuidSpan(guid + "");
            // The span starts where the placeholder was found and spans the name's length, which
            // matches the inserted name at that position.
            builder.setSpan(messageObjectGuidSpan, start, start + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return builder;
        }
        return sequence;
    }

    /**
     * Appends "." plus mime unless the name already ends with it, so name "report" with mime "pdf"
     * gives "report.pdf" while "report.pdf" is kept. The check is case-sensitive and assumes
     * file_name is set.
     */
    public String getFileNameWithExtension() {
        String text = "";
        if (message != null) {
            if (message.file_inline != null) {
                if (message.file_inline.file_name.endsWith("." + message.file_inline.mime)) {
                    text = message.file_inline.file_name;
                } else {
                    text = message.file_inline.file_name + "." + message.file_inline.mime;
                }
            }
        }
        return text;
    }

    /**
     * Joins the titles of the listed peers found in objectMap with ", ", each tagged with its
     * guid. Peers missing from the map, or a null map, are left out; if none are found the
     * placeholder is replaced by empty text.
     */
    public CharSequence replaceUserListPlaceholder(CharSequence sequence, String searchedText, ArrayList<ObjectGuidType> list, Map<String, ChatAbsObject> objectMap) {
        int start = TextUtils.indexOf(sequence, searchedText);
        if (start >= 0) {
            SpannableStringBuilder builder = new SpannableStringBuilder("");

            for (int a = 0; a < list.size(); a++) {
                ObjectGuidType objectGuidType = list.get(a);

                ChatAbsObject object = null;
                if (objectMap != null) {
                    object = objectMap.get(objectGuidType.object_guid);
                }
                if (object != null) {
                    String name = object.getTitle();
                    int s = builder.length();
                    if (builder.length() != 0) {
                        builder.append(", ");
                    }
                    builder.append(name);
                    builder.setSpan(new ObjectGuidSpan("" + object.object_guid), s, s + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            return TextUtils.replace(sequence, new String[]{searchedText}, new CharSequence[]{builder});

        }
        return sequence;
    }

    /**
     * Maps the inline file to a media kind: 2 video, 1 voice, 3 file, 0 image, 4 anything else. It
     * requires file_inline to be non-null.
     */
    public int getMediaKind() {
        if (this.message.file_inline.type == FileInlineObject.FileInlineType.Video) {
            return 2;
        } else if (isVoice())
            return 1;
        else if (this.message.file_inline.type == FileInlineObject.FileInlineType.File)
            return 3;
        else if (this.message.file_inline.type == FileInlineObject.FileInlineType.Image)
            return 0;
        else
            return 4;
    }

    public void resetLayoutReady() {
        layoutReady = false;
    }

    public long getMessageId() {
        return message.message_id;
    }

    /**
     * Clears all swipe tracking together so a reused row does not start with an old offset or
     * velocity.
     */
    public void resetSwipe() {
        swipeOffset = 0;
        swipeState = 0;
        swipeVelocity = 0;
    }

    /**
     * Group chats return the group's title from the chat list. User chats return the chat list
     * title or else the contact's name. Channels and misses return "".
     */
    public String getSenderTitle() {
        if (getChatType() == ChatObject.ChatType.Group) {
            ChatListItem group = ChatManager.getInstance().chatsByGuid.get(getChatGuid());
            if (group != null)
                return group.title;
        } else if (getChatType() == ChatObject.ChatType.User) {
            ChatListItem chat = ChatManager.getInstance().chatsByGuid.get(getChatGuid());
            if (chat != null)
                return chat.title;
            UserObject2 user = ContactManager.getInstance().findUser(getChatGuid());
            if (user != null)
                return user.getName();
        }
        return "";
    }

    /**
     * Sets displayText to a localized sentence for the event. un1 is filled with the performer and
     * un2 with the affected peer or peers. When the event data, its type or a required peer list
     * is missing, or the type is not handled, it returns with displayText unchanged.
     */
    public void buildEventText() {
        if (message.event_data == null) {
            return;
        }
        if (message.event_data.type == null) {
            return;
        }
        RGHMessage.EventType eventType = message.event_data.type;
        if (eventType == RGHMessage.EventType.CreateGroupVoiceChat) {
            if (message.event_data.isPerformerMe()) {
                displayText = LocaleHelper.getStringFor("ActionGroupCallStartedByYou", R.string.ActionGroupCallStartedByYou);
            } else {
                displayText = replaceUserPlaceholder(LocaleHelper.getStringFor("ActionGroupCallStarted", R.string.ActionGroupCallStarted), "un1", message.event_data.performer_object_abs);
            }
        } else if (eventType == RGHMessage.EventType.StopGroupVoiceChat) {
            String time = "";
            long duration = message.event_data.group_voice_chat_duration;
            // Only the largest whole unit is shown: days from 86400 seconds, else hours from 3600,
            // else minutes from 60, else seconds. 5400 seconds shows 1 hour, and the remaining 30
            // minutes are dropped.
            int days = (int) (duration / (60 * 60 * 24));
            if (days > 0) {
                time += LocaleHelper.getFormattedString(R.string.days, days);
            } else {
                int hours = (int) (duration / (60 * 60));
                if (hours > 0) {
                    time += LocaleHelper.getFormattedString(R.string.hours, hours);
                } else {
                    int minutes = (int) (duration / (60));
                    if (minutes > 0) {
                        time += LocaleHelper.getFormattedString(R.string.minute, minutes);
                    } else {
                        time += LocaleHelper.getFormattedString(R.string.seconds, message.event_data.group_voice_chat_duration);

                    }
                }
            }
            displayText = LocaleHelper.getFormattedString(R.string.ActionGroupCallEnded, time);
        } else if (eventType == RGHMessage.EventType.GroupCreated) {
            if (message.event_data.isPerformerMe()) {
                displayText = LocaleHelper.getStringFor("ActionYouCreateGroup", R.string.ActionYouCreateGroup);
            } else {
                displayText = replaceUserPlaceholder(LocaleHelper.getStringFor("ActionCreateGroup", R.string.ActionCreateGroup), "un1", message.event_data.performer_object_abs);
            }
        } else if (eventType == RGHMessage.EventType.LeaveGroup) {
            // A leave event without a performer object leaves displayText as it was.
            if (message.event_data.performer_object != null) {
                if (message.event_data.performer_object.object_guid.equals(AppPreferences.getInstance().getUser().user_guid)) {
                    displayText = LocaleHelper.getStringFor("ActionYouLeftUser", R.string.ActionYouLeftUser);
                } else {
                    displayText = replaceUserPlaceholder(LocaleHelper.getStringFor("ActionLeftUser", R.string.ActionLeftUser), "un1", message.event_data.performer_object_abs);
                }
            }
        } else if (eventType == RGHMessage.EventType.RemoveGroupMembers) {

            if (message.event_data.peer_objects == null || message.event_data.peer_objects.size() == 0) {
                return;
            }


            // A single peer gets person-specific wording (self-removal, by you, of you, or between
            // two others); several peers get the list form.
            String peerGuid = null;
            if (message.event_data.peer_objects.size() == 1)
                peerGuid = message.event_data.peer_objects.get(0).object_guid;
            if (peerGuid != null) {
                ChatAbsObject peerUserObject = null;
                if (message.event_data.map_object_abs != null)
                    peerUserObject = message.event_data.map_object_abs.get(peerGuid);

                // The performer removing themselves is worded as leaving. This comparison expects
                // performer_object to be present.
                if (peerGuid.equals(message.event_data.performer_object.object_guid)) {
                    if (message.event_data.isPerformerMe()) {
                        displayText = LocaleHelper.getStringFor("ActionYouLeftUser", R.string.ActionYouLeftUser);

                    } else {
                        displayText = replaceUserPlaceholder(LocaleHelper.getStringFor("ActionLeftUser", R.string.ActionLeftUser), "un1", message.event_data.performer_object_abs);
                    }
                } else {
                    if (message.event_data.isPerformerMe()) {
                        displayText = replaceUserPlaceholder(LocaleHelper.getStringFor("ActionYouKickUser", R.string.ActionYouKickUser), "un2", peerUserObject);
                    } else if (peerGuid.equals(AppPreferences.getInstance().getUser().user_guid)) {
                        displayText = replaceUserPlaceholder(LocaleHelper.getStringFor("ActionKickUserYou", R.string.ActionKickUserYou), "un1", message.event_data.performer_object_abs);
                    } else {
                        // un2 is filled first and un1 is then filled in that result, so both names
                        // appear and each carries its own span.
                        displayText = replaceUserPlaceholder(LocaleHelper.getStringFor("ActionKickUser", R.string.ActionKickUser), "un2", peerUserObject);
                        displayText = replaceUserPlaceholder(displayText, "un1", message.event_data.performer_object_abs);
                    }
                }
            } else {

                if (message.event_data.isPerformerMe()) {
                    displayText = replaceUserListPlaceholder(LocaleHelper.getStringFor("ActionYouKickUser", R.string.ActionYouKickUser), "un2", message.event_data.peer_objects, message.event_data.map_object_abs);
                } else {
                    displayText = replaceUserListPlaceholder(LocaleHelper.getStringFor("ActionKickUser", R.string.ActionKickUser), "un2", message.event_data.peer_objects, message.event_data.map_object_abs);
                    displayText = replaceUserPlaceholder(displayText, "un1", message.event_data.performer_object_abs);
                }
            }
        } else if (eventType == RGHMessage.EventType.AddedGroupMembers) {

            if (message.event_data.peer_objects == null || message.event_data.peer_objects.size() == 0) {
                return;
            }


            String peerGuid = null;
            if (message.event_data.peer_objects.size() == 1)
                peerGuid = message.event_data.peer_objects.get(0).object_guid;
            if (peerGuid != null) {
                ChatAbsObject peerUserObject = null;
                if (message.event_data.map_object_abs != null && peerGuid != null)
                    peerUserObject = message.event_data.map_object_abs.get(peerGuid);

                // Self-adding is told apart from an admin adding someone by comparing the single
                // peer's guid with the performer's.
                if (peerGuid.equals(message.event_data.performer_object.object_guid)) {
                    //user added him self
                    if (message.event_data.isPerformerMe()) {
                        displayText = LocaleHelper.getStringFor("ActionAddUserSelfYou", R.string.ActionAddUserSelfYou);

                    } else {
                        displayText = replaceUserPlaceholder(LocaleHelper.getStringFor("ActionAddUserSelf", R.string.ActionAddUserSelf), "un1", message.event_data.performer_object_abs);
                    }
                } else {
                    //admin added someone else
                    if (message.event_data.isPerformerMe()) {
                        displayText = replaceUserPlaceholder(LocaleHelper.getStringFor("ActionYouAddUser", R.string.ActionYouAddUser), "un2", peerUserObject);
                    } else if (peerGuid.equals(AppPreferences.getInstance().getUser().user_guid)) {
                        displayText = replaceUserPlaceholder(LocaleHelper.getStringFor("ActionAddUserYou", R.string.ActionAddUserYou), "un1", message.event_data.performer_object_abs);
                    } else {
                        displayText = replaceUserPlaceholder(LocaleHelper.getStringFor("ActionAddUser", R.string.ActionAddUser), "un2", peerUserObject);
                        displayText = replaceUserPlaceholder(displayText, "un1", message.event_data.performer_object_abs);
                    }
                }
            } else {

                if (message.event_data.isPerformerMe()) {
                    displayText = replaceUserListPlaceholder(LocaleHelper.getStringFor("ActionYouAddUser", R.string.ActionYouAddUser), "un2", message.event_data.peer_objects, message.event_data.map_object_abs);
                } else {
                    displayText = replaceUserListPlaceholder(LocaleHelper.getStringFor("ActionAddUser", R.string.ActionAddUser), "un2", message.event_data.peer_objects, message.event_data.map_object_abs);
                    displayText = replaceUserPlaceholder(displayText, "un1", message.event_data.performer_object_abs);
                }
            }
        } else if (eventType == RGHMessage.EventType.JoinedGroupByLink) {
            if (message.event_data.isPerformerMe()) {
                displayText = LocaleHelper.getStringFor("ActionInviteYou", R.string.ActionInviteYou);
            } else {
                displayText = replaceUserPlaceholder(LocaleHelper.getStringFor("ActionInviteUser", R.string.ActionInviteUser), "un1", message.event_data.performer_object_abs);
            }
        } else if (eventType == RGHMessage.EventType.PhotoUpdate) {
            if (chatType == ChatObject.ChatType.Channel) {
                displayText = LocaleHelper.getStringFor("ActionChannelChangedPhoto", R.string.ActionChannelChangedPhoto);
            } else if (message.event_data.isPerformerMe()) {
                displayText = LocaleHelper.getStringFor("ActionYouChangedPhoto", R.string.ActionYouChangedPhoto);
            } else {
                displayText = replaceUserPlaceholder(LocaleHelper.getStringFor("ActionChangedPhoto", R.string.ActionChangedPhoto), "un1", message.event_data.performer_object_abs);
            }
        } else if (eventType == RGHMessage.EventType.TitleUpdate) {
            if (chatType == ChatObject.ChatType.Channel) {
                // The new title is inserted with a plain string replace, so it carries no
                // ObjectGuidSpan; only un1 is linked.
                displayText = LocaleHelper.getStringFor("ActionChannelChangedTitle", R.string.ActionChannelChangedTitle).replace("un2", message.event_data.title);
            } else if (message.event_data.isPerformerMe()) {
                displayText = LocaleHelper.getStringFor("ActionYouChangedTitle", R.string.ActionYouChangedTitle).replace("un2", message.event_data.title);
            } else {
                displayText = replaceUserPlaceholder(LocaleHelper.getStringFor("ActionChangedTitle", R.string.ActionChangedTitle).replace("un2", message.event_data.title), "un1", message.event_data.performer_object_abs);
            }
        } else if (eventType == RGHMessage.EventType.RemovePhoto) {
            if (chatType == ChatObject.ChatType.Channel) {
                displayText = LocaleHelper.getStringFor("ActionChannelRemovedPhoto", R.string.ActionChannelRemovedPhoto);
            } else if (message.event_data.isPerformerMe()) {
                displayText = LocaleHelper.getStringFor("ActionYouRemovedPhoto", R.string.ActionYouRemovedPhoto);
            } else {
                displayText = replaceUserPlaceholder(LocaleHelper.getStringFor("ActionRemovedPhoto", R.string.ActionRemovedPhoto), "un1", message.event_data.performer_object_abs);
            }
        } else if (eventType == RGHMessage.EventType.ChannelCreated) {
            displayText = LocaleHelper.getStringFor("ActionCreateChannel", R.string.ActionCreateChannel);
        } else if (eventType == RGHMessage.EventType.PinnedMessageUpdated) {
            // In channels the channel's own chat entry is passed, so its title can fill un1 when
            // the performer object is missing.
            setPinnedText(message.event_data.performer_object_abs, chatType == ChatObject.ChatType.Channel ? ChatManager.getInstance().chatsByGuid.get(chatGuid) : null);
        }

    }

}
