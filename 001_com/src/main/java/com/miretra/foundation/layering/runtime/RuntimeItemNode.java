package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.hinode.HiNode;

/**
 * The node a LayeredHierarchyView builds for a runtime cell. It can take the kind, index and key
 * of the matching node of the real view, so it looks like, and is keyed like, its counterpart.
 */
public class RuntimeItemNode extends CellMetaNode {

  /**
   * Null until setStyle is called; the default kind is used until then.
   */
  private String kind = null;

  /**
   * -1 until setStyle is called; the cell meta node's index is used until then.
   */
  private int index = -1;

  /**
   * Null until setKey is called; the cell meta node's key is used until then.
   */
  private Object key = null;

  public RuntimeItemNode(RuntimeNode node) {
    super(node);
  }

  /**
   * Takes the kind and index of another node.
   */
  public void setStyle(String kind, int index) {
    this.kind = kind;
    this.index = index;
  }

  /**
   * The kind a runtime node has before a style is set.
   */
  public String getDefaultKind() {
    return super.getTypeName();
  }

  @Override
  public String getTypeName() {
    // A null kind passed to setStyle also falls back to the default kind.
    return kind != null ? kind : getDefaultKind();
  }

  @Override
  public int getIndex() {
    // -1 is the unset marker, so a style set with index -1 keeps the meta node's index.
    return index != -1 ? index : super.getIndex();
  }

  @Override
  public void setKey(Object key) {
    // A null key undoes an earlier setKey; getKey then gives the meta node's key again.
    this.key = key;
  }

  @Override
  public Object getKey() {
    return key != null ? key : super.getKey();
  }

  /**
   * The node of the real view that the cell's pattern stands for, or null when the cell has no
   * pattern or the pattern no node.
   */
  public HiNode getRealNode() {
    return getCell().getPattern() != null ? getCell().getPattern().getModel() : null;
  }
}
