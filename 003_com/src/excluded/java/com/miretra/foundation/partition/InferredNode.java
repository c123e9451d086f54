/*
 * A graph node keyed by a hierarchy node (HGNode) that carries optional attributes. It reports
 * itself as inferred when its key is a PartitionNode, and it takes its flags and label from that
 * key.
 */
package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.util.key.KeyHolder;

import java.util.HashMap;
import java.util.Map;

public class InferredNode extends Node implements AttributeHolder {

  private Map attributes = null;

  public InferredNode(Graph g, KeyHolder key) {
    super(g, key);

    // The check runs after the superclass constructor, so a wrong key type fails only once the
    // node is already built.
    if (!(key instanceof HGNode))
      throw new IllegalStateException("KeyHolder to an InferredNode must be a HGNode");
  }

  public boolean isInferred() {
    return key instanceof PartitionNode;
  }

  public HGNode getHGNode() {
    return (HGNode) key;
  }


  // Attributes

  public void putAttribute(Object key, Object value) {
    // The map is created lazily with capacity 1, and getAttribute returns null until a value is
    // stored.
    if (attributes == null)
      attributes = new HashMap(1);

    attributes.put(key, value);
  }

  public Object getAttribute(Object key) {
    return (attributes == null) ? null : attributes.get(key);
  }


  public Flags getFlags() {
    return getHGNode().getFlags();
  }

  public String getNodeLabel() {
    // asEntityNode may yield null for non-entity keys, and in that case the label is null.
    EntityNode entityNode = getHGNode().asEntityNode();
    return (entityNode == null || entityNode.getLabel() == null) ? null : entityNode.getLabel();
  }

}
