/*
 * Singleton registry of complexity metrics for Java nodes, built on the NodeTypes scopes. It adds
 * a method-level CCX metric from MetricValueFunction, retitles and re-registers the Gnlc metric,
 * and registers a composite Fat metric from the Gedges metric and CCX; initGraph then attaches
 * graph measures for Tanglicity and Fat to scopes.
 */
package com.miretra.lang.java.nodes;

import com.miretra.foundation.metric.CompositeMetric;
import com.miretra.foundation.metric.MetricRegistry;
import com.miretra.foundation.metric.NormalizedMetric;
import com.miretra.foundation.metric.SimpleMetric;
import com.miretra.foundation.metric.TangleMeasurer;
import com.miretra.foundation.hinode.Descriptor;

public class ComplexityMetrics extends MetricRegistry {

  /**
   * Created when the class loads; the constructor and the field initializer both call
   * NodeTypes.getInstance.
   */
  private static final ComplexityMetrics instance = new ComplexityMetrics();

  /** Get the singleton instance of the complexity metric suite. */
  public static ComplexityMetrics getInstance() {
    return instance;
  }

  /**
   * Instance field initializers run after the super constructor and before the constructor body,
   * so ccxMetric is set when the Fat composite below uses it.
   */
  public final SimpleMetric ccxMetric =
      addMetric("CCX", NodeTypes.getInstance().methodType, new MetricValueFunction(true));

  private ComplexityMetrics() {
    super(NodeTypes.getInstance());

    Descriptor d = getMetric("Gnlc");
    d.setTitle("Tangled");
    d.setKey("Measure of the degree to which an item contains tangled dependencies");
    register(d);

    // "Fat" is built from the edge-count metric and method complexity. A zero threshold passes
    // each raw value through unchanged.
    NormalizedMetric[] subs = new NormalizedMetric[] {
        new NormalizedMetric(getMetric("Gedges"), 0d, getMetric("Gedges").getKind()),
        new NormalizedMetric(ccxMetric, 0d, ccxMetric.getKind())
    };

    CompositeMetric fat = new CompositeMetric("Fat", subs);
    fat.setKey("Measure of the (compositional/cyclomatic) complexity of an item");
    register(fat);
  }

  @Override
  protected void initGraph(TangleMeasurer toCatalog) {
    // Fat is measured for both virtual scopes and outer classes, with the same 100 and 120
    // arguments.
    addGraphMeasure(toCatalog, "Tanglicity", NodeTypes.virtualScope, 100, 0.0d);
    addGraphMeasure(toCatalog, "Fat", NodeTypes.virtualScope, 100, 120d);
    addGraphMeasure(toCatalog, "Fat", NodeTypes.getInstance().outerClassType, 100, 120d);
  }

}
