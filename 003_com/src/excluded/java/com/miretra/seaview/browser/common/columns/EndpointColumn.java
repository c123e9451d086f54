/*
 * Defines an item column that shows one end of an edge, picked by the end index fixed at
 * construction. getValue maps each edge form to the element at that end. Sorting and display text
 * both use the string form of that value, so rows sort by label text.
 */
package com.miretra.seaview.browser.common.columns;

import com.miretra.core.ColumnComparator;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.Edge;
import com.miretra.seaview.browser.common.ElementLabelRenderer;

/**
 * Column spec for endpoints of an edge.
 * 
 */
public class EndpointColumn extends ItemColumn {

  public final byte end;

  public EndpointColumn(ElementLabelRenderer options, final byte end) {
    super(options);
    this.end = end;
    // An end other than 0, such as 1, is titled "To".
    setName(end == 0 ? "From" : "To");

    setSorter(new ColumnComparator(this));
  }

  @Override
  public Object getValue(Object o) {
    if (o instanceof Edge) {
      Edge e = (Edge) o;
      return e.endAt(end);

    } else if (o instanceof EdgeEnds) {
      return ((EdgeEnds) o).endAt(end);

    } else if (o instanceof com.miretra.foundation.graph.Edge) {
      com.miretra.core.model.Element v = ((com.miretra.foundation.graph.Edge) o).endpoint(end).element;
      if (v instanceof HierarchyNode)
        return (HierarchyNode) v;
      else
        return v;

    } else {
      // Other rows, such as a NoneOption or a plain node, get the inherited item-column value.
      return super.getValue(o);
    }
  }

  @Override
  public Comparable getSortKey(Object o) {
    return String.valueOf(getValue(o));
  }

  @Override
  public String getText(Object o) {
    return String.valueOf(getValue(o));
  }

}
