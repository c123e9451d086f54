/*
 * Rebuilds the rows of a runtime layering from a graph whenever getLabel runs. With a selection,
 * it rebuilds each selected LSRCell; with no selection, it rebuilds the whole model. A
 * LayeringTreeBuilder turns the graph into a HiNode tree, and applyToGraph clears the target rows,
 * lays the node's sub-graph out in named layers and appends one row per layer holding its cells.
 * After the rebuild, violations on an LSRuntime model are cleared and overrides are validated
 * again.
 */
package com.miretra.foundation.layering.actions;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.layering.FeedbackFactory;
import com.miretra.foundation.graph.layering.NamedLayer;
import com.miretra.foundation.graph.layering.NamedLayeredGraph;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.OverrideValidator;
import com.miretra.foundation.layering.Row;
import com.miretra.foundation.layering.runtime.CellMetaNode;
import com.miretra.foundation.layering.runtime.LSRCell;
import com.miretra.foundation.layering.runtime.LSRuntime;
import com.miretra.foundation.layering.runtime.LayeringTreeBuilder;
import com.miretra.foundation.layering.runtime.RuntimeLayering;
import com.miretra.logging.HeadwayLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ApplyLayeringAction extends LayeringNode {

  private final Graph graph;
  private final RuntimeLayering model;
  private final boolean reorderSiblings;
  /**
   * Copy of the selection taken at construction, so later changes to the caller's list do not
   * reach it; it is never null, only empty.
   */
  private final List selectedItems = new ArrayList();

  public ApplyLayeringAction(RuntimeLayering model, List selection, Graph graph, boolean reorderSiblings) {
    this.graph = graph;
    this.model = model;
    this.reorderSiblings = reorderSiblings;
    if (selection != null) {
      selectedItems.addAll(selection);
    }
  }

  @Override
  public boolean isPresent() {
    return false;
  }

  @Override
  public boolean isLeaf() {
    return true;
  }

  @Override
  public Diagram getRowSource() {
    // Because the row source is the model itself, clearRows and appendRow in applyToGraph act
    // directly on the model's top-level rows.
    return model;
  }

  @Override
  public String getLabel() {
    // The whole rebuild runs as a side effect and null is always returned; any exception is logged
    // and swallowed, so rows rebuilt before it stay as they are.
    try {
      if (selectedItems != null && selectedItems.size() > 0) {
        for (Iterator iter = selectedItems.iterator(); iter.hasNext();) {
          Object selectedItem = iter.next();
          // Items that are not LSRCells are skipped; a selection with none of them rebuilds
          // nothing but still clears violations and validates.
          if (selectedItem instanceof LSRCell) {
            LSRCell cell = (LSRCell) selectedItem;
            // A fresh builder is made for each selected cell, and only that cell's tree is
            // applied.
            LayeringTreeBuilder tb = new LayeringTreeBuilder(graph);
            HiNode root = tb.buildTree(cell);
            applyToGraph(root);
          }
        }
      }
      else {
        LayeringTreeBuilder builder = new LayeringTreeBuilder(graph);
        builder.populate(model);
        applyToGraph(builder.getView().root);
      }

      // Violations are cleared only when the underlying model is an LSRuntime; other models go
      // straight to validation.
      if (model.getModel() instanceof LSRuntime) {
        LSRuntime rt = (LSRuntime) model.getModel();
        rt.clearViolations(model);
      }

      // Validation is given false and a new empty list, which is not read afterwards.
      OverrideValidator.validate(model, false, new ArrayList<>());
    }
    catch (Exception e) {
      HeadwayLogger.logStackTrace(e);
    }

    return null;
  }

  private void applyToGraph(HiNode node) {
    CellMetaNode parentCell = null;
    if (node instanceof CellMetaNode) {
      parentCell = (CellMetaNode) node;
    }

    if (parentCell != null) {
      // The expanded flag is read before the sub-grid is cleared and set again after, so the cell
      // keeps its expanded state across the rebuild.
      boolean expanded = parentCell.getCell().isExpanded();
      parentCell.getCell().clearSubGrid();
      parentCell.getCell().setExpanded(expanded);
    }
    else {
      getRowSource().clearRows();
    }
    // re-layer
    Graph subGraph = node.getGraphFor(false);

    // Layer i of this layout becomes row i of the target grid.
    NamedLayeredGraph laidoutSubNodes = new NamedLayeredGraph(subGraph, FeedbackFactory.createFeedbackFinder());
    for (int i = 0; i < laidoutSubNodes.layerCount(); i++) {
      NamedLayer layer = laidoutSubNodes.getLayer(i);
      Row row = null;

      int j = 0;

      for (int k = 0; k < layer.size(); k++) {
        Node n = layer.getNode(k);
        HiNode hiNode = (HiNode) n.data;

        if (hiNode instanceof CellMetaNode) {
          // only insert cells
          if (row == null) {
            if (parentCell != null) {
              row = parentCell.getCell().getSubGrid().appendRow();
            }
            else {
              row = getRowSource().appendRow();

            }
          }
          // j counts only inserted cells, so positions stay contiguous: a layer [cell A, other
          // node X, cell B] puts A at 0 and B at 1.
          int index = j++;
          row.insertCell(index, ((CellMetaNode) hiNode).getCell());

          // With reorderSiblings the sub-grid of each inserted cell is rebuilt the same way,
          // recursively; without it those sub-grids are left untouched.
          if (reorderSiblings) {
            applyToGraph(hiNode);
          }
        }
      }
    }
  }
}
