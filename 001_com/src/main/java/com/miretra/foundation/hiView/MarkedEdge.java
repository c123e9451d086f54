/*
 * Edge between two HiNodes with a mutable weight starting at 1 and selected and removed marks.
 */
package com.miretra.foundation.hiView;

import com.miretra.foundation.hinode.Edge;
import com.miretra.foundation.hinode.HiNode;

public class MarkedEdge extends Edge {
	public int weight = 1;
	public boolean selected = false;
	public boolean removed = false;

	public MarkedEdge(HiNode a, HiNode b) {
		super(a, b);
	}

}
