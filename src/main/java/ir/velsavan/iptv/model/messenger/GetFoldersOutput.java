/*
 * Returns the DialogFilter folders, an is_changed flag and a new state string.
 */
package ir.velsavan.iptv.model.messenger;

import java.util.ArrayList;

public class GetFoldersOutput {

    public boolean is_changed;
    public String new_state;
    public ArrayList<DialogFilter> folders;
}
