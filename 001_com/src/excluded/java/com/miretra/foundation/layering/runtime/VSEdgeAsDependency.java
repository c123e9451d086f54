/*
 * Wraps each edge of a graph as a dependency that records the runtime edges it violates and writes
 * them as XML. toDependencyArray builds one wrapper per graph edge, a runtime then calls violates
 * for each breach, and afterwards toElement reports the first recorded violation while
 * violationToElement reports any one by index, counted by numViolations. Source and target names
 * prefer the qualified names of HiNodeBase items and otherwise fall back to the inherited names.
 */
package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hiView.HiNodeBase;
import com.miretra.util.xml.XmlUtils;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

public class VSEdgeAsDependency extends DependencyEdge {
    /**
     * Marks the dependency as new. It stays false until setNew is called, and toElement writes it
     * as the new attribute.
     */
    private boolean newFlag;

    @Override
    public boolean isNew() {
        return newFlag;
    }

    public void setNew(boolean newFlag) {
        this.newFlag = newFlag;
    }

    /**
     * Copies the graph's edges into a list and wraps each in order, so the array has exactly one
     * entry per edge; a graph with no edges gives an empty array.
     */
    public static VSEdgeAsDependency[] toDependencyArray(Graph in) {
        List arr = new ArrayList(in.getEdges());

        VSEdgeAsDependency[] temp = new VSEdgeAsDependency[arr.size()];
        for (int i = 0; i < arr.size(); i++) {
            VSEdgeAsDependency edgeAsDependency = new VSEdgeAsDependency((Edge) arr.get(i));
            temp[i] = edgeAsDependency;
        }
        return temp;
    }

    public VSEdgeAsDependency(Edge in) {
        super(in);
    }

    @Override
    public String getNavigatableSourceName() {
        if (edge.from.item instanceof HiNodeBase) {
            return ((HiNodeBase) edge.from.item).getQualifiedName(true);
        }

        return super.getNavigatableSourceName();
    }

    @Override
    public String getNavigatableTargetName() {
        if (edge.to.item instanceof HiNodeBase) {
            return ((HiNodeBase) edge.to.item).getQualifiedName(true);
        }


        return super.getNavigatableTargetName();
    }

    /**
     * Keeps only the first argument, which toElement and violationToElement later cast to
     * RuntimeEdge; the second argument is not stored.
     */
    @Override
    public void violates(Object obj1, Object obj2) {
        violations.add(obj1);
    }

    private final List violations = new ArrayList();

    @Override
    public Element toElement() {
        // At least one violation must have been recorded, since get(0) throws on an empty list;
        // only the first one is reported here.
        RuntimeEdge top = (RuntimeEdge) violations.get(0);
        Element elem = new Element("override");
        XmlUtils.setAttribute(elem, "source", top.getFrom().getKey());
        XmlUtils.setAttribute(elem, "source_disp", top.getFrom().getDisplayName());
        XmlUtils.setAttribute(elem, "target", top.getTo().getKey());
        XmlUtils.setAttribute(elem, "target_disp", top.getTo().getDisplayName());

        XmlUtils.setAttribute(elem, "num-violations", top.getViolationCount());
        XmlUtils.setAttribute(elem, "num-violations-weighted", top.getWeightedViolationCount());
        XmlUtils.setAttribute(elem, "allowed", false);

        Element edge = super.toElement();
        XmlUtils.setAttribute(edge, "new", isNew());
        elem.getChildren().add(edge);

        return elem;
    }


    @Override
    public boolean equals(Object other) {
        boolean temp = false;
        if (other instanceof VSEdgeAsDependency) {
            VSEdgeAsDependency otherEdge = (VSEdgeAsDependency) other;
            if (otherEdge.edge.from.toString().equals(this.edge.from.toString()) && otherEdge.edge.to.toString().equals(this.edge.to.toString())) {
                temp = true;
            }
        }
        return temp;
    }


    public int numViolations() {
        return violations.size();
    }

    public Element violationToElement(int i) {


        Element elem = new Element("override");

        RuntimeEdge top = (RuntimeEdge) violations.get(i);

        XmlUtils.setAttribute(elem, "source", top.getFrom().getKey());
        XmlUtils.setAttribute(elem, "source_disp", top.getFrom().getDisplayName());
        XmlUtils.setAttribute(elem, "target", top.getTo().getKey());
        XmlUtils.setAttribute(elem, "target_disp", top.getTo().getDisplayName());

        XmlUtils.setAttribute(elem, "num-violations", top.getViolationCount());
        XmlUtils.setAttribute(elem, "num-violations-weighted", top.getWeightedViolationCount());
        XmlUtils.setAttribute(elem, "allowed", false);
        // Unlike toElement, this adds the id of the diagram that holds the violation's source
        // cell, and does not mark the nested edge element as new.
        XmlUtils.setAttribute(elem, "grid", top.getFrom().getCell().getPosition().getGrid().getDiagram().getId());




        Element item = super.toElement();

        elem.getChildren().add(item);

        return elem;
    }




}
