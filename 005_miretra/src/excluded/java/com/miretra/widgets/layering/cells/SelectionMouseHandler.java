/*
 * Finds the diagram node under a context-menu mouse event and stores it and its model object in
 * the event, then on activation selects that model object on the canvas when it is a Component2;
 * both steps cast the event's component to DiagramCanvas.
 */
package com.miretra.widgets.layering.cells;

import com.miretra.foundation.layering.Component2;
import com.miretra.widgets.contextmenu.ContextMenuBase;
import com.miretra.widgets.contextmenu.ContextMenuEvent;
import com.miretra.widgets.contextmenu.ContextMenuHandler;

import java.awt.event.MouseEvent;

/**
 * picks the diagram item under the mouse and selects its model object
 *
 */
public class SelectionMouseHandler extends ContextMenuBase {
	
	public SelectionMouseHandler(ContextMenuHandler base) {
		super(base);
	}
	
	@Override
	protected final void pick(ContextMenuEvent context) {
		
		MouseEvent me = context.getMouseEvent();
		
		AbstractCellNode node = ((DiagramCanvas)me.getComponent()).getModel().selectAt(me.getX(), me.getY());
		
		context.setItem(node);
		// When no node is hit, both item and cell become null, so activate does nothing.
		if(node != null) {
			context.setCell(node.getModelObject());
		} else {
			context.setCell(null);
		}
    }
	
	 @Override
    protected void activate(ContextMenuEvent context) {
     	
    	AbstractCellNode node = (AbstractCellNode) context.getItem();
    	if(node != null) {
    		DiagramCanvas canvas = (DiagramCanvas)context.getMouseEvent().getComponent();
    		if(node.getModelObject() != null && node.getModelObject() instanceof Component2) {
    			canvas.selectItem((Component2)node.getModelObject(), true, false, true);
    		}
    	}
    }
}
