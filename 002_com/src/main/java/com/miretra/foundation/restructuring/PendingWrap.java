/*
 * Holds one wrap queued by a GroupWrapAction: the group name, the parent to wrap under, and the
 * nodes to wrap.
 */
package com.miretra.foundation.restructuring;

import com.miretra.foundation.hinode.HiNode;

import java.util.List;

class PendingWrap {

  public PendingWrap( GroupWrapAction owner, String name, HiNode target, List nodes ) {
    this.owner = owner;
    this.name = name;
    this.target = target;
    this.nodes = nodes;
  }

  /**
   * Not final, because GroupWrapAction.apply appends a _n suffix to keep the name unique.
   */
  String name;

  final HiNode target;
  final List nodes;

  final GroupWrapAction owner;

}
