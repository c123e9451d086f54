package com.miretra.lang.java.nodes;

import com.miretra.foundation.metrics.CompositeMetric;
import com.miretra.foundation.metrics.Metric;
import com.miretra.foundation.metrics.MetricCatalog;
import com.miretra.foundation.metrics.MetricsBase;
import com.miretra.foundation.hinode.MetricDescriptor;

/**
 * Singleton suite that adds the cyclomatic-complexity metric for methods and the composite "Fat"
 * metric.
 */
public class ComplexityMetrics extends MetricsBase {

  private static final ComplexityMetrics instance = new ComplexityMetrics();

  /** Get the singleton instance of the complexity metric suite. */
  public static ComplexityMetrics getInstance() {
    return instance;
  }

  /**
   * Initialised before the constructor body, so ccxMetric is set by the time the subs array uses
   * it.
   */
  public final Metric ccxMetric =
      newMetric("CCX", NodeTypes.getInstance().methodType, new MetricValueFunction(true));

  private ComplexityMetrics() {
    super(NodeTypes.getInstance());

    MetricDescriptor d = metricNamed("Gnlc");
    d.setLabel("Tangled");
    d.setDescription("Measure of the degree to which an item contains tangled dependencies");
    addDescriptor(d);

    // "Fat" is built from the edge-count metric and method complexity.
    Metric[] subs = new Metric[] {
        (Metric) metricNamed("Gedges"),
        ccxMetric
    };

    CompositeMetric fat = new CompositeMetric("Fat", subs);
    fat.setDescription("Measure of the (compositional/cyclomatic) complexity of an item");
    addDescriptor(fat);
  }

  @Override
  protected void registerMetrics(MetricCatalog toCatalog) {
    // Registered for the virtual scope, and "Fat" also for outer classes. Each uses 100 and a
    // threshold value of 0 or 120.
    addMetric(toCatalog, "Tanglicity", NodeTypes.virtualScope, 100, 0.0d);
    addMetric(toCatalog, "Fat", NodeTypes.virtualScope, 100, 120d);
    addMetric(toCatalog, "Fat", NodeTypes.getInstance().outerClassType, 100, 120d);
  }

}
