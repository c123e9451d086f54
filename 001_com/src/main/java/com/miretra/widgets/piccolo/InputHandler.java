package com.miretra.widgets.piccolo;

import com.miretra.foundation.partition.ViewElement;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.event.PBasicInputEventHandler;

/**
 * Base of the input handlers of a {@link GraphCanvas}: they hand the picked model elements to
 * the view that owns the canvas.
 */
public abstract class InputHandler extends PBasicInputEventHandler
{
	protected final CanvasManager view;

	public InputHandler(CanvasManager view)
	{
		this.view = view;
	}

	/**
	 * Walks up the parents to the first ModelNode and returns its model, or null when there is
	 * none.
	 */
	public static ViewElement modelOf(PNode n)
	{
		if (n == null)
			return null;
		if (n instanceof ModelNode)
			return ((ModelNode) n).getModel();
		// Climbs until it finds a ModelNode or runs out of parents, so a child without a model
		// reports its nearest ancestor's model.
		return modelOf(n.getParent());
	}
}
