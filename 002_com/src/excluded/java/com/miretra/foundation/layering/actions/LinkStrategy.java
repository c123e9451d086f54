package com.miretra.foundation.layering.actions;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.Row;

/**
 * Strategy encapsulating the way that the cell under consideration is linked to an existing cell, in different ways.
 * 
 *
 */
abstract class LinkStrategy {

  final LinkOp owner;

  LinkStrategy(LinkOp owner) {
    this.owner = owner;
  }

  /**
   * link checks this again itself, so callers need not call it first.
   */
  abstract boolean canLink();

  /**
   * Returns the row now holding the source, or null when nothing was moved.
   */
  abstract Row link();

  abstract Diagram getLinkTarget();


  /**
   * Returns the cell to be refreshed after the link, or null if the
   * operation has not been flagged as moved.
   */
  LayeringCell getLinkSource() {
    if (owner.moved) {
      return owner.source;
    }
    return null;
  }
}
