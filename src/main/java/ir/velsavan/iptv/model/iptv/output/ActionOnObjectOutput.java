/*
 * Declares no fields of its own. A reply parsed into it carries only what StatusOutput defines.
 */
package ir.velsavan.iptv.model.iptv.output;

import ir.privator.core.model.api.StatusOutput;

public class ActionOnObjectOutput extends StatusOutput {
}
