/*
 * Disposes every tagged-items seeker in the notables windowlet's seeker list. It then reloads the
 * notables only when the current seeker is a tagged-items seeker.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.seaview.browser.common.notables.NotablesSeeker;
import com.miretra.seaview.browser.common.notables.TaggedItemsSeeker;

class CodemapNotablesSeekerRefresh implements Runnable {
   
   final CodemapNotablesWindowlet notablesWindowlet; 
   
   CodemapNotablesSeekerRefresh(CodemapNotablesWindowlet notablesWindowlet) {
      this.notablesWindowlet=notablesWindowlet;
   }
   
   @Override
   public void run() {
      for (int i=0;i<notablesWindowlet.seekers.getCount();i++) {
         if (notablesWindowlet.seekers.getSeeker(i) instanceof TaggedItemsSeeker) {
            ((NotablesSeeker)notablesWindowlet.seekers.getSeeker(i)).dispose();
         }
      }
      // Any other current seeker keeps what is shown, even though the tagged-items seekers were
      // disposed.
      if (notablesWindowlet.currentSeeker instanceof TaggedItemsSeeker) {
         notablesWindowlet.refreshNotables();
      }
   }
}
