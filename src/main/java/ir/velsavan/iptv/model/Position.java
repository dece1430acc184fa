/*
 * Mutable pair of grid indices, set by the constructor and publicly writable.
 */
package ir.velsavan.iptv.model;

/**
 * A cell of a grid: i across, j down.
 */
public class Position {
    public int i;
    public int j;

    public Position(int i, int j) {
        this.i = i;
        this.j = j;
    }
}
