package com.miretra.foundation.views.structure;

import com.miretra.foundation.views.EntityItem;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class StructureBuilderBase implements GroupFactory {
  
  protected final StructureContext context;
  
  public StructureBuilderBase(StructureContext context) {
    // With a null context, DefaultStructureContext is used.
    this.context = context != null ? context : new DefaultStructureContext();
  }
  
  public abstract void build(ItemTree inTree, ItemTree outTree);
  
  public final StructureContext getContext() {
    return context;
  }

  /**
   * The input tree's parent name comes first. Next is the element path up to the last separator.
   * Last is the context's own rule. A null result means there is no group.
   */
  protected final String findGroupName(ItemTree inputTree, EntityItem n) {
    if (inputTree != null) {
      Item e = inputTree.findItem(n.getKey(), false);
      if (e != null) {
        return e.getParent().getFullName(true);
      }
    }
    
    // path of node
    com.miretra.foundation.xb.Element xNode = n.getElement();
    if(xNode != null) {
      String path = this.isQualified() ? xNode.getQualifiedPath() : xNode.getPath();
      int slash = path.lastIndexOf(context.getSeparator());
      // "a.b.C" gives "a.b". A path with no separator gives null.
      return slash == -1? null : path.substring(0, slash);
    }
    
    return context.getNodeGroupName(n);
  }

  protected boolean isQualified() {
    return true;
  }
  
  protected Item resolveGroup(Item root, String name, boolean expandable, GroupFactory groupingFactory, Object viewState) {
    return resolveGroupNode(root, name, expandable, groupingFactory, viewState, true);
  }
  
  /**
   * An existing node for an equal Group is reused. Otherwise a new one is created, and when
   * expandable is set its parent path is resolved recursively first.
   */
  protected Item resolveGroupNode(Item root, String name, boolean expandable, GroupFactory groupingFactory, Object viewState, boolean queryBuilding) {
    final ItemTree xTree = root.getTree();
    Item parent = root;
    
    // A null name means the entity stays directly under root.
    if (name == null)
      return parent;

    Group group = groupingFactory.createGroup(root, name); 
  
    // a top-level group is not built when the grouping mode is 1
    if(  queryBuilding 
      && group.getParentPath() == null
      && context.getGroupingMode(viewState) == 1)
      return root;

    // if a group node for this group exists, we're done
    GroupNode newParent = (GroupNode) xTree.findGroupNode(group);

    if (newParent == null) {
      newParent = createGroupNode(group);

      // nested groups go under the group node of their parent path
      Item siblingUp = expandable
        ? resolveGroupNode(root, group.getParentPath(), true, groupingFactory, viewState, queryBuilding)
        : root;

      siblingUp.addChild(newParent);
    }
    
    parent = newParent;

    return parent;
  }

  protected GroupNode createGroupNode(Group group) {
    return new GroupNode(group);
  }

  /**
   * This does nothing when the node is the group itself or is already a direct child of it.
   */
  protected final void moveUnder(Item node, Item group) {
    // nothing to do if the node is the group or is already under it
    if(node == group || node.getParent() == group)
      return;

    node.detach();
    group.addChild(node);
  }

  protected final GroupNode findSingleGroupChild(Item outputNode) {
    if (outputNode.getChildren().size() == 1) {
      Object child = outputNode.getChildren().get(0);
      if (child instanceof GroupNode)
        return ((GroupNode) child);
    }

    return null;
  }
  
  /**
   * Descends through the tree from the given start node and replaces all 
   * group nodes which have as their sole child another group node with a single 
   * group node representing both groups. The descendants of group nodes with only 
   * one group child and no others are recursively processed with this same algorithm.
   */
  protected final void groupDescendants(Item startNode) {
    // The children are copied, because regrouping detaches and moves children during the walk.
    Iterator childIt = new ArrayList(startNode.getChildren()).iterator();
    
    while (childIt.hasNext()) {
      Item child = (Item) childIt.next();
      
      // if it's a group node, and its single child is also a group node, replace this with the child
      if (child.isGroup())
        regroupNode(child);
      else
        groupDescendants(child);      
     
    }
  }
  
  /**
   * A group whose only child is a group is replaced by that child, with the parent's label as
   * prefix. This repeats down the chain, so a.b.c collapses into one node.
   */
  private void regroupNode(Item groupNode) {
    
    if (groupNode instanceof GroupNode) {
      GroupNode singleGroupChild = findSingleGroupChild(groupNode);

      if (singleGroupChild != null) {
        singleGroupChild.setPrefixFrom(groupNode);
        // move child node to take parents place in tree
        moveUnder(singleGroupChild, groupNode.getParent());
        // remove parent
        groupNode.detach();
        
        // now we have to do the same thing again with the new child node
        regroupNode(singleGroupChild);
        
        return;
      }
    }

    // if we drop down a level...
    groupDescendants(groupNode);
    
  }
  
}
