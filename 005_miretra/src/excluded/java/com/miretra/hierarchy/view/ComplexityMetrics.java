/*
 * Single shared registry of complexity metrics built over the package kinds. It adds a per-method
 * extended cyclomatic metric and renames and describes the "Gnlc" metric as Tangled. It also
 * registers a "Fat" measure that redirects to the "Gedges" metric and the extended cyclomatic one.
 */
package com.miretra.hierarchy.view;

import com.miretra.foundation.measure.DefaultMetricRegistry;
import com.miretra.foundation.measure.MeasureSource;
import com.miretra.foundation.measure.RedirectMeasure;
import com.miretra.foundation.measure.SimpleMetric;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.MetricSpec;
import com.miretra.depgraph.TypeDependencyNode;

/**
 * The singleton class of complexity metrics.
 */
public class ComplexityMetrics extends DefaultMetricRegistry {

  public static final String CYCLOMATIC_KEY = "CC";
  public static final String CCX_KEY = "CCX";
  private static final ComplexityMetrics INSTANCE = new ComplexityMetrics();

  public static ComplexityMetrics getInstance() {
    return INSTANCE;
  }

  /**
   * This initializer runs after the super constructor but before the constructor body, so the
   * metric already exists when the body puts it into the Fat array.
   */
  public final SimpleMetric extendedCyclomatic = createMetric(CCX_KEY, PackageKinds.getInstance().methodKind, new CcxCalculator(true));

  private ComplexityMetrics() {
    super(PackageKinds.getInstance());

    MetricSpec tangled = getMetric("Gnlc");
    tangled.setSourceName("Tangled");
    tangled.setTargetName("Measure of the degree to which an item contains " + "tangled dependencies");
    register(tangled);

    SimpleMetric[] synth = new SimpleMetric[2];
    synth[0] = (SimpleMetric) getMetric("Gedges");
    synth[1] = extendedCyclomatic;

    RedirectMeasure fat = new RedirectMeasure("Fat", synth);
    fat.setTargetName("Measure of the (compositional/cyclomatic) " + "complexity of an item");
    register(fat);

  }

  private static class CcxCalculator implements MeasureSource {

    final boolean useCcx;

    CcxCalculator(boolean useCcx) {
      this.useCcx = useCcx;
    }

    /**
     * A value comes back only for method members whose count is zero or more; fields, items that
     * are not members and negative counts all give null.
     */
    public Number evaluate(Item item) {

      if (item instanceof MemberNode) {
        MemberNode memberNode = (MemberNode) item;
        if (memberNode.isMethod()) {
          TypeDependencyNode dep = (TypeDependencyNode) memberNode.getMember();
          if (dep.getCount(useCcx) >= 0) {
            return new Integer(dep.getCount(useCcx));
          }
        }
      }
      return null;
    }
  }
}
