package ir.velsavan.iptv.model.iptv.super_classes;

/**
 * What every panel object in a list has.
 */
public class Abs {
}
