/*
 * Builds a HiNode tree that mirrors the nesting of runtime layering cells inside a View created
 * over the source graph. Each cell becomes a CellMetaNode under its parent. Each graph node of the
 * cell whose object is a ModelNode becomes an EntityMetaNode child, unless the view already holds
 * a node for it. Other graph nodes only produce warnings. Sub grids are walked recursively. Of the
 * transformer hooks, only the flag queries answer; the rest throw, so only the tree-building
 * methods can be used.
 */
package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.hinode.BaseTransformer;
import com.miretra.foundation.hinode.ModelNode;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.NodeSetup;
import com.miretra.foundation.hinode.NodeSource;
import com.miretra.foundation.hinode.View;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.xb.XBBuilder;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.monitor.TaskMonitor;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * This class builds a hinode tree representing the cells in the runtime
 * layering model. 
 */
public class LayeringTreeBuilder extends BaseTransformer implements XBBuilder {

  private final XBaseModel context;

  private final View view;
  private final boolean enabled = false;

  /**
   * The model must be assigned first, because the View is built from it, and both are registered
   * with this builder.
   */
  public LayeringTreeBuilder(Graph source) {
    this.context = new XBaseModel(source, this);
    this.view = new View(context, this);
  }

  /**
   * Each top-level cell of the grid gets its own subtree, attached directly to the view root.
   */
  public void populate(Grid grid) {
    List cells = grid.collectCells(false);
    Iterator it = cells.iterator();
    while (it.hasNext()) {
      LSRCell next = (LSRCell) it.next();
      buildSubtree(next, view.root, "");
    }
  }

  /**
   * Returns the CellMetaNode created for the given cell, which has already been attached under the
   * view root.
   */
  public CellMetaNode buildTree(LSRCell root) {
    return buildSubtree(root, view.root, "");
  }

  /**
   * The marker is only an indentation prefix for warnings. It grows by four spaces per level of
   * nesting, so a cell two sub grids down logs with eight spaces before the message's own four.
   */
  private CellMetaNode buildSubtree(LSRCell cell, HiNode parent, String marker) {
    CellMetaNode node = new CellMetaNode(cell);
    parent.addChild(node);

    Set keys = cell.getGraphNodes();
    Iterator nit = keys.iterator();
    while (nit.hasNext()) {
      Node nextKey = (Node) nit.next();
      if (nextKey.object instanceof ModelNode) {
        ModelNode ent = (ModelNode) nextKey.object;
        // An EntityMetaNode is added only when view.findNode returns null for this graph node.
        HiNode existing = view.findNode(nextKey);
        if (existing == null) {
          EntityMetaNode metaNode = new EntityMetaNode(nextKey, ent);
          node.addChild(metaNode);
        }
      } else {
        // Warnings tell apart a null object from an object of another class, which is logged by
        // its class name.
        if (nextKey.object != null) {
          HeadwayLogger.warning(marker + "    No ModelNode instance found: " + nextKey.object.getClass().getName());
        } else {
          HeadwayLogger.warning(marker + "    No ModelNode found" + ": node.object is NULL");
        }
      }
    }

    // Cells of the sub grid are attached under this cell's node rather than the view root, which
    // keeps the nesting.
    if (cell.hasSubGrid()) {
      Grid g = cell.getSubGrid();
      List sub = g.collectCells(false);
      for (Iterator it = sub.iterator(); it.hasNext();) {
        LSRCell next = (LSRCell) it.next();
        buildSubtree(next, node, marker + "    ");
      }
    }
    
    return node;
  }

  public View getView() {
    return view;
  }

  @Override
  public String getDescription() {
    // Only the tree-building API is supported; asking for a description throws.
    throw new UnsupportedOperationException();
  }

  @Override
  protected View initialize(XBaseModel model, TaskMonitor tm, NodeSetup setup) {
    this.setup = setup;
    throw new UnsupportedOperationException();
  }

  /**
   * The builder reports itself as not reducible, not purgeable and not accepting an empty model.
   */
  @Override
  public boolean isReducible() {
    return false;
  }

  @Override
  public boolean isPurgeable() {
    return false;
  }

  @Override
  public boolean allowsEmptyModel() {
    return false;
  }


  @Override
  public XBaseModel process(XBaseModel model, TaskMonitor monitor) {
    throw new UnsupportedOperationException();
  }

  @Override
  public NodeSource createSource() {
    throw new UnsupportedOperationException();
  }

}
