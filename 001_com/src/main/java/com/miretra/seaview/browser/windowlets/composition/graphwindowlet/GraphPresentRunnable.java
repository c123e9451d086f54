/*
 * Runs on the Swing event thread once a graph is prepared. It makes the owner's current diagram
 * the active pane and, when the owner is filterable, selects the source node by its key in the
 * current selection. Any exception is logged as a warning. When its cause is an
 * EmptyBaseException, the owner's settings key is also posted as a message through the worker.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.xb.EmptyBaseException;
import com.miretra.logging.HeadwayLogger;

class GraphPresentRunnable
  implements Runnable
{
  final HiNode node;
  final GraphPreparationWorker worker;
  
  GraphPresentRunnable(GraphPreparationWorker paramGraphPreparationWorker, HiNode paramHiViewNode)
  {
    this.worker = paramGraphPreparationWorker;
    this.node = paramHiViewNode;
  }
  
  @Override
  public void run() {
    try {
      this.worker.owner.setActivePane(this.worker.owner.currentDiagram);
      
      if (this.worker.owner.isFilterable()) {
        this.worker.owner.selectionModel.getCurrentSelection().selectByObject(null, this.node.getKey());
      }
      
    } catch (Exception localException) { if ((localException.getCause() instanceof EmptyBaseException))
        GraphPreparationWorker.postMessage(this.worker, this.worker.owner.getSettingsKey());
      HeadwayLogger.info("[WARNING] " + localException.getMessage());
    }
  }
}
