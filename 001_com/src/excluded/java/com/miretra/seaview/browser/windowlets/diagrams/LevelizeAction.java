/*
 * A menu action that levelizes the diagram shown in the viewer. It builds a graph of the project
 * model through the regional HiView and wraps it, the runtime diagram and the current selection in
 * an ExpandRecursivelyOp. That op is then executed by the diagram's own editor. isDeep supplies
 * the op's flag and is false here. Any exception while building the op is logged at info level,
 * and the action then does nothing.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.operations.ExpandRecursivelyOp;
import com.miretra.foundation.layering.runtime.LayeringRuntime2;
import com.miretra.logging.HeadwayLogger;
import com.miretra.widgets.actions.ButtonAction;
import com.miretra.widgets.actions.CommandAction;

import java.util.List;

import javax.swing.Action;

class LevelizeAction
  extends ButtonAction
{
  final DiagramViewerWindowlet windowlet;
  
  LevelizeAction(DiagramViewerWindowlet paramDiagramViewerWindowlet)
  {
    this(paramDiagramViewerWindowlet, paramDiagramViewerWindowlet.browser.getApplication().getActionFactory().createAction("Levelize", null));
  }
  
  LevelizeAction(DiagramViewerWindowlet paramDiagramViewerWindowlet, CommandAction paramCommandAction) {
    super(paramCommandAction);
    this.windowlet = paramDiagramViewerWindowlet;
  }
  
  public void updateEnabled(LayeringItem[] paramArrayOfLayeringItem)
  {
    // The action is enabled only when a runtime diagram exists and holds at least one cell. The
    // items argument is not read.
    setActionEnabled((this.windowlet.diagram.getRuntimeDiagram() != null) && (this.windowlet.diagram.getRuntimeDiagram().getCellCount() > 0));
  }
  
  @Override
  public void performAction(Action paramAction)
  {
    ExpandRecursivelyOp localExpandRecursivelyOp = null;
    try {
      localExpandRecursivelyOp = createLevelizeCommand(this.windowlet.diagram.getSelectedItems());
    } catch (Exception localException) {
      HeadwayLogger.info("Non-critical error around LevelizeCellsMenuHandler in DiagramViewer. Ignoring");
    }
    if (localExpandRecursivelyOp != null) {
      // The op runs through the editor of its own model, the diagram it was built on.
      localExpandRecursivelyOp.getModel().getEditor().execute(localExpandRecursivelyOp);
    }
  }
  
  protected boolean isDeep() {
    return false;
  }
  
  protected ExpandRecursivelyOp createLevelizeCommand(List paramList) {
    Graph localGraph = this.windowlet.regionalController.getHiView().buildGraph(this.windowlet.browser.getSettings().getProject().getModel(), false);
    
    LayeringRuntime2 localRuntimeDiagram = (LayeringRuntime2)this.windowlet.diagram.getRuntimeDiagram();
    
    // The selection list is passed exactly as the viewer returned it, including null or empty.
    ExpandRecursivelyOp localExpandRecursivelyOp = new ExpandRecursivelyOp(localRuntimeDiagram, paramList, localGraph, isDeep());
    
    return localExpandRecursivelyOp;
  }
}
