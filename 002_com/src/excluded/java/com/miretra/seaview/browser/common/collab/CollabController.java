package com.miretra.seaview.browser.common.collab;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.seaview.browser.BrowserListener;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.GraphRequestListener;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.ViewUpdate;

/**
 * Controls the collaboration view for an item in the tree.
 *
 */
public class CollabController implements BrowserListener, GraphRequestListener {

  final CollabView view;

  final RegionalController controller;

  private HiNode model = null;

  public CollabController(RegionalController controller, CollabView view) {
    super();
    this.controller = controller;
    this.view = view;
    controller.addBrowserListener((BrowserListener) this);
    controller.addGraphRequestListener((GraphRequestListener) this);
  }

  @Override
  public void modelOpened(com.miretra.foundation.hinode.HiModel model) {
    // Forgetting the last node makes the next graph request for any node run a fresh analysis
    // against the new model.
    this.model = null;
  }

  @Override
  public void modelClosed(com.miretra.foundation.hinode.HiModel model) {
    // Clears the view as well, so no result from the closed model stays on screen.
    this.model = null;
    view.setCollab(null);
  }

  @Override
  public void nodeSelected(com.miretra.foundation.hinode.HiModel model, ViewUpdate update) {

  }

  @Override
  public void nodeDeselected(com.miretra.foundation.hinode.HiModel model, ViewUpdate update) {
  }

  @Override
  public void graphRequested(GraphRequest request) {
    // A new analysis starts only when the requested node differs from the last one; a null node is
    // ignored and the current result stays.
    if (request.getNode() != null && request.getNode() != model) {
      this.model = request.getNode();
      new CollabWorker(this, model).start();
    }
  }

  @Override
  public void modelChanged(com.miretra.foundation.hinode.HiModel model) {
  }

}
