package com.miretra.seaview.browser;

/**
 * For use in later runnable for the EDT.
 */
class HiViewDisplayTask implements Runnable {

   final HiViewCreationTask task;

   HiViewDisplayTask(HiViewCreationTask task) {
      this.task = task;
   }

   @Override
   public void run() {
      // Runs on the event thread after compute has set tree.
      task.controller.hiViewOpened(task.tree);
   }

}
