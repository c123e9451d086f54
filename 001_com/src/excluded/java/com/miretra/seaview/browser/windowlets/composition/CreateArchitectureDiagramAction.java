/*
 * Turns the dependency graph shown in a GraphView into a new layered architecture diagram.
 * performAction checks that a layering runtime and a graph view exist and that the graph is
 * suitable. It then asks through ArchitectureDiagramOptionsPanel whether to include partitions,
 * builds the diagram and hands it to the runtime as a CreateModelOp. buildDiagram turns the view
 * into an HGView, and populateDiagram walks its containers recursively, laying out each child
 * graph as one grid row per layer.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.foundation.graph.d.Finders;
import com.miretra.foundation.graph.d.ReversedLayer;
import com.miretra.foundation.graph.d.ReversedLayeredGraph;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.partition.ContainerNode;
import com.miretra.foundation.partition.ElementRef;
import com.miretra.foundation.partition.HGEntityNode;
import com.miretra.foundation.partition.HGView;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.PatternRenderer;
import com.miretra.foundation.layering.Row;
import com.miretra.foundation.layering.operations.CreateModelOp;
import com.miretra.foundation.layering.runtime.LayeringRuntime;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.common.PartitionSource;
import com.miretra.widgets.actions.ButtonAction;
import com.miretra.widgets.application.MessageDialog;
import com.miretra.widgets.graphview.GraphView;
import com.miretra.widgets.graphview.GraphViewSource;

import javax.swing.Action;
import javax.swing.JOptionPane;

public class CreateArchitectureDiagramAction extends ButtonAction {

  final RegionalController regional;
  final BrowserController browser;
  final PatternRenderer architecture;
  final GraphViewSource graphSource;
  final PartitionSource partitionSource;
  final ArchitectureDiagramOptionsPanel options;
  final MessageDialog messages;

  /**
   * 
   * @param regional
   * @param graphSource - source for the currently displayed graph
   * @param partitionSource - source for graph partitions
   */
  public CreateArchitectureDiagramAction(RegionalController regional, GraphViewSource graphSource, PartitionSource partitionSource) {

    super(regional.getBrowserController().getApplication().getActionFactory().createAction(
        "Create architecture diagram", "diagram-new.gif",
        "Create a new architecture diagram based on the displayed dependency graph"));

    this.regional = regional;
    this.browser = regional.getBrowserController();

    // Used by populateDiagram to describe the content of each entity cell.
    this.architecture = browser.getSettings().getProject().getPatternRenderer();

    this.graphSource = graphSource;
    this.partitionSource = partitionSource;

    // Built once and reused on every invocation, so the checkbox keeps the user's last choice.
    this.options = new ArchitectureDiagramOptionsPanel(this);
    this.messages = new MessageDialog(getAction().getName(), browser.getApplication().getFrame());

  }

  /**
   * @return False if the graph has a node that, like its parent, is not
   * included.
   */
  private boolean isSuitable(Graph graph) {

    // Checks every node: a node that is not included, and whose parent from getParent2 is also not
    // included, rejects the graph. For example, an excluded method inside an excluded class gives
    // false, while a node with no parent or with an included parent is accepted.
    for (NodeIterator it = graph.nodeIterator(); it.hasNext(); ) {

      HiViewNode node = (HiViewNode) it.next().data;

      if (!node.isIncluded()) {

        if (node.getParent2() != null && !node.getParent2().isIncluded()) {

          return false;

        }

      }

    }

    return true;

  }

  /**
   * Creates an architecture diagram from the displayed graph.
   *
   * @see com.miretra.widgets.actions.ButtonAction#performAction(javax.swing.Action)
   */
  @Override
  public void performAction(Action action) {

    LayeringRuntime runtime = browser.getModelNavigator().getLayeringRuntime();

    // The checks run in order (runtime, then graph view, then suitability), and only the first
    // failing one shows a message.
    if (runtime == null) {

      messages.showWarning("The action cannot be performed because the architecture for this project is not available");

    } else if (graphSource.getGraphView() == null) {

      messages.showWarning("The action cannot be performed because the dependency graph is not available");

    } else {

      Graph graph = graphSource.getGraphView().getGraph();

      if (isSuitable(graph)) {

        // Enabled only when the view has a partitioning; a disabled box makes isPartitionsIncluded
        // return false whatever its check state.
        options.partitionsBox.setEnabled(graphSource.getGraphView().getPartitioning() != null);

        // OK_OPTION and YES_OPTION share the value 0, so OK proceeds, while Cancel or closing the
        // dialog does nothing.
        if (JOptionPane.showConfirmDialog(browser.getApplication().getFrame(),
            options, getAction().getName(), JOptionPane.OK_CANCEL_OPTION) == JOptionPane.YES_OPTION) {

          Diagram diagram = buildDiagram(graphSource.getGraphView(), graph, options.isPartitionsIncluded());
          // The new diagram takes its name from the graph view.
          diagram.setName(graphSource.getGraphView().getName());

          runtime.execute(new CreateModelOp(runtime, diagram));

        }

      } else {

        messages.showInfo("<html>Sorry, this dependency graph is not suitable for an architecture diagram<br>" +
        "because it only contains low-level code items (methods, fields, etc.)");

      }

    }

  }

  private Diagram buildDiagram(GraphView source, Graph graph, boolean includePartitions) {

    // The flag chosen in the dialog decides whether the HGView built from the view carries
    // partitions.
    HGView hgView = source.buildHGView(includePartitions);

    // A fresh model with the project's patterns; the diagram starts as one expanded root cell
    // whose grid holds the whole layout.
    LayeringModel model = new LayeringModel(browser.getSettings().getProject().getPatternRenderer().getPatterns());

    Diagram diagram = model.addDiagram();
    Cell root = diagram.appendRow().appendCell();
    root.setExpanded(true);

    populateDiagram(root.getGrid(), hgView.getRoot());

    // The diagram is unlocked when population added no elements.
    if (diagram.getElements().size() == 0) {

      diagram.setLocked(false);

    }

    return diagram;

  }

  /**
   * Lays out the container's child graph as rows of cells, one row per
   * layer, recursing into nested containers.
   * 
   * @param grid
   * @param container
   */
  private void populateDiagram(Grid grid, ContainerNode container) {

    Graph childGraph = container.getChildGraph();

    // Each layer of the reversed layered graph, built with a feedback finder, becomes one row, and
    // each node in that layer becomes one cell, in layer order.
    ReversedLayeredGraph lg = new ReversedLayeredGraph(childGraph, Finders
        .createFeedbackFinder());

    for (int i = 0; i < lg.layerCount(); i++) {

      ReversedLayer layer = lg.getLayer(i);

      Row row = grid.appendRow();

      for (int j = 0; j < layer.size(); j++) {

        ElementRef child = (ElementRef) layer.getNode(j).data;

        Cell cell = row.appendCell();

        HGEntityNode en = child.asEntity();

        // Entity children become leaf cells named by partitionSource and described by the pattern
        // renderer; any other child is a container whose cell gets a nested grid.
        if (en != null) {

          HiViewNode entity = en.getEntity().toHiViewNode(true);

          cell.setName(partitionSource.getName(child));
          cell.setContent(architecture.describe(entity), entity);

        } else {

          ContainerNode group = child.findInheritedHierarchy();
          cell.setName(group.toString());

          // Recursion ends at containers whose child graphs hold only entities.
          populateDiagram(cell.getGrid(), group);

        }

      }

    }

  }

}
