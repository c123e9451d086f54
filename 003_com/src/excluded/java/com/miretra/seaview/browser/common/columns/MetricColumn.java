package com.miretra.seaview.browser.common.columns;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.widgets.NodeResolver;
import com.miretra.widgets.table2.ColumnSpec;
import com.miretra.widgets.table2.NoneOption;

/**
 * A column specification whose values are essentially item metrics.
 * 
 */
public abstract class MetricColumn extends ColumnSpec {

  /* overrides ColumnSpec */
  @Override
  public Object getValue(Object value) {
    if (value instanceof NoneOption) {
      return textFor((NoneOption) value);

    } else {
      HierarchyNode item = asItem(value);
      return item != null ? extractValue(item) : value;
    }
  }

  /**
   * Extracts a metric value from an item.
   * @param item The item from which to extract the value.
   * @return the extracted value.
   */
  public abstract Object extractValue(HierarchyNode item);

  public Object textFor(NoneOption category) {
    return null;
  }

  /**
   * Resolves an object to an attached item and returns that item, or <code>null</code>
   * if the item cannot be resolved or is detached.
   * @param obj The item object to resolve.
   * @return an attached HierarchyNode or <code>null</code>.
   */

  public HierarchyNode asItem(Object obj) {
    // A detached node is treated the same as one that cannot be resolved.
    HierarchyNode item = NodeResolver.toNode(obj);
    return item != null && item.isAttached() ? item : null;
  }
}
