package com.miretra.widgets.piccolo;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.util.PAffineTransform;
import edu.umd.cs.piccolo.util.PBounds;

public abstract class PartitionNode extends PNode implements ModelNode
{

	@Override
	public String getDescription()
	{
		// The tooltip text is the model's toString, so getModel must not return null.
		return getModel().toString();
	}
	
	
	public abstract void updateBounds(PBounds b);

	public abstract PAffineTransform getLocalTransform();
}
