/*
 * Updates the diagram selector after a change reported by the layering runtime, on the event
 * thread where SelectorTracker queues it. The kind of change picks the row: the last row for a
 * created model, the moved diagram's row for a move, and the first row with a forced broadcast
 * after loading XML. A refresh keeps the current row, and anything else only repaints the tree.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.operations.CreateModelOp;
import com.miretra.foundation.layering.operations.LoadXmlOp;
import com.miretra.foundation.layering.operations.ModelRefreshOp;
import com.miretra.foundation.layering.operations.MoveDiagramOp;
import com.miretra.foundation.layering.runtime.LayerMoveCommand;

class DiagramChangeTask implements Runnable {

	final LayeringNode change;
	final SelectorTracker tracker;

	DiagramChangeTask(SelectorTracker tracker, LayeringNode change) {
		this.tracker = tracker;
		this.change = change;
	}

	public void run() {
		if (change instanceof CreateModelOp) {
			tracker.select(tracker.getLastIndex(), false);
		} else if (change instanceof LayerMoveCommand) {
			tracker.select(tracker.indexOf(change.getRowSource()), false);
		} else if (change instanceof MoveDiagramOp) {
			tracker.select(tracker.indexOf(change.getRowSource()), false);
		} else if (change instanceof LoadXmlOp) {
			tracker.select(tracker.getFirstIndex(), true);
		} else if (change instanceof ModelRefreshOp) {
			ModelRefreshOp refresh = (ModelRefreshOp)change;
			int index = tracker.selectedIndex;
			// With 4 rows left, the last index is 3, so a stored index of 4 drops to 3; only one
			// step is taken.
			if (index > tracker.getLastIndex()) {
				index--;
			}
			tracker.select(index, true);
			if (refresh.isForceUpdate()) {
				tracker.createNamedDiagram(refresh.getRowSource().getName());
			}
		} else {
			tracker.windowlet.tree.repaint();
		}

		// Action states are refreshed only while the tracker listens to the selector.
		if (tracker.listening) {
			tracker.windowlet.updateActionStates();
		}
	}

}
