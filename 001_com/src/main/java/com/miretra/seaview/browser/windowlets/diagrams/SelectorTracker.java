package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.EditContext;
import com.miretra.foundation.layering.Layouter;
import com.miretra.foundation.layering.LayeringListener;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.operations.CreateModelOp;
import com.miretra.foundation.layering.runtime.LayeringRuntime;
import com.miretra.foundation.layering.runtime.LayeringRuntime2;
import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.ModelHolder;
import com.miretra.seaview.browser.ProjectLifecycleListener;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.widgets.frames.PerspectiveFrame;

import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Keeps the Diagram selector in sync with the selection model for a project in the Browser.
 * 
 */
public class SelectorTracker implements LayeringListener, ProjectLifecycleListener, ListSelectionListener {

	final DiagramSelectorWindowlet windowlet;
	private final RegionalController controller;

	LayeringRuntime diagrams;
	/**
	 * -1 means no selection. Any other value indexes a layer of diagrams.
	 */
	int selectedIndex = -1;
	/**
	 * True while registered on the selector's list selection. select() touches the tree and
	 * broadcasts only while this is true.
	 */
	boolean listening = false;

	/**
	 * Creates the tracker and registers it as a lifecycle listener with the browser controller.
	 */
	SelectorTracker(final DiagramSelectorWindowlet windowlet, final RegionalController controller) {
		this.windowlet = windowlet;
		this.controller = controller;
		controller.getBrowserController().addLifecycleListener(this);
	}

	/**
	 * Starts listening for selection changes in the diagram selector.
	 */
	void startListening() {
		listening = true;
		windowlet.tree.getSelectionModel().addListSelectionListener(this);
	}

	/**
	 * Stops listening for selection changes in the diagram selector.
	 */
	void stopListening() {
		listening = false;
		windowlet.tree.getSelectionModel().removeListSelectionListener(this);
	}

	/**
	 * @return the selected layer. If not selected, it returns null.
	 */
	public LayeringRuntime2 getSelectedDiagram() {
		// An out-of-range index returns null instead of throwing. This covers the case where
		// layers shrank under a stale index.
		if (diagrams == null || selectedIndex < 0 || selectedIndex >= diagrams.getCount())
			return null;
		else
			return diagrams.getNode(selectedIndex);
	}

	/**
	 * @return the selected layer's index, otherwise -1.
	 */
	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * Picks up the layering runtime of the current selection target.
	 */
	public void onProjectLoaded(ModelHolder project) {

		// When a runtime exists, the selection starts at its first diagram, or at -1 if it has
		// none.
		if (diagrams != null)
			diagrams.removeListener(this);
		diagrams = windowlet.getSelectionTarget().getLayeringRuntime();
		if (diagrams != null) {
			diagrams.addListener(this);
			selectedIndex = getFirstIndex();
		}
	}

	public void onHiViewClosed(ModelHolder project) {
		onProjectLoaded(project);
	}

	public void onBroadcast(PerspectiveFrame frame) {
	}

	public void onProjectUnloaded(ModelHolder project) {
	}

	public void onProjectUpdated(ModelHolder project, DepotEntry entry) {
	}

	public void onProjectSaved(ModelHolder project) {
	}

	public void onHiViewOpened(ModelHolder project) {
	}

	public void onHiViewRefactored(ModelHolder project) {

		// Drops the runtime and its listener registration. The selection stays cleared until the
		// next load.
		if (diagrams != null) {
			diagrams.removeListener(this);
			diagrams = null;
		}
		selectedIndex = -1;
	}

	/**
	 * Gets a callback from the LayeringRuntime (through the ModelListener interface) when something has changed
	 * in the collection of models. The change is handled later on the event dispatch thread.
	 */
	public void nodeChanged(LayeringNode change) {
		// Deferred so the selector's Swing state changes only on the event dispatch thread.
		SwingUtilities.invokeLater(new DiagramChangeTask(this, change));
	}

	/**
	 * Creates a diagram with the given name, one level deep from the root node, and adds it to the runtime.
	 */
	public void createNamedDiagram(final String modelName) {

		// Builds a diagram one level deep from the hierarchy root, with expand-all on. diagrams
		// must be non-null here.
		Layouter widget = new Layouter(controller.getBrowserController().getSettings().getLanguagePack());

		// select top (root) node
		widget.setNode(controller.getHiView().getRoot());
		widget.setDepth(1);
		widget.setExpandAll(true);

		Diagram model = widget.createBreakoutPage(diagrams);
		model.setName(modelName);
		model.setLocked(false);

		final CreateModelOp cop = new CreateModelOp(windowlet.getSelectionTarget().getLayeringRuntime(), model, false);

		diagrams.update(cop);
	}

	/**
	 * Makes the selection model for a project in the browser match the selection in the diagram selector panel.
	 */
	void select(int index, boolean force) {

		// Computed before selectedIndex is overwritten.
		final boolean changed = selectedIndex != index;
		selectedIndex = index;

		if (listening) {
			// The listener is removed around the programmatic selection so valueChanged does not
			// broadcast a second time. It is re-added afterwards.
			windowlet.tree.getSelectionModel().removeListSelectionListener(SelectorTracker.this);
			// The model is refreshed first so that index refers to the current layers.
			windowlet.treeModel.setRows(diagrams);
			windowlet.tree.getSelectionModel().setSelectionInterval(index, index);
			windowlet.tree.getSelectionModel().addListSelectionListener(SelectorTracker.this);

			// selectedIndex updates even when not listening. A broadcast goes out only on a real
			// change or when forced.
			if (changed || force) {
				controller.broadcast(new DiagramSelection(windowlet, getSelectedDiagram()));
			}
		}
	}

	/**
	 * Drops the whole selection in the diagram selector. While listening, the cleared table
	 * selection reaches valueChanged, which updates the actions and broadcasts the empty selection.
	 */
	void clearSelection() {
		selectedIndex = -1;
		windowlet.tree.clearSelection();
	}

	/**
	 * Reacts to a different diagram being selected in the diagram selector.
	 */
	public void valueChanged(ListSelectionEvent e) {
		// Intermediate adjusting events are ignored. Only the settled selection is acted on.
		if (!e.getValueIsAdjusting())
			onSelectionChanged();
	}

	void onSelectionChanged() {

		// getSelectedRow returns -1 when nothing is selected, which matches the no-selection
		// value.
		selectedIndex = windowlet.tree.getSelectedRow();

		windowlet.updateActionStates();

		controller.broadcast(new DiagramSelection(windowlet, getSelectedDiagram()));

	}

	final int getFirstIndex() {
		return diagrams != null && diagrams.getCount() > 0 ? 0 : -1;
	}

	final int getLastIndex() {
		// With an empty runtime this is 0 - 1 = -1, the same as having no runtime.
		return diagrams != null ? diagrams.getCount() - 1 : -1;
	}

	int indexOf(Diagram target) {
		if (diagrams != null) {
			for (int i = 0; i < diagrams.getCount(); i++) {
				// Compares by identity, not by equals.
				if (diagrams.getRow(i) == target)
					return i;
			}
		}
		return -1;
	}
}
