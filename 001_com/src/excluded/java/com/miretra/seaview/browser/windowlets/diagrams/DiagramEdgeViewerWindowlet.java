/*
 * Shows the breakout of one dependency picked in a diagram. resolveModel casts the request to a
 * DiagramSelection, keeps it, and wraps its sole cell, taken as a RuntimeEdge, in a
 * RelationBuilder. While the windowlet is selected it listens to the layering runtime. An edit
 * whose evaluation is the same diagram object as the kept selection replays selectionChanged, so
 * the breakout is rebuilt. onChange(ViewTree) drops the kept selection and removes the listener.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.cluster.RelationBuilder;
import com.miretra.foundation.hiView.ViewTree;
import com.miretra.foundation.layering.EditContext;
import com.miretra.foundation.layering.ModelListener;
import com.miretra.foundation.layering.runtime.LayeringRuntime;
import com.miretra.foundation.layering.runtime.RuntimeEdge;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.LayeringManager;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.windowlets.composition.DependencyBreakoutWindowlet;
import com.miretra.seaview.browser.windowlets.diagrams.dragdrop.HiViewDragSource;

import org.jdom2.Element;

public class DiagramEdgeViewerWindowlet
  extends DependencyBreakoutWindowlet
  implements ModelListener
{
  private DiagramSelection selection;
  
  public DiagramEdgeViewerWindowlet(RegionalController paramRegionalController, Element paramElement)
  {
    super(paramRegionalController, paramElement);
    
    // Two drag sources are created, one for each WindowletViewSource byte argument, 0 and 1. No
    // reference to either is kept here.
    new HiViewDragSource(this.browser.getSettings().getProject().getViewSource(), getLayeringManager(), new WindowletViewSource(this, (byte)0));
    
    new HiViewDragSource(this.browser.getSettings().getProject().getViewSource(), getLayeringManager(), new WindowletViewSource(this, (byte)1));
  }
  
  @Override
  protected String getDefaultTitle()
  {
    return "Select a dependency in the diagram to view its breakout";
  }
  
  @Override
  protected boolean isTreeDefault()
  {
    return false;
  }
  
  @Override
  protected boolean isFlattenDefault()
  {
    return false;
  }
  
  @Override
  protected RelationBuilder resolveModel(GraphRequest paramItemSelection)
  {
    DiagramSelection localDiagramSelection = (DiagramSelection)paramItemSelection;
    
    this.selection = localDiagramSelection;
    
    // Both casts are preconditions: the request must be a DiagramSelection and its sole cell a
    // RuntimeEdge, otherwise a ClassCastException is thrown.
    return new RelationBuilder((RuntimeEdge)localDiagramSelection.getSoleCell(), false);
  }
  
  @Override
  protected void onSelect(ViewTree paramViewTree)
  {
    LayeringRuntime localLayeringRuntime = getLayeringManager().getRuntime();
    if (localLayeringRuntime != null) {
      localLayeringRuntime.addListener(this);
    }
    
    super.onSelect(paramViewTree);
  }
  
  @Override
  protected void onChange(ViewTree paramViewTree)
  {
    // Clearing the selection first means a later model edit can no longer replay an old selection.
    this.selection = null;
    
    // The listener is removed only when a new tree is passed; a null tree leaves it registered on
    // the runtime.
    if (paramViewTree != null) {
      LayeringRuntime localLayeringRuntime = getLayeringManager().getRuntime();
      if (localLayeringRuntime != null) {
        localLayeringRuntime.removeListener(this);
      }
    }
    
    super.onChange(paramViewTree);
  }
  
  @Override
  public void onChange(EditContext paramEditContext)
  {
    // The match is by identity. Edits to any other diagram are ignored, as are all edits while no
    // selection is kept.
    if ((this.selection != null) && (this.selection.getDiagram() == paramEditContext.getEvaluation())) {
      super.selectionChanged(this.selection);
    }
  }
  
  protected LayeringManager getLayeringManager()
  {
    return this.regionalController.getBrowserController().getModelNavigator();
  }
}
