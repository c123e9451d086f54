/*
 * A thread that runs the collaboration analysis for one node away from the event thread, then
 * hands the result to a CollabTask on the event thread. A NoSuchElementException during analysis
 * ends the run with no result.
 */
package com.miretra.seaview.browser.common.collab;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.widgets.EdtUtils;

import java.util.NoSuchElementException;

class CollabWorker extends Thread {

  private final HiNode model;

  final CollabController owner;

  CollabWorker(CollabController owner, HiNode model) {
    super();
    this.owner = owner;
    this.model = model;
    setPriority(Thread.NORM_PRIORITY);
  }

  public void run() {
    // The analysis is cached on the model, so only the first worker for a model builds the rollup
    // graph.
    CollabAnalysis analysis = CollabAnalysis.getOrCreate(owner.controller.getBrowserController(), model.getView());
    if (analysis == null)
      return;

    try {
      CollabResult result = analysis.analyze(model);
      EdtUtils.runOnEdt(new CollabTask(this, result));

    } catch (NoSuchElementException e) {
    }
  }
}
