/*
 * Turns a row into a node value in two steps. getValue first sends placeholder rows to
 * valueForPlaceholder, then resolves the row's origin node. Only an attached node is passed to the
 * subclass's measure.
 */
package com.miretra.seaview.browser.common.columns;

import com.miretra.foundation.OriginResolver;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.widgets.table.ColumnSpec;
import com.miretra.widgets.table.PlaceholderRow;

/**
 * Superclass implementation for producing values for viewer columns based on a node.
 * 
 *
 */

public abstract class MetricColumn extends ColumnSpec {

  public Object getValue(Object obj) {
    if (obj instanceof PlaceholderRow)
      return valueForPlaceholder(((PlaceholderRow)obj));
    HiNode item=itemOf(obj); 
    // Rows with no attached origin node are returned unchanged rather than measured.
    return item!=null?measure(item):obj;
  }

  public abstract Object measure(HiNode item);

  public Object valueForPlaceholder(PlaceholderRow phd) {
    return null;
  }
  
  public HiNode itemOf(Object obj) {
    HiNode item=OriginResolver.findOrigin(obj);
    // A detached origin node is treated the same as no node at all.
    return item==null || !item.isAttached()?null:item;
  }

}
