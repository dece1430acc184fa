/*
 * Status reply carrying film summaries under the JSON key list, which is null if the key is
 * missing.
 */
package ir.velsavan.iptv.model.api;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import ir.privator.core.model.api.StatusOutput;
import ir.velsavan.iptv.model.iptv.abs.VODFilmAbs;

/**
 * A list of films.
 */
public class FilmListOutput extends StatusOutput {
    @SerializedName("list")
    public ArrayList<VODFilmAbs> list;
}
