/*
 * Node of an inferred child graph whose key must be a ViewNode. It forwards flag and label lookups
 * to that view node and carries an optional property map that is created on first put.
 */
package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.util.keys.Keyed;

import java.util.HashMap;
import java.util.Map;

public class InferredNode extends Node implements ViewElement {

  public InferredNode(Graph graph, Keyed key) {
    super(graph, key);
    if (!(key instanceof ViewNode)) {
      throw new IllegalStateException("KeyHolder to an InferredNode must be a HGNode");
    }
  }

  public ViewNode getViewNode() {
    return (ViewNode) item;
  }


  private Map properties = null;

  /**
   * Attach any kind of object to this node.
   */
  public void putProperty(Object key, Object value) {
    if (properties == null) {
      properties = new HashMap(1);
    }
    if (properties.put(key, value) != null) {

    }
  }

  public Object getProperty(Object key) {
    return properties == null ? null : properties.get(key);
  }


  // ViewElement
  @Override
  public BitState getInfo() {
    return getViewNode().getInfo();
  }

  public String getLabel() {
    // Only an entity node with a label set yields a label. A group, whose getEntity returns null,
    // or an entity without a label gives null.
    EntityNode node = getViewNode().getEntity();
    if (node != null && node.getLabel() != null) {
      return node.getLabel();
    }
    return null;
  }
}
