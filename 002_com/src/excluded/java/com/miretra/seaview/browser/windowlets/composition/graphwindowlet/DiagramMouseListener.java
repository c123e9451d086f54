/*
 * Relays mouse clicks on the diagram canvas to the owning DiagramView. Any press activates the
 * host, and a left double click over a ModelNode passes that node's event to onNodeSelected.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.widgets.birdseye.ModelNode;

import edu.umd.cs.piccolo.PNode;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class DiagramMouseListener extends MouseAdapter {
	
	DiagramMouseListener(DiagramView _owner) {
		super();
		this.owner = _owner;
	}
		
	final DiagramView owner;
	
	public void mousePressed(MouseEvent e) {
		owner.host.activate();
	}
	
    public void mouseClicked(MouseEvent evt_) {
        if (evt_.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(evt_)) {
            // see if the pressed mouse event is on a node
            PNode pn = 
                owner.diagram.getCanvas().getRoot().getDefaultInputManager().getMouseOver().getPickedNode();
            if (pn instanceof ModelNode) {
                ModelNode mn = (ModelNode)pn;

                // onNodeSelected acts only on a NodeEvent, and only when a selection handler has
                // been set.
                owner.onNodeSelected(mn.getEdge());
            }                
        }
    }

}
