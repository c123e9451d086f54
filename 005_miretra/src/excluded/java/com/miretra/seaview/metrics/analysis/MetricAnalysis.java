package com.miretra.seaview.metrics.analysis;

import com.miretra.foundation.metrics.CompoundMetric;
import com.miretra.foundation.metrics.MetricModel;
import com.miretra.foundation.navigatable.NavigationTarget;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemIterator;
import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.views.ItemValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Analysis of an item collection against a threshold based set of metrics. A <code>MetricAnalysis</code> itself is
 * one analysis per collection, but it contains "slices" which summarize the violations of a single metric.
 */
public class MetricAnalysis {

    private final AnalysisContext context;
    private final MetricSlice[] slices;
    private final double totalXs;
    private final Map navigationMap;
    private final List extraItems = new ArrayList();

    public MetricAnalysis(AnalysisContext context) {
       this(context, null, null, false);
    }

    /**
     * Sets up the analysis <P />
     *
     * Summarizes all violations of qualifying items in the subtree of the context's node using the context's model.<br>
     *
     * If a non-null <code>navigationMap</code> is provided, the suggested page of each violator is recorded on its value.<br>
     *
     * If <code>extraItemsOnly</code> is set and a tree and navigation map are given, items in the navigation map that are not
     * violators are added as "extra items".
     */
    public MetricAnalysis(AnalysisContext context,
                          Map navigationMap,
                          ItemTree tree,
                          boolean extraItemsOnly) {
        this.context = context;
        this.navigationMap = navigationMap;

        // build one slice per sub-metric of the model
        MetricModel model = context.getModel();
        if (model != null) {
            // The cast requires a CompoundMetric; each of its sub-metrics becomes one slice, in
            // the same order.
            CompoundMetric metrics = (CompoundMetric)model.getMetric();

            // initialize the slices
            slices = new MetricSlice[metrics.getMetricCount()];
            for (int m = 0; m < metrics.getMetricCount(); m++) {
                slices[m] = new MetricSlice(this, metrics.getMetric(m));
            }

            // pick up the violators
            if (context.getModel() != null) {
                // Slices must exist before the walk, because every item in the node's subtree is
                // offered to every slice.
                applyNavigation(context.getNode(), context.getModel());
            }
        } else {
            slices = new MetricSlice[0];
        }

        // get the total XS
        double xs = 0;
        // The total is computed once here, so adding violators to a slice afterwards leaves it
        // unchanged.
        for (int s = 0; s < slices.length; s++) {
            xs += slices[s].totalXs;
        }
        this.totalXs = xs;

        // merge with the navigation map to add any additional "suggested" items
        if (extraItemsOnly && tree != null && navigationMap != null) {
            // get a map of the current items
            List currentViolators = getViolators();
            Map map = new HashMap();
            for (int i = 0; i < currentViolators.size(); i++) {
                Item item = (Item)currentViolators.get(i);
                map.put(item.getKey(), item);
            }

            // now look for any new items in the navigation map
            for (Iterator it = navigationMap.keySet().iterator(); it.hasNext();) {

                Object key = it.next();

                // Items that are already violators are skipped; only new navigation items become
                // extras.
                if (map.get(key) != null) {
                    continue;
                }

                Item item = tree.findItem(key, false);
                if (item != null) {
                    ItemValue iv = item.getMetricValue(model.getMetric());
                    if (iv != null) {
                        int page = ((NavigationTarget)navigationMap.get(key)).page;
                        // attribute 8 holds the suggested page
                        iv.setAttribute(8, new Integer(page));
                    }
                    extraItems.add(item);
                }
            }
        }

    }

    /**
     * Walks the subtree recursively, depth first. An item that violates several slices has
     * attribute 8 set again for each one, with the same result.
     */
    private void applyNavigation(Item item, MetricModel model) {

        // record the item in every slice it violates
        for (int s = 0; s < slices.length; s++) {

            if (slices[s].considerViolator(item)) {

                // check for a suggested page
                ItemValue iv = item.getMetricValue(model.getMetric());

                if (navigationMap != null && iv != null) {

                    NavigationTarget nav = (NavigationTarget)navigationMap.get(item.getKey());

                    if (nav != null) {
                        iv.setAttribute(8, new Integer(nav.page));
                    } else {
                        // Clears the suggested page of a violator that is not in the map, so a
                        // page left from an earlier run does not remain.
                        iv.setAttribute(8, null);
                    }
                }
            }
        }

        // check children
        ItemIterator it = item.getChildren();
        while (it.hasNext()) {
            applyNavigation(it.next(), model);
        }
    }

    public AnalysisContext getContext() {
        return context;
    }

    /**
     * @return how many metrics are included in the analysis
     */
    public int getSliceCount() {
        return slices.length;
    }

    /**
     * @return a "slice" on the metric analysis, i.e. an analysis of violations for a single metric
     */
    public MetricSlice getSlice(int slice) {
        return slices[slice];
    }

    /**
     * @return all items with a XS value > 0
     */
    public List getViolators() {
        // merge the violators from all metrics
        Set set = new HashSet();
        for (int s = 0; s < slices.length; s++) {
            set.addAll(slices[s].getViolators());
        }

        List list = new ArrayList(set);

        // add any extra items
        list.addAll(extraItems);

        return list;
    }

    /**
     * @return the sum of all values that exceed expression thresholds
     */
    public double getTotalXs() {
        return totalXs;
    }

    /**
     * @return the total XS divided by the size of the analysed node
     */
    public double getAverageXs() {
        int count = this.context.getNode().getSize();
        // Gives 0 when the node's size is 0, to avoid division by zero.
        return count == 0 ? 0 : totalXs / count;
    }

}
