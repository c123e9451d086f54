package com.miretra.widgets.piccolo;

import com.miretra.logging.HeadwayLogger;
import com.miretra.widgets.menu.MenuContext;
import com.miretra.widgets.menu.MenuFactory;
import com.miretra.widgets.menu.PopupMenuHandler;

import edu.umd.cs.piccolo.PNode;

public class ContextMenuHandler extends PopupMenuHandler
{
	private final CanvasManager canvas;
	
	public ContextMenuHandler(MenuFactory creator, CanvasManager canvas)
	{
		super(creator);
		this.canvas = canvas;
		attachTo(canvas.getCanvas());
	}

	@Override
	protected final void updateMenu(MenuContext menu)
	{
		//get the target
		PNode picked = canvas.getCanvas().getRoot().getDefaultInputManager().getMouseOver().getPickedNode();
		// Partitions get no menu target, so applyAction does nothing for them.
		if(picked instanceof PartitionNode){
			HeadwayLogger.info("[INFO]Currently not handling right-click on partition");
		}else if(picked instanceof ModelNode){
			ModelNode node = (ModelNode)picked;

			menu.setPicked(picked);
			menu.setTarget(node.getModel());
		}
	}

	@Override
	protected void applyAction(MenuContext menu)
	{
		// With no picked model node the target stays null and no modification is made.
		if (menu.getTarget() != null)
		{
			com.miretra.foundation.model.Modification im = canvas.getController()
					.createModification();
			im.add((com.miretra.foundation.model.DiagramElement)menu.getTarget());
			canvas.getController().apply(canvas, im);
		}
	}
}
