package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.metrics.MetricDefinition;
import com.miretra.seaview.browser.common.table.MetricColumn;

import java.text.NumberFormat;

/**
 * The column that shows the value of one metric for each node.
 */
class NodeColumn extends MetricColumn {

  final MetricDefinition source;
  final OffenderTable owner;

  NodeColumn(OffenderTable owner, MetricDefinition source) {
    super(source.getMetric(), 1);
    this.owner = owner;
    this.source = source;

    // A per-definition number format replaces the inherited default only when one is set.
    NumberFormat nf = (NumberFormat) source.getProperty((Object) "number-format");
    if (nf != null)
      this.numberFormat = nf;

    addCellRenderer(new ValueCellRenderer(this));
  }

  /** The node itself is the cell value */
  @Override
  public Object getNodeValue(HiNode node) {
    // The cell holds the whole node so the renderer can read both the measurement and the
    // contribution.
    return node;
  }

  /** Sorts by the metric value of the node */
  @Override
  public Comparable getSortValue(Object value) {
    // Sorting uses the metric value rather than the node, so the column orders by number.
    return value instanceof HiNode ?
        super.getSortValue(super.getNodeValue((HiNode) value)) :
        super.getSortValue(super.getValue(value));
  }

}
