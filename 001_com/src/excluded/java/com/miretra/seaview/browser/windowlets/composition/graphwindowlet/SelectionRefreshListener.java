package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.widgets.graphview.GraphEvent;
import com.miretra.widgets.graphview.GraphListener;
import com.miretra.widgets.graphview.GraphSelectionEvent;
import com.miretra.widgets.graphview.GraphView;

/**
 * Only forwards graph state changes to the windowlet's refreshState hook. All other events are
 * ignored.
 */
class SelectionRefreshListener implements GraphListener {

  final GraphWindowlet windowlet;

  SelectionRefreshListener(GraphWindowlet graphWindowlet) {

    this.windowlet = graphWindowlet;

  }

  @Override
  public void graphStateChanged(GraphView v) {

    // Lets a subclass update its own controls when the graph state changes.
    windowlet.refreshState();

  }

  @Override
  public void graphEvent(GraphEvent e) {
  }

  @Override
  public void graphClosed(GraphView v) {
  }

  @Override
  public void graphChanged(GraphView v) {
  }

  @Override
  public void selectionChanged(GraphSelectionEvent e) {
  }

}
