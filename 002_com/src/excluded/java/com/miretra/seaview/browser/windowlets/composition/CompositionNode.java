/*
 * Tree node over one hierarchy node that registers itself in the owning tree's node map and tracks
 * whether it is visible under the tree's current relationship. Child nodes built by createChild
 * compute that flag from the tree's relationship right away, so nodes created after a relationship
 * change still match it.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.Relationship;
import com.miretra.seaview.browser.common.HiNodeTreeNode;
import com.miretra.seaview.browser.common.selector.FilterableNode;

import java.util.Iterator;

class CompositionNode extends HiNodeTreeNode implements FilterableNode {

  public CompositionNode(CompositionTree ct, CompositionNode parent, HiNode n) {
    super(parent, n);
    owner = ct;
    ct.nodeMap.put(n, this);

  }

  @Override
  protected boolean isIncluded(HiNode n) {
    // Every hierarchy child gets a tree node; what is shown is decided by the included flag
    // instead.
    return true;
  }

  @Override
  protected HiNodeTreeNode createChild(HiNodeTreeNode parent, HiNode n) {
    CompositionNode node = new CompositionNode(owner, (CompositionNode) parent, n);
    node.updateIncluded(owner.getRelationship());
    return node;
  }

  /**
   * With no relationship every node is included; otherwise a node is included only if some end on
   * the tree's side lies within it, and the same check then runs down through the node's existing
   * children.
   */
  private void updateIncluded(Relationship r) {
    if (r != null) {
      included = false;
      for (Iterator i = r.getSides(owner.getSide()).iterator(); i.hasNext();) {
        HiNode nClient = (HiNode) i.next();
        if (nClient.isWithin(getNode())) {
          included = true;
          break;
        }
      }
    } else
      included = true;

    for (Object child : childNodes) {
      if (child instanceof CompositionNode) {
        CompositionNode cnChild = (CompositionNode) child;
        cnChild.updateIncluded(r);
      }
    }
  }

  /**
   * If sides are to be filtered, only show nodes that have been explicitly shown.
   */
  @Override
  public boolean isVisible() {
    return included;
  }

  final CompositionTree owner;

  boolean included = true;
}
