package com.miretra.widgets.layering;

import java.util.List;

import javax.swing.JComponent;

/**
 * Hears of the state of a layering view: the diagram shown, its layout and a refresh of a hit.
 * The views, the violation panels and the plug-in frames implement it; the diagram selectors call it.
 */
public interface ILWStateListener {
	void refreshHit(JComponent diagram);
	void selectedDiagramChanged(JComponent diagram, List items, List selectedItems);
	/**
	 * Unlike selectedDiagramChanged, no diagram is passed: only the layout of the diagram already
	 * shown changed.
	 */
	void selectedDiagramLayoutChanged(List items, List selectedItems);
}
