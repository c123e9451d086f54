/*
 * Wraps a graph node as a tree node whose label is the graph node's text. It splits that text at
 * the builder's one-character separator into a last segment, the name, and everything before it,
 * the parent path.
 */
package com.miretra.foundation.scope;

import com.miretra.foundation.hinode.ModelNode;
import com.miretra.foundation.graph.Node;

class HiDicerNode extends ModelNode {
  
  final HiDicerViewBuilder builder;

  HiDicerNode(HiDicerViewBuilder builder, Node node) {
    super(node);
    this.builder = builder;
  }

  @Override
  public String getPathName(boolean full) {
    return getLabel(full);
  }

  @Override
  public String getLabel( boolean full) {
    return getGraphNode().toString();
  }

  @Override
  public String computeName(boolean full) {
    String txt = getLabel(false);    
    int pos = txt.lastIndexOf(builder.separator());    
    
    // Label "a.b.C" with separator '.' gives "C"; a label with no separator is returned whole.
    String simple = pos==-1 ? txt : txt.substring(pos+1);

    return simple;
  }

  public String getParentPath() {
    String txt = getLabel(false);    
    int pos = txt.lastIndexOf(builder.separator());    
    
    // For "a.b.C" this returns "a.b"; for "C", null, which marks a top-level node.
    return pos==-1 ? null : txt.substring(0, pos);
  }

  @Override
  public String getTypeName() {
    return builder.dicer.getName();
  }
  
  @Override
  public int getIndex() {
    return 27;
  }

  @Override
  public boolean canHaveChildren() {
    return builder.entityMode;
  }

}
