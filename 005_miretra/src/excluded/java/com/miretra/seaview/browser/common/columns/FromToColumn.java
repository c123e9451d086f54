/*
 * Column that shows the item at one end of an edge, chosen by the direction byte, and sorts and
 * describes rows by that end's string form. Edge, EdgeEnds and GraphEdge rows are each asked for
 * their end, and any other row falls through to ItemColumn, which shows the item itself.
 */
package com.miretra.seaview.browser.common.columns;

import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.views.Edge;
import com.miretra.foundation.views.Item;
import com.miretra.seaview.browser.common.ElementRenderer;
import com.miretra.util.ColumnTextComparator;
import com.miretra.util.keys.Keyed;

/**
 * Shows the item at one end (0 = from, otherwise to) of an edge.
 */
public class FromToColumn extends ItemColumn {

  public final byte direction;

  public FromToColumn(ElementRenderer context, byte direction) {
    super(context);
    this.direction = direction;
    setHeader(direction == 0 ? "From" : "To");
    setSorter(new ColumnTextComparator(this));
  }

  public Object valueOf(Object obj) {
    return (obj instanceof Edge) ? ((Edge) obj).getEnd(direction) :

        (obj instanceof EdgeEnds) ? ((EdgeEnds) obj).endAt(direction) :

            (obj instanceof GraphEdge) ? getItemFromKeyed(((GraphEdge) obj).getEnd(direction).key) : super.valueOf(obj);
  }

  private Object getItemFromKeyed(Keyed k) {
    if (k instanceof Item) {
      return (Item) k;
    } else {
      return k;
    }
  }

  /**
   * Converting to text lets ends of differing types be compared; a missing end becomes the string
   * "null".
   */
  public Comparable sortKey(Object obj) {
    return String.valueOf(valueOf(obj));
  }

  public String describe(Object value) {
    return String.valueOf(valueOf(value));
  }

}
