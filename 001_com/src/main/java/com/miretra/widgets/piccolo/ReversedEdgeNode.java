package com.miretra.widgets.piccolo;

import com.miretra.foundation.partition.ViewEdge;
import com.miretra.widgets.birdseye.StrokeProvider;
import com.miretra.widgets.icons.TagIcons;

public class ReversedEdgeNode extends EdgeNode
{

	public ReversedEdgeNode(GraphCanvas canvas, ViewEdge edge,
	TagIcons icon, StrokeProvider style)
	{
		super(canvas, edge, icon, style);
		// This replaces the array, so the default arrow moves to end 0, which is where the path
		// starts.
		arrowEnds = new int[] { 0, -1 };
	}

	/**
	 * Swaps the two arrow ends.
	 * @param idx arrow end, 0 or 1
	 * @param type arrow type; a negative type draws no arrow
	 */
	
	@Override
	public void setArrowEnd(int idx, int type)
	{
		if (idx == 0)
		{
			// Indices other than 0 and 1 are passed through unchanged.
			idx = 1;
		}
		else if (idx == 1)
		{
			idx = 0;
		}
		super.setArrowEnd(idx, type);
	}
	
	
	
}
