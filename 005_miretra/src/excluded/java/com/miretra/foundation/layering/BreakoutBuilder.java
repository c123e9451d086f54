package com.miretra.foundation.layering;

import com.miretra.foundation.graph.Graph2;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.paths.LayerPartition;
import com.miretra.foundation.graph.paths.PathFinder;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemIterator;
import com.miretra.foundation.views.ItemSet;
import com.miretra.foundation.views.MembershipFilter;
import com.miretra.foundation.views.ModelNode;
import com.miretra.logging.HeadwayLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Builds a Container2 whose rows follow the levels of a LayerPartition over one or more root
 * Items, nesting cells down to a set depth.
 */
public class BreakoutBuilder {

  protected final PatternProvider patternProvider;
  protected List roots;
  protected int depth;
  protected boolean flatten;

  public BreakoutBuilder(LayeringSource viewSource) {
    this.patternProvider = viewSource.getPatternProvider();
  }

  public void setRoot(Item root) {
    this.roots = new ArrayList();
    roots.add(root);
  }

  public void setRoots(List roots) {
    this.roots = roots;
  }

  public int getDepth() {
    return depth;
  }

  public void setDepth(int depth) {
    this.depth = depth;
  }

  public boolean isFlatten() {
    return flatten;
  }

  public void setFlatten(boolean flatten) {
    this.flatten = flatten;
  }

  /**
   * Configures lb, not this builder. It sets lb's root to root2, or to root2's parent when root2
   * yields nothing to break out, and returns the root used or null.
   */
  public Item expand(BreakoutBuilder lb, Item root2) {
    lb.setRoot(root2);

    // Turning on flattening lets any traversable root count as expandable.
    if (lb.hasNestedRoots()) {
      lb.setFlatten(true);
    }
    
    // Still nested with flattening on means root2 is not expandable even when flattened, so fall
    // back to its parent.
    if (lb.hasNestedRoots()) {

      // fall back to the parent of the root, if there is one
      if (root2.isTraversable() || root2.getParent2() == null) {
        HeadwayLogger.info("nothing to expand");
        return null;
      } else {
        root2 = root2.getParent2();
        lb.setRoot(root2);
        if (lb.hasNestedRoots()) {
          HeadwayLogger.info("nothing to expand");
          return null;
        }
      }
    }
    return root2;
  }

  /**
   * @return true if no two roots are related
   */
  public boolean isIndependent() {
    // No roots counts as not independent. Every ordered pair is checked, so isRelatedTo is tried
    // in both directions.
    if (roots != null && roots.size() > 0) {
      // check each root is independent
      for (int index = 0; index < roots.size(); index++) {
        Item ou = (Item) roots.get(index);
        for (int refIndex = 0; refIndex < roots.size(); refIndex++) {
          Item ou2 = (Item) roots.get(refIndex);
          if (ou != ou2 && ou.isRelatedTo(ou2)) {
            return false;
          }
        }
      }

      return true;
    } else {
      return false;
    }
  }

  /**  @return true if there are no roots or the roots need no breakout */
  public boolean hasNestedRoots() {

    // Treats no roots as nested, so expand reports nothing to expand.
    return (roots == null || roots.size() == 0)
      ? true
      : !needsBreakout(roots);
  }

  /** @return a new (unnamed but described) <code>Container2</code> corresponding to the roots used to construct the builder */
  public Container2 buildDiagram(Context model) {
    // The diagram lives in a fresh Context that uses the provider's separator, or '?' without a
    // provider. The model argument only supplies the default name.
    Container2 newCont = new Context(patternProvider != null
            ? patternProvider.getHStringSeparator()
            : '?').addGrid();

    if (roots != null) {
      // One root lays out its own contents; several roots are laid out together as cells of one
      // graph.
      if (roots.size() == 1) {
        expandNode(newCont, (Item) roots.get(0), depth);
      } else if (roots.size() > 1) {
        expandLevel(newCont, roots, depth);
      }
    }
    newCont.setName(model.getDefaultGridName());

    // set the description
    String desc = "<empty>";
    if (roots != null) {
      if (roots.size() == 1) {
        Item de = (Item) roots.get(0);
        desc = de.isSoleChain() ? "Top-level breakout"
                                : "Subsystem breakout for '" + de.getPath(false)
                                + "'";
      } else if (roots.size() > 0) {
        desc = "Multiple subsystem breakout";
      }
    }

    // add depth info (this is added to the description, for the user's info)
    if (depth > 1) {
      desc +=  " (depth=" + depth + ")";      
    }
    
    newCont.setDescription(desc);
    
    return newCont;
  }

  /**
   * expands the specified roots together into rows of the specified grid
   */
  protected void expandLevel(Grid2 grid, List uRoots, int depth) {

    // Lays out only when there is something to break out or when depth is 0; otherwise the grid is
    // left empty.
    if (needsBreakout(uRoots) || depth==0) {

      ItemSet itemSet = new ItemSet(uRoots);
      MembershipFilter internalFilter = new MembershipFilter(itemSet);

      Graph2 rootGraph = internalFilter.buildGraph(itemSet.combine());
      
      // Without flattening, non-traversable items are disconnected before partitioning.
      if (!flatten) {
        // disconnect all non-traversables; iterate over a copy of the nodes
        List nodes = new ArrayList(rootGraph.getNodes());
        for (Iterator it=nodes.iterator(); it.hasNext();) {
          Node node = (Node) it.next();
          if (node.content instanceof ModelNode && !((ModelNode) node.content).isTraversable()) {
            node.disconnect();
          }
        }
      }
      
      LayerPartition pathInfo = new LayerPartition(rootGraph, PathFinder.defaultFinder());
      
      // Each partition level becomes one row, and each node on it becomes a cell named after its
      // Item.
      for (int colInd = 0; colInd < pathInfo.getLevelCount(); colInd++) {
        LayerPartition.Level row = pathInfo.getLevel(colInd);
      
        // Make rows
        Row rowSet = grid.addRow();
      
        for (int elInd = 0; elInd < row.size(); elInd++) {
          Item el = (Item) row.getNode(elInd).content;
          Cell newCell = rowSet.addCell();
          newCell.setName(el.getName(false));
          newCell.setPatternWithFilter(patternProvider.getPatternFor(el),el);
          // Unlike expandNode, the depth is passed on unchanged. At depth 1 each expandable root
          // cell gets one nested level; at depth 0 nothing nests.
          if (depth > 0) {
            newCell.setExpanded(isExpandable(el));
            if (newCell.isExpanded()) {
              expandNode(newCell.getGrid(), el, depth);
            }
          }
        }
      }
    }
  }

  /**
   * expands the single specified node for the specified depth into the specified grid
   */
  public void expandNode(Grid2 grid, Item n, int depth) {

    // A non-expandable item adds nothing unless depth is 0, which always gives a single cell for
    // n.
    if (isExpandable(n) || depth==0) {

      if (depth==0) {
        // a single row with a single cell for the node itself
        Row row = grid.addRow();
  
        Cell newCell = row.addCell();
        
        newCell.setName(n.getName(false));
        newCell.setPatternWithFilter(patternProvider.getPatternFor(n),n);
        
      } else {      
        Graph2 rootGraph = n.getGraph();
        
        if (!flatten) {
          // disconnect all non-traversables; iterate over a copy of the nodes
          List nodes = new ArrayList(rootGraph.getNodes());
          for (Iterator it=nodes.iterator(); it.hasNext();) {
            Node node = (Node) it.next();
            if (node.content instanceof ModelNode && !((ModelNode) node.content).isTraversable()) {
              node.disconnect();
            }
          }
        }
        
        LayerPartition pathInfo
        = new LayerPartition(rootGraph, PathFinder.defaultFinder());
        
        for (int colInd = 0; colInd < pathInfo.getLevelCount(); colInd++) {
          LayerPartition.Level row = pathInfo.getLevel(colInd);
        
          // Make rows, cell, grid, element
          Row rowSet = grid.addRow();
        
          for (int elInd = 0; elInd < row.size(); elInd++) {
            Item el = (Item) row.getNode(elInd).content;
            Cell newCell = rowSet.addCell();
            newCell.setName(el.getName(false));
            newCell.setPatternWithFilter(patternProvider.getPatternFor(el),el);
            // Nesting stops at depth 1. Depth 2 lays out n's graph plus one more level inside each
            // expandable cell.
            if (depth > 1) {
              newCell.setExpanded(isExpandable(el));
              if (newCell.isExpanded()) {
                expandNode(newCell.getGrid(), el, depth-1);
              }
            }
          }
        }
      }      
    }
  }

  /**  @return true if breakout for specified elements will offer at least 1 row or column */
  private boolean needsBreakout(List unifierElements) {

    // Several elements always need a breakout, none never do, and a single one only if it is
    // expandable.
    if (unifierElements.size() > 1) {
      return true;
    } else if (unifierElements.size() == 0) {
      return false;
    } else {

      return isExpandable(((Item) unifierElements.get(0)));
    }
  }

  /**
   * @return true if the element is traversable and either flattening is on or some
   * child is traversable
   */
  protected boolean isExpandable(Item ou) {

    // With flattening, any traversable item counts. Otherwise a traversable child is required, so
    // a traversable leaf is not expandable.
    if (!ou.isTraversable()) {
      return false;
    } else {
      if (flatten)
        return true;
      
      // otherwise, check that some child is traversable
      for (ItemIterator chI = ou.getChildIterator(); chI.hasNext();) {
        if (chI.next().isTraversable())
          return true;
      }
      
      return false;      
    }
  }

  /** @return the element's name, suffixed with a number if already in the set; the result is added to the set */
  private String uniqueName(Item n, Set names) {
    // With "core" and "core_2" already in the set, "core" gives "core_3".
    String baseName = n.getName(false);
    String candidate = baseName;
    if (names.contains(candidate)) {
      int i = 2;
      do {
        candidate = baseName + "_" + (i++);
      } while(names.contains(candidate));
    }
    names.add(candidate);
    return candidate;
  }

}
