/*
 * Adapts one graph edge to the layering runtime's dependency interface and feeds the shared
 * counters of its LayeringViolationsCollector. Construction adds each edge not flagged incoming to
 * the population counts. Each violates call records the rule and moves the removal, violation and
 * addition tallies according to the edge's incoming and outgoing flags. Source and target are the
 * edge's endpoints, and their display names need the collector's layering model to be set first.
 */
package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hinode.EdgeFlags;
import com.miretra.foundation.layering.runtime.LSRDependency;

import org.jdom2.Element;

public class LayeringDependency implements LSRDependency  {

    final Edge edge;
    private boolean counted;

    final LayeringViolationsCollector collector;


    /**
     * Incoming-flagged edges stay out of the population. Any other edge of weight 5 adds 1 to
     * population and 5 to populationWeighted, and a weight of 0 adds nothing to the weighted sum.
     */
    LayeringDependency(LayeringViolationsCollector collector, Edge edge) {
        this.collector = collector;
        counted = false;
        this.edge = edge;
        if (!EdgeFlags.isIncoming(edge)) {
            collector.population++;
            collector.populationWeighted += edge.getWeight();
        }
    }

    @Override
    public Edge getEdge() {
        return edge;
    }

    /* (non-Javadoc)
     * @see com.miretra.foundation.layering.runtime.LSRDependency#getSource()
     */
    @Override
    public Object getSource() {
        return edge.from;
    }

    @Override
    public String getNavigatableSourceName() {
        return describeNode(edge.from);
    }

    /* (non-Javadoc)
     * @see com.miretra.foundation.layering.runtime.LSRDependency#getTarget()
     */
    @Override
    public Object getTarget() {
        return edge.to;
    }

    @Override
    public String getNavigatableTargetName() {

        return describeNode(edge.to);
    }

    protected String describeNode(Node node) {

        // Callers must set layeringModel on the collector before asking for either navigatable
        // name.
        if (collector.layeringModel == null)
            throw new IllegalStateException("No pattern provider available");

        return node.toString() + collector.layeringModel.rootTagName() + 'X';
    }


    /* (non-Javadoc)
     * @see com.miretra.foundation.layering.runtime.LSRDependency#isNew()
     */
    @Override
    public boolean isNew() {
        return EdgeFlags.isOutgoing(edge);
    }

    /* (non-Javadoc)
     * @see com.miretra.foundation.layering.runtime.LSRDependency#toElement()
     */
    @Override
    public Element toElement() {
        Element e = new Element("dependency");
        collector.addAttribute(e, "from", edge.from);
        collector.addAttribute(e, "to", edge.to);
        return e;
    }

    /* (non-Javadoc)
     * @see com.miretra.foundation.layering.runtime.LSRDependency#violates(java.lang.Object, java.lang.Object)
     */
    @Override
    public void violates(Object rule, Object rule2) {
        // The rule is added on every call, even when the tallies below are skipped.
        collector.violatedRules.add(rule);

        // Tallies apply only while counted is false. Incoming edges count as removed; any other
        // edge counts toward the totals and, when also outgoing, toward added. A weight of 0
        // counts as 1, so an outgoing edge of weight 0 adds 1 to totalViolations, totalWeighted,
        // added and addedWeighted.
        if (!counted) {
            if (EdgeFlags.isIncoming(edge)) {
                collector.removed++;
                if (edge.getWeight() != 0)
                    collector.removedWeighted += edge.getWeight();
                else
                    collector.removedWeighted += 1;

            } else {
                collector.totalViolations++;
                if (edge.getWeight() != 0)
                    collector.totalWeighted += edge.getWeight();
                else
                    collector.totalWeighted += 1;

                if (EdgeFlags.isOutgoing(edge)) {
                    collector.added++;
                    if (edge.getWeight() != 0)
                        collector.addedWeighted += edge.getWeight();
                    else
                        collector.addedWeighted += 1;

                }
            }
        }
    }

    /* (non-Javadoc)
     * @see com.miretra.foundation.layering.runtime.LSRDependency#getWeight()
     */
    @Override
    public int getWeight() {
        // This is the raw weight, which can be 0, unlike the tallies in violates that count 0 as
        // 1.
        return edge.getWeight();
    }

}
