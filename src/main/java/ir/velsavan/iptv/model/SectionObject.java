/*
 * Adds one field, the title, to what PresenterItem already provides.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;

/**
 * A section of a course: its title heads the section's row.
 */
public class SectionObject extends PresenterItem {
    public String section_title;
}
