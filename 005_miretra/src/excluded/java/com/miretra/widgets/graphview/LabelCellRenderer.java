/*
 * A list cell renderer that shows a graph edge as the text of its weight. Any other value,
 * including null, goes to the base renderer unchanged.
 */
package com.miretra.widgets.graphview;

import com.miretra.foundation.graph.GraphEdge;
import com.miretra.widgets.list.ItemCellRenderer;
import com.miretra.widgets.list.ItemList;

import java.awt.Component;

public class LabelCellRenderer extends ItemCellRenderer {
  @Override
  public Component getListCellComponent(ItemList jList, Object obj, boolean selected) {
    if (obj != null && (obj instanceof GraphEdge)) {
      obj = String.valueOf(((GraphEdge)obj).getWeight());
    }

    super.getListCellComponent(jList, obj, selected);

    // The component returned is this renderer itself, and the value the base call returns is
    // ignored.
    return this;
  }
}
