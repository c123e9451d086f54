package com.miretra.foundation.d.metrics;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.MetricSpec;
import com.miretra.foundation.filter.NodeIterator;
import com.miretra.foundation.filter.ValuedNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Applies some criteria to a set of metrics in a node. Metrics which meet the
 * criteria are removed from the node
 * 
 */
public class MetricFilter {

    /**
     * Creates a new MetricFilter
     */
    public MetricFilter() {}

    /**
     * Cache, designed to ensure that metrics are not tested more than once
     * during a filter pass
     */
    private final Map cache = new HashMap();

    /**
     * Applies the filter to a graph
     * 
     * @param tree a graph
     */
    public void apply(com.miretra.foundation.filter.Graph tree) {
        // Walks the whole tree depth-first from its root, handling parents before children.
        walk(tree.root);
    }

    /**
     * If true, the given metric will be removed
     * 
     * @param metric The metric to evaluate
     * @return True to remove, False to keep
     */
    protected boolean accepts(MetricSpec metric) {
        // Returning true removes the metric, so by default every annotated metric is removed.
        return true;
    }

    /**
     * Recursive method used by {@link #apply} to anchor a starting point
     */
    private void walk(HierarchyNode node) {

        // first, cache/remove any surplus metrics
        List to_remove = new ArrayList();
        for (Iterator it = node.getAnnotations(); it.hasNext();) {
            MetricSpec metric = ((ValuedNode) it.next()).getMetric();
            // The cache is never cleared, so a verdict is reused across later apply calls on the
            // same filter; metrics match by instance.
            Boolean accept = (Boolean) cache.get(metric);
            if (accept == null) {
                accept = new Boolean(accepts(metric));
                cache.put(metric, accept);
            }
            if (accept.booleanValue())
                to_remove.add(metric);
        }
        // Removal waits until iteration ends, so the annotation iterator is not modified while in
        // use.
        removeAnnotations(node, to_remove.iterator());

        // now run the children
        for (NodeIterator i = node.childIterator(); i.hasNext();)
            walk(i.next());
    }

    private void removeAnnotations(HierarchyNode node, Iterator it) {
        while (it.hasNext())
            node.removeAnnotation((MetricSpec) it.next());
    }

    /**
     * A filter which removes only the enabled metrics
     */
    public static class RollupOnlyFilter extends MetricFilter {

        @Override
        protected boolean accepts(MetricSpec metric) {
            // Delegating and composite metrics report enabled and are stripped; elementary and
            // redirect metrics report disabled and are kept.
            return metric.isEnabled();
        }

    }

}
