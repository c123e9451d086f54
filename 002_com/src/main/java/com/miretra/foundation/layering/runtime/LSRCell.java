package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.Override;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.TriMask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Runtime cell that holds its assigned items, a count covering it and its sub-cells, and its
 * aggregated dependencies.
 */
public class LSRCell extends LayeringCell implements DependencyProvider {
  private final Set items = new HashSet();

  /**
   * -1 means the index has not been read yet; reset sets it back to -1.
   */
  private int cachedCount = -1;

  private LSRCell pathCache[];
  private int state = 0;

  /**
   * Incremented/decremented as items are added to or removed from this
   * cell or its sub-cells.
   */
  private int propagationCount = 0;

  public LSRCell(LSRuntime g, LayerSlice ls) {
    super(g, ls);
  }

  /**
   * The first value read is kept until reset, so later index changes are not seen before then.
   */
  public int getIndex() {
    if (cachedCount == -1) {
      cachedCount = super.getIndex();
    }
    return cachedCount;
  }

  /**
   * The path starts with this cell and ends at the root, and it is cached until reset. Every
   * ancestor must be an LSRCell, or storing into the array fails.
   */
  public final LSRCell[] getPathToRoot() {
    if (pathCache == null) {
      LayeringCell c = this;
      List list = new ArrayList(1);
      list.add(c);
      while (c.getParentCell() != null) {
        list.add(c.getParentCell());
        c = c.getParentCell();
      }

      pathCache = new LSRCell[list.size()];
      list.toArray(pathCache);
    }
    return pathCache;
  }

  /**
   * Returns the nearest cell on the path, starting with this cell, whose ancestors are all
   * expanded. Returns null if there is none.
   */
  public final LSRCell getFirstMatchingAncestor() {
    LSRCell[] path = getPathToRoot();
    for (int i = 0; i < path.length; i++) {
      LSRCell cell = path[i];
      if (cell.hasAllAncestorsExpanded()) {
        return cell;
      }
    }
    return null;
  }

  public boolean isForced() {
    // Forced only when the TriMask state taken from getState() is 1.
    if (TriMask.getState(getState(), 2) == 1) {
      return true;
    }
    return false;
  }

  /**
   * Override states 1 and 3 both count as shown.
   */
  public boolean isShown(boolean lenient) {
    int state = TriMask.getState(getState(), 2);
    return state == 1 || state == 3;
  }

  /**
   * Sums the weighted violations of this cell's links and its sub-grid.
   */
  public final int countOutgoing() {
    int objCount = 0;
    for (Iterator iter = linkIterator(); iter.hasNext();) {
      AggregatedDependency dep = (AggregatedDependency) iter.next();
      objCount += dep.getWeightedViolations();
    }
    if (hasSubGrid()) {
      objCount += ((RuntimeLayerGroup) getSubGrid()).countWeightedViolations();
    }
    return objCount;
  }

  /**
   * True when this cell or its sub-grid has counted violations, or when any directive that is an
   * AggregatedDependency has violations.
   */
  public boolean hasDependencies() {
    if (hasCountedDependencies()) {
      return true;
    }
    for (int i = 0; i < directives.size(); i++) {
      Override o = directives.get(i);
      if (o instanceof AggregatedDependency && hasViolations((AggregatedDependency) o)) {
        return true;
      }
    }
    return false;
  }

  protected boolean hasCountedDependencies() {
    if (countIncoming() > 0) {
      return true;
    }
    return false;
  }

  protected boolean hasViolations(AggregatedDependency dep) {
    if (dep.getViolationCount() > 0) {
      return true;
    }
    return false;
  }

  /**
   * Sums the violation counts of this cell's links and its sub-grid.
   */
  public final int countIncoming() {
    int objCount = 0;
    for (Iterator iter = linkIterator(); iter.hasNext();) {
      AggregatedDependency dep = (AggregatedDependency) iter.next();
      objCount += dep.getViolationCount();
    }
    if (hasSubGrid()) {
      objCount += ((RuntimeLayerGroup) getSubGrid()).countViolations();
    }
    return objCount;
  }

  /**
   * @return A combined collection of the dependencies of this cell's
   *         links and of its sub-grid.
   */
  public List<LSRDependency> getDependencies() {
    List objList = new ArrayList();
    for (Iterator iter = linkIterator(); iter.hasNext();) {
      AggregatedDependency dep = (AggregatedDependency) iter.next();
      objList.addAll(dep.getDependencies());
    }
    if (hasSubGrid()) {
      objList.addAll(((RuntimeLayerGroup) getSubGrid()).getDependencies());
    }
    return objList;
  }

  /**
   * Removes all dependencies matching <code>source</code> from this cell
   * and its ancestors. Links that become redundant are removed.
   *
   * @param source the source associated with the dependency.
   */
  final void removeBySource(Object source) {
    // A redundant link leaves this cell's map and its target's incoming set together, keeping both
    // sides consistent.
    for (Iterator iter = links.values().iterator(); iter.hasNext();) {
      AggregatedDependency dep = (AggregatedDependency) iter.next();
      dep.removeBySource(source);
      if (dep.isRedundant2()) {
        iter.remove();
        dep.getTarget().getDirectives().remove(dep);
      }
    }

    LSRCell parent = (LSRCell) getParentCell();
    if (parent != null) {
      parent.removeBySource(source);
    }
  }

  /**
   * Removes all dependencies matching <code>source</code> and
   * <code>target</code> from this cell and its ancestors. Links that
   * become redundant are removed.
   *
   * @param source the source associated with the dependency.
   * @param target the target associated with the dependency.
   */
  final void removeMatching(Object source, Object target) {
    for (Iterator iter = links.values().iterator(); iter.hasNext();) {
      AggregatedDependency dep = (AggregatedDependency) iter.next();
      dep.removeMatching(source, target);
      if (dep.isRedundant2()) {
        iter.remove();
        dep.getTarget().getDirectives().remove(dep);
      }
    }

    LSRCell parent = (LSRCell) getParentCell();
    if (parent != null) {
      parent.removeMatching(source, target);
    }
  }

  /**
   * Sends the negative total up the parent chain. For example, clearing 3 items lowers this cell's
   * count and every ancestor's count by 3.
   */
  public final void clearAll() {
    int size = items.size();
    items.clear();
    updateCount(null, -size, true);
  }

  /**
   * Null items are ignored. A duplicate add leaves the set unchanged and only logs a warning, so
   * counts are never raised twice.
   */
  public final void addItem(Object item) {
    if (item == null) {
      return;
    }
    updateCount(item, 1, items.add(item));
  }

  /**
   * Removing an item that is not held logs a warning and leaves the counts unchanged.
   */
  final void removeItem(Object item) {
    updateCount(item, -1, items.remove(item));
  }

  protected boolean loadFilters() {
    return true;
  }

  /**
   * Applies delta to this cell and each ancestor. For example, adding one item to a cell two
   * levels deep raises three counts by 1. Nothing changes when loadFilters() returns false.
   */
  private void updateCount(Object item, int delta, boolean added) {
    if (added) {
      if (!loadFilters()) {
        return;
      }

      propagationCount += delta;
      if (getParentCell() != null) {
        ((LSRCell) getParentCell()).updateCount(item, delta, true);
      }
    }
    else {
      HeadwayLogger.info("[LSRCell] Warning: Possible state problem in LSRCell '" + getDisplayName() + "'");
    }
  }

  /**
   * Attaches a runtime key and the model object it stands for: both resolve to this cell.
   */
  public final void addEntry(Object key, Object model) {
    addItem(key);
    addItem(model);
  }

  /**
   * The dependency from this cell to the cell that holds the given key, or null if none.
   */
  public final AggregatedDependency getDependencyTo(Object key) {
    for (Iterator it = linkIterator(); it.hasNext(); ) {
      AggregatedDependency dep = (AggregatedDependency) it.next();
      if (dep.getTarget() instanceof LSRCell && ((LSRCell) dep.getTarget()).containsItem(key)) {
        return dep;
      }
    }
    return null;
  }

  public final boolean containsItem(Object o) {
    return items.contains(o);
  }

  public final Set getItems() {
    return Collections.unmodifiableSet(items);
  }

  /**
   * A cell is unused when neither it nor any of its sub-cells holds an item.
   */
  public final boolean isUnused() {
    if (propagationCount == 0) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Sets the state of this cell.
   */
  public void setState(int i) {
    state = i;
  }

  public int getState() {
    return state;
  }

  /**
   * Returns the cell to its initial state: caches, items, count, state, dependencies and
   * directives.
   */
  void reset() {
    cachedCount = -1;
    pathCache = null;
    items.clear();
    propagationCount = 0;
    state = 0;

    for (Iterator iter = links.values().iterator(); iter.hasNext();) {
      AggregatedDependency dep = (AggregatedDependency) iter.next();
      // Each link is emptied first and removed only once it is redundant, with its target's
      // incoming set updated alongside.
      dep.clearDependencies();
      if (dep.isRedundant2()) {
        iter.remove();
        dep.getTarget().getDirectives().remove(dep);
      }
    }

    directives.clear();

    if (hasSubGrid()) {
      ((RuntimeLayerGroup) getSubGrid()).invalidateSections();
    }
  }
}
