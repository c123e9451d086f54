package com.miretra.foundation.hiView.groups;

import com.miretra.foundation.hinode.HiNode;

import java.util.List;

/**
 * A row that stands for several nodes at once (for example the items of one notable); selecting
 * it selects all of its nodes. The list is stored as given rather than copied.
 */
public class NodeGroup {

  public final String name;
  public final List<HiNode> nodes;

  public NodeGroup(String name, List<HiNode> nodes) {
    this.name = name;
    this.nodes = nodes;
  }

  @Override
  public String toString() {
    return name;
  }
}
