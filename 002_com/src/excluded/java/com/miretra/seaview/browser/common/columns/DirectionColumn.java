/*
 * A table column that shows one end of an edge-like row, picked by the direction byte, which also
 * sets the title: "From" for 0 and "To" for any other value. getValue takes that end from an
 * EdgeItem, an ItemArray or a graph Edge, and passes other objects to the base item column.
 */
package com.miretra.seaview.browser.common.columns;

import com.miretra.foundation.hinode.EdgeItem;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.seaview.browser.common.NodeRenderer;
import com.miretra.util.MultiKeySorter;
import com.miretra.util.graph.Endpoint;

public class DirectionColumn extends BaseItemColumn {

  public final byte direction;
  
  public DirectionColumn(NodeRenderer context, byte direction) {
    super(context);
    this.direction=direction;

    setTitle(direction==0?"From":"To");   
    setSorter(new MultiKeySorter(this));
    
  }

  public Object getValue(Object obj) {

    if (obj instanceof EdgeItem) {
      EdgeItem item=(EdgeItem)obj;
      // The direction byte is used directly as the end index, so the same value selects the end
      // for all three row kinds.
      return item.getNode(direction);
    }
    else if (obj instanceof ItemArray) {
      return ((ItemArray)obj).getItem(direction);
    }
    else if (obj instanceof com.miretra.foundation.graph.Edge) {
      com.miretra.foundation.graph.Edge edge=(com.miretra.foundation.graph.Edge)obj;
      Endpoint core=edge.getEndpoint(direction).node; 
      return (core instanceof HiNode)?(HiNode)core:core;
    }
    else
      return super.getValue(obj);
  }

  public Comparable sortValue(Object obj) {
    
    // Sorting uses the same string as the cell text, so rows order alphabetically by that text,
    // and ends with equal text tie.
    return String.valueOf(getValue(obj));
    
  }

  public String getText(Object obj) {
    return String.valueOf(getValue(obj));
  }

}
