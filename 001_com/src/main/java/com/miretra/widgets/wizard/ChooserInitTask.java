/*
 * Cancellable unit of work that builds the panel's chooser; ChooserLoadTask hands it to
 * SwingInvoker.invokeLater once the timer fires.
 */
package com.miretra.widgets.wizard;

import com.miretra.util.thread.CancellableThread;

class ChooserInitTask extends CancellableThread {


  final ChooserLoadTask task;


  ChooserInitTask(ChooserLoadTask task) {
    this.task = task;
  }


  @Override
  protected void execute() {

    task.panel.createChooser();

  }

}
