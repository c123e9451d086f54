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
   * Moves the given nodes into lens and every other child of inside into basic.
   */
  public static void regroup(ViewGroup inside, Collection out, ViewGroup lens, ViewGroup basic) {

    for (Iterator it = out.iterator(); it.hasNext();) {

      HiNode in = toNode(it.next());
      in.detachFromView();
      lens.addChild(in);
    }
    // reparent everything that is in inside, but neither lens nor basic
    for (Iterator kk = new ArrayList(inside.getChildNodes()).iterator(); kk.hasNext();) {
      HiNode zone = (HiNode) kk.next();
      // lens and basic may themselves be children of inside; they stay where they are.
      if (zone != lens && zone != basic) {
        zone.detachFromView();
        basic.addChild(zone);
      }
    }

    // All three graphs are flushed. This throws once the view is frozen, so regroup works only
    // during partitioning.
    inside.flushChildGraph();
    lens.flushChildGraph();
    basic.flushChildGraph();
  }

  /**
   * Moves the children of a group into its parent group, optionally detaching the group
   */
  public static void unfold(ViewGroup group, boolean use) {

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

    // When use is false, the emptied group stays in its parent.
    if (use) group.detachFromView();
  }
}
