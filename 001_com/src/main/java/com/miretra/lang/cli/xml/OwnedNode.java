package com.miretra.lang.cli.xml;

import com.miretra.foundation.xb.XBaseElement;
import com.miretra.lang.cli.ClassName;

/**
 * Implemented by nodes that model a CLI entity with an owning class.
 */
public interface OwnedNode {
  /**
   * Reference to the owning entity.
   *
   * @return the owner
   */
  public ClassName getOwner();

  /**
   * The graph item that this owned entity is stored as.
   */
  public XBaseElement getNode();
}
