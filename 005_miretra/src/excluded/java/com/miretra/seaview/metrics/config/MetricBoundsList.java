package com.miretra.seaview.metrics.config;

import com.miretra.foundation.views.NodePredicate;
import com.miretra.foundation.views.MetricSpec;
import com.miretra.util.xml.XmlUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * List of metric bound objects read from the metric definitions.
 */
public class MetricBoundsList {

  private final MetricsConfiguration metricSet;

  private final List bounds = new ArrayList();

  /**
   * Reads every bounds child of each elementary-metric child. Here the scope comes from the bounds
   * element's scope attribute. A missing required attribute, or a lower, upper or default that is
   * not an integer, aborts the whole list.
   */
  public MetricBoundsList(MetricsConfiguration mset, Element element)
      throws Exception {

    this.metricSet = mset;

    Iterator i = element.getChildren("elementary-metric").iterator();
    while (i.hasNext()) {

      Element em = (Element) i.next();

      String id = XmlUtils.requireAttribute(em, "name").getValue();
      MetricSpec ms = metricSet.metricSet.getMetric(id);

      Iterator j = em.getChildren("bounds").iterator();
      while (j.hasNext()) {
        Element b = (Element) j.next();

        String scope = XmlUtils.requireAttribute(b, "scope").getValue();

        int lower = XmlUtils.requireAttribute(b, "lower").getIntValue();
        int upper = XmlUtils.requireAttribute(b, "upper").getIntValue();
        int value = XmlUtils.requireAttribute(b, "default").getIntValue();

        NodePredicate type = metricSet.scopeSet.lookupType(scope);

        // Bounds keep document order, one per bounds element, so a metric with several bounds
        // elements gets several bounds.
        bounds.add(new MetricBound(ms, type, lower, upper, value));
      }
    }
  }

  public int getBoundCount() {
    return bounds.size();
  }

  public MetricBound getBound(int i) {
    return (MetricBound) bounds.get(i);
  }
}
