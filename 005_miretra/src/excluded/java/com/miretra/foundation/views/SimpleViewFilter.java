package com.miretra.foundation.views;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Simple filter that acts on a set of item keys
 * which is included or excluded (on the basis of membership only).
 */
public class SimpleViewFilter extends HashSet implements FilterSpec {

  private final Set items;
  private final boolean inclusive;

  /**
   * Build a simple view filter for a given collection of nodes. If inclusive
   * then the nodes that are not in the collection will be excluded. If not
   * inclusive then the nodes in the collection will be excluded.
   * 
   * @param searchNodes
   *            a collection of nodes
   * @param includeNodes
   *            false to exclude listed instances, or, true to include listed
   *            instances
   */
  public SimpleViewFilter(Collection searchNodes, boolean includeNodes) {
    // Keys are stored rather than items, so the filter can be applied to a later view holding
    // different item instances.
    inclusive = includeNodes;

    // NOTE: store the keys, not the item instances
    Set k = new HashSet();
    Iterator i = searchNodes.iterator();
    while (i.hasNext())
      k.add(((Item)i.next()).getKey());
    
    // The key set is read-only; getItems hands out this same view.
    items = Collections.unmodifiableSet(k);
  }

  public boolean isInclusive() {
    return inclusive;
  }

  public Set getItems() {
    return items;
  }
  
  public String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append("SimpleViewFilter ");
    buf.append(inclusive ? "inclusive " : "exclusive ");
    buf.append(items.toString());
    return buf.toString();
  }

  /**
   * How the filtering happens. The actual filter parameters are defined in the
   * constructor.
   */
  public void apply(ItemTree view) {
    if (inclusive) {
      includeItems(view);
    } else {
      excludeItems(view);
    }
  }
  
  private void excludeItems(ItemTree view) {
    Iterator i = items.iterator();
    while (i.hasNext()) {
      Object nodeKey = i.next();
      // Keys with no item in this view are skipped.
      Item nd = view.getItem(nodeKey);
      if (nd != null)
        nd.exclude(); // simple exclude
    }
  }
  
  private void includeItems(ItemTree view) {
    Set dependents = new HashSet();
    Set viewNodes = new HashSet();
    Iterator i = items.iterator();
    while (i.hasNext()) {
      Object nodeKey = i.next();
      Item inc = view.getItem(nodeKey);
      // Walks from each listed item to the root, collecting siblings along the way.
      if (inc != null)
        collectDependents(inc, dependents, viewNodes); 
    }
    
    // now exclude the collected siblings that are not on the path to a listed item
    i = dependents.iterator();
    while (i.hasNext()) {
      Item dep = (Item)i.next(); 
      // A sibling of one path that is itself on another listed item's path stays included.
      if (!viewNodes.contains(dep))
        dep.exclude();
    }
  }
  
  private void collectDependents(Item start, Set dependents, Set ignore) {
    // The item is marked as being on a kept path before its siblings are examined, so it is never
    // collected as a dependent.
    ignore.add(start);
    
    // The recursion stops at the root, which has no parent.
    if (start.isRoot()) 
      return;
    
    // collect the siblings of the item
    ItemIterator siblings = start.getParent().children();
    while (siblings.hasNext()) {
      Item sibling = siblings.next();
      if (ignore.contains(sibling))
        continue;
      dependents.add(sibling);
    }

    // continue with the parent
    collectDependents(start.getParent(), dependents, ignore);
  }
  
}
