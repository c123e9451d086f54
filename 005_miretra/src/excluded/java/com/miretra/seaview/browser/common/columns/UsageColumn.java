/*
 * Column that hands each row object unchanged to a reference renderer for display, and sorts edges
 * by the name that renderer gives their graph edge.
 */
package com.miretra.seaview.browser.common.columns;

import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.views.Edge;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.common.ReferenceRenderer;
import com.miretra.widgets.LabelCellRenderer;
import com.miretra.widgets.table.ColumnSpec;

public class UsageColumn extends ColumnSpec {

  private final ReferenceRenderer usage;

  public boolean highlighted;

  public UsageColumn(ProjectBrowser browser) {
    setHeader("Usage");
    setValueClass(GraphEdge.class);
    setPreferredWidth(100);
    setMaxWidth(100);
    setResizable(false);
    usage = new ReferenceRenderer(browser);
    setRenderer(new LabelCellRenderer(usage));
  }

  public Object valueOf(Object obj) {
    return obj;
  }

  public Comparable sortKey(Object obj) {

    GraphEdge gedge = null;

    // Edge rows are unwrapped to their graph edge; rows of other types, or with no graph edge, use
    // the default sort key.
    if (obj instanceof Edge) {
      gedge = ((Edge) obj).getGraphEdge();
    } else if (obj instanceof GraphEdge) {
      gedge = (GraphEdge) obj;
    }

    return gedge != null ? usage.nameOf(gedge) : super.sortKey(obj);
  }

}
