package com.miretra.foundation.metric;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.ModelSettings;
import com.miretra.foundation.hinode.NodeFilter;
import com.miretra.foundation.hinode.RollupValues;
import com.miretra.util.pattern.PatternSet;

import java.util.List;

/**
 * A CompositeMetric aggregates a set of NormalizedMetric measures
 * together into a single metric.
 */

public class CompositeMetric extends AbstractMetric {

  private final NormalizedMetric[] measures;

  public CompositeMetric(String title, NormalizedMetric[] measures) {
    if (title == null || measures == null)
      throw new IllegalArgumentException();

    setTitle(title);
    // The key is the same fixed text whatever title is given.
    setKey("Composite measure of the amount of excess complexity contained in an item");
    this.measures = measures;
  }

  public CompositeMetric(String title, List list) {
    // Every element must be a NormalizedMetric or toArray throws ArrayStoreException. A null list
    // fails here, before the null check.
    this(title, (NormalizedMetric[]) list
        .toArray(new NormalizedMetric[list.size()]));
  }

  // INHERITED
  @Override
  public NodeFilter getKind() {
    return NodeFilter.ACCEPT_ALL;
  }

  public int size() {
    return measures.length;
  }

  public NormalizedMetric getMeasure(int i) {
    return measures[i];
  }

  /**
   * Always active.
   */
  @Override
  public final boolean isActive() {
    return true;
  }

  /**
   * Sums the normalized measures of the node and scales the node weight by
   * the total, capped at 1. The entry is stored on the node if lockDown is set.
   */
  @Override
  protected RollupValues computeMetric(HiNode x, boolean lockDown) {

    /**
     * Items matching the tokens in the model settings are exempt.
     */
    ModelSettings settings = x.getView().getProvider().getSettings();

    // Tokens are used only when there is at least one. A node whose label matches any of them gets
    // no entry at all.
    if (settings != null && settings.getTokens() != null
        && settings.getTokens().size() > 0) {
      PatternSet exemptions = new PatternSet(settings.getTokens());

      if (exemptions.matches(x.getLabel(true)))
        return null;
    }

    MetricEntry entry = null;

    int valueCount = 0;
    double total = 0.0;

    // Each measure is computed with lockDown true, so its normalized entry is stored on the node
    // even when this entry is not.
    for (int i = 0; i < measures.length; ++i) {

      // find the measure
      RollupValues d = measures[i].getEntry(x, true, true);

      // Measures with no value are skipped and do not count toward valueCount.
      if (d == null || d.getTotal() == null)
        continue;

      valueCount++;

      total += d.getTotal().doubleValue();
    }

    // only if at least one measure contributed a value
    if (valueCount > 0) {
      // scale the weight by the capped total
      int adjusted = (int) (x.getWeight() * Math.min(total, 1.0));
      // For example, weight 200 and total 0.35 give 70, and a total of 1.8 is capped so the result
      // is 200. The cast truncates.
      entry = new MetricEntry(this, x, new Integer(adjusted));
      if (lockDown)
        x.putAttribute(entry);
    }

    // Null when the node is exempt or no measure gave a value.
    return entry;
  }

}
