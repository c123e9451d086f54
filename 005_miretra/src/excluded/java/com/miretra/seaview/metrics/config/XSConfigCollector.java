/*
 * Adds to the page settings an xs-config element with one entry per component of the settings'
 * threshold measure, each carrying the metric's source name, its threshold and its scope. When the
 * settings return no measure, nothing is added.
 */
package com.miretra.seaview.metrics.config;

import com.miretra.foundation.measure.CompositeMeasure;
import com.miretra.foundation.measure.ExcessMetric;
import com.miretra.seaview.pages.SeaviewSettings;
import com.miretra.seaview.pages.collectors.BaseCollector;

import org.jdom.Element;

public class XSConfigCollector extends BaseCollector {

  /**
   * Attaches an xs-config element with the selections that the user made.
   */
  public void collect(SeaviewSettings info) throws Exception {

    CompositeMeasure xsmv = info.getXsThresholdMetricValue(false);

    if (xsmv != null) {
      Element xse = createChild(info.getElement(), "xs-config");

      for (int i = 0; i < xsmv.getComponentCount(); i++) {
        ExcessMetric xsm = xsmv.getComponent(i);

        Element mone = createChild(xse, "entry");
        setAttribute(mone, "metric", xsm.getMetric().getSourceName());
        setAttribute(mone, "threshold", xsm.getThreshold());
        setAttribute(mone, "scope", xsm.getMetricType());
      }

      attach(info, xse);
    }
  }
}
