package com.miretra.seaview.browser;

import com.miretra.foundation.hinode.HiNode;

import java.util.ArrayList;
import java.util.List;

public class SelectionManager {

	// keeps track of the current selection

	private final SelectionTarget nullSelection;

	private final List listeners;

	private SelectionTarget selection;

	SelectionManager(BrowserController controller) {
		nullSelection = new NullContentSource(this);
		this.listeners = new ArrayList();
		this.selection = null;
	}

	/**
	 * Never returns null: the NullContentSource stands in while no selection is set.
	 */
	public SelectionTarget getSelection() {
		return selection != null ? selection : nullSelection;
	}

	/**
	 * Adds a new listener who will be notified when the selection changes.
	 */
	public void addSelectionListener(SelectionListener sl) {
		// Duplicates are not checked, so a listener added twice is notified twice.
		listeners.add(sl);
	}

	/**
	 * Changes the selection. Subsequent calls to <code>getSelection()</code>
	 * will return this content source. Fires events for all registered selection
	 * listeners.
	 */
	public void setSelection(SelectionTarget st) {

		// The check is by identity, so an equal but distinct target still notifies.
		if (selection == st)
			return;

		selection = st;

		for (int i = 0; i < listeners.size(); i++) {
			SelectionListener sl = (SelectionListener) listeners.get(i);
			sl.selectionChanged(selection);
		}

	}

	/**
	 * Fires an event for all registered selection listeners.
	 */
	public void selectionRemoved(SelectionTarget stRemoved) {
		// Only the current selection can be removed, and it stays stored afterwards.
		if (stRemoved != selection)
			return;

		for (int i = 0; i < listeners.size(); i++) {
			SelectionListener sl = (SelectionListener) listeners.get(i);
			sl.selectionRemoved(stRemoved);
		}
	}

	/**
	 * Fires an event for all registered selection listeners.
	 */
	public void selectionHighlighted(SelectionTarget st) {
		for (int i = 0; i < listeners.size(); i++) {
			SelectionListener sl = (SelectionListener) listeners.get(i);
			sl.selectionHighlighted(st);
		}
	}

	/**
	 * This is fired when a single item is selected in the display. Fires an
	 * event for all registered selection listeners.
	 */
	public void nodeSelected(SelectionTarget st, HiNode node, int direction) {
		// Null nodes and nodes from a target that is no longer current are dropped.
		if (node == null)
			return;
		if (st != selection)
			return;

		for (int i = 0; i < listeners.size(); i++) {
			SelectionListener sl = (SelectionListener) listeners.get(i);
			sl.nodeSelected(st, node, direction);
		}

	}

}
