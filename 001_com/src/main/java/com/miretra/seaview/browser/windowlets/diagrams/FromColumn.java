/*
 * Column showing where each violation edge starts, drawn by the browser's node text renderer.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.OriginResolver;
import com.miretra.seaview.browser.common.NodeTextRenderer;
import com.miretra.widgets.FormattedTableCellRenderer;
import com.miretra.widgets.table.ColumnSpec;

class FromColumn
    extends ColumnSpec {

  final ViolationsPanel panel;

  public FromColumn(ViolationsPanel panel) {
    this.panel = panel;
    setTitle(ViolationsPanel.fromLabel);
    setColumnClass(String.class);
    setCellRenderer(new FormattedTableCellRenderer(
        new NodeTextRenderer(panel.regionalController.getBrowserController(), true, false)
        ));
  }

  @Override
  public Object getValue(Object source) {
    if (source instanceof DiagramItem) {
      DiagramItem item = (DiagramItem) source;

      // For a DiagramItem this shows the origin that OriginResolver finds for the edge source, or
      // the source itself when none is found; other row objects give null.
      HiNode vertexViewNode = OriginResolver.findOrigin(item.edge.getSource());
      return vertexViewNode!=null ? vertexViewNode : item.edge.getSource();
    }
    else {
      return null;
    }
  }
}
