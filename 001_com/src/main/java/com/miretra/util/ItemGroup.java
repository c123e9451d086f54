/*
 * Holds the items that share one key in ItemGroups, and orders groups by their "key (count)" text.
 */
package com.miretra.util;

import java.text.NumberFormat;
import java.util.ArrayList;

public class ItemGroup extends ArrayList implements Comparable {

  final ItemGroups owner;

  ItemGroup(ItemGroups owner) {
    this.owner = owner;
  }

  /**
   * An empty group throws IndexOutOfBoundsException here; ItemGroups always adds an item right
   * after creating a group.
   */
  public Item first() {
    return (Item) get(0);
  }

  public String getKey() {
    Item first = first();
    return first != null ? first.getKey() : "undefined";
  }

  public String getLabel() {
    Item first = first();
    return first != null ? first.getLabel() : "undefined";
  }

  @Override
  public int compareTo(Object obj) {
    // Compares the toString text, so "a (10)" sorts before "b (2)"; a null argument ranks this
    // group higher.
    return obj == null ? 1 : this.toString().compareTo(obj.toString());
  }

  @Override
  public String toString() {
    return getKey() + " (" + NumberFormat.getIntegerInstance().format(size()) + ")";
  }

  public int count() {
    return size();
  }

  public Item itemAt(int ix) {
    return (Item) get(ix);
  }
}
