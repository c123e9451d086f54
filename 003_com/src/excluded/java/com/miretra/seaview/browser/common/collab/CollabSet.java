package com.miretra.seaview.browser.common.collab;

import java.util.Collections;
import java.util.Set;

/**
 * Represents a particular type of item with which an element interacts
 */

public class CollabSet {

  /**
   * These indexes also position sets in CollabResult and index NAMES, so they must stay 0 to 5 in
   * this order.
   */
  public static final int SUPPLIERS = 0;
  public static final int SUPPLIERS_CLOSURE = 1;
  public static final int CONSUMERS = 2;
  public static final int CONSUMERS_CLOSURE = 3;
  public static final int INTERSECTION = 4;
  public static final int INTERSECTION_CLOSURE = 5;

  private static final String[] NAMES = {
      "suppliers", "suppliers closure", "consumers", "consumers closure", "intersection of suppliers/consumers",
      "intersection of suppliers/consumers closure" };

  private final CollabResult owner;
  private final int type;
  private final Set items;
  private final int itemCount;

  CollabSet(CollabResult owner, int type, Set items) {

    this.owner = owner;
    this.type = type;

    // The wrapper is a read-only view, so itemCount is a count taken at construction.
    this.items = Collections.unmodifiableSet(items);
    this.itemCount = items.size();
  }

  public CollabResult getOwner() {
    return owner;
  }

  public int getType() {
    return type;
  }

  /**
   * Returns the unmodifiable Set of graph nodes in this set
   * 
   * @return the unmodifiable Set of graph nodes in this set
   */
  public Set getItems() {
    return items;
  }

  /** the number of items in the set */
  public int getItemCount() {
    return itemCount;
  }

  /**
   * returns the intersection that this CollabSet participate in
   */
  public CollabSet getIntersection() {

    // The direct sets share one intersection and the closure sets share the other; intersection
    // sets return null.
    if (type == CONSUMERS || type == SUPPLIERS)
      return owner.getSet(INTERSECTION);

    if (type == CONSUMERS_CLOSURE || type == SUPPLIERS_CLOSURE)
      return owner.getSet(INTERSECTION_CLOSURE);

    return null;
  }

  /**
   * Returns the non-closure set for this. In other words if this is consumers
   * then this is returned. If this is SUPPLIERS_CLOSURE then
   * SUPPLIERS are returned.
   */
  public CollabSet getNonClosureSet() {

    if (type == CollabSet.CONSUMERS || type == CollabSet.SUPPLIERS) {
      return this;
    } else if (type == CollabSet.CONSUMERS_CLOSURE) {
      return owner.getSet(CollabSet.CONSUMERS);
    } else if (type == SUPPLIERS_CLOSURE) {
      return owner.getSet(CollabSet.SUPPLIERS);
    }

    return null;
  }

  /**
   * A human-readable label for this type
   */
  public String getName() {
    return NAMES[type];
  }

  @Override
  public String toString() {
    StringBuffer msg = new StringBuffer();
    msg.append("[CollabSet - ");
    msg.append(getName());
    msg.append("]");

    return msg.toString();
  }

  public boolean isIntersection() {
    return type == INTERSECTION_CLOSURE || type == INTERSECTION;
  }

  public boolean isSupplier() {
    return type == SUPPLIERS_CLOSURE || type == SUPPLIERS;
  }

  public boolean isConsumer() {
    return type == CONSUMERS_CLOSURE || type == CONSUMERS;
  }

  public boolean isClosure() {
    return type == CONSUMERS_CLOSURE || type == SUPPLIERS_CLOSURE || type == INTERSECTION_CLOSURE;
  }

  public boolean isDirect() {
    return type == CONSUMERS || type == SUPPLIERS || type == INTERSECTION;
  }

  /**
   * Subtracts half the overlap with the other direction, using integer division. For example, 10
   * items with an intersection of 4 gives 8, and with an intersection of 3 gives 9.
   */
  public int getUniqueCount() {
    // Intersections have no intersection of their own, so they are returned whole.
    if (isIntersection())
      return getItemCount();
    return getItemCount() - ((getIntersection().getItemCount()) / 2);
  }

  public double getItemRatio() {
    // The share is taken of all nodes in the slicer's graph, e.g. 25 of 200 gives 0.125. An empty
    // graph gives 0 instead of dividing by zero.
    double fscale = getOwner().getSlicer().getNodeCount();
    return fscale == 0 ? 0 : getItemCount() / fscale;
  }

  public double getUniqueRatio() {
    double fscale = getOwner().getSlicer().getNodeCount();
    return fscale == 0 ? 0 : getUniqueCount() / fscale;
  }

}
