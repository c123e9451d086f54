package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hiView.HiViewNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * A bag of utilities to do with restructuring hiView, as used by Partitioners and Descriptors.
 *
 */
public class HierarchyUtils {


  /**
   * Anything that is not a HiViewNode must be a Node whose item is a HiViewNode. Otherwise the
   * cast throws.
   */
  public static HiViewNode toView(Object N) {
    return N instanceof HiViewNode ? (HiViewNode) N : (HiViewNode) ((Node) N).item;
  }


  /**
   * Moves the nodes in N into 'splitP' and all other children of 'p' (apart from 'splitP' and 'restP')
   * into 'restP', then flushes the child graphs of all three.
   */
  public static void splitInto(ContainerNode p, Collection N, ContainerNode splitP, ContainerNode restP) {

    // The listed nodes are moved first, so they are no longer children of p when the remaining
    // children are gathered below.
    for (Iterator iter = N.iterator(); iter.hasNext();) {
      Object o = iter.next();

      HiViewNode node = HierarchyUtils.toView(o);

      node.detachFromParent();
      splitP.addChild(node);
    }

    // The children are copied first because detaching changes p's child list during iteration.
    for (Iterator iter = new ArrayList(p.getChildSnapshot()).iterator(); iter.hasNext();) {
      HiViewNode node = (HiViewNode) iter.next();

      // splitP and restP are children of p themselves and must not be moved into restP.
      if (node != splitP && node != restP) {
        node.detachFromParent();
        restP.addChild(node);
      }
    }

    // Child graphs are flushed only after all moves, so each reflects the final membership.
    p.flushChildGraph();
    splitP.flushChildGraph();
    restP.flushChildGraph();
  }


  /**
   * Moves the children of 'subP' up into its parent and flushes both child graphs.
   * If 'removeFromHierarchy' is true, 'subP' is then detached from its parent.
   */
  public static void unfold(ContainerNode subP, boolean removeFromHierarchy) {
    HiViewNode parent = subP.getParent2();

    // The parent must be a ContainerNode to be flushed, so a node directly under the root cannot
    // be unfolded.
    if (!(parent instanceof ContainerNode)) {
      throw new IllegalStateException("Can't unfold the hgroot!");
    }

    // push all this sucker's children onto the parent
    for (Iterator iter = new ArrayList(subP.getChildSnapshot()).iterator(); iter.hasNext();) {
      // Iterates over a copy because each detach removes the node from subP's children.
      HiViewNode node = (HiViewNode) iter.next();
      node.detachFromParent();

      parent.addChild(node);
    }

    subP.flushChildGraph();
    ((ContainerNode) parent).flushChildGraph();

    // When false, subP stays in the hierarchy as an empty group.
    if (removeFromHierarchy)
      subP.detachFromParent();
  }


}
