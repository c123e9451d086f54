/*
 * Turns the dependency graph currently shown into a new architecture diagram. It checks that the
 * layering runtime and a graph are available and that the graph is not built from low-level items,
 * asks through an option panel whether to include partitions, then builds a diagram from a view of
 * the selection and runs a create-model operation on the runtime. The content is built
 * recursively: each view group's graph is layered, each layer becomes a row, entity nodes become
 * cells with a pattern, and subgroups become cells whose sub-grid is filled the same way.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphIterator;
import com.miretra.foundation.graph.layering.FeedbackFactory;
import com.miretra.foundation.graph.layering.NamedLayer;
import com.miretra.foundation.graph.layering.NamedLayeredGraph;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayerFormatter;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.Row;
import com.miretra.foundation.layering.actions.OpCreateModel;
import com.miretra.foundation.layering.runtime.MutableRuntime;
import com.miretra.foundation.partition.EntityNode;
import com.miretra.foundation.partition.HGView;
import com.miretra.foundation.partition.ViewGroup;
import com.miretra.foundation.partition.ViewNode;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.common.NodeRenderer;
import com.miretra.widgets.action.BoundActionHandler;
import com.miretra.widgets.dialogs.MessageDialogs;
import com.miretra.widgets.feedback.FeedbackController;
import com.miretra.widgets.feedback.FeedbackState;

import javax.swing.Action;
import javax.swing.JOptionPane;

public class CreateArchitectureAction extends BoundActionHandler {

  public CreateArchitectureAction(RegionalController regionalController, FeedbackController selector, NodeRenderer renderer) {
    super(regionalController.getBrowserController().getApplication().getActionFactory().createAction("Create architecture diagram", "diagram-new.gif", "Create a new architecture diagram based on the displayed dependency graph"));

    this.regionalController = regionalController;
    browserController = regionalController.getBrowserController();
    // Captured once at construction and used by addLayerItems to create cell patterns, while
    // buildDiagram reads its settings from the project's formatter afresh.
    architecture = browserController.getWorkspace().getProject().getLayerFormatter();
    this.selection = selector;
    this.viewContext = renderer;
    this.optionsPanel = new PartitionOptionPanel(this);
    messenger = new MessageDialogs(getAction().getName(), browserController.getApplication().getFrame());
  }

  @Override
  public void execute(Action action) {

    MutableRuntime rep = browserController.getLayeringManager2().getRuntime();
    if (rep == null) {
      messenger.showWarning("The action cannot be performed because the architecture for this project is not available");
      return;
    }

    if (selection.getCurrentSelection() == null) {
      messenger.showWarning("The action cannot be performed because the dependency graph is not available");
      return;
    }

    // check nature of dependency graph is suitable for diagram
    Graph graph = selection.getCurrentSelection().getGraph();
    if (!isSuitableForDiagram(graph)) {
      messenger.showInfo("<html>Sorry, this dependency graph is not suitable for an architecture diagram<br>because it only contains low-level code items (methods, fields, etc.)");
      return;
    }

    // whether to include partitions or not?
    optionsPanel.includePartitions.setEnabled(selection.getCurrentSelection().getLabelStrategy() != null);

    int opt = JOptionPane.showConfirmDialog(browserController.getApplication().getFrame(), optionsPanel, getAction().getName(), JOptionPane.OK_CANCEL_OPTION);

    // Cancelling or closing the dialog leaves the runtime untouched.
    if (opt == JOptionPane.OK_OPTION) {

      // get diagram
      Diagram diagram = buildDiagram(selection.getCurrentSelection(), graph, optionsPanel.isIncludingPartitions());
      diagram.setName(selection.getCurrentSelection().getLabel());

      // execute op
      rep.execute(new OpCreateModel(rep, diagram));
    }
  }

  /**
   * The dependency graph is not suitable for a diagram as soon as it contains a node that is not high-level and
   * whose parent exists and is not high-level either.
   */
  private boolean isSuitableForDiagram(Graph graph) {

    GraphIterator it = graph.nodes();
    while (it.hasNext()) {
      HiNode node = (HiNode) it.next().data;
      // For example, a low-level node whose parent is also low-level makes the whole graph
      // unsuitable, while a low-level node with a high-level parent or with no parent does not.
      if (!node.isHighLevel() && node.getParent2() != null && !node.getParent2().isHighLevel()) {
        return false;
      }
    }

    return true;
  }

  private Diagram buildDiagram(FeedbackState selection, Graph graph, boolean includePartitions) {

    // build a view based on the selection
    HGView view = selection.createView(includePartitions);

    // create an empty diagram
    Diagram diagram = new LayeringModel(browserController.getWorkspace().getProject().getLayerFormatter().getSettings()).createDiagram();
    // The whole view goes into one expanded cell of the root row, whose sub-grid receives the
    // top-level layers.
    LayeringCell root = diagram.getRootRow().addCell();
    root.setExpanded(true);

    // then add items recursively
    addLayerItems(root.getSubGrid(), view.getRootGroup());

    // A diagram holding no patterns is explicitly unlocked; otherwise its lock state stays as
    // created.
    if (diagram.getPatterns().size() == 0) {
      diagram.setLocked(false);
    }

    return diagram;
  }

  private void addLayerItems(Grid parentGrid, ViewGroup parentGroup) {

    Graph graph = parentGroup.getGraph();
    // Layers are visited in index order and each one appends a new row, so row order in the grid
    // follows layer order.
    NamedLayeredGraph laying = new NamedLayeredGraph(graph, FeedbackFactory.createDefault());
    for (int k = 0; k < laying.getLayerCount(); k++) {
      NamedLayer layer = laying.getLayer(k);

      // create empty layer
      Row parentRow = parentGrid.addRow();

      for (int l = 0; l < layer.size(); l++) {
        ViewNode node = (ViewNode) layer.get(l).data;

        LayeringCell child = parentRow.addCell();

        // set name and pattern
        EntityNode entityNode = node.getEntity();
        // A node with an entity becomes a leaf cell named by the renderer, with a pattern built
        // from its element's node; a node without one is a group, named by toString and filled by
        // recursion into the cell's sub-grid.
        if (entityNode != null) {
          // create pattern from node
          HiNode pattern = entityNode.getElement().getNode(true);

          // reference node
          child.setName(viewContext.getDisplayName(node));
          child.setPatternFor(architecture.createPattern(pattern), pattern);

        } else {
          // is a group
          ViewGroup group = node.getGroup();
          child.setName(group.toString());

          // recursion
          addLayerItems(child.getSubGrid(), group);
        }
      }

    }
  }

  final RegionalController regionalController;
  final BrowserController browserController;
  final LayerFormatter architecture;
  /**
   * Supplies the current selection, whose graph, label strategy, label and view drive the diagram.
   */
  final FeedbackController selection;
  final NodeRenderer viewContext;
  final PartitionOptionPanel optionsPanel;
  final MessageDialogs messenger;

}
