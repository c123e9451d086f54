/*
 * Gives the canvas a right-click menu. prepare runs first: it looks up the node under the mouse
 * and, for a model node that is not a partition, stores the node as the menu's handle and its
 * model as the menu's value. select then makes that model the canvas's only selection. The
 * constructor installs the handler on the canvas, so no separate setup call is needed.
 */
package com.miretra.widgets.piccolo;

import com.miretra.foundation.partition.TidySet;
import com.miretra.foundation.partition.ViewElement;
import com.miretra.logging.HeadwayLogger;
import com.miretra.widgets.popup.PopupContext;
import com.miretra.widgets.popup.PopupHandler;
import com.miretra.widgets.popup.PopupMenuBuilder;

import edu.umd.cs.piccolo.PNode;

public class ContextMenuHandler extends PopupHandler
{
	private final CanvasManager canvas;
	
	public ContextMenuHandler(PopupMenuBuilder creator, CanvasManager canvas)
	{
		super(creator);
		this.canvas = canvas;
		install(canvas.getCanvas());
	}

	@Override
	protected final void prepare(PopupContext menu)
	{
		//get the target
		PNode picked = canvas.getCanvas().getRoot().getDefaultInputManager().getMouseOver().getPickedNode();
		// Partitions get no menu target, so select does nothing for them.
		if(picked instanceof PartitionNode){
			HeadwayLogger.info("[INFO]Currently not handling right-click on partition");
		}else if(picked instanceof ModelNode){
			ModelNode node = (ModelNode)picked;

			menu.setHandle(picked);
			menu.setValue(node.getModel());
		}
	}

	@Override
	protected void select(PopupContext menu)
	{
		// prepare sets the value only for non-partition model nodes; when nothing was set here,
		// the current selection is left as it was.
		if (menu.getValue() != null)
		{
			TidySet im = new TidySet();
			im.addItem((ViewElement)menu.getValue());
			canvas.getState().setSelection(canvas, im);
		}
	}
}
