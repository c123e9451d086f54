/*
 * Timer task for the deferred panel that does no Swing work on the timer thread. Its run() hands a
 * DeferredLoadJob to EdtUtils.runOnEdt.
 */
package com.miretra.widgets.wizard;

import com.miretra.widgets.EdtUtils;

import java.util.TimerTask;

class DeferredLoadTask extends TimerTask {

 final DeferredFileChooserPanel owner;
 
 DeferredLoadTask(DeferredFileChooserPanel owner) {
   super();
   this.owner = owner;
 }

 @Override
 public void run() {
   EdtUtils.runOnEdt(new DeferredLoadJob(this));
 }
 
}
