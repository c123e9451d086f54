package com.miretra.foundation.metric;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.NodeFilter;
import com.miretra.foundation.hinode.RollupValues;
import com.miretra.logging.HeadwayLogger;

/**
 * RedirectMetric takes a set of impls of SimpleMetric, and, when asked
 * to compute a metric, chooses the first one in the list that accepts the given
 * node as one of its kind and uses it to compute the metric. The set of impls
 * is held in the order given and the first acceptance determines how the
 * metric is calculated.
 * 
 */
public class RedirectMetric extends AbstractMetric implements NodeFilter {

  /**
   * Order matters: the first entry whose kind accepts the node is used.
   */
  private final SimpleMetric[] entries;

  /**
   * Constructor for RedirectMetric.
   */
  public RedirectMetric(String title, SimpleMetric[] entries) {
    super.setTitle(title);
    this.entries = entries;
  }

  // INHERITED
  @Override
  public NodeFilter getKind() {
    // Acting as its own kind means getEntry computes only for nodes that some entry
    // accepts.
    return this;
  }

  @Override
  public boolean isActive() {
    return false;
  }

  /**
   * @see com.miretra.foundation.hinode.NodeFilter#accepts(HiNode)
   */
  @Override
  public boolean accepts(final HiNode nodeEngine) {

    // reject only if ALL entries do not accept
    for (int i = 0; i < entries.length; ++i)
      if (entries[i].getKind().accepts(nodeEngine)) {
        return true;
      }

    return false;
  }

  // INHERITED
  @Override
  protected RollupValues computeMetric(HiNode x, boolean lockDown) {

    /**
     * Actuate the first entry to accept this node. If
     * none accepts the node then the result is null.
     */
    for (int i = 0; i < entries.length; ++i)
      if (entries[i].getKind().accepts(x)) {
        // The entry's value source is called directly, so the result is titled with this metric
        // and the SimpleMetric stores nothing of its own.
        Number n = entries[i].getValueSource().computeValue(x);

        MetricEntry re = (n != null) ? new MetricEntry(this, x, n)
            : null;

        // insert it if matches
        if (re != null && lockDown) {
          x.putAttribute(re);
        }

        return re;
      }

    // getEntry checks accepts first, so this is reached only when called without that
    // check or when a kind answers differently on the second ask.
    HeadwayLogger.info("Unexpected state warning: RedirectMetric returning null MetricEntry");

    // expected kind not found
    return null;
  }

}
