package com.miretra.foundation.structure;

import com.miretra.foundation.filter.GraphBackedNode;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.NodeIterator;
import com.miretra.foundation.filter.TerminalVertex;

/**
 * A node in a structure (as opposed to a graph) which has a PathKey. The
 * PathKey indicates that this is an entity that is located at the path
 * described.
 * <p>
 * If an EntityNode is the only child of an entity parent then that parent can
 * be merged with it. The StructureBuilder takes care of this.
 */
public class EntityNode extends TerminalVertex {

  /**
   * Shared with StructureViewFilters, whose level scopes match entity nodes at this level.
   */
  public static final int ENTITY_LEVEL = 10;

  protected final PathKey key;

  //set by StructureBuilder
  private String prefix = null;

  private boolean forced = false;

  public EntityNode(PathKey key) {
    this.key = key;
  }

  @Override
  protected String describeConflict(HierarchyNode node) {
    // A null result allows the move; only graph-backed nodes are refused.
    if (node instanceof GraphBackedNode)
      return "You cannot move a folder to an entity node.";
    else
      return null;
  }

  @Override
  public final Object getUserObject() {
    return key;
  }

  public final PathKey getKey() {
    return key;
  }

  public final void markForced() {
    forced = true;
  }

  @Override
  protected boolean isDisplayable() {
    // Nodes marked by MetaPackageBuilder show regardless of the rules below.
    if (forced)
      return true;

    if (super.isDisplayable()) {

      // a package directly inside a meta-package is hidden
      if (!allowsEntities() && isContainer() && getParent2() instanceof EntityNode) {

        EntityNode parentEnt = (EntityNode) getParent2();
        if (parentEnt.allowsEntities() && !parentEnt.isContainer())
          return false;

      }
      return true;

    } else {
      return false;
    }

  }

  @Override
  public String getShortLabel(boolean full) {
    return key.getPath();
  }

  @Override
  public String getDefaultLabel(boolean full) {
    return prefix == null ? key.getSimpleName() : prefix + key.getSimpleName();
  }

  @Override
  public String pathRelativeTo(HierarchyNode base, boolean full) {
    String path = super.pathRelativeTo(base, full);
    // An empty relative path means this node is the base itself, so the separator and label are
    // returned instead.
    if (path != null && path.length() == 0)
      return key.separator + getLabel(full);
    else
      return path;
  }

  @Override
  public final boolean canHaveChildren() {
    return true;
  }

  @Override
  public final int getKind() {
    return ENTITY_LEVEL;
  }

  @Override
  public final String getTypeName() {
    return key.getKind();
  }

  @Override
  public final int getType() {
    // container should be greater
    int typeOf = getKind();
    if (isContainer()) {
      // Containers get one more than plain entities, so the two sort apart by type.
      typeOf++;
    }
    return typeOf;
  }

  final void setPrefix(HierarchyNode removedNode) {
    // For a removed parent labelled "a" and separator '.', the prefix is "a.".
    prefix = removedNode.getLabel(false) + key.separator;
  }

  public final boolean isContainer() {
    return key.isContainer();
  }

  public final boolean allowsEntities() {
    return key.allowsEntities();
  }

  public final boolean hasNonEntityChild() {
    if (isContainer()) {
      NodeIterator it = childIterator();
      while (it.hasNext()) {
        if (it.next() instanceof GraphBackedNode)
          return true;
      }
    }
    return false;
  }

  public final boolean hasEntityChild() {
    if (allowsEntities()) {
      NodeIterator it = childIterator();
      while (it.hasNext()) {
        if (it.next() instanceof EntityNode)
          return true;
      }
    }
    return false;

  }

}
