/*
 * A list item for a sample chat message; the message can point to a reply and a sender contact.
 * Its only logic derives the file name from messageFileURl.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;

/**
 * A message of the sample chats, channels, media and file lists.
 */
public class ChatMessageObject extends PresenterItem {
    public boolean isSenderMe;
    public String messageText;
    public String messageImageURl;
    public String messageFileURl;
    public String messageStreamVideoURl;
    public String messageStreamVoiceURl;
    public String fileDescription;
    public String fileType;
    public boolean isDownloaded;
    public boolean isShowViews;
    public String videoDuration;
    public String date;
    public ChatMessageObject reply;
    public ContactObject sender;

    /** The file's name: the last part of its address. */
    public String getFileName() {
        // The substring begins after the last slash, e.g. "dir/sub/a.pdf" gives "a.pdf"; with no
        // slash lastIndexOf returns -1, so +1 is 0 and the whole text is returned.
        return messageFileURl == null ? null : messageFileURl.substring(messageFileURl.lastIndexOf('/') + 1);
    }
}
