/*
 * Film detail holder; characteristics maps a label to its text and is null until set.
 */
package ir.velsavan.iptv.model;

import java.util.HashMap;

/**
 * A film's description: its text, cast, and characteristics by name (e.g. director, year).
 */
public class VodObjectDet {
    public String description;
    public String cast;
    public HashMap<String, String> characteristics;
}
