/*
 * Supplies a node collector with the nodes of a metrics summary and writes each one's identity,
 * xs, size and metric values. The constructor computes metrics on the graph's root at once, so
 * creating the collector does the full computation and may throw. getNodes returns the summary's
 * navigatables.
 */
package com.miretra.seaview.metrics.analysis;

import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.MetricSpec;
import com.miretra.foundation.filter.ValuedNode;
import com.miretra.foundation.filter.metrics.CompositeMetric;
import com.miretra.foundation.filter.metrics.MetricsConfig;
import com.miretra.foundation.filter.metrics.ScopedMetric;
import com.miretra.seaview.pages.collectors.NodeCollector;
import com.miretra.util.xml.XmlWriter;

import java.util.List;

/**
 * A collector that includes offending node values.
 */
public class XSDetailCollector extends NodeCollector {
    final MetricsConfig metrics;
    final MetricsSummary summary;

    public XSDetailCollector(MetricsConfig metrics, Graph artifacts)
            throws Exception {
        this.metrics = metrics;
        this.metrics.compute(artifacts.getRoot(), true, true);
        XSBinding binding = new XSBinding(artifacts.getRoot(), this.metrics);
        summary = new MetricsSummary(binding);
    }

    @Override
    public List getNodes() {
        return summary.getNavigatables();
    }

    @Override
    protected void writeNode(XmlWriter writer, HierarchyNode xn) {
        writer.writeValue("xs-name", xn.getPathString(true));
        writer.writeValue("xs-type", xn.getTypeName());

        // The description is written under "path" and the tooltip under "sig", each only when it
        // is not null.
        String desc = xn.getDescription();
        if (desc != null) {
            writer.writeValue("path", desc);
        }
        String tip = xn.getTooltip();
        if (tip != null) {
            writer.writeValue("sig", tip);
        }

        // Every node listed must carry an annotation for the top-level spec, since its default
        // value is read without a null check.
        writer.writeValue("xs", xn.getAnnotation(metrics.getMetricSpec()).getDefaultValue());
        writer.writeValue("size", xn.getSize());

        // A composite spec yields one metric element, with name, value and threshold, per
        // component whose scope accepts the node and whose value exists. A scoped spec yields a
        // single element holding only its underlying metric's value.
        if (metrics.getMetricSpec() instanceof CompositeMetric) {
            CompositeMetric proj =
            (CompositeMetric)metrics.getMetricSpec();
            for (int ix2 = 0; ix2 < proj.getComponentCount(); ix2++) {
                ScopedMetric metric = proj.getComponent(ix2);
                if (metric.getScope().accept(xn)) {
                    MetricSpec ms = metric.getMetricSpec();
                    ValuedNode vn = xn.getAnnotation(ms);
                    if (vn == null)
                    { continue; }
                    
                    writer.startElement("metric");
                    writer.writeValue("name", ms.getDisplayName());
                    writer.writeValue("value", vn.getDefaultValue());
                    writer.writeValue("threshold", metric.getThreshold());
                    writer.endElement("metric");

                }
            }
        }
        else if (metrics.getMetricSpec() instanceof ScopedMetric) {
            ScopedMetric metric =
            (ScopedMetric)metrics.getMetricSpec();
            
            writer.startElement("metric");
            writer.writeValue("value",
            xn.getAnnotation(metric.getMetricSpec()).getDefaultValue());
            writer.endElement("metric");
        }

    }
}
