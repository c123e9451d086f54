package com.miretra.seaview.browser;

import java.util.Collection;

import com.miretra.foundation.hinode.HiNode;

/**
 * Raw Collection of records that also exposes a root node.
 */
public interface ViewRecordList extends Collection {

  /**
   * Retrieves the root node of the records kept in this collection.
   * 
   * @return the root node
   */
  public HiNode getRoot();

  @Override
  public boolean isEmpty();

}
