/*
 * Holds a fixed array of nodes that getItem indexes by a byte position, such as DirectionColumn's
 * direction.
 */
package com.miretra.seaview.browser.common.columns;

import com.miretra.foundation.hinode.HiNode;

/**
 * An array filled with items.
 */

public class ItemArray {

  private HiNode[] items;

  public ItemArray(HiNode[] items) {
    this.items = items;
  }
  
  public HiNode getItem(byte pos) {
    return items[pos];
  }
  
}
