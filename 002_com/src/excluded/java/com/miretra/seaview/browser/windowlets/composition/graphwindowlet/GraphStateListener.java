/*
 * Diagram-selection listener that ignores creation, rebuild, selection and disposal events and, on
 * each diagram update, asks the graph windowlet to refresh its toolbar controls.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.widgets.diagram.Diagram;
import com.miretra.widgets.diagram.DiagramEvent;
import com.miretra.widgets.diagram.DiagramListener;
import com.miretra.widgets.diagram.RebuildEvent;

class GraphStateListener implements DiagramListener {

  final GraphWindowlet window;
  
  GraphStateListener(GraphWindowlet window) {
    this.window = window;
  }
  
  @Override
  public void diagramCreated(Diagram diagram) {
    // do nothing
  }

  @Override
  public void diagramRebuilt(RebuildEvent e) {
    // do nothing
  }

  @Override
  public void diagramSelectionChanged(DiagramEvent e) {
    // do nothing
  }

  @Override
  public void diagramDisposed(Diagram diagram) {
    // do nothing
  }

  
  @Override
  public void diagramUpdated(Diagram diagram) {
    // updateControls does nothing unless a subclass overrides it.
    window.updateControls();
  }
  
}
