/*
 * Gives the node that corresponds to this factory in a given hierarchy model.
 */
package com.miretra.foundation.hinode;

public interface NodeViewFactory {

  public HiNode getNodeFor(HierarchyModel v);

}
