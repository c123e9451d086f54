/*
 * Collects, for one level tried, inferred nodes grouped by the ancestor view node they bubble up
 * to; applying the bucket turns each group into a subgroup of the container.
 */
package com.miretra.foundation.partition;

import com.miretra.foundation.hiView.HiViewNode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class LevelBucket {

  final Map groups;

  final AutoLevelPartitioner owner;

  LevelBucket(AutoLevelPartitioner owner, final int level) {
    this.owner = owner;
    this.groups = new HashMap();
  }


  void addMember(HiViewNode key, InferredNode member) {
    // Nodes sharing an ancestor share one group, created on its first member.
    LevelGroup group = (LevelGroup) groups.get(key);
    if (group == null) {
      group = new LevelGroup(this, key);
      groups.put(key, group);
    }
    group.members.add(member);
  }


  void applyToGroups(ContainerNode containerNode) {
    for (Iterator it = groups.values().iterator(); it.hasNext();) {
      LevelGroup group = (LevelGroup) it.next();
      group.partitionInto(containerNode);
    }
  }

}
