package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hinode.HiNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class ViewUtils {

  /**
   * Converts a graph node to a HiNode
   */
  public static HiNode toNode(Object node) {

    // Accepts either a HiNode or a graph Node keyed by a HiNode. Anything else fails with
    // ClassCastException.
    if (node instanceof HiNode) {
      return (HiNode) node;
    } else {
      // otherwise a graph node whose item is the HiNode
      return (HiNode) ((Node) node).item;
    }
  }

  /**
   * Moves the given nodes into memberGroup and every other child of parent into restGroup.
   */
  public static void regroup(ViewGroup parent, Collection members, ViewGroup memberGroup, ViewGroup restGroup) {

    for (Iterator it = members.iterator(); it.hasNext();) {

      HiNode member = toNode(it.next());
      member.detachFromView();
      memberGroup.addChild(member);
    }
    // reparent everything that is in parent, but neither memberGroup nor restGroup
    for (Iterator it = new ArrayList(parent.getChildNodes()).iterator(); it.hasNext();) {
      HiNode child = (HiNode) it.next();
      // memberGroup and restGroup may themselves be children of parent; they stay where they are.
      if (child != memberGroup && child != restGroup) {
        child.detachFromView();
        restGroup.addChild(child);
      }
    }

    // All three graphs are flushed. This throws once the view is frozen, so regroup works only
    // during partitioning.
    parent.flushChildGraph();
    memberGroup.flushChildGraph();
    restGroup.flushChildGraph();
  }

  /**
   * Moves the children of a group into its parent group, optionally detaching the group
   */
  public static void unfold(ViewGroup group, boolean detach) {

    HiNode parent = group.getParent2();
    // A group whose parent is not a ViewGroup, such as the root group, cannot be unfolded.
    if (parent instanceof ViewGroup) {
      // The list is copied for the same reason as in regroup.
      for (Iterator it = new ArrayList(group.getChildNodes()).iterator(); it.hasNext();) {
        HiNode node = (HiNode) it.next();
        node.detachFromView();
        parent.addChild(node);
      }
    } else {
      throw new IllegalStateException("Can't unfold the hgroot!");
    }

    group.flushChildGraph();
    ((ViewGroup) parent).flushChildGraph();

    // When detach is false, the emptied group stays in its parent.
    if (detach) group.detachFromView();
  }
}
