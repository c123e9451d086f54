/*
 * Builds a read-only tree pairing layering cells with the code-base graph nodes assigned to them.
 * The constructor wraps the graph in a HierarchyModel and a Collaboration; each cell then becomes
 * a CellMetaNode under the collaboration root, with a CellEntityNode child for each member the
 * collaboration lacks and a nested CellMetaNode for each cell of its sub-grid. Several
 * view-builder hooks throw UnsupportedOperationException, and the rest report no root set and no
 * expansion or compaction.
 */
package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.filter.AbstractViewBuilder;
import com.miretra.foundation.filter.Collaboration;
import com.miretra.foundation.filter.GraphBackedNode;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.Settings;
import com.miretra.foundation.filter.TreeListener;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hierarchy.HierarchyModel;
import com.miretra.foundation.hierarchy.HierarchyProvider;
import com.miretra.foundation.layering.Table;
import com.miretra.util.progress.ProgressContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A view builder (non-editable) that shows associations between engine cells
 * and collaboration nodes from the hierarchical structure that is the
 * collaboration graph.
 *
 */
public class NodeTreeBuilder extends AbstractViewBuilder implements HierarchyProvider {

  /**
   * Built over the graph passed to the constructor; the collaboration is created from it.
   */
  private final HierarchyModel layerModel;

  /**
   * Drives the construction process
   */
  private final Collaboration collaboration;

  private final boolean debugFlag = false;

  public NodeTreeBuilder(Graph hierarchyGraph) 
  throws Exception {
    super();
    
    // The model must be created first, since the collaboration is built from it.
    layerModel = new HierarchyModel(hierarchyGraph, this);
    collaboration = new Collaboration(layerModel, this);
  }

  /////////////////////////////////////////////////////////////////////////
  //  CONSTRUCTION
  /////////////////////////////////////////////////////////////////////////

  /**
   * Builds the node tree for each cell of <tt>hierarchy</tt>.
   */
  public void buildTrees(Table hierarchy) {

    List nodes = new ArrayList();

    //build node tree for each cell
    List cells = hierarchy.getCells(false);
    // Each top-level cell gets its own subtree under the collaboration root; getCells is given
    // false here and for sub-grids alike.
    for (Iterator i = cells.iterator(); i.hasNext();) {
      final LSRCell cell = (LSRCell) i.next();
      addNodes(cell, collaboration.root, "");
    }
  }

  /**
   * Builds the node tree for a single cell
   */
  public CellMetaNode buildTree(LSRCell cell) {
    // Returns the new meta node so a caller can work with one cell's subtree.
    return addNodes(cell, collaboration.root, "");
  }

  /**
   * Adds a meta node corresponding to <tt>cell</tt> with children
   * corresponding to its nodes, and all its sub-grid entries where relevant.
   *
   * @param indent prefix for error messages
   */
  private CellMetaNode addNodes(final LSRCell cell, HierarchyNode parent, String indent) {

    final CellMetaNode target = new CellMetaNode(cell);
    // The meta node is attached to its parent before its children are filled in.
    parent.addChild(target);

    //check associated code-base nodes
    Iterator j = cell.getMembers().iterator();
    while (j.hasNext()) {
      Node n = (Node) j.next();
      // Only members whose value is a GraphBackedNode get an entity node; others are reported on
      // standard error and skipped.
      if (n.value instanceof GraphBackedNode) {
        GraphBackedNode entityNode = (GraphBackedNode) n.value;
        // Members the collaboration already contains are left out, so only the ones it lacks
        // appear under the cell.
        if (collaboration.findNode(n) == null) {
          final HierarchyNode toPut = new CellEntityNode(n, entityNode);
          target.addChild(toPut);
        }

      } else if (n.value != null) {
        System.err.println(indent + "    No EntityNode instance found: " +
            n.value.getClass().getName());
      } else {
        System.err.println(indent + "    No EntityNode found: node.object is NULL");
      }
    }

    //expand contents
    if (cell.hasSubGrid()) {

      List cells = cell.getSubGrid().getCells(false);
      for (Iterator i = cells.iterator(); i.hasNext();) {
        LSRCell inner = (LSRCell) i.next();
        // Each nesting level adds four spaces to the indent: a cell two levels down passes an
        // eight-space indent, so its messages start with twelve spaces.
        addNodes(inner, target, indent + "    ");
      }
    }

    return target;
  }

  /////////////////////////////////////////////////////////////////////////
  //  GETTERS
  /////////////////////////////////////////////////////////////////////////

  public Collaboration getCollaboration() {
    return collaboration;
  }

  /////////////////////////////////////////////////////////////////////////
  //  UNSUPPORTED 
  /////////////////////////////////////////////////////////////////////////

  public HierarchyModel isIncluded(ProgressContext context) {
    throw new UnsupportedOperationException();
  }

  public String getViewName() {
    throw new UnsupportedOperationException();
  }

  public String getKey() {
    throw new UnsupportedOperationException();
  }

  public Settings getSelection() {
    throw new UnsupportedOperationException();
  }

  public TreeListener getRootSet() {
    // No root set is provided; callers get null.
    return null;
  }

  protected Collaboration initCollaboration(Collaboration existing,
                                            HierarchyModel model,
                                            ProgressContext context) {
    throw new UnsupportedOperationException();
  }

  public boolean isExpandable() {
    return false;
  }

  public boolean isCompact() {
    return false;
  }

}
