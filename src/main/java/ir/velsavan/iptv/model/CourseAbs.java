package ir.velsavan.iptv.model;

/**
 * A course in a panel list.
 */
public class CourseAbs {
}
