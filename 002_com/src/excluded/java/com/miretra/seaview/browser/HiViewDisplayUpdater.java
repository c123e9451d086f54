/*
 * Shows the HiView held by a HiViewCreationJob through that job's controller. It reads job.hiView
 * when it runs, not when it is created.
 */
package com.miretra.seaview.browser;

class HiViewDisplayUpdater implements Runnable {
   
   final HiViewCreationJob job;

   HiViewDisplayUpdater(HiViewCreationJob job) {      
      this.job = job; 
   }

   @Override
   public void run() {
      job.controller.showHiView(job.hiView);      
   }

}
