package com.miretra.foundation.hiView;

public class MarkedEdge extends Edge {
	/**
	 * Weight starts at 1, so a new edge counts once.
	 */
	public int weight = 1;
	public boolean selected = false;

	public MarkedEdge(HiViewNode a, HiViewNode b) {
		super(a, b);
	}

}
