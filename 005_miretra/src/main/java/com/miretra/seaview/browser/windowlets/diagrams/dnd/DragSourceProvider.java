package com.miretra.seaview.browser.windowlets.diagrams.dnd;

import com.miretra.foundation.hinode.HiNode;

import java.awt.Component;

public interface DragSourceProvider {
	/**
	 * Returns the component that listens for drag-n-drop events.
	 */
	public Component getComponent();
	
	
	/**
	 * Returns the Item (e.g., diagram) that should be dragged out.
	 */
	public HiNode getDragItem();
}
