package com.miretra.foundation.metric;

import com.miretra.foundation.hinode.Descriptor;
import com.miretra.foundation.hinode.NodeFilter;

/**
 * A class to support metrics that apply to nodes only via another metric
 * source.
 */
public abstract class DelegatingMetric extends AbstractMetric {

  /**
   * The delegate metric.
   */
  protected final Descriptor metric;
  /**
   * The scope of the metric
   */
  protected final NodeFilter scope;

  /**
   * Creates a delegating metric accepting all nodes.
   */
  public DelegatingMetric(Descriptor m) {
    // This scope accepts every node.
    this(m, NodeFilter.ACCEPT_ALL);
  }

  /**
   * Constructor for DelegatingMetric.
   */
  public DelegatingMetric(Descriptor m, NodeFilter scope) {

    // Neither argument is checked. A null scope fails in getEntry and a null metric fails
    // in getTitle.
    this.metric = m;
    this.scope = scope;
  }

  /**
   * Property method.
   */
  public final Descriptor getMetric() {
    return metric;
  }

  /**
   * Final, returning the scope.
   *
   * @see com.miretra.foundation.hinode.Descriptor#getKind()
   */
  @Override
  public final NodeFilter getKind() {
    return scope;
  }

  /**
   * Always active.
   */
  @Override
  public final boolean isActive() {
    // Active, so TypedItemPruner removes this metric's attributes.
    return true;
  }

  @Override
  public String getTitle() {
    // The title is taken from the delegate, not from setTitle.
    return getMetric().getTitle();
  }

} // DelegatingMetric
