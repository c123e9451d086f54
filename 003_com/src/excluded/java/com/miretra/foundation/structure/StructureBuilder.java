package com.miretra.foundation.structure;

import com.miretra.foundation.filter.GraphBackedNode;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.model.NameInfo;

import java.util.ArrayList;

/**
 * Creates a configuration of EntityNode elements over the nodes of a view,
 * which makes it easy to carry out operations on them, such as re-parenting.
 * <p>
 * Labels are built from path names. When a node is being placed, first the
 * parent recorded for it in the filter is used, then the node's name info, and
 * otherwise the resolver translates the node into a path.
 */
public abstract class StructureBuilder implements KeyFactory {

  protected final PathResolver resolver;

  public StructureBuilder(PathResolver resolver) {
    // A null resolver is replaced by one that splits on '.'.
    this.resolver = resolver != null ? resolver : new DefaultPathResolver();
  }

  /**
   * Apply this structure to the objects in the view.
   * 
   * @param filter
   *          the Graph used to look up the existing parent of each node; this
   *          can be null
   * @param view
   *          the Graph whose root children are arranged
   */
  public abstract void buildStructure(Graph filter, Graph view);

  public final PathResolver getResolver() {
    return resolver;
  }

  protected final String resolveName(Graph filter, GraphBackedNode node) {
    if (filter != null) {
      // A node found in the filter keeps the path of its parent there, taking priority over name
      // info.
      HierarchyNode node0 = filter.findNode(node.getUserObject(), false);
      if (node0 != null) {
        return node0.getParent2().getPathString(true);
      }
    }

    // use the name info of the node if it has one
    NameInfo nameInfo = node.getNameInfo();
    if (nameInfo != null) {
      String fullName = useFullNames() ? nameInfo.getFullName() : nameInfo.getName();
      // For "a.b.C" this gives "a.b"; a name without a separator gives null, leaving the node
      // unplaced.
      int index = fullName.lastIndexOf(resolver.getSeparator());
      return index == -1 ? null : fullName.substring(0, index);
    }

    return resolver.nameOf(node);
  }

  protected boolean useFullNames() {
    return true;
  }

  protected HierarchyNode findOrCreateNode(HierarchyNode parent,
      String simpleName, boolean ancestor, KeyFactory factory) {
    HierarchyNode actualParent = parent;

    Graph tree = actualParent.getTree();

    if (simpleName != null) {

      PathKey key = factory.createKey(parent, simpleName);
      // Keys compare by parent node, path and flags, so an equal key finds the node made before.
      HierarchyNode node = (EntityNode) tree.findNode(key);
      if (node == null) {
        node = createEntity(key);
        HierarchyNode nodeParent = parent;
        if (ancestor) {
          //maintain package hierarchy
          String parentName = key.getParentPath();
          // Recursion walks up by getParentPath until it is null, which returns the given parent
          // itself.
          nodeParent = findOrCreateNode(parent, parentName, true, factory);
        }
        nodeParent.addChild(node);
      }

      actualParent = node;

    }
    return actualParent;
  }

  protected EntityNode createEntity(PathKey key) {
    return new EntityNode(key);
  }

  protected final void reparent(HierarchyNode node, HierarchyNode parent) {
    // Skipping an unchanged parent avoids detaching and re-adding a node in place.
    if (node.getParent2() != parent) {
      node.detach();
      parent.addChild(node);
    }
  }

  /**
   * Get the only child of this node if it is an entity.
   */
  protected final EntityNode getSoleEntity(HierarchyNode packageNode) {
    if (packageNode.getChildren().size() == 1) {
      Object sole = packageNode.getChildren().get(0);
      if (sole instanceof EntityNode) {
        return (EntityNode) sole;
      }
    }
    return null;
  }

  protected final void processChildren(HierarchyNode base) {
    // Copied because processNode detaches and reparents children while this loop runs.
    for (HierarchyNode child : new ArrayList<HierarchyNode>(
        base.getChildren())) {

      if (!(child instanceof GraphBackedNode)) {
        processNode(child);
      }

    }
  }

  /**
   * If an entity contains only one child entity then prefix the child's label
   * with the parent's, move the child into the place of the parent and process
   * it in turn.
   */
  private void processNode(HierarchyNode parentNode) {

    if (parentNode instanceof EntityNode) {
      EntityNode sole = getSoleEntity(parentNode);

      if (sole != null) {

        // give a prefix to label
        sole.setPrefix(parentNode);

        // replace the parent with it
        reparent(sole, parentNode.getParent2());
        // The parent is detached only after its sole child has been moved out of it.
        parentNode.detach();

        // process child, as this node can have children too
        processNode(sole);
        return;
      }
    }

    // otherwise process the children
    processChildren(parentNode);
  }

}
