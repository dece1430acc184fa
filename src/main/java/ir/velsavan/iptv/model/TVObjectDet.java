/*
 * Plain data for a programme's detail view, with free text and named details that each map to a
 * value.
 */
package ir.velsavan.iptv.model;

import java.util.HashMap;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;

/**
 * A TV programme's description: its text and characteristics by name.
 */
public class TVObjectDet extends PresenterItem {
    public String description;
    public HashMap<String, String> characteristics;
}
