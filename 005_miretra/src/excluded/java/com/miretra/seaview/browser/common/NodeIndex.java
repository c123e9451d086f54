package com.miretra.seaview.browser.common;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.NodePredicate;
import com.miretra.util.Sorter;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * An item backed tree
 */
public class NodeIndex {
  
  private final ItemTreeNode root;
  private final Map nodes = new HashMap();
  private final NodePredicate filter;
  
  public NodeIndex(Item root,Sorter sorter,NodePredicate filter) {
    // createNode is an overridable call made before filter is set, so overrides must not depend on
    // the filter.
    this.root = createNode(root);
    this.filter = filter;
    nodes.put(root,this.root);
    
    this.root.sorter = sorter;
  }
  
  /**
   * Override to create a specialized node
   * @param item
   * @return a new node
   */
  protected ItemTreeNode createNode(Item item) {
    return new ItemTreeNode(item);
  }
  
  /**
   * @param item
   * @return The node for <code>item</code> in this index, if it exists, or <code>null</code>
   */
  public final ItemTreeNode find(Item item) {
    return (ItemTreeNode) nodes.get(item);
  }
  
  /**
   * @param item
   * @return the resolved node for <code>item</code> in this index - the node may be
   * created on first call.
   * 
   * @see #find(Item)
   */
  public final ItemTreeNode ensureNode(Item item) {
      
      //look for the node
      ItemTreeNode node = find(item);
      
      //populate the path if this is not already defined
      if (node == null && item.isWithin(root.getItem())) {
        node = createNode(item);
        // Mapped before the parent is resolved; each recursive call then stops at an item that is
        // already indexed.
        nodes.put(item,node); //map the item to the node
        
        //add to its parent
        if (filter!=null && filter.accept(item))
          root.addChild(node);
        else
          ensureNode(item.getParent()).addChild(node);
       
      }
      
      return node;
  }

  final void forget(Item item) {
    nodes.remove(item);
  }
  
  /**
   * Removes a leaf node and drops it from this index.
   * 
   * @param node
   */
  public final void removeLeaf(ItemTreeNode node) {
    if (node.getParent() == null)
      throw new IllegalArgumentException("Can't remove root node!");
    
    if (node.getChildCount() != 0)
      throw new IllegalArgumentException("Sorry, currently only possible to remove lead nodes");

    node.getParentNode().removeChild(node);
    nodes.remove(node.getItem());
  }

  public final void detach(ItemTreeNode body) {
    if (body.getParentNode()==null)
      return;  //root node

    // Only the detached node leaves the map; its descendants stay mapped and find still returns
    // them.
    body.getParentNode().removeChild(body);
    nodes.remove(body.getItem());

  }
  
  public final void ensureAll(Collection items) {
    for (Item item : (Collection<Item>) items)
      ensureNode(item);
  }

  public final ItemTreeNode getRoot() {
    return root;
  }

}
