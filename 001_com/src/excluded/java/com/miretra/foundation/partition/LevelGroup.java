/*
 * Turns one group of inferred nodes into a labelled subgroup of a container: each member's view
 * node is moved under the new subgroup, and each member entity is relabelled relative to the
 * group's ancestor view.
 */
package com.miretra.foundation.partition;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.logging.HeadwayLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class LevelGroup {

  final HiViewNode view;
  final List members;

  final LevelBucket owner;

  LevelGroup(final LevelBucket owner, final HiViewNode view) {
    this.owner = owner;
    members = new ArrayList();
    this.view = view;
  }


  void partitionInto(ContainerNode root) {

    // An empty group adds no subgroup, but the container's child graph is still flushed below.
    if (members.size() > 0) {

      final ContainerNode group = root.addSubgroup(owner.owner);
      // The subgroup label is the ancestor's name relative to the partitioner's root.
      group.setLabel(view.getRelativeName(owner.owner.root, false));

      for (Iterator iter = members.iterator(); iter.hasNext();) {
        InferredNode member = (InferredNode) iter.next();
        HiViewNode hvn = (HiViewNode) member.getHGNode();
        hvn.detachFromParent();
        group.addChild(hvn);


        // A failure while relabelling one member is only logged, so the remaining members are
        // still moved and relabelled.
        try {
          final HGEntityNode en = member.getHGNode().asEntity();
          en.setLabel(en.getEntity().getHiViewNode(true).getRelativeName(view, false));
        } catch (Exception noWorriesMate) {
          HeadwayLogger.info("Problem getting custom name in AutoLevelPartitioner");
        }
      }
    }

    root.flushChildGraph();
  }

}
