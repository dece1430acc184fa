/*
 * Tests whether the straight segment between two points meets a rectangle, for the story editor's
 * strokes and gestures. An endpoint inside the rectangle settles it at once; otherwise the segment
 * is checked against each of the rectangle's four edges with a parametric line test.
 * StoryEntityHolder carries each point, with an optional pointer id.
 */
package ir.velsavan.iptv.helper;

/** Points of the story editor's gestures and strokes. */
public class geometry {
    /** Whether the segment from a to b touches the rectangle. */
    public static boolean intersects(android.graphics.RectF rect, StoryEntityHolder a, StoryEntityHolder b) {
        // RectF.contains leaves out the right and bottom sides, so an endpoint lying there falls
        // through to the edge tests.
        if (rect.contains(a.x, a.y) || rect.contains(b.x, b.y)) {
            return true;
        }
        // Each edge is given as x1, y1, x2, y2, and the four go round the rectangle from the top
        // left corner.
        float[][] edges = {{rect.left, rect.top, rect.right, rect.top}, {rect.right, rect.top, rect.right, rect.bottom},
                {rect.right, rect.bottom, rect.left, rect.bottom}, {rect.left, rect.bottom, rect.left, rect.top}};
        for (float[] e : edges) {
            if (crosses(a.x, a.y, b.x, b.y, e[0], e[1], e[2], e[3])) {
                return true;
            }
        }
        return false;
    }

    private static boolean crosses(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        // d is the cross product of the two directions; zero means parallel or collinear lines,
        // which count as not crossing.
        float d = (x2 - x1) * (y4 - y3) - (y2 - y1) * (x4 - x3);
        if (d == 0) {
            return false;
        }
        // t places the crossing along a→b and u along the edge; both within 0..1 means the
        // segments meet. Example: (0,0)-(10,0) against (5,-5)-(5,5) gives d 100, t 0.5, u 0.5.
        float t = ((x3 - x1) * (y4 - y3) - (y3 - y1) * (x4 - x3)) / d;
        float u = ((x3 - x1) * (y2 - y1) - (y3 - y1) * (x2 - x1)) / d;
        return t >= 0 && t <= 1 && u >= 0 && u <= 1;
    }

    /** A point, and the touch pointer it belongs to when it is a finger's. */
    public static class StoryEntityHolder {
        /**
         * Stays 0 when the point is built with the two-argument constructor.
         */
        public int pointerId;
        public float x;
        public float y;

        public StoryEntityHolder(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public StoryEntityHolder(int pointerId, float x, float y) {
            this(x, y);
            this.pointerId = pointerId;
        }
    }
}
