package com.miretra.widgets.birdseye;

import com.miretra.util.job.Task;

/**
 * Applies the result of a finished {@link LayoutThread} to its {@link GraphView}.
 */
class LayoutCompletion extends Task {

   final private Task task;
   final GraphView view;

   /**
    * Runs on the event dispatch thread through invokeLater.
    */
   LayoutCompletion(GraphView view, Task task) {
      this.view = view;
      this.task = task;
   }

   @Override
   public void execute() {
      // The task is always the LayoutThread started by GraphView.layoutGraph.
      view.applyLayout((LayoutThread) task);
   }
}
