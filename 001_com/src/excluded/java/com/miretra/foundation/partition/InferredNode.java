package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Graph;

import java.util.HashMap;
import java.util.Map;

public class InferredNode extends com.miretra.foundation.graph.Node implements PartitionMember {

  private Map attrs = null;


  /**
   * The key holder is checked after the super call. getHGNode's cast to ElementRef depends on this
   * check.
   */
  public InferredNode(Graph from, com.miretra.util.keys.KeyHolder KeyHolder) {
    super(from, KeyHolder);

    // check that cast will work
    if (!(KeyHolder instanceof ElementRef)) {
      throw new IllegalStateException("KeyHolder to an InferredNode must be a HGNode");
    }
  }


  public ElementRef getHGNode() {
    return (ElementRef) item;
  }


  // ----------o INFO ATTRIBUTES o------------------------

  /**
   * Attach an object as an attribute for this node.
   */
  public void putAttribute(Object key, Object val) {
    // The map is created lazily, so nodes without attributes hold no map.
    if (attrs == null) attrs = new HashMap(1);

    // A second put under the same key replaces the earlier value.
    if (attrs.put(key, val) != null) {
      // was another value
    }
  }


  /**
   * Retrieve the object stored under 'key', null if none
   */
  public Object getAttribute(Object key) {
    return attrs == null ? null : attrs.get(key);
  }


  // ----------o PARTITION MEMBER o----------------------

  @Override
  public PartitionFlags getState() {
    return getHGNode().getState();
  }


  public String getCustomName() {
    // Returns null when the node is not an entity or has no active hierarchy.
    HGEntityNode entity = getHGNode().asEntity();
    return entity == null || entity.getActiveHierarchy() == null ? null : entity.getActiveHierarchy();
  }

}
