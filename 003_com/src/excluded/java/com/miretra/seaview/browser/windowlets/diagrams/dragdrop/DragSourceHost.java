package com.miretra.seaview.browser.windowlets.diagrams.dragdrop;

import com.miretra.foundation.filter.HierarchyNode;

import java.awt.Component;

/**
 * Supplies the edge drag source with the node to drag and the component that recognises drag
 * gestures.
 */
public interface DragSourceHost {
	/**
	 * The node to drag, or null if there is none.
	 */
	public HierarchyNode getEdge();
	
	/**
	 * The drag gesture recogniser delegate
	 */
	public Component getComponent();

 }// end DragSourceHost
