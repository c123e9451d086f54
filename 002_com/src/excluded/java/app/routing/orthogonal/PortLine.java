/*
 * Contract for a line of port positions: it tracks its edges, hands out successive positions, and
 * turns a cross and axis pair into coordinates or a point.
 */
package app.routing.orthogonal;

interface PortLine {
    void setBaseOffset(double baseOffset);

    void setStep(double step);

    y.b.f getEdges();

    int getEdgeCount();

    double nextPosition();

    void addEdge(y.b.d edge);

    void removeEdge(y.b.d edge);

    y.c.q getPointAt(double cross, double axis);

    double getX(double cross, double axis);

    double getY(double cross, double axis);

    double getLength();

    y.c.q toPoint(double cross, double axis);
}
