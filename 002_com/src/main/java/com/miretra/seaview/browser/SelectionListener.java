package com.miretra.seaview.browser;

import com.miretra.foundation.hinode.HiNode;

/**
 * Implementors of this interface wish to be kept informed when the selection
 * changes.
 */
public interface SelectionListener {

	/**
	 * Called when the selection changes
	 */
	public void selectionChanged(SelectionTarget st);

	/**
	 * Called when the selection is removed.
	 */
	public void selectionRemoved(SelectionTarget st);

	/**
	 * Called when a single node is selected.
	 */
	public void nodeSelected(SelectionTarget st, HiNode node, int navigation);

	/**
	 * Called when a selection is highlighted.
	 */
	public void selectionHighlighted(SelectionTarget stHighlight);

}
