/*
 * Base class for port lines. It keeps an edge collection that is built on first use and hands out
 * evenly spaced positions along the line. Subclasses supply getX, getY and getPointAt, and toPoint
 * combines getX and getY into one point.
 */
package app.routing.orthogonal;

abstract class AbstractPortLine implements PortLine {
    protected double leftBound = 0.0D;
    protected double rightBound = 20.0D;
    protected double leftSpacing = 10.0D;
    protected double margin = 0.0D;
    protected double baseOffset = 0.0D;
    protected double step = 10.0D;
    private double start;
    protected double extra;
    private double end;
    private y.b.f edges;

    public AbstractPortLine() {
        this.updateBounds();
    }

    /**
     * With no edges the length is just baseOffset; otherwise margin, one step per gap between
     * edges, and extra are added. Because setStep also sets extra, baseOffset 0, margin 0,
     * setStep(10) and three edges give 0 + 0 + 2 × 10 + 10 = 30.
     */
    public double getLength() {
        int edgeCount = this.getEdgeCount();
        if (edgeCount < 1) {
            return this.baseOffset;
        } else {
            return this.baseOffset + this.margin + (double) (edgeCount - 1) * this.step + extra;
        }
    }

    public void updateBounds() {
        this.start = this.baseOffset + this.margin;
        this.end = this.leftBound + this.rightBound;
    }

    /**
     * Returns start and then advances it by step, so with the defaults successive calls give 0,
     * 10, 20. setBaseOffset and setStep reset start to baseOffset + margin, which restarts the
     * sequence.
     */
    public double nextPosition() {
        double position = this.start;
        this.start += this.step;
        return position;
    }

    public void setBaseOffset(double offset) {
        this.baseOffset = offset;
        this.updateBounds();
    }

    public void setStep(double step) {
        this.extra = step;
        this.step = step;
        this.updateBounds();
    }

    public y.c.q toPoint(double cross, double axis) {
        return new y.c.q(this.getX(cross, axis), this.getY(cross, axis));
    }

    public void removeEdge(y.b.d edge) {
        this.getEdges().a(edge);
    }

    /**
     * Unlike getEdges, this reports 0 without creating the collection.
     */
    public int getEdgeCount() {
        return this.edges != null ? this.edges.size() : 0;
    }

    //lazy getter
    public y.b.f getEdges() {
        if (this.edges == null) {
            this.edges = new y.b.f();
        }
        return this.edges;
    }

    public void addEdge(y.b.d edge) {
        this.getEdges().b(edge);
    }
}
