/*
 * Shows a text message in place of the graph for a GraphPreparationWorker: it writes the text into
 * the window's message pane, makes that pane active and clears the selection model's graph, but
 * only while the worker's partition is still the window's subject.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.graph.Graph;
import com.miretra.util.thread.CancellableThread;

class ResetViewTask extends CancellableThread {
  
  final String text;
  final GraphPreparationWorker owner;
  
  ResetViewTask(GraphPreparationWorker graphpreparationworker, String text){
    
    this.owner = graphpreparationworker;
    this.text = text;

  }

  @Override
  protected void execute() {
    
    // A message for a subject that is no longer current is dropped.
    if (owner.partition != owner.owner.subject) return;
    
    owner.owner.messagePane.messageLabel.setText(text);
    owner.owner.setActivePane(owner.owner.messagePane);
    owner.owner.selectionModel.setGraph((Graph)null);  
    
  }
  
}
