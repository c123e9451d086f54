package com.miretra.seaview.browser;

import com.miretra.widgets.frames.PerspectiveFrame;
import com.miretra.util.thread.CancellableThread;

/**
 * Applies a finished edit and shows the layering frame.
 */
class LayeringRefreshTask extends CancellableThread {

   final LayeringUpdateJob job;

   final LayeringManager manager;

   LayeringRefreshTask(LayeringManager manager, LayeringUpdateJob job) {
      this.manager = manager;
      this.job = job;
   }

   @Override
   protected void execute() {

      // the model has been updated; refresh the view
      manager.runtime.markDirty(job.edit);

      // The frame is looked up by mode. If none is found, the edit is still applied but no frame
      // is shown.
      PerspectiveFrame pf = manager.controller.getSettings().getWidget(manager.mode);
      if (pf != null) {
         // show the frame
         manager.controller.getSettings().addWidget(pf);
      }

   }

}
