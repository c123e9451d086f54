/*
 * Gives the start, center and end port line for a side, plus the edges assigned to the node.
 */
package app.routing.orthogonal;

interface PortSet {
    abstract PortLine getStartPort(int side);

    abstract PortLine getCenterPort(int side);

    abstract PortLine getEndPort(int side);

    abstract y.b.f getEdges() ;

    abstract void addEdge(y.b.d edge);

    abstract y.b.n getEdgeHead();
}
