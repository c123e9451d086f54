/*
 * Each time it runs, it selects a stored seeker object in the notables windowlet's seeker model.
 */
package com.miretra.seaview.browser.windowlets.codemap;

/**
 * Activates the given seeker in the notables windowlet.
 */

class CodemapNotablesSeekerLauncher implements Runnable {
   final CodemapNotablesWindowlet notablesWindowlet;
   /**
    * Kept as a plain Object and passed to select unchanged.
    */
   private final Object seekerToRun;
   
   CodemapNotablesSeekerLauncher(CodemapNotablesWindowlet notablesWindowlet,Object seekerToRun) {
      this.notablesWindowlet=notablesWindowlet;
      this.seekerToRun=seekerToRun;
   }
   
   @Override
   public void run() { notablesWindowlet.seekerModel.select(seekerToRun); }
   
}
