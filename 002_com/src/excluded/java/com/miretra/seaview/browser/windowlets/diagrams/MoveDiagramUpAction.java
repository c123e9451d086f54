/*
 * Moves the selected diagram up in the runtime view's order through a MoveModelOp, but only when
 * the runtime reports the move is allowed.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.actions.MoveModelOp;
import com.miretra.foundation.layering.runtime.MutableRuntime;
import com.miretra.foundation.layering.runtime.RuntimeLayering;
import com.miretra.logging.HeadwayLogger;

class MoveDiagramUpAction extends DiagramSelectorAction {	
	
	final DiagramSelectorWindowlet windowlet ;
	
	MoveDiagramUpAction(DiagramSelectorWindowlet windowlet) {
		super(windowlet, windowlet.controller.getApplication().getActionFactory().createAction("Move diagram up", "up.gif"));
		this.windowlet = windowlet ;
    }
	
    @Override
    void performAction(MutableRuntime runtimeView) {
    	// Null when the tracker's index is -1 or out of range for the current diagram count.
    	RuntimeLayering selectedDiagram = windowlet.selection.getSelectedDiagram() ;
    	if (selectedDiagram!=null) {
	    	// true selects the upward direction in both canMove and MoveModelOp. A refused move
	    	// does nothing and logs nothing.
	    	if (runtimeView.canMove(selectedDiagram, true)) { 
		    	MoveModelOp layeringEvent = new MoveModelOp(runtimeView, selectedDiagram, true) ;
                // Afterwards, the tracker's layering listener reselects the row of the diagram the
                // operation reports.
                runtimeView.execute(layeringEvent) ;
            }
        } else {
        	HeadwayLogger.info("[DiagramSelectorWindowlet] Call to move diagram but none selected") ;
        }
    }
}
