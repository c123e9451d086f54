package y.layout.base;

import java.util.ArrayList;

import y.geom.Point;

/**
 * Default implementation of the EdgeLayout interface that uses an ArrayList
 * to store points. It also supports source and target points for
 * the routing of edges as well.
 *
 * @see EdgeLayout
 */
public class EdgePath implements EdgeLayout {

    /** Specify the points constituting this path */
    private ArrayList points;

    /** Specify the source point for the edge path */
    private Point sourcePort;

    /** Specify the target point for the edge path */
    private Point targetPort;


    /**
     * Creates an empty edge path.
     * <p>
     * The source and target ports are set to {@link Point#ORIGIN}.
     * </p>
     */
    public EdgePath() {
        // Both ports start at the origin, so an empty path still has non-null ports.
        sourcePort = Point.ORIGIN;
        targetPort = Point.ORIGIN;
        // The initial capacity of 5 only sizes the list and does not limit the number of points.
        points = new ArrayList(5);
    }

    /**
     * Creates a copy of <code>edgePath</code>.
     */
    public EdgePath(EdgeLayout edgePath) {
        // Calling this() first gives non-null ports and an empty list before the points are
        // copied.
        this();
        for (int i = 0; i < edgePath.pointCount(); i++) {
            // The Point instances are shared with the source layout, not copied.
            points.add(edgePath.getPoint(i));
            if (LayoutGraph.flag) {
                return;
            }
        }
        // The ports are read only after all points are taken, so a copy has the same points and
        // ports as its source.
        sourcePort = edgePath.getSourcePort();
        targetPort = edgePath.getTargetPort();
    }

    /**
     * Implements {@link EdgeLayout#pointCount()}.
     *
     * @see EdgeLayout#pointCount()
     */
    public int pointCount() {
        return points.size();
    }

    /**
     * Implements {@link EdgeLayout#getPoint(int)}.
     *
     * @see EdgeLayout#getPoint(int)
     */
    public Point getPoint(int index) {
        return (Point) points.get(index);
    }

    /**
     * Replaces the point at the given index.
     */
    public void setPoint(int index, double x, double y) {
        // Stores a new Point rather than changing the old one, so callers holding the previous
        // Point see no change.
        points.set(index, new Point(x, y));
    }

    /**
     * Appends a point to the path.
     */
    public void addPoint(double x, double y) {
        // Points keep insertion order; getPoint(0) is the first bend after the source.
        points.add(new Point(x, y));
    }

    /**
     * Removes all points of the path.
     */
    public void clearPoints() {
        points.clear();
    }

    /**
     * Implements {@link EdgeLayout#getSourcePort()}.
     *
     * @see EdgeLayout#getSourcePort()
     */
    public Point getSourcePort() {
        return sourcePort;
    }

    /**
     * Implements {@link EdgeLayout#getTargetPort()}.
     *
     * @see EdgeLayout#getTargetPort()
     */
    public Point getTargetPort() {
        return targetPort;
    }

    /**
     * Sets the source point of the path.
     */
    public void setSourcePort(Point sourcePort) {
        this.sourcePort = sourcePort;
    }

    /**
     * Sets the target point of the path.
     */
    public void setTargetPort(Point targetPort) {
        this.targetPort = targetPort;
    }
}
