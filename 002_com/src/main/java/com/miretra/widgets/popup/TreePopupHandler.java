package com.miretra.widgets.popup;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class TreePopupHandler extends PopupHandler {

	
	
	public TreePopupHandler(PopupMenuBuilder m) {
		super(m);	
	}
	
	
	
	/**
	 * Only a click on a row sets the handle; blank area leaves the context empty.
	 */
	protected final void prepare(PopupContext context) {
		
		MouseEvent e = context.getEvent();
		JTree tree = (JTree)e.getComponent();
		
		
		TreePath path = tree.getPathForLocation(e.getX(), e.getY());
		if(path!=null) {
			context.setHandle(path);
			context.setValue(getNode(path));
			// Shifts the menu down to the next row boundary, as the table handler does; the row's own
			// bounds, since a tree whose renderer sizes its rows has a row height of 0.
			Rectangle row = tree.getPathBounds(path);
			context.setYOffset(distanceToMultiple(e.getY() - row.y, row.height));
		}
		
	}	
	
	
	protected void select(PopupContext context) {
		
		TreePath path = (TreePath)context.getHandle();
		if(path!=null) {
			JTree tree = (JTree)context.getEvent().getComponent();
		
			if(!tree.getSelectionModel().isPathSelected(path))
				tree.setSelectionPath(path);
		}
	}	

	
	
	protected Object getNode(TreePath path) {
		return path.getLastPathComponent();
	}
	
}
