/*
 * Mouse adapter that runs the default handling for each click and then passes it to the static
 * handleMouseClick of the windowlet given at construction.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class CodemapMouseHandler extends MouseAdapter {

   CodemapMouseHandler(CodemapActionsWindowlet owner) {
      this.owner = owner;
   }
   
   private final CodemapActionsWindowlet owner;

   public void mouseClicked(MouseEvent me) {
      super.mouseClicked(me);
      CodemapActionsWindowlet.handleMouseClick(owner, me);
   }

}
