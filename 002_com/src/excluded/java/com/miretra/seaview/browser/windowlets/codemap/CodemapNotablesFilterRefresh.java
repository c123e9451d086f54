/*
 * Disposes every snapshot-based seeker in the notables windowlet's seeker list. It then reloads
 * the notables only when the current seeker is snapshot-based.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.seaview.browser.common.notables.NotablesSeeker;
import com.miretra.seaview.browser.common.notables.SnapshotSeekerBase;

class CodemapNotablesFilterRefresh implements Runnable {
   
   final CodemapNotablesWindowlet notablesWindowlet;
   
   CodemapNotablesFilterRefresh(CodemapNotablesWindowlet notablesWindowlet) {
      this.notablesWindowlet=notablesWindowlet;
   }
   
   @Override
   public void run() {
      for (int i=0;i<notablesWindowlet.seekers.getCount();i++) {
         if (notablesWindowlet.seekers.getSeeker(i) instanceof SnapshotSeekerBase) {
            ((NotablesSeeker)notablesWindowlet.seekers.getSeeker(i)).dispose();
         }
      }
      // With any other kind of current seeker, the shown notables stay as they are even though
      // snapshot seekers were disposed.
      if (notablesWindowlet.currentSeeker instanceof SnapshotSeekerBase) {
         notablesWindowlet.refreshNotables();
      }
   }
}
