/*
 * Base for graph modes backed by a diagram pane: it builds the mode's image-export actions,
 * subscribes to the shared diagram selection, and turns diagram creation and rebuild events into
 * graph requests on the regional controller. A rebuild also refreshes the host and selects the
 * matching model element in the browser. Subclasses supply the pane through getDiagram, which is
 * compared with each rebuild's view so that events from other panes are filtered out.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.OriginResolver;
import com.miretra.foundation.graph.OriginNode;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.model.GraphElement;
import com.miretra.foundation.model.Workspace;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.common.ExportImageAction;
import com.miretra.widgets.diagram.Diagram;
import com.miretra.widgets.diagram.DiagramEvent;
import com.miretra.widgets.diagram.DiagramListener;
import com.miretra.widgets.diagram.DiagramPane;
import com.miretra.widgets.diagram.DiagramSelection;
import com.miretra.widgets.diagram.RebuildEvent;

public abstract class DiagramModeWindowlet extends GraphViewBase_Abstract implements DiagramListener {

  protected final DiagramSelection selection;

  public final ExportImageAction actions;

  public DiagramModeWindowlet(GraphHost host, RegionalController controller, DiagramSelection selection) {

    super(host, controller);

    this.selection = selection;

    // The wrapper reads this mode's selection when saving, to name the image file.
    actions = new DiagramActionsWrapper(this, browserController);

    selection.addListener(this);

  }

  
  protected abstract DiagramPane getDiagram();

  
  @Override
  public final void diagramCreated(Diagram diagram) {
    
    this.postDiagramEvent();
    
  }

  
  @Override
  public final void diagramDisposed(Diagram diagram) {
    
  }

  @Override
  public final void diagramRebuilt(RebuildEvent e) {

    // Only external rebuilds of this mode's own pane count; all modes share one selection, so the
    // view check stops one mode from reacting to another mode's pane.
    if (!e.isInternal() && e.getView() == getDiagram()) {
      
      host.refresh();

      this.postDiagramEvent();


      // try to select corresponding model element in browser
      GraphElement graph = 
        e.getDiagram().getGraphModel().getRoot();
      
      // Only a root that is an origin node can be traced back to a model element; a root with no
      // resolvable origin leaves the browser selection unchanged.
      if (graph instanceof OriginNode) {
        HiNode node = OriginResolver.findOrigin((OriginNode)graph);
        if (node != null) {
          host.showElement(node);
        }
      }
      
    }
    
    
  }
  
  @Override
  public final void diagramSelectionChanged(DiagramEvent e) {
    
  }

  @Override
  public final void diagramUpdated(Diagram diagram) {    
  }

  
  private void postDiagramEvent() {
    
    // Without a current subject on the host there is no scope to report, so nothing is fired. The
    // request names this mode as its source, and GraphWindowlet.handleGraphRequest uses that to
    // ignore it.
    if (host.getGraphSource() != null) {
    
      Workspace workspace = this.getDiagram().getWorkspace();      
  
      controller.fireGraphRequest(new GraphRequest(this, host.getGraphSource().getScope(), null, workspace, false));

      
    }
    
  }

}
