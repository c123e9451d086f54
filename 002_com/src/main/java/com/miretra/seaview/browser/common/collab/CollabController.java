/*
 * Listens for navigation from a regional controller and, whenever a request names a new primary
 * node, starts a background CollabWorker for it and records it as the current worker. The worker's
 * result reaches the view through CollabTask only while that worker is still current. Opening a
 * model forgets the last node so the next request is analyzed again, and closing also drops the
 * worker and clears the view.
 */
package com.miretra.seaview.browser.common.collab;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.NavigationEventListener;
import com.miretra.seaview.browser.NavigationFlags;
import com.miretra.seaview.browser.NavigationObserver;
import com.miretra.seaview.browser.RegionalController;

/**
 * Controls the collaboration view for an item in the tree.
 *
 */
public class CollabController implements NavigationObserver, NavigationEventListener {

  final CollabView view;

  final RegionalController controller;

  private HiNode model = null;

  /** The worker whose result may still be shown; results of older workers are dropped. */
  volatile CollabWorker worker = null;

  public CollabController(RegionalController controller, CollabView view) {
    super();
    this.controller = controller;
    this.view = view;
    controller.addRegionListener((NavigationObserver) this);
    controller.addChangeListener((NavigationEventListener) this);
  }

  @Override
  public void onOpen(HierarchyModel model) {
    this.model = null;
  }

  @Override
  public void onClose(HierarchyModel model) {
    this.model = null;
    this.worker = null;
    view.setCollab(null);
  }

  @Override
  public void onNavigate(HierarchyModel model, NavigationFlags update) {

  }

  @Override
  public void onNavigated(HierarchyModel model, NavigationFlags update) {
  }

  @Override
  public void onNavigate(GraphRequest request) {
    // A null primary, or a repeat request for the node already shown, starts no worker.
    if (request.getPrimary() != null && request.getPrimary() != model) {
      this.model = request.getPrimary();
      // The field is set before start, so any older worker's task finds a mismatch and drops its
      // result.
      worker = new CollabWorker(this, model);
      worker.start();
    }
  }

  @Override
  public void onUpdate(HierarchyModel model) {
  }

}
