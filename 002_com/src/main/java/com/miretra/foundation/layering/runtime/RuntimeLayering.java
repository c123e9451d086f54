package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.layering.Filter;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.Row;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RuntimeLayering extends com.miretra.foundation.layering.Diagram implements DependencyProvider {

  /**
   * Maps a runtime key to its cell, or to sentinel when a lookup found nothing, so failed lookups
   * are not repeated.
   */
  protected final HashMap<Object, Object> cache = new HashMap<>();
  /**
   * Built lazily from the top-level cells keyed by pattern text; resetCaches sets it to null to
   * force a rebuild. A later cell with the same pattern text replaces an earlier one.
   */
  protected Map<String, LSRCell> nameIndex = null;
  /**
   * Maps each top cell to its proxy so repeated edges between the same cells reuse one proxy pair.
   */
  protected Map<LSRCell, LSRCell> pairCache = new HashMap<>();

  protected Map getNameIndex() {
    if (nameIndex == null) {
      nameIndex = new HashMap<>();
      List cells = getCells();
      for (int i = 0; i < cells.size(); i++) {
        LSRCell cell = (LSRCell) cells.get(i);
        if (cell.getPattern() != null) {
          nameIndex.put(cell.getPattern().toString(), cell);
        }
      }
    }
    return nameIndex;
  }

  protected RuntimeLayering(LSRuntime model) {
    super(model);
  }

  public final LayerSlice getSection(int i) {
    return (LayerSlice) super.getRow(i);
  }

  /**
   * @return total number of violations for all sections.
   */
  public final int countViolations() {
    int result = 0;
    // Sums over rows; an empty layering yields 0.
    for (int i = 0; i < rows.size(); i++) {
      result += getSection(i).violationCount();
    }
    return result;
  }

  /**
   * @return the list of dependencies of all sections.
   */
  @Override
  public List<LSRDependency> getDependencies() {
    List dependencies = new ArrayList<>();
    for (int i = 0; i < rows.size(); i++) {
      dependencies.addAll(getSection(i).getDependencies());
    }
    return dependencies;
  }

  /**
   * Total number of weighted violations for all sections.
   */
  public final int countWeightedViolations() {
    int result = 0;
    for (int i = 0; i < rows.size(); i++) {
      result += getSection(i).weightedViolationCount();
    }
    return result;
  }

  public final void attach(Object rpm, Object rm) {
    LSRCell node = findNode(rpm);
    // Frozen cells keep their entries; a key with no cell is ignored.
    if (node != null && !node.isRoot()) {
      node.addEntry(rpm, rm);
    }
  }

  public final void reattach(Object rpm, boolean dependencies) {
    LSRCell node = findNode(rpm);
    if (node != null && !node.isRoot()) {
      node.removeItem(rpm);
      if (dependencies == true) {
        node.getDependencyTo(rpm);
      }
    }
  }

  public final AggregatedDependency addDependency(LSRDependency td) {
    AggregatedDependency link = null;
    LSRCell source = findNode(td.getSource());
    // A dependency is dropped, and null returned, when either end has no cell, is frozen, or both
    // ends are the same cell.
    if (source != null && !source.isRoot()) {
      LSRCell target = findNode(td.getTarget());
      if (target != null && target != source && !target.isRoot()) {
        // In strict mode cells that overlap in either direction are never linked.
        if (!isStrict2()
            || ((!source.overlapsWith(target) && !target.overlapsWith(source)))) {
          link = resolveEdge(source.getPathToRoot(), target.getPathToRoot());
          if (link != null)
            link.add(td);
        }
      }
    }
    return link;
  }

  protected boolean isStrict2() {
    return true;
  }
  
  /**
   * Resolves the dependency between the outermost cells of the two ancestor
   * paths, reusing an existing one or creating a new one as needed.
   * 
   * @param from
   *            is a list of ancestor cells for the from cell.
   * @param to
   *            is a list of ancestor cells for the to cell.
   */
  private AggregatedDependency resolveEdge(LSRCell[] from, LSRCell[] to) {
    // Filled by findViolation with the positions in from and to where the paths meet in one grid;
    // -1 means no such position.
    int[] indeces = new int[] { -1, -1 };
    boolean ok;

    LSRCell top1 = pairCache.get(from[0]);
    if (top1 == null) {
      top1 = from[0].getFirstMatchingAncestor();
      pairCache.put(from[0],top1);
    }
    LSRCell top2 = pairCache.get(to[0]);
    if (top2 == null) {
      top2 = to[0].getFirstMatchingAncestor();
      pairCache.put(to[0],top2);
    }

    // True means the pair sits in an allowed row order; indices set with false mark a violation.
    ok = findViolation(from, to, indeces, top1, top2);

    // Allowed order: an existing violating edge between the outermost cells is reused, otherwise a
    // violating edge replaces it, else an allowed one is made.
    if (ok && indeces[0] > -1 && indeces[1] > -1) {

      AggregatedDependency aggregateDependency = null;
      
      if(isStrict2()) 
        aggregateDependency = findWeightedEdge(from,to);
        
      if (aggregateDependency != null && !aggregateDependency.isAllowed()) {
        if (aggregateDependency.source == from[0] && aggregateDependency.target == to[0]) {
          return aggregateDependency;  
        }
        return createEdge(false, from[0], to[0], top1, top2);
      }
      else {
        return createEdge(true, from[0], to[0], top1, top2);
      }
    }

    // Disallowed order: only an existing allowed edge between the outermost cells is kept;
    // otherwise a violating edge is created.
    if (indeces[0] > -1 && indeces[1] > -1) {
      AggregatedDependency aggregateDependency = null;
      
      if(isStrict2()) 
        aggregateDependency = findWeightedEdge(from,to);
        
      if (aggregateDependency != null && aggregateDependency.isAllowed() == true) {
        if (aggregateDependency.source == from[0] && aggregateDependency.target == to[0]) {
          return aggregateDependency;
        }
        return createEdge(true, from[0], to[0], top1, top2);
      }
      else {
        return createEdge(false, from[0], to[0], top1, top2);
      }
    }
    return null;
  }

  private boolean findViolation(LSRCell[] from, LSRCell[] to, int indeces[], LSRCell top1, LSRCell top2) {
    if (top1 == null || top2 == null) {
      return false;
    }

    // The parent checks set both indices to 0 and return false, which makes resolveEdge treat the
    // pair as a violation.
    if (top2.isPrivate()) {
      /*
       * A terminal target must share its parent cell with the source, or its
       * parent cell must overlap the source.
       */

      if (top2.getParentCell() != null
          && top2.getParentCell() != top1.getParentCell()
          && !top2.getParentCell().overlapsWith(top1)) {
        indeces[0] = 0;
        indeces[1] = 0;
        return false;
      }
    }
    else {
      /*
       * Same check one level higher when the target's parent cell is terminal.
       */
      if (top2.getParentCell() != null
          && top2.getParentCell().isPrivate() == true
          && top2.getParentCell().getParentCell() != null
          && top2.getParentCell().getParentCell() != top1.getParentCell()
          && !top2.getParentCell().getParentCell().overlapsWith(top1)) {
        indeces[0] = 0;
        indeces[1] = 0;
        return false;
      }
    }

    for (int i1 = 0; i1 < from.length; i1++) {
      for (int i2 = 0; i2 < to.length; i2++) {
        // Reaching a shared ancestor stops scanning that target path for this source level.
        if (from[i1] == to[i2])
          break;
        
        if (from[i1].getRow().getGrid() == to[i2].getRow().getGrid()) {
          // Strict mode allows only a dependency to the row directly below; non-strict allows any
          // lower row. Example: rows 2 to 3 pass in both, 2 to 4 only in non-strict.
          if ((strict && from[i1].getRow().getIndex() == to[i2].getRow().getIndex() - 1)
              || (!strict && from[i1].getRow().getIndex() < to[i2].getRow().getIndex())) {
            indeces[0] = i1;
            indeces[1] = i2;
            return true;
          }
          else {
            indeces[0] = i1;
            indeces[1] = i2;
            return false;
          }
        } else {
          continue;
        }
      }
    }
    return false;
  }

  /**
   * Finds an existing non-synthetic dependency between cells of the two paths
   * whose ends have all their ancestors expanded.
   */
  private AggregatedDependency findWeightedEdge(LSRCell[] from, LSRCell[] to) {

    AggregatedDependency candidate = null;

    for (int i1 = 0; i1 < from.length; i1++) {
      for (int i2 = 0; i2 < to.length; i2++) {
        if (from[i1] == to[i2]) {
          break;
        }

        // Checks every pair of path cells, so an edge between any ancestors counts, not only the
        // outermost cells.
        candidate = (AggregatedDependency) from[i1].getLink(to[i2]);
        if (candidate == null) {
          continue;
        }

        if (candidate.isSynthetic()) {
          continue;
        }

        if (!candidate.source.hasAllAncestorsExpanded() || !candidate.target.hasAllAncestorsExpanded()) {
          continue;
        }

        return candidate;
      }
    }

    return null;
  }

  /**
   * Returns the dependency between the two top cells, constructing it if it's
   * not already there.
   * 
   * @param allowed
   *            is the validity of the link.
   * @param start
   *            is the beginning of the link.
   * @param end
   *            is the end of the link.
   */
  private AggregatedDependency createEdge(boolean allowed, LSRCell start, LSRCell end, LSRCell top1, LSRCell top2) {
    AggregatedDependency dependency;

    // When the model disallows synthetic links, no allowed edge is created and null is returned.
    if (allowed && !getModel().isValid()) {
      return null;
    }

    if (canLink(top1, top2)) {
      dependency = (AggregatedDependency) top1.getLink(top2);
      if (allowed) {
        // Allowed case: an allowed or synthetic edge is reused, a violating real one yields null,
        // and a missing one is created as synthetic.
        if (dependency instanceof SyntheticDependency) {
          return dependency;
        }

        if (dependency instanceof AggregatedDependency
            && dependency.isAllowed()) {
          return dependency;
        }

        if (dependency instanceof AggregatedDependency) {
          return null;
        }

        if (dependency == null) {
          dependency = new SyntheticDependency(top1, top2);
          dependency.synthetic = true;
          top1.addLink(dependency);
          return dependency;
        }
      }
      else {
        // Violating case: a synthetic edge is removed and replaced by an aggregated one marked
        // synthetic, so it reports as not allowed.
        if (dependency instanceof SyntheticDependency) {
          top1.removeLink(dependency);
          dependency.clearDependencies();
          dependency = null;
        }

        if (dependency instanceof AggregatedDependency) {
          return dependency;
        }

        if (dependency == null) {
          dependency = new AggregatedDependency(top1, top2);
          dependency.synthetic = true;
          top1.addLink(dependency);
          return dependency;
        }
      }
    }
    return null;
  }
  
  protected boolean canLink(LSRCell cell1, LSRCell cell2) {
    if (cell1 == null || cell2 == null) 
      return false;
    
    if (cell1 == cell2) 
      return false;
    
    if (isStrict2() && (cell1.overlapsWith(cell2) || cell2.overlapsWith(cell1))) 
      return false;

    return true;
  }

  /**
   * @return the cell with the given pattern, looked up in the name index or
   *         else by searching the layering.
   */
  public final LSRCell getNode(String pattern) {
    LSRCell result = null;
    // The name index is consulted first; a miss falls back to a depth-first search of all grids
    // including collapsed ones.
    if (getNameIndex() != null)
      result = (LSRCell) getNameIndex().get(pattern);
    if (result == null)
      return findNodeByName(this, pattern);
    else
      return result;
  }

  private final LSRCell findNodeByName(Grid layering, String pattern) {
    for (int i = 0; i < layering.getRowCount(); i++) {
      Row layer = layering.getRow(i);
      for (int j = 0; j < layer.getCellCount(); j++) {
        LayeringCell child = layer.getCell(j);
        // The pattern object is compared with equals against the string, unlike the index which
        // uses its toString text.
        if (child.getPattern() != null && child.getPattern().equals(pattern)) {
          return (LSRCell) child;
        }
        if (child.hasSubGrid()) {
          LSRCell found = findNodeByName(child.getSubGrid(), pattern);
          if (found != null) {
            return found;
          }
        }
      }
    }
    return null;
  }

  /**
   * Marks a key already looked up without result; compared by identity.
   */
  protected static final Object sentinel = new Object();

  /**
   * @param runtimeKey
   *            is the runtime key that we are looking for.
   * @return the first matching cell, null if none found.
   */
  public LSRCell findNode(Object runtimeKey) {
    LSRCell cell = null;

    LookupResult result = new LookupResult(this);

    // Only the root cell's filters are tried before the name index and cache.
    searchCells(getRootCell(), runtimeKey, result);

    if (result.found != null) {
      cell = (LSRCell) result.found;
    } else {
      if (getNameIndex() != null)
        cell = (LSRCell) getNameIndex().get(runtimeKey.toString());

      if (cell != null) {
        // A name match is cached and registered once per key.
        if (cache.get(runtimeKey) == null) {
          cache.put(runtimeKey, cell);
          cell.addItem(runtimeKey); // resolved by name
        }
      } else {
        Object val = cache.get(runtimeKey);
        // A cached sentinel returns null without searching again.
        if (val == sentinel)
          cell = null;
        else if (val != null) {
          cell = (LSRCell) val;
        } else {
          // Full search that also caches the outcome, including failure.
          cell = lookupNode(runtimeKey, true);
        }
      }
    }

    return cell;
  }

  public LSRCell lookupNode(Object runtimeKey, boolean register) {
    LookupResult result = new LookupResult(this);

    searchCells(getRootCell(), runtimeKey, result);

    // Later matches can replace earlier ones, so the result depends on search order; an inactive
    // match stops the search.
    searchLayers(this, runtimeKey, result);

    LSRCell cell = (LSRCell) result.found;

    if (register == true) {
      if (cell != null) {
        cache.put(runtimeKey, cell); // resolved for good in the cache
        cell.addItem(runtimeKey);
      } else {
        cache.put(runtimeKey, sentinel);
      }
    }
    return cell;
  }

  /**
   * Recursive search of the layer hierarchy, descending into expanded or
   * drill cells.
   * 
   * @param layering
   *            is the grid to search.
   */
  private void searchLayers(Grid layering, Object runtimeKey, LookupResult result) {
    for (int i = 0; i < layering.getRowCount() && !result.isBlocked(); i++) {
      Row layer = layering.getRow(i);
      for (int j = 0; j < layer.getCellCount() && !result.isBlocked(); j++) {
        LayeringCell child = layer.getCell(j);

        searchCells(child, runtimeKey, result);

        // Collapsed cells without drill are not searched below, so their inner cells never match
        // here.
        if (child.hasSubGrid() == true && (child.isExpanded() || child.isDrill()))
          searchLayers(child.getSubGrid(), runtimeKey, result);
      }
    }
  }

  /**
   * Tests the filters of a cell against the key and records a match.
   * 
   * @param cell
   *            is the cell to test
   */
  private void searchCells(LayeringCell cell, Object runtimeKey, LookupResult result) {
    for (int i = 0; i < cell.getFilterCount() && !result.isBlocked(); i++) {
      Filter expression = cell.getFilter(i);
   
      // A later filter wins only when the previous winning filter also matches it, so the more
      // specific filter is kept.
      if ( expression.matches(runtimeKey)
          && ( result.match == null 
              || ( result.match.matches(expression) ) ) ){
        result.found = cell;
        result.match = expression;
      }
    }
  }

  public Map getNodeCache() {
    return cache;
  }

  /**
   * Drops the key cache too; resetCaches(false) keeps resolved keys but clears derived state.
   */
  protected void reset() {
    resetCaches(true);
  }

  protected void resetCaches(boolean flushAll) {
    if (flushAll) {
      cache.clear();
    }
    nameIndex = null;
    pairCache.clear();
    ((LSRCell) getRootCell()).reset();
    for (int i = 0; i < rows.size(); i++) {
      getSection(i).invalidate();
    }
  }

}
