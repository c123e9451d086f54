/*
 * Defines a "Usage" column that passes each row object through as its value and renders it with a
 * NameLabelRenderer for the browser. Sorting unwraps a filter Edge to its graph edge, or takes a
 * graph edge as is, then sorts by the name the renderer gives it. Other rows use the inherited
 * sort key.
 */
package com.miretra.seaview.browser.common.columns;

import com.miretra.foundation.filter.Edge;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.common.NameLabelRenderer;
import com.miretra.widgets.DelegatingCellRenderer;
import com.miretra.widgets.table2.ColumnSpec;

/**
 * Displays an edge usage string.
 * 
 */
public class UsageColumn extends ColumnSpec {

  public boolean enabled;

  public UsageColumn(ProjectBrowser browser) {
    setName("Usage");
    setColumnClass(com.miretra.foundation.graph.Edge.class);
    setWidth(100);
    setMaxWidth(100);
    setEditable(false);

    usage = new NameLabelRenderer(browser);
    setRenderer(new DelegatingCellRenderer(usage));

  }

  private final NameLabelRenderer usage;

  /* overrides ColumnSpec */
  @Override
  public Object getValue(Object value) {
    return value;
  }

  /* overrides ColumnSpec */
  @Override
  public Comparable getSortKey(Object value) {
    com.miretra.foundation.graph.Edge de = null;

    if (value instanceof Edge) {
      de = ((Edge) value).getEdge();

    } else if (value instanceof com.miretra.foundation.graph.Edge) {
      de = (com.miretra.foundation.graph.Edge) value;

    }

    return de != null ? usage.nameOf(de) : super.getSortKey(value);
  }

}
