package com.miretra.seaview.browser.common.columns;

import com.miretra.foundation.OriginResolver;
import com.miretra.foundation.hinode.EdgeItem;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.ModelProvider;
import com.miretra.foundation.hinode.NodeFilter2;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.widgets.table.ColumnSpec;

/**
 * Shows the name of the kind of dependency that an edge row stands for (its usage), as the
 * filter of the edge's hierarchy labels it.
 */
public class NameColumn extends ColumnSpec {

  private final BrowserController controller;

  public NameColumn(BrowserController controller) {
    this.controller = controller;

    setTitle("Usage");
    setColumnClass(String.class);
    setPreferredWidth(100);
  }

  @Override
  public Object getValue(Object obj) {
    com.miretra.foundation.graph.Edge edge = CountColumn.edgeOf(obj);
    if (edge == null)
      return null;
    NodeFilter2 filter = filterFor(obj);
    return filter == null ? null : filter.getEdgeLabel(edge);
  }

  /**
   * The filter of the hierarchy that holds the row's ends; the language pack's default view's
   * filter when neither end resolves to a hierarchy node.
   */
  private NodeFilter2 filterFor(Object obj) {
    for (byte end = 0; end < 2; end++) {
      HiNode node = null;
      if (obj instanceof EdgeItem)
        node = ((EdgeItem) obj).getNode(end);
      else if (obj instanceof com.miretra.foundation.graph.Edge)
        node = OriginResolver.findOrigin(((com.miretra.foundation.graph.Edge) obj).getNodeAt(end));
      if (node != null && node.getView() != null && node.getView().provider != null)
        return node.getView().provider.getFilter();
    }
    ModelProvider view = controller.getSettings().getLanguagePack().getDefaultView();
    return view == null ? null : view.getFilter();
  }

}
