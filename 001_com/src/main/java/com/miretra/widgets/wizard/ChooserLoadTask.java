package com.miretra.widgets.wizard;

import java.util.TimerTask;

import com.miretra.widgets.SwingInvoker;

/**
 * Scheduled by AsyncFileChooserPanel with a 100ms delay. The run() method
 * hands a ChooserInitTask to SwingInvoker, which runs the chooser
 * initialization.
 */

class ChooserLoadTask extends TimerTask {


  /**
   * Runs on the Timer thread and passes the work to SwingInvoker.
   */
  final AsyncFileChooserPanel panel;


  ChooserLoadTask(AsyncFileChooserPanel panel) {
    this.panel = panel;
  }


  @Override
  public void run() {

    // createChooser touches Swing components, so it is handed to SwingInvoker.invokeLater.
    SwingInvoker.invokeLater(new ChooserInitTask(this));

  }

}
