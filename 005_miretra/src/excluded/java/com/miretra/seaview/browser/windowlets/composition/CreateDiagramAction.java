/*
 * Action that turns the displayed dependency graph into a new architecture diagram. perform checks
 * in turn for an architecture runtime, a current view, and a graph that is suitable. It then asks
 * for confirmation in a dialog that has a partitions option. After OK, it builds a Container2
 * whose one expanded cell holds a grid made from the view's hierarchy. Each level of each group's
 * child graph becomes a row; leaf entities become named cells with a pattern, and nested groups
 * become cells filled by recursion. The container is named after the view and applied to the
 * runtime as a CreateModelOp.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.graph.Graph2;
import com.miretra.foundation.graph.NodeCursor;
import com.miretra.foundation.graph.algorithms.LevelOrder;
import com.miretra.foundation.graph.algorithms.PathFinder;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Container2;
import com.miretra.foundation.layering.Context;
import com.miretra.foundation.layering.Grid2;
import com.miretra.foundation.layering.PatternProvider;
import com.miretra.foundation.layering.Row;
import com.miretra.foundation.layering.operations.CreateModelOp;
import com.miretra.foundation.layering.runtime.MutableRuntime;
import com.miretra.foundation.partition.EntityNode;
import com.miretra.foundation.partition.HierarchyView;
import com.miretra.foundation.partition.PartitionGroup;
import com.miretra.foundation.partition.PartitionTarget;
import com.miretra.foundation.views.Item;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.common.ElementRenderer;
import com.miretra.widgets.actions.BoundActionHandler;
import com.miretra.widgets.controller.DisplayState;
import com.miretra.widgets.controller.HighlightedGraph;
import com.miretra.widgets.dialogs.MessageBox;

import java.awt.BorderLayout;

import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class CreateDiagramAction extends BoundActionHandler {

  final RegionalController window;
  
  final ProjectBrowser context;
  final PatternProvider patternProvider;  
  final DisplayState graphSource;
  final ElementRenderer nameResolver;
  
  /**
   * The panel is built once and reused, so the checkbox keeps its state between runs of the
   * action.
   */
  final OptionsPanel optionsPanel;
  final MessageBox messages;  
    
  public CreateDiagramAction(RegionalController window, DisplayState graphSource, 
      ElementRenderer nameResolver) {
    
    super(window.getHost().getApp().getActionFactory().createAction("Create architecture diagram", 
        "diagram-new.gif", 
        "Create a new architecture diagram based on the displayed dependency graph"));      
    
    this.window = window;
    this.context = window.getHost();
    this.patternProvider = context.getContext().getModel().getPatternProvider();  
    this.graphSource = graphSource;
    this.nameResolver = nameResolver;
    
    this.optionsPanel = new OptionsPanel();
    this.messages = new MessageBox(getAction().getName(), context.getApp().getFrame());    
  }
  
  @Override
  public void perform(Action action) {
    // Each missing prerequisite gets its own message and stops the action before any dialog is
    // shown.
    MutableRuntime runtime = context.getCollaborationView().getRuntime();
    if (runtime!=null) {
      if (graphSource.getCurrentView()!=null) {
        Graph2 graph = graphSource.getCurrentView().getGraph();
        if (isSuitableForDiagram(graph)) {
          // With no selection model the checkbox is disabled, and isPartitionIncluded then returns
          // false even when the box is ticked.
          optionsPanel.includePartitions.setEnabled(
              graphSource.getCurrentView().getSelectionModel()!=null);
          if (JOptionPane.showConfirmDialog(context.getApp().getFrame(), optionsPanel, getAction().getName(), 
          JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
            // Nothing is built unless the user presses OK; Cancel or closing the dialog leaves the
            // runtime untouched.
            Container2 container = buildDiagram(graphSource.getCurrentView(), graph, optionsPanel.isPartitionIncluded());
            container.setName(graphSource.getCurrentView().getName());
            
            runtime.apply(new CreateModelOp(runtime, container));
          }
        } else
          messages.showWarning("<html>Sorry, this dependency graph is not suitable for an architecture diagram<br>" + 
              "because it only contains low-level code items (methods, fields, etc.)");
      } else
        messages.showMessage("The action cannot be performed because the dependency graph is not available");
    } else
      messages.showMessage("The action cannot be performed because the architecture for this project is not available");
  }
  
  // Unsuitable if a non-traversable item sits inside a non-traversable parent
  private boolean isSuitableForDiagram(Graph2 graph) {
    for(NodeCursor cursor = graph.nodeIterator(); cursor.hasNext(); ) {        
      
      Item item = (Item)cursor.next().userObject;
      // Example: a field whose parent class is traversable passes, and a non-traversable item with
      // no parent passes; the first non-traversable item with a non-traversable parent fails the
      // whole graph. An empty graph counts as suitable.
      if (!item.isTraversable()) {
        if (item.getParent2()!=null && 
            !item.getParent2().isTraversable())
          return false;   
      }      
    }
    return true;
  }
  
  private Container2 buildDiagram(HighlightedGraph view, Graph2 graph, boolean withPartitions) {
    HierarchyView hierarchy = view.getSelectionView(withPartitions);
    // The context is created with the pattern provider's HStringSeparator. Its container gets a
    // single row with a single expanded cell, and the whole layering is placed inside that cell.
    Container2 container = new Context(context.getContext().getModel().getPatternProvider().getHStringSeparator()).createContainer();
    Cell cell = container.addRow().addCell();
    cell.setExpanded(true);
    populateLayering(cell.getGrid(), hierarchy.getRoot());
    return container;
  }
  
  private void populateLayering(Grid2 grid, PartitionGroup group) {
    Graph2 graph = group.getChildGraph();
    // LevelOrder splits the group's child graph into levels. Each level adds one grid row, and
    // each node in that level adds one cell to the row, in level order.
    LevelOrder levels = new LevelOrder(graph, PathFinder.defaultFinder());

    for(int i=0; i<levels.size(); i++) {
      
      LevelOrder.Level level = levels.getLevel(i);
      Row row = grid.addRow();
      
      for(int j=0; j<level.size(); j++) {
        
        PartitionTarget target = (PartitionTarget)level.get(j).userObject;
        Cell cell = row.addCell();
        EntityNode entity = target.getMeasure();
        // A target with a measure is a leaf: it gets its label and the pattern for its item. A
        // target without one is a nested group: its cell is named after the group and its grid is
        // filled by recursion, so grid nesting follows the partition hierarchy.
        if (entity!=null) {
          Item item = entity.getEntity().getItem(true);
          cell.setName(nameResolver.labelText(target));
          cell.setPatternWithFilter(patternProvider.getPatternFor(item), item);
        } else {
          PartitionGroup childGroup = target.getOwner();
          cell.setName(childGroup.toString());
          populateLayering(cell.getGrid(), childGroup);
        }          
      }
    }
  }

  
  private class OptionsPanel extends JPanel {

    private final JCheckBox includePartitions = new JCheckBox("Include partitions in diagram (if available)");
    
    OptionsPanel() {
      super(new BorderLayout());
  
      includePartitions.setSelected(true);
      add(new JLabel("<html>This will initialize a new architecture diagram based on the current dependency" +
      		           "<br>graph and take you to the <b>Architecture</b> perspective." +
      		           "<br><br>"), BorderLayout.CENTER);
      add(includePartitions, BorderLayout.SOUTH);
    }
    
    boolean isPartitionIncluded() {
      // A disabled box counts as unticked, so a view without a selection model never asks for
      // partitions.
      return includePartitions.isEnabled() && includePartitions.isSelected();
    }
  }
}
