/*
 * Keeps a twelve-entry array with the line for slot s of a side at index 3 × side + s, where slot
 * 0 is the start line, 1 the center line and 2 the end line. Only the end lines are built with
 * true. The edge collection is kept apart from the lines and is created on the first addEdge.
 */
package app.routing.orthogonal;

/**
 * Holds three port lines for each of a node's four sides, together with the edges assigned to the node.
 */
class NodePortSet implements PortSet {
    private PortLine[] ports;
    private y.d.ac node;
    private y.b.f edges;

    public NodePortSet(y.d.ac node) {
        this.node = node;
        this.ports = new PortLine[12];
        this.ports[0] = new SidePortLine(node, 0, false);
        this.ports[1] = new SidePortLine(node, 0, false);
        this.ports[2] = new SidePortLine(node, 0, true);
        this.ports[3] = new SidePortLine(node, 1, false);
        this.ports[4] = new SidePortLine(node, 1, false);
        this.ports[5] = new SidePortLine(node, 1, true);
        this.ports[6] = new SidePortLine(node, 2, false);
        this.ports[7] = new SidePortLine(node, 2, false);
        this.ports[8] = new SidePortLine(node, 2, true);
        this.ports[9] = new SidePortLine(node, 3, false);
        this.ports[10] = new SidePortLine(node, 3, false);
        this.ports[11] = new SidePortLine(node, 3, true);
    }

    /**
     * The side is normalised with (4 + side) & 3, since + binds tighter than &, so any int maps to
     * 0 to 3. For example, side -1 maps to 3 and gives index 9, and side 5 maps to 1.
     */
    public PortLine getStartPort(int side) {
        return this.ports[3 * (4 + side & 3)];
    }

    public PortLine getEndPort(int side) {
        return this.ports[3 * (4 + side & 3) + 2];
    }

    public PortLine getCenterPort(int side) {
        return this.ports[3 * (4 + side & 3) + 1];
    }

    /**
     * Sides 1 and 3 use node.a(), and sides 0 and 2 use node.b().
     */
    public double getSideSpacing(int side) {
        return ((4 + side & 3 & 1) == 1) ? this.node.a() : this.node.b();
    }

    /**
     * Returns null until addEdge has run once.
     */
    public y.b.f getEdges() {
        return this.edges;
    }

    public y.b.n getEdgeHead() {
        return (this.edges == null) ? null : this.edges.k();
    }

    public void addEdge(y.b.d edge) {
        if (this.edges == null) {
            this.edges = new y.b.f();
        }
        this.edges.add(edge);
    }
}
