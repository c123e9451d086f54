/*
 * Collects tangle items and complexity items from a hierarchy model and turns them into two
 * percentages. addFilter routes filters named Tanglicity to the tangle list and all others to the
 * complexity list; measure then walks the tree once through collect, sums the Tanglicity totals of
 * tangle items over the root weight, and sums the weight ratios of complexity items. Filters must
 * be added before measure is called. Trace text goes to the optional StringBuffer, and any failure
 * is logged and rethrown wrapped in a RuntimeException.
 */
package com.miretra.foundation.metric;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.NodeIterator;
import com.miretra.foundation.hinode.RollupValues;
import com.miretra.foundation.ranking.RankedItem;
import com.miretra.logging.HeadwayLogger;

import java.util.ArrayList;
import java.util.List;

public class TangleMeasurer {

    private List<TangleFilter> tangleFilters = new ArrayList<>();

    private List<TangleFilter> complexFilters = new ArrayList<TangleFilter>();

    private final MetricProvider provider;

    /**
     * Constructor for TangleMeasurer.
     */
    public TangleMeasurer(MetricProvider provider, boolean considerEdges) {
        this.provider = provider;
        this.considerEdges = considerEdges;
    }

    /**
     * Adds a filter to this measurer.
     */
    public void addFilter(TangleFilter filter) {
        // The name must be non-null; any name other than exactly Tanglicity, case included, sends
        // the filter to the complexity list.
        if (filter.getName().equals("Tanglicity"))
            tangleFilters.add(filter);
        else
            complexFilters.add(filter);
    }

    /**
     * Text description of this measurer's filters.
     */
    public String describe() {
        StringBuffer buffer = new StringBuffer();

        for (int index = 0; index < complexFilters.size(); index++) {
            TangleFilter filter = complexFilters.get(index);
            buffer.append(filter).append("\n");
        }

        for (int index = 0; index < tangleFilters.size(); index++) {
            TangleFilter filter = tangleFilters.get(index);
            buffer.append(filter).append("\n");
        }

        return buffer.toString();
    }

    public boolean hasFilters() {
        return tangleFilters.size() > 0 || complexFilters.size() > 0;
    }

    /**
     * Adds a seeker (a filter that picks the notable nodes) to this measurer.
     */
    public void addSeeker(TangleFilter seeker) {
        addFilter(seeker);
    }

    /**
     * Ready to measure once it holds at least one seeker.
     */
    public boolean isReady() {
        return hasFilters();
    }

    /**
     * Depth setting, 1 by default.
     */
    int maxDepth = 1;

    /**
     * Property method.
     */
    public int getMaxDepth() {
        return maxDepth;
    }

    /**
     * Property method.
     */
    public void setMaxDepth(int maxDepth) {
        this.maxDepth = maxDepth;
    }

    /**
     * Flag to keep descending into tangles, complexity items and uncounted nodes.
     */
    private boolean considerEdges;

    /**
     * Property method.
     */
    public void setConsiderEdges(boolean considerEdges) {
        this.considerEdges = considerEdges;
    }

    /**
     *
     * Starts at root, extracting the tangle and complexity items and their percentages.
     */
    public TangleResult measure(HierarchyModel model, StringBuffer sb) {
        try {
            List<RankedItem> tangleItems = new ArrayList<>();
            List<RankedItem> complexItems = new ArrayList<>();

            // Both flags start true, so one pass from the root looks for tangle and complexity
            // items together.
            collect(model.root, tangleItems, true, complexItems, true);

            if (sb != null)
              sb.append("\n----------TANGLICITY (x axis)------------------------\n\n");

            float tanglicityPercent = tangleSumPercent(model.root, tangleItems, sb);

            if (sb != null)
              sb.append("Tanglicty %: ").append(tanglicityPercent).append("\n");

            if (sb != null)
              sb.append("\n----------COMPLEXITY (y axis)------------------------\n\n");

            float complexityPercent = complexityPercent(complexItems, sb);

            if (sb != null)
              sb.append("Complexity %: ").append(complexityPercent).append("\n");

            if (sb != null)
              sb.append("\n----------------------------------\n");

            return new TangleResult(tangleItems, complexItems, tanglicityPercent, complexityPercent);

        } catch (Exception exception) {
            // Callers see a RuntimeException whose cause is the original exception, whether it
            // came from a filter, a metric or the provider.
            HeadwayLogger.logStackTrace(exception);

            // rethrow to the caller
            throw new RuntimeException(exception);
        }
    }

    private float tangleSumPercent(HiNode root, List<RankedItem> tangleItems, StringBuffer sb) {
        float percent = 0.0f;

        for (RankedItem rankedItem : tangleItems) {
            double total = 0.0;

            // getMetric throws NoSuchElementException if the provider has no Tanglicity metric,
            // which measure then wraps.
            RollupValues d =
                    rankedItem.item.getAttribute(provider.getMetric("Tanglicity"));

            if (d != null) {
                // The cast requires the Tanglicity entry's total to be an Integer.
                Integer ct = (Integer) d.getTotal();
                total = ct.intValue();

                if (sb != null)
                    sb.append(rankedItem.item.getPathName(false)).append(" (").append(total * 100).append(")\n");

                rankedItem.index = (int) total;
                percent += total;

            } else
                HeadwayLogger.info("[Warning] Has a null TANGLE_SIZE: " + rankedItem);
        }

        // Example: totals 30 and 20 with root weight 200 give 50 / 200 = 0.25, rounded to two
        // decimals and returned as 25.0.
        percent = percent / root.getWeight();
        percent = Math.round(percent * 100) / ((float) 100);

        return new Float(percent * 100);
    }

    private float complexityPercent(List<RankedItem> complexItems, StringBuffer sb) {
        float percent = 0.0f;

        for (RankedItem rankedItem : complexItems) {
            // Weight ratios are summed directly, with no division by root weight here; the trace
            // prints root and local weights beside each item.
            double totalWeight = rankedItem.item.getWeightRatio();

            if (sb != null)
                sb.append("Root size (").append(rankedItem.item.getRoot().getWeight()).append(")\n");

            if (sb != null)
                sb.append("Local size (").append(rankedItem.item.getWeight()).append(")\n");

            if (sb != null)
                sb.append(rankedItem.item.getPathName(false)).append(" (").append(totalWeight * 100).append(")\n");

            // Here index holds the item's weight, whereas tangle items hold the metric total.
            rankedItem.index = rankedItem.item.getWeight();
            percent += totalWeight;
        }

        // Example: ratios 0.1234 and 0.05 sum to 0.1734, round to 0.17 and return 17.0.
        percent = Math.round(percent * 100) / ((float) 100);

        return new Float(percent * 100);
    }


    /**
     * Returns true at the first accepting filter, asking with create true and recursive false;
     * special nodes are rejected without asking any filter.
     */
    private boolean matchesAny(HiNode x, List<TangleFilter> filters) {
        // special nodes never match
        if (x.isSpecial())
            return false;

        boolean matchesFilter = false;

        for (TangleFilter f : filters) {
            if (f.accepts(x, true, false)) {
                matchesFilter = true;
                break;
            }
        }

        return matchesFilter;
    }

    /**
     * Recursively collects the tangle and complexity items at and below the node.
     */
    private void collect(HiNode node, List<RankedItem> tangleItems, boolean calcTangle,
                         List<RankedItem> complexItems, boolean calcComplexity) {

        // nodes inside a tangle are not collected as tangles unless considerEdges is set
        if (node.getProperty((Object) "i-am-in-a-tangle") != null && !considerEdges)
            calcTangle = false;

        // A node can be collected both as a tangle item and as a complexity item.
        if (calcTangle && matchesAny(node, tangleFilters))
            tangleItems.add(new RankedItem(node, 0, 0));

        // Without considerEdges, a node taken as a complexity item ends the complexity search in
        // its subtree, while the tangle search continues beneath it.
        if (calcComplexity && matchesAny(node, complexFilters)) {
            complexItems.add(new RankedItem(node, 0, 1));

            // if we are not considering edges, stop complexity in this branch
            if (!considerEdges)
                calcComplexity = false;
        }

        if (!calcComplexity && !calcTangle)
            return;

        // Uncounted nodes end the walk unless considerEdges is set.
        if (!considerEdges && !node.isCounted())
            return;

        NodeIterator it = node.iterateChildren();

        while (it.hasNext())
            collect(it.next(), tangleItems, calcTangle, complexItems, calcComplexity);

        if (!calcComplexity && !calcTangle)
            return;

        // Derived children are walked after the ordinary children with the same flags, so their
        // items follow in the lists.
        if (node.hasDerivedChildren())
            for (HiNode child : node.getDerivedChildren())
                collect(child, tangleItems, calcTangle, complexItems, calcComplexity);
    }
}
