package com.miretra.seaview.browser.common.columns;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.NodeIterator;
import com.miretra.widgets.table2.BarCellRenderer;

import java.awt.Color;
import java.text.NumberFormat;

/**
 * Column showing the size of the element, measured relative to its siblings.
 * 
 */
public class RelativeSizeColumn extends MetricColumn {

  public RelativeSizeColumn() {
    setColumnClass(Number.class);
    setWidth(400);
    getSorter().setAscending(false);
    setName("Rel size");
    setTooltip("Size of item (measured relative to its siblings)");
    setRenderer(new BarCellRenderer(Color.BLUE));
  }

  /**
   * Get the relative size from the Hierarchy Node, setting the value if it
   * is missing from the node.
   * @param item The Hierarchy Node.
   * @return the relative size as a Double.
   */
  @Override
  public Object extractValue(HierarchyNode item) {
    // The ratio is cached on the node under the runtime class, so a subclass keeps its own entry.
    // Later calls reuse the stored value instead of rescanning siblings.
    Double ratio = (Double) item.getAttribute(this.getClass());
    if (ratio == null) {
      ratio = computeRelativeSize(item);
      item.setAttribute(this.getClass(), ratio);
    }
    return ratio;
  }

  /**
   * Calculates the size of a node relative to its largest sibling.
   * @param node The item to extract the relative size.
   * @return The relative size of the node.
   */
  public static Double computeRelativeSize(HierarchyNode node) {
    // The denominator starts at the node's own size, so it ends up as the largest size among the
    // siblings, including the node itself. For example, sizes 30, 120 and 60 give 30/120 = 0.25
    // for the first node.
    int size = node.getWeightTotal();
    int denom = size; // numerator, denominator

    if (node.getParent() != null) {
      NodeIterator peers = node.getParent().childIterator();
      while (peers.hasNext()) {
        int peerSize = peers.next().getWeightTotal();
        if (peerSize > denom)
          denom = peerSize;
      }
    }

    // A zero denominator yields 0 instead of NaN. A root node with a positive size yields 1.0.
    double ratio = denom == 0 ? 0d : (double) size / (double) denom;
    return new Double(ratio);

  }

  /* overrides ColumnSpec */
  @Override
  public String getText(Object value) {
    StringBuffer text = new StringBuffer();
    HierarchyNode item = value instanceof HierarchyNode ? (HierarchyNode) value : asItem(value);
    if (item == null)
      return super.getText(value);
    text.append("Size = ").append(
        NumberFormat.getInstance().format(item.getWeightTotal()));

    return text.toString();
  }

}
