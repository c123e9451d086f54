package com.miretra.seaview.browser.common.collab;

import java.util.Collections;
import java.util.Set;

/**
 * A bundle representing the suppliers and consumers of items as computed by the {@link CollabAnalysis}.
 * 
 *
 */
public class CollabSet {

  private static final String[] NAMES = { "suppliers", "suppliers closure", "consumers", "consumers closure",
      "intersection of suppliers/consumers", "intersection of suppliers/consumers closure" };

  private final CollabResult result;

  private final int index;

  private final Set set;

  /**
   * The number of items in the set, computed once on construction.
   */
  private final int size;

  CollabSet(CollabResult result, int index, Set set) {
    this.result = result;
    this.index = index;
    this.set = Collections.unmodifiableSet(set);
    this.size = set.size();
  }

  public CollabResult getResult() {
    return result;
  }

  /**
   * @return The number of items in the set.
   */
  public int getSize() {
    return size;
  }

  /**
   * @return The corresponding intersection set. Null if not applicable.
   */
  public CollabSet getOpposite() {
    // Suppliers and consumers at the direct level share intersection 4, the closures share 5.
    if (index == 2 || index == 0)
      return result.getSet(4);
    else if (index == 3 || index == 1)
      return result.getSet(5);
    else
      return null;

  }

  public String getName() {
    return NAMES[index];
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("[CollabSet - ").append(getName()).append("]");
    return sb.toString();
  }
  
  public boolean isIntersection() {
    if (index == 5 || index == 4)
      return true;
    else
      return false;
  }
  
  public boolean isSuppliers(){
    if (index == 0 || index == 1)
      return true;
    else
      return false;
  }
  
  public boolean isDirect(){
    if (index ==  2 || index == 0 || index == 4)
      return true;
    else
      return false;
  }
  
  public  int getSpan() {
    // Removes half of the intersection so that items counted as both supplier and consumer are
    // shared between the two bars; for example 10 suppliers with an intersection of 4 gives a span
    // of 8.
    return isIntersection() ? getSize() : getSize() - (getOpposite().getSize() / 2);
  }
  
  public double getSizeFraction() {
    double all = getResult().getAnalysis().getSize();
    // A graph with no nodes gives 0 instead of dividing by zero.
    return all == 0 ? 0 : getSize() / all;
  }
  
  public double getSpanFraction() {
    double all = getResult().getAnalysis().getSize();
    return all == 0 ? 0 : getSpan() / all;
  }
}
