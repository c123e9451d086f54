/*
 * Member node for a method, identified by owner, name and MethodDescriptor. Its package-private
 * counters are filled from the cc, ccx and ni properties by NodeReader and written back by
 * NodeWriter.
 */
package com.miretra.lang.cli.xml;

import com.miretra.lang.cli.ClassName;
import com.miretra.lang.cli.MemberRef;
import com.miretra.lang.cli.MethodDescriptor;

public class MethodNode extends AbstractNode {

  int baseCount = 0;
  int extendedCount = 0;
  int nestingIndex = 0;
  /**
   * Defaults to 1, overriding the -1 of AbstractNode; label, unlike the base's empty string, stays
   * null until assigned.
   */
  int order = 1;

  int multiplier = 1;

  public MethodNode(ClassName owner, String methodName, MethodDescriptor signature) {
    super(new MemberRef(owner, methodName, signature));
  }

  public MethodNode(String item) {
    super(new MemberRef(item));
  }

  public MethodDescriptor getSignature() {
    return (MethodDescriptor) identity.getDescriptor();
  }

  public int getCount(boolean extended) {
    return extended ? extendedCount : baseCount;
  }

  public int getNestingIndex() {
    return nestingIndex;
  }

  @Override
  public int getOrder() {
    return order;
  }

  String label;

  @Override
  public String getLabel() {
    return label;
  }

}
