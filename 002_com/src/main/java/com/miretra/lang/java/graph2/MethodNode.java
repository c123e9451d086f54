/*
 * A method node carrying metrics that NodeReader fills from the cc, ccx and ni attributes and
 * NodeWriter saves under the same names.
 */
package com.miretra.lang.java.graph2;

import com.miretra.lang.java.ClassKey;
import com.miretra.lang.java.MemberRef;
import com.miretra.lang.java.MethodDescriptor;

/**
 * Method nodes represent method members.
 * @see ClassNode2
 * 
 */
public class MethodNode extends MemberNode {


  /**
   *  Constructor     
   */
  public MethodNode(ClassKey owner, String name, MethodDescriptor desc) {
    super(new MemberRef(owner, name, desc));
  }

  /**
   * Returns type info for this method's descriptor.
   */
  public MethodDescriptor getDescriptor() {
    return (MethodDescriptor)member.getType();
  }


  public int getComplexity(boolean extended) {
    // When extended is true, the ccx value is returned instead of cc.
    return extended ? extendedComplexity : complexity;
  }

  public int getNestingIndex() {
    return nestingIndex;
  }

  /**
   * These stay zero until a reader sets them.
   */
  int complexity = 0;
  int extendedComplexity = 0;
  int nestingIndex = 0;
}
