/*
 * Runs initChooser() on the panel that scheduled the owning DeferredLoadTask.
 */
package com.miretra.widgets.wizard;

import com.miretra.util.job.Task;

class DeferredLoadJob extends Task {

 final DeferredLoadTask owner;
 
 DeferredLoadJob(DeferredLoadTask owner) {
   super();
   this.owner = owner;
 }

 @Override
 protected void execute() {
   owner.owner.initChooser();
 }
 
}
