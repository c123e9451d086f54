/*
 * The base for method and field nodes. Each is keyed by its MemberRef, so the graph finds a member
 * node by that reference, and the owner class comes from the reference. flags2 holds bit flags
 * that NodeReader reads from the annotations attribute.
 */
package com.miretra.lang.java.graph2;

import com.miretra.foundation.xb.XBaseElement;
import com.miretra.lang.java.ClassKey;
import com.miretra.lang.java.MemberRef;

/**
 * Nodes representing members.
 *
 * 
 */
public abstract class MemberNode extends XBaseElement implements BindingNode {

  public final MemberRef member;

  int flags2 = 0;

  /**
   * Constructor
   */
  public MemberNode(MemberRef member) {
    this.member = member;
  }

  @Override
  public final boolean isTransient() {
    // The mask 2 marks a transient node. For example, flags2 = 3 makes both isTransient and
    // hasFlag2(1) true.
    return hasFlag2(2);
  }

  @Override
  public final boolean hasFlag2(int flag) {
    return (flags2 & flag) != 0;
  }

  @Override
  public final Object getKey() {
    return member;
  }

  /**
   * Gets the member reference
   */
  public final MemberRef getMember() {
    return member;
  }

  @Override
  public final ClassKey getOwnerClass() {
    return member.getOwner();
  }

  @Override
  public final String toString() {
    return member.toString();
  }

  @Override
  public final XBaseElement getSelf() {
    return this;
  }

}
