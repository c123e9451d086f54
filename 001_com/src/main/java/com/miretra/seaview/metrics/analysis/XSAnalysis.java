package com.miretra.seaview.metrics.analysis;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.scope.ScopeKey;
import com.miretra.foundation.hinode.NodeIterator;
import com.miretra.foundation.hinode.RollupValues;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.metric.CompositeMetric;
import com.miretra.foundation.metric.NormalizedMetric;
import com.miretra.foundation.metric.ThresholdMetric;
import com.miretra.seaview.LanguagePackLocator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A breakdown of excessive size.
 */
public class XSAnalysis {

    /**
    * The context for this analysis.
    */
    private final XSContext context;

    /**
     * The slices, one per component metric. Any one slice's
     * contribution is the sum of the individual contributions of its violators.
     */
    private final XSSlice[] slices;

    /**
     * The total xs. This is the sum of the slices' contributions.
     */
    private final double total;

    /**
     * Attributes keyed by node key; may be null. Their values are set on the
     * xs values of the violators.
     */
    private final Map attributes;

    /**
     * Nodes that have an entry in <code>attributes</code> but were not
     * collected as violators by any slice.
     */
    private final List<HiNode> violators = new ArrayList<>();

    /**
     * Constructor for an xs analysis which looks only at the violators
     * within the context (based on the xs metric configuration).
     */
    public XSAnalysis(XSContext context, HierarchyModel hvTree) {
        // With no attributes and isTemp false, the violators are only those the slices collect.
        this(context, /* attributes */null, hvTree, false);
    }

    /**
     * Constructor for an xs analysis which, if <code>isTemp</code> is set and
     * <code>attributes</code> is given, also includes the nodes whose keys
     * are in <code>attributes</code>.
     */
    public XSAnalysis(XSContext context, Map attributes, HierarchyModel hv, boolean isTemp) {

        this.context = context;
        this.attributes = attributes;

        // slices
        NormalizedMetric mtrc;
        ThresholdMetric metrics = context.getMetrics();

        if (metrics != null) {
            CompositeMetric compositeMetric = (CompositeMetric) metrics.getMetric();

            // There is one slice per component, in component order, so slice i corresponds to
            // component i.
            slices = new XSSlice[compositeMetric.size()];
            for (int i = 0; i < compositeMetric.size(); i++) {

                mtrc = compositeMetric.getMeasure(i);
                slices[i] = new XSSlice(this, mtrc);
            }

            // calculate each slice violators and contributions

            if (context.getMetrics() != null) {
                // Only the subtree of the context node is visited. The root is passed separately
                // for looking up old keys.
                attachValues(context.getNode(), context.getMetrics(), hv.getRoot());
            }
        } else {
            // Without a configuration there are no slices. The total is then 0, and only nodes
            // added from the attributes can be violators.
            slices = new XSSlice[] {};
        }

        // total
        double tot = 0.0;
        for (int i = 0; i < slices.length; i++) {
            tot += slices[i].cumulativeXs;
        }
        // A node that violates several components counts once in each of those slices' sums.
        total = tot;

        // This runs after the total is fixed, so nodes added here never change the total or the
        // proportions.
        if (isTemp && hv != null && attributes != null) {
            // make sure any nodes in the map are part of the violators list, even if
            // no slice collected them

            // map already collected violators
            List<HiNode> existingViolators = getViolators();
            Map<Object, HiNode> m = new HashMap<Object, HiNode>();
            for (int j = 0; j < existingViolators.size(); j++) {

                HiNode violatingNode = existingViolators.get(j);
                m.put(violatingNode.getKey(), violatingNode);
            }

            for (Object nodeUID: attributes.keySet()) {
                HiNode nd = m.get(nodeUID);

                if (nd != null) {
                    continue;
                }

                // Keys not found in the tree are skipped.
                nd = hv.getNodeFor(nodeUID, false);
                if (nd != null) {
                    RollupValues xsValItem = nd.getAttribute(metrics.getMetric());
                    if (xsValItem != null) {
                        int ndAttr = ((com.miretra.foundation.navigatable.NodeAttribute) attributes.get(nodeUID)).value;
                        // This is the same slot that attachValues writes for slice violators.
                        xsValItem.setValue(8, new Integer(ndAttr));
                    }

                    // attach as violator
                    violators.add(nd);
                }
            }
        }
    }

    /**
     * Collects the violators of each slice in the subtree of <code>node</code>
     * and sets the attributes on their xs values.
     */
    private void attachValues(HiNode node, ThresholdMetric metrics, HiNode root) {

        for (int i = 0; i < slices.length; i++) {
            // Every slice is checked. A node that violates several slices gets its attribute
            // written once per slice, with the same result each time.
            if (slices[i].collectViolator(node)) {

                RollupValues extraItem = node.getAttribute(metrics.getMetric());

                /*
                * Skip this part of the code if the attributes haven't been provided
                * or the metric couldn't be evaluated for this node.
                */
                if (attributes != null && extraItem != null) {

                    // Map values must be NodeAttribute instances.
                    com.miretra.foundation.navigatable.NodeAttribute nodeAttr = (com.miretra.foundation.navigatable.NodeAttribute) attributes.get(node.getKey());

                    /*
                    * If no attribute is found under the node's current key, look up
                    * the node's old key through the language pack and, if an attribute
                    * is stored under that, move it to the current key.
                     */
                    if (nodeAttr == null && node.getKey() instanceof ScopeKey) {

                        ScopeKey scopeKey = (ScopeKey) node.getKey();
                        Object nodeUIDOld = LanguagePackLocator.getLanguagePack().instantiate(scopeKey.typeName(), root, scopeKey.getFullName(), false);
                        if (nodeUIDOld != null) {
                            nodeAttr = (com.miretra.foundation.navigatable.NodeAttribute) attributes.get(nodeUIDOld);
                            if (nodeAttr != null) {
                                // The map passed to the constructor is changed in place. The entry
                                // is moved to the current key so later lookups find it there.
                                Object o = attributes.remove(nodeUIDOld);
                                attributes.put(scopeKey, o);
                            }
                        }
                    }

                    if (nodeAttr != null) {
                        int impliedAttr = nodeAttr.value;
                        extraItem.setValue(8, new Integer(impliedAttr));
                    } else {
                        // With no attribute, the slot is cleared rather than keeping an earlier
                        // value.
                        extraItem.setValue(8, null);
                    }
                }
            }
        }

        // The traversal is depth-first recursion, so the call depth equals the tree depth.
        NodeIterator i = node.iterateChildren();
        while (i.hasNext()) {
            attachValues(i.next(), metrics, root);
        }
    }

    public XSContext getContext() {
        return context;
    }

    public int getSliceCount() {
        return slices.length;
    }

    public XSSlice getSlice(int i) {
        return slices[i];
    }

    /**
     * The violators in this analysis: those of all slices plus the
     * nodes added from the attributes.
     */
    public List<HiNode> getViolators() {
        // The set drops nodes that violate more than one slice, so the order of the result is not
        // defined. The nodes added from the attributes are appended after it.
        Set<HiNode> others = new HashSet<HiNode>();
        for (int i = 0; i < slices.length; i++) {
            others.addAll(slices[i].getViolators());
        }

        List<HiNode> list = new ArrayList<HiNode>(others);
        list.addAll(violators);
        return list;
    }

    public double getTotal() {
        return total;
    }

    /**
     * The average xs per unit node, considered across the whole context.
     */
    public double getAverage() {
        int units = context.getNode().getWeight();
        // A zero total weight gives 0. Otherwise, for example, a total of 50 over a weight of 200
        // gives 0.25.
        return units == 0 ? 0 : total / units;
    }
}
