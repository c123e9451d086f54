/*
 * Rebuilds the rows of a ModelDiagram from a Graph. update builds a hierarchy tree for each
 * LSRCell among the items, or for the whole diagram when no items were given. Each tree root goes
 * to applyToRoot, which layers the root's graph and places each layer's cell nodes into one row,
 * and descends into nested cells when recursive is set. Afterwards the LSRuntime is refreshed and
 * the diagram is passed to OverrideCleaner.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.layering.FesFactory;
import com.miretra.foundation.graph.layering.Layering;
import com.miretra.foundation.layering.AbstractLayer;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayerGroup2;
import com.miretra.foundation.layering.OverrideCleaner;
import com.miretra.foundation.layering.runtime.CellMetaNode;
import com.miretra.foundation.layering.runtime.LSRCell;
import com.miretra.foundation.layering.runtime.LSRuntime;
import com.miretra.foundation.layering.runtime.ModelDiagram;
import com.miretra.foundation.layering.runtime.NodeTreeBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GraphRelayoutOp extends AbstractLayer {
  private final Graph graph;

  private final ModelDiagram runtime;
  private final boolean recursive;
  private final List items = new ArrayList();

  public GraphRelayoutOp(ModelDiagram grid, List items, Graph graph,
      boolean recursive) {
    this.graph = graph;
    this.runtime = grid;
    this.recursive = recursive;

    if (items != null)
      this.items.addAll(items);

  }

  @Override
  public boolean isAllowed() {
    return false;
  }

  @Override
  public boolean isReady() {
    return true;
  }

  @Override
  public Grid getModel() {
    return runtime;
  }

  @Override
  public void update() {
    try {
      // A null or empty item list lays out the whole diagram. A non-empty list that holds no
      // LSRCell changes no rows, but the refresh and clean-up steps still run.
      if (items != null && items.size() > 0) {
        for (Iterator it = items.iterator(); it.hasNext();) {
          Object o = (Object) it.next();
          if (o instanceof LSRCell) {
            LSRCell uc = (LSRCell) o;

            NodeTreeBuilder ntb = new NodeTreeBuilder(graph);
            applyToRoot(ntb.buildTree(uc));
          }
        }
      } else {
        NodeTreeBuilder ntb = new NodeTreeBuilder(graph);
        ntb.buildTrees(this.runtime);
        applyToRoot(ntb.getCollaboration().root);
      }

      if (runtime.getModel2() instanceof LSRuntime) {
        ((LSRuntime) runtime.getModel2()).refreshFor(runtime);
      }
      OverrideCleaner.cleanModel(runtime, false, new ArrayList());

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void applyToRoot(HierarchyNode localRoot) {
    CellMetaNode cell = null;

    if (localRoot instanceof CellMetaNode)
      cell = (CellMetaNode) localRoot;

    if (cell != null) {
      // The expanded flag is read before reset and set again afterwards, so laying out a cell
      // again keeps its expanded state.
      boolean expand = cell.getNode().isExpanded();
      cell.getNode().reset();
      cell.getNode().setExpanded(expand);
    } else {
      // Without a cell node the rows go to the top level of the model, so the model is cleared
      // first.
      getModel().clear();
    }

    Graph lGraph = localRoot.getGraph();
    Layering layering = new Layering(lGraph, FesFactory.createSccDriven());

    // place the cells of each layer into one row
    for (int rc = 0; rc < layering.layerCount(); rc++) {
      Layering.Layer ll = layering.layer(rc);
      LayerGroup2 lr = null;
      int cc = 0;
      for (int cnc = 0; cnc < ll.size(); cnc++) {
        HierarchyNode hn = (HierarchyNode) ll.node(cnc).value;
        if (hn instanceof CellMetaNode) {
          // Rows are created only when needed, so a layer with no CellMetaNode adds no row. For
          // example, layers [A, B] and [C] give a row A, B followed by a row C.
          if (lr == null) {
            if (cell != null) {
              lr = cell.getNode().getSubGrid().addRow();
            } else {
              lr = getModel().addRow();
            }
          }

          CellMetaNode nodeCell = (CellMetaNode) hn;
          lr.insertCell(cc++, nodeCell.getNode());

          if (recursive) {
            applyToRoot(nodeCell);
          }
        }
      }
    }
  }
}
