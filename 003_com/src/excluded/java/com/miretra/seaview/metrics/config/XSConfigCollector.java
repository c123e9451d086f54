/*
 * Writes the page's threshold metric list into an xs-config element under the page XML, with one
 * entry child per metric holding its display name, threshold and scope, and then stores it.
 */
package com.miretra.seaview.metrics.config;

import com.miretra.foundation.filter.metrics.MetricEntry;
import com.miretra.foundation.filter.metrics.MetricList;
import com.miretra.seaview.pages.PageRegistry;
import com.miretra.seaview.pages.collectors.PageCollector;

import org.jdom.Element;

/** Writes the current XS threshold configuration into the page XML. */

public class XSConfigCollector extends PageCollector {


  @Override
  public void collect(PageRegistry p) throws Exception {
    MetricList ml = p.getThresholdMetricValue( false );

    // Without a threshold list, nothing is created or stored.
    if (ml != null){
      Element el = createElement( p.getXmlParent(), "xs-config" );

      //Dump the XS config
      for (int i = 0; i < ml.size(); i++) {
        MetricEntry me = ml.get(i);
        Element entryRootEl = createElement( el, "entry" );

        setField( entryRootEl, "metric", me.getMetric().getDisplayName() );
        setField( entryRootEl, "threshold", me.getThreshold() );
        setField( entryRootEl, "scope", me.getScope() );
      } //end for

      store(p, el);
    }
  };


}
