/*
 * Base for method and field nodes, each identified by a MemberRef that serves as its graph key,
 * its string form and the source of its owning class. getOrder and getLabel give defaults of -1
 * and an empty string, which MethodNode overrides.
 */
package com.miretra.lang.cli.xml;

import com.miretra.foundation.xb.XBaseElement;
import com.miretra.lang.cli.ClassName;
import com.miretra.lang.cli.MemberRef;

/**
 * Common base for member nodes.
 */
public abstract class AbstractNode extends XBaseElement
    implements OwnedNode {
  public final MemberRef identity;

  public AbstractNode(MemberRef identity) {
    this.identity = identity;
  }

  @Override
  public final Object getKey() {
    return identity;
  }

  public final MemberRef getIdentity() {
    return identity;
  }

  @Override
  public final ClassName getOwner() {
    return identity.getOwner();
  }

  @Override
  public final String toString() {
    return identity.toString();
  }

  @Override
  public final XBaseElement getNode() {
    return this;
  }

  public int getOrder() {
    return -1;
  }

  public String getLabel() {
    return "";
  }
}
