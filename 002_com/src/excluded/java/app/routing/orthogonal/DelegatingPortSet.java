/*
 * Wraps a PortSet and passes each call to it unchanged, with no state or checks of its own.
 * NodePortSet.getSideSpacing cannot be reached through it, because PortSet does not declare that
 * method.
 */
package app.routing.orthogonal;

class DelegatingPortSet implements PortSet {
    private PortSet delegate;

    public DelegatingPortSet(PortSet delegate) {
        this.delegate = delegate;
    }

    public void addEdge(y.b.d edge) {
        this.delegate.addEdge(edge);
    }

    public y.b.n getEdgeHead() {
        return this.delegate.getEdgeHead();
    }

    public PortLine getCenterPort(int side) {
        return this.delegate.getCenterPort(side);
    }

    public y.b.f getEdges() {
        return this.delegate.getEdges();
    }

    public PortLine getStartPort(int side) {
        return this.delegate.getStartPort(side);
    }

    public PortLine getEndPort(int side) {
        return this.delegate.getEndPort(side);
    }
}
