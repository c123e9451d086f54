/*
 * Expands one cell by filling its sub-grid from a hierarchy node found for it. update passes the
 * first cell to expandCell. expandCell resets the cell, marks it expanded, finds the local root
 * and has a Breakout expand that root and populate the sub-grid.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.NodeSet;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.layering.Breakout;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringContext;
import com.miretra.foundation.layering.runtime.Association;
import com.miretra.foundation.layering.runtime.LSRCell;
import com.miretra.foundation.layering.runtime.ModelDiagram;

/**
 * Expands a cell to show its contents relative to a local root. The local
 * root is the common ancestor of the nodes matched for the cell.
 */
public class LocalRootExpandOp extends ExpandCollapseOp {

  protected final Association fallbackLookup = new Association.DirectAssociation();
  protected final Association localLookup = new Association.IndirectAssociation();

  protected final LayeringContext layeringOptions;

  protected final Graph graph;
  protected final ModelDiagram runtime;
  protected boolean started = false;
  

  public LocalRootExpandOp(ModelDiagram runtime, Cell uc, Graph graph,
      LayeringContext lbo) {
    super(new Cell[] { uc });
    this.runtime = runtime;
    this.graph = graph;
    this.layeringOptions = lbo;
  }

  @Override
  public void update() {
    expandCell((LSRCell) firstCell);
  }

  @Override
  public boolean requiresLocalRoot() {
    return true;
  }

  @Override
  public Grid getModel() {
    return runtime;
  }

  /**
   * Subclasses can override this to supply a different Breakout. The default uses the layering
   * options given to the constructor.
   */
  protected Breakout newJob() {
    return new Breakout(layeringOptions);
  }

  protected HierarchyNode findLocalRoot(LSRCell ucell) {

    // A local root stored on the cell's pattern is used first. Otherwise nodes are collected
    // through the indirect association, and through the direct one if the first finds nothing.
    if (ucell.getPattern() != null && ucell.getPattern().getLocalRoot() != null)
      return ucell.getPattern().getLocalRoot();

    NodeSet matches = localLookup.collectItems(graph, runtime, ucell);

    if (matches == null || matches.size() == 0) {
      matches = fallbackLookup.collectItems(graph, runtime, ucell);
    }

    return matches.getCommonAncestor();
  }

  protected void expandCell(LSRCell ucell) {
    // started is set even when the cell is already expanded and nothing else happens.
    started = true;    
    
    // A cell that is expanded and already has a sub-grid is left untouched. An expanded cell
    // without a sub-grid is rebuilt.
    if ( ucell.isExpanded() && ucell.hasSubGrid() ) {
      return;
    }
    
    ucell.reset();
    ucell.setExpanded(true);

    // create a new job
    Breakout breakout = newJob();

    // get the local root
    HierarchyNode localRoot = findLocalRoot(ucell);
    if (localRoot != null) {
      localRoot = breakout.expand(breakout, localRoot);
      if (localRoot != null) {
        breakout.populate(ucell.getSubGrid(), localRoot, 1);
      }
    } else {
      // With no local root, the cell stays reset and expanded, and the only other effect is a
      // message on standard error.
      System.err.println("Localroot is null");
    }
  }
}
