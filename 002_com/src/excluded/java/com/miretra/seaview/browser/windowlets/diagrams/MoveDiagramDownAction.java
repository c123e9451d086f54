/*
 * Moves the selected diagram down in the runtime view's order through a MoveModelOp, but only when
 * the runtime reports the move is allowed.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.actions.MoveModelOp;
import com.miretra.foundation.layering.runtime.MutableRuntime;
import com.miretra.foundation.layering.runtime.RuntimeLayering;
import com.miretra.logging.HeadwayLogger;

class MoveDiagramDownAction extends DiagramSelectorAction {
    
    final DiagramSelectorWindowlet windowlet ;
    
    MoveDiagramDownAction(DiagramSelectorWindowlet windowlet) {
        super(windowlet, windowlet.controller.getApplication().getActionFactory().createAction("Move diagram down", "down.gif"));	
        this.windowlet = windowlet ;
    }

    @Override
    void performAction(MutableRuntime runtimeView) {
    	// Null when the tracker's index is -1 or out of range for the current diagram count.
    	RuntimeLayering selectedDiagram = windowlet.selection.getSelectedDiagram() ;
    	if (selectedDiagram!=null) {
		    // false selects the downward direction in both canMove and MoveModelOp. When canMove
		    // refuses, nothing happens and nothing is logged.
		    if (runtimeView.canMove(selectedDiagram, false)) { 
			    MoveModelOp layeringEvent = new MoveModelOp(runtimeView, selectedDiagram, false) ;
                // The tracker's layering listener then reselects the row of the diagram the
                // operation reports.
                runtimeView.execute(layeringEvent) ;
            }
        } else {
        	HeadwayLogger.info("[DiagramSelectorWindowlet] Call to move diagram but none selected") ;
        }
    }
}
