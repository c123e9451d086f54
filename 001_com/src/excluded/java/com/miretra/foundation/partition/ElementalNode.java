package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.util.keys.Keyed;

import java.util.HashMap;
import java.util.Map;

/**
 * A node of the elemental graph. HGGraph.applyPartition expects the RelationSpec to a target node
 * stored here as an attribute keyed by that target node.
 */
public class ElementalNode extends Node implements Partitionable {

  private final PartitionFlags state;

  // optimization: do not allocate a hash map unless we have an attribute
  private Map attributes = null;

  ElementalNode(Graph owner, Keyed item) {
    super(owner, item);

    state = new PartitionFlags();
  }

  @Override
  public PartitionFlags getState() {
    return state;
  }

  public void putAttribute(Object key, Object value) {
    // The map is created with capacity 1 on the first put only.
    if (attributes == null)
      attributes = new HashMap(1);
    attributes.put(key, value);
  }

  public Object getAttribute(Object key) {
    // Returns null when no attribute was ever stored.
    return attributes == null ? null : attributes.get(key);
  }

  /**
   * This call always returns HiViewNode unless on of the following conditions are met:
   *  <br>1) The underlying item is not a HiViewNode and <code>exceptionOnFailure</code> is set to false 
   *  --> then the returned value is null
   *  <br>2) The underlying item is not a HiViewNode and <code>exceptionOnFailure</code> is set to true 
   *  --> then the exception is thrown.
   * 
   * @param exceptionOnFailure
   * @return
   */
  public HiViewNode getHiSource2(boolean exceptionOnFailure) {
    if (item instanceof HiViewNode)
      return (HiViewNode) item;
    else if (exceptionOnFailure)
      throw new IllegalStateException(
          "ElementalNode::getHiSource() failed becaused the elemental node does not wrap a hinode");
    else
      return null;
  }

  public void setIndex(HGView ordering, int index) {
    // Each ordering keeps its own index, using the HGView as the attribute key.
    putAttribute(ordering, new Integer(index));
  }

  public int getIndex(HGView ordering) {
    Integer out = (Integer) getAttribute(ordering);
    // -1 means no index is recorded for this ordering.
    return out != null ? out.intValue() : -1;
  }
}
