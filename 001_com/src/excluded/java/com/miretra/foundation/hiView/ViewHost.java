package com.miretra.foundation.hiView;

public interface ViewHost {
	/**
	 * Supplies the namer used to name view nodes.
	 */
	public NodeNamer getNamer();

	public void attach(ViewTree view);	

	public void onNode(HiViewNode node);
}
