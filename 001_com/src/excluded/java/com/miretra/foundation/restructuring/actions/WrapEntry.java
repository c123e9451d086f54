/*
 * Holds one pending wrap for GroupWrap; name stays mutable because doApply renames it to avoid
 * clashes.
 */
package com.miretra.foundation.restructuring.actions;

import com.miretra.foundation.hiView.HiViewNode;

import java.util.List;

class WrapEntry {
  String name;
  final HiViewNode node;
  final List children;
  final GroupWrap owner;

  public WrapEntry(GroupWrap owner, String name, HiViewNode node, List children) {
    this.owner = owner;
    this.name = name;
    this.node = node;
    this.children = children;
  }

}
