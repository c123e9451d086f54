package com.miretra.foundation.layering.operations;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.levels.LevelOptions;
import com.miretra.foundation.graph.levels.Levelizer;
import com.miretra.foundation.layering.Container2;
import com.miretra.foundation.layering.LayerAction;
import com.miretra.foundation.layering.OverrideChecker;
import com.miretra.foundation.layering.Row;
import com.miretra.foundation.layering.runtime.CompositeItem;
import com.miretra.foundation.layering.runtime.LayerNode;
import com.miretra.foundation.layering.runtime.LayerReader;
import com.miretra.foundation.layering.runtime.LayerResolver;
import com.miretra.foundation.layering.runtime.RuntimeModel;
import com.miretra.foundation.views.Item2;
import com.miretra.logging.HeadwayLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Operation to apply one or more layers to a node in the model
 */
public class ApplyLayersOp extends LayerAction {

  private final Graph graph;
  private final LayerResolver runtimeNode;
  private final boolean recurse;
  private final List operands = new ArrayList();

  /**
   * Constructor. Creates op for the specified runtime node, operand, and component graph. Operands
   * that are not layer nodes are ignored.
   * 
   * @param operands a list of layer nodes from the model tree. If operands is null then all layers
   *          in the current model will be applied
   * @param graph the component graph
   */
  public ApplyLayersOp(LayerResolver runtimeNode, List operands, Graph graph, boolean recurse) {
    this.graph = graph;
    this.runtimeNode = runtimeNode;
    this.recurse = recurse;

    if (operands != null)
      this.operands.addAll(operands);
  }

  @Override
  public boolean isAllowed() {
    return false;
  }

  @Override
  public boolean isApplicable() {
    return true;
  }

  @Override
  public Container2 getModel() {
    return runtimeNode;
  }

  @Override
  public void execute() {
    try {

      // A null operand list at construction leaves this list empty, so that case and an empty list
      // both take the whole-model branch below.
      if (operands != null && operands.size() > 0) {
        for (Iterator i = operands.iterator(); i.hasNext();) {

          Object o = i.next();
          // Operands that are not layer nodes are skipped without error.
          if (o instanceof LayerNode) {

            LayerNode layer = (LayerNode) o;
            LayerReader reader = new LayerReader(graph);
            applyRecursive(reader.readLayer(layer));

          }

        }
      }
      // code to execute when no operand selected.
      else {
        LayerReader reader = new LayerReader(graph);
        reader.readModel(runtimeNode);
        Item2 localroot = reader.getResult().localRoot;
        applyRecursive(localroot);
      }

      // The owning runtime model is told about the change only after all layers are applied, so it
      // sees the final grid.
      if (runtimeNode.getOwner() instanceof RuntimeModel)
        ((RuntimeModel) runtimeNode.getOwner()).updateNode(runtimeNode);

      // Runs the override check after applying, and the problems it finds are not kept here.
      OverrideChecker.collectProblems(runtimeNode, false, new ArrayList());
      
    } catch (Exception ex) {
      HeadwayLogger.logStackTrace(ex);
    }
  }

  /*
   * Apply layers recursively.
   */
  private void applyRecursive(Item2 root) {
    CompositeItem composite = null;
    if (root instanceof CompositeItem) {
      composite = (CompositeItem) root;
    }
    if (composite != null) {
      boolean expanded = composite.getLayerNode().isExpanded();
      // Clearing the grid also resets the expanded flag, so it is saved first and restored after.
      composite.getLayerNode().clearGrid();
      composite.getLayerNode().setExpanded(expanded); // retain expanded state
    } else {
      getModel().clearRows();
    }

    Graph h = root.getGraph();
    Levelizer iter = new Levelizer(h, LevelOptions.defaults());

    for (int i = 0; i < iter.levelCount(); i++) {

      Levelizer.Level level = iter.level(i);
      Row column = null;
      // Cells are placed left to right in level order within each row.
      int cellIndex = 0;

      for (int j = 0; j < level.size(); j++) {
        Item2 item2 = (Item2) level.node(j).userObject;
        if (item2 instanceof CompositeItem) {
          // Levels holding no composite items add no row, so empty rows never appear.
          if (column == null) {
            // lazily create a new row if we have found a cell
            if (composite != null)
              column = composite.getLayerNode().getGrid().addRow();
            else
              column = getModel().addRow();
          }

          column.insertCell(cellIndex++, ((CompositeItem) item2).getLayerNode());
          if (recurse) {
            // Each child composite clears and refills its own grid before the next sibling is
            // placed.
            applyRecursive((CompositeItem) item2);
          }
        }
      }
    }
  }

}
