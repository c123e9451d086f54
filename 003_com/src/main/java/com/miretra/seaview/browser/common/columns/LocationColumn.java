/*
 * Finds, for an edge row, the deepest hierarchy node that both ends share, and shows and sorts it
 * by its path text. getValue gets the two ends through endOf, then walks their paths from the view
 * side by side.
 */
package com.miretra.seaview.browser.common.columns;

import com.miretra.foundation.OriginResolver;
import com.miretra.foundation.hinode.EdgeItem;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.common.NodeTextRenderer;
import com.miretra.widgets.FormattedTableCellRenderer;
import com.miretra.widgets.table.ColumnSpec;

/**
 * Shows where an edge row lies in the hierarchy: the deepest node that contains both of its
 * ends, by its full path.
 */
public class LocationColumn extends ColumnSpec {

  private final NodeTextRenderer renderer;

  public LocationColumn(BrowserController controller) {
    renderer = new NodeTextRenderer(controller, true, false);

    setTitle("Location");
    setPreferredWidth(200);
    setCellRenderer(new FormattedTableCellRenderer(renderer));
  }

  @Override
  public Object getValue(Object obj) {
    HiNode from = endOf(obj, (byte) 0);
    HiNode to = endOf(obj, (byte) 1);
    // Ends that lack a view or lie in different views share no path, so the cell stays empty.
    if (from == null || to == null || from.getView() == null || from.getView() != to.getView())
      return null;

    HiNode[] a = from.getPathFromView();
    HiNode[] b = to.getPathFromView();
    HiNode location = null;
    // The loop stops at the first index where the paths differ: paths [p, q, r] and [p, q, s] give
    // q, while paths that differ at index 0 leave location null.
    for (int i = 0; i < a.length && i < b.length && a[i] == b[i]; i++)
      location = a[i];
    return location;
  }

  private static HiNode endOf(Object obj, byte end) {
    if (obj instanceof EdgeItem)
      return ((EdgeItem) obj).getNode(end);
    // A graph edge's end goes through OriginResolver.findOrigin to reach a HiNode; a null result
    // empties the cell.
    if (obj instanceof com.miretra.foundation.graph.Edge)
      return OriginResolver.findOrigin(((com.miretra.foundation.graph.Edge) obj).getNodeAt(end));
    return null;
  }

  @Override
  public String getText(Object obj) {
    return renderer.textOf(getValue(obj));
  }

  @Override
  public Comparable extractKey(Object obj) {
    return getText(obj);
  }

}
