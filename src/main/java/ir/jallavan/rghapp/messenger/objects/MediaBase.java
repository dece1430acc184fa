/*
 * An abstract TLObject base that gives media an id, name, kind number and url.
 */
package ir.jallavan.rghapp.messenger.objects;

import ir.velsavan.iptv.model.messenger.TLObject;

public abstract class MediaBase extends TLObject {
    public long id;
    public String name;
    public int kind;
    public String url;
}
