package com.miretra.foundation.ranking;

import com.miretra.foundation.hinode.HiNode;

import java.util.List;

public class TangleGroup {
  
  /**
   * The root node of the group.
   */
  public final HiNode root;
  
  /**
   * The members of the group.
   */
  public final List<HiNode> tangleMembers;
  
  /**
   * The dependents of the group.
   */
  public final List<HiNode> dependents;

  /**
   * The lists are stored as given and not copied, so later changes by the caller show through.
   */
  public TangleGroup(HiNode root, List<HiNode> tangleMembers, List<HiNode> dependents) {
    this.root          = root;
    this.tangleMembers = tangleMembers;
    this.dependents    = dependents;    
  }
  
  /**
   * Property method.
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    // The root must be non-null or this throws NullPointerException.
    return root.toString();
  }

}
