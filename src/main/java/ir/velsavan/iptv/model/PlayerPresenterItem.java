/*
 * Carries the identifiers an inline player needs; the constructor does not set image_url, so it
 * stays null until assigned.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;

/**
 * What an inline player plays: the stream's object id and kind, and for a track the image shown
 * while it plays.
 */
public class PlayerPresenterItem extends PresenterItem {
    public String stream_id;
    public String stream_type;
    public String image_url;

    public PlayerPresenterItem(String streamId, String streamType) {
        this.stream_id = streamId;
        this.stream_type = streamType;
    }
}
