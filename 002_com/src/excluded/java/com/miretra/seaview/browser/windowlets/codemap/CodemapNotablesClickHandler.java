/*
 * Starts the notables windowlet's runner with null, the windowlet and true on every left-button
 * click, including each click of a double click. Other buttons do nothing.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class CodemapNotablesClickHandler extends MouseAdapter {
   
   final CodemapNotablesWindowlet notablesWindowlet;
   
   CodemapNotablesClickHandler(CodemapNotablesWindowlet notablesWindowlet) { 
      this.notablesWindowlet=notablesWindowlet;
   }
   
   @Override
   public void mouseClicked(MouseEvent e) {
      if (SwingUtilities.isLeftMouseButton(e)) {
         notablesWindowlet.runner.start(null,notablesWindowlet,true);
      }
   }
   
}
