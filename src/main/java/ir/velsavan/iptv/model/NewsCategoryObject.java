/*
 * Plain holder for one news category's grid layout; X1 to Y2 are floats, so placed corners keep
 * fractional percentages.
 */
package ir.velsavan.iptv.model;

/**
 * A news category as the news service lists it: its place in the tile grid (order, and its size
 * xAxis by yAxis in thirds of the width), the kind of its list (listType: 0 a tile that opens
 * nothing) and, once placed, its corners in percent of the grid's width (X1, Y1, X2, Y2).
 */
public class NewsCategoryObject {
    public String id;
    public String title;
    public int listType;
    public int order;
    public int xAxis;
    public int yAxis;
    public float X1;
    public float Y1;
    public float X2;
    public float Y2;
}
