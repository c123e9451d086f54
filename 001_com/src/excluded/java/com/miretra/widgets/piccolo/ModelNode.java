package com.miretra.widgets.piccolo;

public interface ModelNode
{
	/**
	 * The element a picked canvas node stands for; the context menu uses it as the action target.
	 */
	public com.miretra.foundation.partition.ViewElement getModel();

	
	/**
	 * Text used as the node's tool tip on the canvas.
	 */
	public String getDescription();

}
