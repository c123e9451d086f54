package com.miretra.seaview.metrics.config;

import com.miretra.foundation.metric.CompositeMetric;
import com.miretra.foundation.metric.NormalizedMetric;
import com.miretra.seaview.pages.ProjectContext;
import com.miretra.seaview.pages.collectors.PageCollectorBase;

import org.jdom2.Element;

public class XSConfigCollector extends PageCollectorBase {

    @Override
    public void collect(ProjectContext context) {

        // Passing false to getXsThresholdModel; when no metric set comes back, no xs-config
        // element is added at all.
        CompositeMetric set = context.getXsThresholdModel(false);
        if (set != null) {

            Element config = addElement(context.getElement(),
                    "xs-config");

            for (int i = 0; i < set.size(); i++) {
                NormalizedMetric entry = set.getMeasure(i);

                // One entry element per metric in the set, in set order, recording its metric
                // name, threshold and scope.
                Element metric = addElement(config, "entry");
                setAttribute(metric, "metric", entry.getMetric().getTitle());
                setAttribute(metric, "threshold", entry.getThreshold());
                setAttribute(metric, "scope", entry.getKind());
            }

            // The nested collectors (the XS summary) write into the element once every entry
            // has been added.
            collectChildren(context, config);
        }
    }
}
