/*
 * Refreshes the codemap explorer windowlet on every change event, whatever the event's source or
 * content.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class CodemapExplorerChangeListener implements ChangeListener {
   
   final CodemapExplorerWindowlet explorer;
   
   CodemapExplorerChangeListener(CodemapExplorerWindowlet explorer) {
      this.explorer=explorer;
   }
   
   @Override
   public void stateChanged(ChangeEvent e) { explorer.refresh(); }

}
