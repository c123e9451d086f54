/*
 * Aggregated edge of a container's child graph that chains the RelationSpec edges it stands for.
 * Its flagged mark and partition state build up as children are added. resetState rebuilds the
 * state from the current children, and computeDepth folds each child through
 * EdgeFlags.computeFlags into this edge's own flags. Attributes live in a map that is created on
 * the first put.
 */
package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hiView.ChainedEdge;
import com.miretra.foundation.hinode.EdgeFlags;

import java.util.HashMap;
import java.util.Map;

public class RelationSpecs extends ChainedEdge implements PartitionMember {

  private final PartitionFlags state;

  private boolean flagged;

  // optimization: do not allocate a hash map unless we have an attribute
  private Map attributes = null;

  public RelationSpecs(Node from, Node to) {
    super(from, to);

    state = new PartitionFlags();
  }

  @Override
  protected void addChild(Edge child, boolean positive) {
    // The child is recorded by super first; the flagged mark and the state only accumulate here
    // and are never cleared.
    super.addChild(child, positive);

    RelationSpec spec = (RelationSpec) child;
    if (spec.isFlagged())
      flagged = true;

    state.merge(spec.getState());
  }

  public InferredNode getVertex(byte end) {
    return (InferredNode) super.getNodeAt(end);
  }

  public int getCount() {
    return children.size();
  }

  public RelationSpec getEdge(int index) {
    return (RelationSpec) children.get(index);
  }

  public boolean isFlagged() {
    return flagged;
  }

  public int getDepth() {
    return EdgeFlags.classifyLower(this);
  }

  @Override
  public PartitionFlags getState() {
    return state;
  }

  void resetState() {
    state.reset();

    for (int i = 0; i < getCount(); i++) {
      RelationSpec spec = getEdge(i);
      state.merge(spec.getState());
    }
  }

  void computeDepth() {
    boolean onlyOneChildren = (children.size() == 1);
    // flags starts at 0 and is passed through each call, so the result depends on every child in
    // list order, with the same single-child value for all.
    int flags = 0;
    for (int i = 0; i < children.size(); i++) {
      RelationSpec child = (RelationSpec) children.get(i);
      flags = EdgeFlags.computeFlags(child, flags, onlyOneChildren);
    }
    super.setFlags(flags);
  }

  public void putAttribute(Object key, Object value) {
    if (attributes == null)
      attributes = new HashMap(1);
    attributes.put(key, value);
  }

  public Object getAttribute(Object key) {
    // Null both when no attribute has been stored yet and when the key is absent.
    return attributes == null ? null : attributes.get(key);
  }

}
