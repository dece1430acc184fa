/*
 * An abstract TLObject base whose subclasses carry one DocumentFile.
 */
package ir.jallavan.rghapp.messenger.objects;

import ir.velsavan.iptv.model.messenger.TLObject;

public abstract class DocumentMessageBase extends TLObject {
    public DocumentFile document;
}
