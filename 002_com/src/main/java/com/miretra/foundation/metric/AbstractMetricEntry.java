package com.miretra.foundation.metric;

import com.miretra.foundation.hinode.Descriptor;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.RollupValues;

abstract public class AbstractMetricEntry implements RollupValues {

  protected final HiNode item;

  protected final Descriptor metric;

  public AbstractMetricEntry(Descriptor metric, HiNode item) {

    this.metric = metric;
    this.item = item;
  }

  @Override
  public final Object getIdentity() {
    // An entry has the identity of the metric that produced it.
    return metric.getIdentity();
  }

  /**
   * Gives the metric that generated this data.
   */
  @Override
  public final Descriptor getDescriptor() {
    return metric;
  }

  /**
   * Gives the node for this data.
   */
  @Override
  public final HiNode getNode() {
    return item;
  }

  /*
   * Base description mechanism.
   */
  protected StringBuffer describe() {

    StringBuffer b = new StringBuffer();

    // The metric is shown through its toString, which for AbstractMetric is the title.
    b.append("").append(metric).append(": ");

    // The subclass computes getTotal, and it is called every time describe runs.
    appendValue(b, "value", getTotal());

    return b;
  }

  protected void appendValue(StringBuffer b, String key, Number num) {
    b.append(" ");
    b.append(key);
    b.append("=");
    b.append(num);
    b.append("; ");
  }

  /**
   * This method provides a stringified form of the entry suitable for use in
   * logging. Subclasses extend describe() to change it.
   */
  @Override
  public final String toString() {
    // This is final, so override describe to change the text.
    return describe().toString();
  }

} // AbstractMetricEntry
