/*
 * Tree node that wraps a HiNode and records whether the owner's current relations touch it. Each
 * node registers itself in the owner's nodes map when built. Children are built on demand through
 * createChild, which sets their inclusion against the owner's hi-view.
 * CompositionTree.markVisibleNodes also writes the included flag, and isExpanded reports it.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.Relationship;
import com.miretra.seaview.browser.common.FilteredHierarchyNode;
import com.miretra.seaview.browser.common.edgetrees.RelationNode;

import java.util.Iterator;

class CompositionTreeNode extends FilteredHierarchyNode implements
    RelationNode {

  /**
   * Starts true; whatever value it holds is reported as the expanded state.
   */
  boolean included = true;

  final CompositionTree owner;

  public CompositionTreeNode(CompositionTree container, CompositionTreeNode parent, HiNode node) {

    super(parent, node);

    owner = container;

    container.nodes.put(node, this);

  }

  @Override
  protected boolean isIncluded(HiNode hiNode) {

    // No hierarchy node is filtered out, so every child is shown.
    return true;

  }

  @Override
  protected FilteredHierarchyNode createChild(FilteredHierarchyNode parent,
      HiNode node) {

    CompositionTreeNode child = new CompositionTreeNode(owner, (CompositionTreeNode) parent, node);
    child.updateInclusion(owner.getHiView());

    return child;

  }

  /**
   * @return True if this node is included by the current relations.
   */
  @Override
  public boolean isExpanded() {

    return included;

  }

  private void updateInclusion(Relationship relations) {
    
    if (relations != null) {
      
      // Included when any related node on this tree's side is this node or lies beneath it; for
      // example, a relation on a method includes its class and package nodes.
      included = false;
      
      for (Iterator iter = relations.getSides(owner.getSide()).iterator(); iter.hasNext();) {
        
        HiNode node = (HiNode) iter.next();
        
        if (node.hasAncestorOrSelf(getNode())) {
          
          included = true;
          
          break;
          
        }
        
      }
      
    } else {
      
      included = true;
      
    }
      
      
    // Children are rechecked recursively against the same relations.
    for (Iterator it = children.iterator(); it.hasNext();) {
      
      Object obj = it.next();
      
      if (obj instanceof CompositionTreeNode) {
        
        CompositionTreeNode pn = (CompositionTreeNode) obj;
        
        pn.updateInclusion(relations);
        
      }
      
    }
    
  }  
  
}
