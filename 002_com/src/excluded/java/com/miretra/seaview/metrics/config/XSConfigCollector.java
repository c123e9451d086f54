package com.miretra.seaview.metrics.config;

import com.miretra.foundation.metrics.MetricEntry;
import com.miretra.foundation.metrics.MetricSet;
import com.miretra.seaview.pages.PageContext;
import com.miretra.seaview.pages.collectors.AbstractNodeCollector;

import org.jdom.Element;

public class XSConfigCollector extends AbstractNodeCollector {

    @Override
    public void collect(PageContext context) {

        // Passing false to getMetrics; when no metric set comes back, no xs-config element is
        // added at all.
        MetricSet set = context.getMetrics(false);
        if (set != null) {

            Element config = addChildElement(context.getElement(),
                    "xs-config");

            for (int i = 0; i < set.size(); i++) {
                MetricEntry entry = set.get(i);

                // One entry element per metric in the set, in set order, recording its metric
                // name, threshold and scope.
                Element metric = addChildElement(config, "entry");
                setAttribute(metric, "metric", entry.getMetric().getName());
                setNumberAttribute(metric, "threshold", entry.getThreshold());
                setAttribute(metric, "scope", entry.getScope());
            }

            // Attached only after every entry has been added, so the element is complete when it
            // joins the context.
            attachTo(context, config);
        }
    }
}
