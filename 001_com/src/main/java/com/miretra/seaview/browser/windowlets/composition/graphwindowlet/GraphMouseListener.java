/*
 * Mouse handling for an interactive graph panel's canvas: every press refreshes the host, and a
 * left double click passes the model of the node under the mouse to the panel's onSelect.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.widgets.piccolo.ModelNode;

import edu.umd.cs.piccolo.PNode;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class GraphMouseListener extends MouseAdapter {
  
  final InteractiveGraphPanel panel;
  
  GraphMouseListener(InteractiveGraphPanel p){
    this.panel = p;
  }
  
  @Override
  public void mousePressed(MouseEvent e){
    panel.host.refresh();
  }

  @Override
  public void mouseClicked(MouseEvent e){

    if(e.getClickCount()==2 && SwingUtilities.isLeftMouseButton(e)){

      PNode picked = panel.view.getCanvas().getRoot().getDefaultInputManager().getMouseOver().getPickedNode();
      // Clicks on empty canvas or on nodes that are not model nodes are ignored.
      if(!(picked instanceof ModelNode)) return;

      ModelNode modelNode = (ModelNode)picked;
      panel.onSelect(modelNode.getModel());
    }

  }


}
