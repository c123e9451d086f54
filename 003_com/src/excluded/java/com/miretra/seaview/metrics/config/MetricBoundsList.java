/*
 * Reads the elementary-metric children of a metrics element and turns each of their bounds
 * children into a MetricBound, in document order. Metric names are resolved through the config's
 * model and scope text through its scope resolver.
 */
package com.miretra.seaview.metrics.config;

import com.miretra.foundation.filter.MetricSpec;
import com.miretra.foundation.filter.NodeFilter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/** Just a list of MetricBound objects generated from the XML. */

public class MetricBoundsList {

  private final MetricsConfig metricsConfig;
  private final List bounds = new ArrayList();

  public MetricBoundsList( MetricsConfig config, Element metrics ) throws Exception {

    this.metricsConfig = config;

    for ( Iterator it=metrics.getChildren( "elementary-metric" ).iterator(); it.hasNext(); ) {
      Element e = (Element) it.next();
      // Each bound reads its scope from the "scope" attribute, as MetricsConfig does.
      String metricName = com.miretra.util.xml.XmlHelper.attr( e, "name" ).getValue();

      // A metric with several bounds elements yields one MetricBound per element, all sharing this
      // resolved metric.
      MetricSpec metric = config.model.findMetric( metricName );

      for ( Iterator bs=e.getChildren( "bounds" ).iterator(); bs.hasNext(); ) {
        Element bounds = (Element) bs.next();

        String scope = com.miretra.util.xml.XmlHelper.attr( bounds, "scope" ).getValue();
        int lower = com.miretra.util.xml.XmlHelper.attr( bounds, "lower" ).getIntValue();
        int upper = com.miretra.util.xml.XmlHelper.attr( bounds, "upper" ).getIntValue();
        // Any exception while reading attributes or resolving names leaves the constructor, so no
        // list is returned for partly read XML.
        int def  = com.miretra.util.xml.XmlHelper.attr( bounds, "default" ).getIntValue();

        NodeFilter scopeFilter = config.scopeSource.scopeFor( scope );

        this.bounds.add( new MetricBound( metric, scopeFilter, lower, upper, def ) );
      }
    }
  }


  public int size() {
    return bounds.size();
  }


  public MetricBound get( int i ) {
    return (MetricBound) bounds.get( i );
  }

}
