package ir.velsavan.iptv.model;

/**
 * A course's details.
 */
public class CourseDet {
}
