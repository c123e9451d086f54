/*
 * Writes an "xs-summary" element under the page registry's root, describing metric violations. If
 * the change log does not cover the graph's source, it records only "unavailable". Otherwise it
 * computes metrics on the root node and wraps them in a MetricsSummary. It then writes overall
 * figures, one slice per metric with its offenders, and a list of offenders across all metrics,
 * and hands the element to complete. Two parameters cap the offender lists.
 */
package com.miretra.seaview.metrics.analysis;

import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.MetricSpec;
import com.miretra.foundation.filter.ValuedNode;
import com.miretra.foundation.filter.metrics.CompositeMetric;
import com.miretra.foundation.filter.metrics.MetricsConfig;
import com.miretra.foundation.filter.metrics.ScopedMetric;
import com.miretra.foundation.filter.MetricValueSource;
import com.miretra.seaview.pages.PageRegistry;
import com.miretra.seaview.pages.collectors.Collector;
import com.miretra.util.NodeFilter;

import java.util.List;

import org.jdom.Element;

public class XSCollector extends Collector {
    public static final String PARAM_MAX_VIOLATORS_ALL = "max-violators-all";
    public static final String PARAM_MAX_VIOLATORS_SLICE = "max-violators-per-slice";

    /** The relevant params are:
     * <pre>
     * max-violators-per-slice
     * max-violators-all
     * </pre>
     */
    public void collect(PageRegistry pageRegistry) throws Exception {
        Element xsEl = this.addElement(pageRegistry.getRootElement(), "xs-summary");

        MetricsConfig config = pageRegistry.getMetricsConfig(true);

        Graph graph = pageRegistry.getGraph(true);
        HierarchyNode artifacts = pageRegistry.getRootNode(true);

        // Returning here skips both the metric computation and the call to complete.
        if(!pageRegistry.getChangeLog(true).covers(graph.source)) {
            addElement(xsEl, "unavailable");
            return;
        }

        pageRegistry.progress.begin("Calculating metrics");
        // Metrics are computed before the summary is built, and the progress display brackets both
        // steps.
        config.compute(artifacts, true, true);
        XSBinding binding = new XSBinding(artifacts, config);
        MetricsSummary ads = new MetricsSummary(binding);
        pageRegistry.progress.end();

        // The top-level metric spec must be a CompositeMetric; any other type fails this cast.
        CompositeMetric proj =
        (CompositeMetric)ads.getConfig().getMetrics().getMetricSpec();

        // Limits default to 5 offenders per slice and 10 overall, read under the same names that
        // the two constants hold.
        addSlices(ads, xsEl, getParameters().getInt("max-violators-per-slice", 5));
        addViolators(ads.getNavigatables(), proj, xsEl, getParameters().getInt("max-violators-all", 10));

        this.complete(pageRegistry, xsEl);
    }

    private void addSlices(MetricsSummary ads, Element xsEl, int violLimit) {
        ads.getConfig().getMetrics();

        Element summaryEl = addElement(xsEl, "summary");
        addValue(summaryEl, "size",
        ads.getConfig().getXs().getSize());
        addValue(summaryEl, "cumulative-xs", ads.getTotal());
        addValue(summaryEl, "average-xs", ads.getDensity());

        for (int ix = 0; ix < ads.getMetricCount(); ix++) {
            MetricSlice slice = ads.getMetric(ix);
            Element slEl = addElement(summaryEl, "slice");
            ScopedMetric metric = slice.getMetric();
            addValue(slEl, "metric", metric.getMetricSpec().getDisplayName());
            addValue(slEl, "threshold", metric.getThreshold());
            addValue(slEl, "scope",
            metric.getScope());
            // num-contributors counts the nodes in the metric's scope, while num-offenders counts
            // those among them with a positive value.
            addValue(slEl, "num-contributors", slice.getConsidered());
            addValue(slEl, "num-offenders", slice.getViolatorCount());
            addValue(slEl, "cumulative-xs", slice.getTotalContribution());
            addValue(slEl, "proportion-of-xs", slice.getProportionOfXs());

            addViolators(slice.violators, slice.getMetric(), slEl, violLimit);
        }

    }

    /**
     * Filters the nodes through a NodeFilter keyed on the spec's values and writes them under
     * "offenders". The count always holds the full number. With a positive limit, writing stops at
     * that many and records where: 12 offenders and a limit of 10 give count 12, ten nodes and
     * truncated-at 10. A limit of zero or less writes every node.
     */
    private void addViolators(List nodes, MetricSpec spec, Element container, int violLimit) {
        NodeFilter filter = new NodeFilter(new MetricValueSource(spec));
        filter.setReverse(false);
        List violators = filter.apply(nodes);

        //write violators
        Element vEl = addElement(container, "offenders");
        addValue(vEl, "count", violators.size());

        for (int vc = 0; vc < violators.size(); vc++) {
            if (violLimit > 0 && vc == violLimit) {
                addValue(vEl, "truncated-at", vc);
                break;
            }

            HierarchyNode node = (HierarchyNode)violators.get(vc);
            Element onNode =
            addNodeElement(vEl, node);
            addValue(onNode, "size", node.getSize());

            // The overall call passes a CompositeMetric and lands here, writing the node's xs and
            // each in-scope component that has a value. A slice's ScopedMetric reaches the next
            // branch unless it is also a CompositeMetric.
            if (spec instanceof CompositeMetric) {
                addValue(onNode, "xs", node.getAnnotation(spec).getDefaultValue());
                CompositeMetric proj = (CompositeMetric)spec;
                for (int ix2 = 0; ix2 < proj.getComponentCount(); ix2++) {
                    ScopedMetric metric = proj.getComponent(ix2);
                    if (metric.getScope().accept(node)) {
                        MetricSpec ms = metric.getMetricSpec();
                        ValuedNode vn = node.getAnnotation(ms);
                        if (vn == null)
                        { continue; }
                        Element mEl = addElement(onNode, "metric");
                        addValue(mEl, "name", ms.getDisplayName());
                        addValue(mEl, "value", vn.getDefaultValue());
                        addValue(mEl, "threshold", metric.getThreshold());
                    }
                }
            }
            else if (spec instanceof ScopedMetric) {
                addValue(onNode, "value",
                node.getAnnotation(((ScopedMetric)spec).getMetricSpec()).getDefaultValue());
            }
            else {
                System.err.println("Unexpected case in XSCollector::attachViolatorsInfo");
            }
        }
    }

}
