/*
 * Links a source diagram to a target diagram through a cell built on the tracker's runtime view.
 * It runs as a selector action labelled with the target diagram's name.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.actions.LinkOp;
import com.miretra.foundation.layering.runtime.LSRCell;
import com.miretra.foundation.layering.runtime.MutableRuntime;
import com.miretra.foundation.layering.runtime.RuntimeLayering;

class CreateDerivedDiagramAction extends DiagramSelectorAction {
    
    private final RuntimeLayering sourceDiagram;
    private final RuntimeLayering targetDiagram;
    
	final DiagramSelectorWindowlet windowlet;

    CreateDerivedDiagramAction(DiagramSelectorWindowlet windowlet, RuntimeLayering sourceDiagram, RuntimeLayering targetDiagram) {
        // The action's label is the target diagram's name and it has no icon, so each
        // derived-diagram entry is told apart only by its target.
        super(windowlet, windowlet.controller.getApplication().getActionFactory().createAction(targetDiagram.getName(), null));
		this.windowlet = windowlet;
        this.sourceDiagram = sourceDiagram;
        this.targetDiagram = targetDiagram;
    }

    @Override
    void performAction(MutableRuntime runtimeView) {
        // The cell uses the tracker's runtime view rather than the runtimeView argument. Through
        // handleAction in the base class, both are the same object.
        LSRCell logCell = new LSRCell(windowlet.selection.runtimeView, null);
        // The entry named after the source diagram is taken out before initialize runs, so
        // initialization sees the view without it.
        logCell.removeItem(sourceDiagram.getName());
        logCell.initialize();
        
        LinkOp layeringEvent = new LinkOp(logCell, targetDiagram, sourceDiagram);
        
        // The link runs on the source diagram's own runtime, and only when LinkOp reports it can
        // link. Otherwise nothing happens and no error is shown.
        if (layeringEvent != null && layeringEvent.canLink()) {
            sourceDiagram.getRuntime().execute(layeringEvent) ;
        }
    }

}
