/*
 * Holds exactly two constants, so a switch over it covers only Messenger and Rubino.
 */
package ir.velsavan.iptv.model;

/**
 * Which part of the app a screen belongs to.
 */
public enum FragmentType {
    Messenger, Rubino
}
