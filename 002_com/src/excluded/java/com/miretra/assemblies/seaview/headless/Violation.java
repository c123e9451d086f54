/*
 * Wraps one collaboration-graph edge as a layering violation that LayeringRuntime can test. Its
 * weight is the edge's weight, and its text is the edge type named by the owning
 * ViolationsPublisher, which sets isNew when the edge is absent from a baseline.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.layering.runtime.RuntimeViolation;

import org.jdom.Element;

class Violation extends RuntimeViolation {

    final ViolationsPublisher owner;
    boolean isNew = false;

    Violation(ViolationsPublisher producer, Edge edge) {
        super(edge);
        this.owner = producer;
    }

    @Override
    public Element toElement() {
        return null;
    }

    @Override
    public void violates(Object properties, Object props2) {

    }

    @Override
    public int getWeight() {
        return this.edge.getWeight();
    }

    @Override
    public String toString() {
        return edge.toString();
    }

    @Override
    public String getViolationText() {
        return owner.edgeType(edge);
    }
}
